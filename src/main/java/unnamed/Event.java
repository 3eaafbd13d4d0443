package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An on-screen element: position, size, parent, focus, painting, keys and the
 * listener that receives its event.
 */
public class Event extends Widget {
    private int x;
    private int y;
    private int width;
    private int height;
    Event parent;
    public GameContext listener;
    public boolean visible = true;

    public Event() {
    }

    public Event(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() { return x; }

    public int getY() { return y; }

    public void setX(int x) { this.x = x; }

    public void setY(int y) { this.y = y; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public void setWidth(int width) { this.width = width; }

    public void setHeight(int height) { this.height = height; }

    public void setVisible(boolean visible) { this.visible = visible; }

    /** The window this element is on. */
    public Window getParent() { return parent == null ? null : parent.getScreen(); }

    /** Absolute position on the canvas. */
    public int getScreenX() {
        int sx = x;
        for (Event p = parent; p != null; p = p.parent) {
            sx += p.x + p.childOffsetX();
        }
        return sx;
    }

    public int getScreenY() {
        int sy = y;
        for (Event p = parent; p != null; p = p.parent) {
            sy += p.y + p.childOffsetY();
        }
        return sy;
    }

    int childOffsetX() { return 0; }

    int childOffsetY() { return 0; }

    /** The window that holds this element (a window is its own screen). */
    public Window getScreen() {
        Event e = this;
        while (e != null && !(e instanceof Window)) {
            e = e.parent;
        }
        return (Window) e;
    }

    /** The panel that scrolls this element, if any. */
    public Panel2 getPanel() {
        for (Event p = parent; p != null; p = p.parent) {
            if (p instanceof Panel2) {
                return (Panel2) p;
            }
        }
        return null;
    }

    public boolean isFocused() {
        Window w = getScreen();
        return w != null && w.getFocused() == this;
    }

    /** Sends this element to its listener. */
    public void fire() {
        if (listener != null) {
            listener.handleEvent(this);
        }
    }

    protected void paint(Graphics g, ViewContext context) {
    }

    protected boolean handleKey(long key, int gameAction) {
        return false;
    }

    public boolean isSelectable() {
        return false;
    }

    protected void onFocusGained() {
    }

    protected void onFocusLost() {
    }

    public boolean onPointerPressed(int px, int py) {
        return false;
    }

    public boolean onPointerDrag(int px, int py, int dx, int dy) {
        return false;
    }

    /** A tap on the element at (x, y). */
    public boolean onFireKey(int px, int py, boolean pressed) {
        return onPointerPressed(px, py);
    }

    static int keyType(long key) {
        return (int) (key >> 32);
    }

    static int keyCode(long key) {
        return (int) key;
    }
}
