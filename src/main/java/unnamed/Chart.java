package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * A window's item tooltip and detail panel: mode 0 a short text by a cell,
 * mode 1 the details of an item, title or other object. The static tables are
 * the item-detail cache (goods to their detail text) that the replies fill.
 */
public final class Chart {
    public static final Hashtable cache = new Hashtable();
    public static final Hashtable items = cache;
    public static final Hashtable known = cache;

    private final Window window;
    private int mode;
    private Cell cell;
    private String text;
    private int color = 0xffffff;
    public Object target;
    public Panel2 content;

    Chart(Window window) {
        this.window = window;
    }

    public int getMode() { return mode; }

    public void setMode(int mode) {
        this.mode = mode;
        if (mode == 0) {
            target = null;
        }
    }

    public int getState() { return getMode(); }

    public void setState(int state) { setMode(state); }

    public int get() { return getMode(); }

    public void set(int state) { setMode(state); }

    public void setActiveIndex(int index) { setMode(index); }

    public void setSelection(int index) { setMode(index); }

    public boolean isShown() { return mode == 1 && target != null || mode == 0 && text != null; }

    /** A short text by the cell. */
    public void showText(Cell cell, String text, int color) {
        this.cell = cell;
        this.text = text;
        this.color = color;
    }

    public void select(Cell cell, Object value, int color) { showText(cell, value == null ? null : value.toString(), color); }

    public void addLabel(Cell cell, String text, int color) { showText(cell, text, color); }

    /** The detail panel of an item, a title or any object (null: nothing). */
    public void showDetails(Object item) {
        target = item;
        if (item != null) {
            mode = 1;
        }
    }

    public void select(Object item) { showDetails(item); }

    public void show(Object item) { showDetails(item); }

    public void setGoods(Object item) { showDetails(item); }

    public void setTarget(Object item) {
        if (item == null) {
            hide();
        } else {
            showDetails(item);
        }
    }

    public void hide() {
        mode = 0;
        target = null;
        text = null;
    }

    /** Clears what is shown and keeps the mode (a detail panel stays one). */
    public void clear() {
        target = null;
        text = null;
    }

    /** What the detail panel says of an object. */
    static String describe(Object item) {
        if (item instanceof Goods) {
            Goods goods = (Goods) item;
            Object details = cache.get(goods);
            return goods.getName() + "\n" + (details != null ? details.toString() : "Загрузка...");
        }
        if (item instanceof TitleItem) {
            TitleItem title = (TitleItem) item;
            Object info = title.getInfo();
            return title.getName() + (info != null ? "\n" + info : "");
        }
        return String.valueOf(item);
    }

    void paint(Graphics g, Window w) {
        g.setFont(Fonts.defaultFont);
        if (mode == 1 && target != null) {
            int h = w.getHeight() / 2;
            int y = w.getHeight() - h - Window.footerHeight;
            g.setColor(0x2a1e14);
            g.fillRect(4, y, w.getWidth() - 8, h);
            g.setColor(0xd9c8b7);
            g.drawRect(4, y, w.getWidth() - 9, h - 1);
            TextRenderer.drawWrapped(g, describe(target), 8, y + 2, w.getWidth() - 16, h - 4, 0);
        } else if (text != null && cell != null) {
            int tw = Math.min(w.getWidth() - 8, Fonts.defaultFont.stringWidth(text) + 6);
            int th = TextRenderer.wrap(text, Fonts.defaultFont, tw - 6).size() * Fonts.lineHeight + 2;
            int tx = Math.max(0, Math.min(cell.getX() + cell.getWidth(), w.getWidth() - tw));
            int ty = cell.getY();
            if (tx < cell.getX() + cell.getWidth()) {
                // no room beside the cell: below it, or above it near the bottom
                ty = ty + cell.getHeight() + th > w.getHeight() - Window.footerHeight ? ty - th : ty + cell.getHeight();
            }
            ty = Math.max(0, Math.min(ty, w.getHeight() - th));
            g.setColor(0);
            g.fillRect(tx, ty, tw, th);
            g.setColor(color);
            TextRenderer.drawWrapped(g, text, tx + 3, ty + 1, tw - 6, th, 0);
        }
    }
}
