package unnamed;

/** A scrolling container that also takes the pointer. */
public class Panel2 extends Panel {
    private int lastY;

    public Panel2(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    public final int getContentWidth() { return getWidth(); }

    public final int getContentHeight() { return getHeight(); }

    public boolean onPointerPressed(int px, int py) {
        lastY = py;
        return true;
    }

    /** Dragging scrolls the content. */
    public boolean onPointerDrag(int px, int py, int dx, int dy) {
        scrollTo(scrollY - (py - lastY));
        lastY = py;
        return true;
    }

    /** A touch at (x, y) in this panel's content: action 0 press, else drag. */
    public boolean dispatchTouch(int px, int py, int action, int dragState) {
        if (action != 0) {
            return onPointerDrag(px, py, 0, 0);
        }
        for (int i = getCount() - 1; i >= 0; i--) {
            Event e = getItem(i);
            int ey = e.getY() - scrollY;
            if (e.visible && px >= e.getX() && px < e.getX() + e.getWidth() && py >= ey && py < ey + e.getHeight()) {
                Window w = getScreen();
                if (w != null && e.isSelectable()) {
                    w.setFocus(e);
                }
                return e.onPointerPressed(px - e.getX(), py - ey);
            }
        }
        return onPointerPressed(px, py);
    }
}
