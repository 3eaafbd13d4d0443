package unnamed;

/** Another name of GoodsRegistry: GoodsCatalog.instance is GoodsRegistry.instance. */
public final class GoodsCatalog extends GoodsRegistry {
    private GoodsCatalog() {}
}
