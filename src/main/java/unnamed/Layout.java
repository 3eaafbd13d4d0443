/*
 * Arranges a panel's children on a grid. Each column is as wide as its widest child plus 5 px,
 * each row is as tall as its tallest child plus 2 px, and the total height becomes the panel's
 * scroll height.
 */
package unnamed;

/** Places a container's children in rows of the given number of columns. */
public class Layout {
    final int rows;
    final int columns;

    public Layout(int rows, int columns) {
        this.rows = rows;
        // A column count below 1 becomes 1, so the column loops always step forward.
        this.columns = Math.max(1, columns);
    }

    void arrange(Panel panel) {
        int n = panel.getCount();
        int[] colX = new int[columns];
        int x = 0;
        for (int c = 0; c < columns; c++) {
            colX[c] = x;
            int w = 0;
            for (int i = c; i < n; i += columns) {
                w = Math.max(w, panel.getItem(i).getWidth());
            }
            x += w + 5;
        }
        int y = 0;
        for (int i = 0; i < n; i += columns) {
            int h = 0;
            for (int c = 0; c < columns && i + c < n; c++) {
                Event e = panel.getItem(i + c);
                // With a single column the child keeps its own x, and only its y changes.
                e.setX(columns == 1 ? e.getX() : colX[c]);
                e.setY(y);
                h = Math.max(h, e.getHeight());
            }
            y += h + 2;
        }
        // The scroll height counts 2 px after every row; for example, rows 10 and 12 px tall give
        // 26.
        panel.setScrollHeight(y, false);
    }
}
