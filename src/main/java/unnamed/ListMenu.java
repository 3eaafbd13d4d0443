package unnamed;

/** Another name of the one scrolling list (ListBase). */
public class ListMenu extends ListBase {
    public ListMenu(int x, int y, int width, int height, Window owner) {
        super(x, y, width, height, owner);
    }
}
