package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** An auction lot. */
public final class Lot {
    public long id, goodsId;
    /** end of the auction, Clock time */
    public long endTime;
    public int quantity, currentPrice, buyNowPrice;
    public String seller = "";

    /** The lot's text for the tooltip. */
    public String getValue() {
        StringBuffer sb = new StringBuffer("Цена: ").append(currentPrice).append(" Золото");
        if (buyNowPrice > 0) sb.append("\nВыкуп: ").append(buyNowPrice).append(" Золото");
        sb.append("\nПродавец: ").append(seller);
        long left = endTime - Clock.now();
        if (left > 0) sb.append("\nОсталось: ").append(left / 3600000L).append(" ч ").append(left / 60000L % 60).append(" мин");
        return sb.toString();
    }

    /** Draws the list row: name x quantity on the left, current price on the right. */
    public void draw(Graphics g, int x, int y, int width, int height, boolean selected) {
        Goods goods = GoodsRegistry.instance.find(goodsId);
        String label = (goods == null ? "???" : goods.getName()) + (quantity > 1 ? " x" + quantity : "");
        Font f = g.getFont();
        int ty = y + (height - f.getHeight()) / 2;
        g.setColor(selected ? 0xFFFF00 : Clock.rarityColor(goods == null ? 0 : goods.getRarity()));
        g.drawString(label, x + 2, ty, Graphics.TOP | Graphics.LEFT);
        g.drawString(String.valueOf(currentPrice), x + width - 2, ty, Graphics.TOP | Graphics.RIGHT);
    }
}
