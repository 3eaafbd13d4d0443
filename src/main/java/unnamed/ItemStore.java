package unnamed;

/** Another name of GoodsRegistry: ItemStore.registry is GoodsRegistry.registry. */
public final class ItemStore extends GoodsRegistry {
    private ItemStore() {}
}
