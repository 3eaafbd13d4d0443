package unnamed;

/** An item slot of the character window: an equipped slot, or a reward with its details. */
public class ItemSlot extends ArticleItem {
    public Object info;
    public boolean showDetails;

    public ItemSlot(byte slot, int kind, GameContext listener, int id, Display2 display) {
        super(slot, kind, listener, id, display);
    }

    public ItemSlot(long goodsId, int kind, GameContext listener, int id, MainCanvas display) {
        super(goodsId, kind, listener, id, (Display2) display);
        showNameAlways = true;
    }

    public final Goods getItem() { return getGoods(); }

    public final void setRowWidth(int width) { setWidth(width); }
}
