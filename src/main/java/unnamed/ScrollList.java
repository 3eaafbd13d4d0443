package unnamed;

/** Another name of the one scrolling list (ListBase). */
public class ScrollList extends ListBase {
    public ScrollList(int x, int y, int width, int height, Window owner) {
        super(x, y, width, height, owner);
    }

    public ScrollList(int x, int y, int width, int height) {
        super(x, y, width, height);
    }
}
