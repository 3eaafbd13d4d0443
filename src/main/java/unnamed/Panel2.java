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
}
