package unnamed;

/** The current map: its name and the size of a cell in pixels (task coordinates are pixels). */
public final class GameMap {
    public String name = "";
    public int cellWidth = 16, cellHeight = 16;

    public int getCellWidth() { return cellWidth; }
    public int getCellHeight() { return cellHeight; }
}
