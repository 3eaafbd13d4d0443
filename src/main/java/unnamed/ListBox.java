package unnamed;

/** Another name of the one scrolling list (ListBase). */
public class ListBox extends SelectableList {
    public ListBox(int x, int y, int width, int height, Window owner) {
        super(x, y, width, height, owner);
    }
}
