/*
 * A Layout subtype that only passes rows and columns through.
 */
package unnamed;

public class TableLayout extends Layout {
    public TableLayout(int rows, int columns) {
        super(rows, columns);
    }
}
