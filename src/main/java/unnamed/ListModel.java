/*
 * A table built by addRow rather than read from the owner: each row is a String[] kept with a
 * parallel int[] of colours, and items() copies the rows on every refresh. Rows start one
 * rowHeight down once setColumns gives them headers. Selection reports the row index, and
 * LEFT/RIGHT ask the owner for another page.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The multi-column list: rows of strings under column headers, a colour per
 * cell. The owner hears of a selection with the row index (as a String).
 */
public class ListModel extends ListBase {
    /**
     * rows and colors share indexes; addRow and clear change both together.
     */
    private final Vector rows = new Vector();
    private final Vector colors = new Vector();
    private final int[] widths;
    private final int columns;
    private String[] headers;

    public ListModel(int visible, int x, int y, int width, int height, Window owner, int columns, int[] widths) {
        super(x, y, width, height, owner);
        this.columns = columns;
        this.widths = widths;
        // One share of the height is left for the header: height 120, visible 5 gives 20, but
        // never below a text line.
        rowHeight = Math.max(Fonts.lineHeight, height / (Math.max(1, visible) + 1));
    }

    public final void setColumns(String[] headers) {
        this.headers = headers;
        // The header row takes one rowHeight, which getPageSize subtracts.
        header = rowHeight;
    }

    public final void addRow(String[] row) {
        // Every cell starts white.
        int[] c = new int[row.length];
        for (int i = 0; i < c.length; i++) {
            c[i] = 0xffffff;
        }
        rows.addElement(row);
        colors.addElement(c);
        refresh();
    }

    public final void setRowColor(int row, int column, int color) {
        // The row must exist, or elementAt throws; a column past the row's length is ignored.
        int[] c = (int[]) colors.elementAt(row);
        if (column < c.length) {
            c[column] = color;
        }
    }

    /**
     * Empties the rows before super.clear() refreshes, so items becomes empty.
     */
    public void clear() {
        rows.removeAllElements();
        colors.removeAllElements();
        super.clear();
    }

    /** LEFT and RIGHT turn the owner's pages, where there are more. */
    protected boolean handleKey(long key, int gameAction) {
        // Turning is consumed only when the flag for that direction is set; otherwise the key
        // falls to ListBase.
        if (keyType(key) == 0 && (gameAction == Canvas.LEFT && hasPrevious || gameAction == Canvas.RIGHT && hasNext)) {
            owner.onPageTurn(gameAction == Canvas.RIGHT);
            return true;
        }
        return super.handleKey(key, gameAction);
    }

    public final String[] getSelectedRow() { return (String[]) getSelectedItem(); }

    Object[] items() {
        Object[] a = new Object[rows.size()];
        rows.copyInto(a);
        return a;
    }

    /**
     * Only the first column serves as the row's label.
     */
    String label(Object item) { return ((String[]) item)[0]; }

    void changed() {
        if (owner != null && items.length > 0) {
            Vector path = new Vector();
            // The owner gets the row index as a String, not the row.
            path.addElement(String.valueOf(selected));
            owner.onSelectionChanged(this, path);
        }
    }

    void paintHeader(Graphics g) {
        if (headers != null) {
            cells(g, headers, null, 0);
            g.setColor(0x8d6e4a);
            g.drawLine(0, header - 1, getWidth(), header - 1);
        }
    }

    void paintRow(Graphics g, int index, Object item, int y, boolean sel) {
        cells(g, (String[]) item, (int[]) colors.elementAt(index), y);
    }

    private void cells(Graphics g, String[] values, int[] c, int y) {
        int x = 2;
        // Stops at the fewest of columns, values and widths, so short rows draw only their cells.
        for (int i = 0; i < columns && i < values.length && i < widths.length; i++) {
            // Headers, passed with no colours, are gold.
            g.setColor(c != null ? c[i] : 0xffd700);
            g.drawString(values[i], x, y + (rowHeight - Fonts.lineHeight) / 2, Graphics.TOP | Graphics.LEFT);
            x += widths[i];
        }
    }
}
