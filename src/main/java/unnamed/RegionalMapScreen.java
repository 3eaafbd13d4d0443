/*
 * Draws a simple regional map in the window: the map's name, a frame filling the rest of the
 * content area, a red dot at the player's cell and the cell coordinates at the top right. The back
 * command (id 55) closes the window through goBack.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The map as a placeholder: a framed rectangle with the map's name and the
 * player's position (in cells) as a dot; WorldMapScreen shows another map.
 */
public class RegionalMapScreen extends Window {
    final GameMap map;
    final Player player;

    public RegionalMapScreen(Player player, Display2 display) {
        this("Региональная карта", App.getInstance().getMap(), player);
    }

    RegionalMapScreen(String title, GameMap map, Player player) {
        super(title);
        this.map = map;
        this.player = player;
        setCommand(-7, new CommandEvent("Назад", this, 55));
    }

    public void handleEvent(Event e) {
        if (e instanceof CommandEvent && ((CommandEvent) e).getCommandId() == 55) {
            goBack();
        }
    }

    protected void paint(Graphics g, Viewport viewport) {
        super.paint(g, viewport);
        // The frame starts one text line below the content top, so its height loses one
        // lineHeight.
        int fw = getContentWidth(), fh = getContentHeight() - Fonts.lineHeight;
        int top = contentTop + Fonts.lineHeight;
        g.setColor(0xffd700);
        g.drawString(map == null ? "" : map.name, 8, contentTop, Graphics.TOP | Graphics.LEFT);
        g.setColor(0x8d6e4a);
        g.drawRect(8, top, fw - 1, fh - 1);
        // Pixel position divided by cell size gives the cell, e.g. x = 100 with 16-pixel cells
        // gives cell 6. With no map 16 is used, and Math.max keeps a zero cell size from dividing
        // by zero.
        int cx = player.x / Math.max(1, map == null ? 16 : map.getCellWidth());
        int cy = player.y / Math.max(1, map == null ? 16 : map.getCellHeight());
        g.setColor(0xff0000);
        // One cell is one pixel here; the 3x3 dot is clamped to 1..fw-4 and 1..fh-4, so a cell
        // outside the frame is drawn at its edge.
        g.fillRect(8 + Math.max(1, Math.min(fw - 4, cx)), top + Math.max(1, Math.min(fh - 4, cy)), 3, 3);
        g.setColor(0xffffff);
        g.drawString(cx + ", " + cy, 8 + fw - 2, contentTop, Graphics.TOP | Graphics.RIGHT);
    }
}
