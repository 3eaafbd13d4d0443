package unnamed;

/** A slot of the quick-action bar: a usable item (goodsId) or a MenuAction (actionId). */
public final class Shortcut {
    public long goodsId = -1;
    public int actionId = -1;
    /** the item's cooldown key */
    public String key = "";

    public Shortcut(Gated goods) {
        goodsId = goods.getGoodsId();
        key = goods.getKey();
    }

    public Shortcut(int actionId) {
        this.actionId = actionId;
    }

    Shortcut(long goodsId, int actionId, String key) {
        this.goodsId = goodsId;
        this.actionId = actionId;
        this.key = key;
    }
}
