/*
 * An ArticleItem for goods, whose enabled flag callers can set directly.
 */
package unnamed;

public class GoodsItem extends ArticleItem {
    public GoodsItem(long goodsId, int kind, GameContext listener, int id, Display2 display) {
        super(goodsId, kind, listener, id, display);
    }

    public final void setEnabled(boolean enabled) { this.enabled = enabled; }
}
