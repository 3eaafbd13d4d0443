package unnamed;

/** Another name of the one scrolling list (ListBase). */
public class ListView extends ScrollList {
    public ListView(int x, int y, int width, int height, Window owner) {
        super(x, y, width, height, owner);
    }

    public ListView(int x, int y, int width, int height) {
        super(x, y, width, height);
    }
}
