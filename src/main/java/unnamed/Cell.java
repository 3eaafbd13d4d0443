package unnamed;

/** A rectangle in a window: where a tooltip points. */
public final class Cell extends Event {
    public Cell(int x, int y, int width, int height) {
        super(x, y, width, height);
    }
}
