package unnamed;

/** A rectangle in a window: where a tooltip points. */
public final class Cell {
    private int x;
    private int y;
    private final int width;
    private final int height;

    public Cell(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() { return x; }

    public int getY() { return y; }

    public void setY(int y) { this.y = y; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }
}
