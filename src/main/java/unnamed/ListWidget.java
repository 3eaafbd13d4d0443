package unnamed;

/** Another name of the multi-column list (ListModel). */
public class ListWidget extends ListModel {
    public ListWidget(int visible, int x, int y, int width, int height, Window owner, int columns, int[] widths) {
        super(visible, x, y, width, height, owner, columns, widths);
    }
}
