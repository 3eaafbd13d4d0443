/*
 * Paints the player's inventory as a count line above a grid of 8 px cells, filling each cell in
 * its goods' rarity colour or drawing an outline when the slot holds nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** The knapsack's summary beside the slots: filled/all slots, and a cell per slot in its goods' rarity colour. */
public class ItemGrid extends Event {
    private static final int CELL = 8;
    private final Player player;

    public ItemGrid(Player player) {
        this.player = player;
        // The width is whatever the screen leaves after 16, 109 and 8 px, but never less than four
        // cells.
        setWidth(Math.max(CELL * 4, Display2.screenWidth() - 16 - 109 - 8));
        setHeight(96);
    }

    protected void paint(Graphics g, ViewContext context) {
        Entry[] all = player.getInventory().getEntries();
        g.setFont(Fonts.defaultFont);
        g.setColor(0xffd700);
        g.drawString(player.getInventory().getCount() + "/" + all.length, 0, 0, Graphics.TOP | Graphics.LEFT);
        // Columns fit the width; for example, a width of 100 gives 12 columns, and there is always
        // at least one.
        int cols = Math.max(1, getWidth() / CELL);
        int y0 = Fonts.lineHeight + 2;
        // Stops at the first slot whose row would pass the bottom edge, so any slots past that
        // point are not drawn.
        for (int i = 0; i < all.length && y0 + (i / cols + 1) * CELL <= getHeight(); i++) {
            int x = i % cols * CELL;
            int y = y0 + i / cols * CELL;
            // A null slot, or an id the registry does not know, is drawn as an empty outline.
            Goods goods = all[i] == null ? null : GoodsRegistry.instance.find(all[i].id);
            if (goods != null) {
                g.setColor(Clock.colorFor(goods.getRarity()));
                g.fillRect(x, y, CELL - 1, CELL - 1);
            } else {
                g.setColor(0x505050);
                g.drawRect(x, y, CELL - 2, CELL - 2);
            }
        }
    }
}
