package unnamed;

import java.util.Hashtable;

/** All goods the client knows, by id. One object: instance == registry == GoodsCatalog.instance == ItemStore.registry. */
public class GoodsRegistry {
    public static final GoodsRegistry instance = new GoodsRegistry();
    public static final GoodsRegistry registry = instance;

    private final Hashtable goods = new Hashtable(Defaults.tableCapacity);

    protected GoodsRegistry() {}

    public final Goods find(long id) { return (Goods) goods.get(new Long(id)); }
    public final Goods get(long id) { return find(id); }
    public final void put(Goods g) { goods.put(new Long(g.id), g); }
}
