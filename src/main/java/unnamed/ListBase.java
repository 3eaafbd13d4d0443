/*
 * Rows are cached in items, read again from the owner by refresh() before every key, paint and
 * index change, so the list always shows the owner's current data. selected and top are kept in
 * range by clamp(), which every selection path runs. Moving the selection calls changed(), which
 * reports it to the owner; FIRE calls fire(), which reaches the owner too, because setOwner makes
 * it the listener as well. Subclasses override items(), label(), changed(), paintHeader() and
 * paintRow() to draw other data in the same frame.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The one scrolling list: rows read from its owner window (getItems(tag),
 * getLabel, getIcon, getItemColor, paintItem); UP/DOWN move the selection and
 * tell the owner (onSelectionChanged), FIRE sends the list to its listener.
 */
public class ListBase extends Event implements SelectionEvent {
    /**
     * Both the source of the rows and, through setOwner, the listener that fire() reaches.
     */
    public Window owner;
    public Object tag;
    public String emptyText;
    /**
     * hasPrev and hasPrevious both light the upward arrow; ListModel turns pages back only on
     * hasPrevious.
     */
    public boolean hasNext;
    public boolean hasPrev;
    public boolean hasPrevious;
    public int style;
    /**
     * The rows last read by refresh(); never null, and empty when the owner gives none.
     */
    Object[] items = new Object[0];
    /**
     * Selected row; clamp keeps it in 0..length-1, or 0 for an empty list.
     */
    int selected;
    /**
     * First row shown; clamp keeps it in 0..length-pageSize.
     */
    int top;
    int rowHeight = Fonts.rowHeight;
    /** Pixels above the first row (a header line). */
    int header;

    public ListBase(int x, int y, int width, int height, Window owner) {
        super(x, y, width, height);
        setOwner(owner);
    }

    public ListBase(int x, int y, int width, int height) {
        this(x, y, width, height, null);
    }

    // ---- the owner window (data source, styler and listener) under the names the windows use

    public final void setOwner(Window owner) {
        // Owner and listener are one object, so FIRE ends in the owner's handleEvent.
        this.owner = owner;
        listener = owner;
    }

    /**
     * Each alias casts its argument to Window, so any other object throws ClassCastException; null
     * detaches the owner.
     */
    public final void setDataSource(Object o) { setOwner((Window) o); }

    public final void setItemSource(Object o) { setOwner((Window) o); }

    public final void setItemProvider(Object o) { setOwner((Window) o); }

    public final void setSource(Object o) { setOwner((Window) o); }

    public final void setStyler(Object o) { setOwner((Window) o); }

    public final void setListener(Object o) { setOwner((Window) o); }

    public final void setSelectListener(Object o) { setOwner((Window) o); }

    public final void setActionListener(Object o) { setOwner((Window) o); }

    public final void setFocusListener(Object o) { setOwner((Window) o); }

    public final void setSelectionListener(Object o) { setOwner((Window) o); }

    public final void setRenderer(Object o) { setOwner((Window) o); }

    public final void addSelectListener(Object o) { setOwner((Window) o); }

    public final void addActionListener(Object o) { setOwner((Window) o); }

    /**
     * Passed to the owner's getItems, so one window can feed several lists.
     */
    public final void setTag(Object tag) { this.tag = tag; }

    // ---- what the rows show (subclasses read other sources)

    Object[] items() { return owner != null ? owner.getItems(tag) : null; }

    /**
     * An empty or null label from the owner falls back to the item's toString, and a null item
     * shows "".
     */
    String label(Object item) {
        String s = owner != null ? owner.getLabel(item) : null;
        return s != null && s.length() > 0 ? s : item == null ? "" : item.toString();
    }

    Image icon(Object item) { return owner != null ? owner.getIcon(item) : null; }

    int color(Object item) { return owner != null ? owner.getItemColor(item) : 0xffffff; }

    /** The selection moved: the owner hears of it with the selected item. */
    void changed() {
        // An empty list reports nothing, since there is no selected item.
        if (owner != null && items.length > 0) {
            owner.onSelectionChanged(this, getSelection());
        }
    }

    /** A list that gets the focus tells the owner what is selected. */
    protected void onFocusGained() {
        changed();
    }

    // ---- selection

    /** Reads the items again and keeps the selection in range. */
    public void refresh() {
        Object[] a = items();
        items = a != null ? a : new Object[0];
        clamp();
    }

    /**
     * Example: 10 items, 4 rows, selected 7, top 2: 7 >= 2+4, so top becomes 4, within the bound
     * 10-4=6.
     */
    final void clamp() {
        int n = items.length;
        selected = Math.max(0, Math.min(selected, n - 1));
        int rows = getPageSize();
        if (selected < top) {
            top = selected;
        } else if (selected >= top + rows) {
            top = selected - rows + 1;
        }
        // With fewer items than rows the upper bound is negative and top becomes 0, e.g. 3 items
        // in 4 rows.
        top = Math.max(0, Math.min(top, n - rows));
    }

    /**
     * Unlike scrollTo, this tells the owner of the new selection.
     */
    final void select(int index) {
        selected = index;
        clamp();
        changed();
    }

    public void clear() {
        selected = 0;
        top = 0;
        refresh();
    }

    public int getSelectedIndex() { return selected; }

    /**
     * Refreshes first so the clamp uses the owner's current item count.
     */
    public final void setSelectedIndex(int index) {
        refresh();
        select(index);
    }

    /** Puts the row at the top of the view and selects it, without telling the owner. */
    public final void scrollTo(int index) {
        // top starts at index and clamp pulls it back near the end: 10 items, 4 rows, index 8
        // gives top 6, the last full page.
        refresh();
        selected = index;
        top = index;
        clamp();
    }

    public final Object getSelectedItem() {
        return selected < items.length ? items[selected] : null;
    }

    /**
     * Holds at most one element, and none for an empty list.
     */
    public final Vector getSelection() {
        Vector v = new Vector();
        if (selected < items.length) {
            v.addElement(items[selected]);
        }
        return v;
    }

    /** The selection, as PlayerInfoWindow reads it. */
    public final Vector getItems() { return getSelection(); }

    public final String getChoice(int index) {
        return index >= 0 && index < items.length ? label(items[index]) : "";
    }

    /**
     * Never below 1, so clamp and paint always have a row: height 60, header 0, rowHeight 15 gives
     * 4.
     */
    public final int getPageSize() { return Math.max(1, (getHeight() - header) / rowHeight); }

    public final int getFullHeight() { return getHeight(); }

    /** Where a row is, in the coordinates of the window (a tooltip points there). */
    public final Cell getCell(int index) {
        // Walks up the parents adding their child offsets; at the Window it stops before adding
        // the window's own position, so the result is relative to the window.
        int cx = getX();
        int cy = getY() + header + (index - top) * rowHeight;
        for (Event p = parent; p != null; p = p.parent) {
            cx += p.childOffsetX();
            cy += p.childOffsetY();
            if (p instanceof Window) {
                break;
            }
            cx += p.getX();
            cy += p.getY();
        }
        return new Cell(cx, cy, getWidth(), rowHeight);
    }

    public boolean isSelectable() { return true; }

    protected boolean handleKey(long key, int gameAction) {
        int type = keyType(key);
        // Keys whose keyType is 1 are left to others.
        if (type == 1) {
            return false;
        }
        refresh();
        if (gameAction == Canvas.UP || gameAction == Canvas.DOWN) {
            int s = selected + (gameAction == Canvas.UP ? -1 : 1);
            // At either end the key is not consumed.
            if (s < 0 || s >= items.length) {
                return false;
            }
            select(s);
            return true;
        }
        // FIRE only counts for keys of type 0 and a non-empty list.
        if (gameAction == Canvas.FIRE && type == 0 && items.length > 0) {
            fire();
            return true;
        }
        return false;
    }

    // ---- painting

    protected void paint(Graphics g, ViewContext context) {
        refresh();
        boolean focus = context != null && context.getFocused() == this;
        g.setFont(Fonts.defaultFont);
        paintHeader(g);
        int w = getWidth();
        if (items.length == 0 && emptyText != null) {
            g.setColor(0x808080);
            g.drawString(emptyText, 4, header + 2, Graphics.TOP | Graphics.LEFT);
        }
        // end is one past the last visible row.
        int end = Math.min(items.length, top + getPageSize());
        for (int i = top; i < end; i++) {
            int y = header + (i - top) * rowHeight;
            boolean sel = i == selected;
            // The selected row is brighter when the list holds the focus.
            if (sel) {
                g.setColor(focus ? 0x6b4a2a : 0x3a2a1c);
                g.fillRect(0, y, w, rowHeight);
            }
            paintRow(g, i, items[i], y, sel && focus);
        }
        g.setColor(0xffd700);
        int ax = w - 6;
        // An arrow shows when the owner flags more pages or rows lie beyond the view.
        if (hasPrev || hasPrevious || top > 0) {
            g.fillTriangle(ax, header, ax - 4, header + 5, ax + 4, header + 5);
        }
        if (hasNext || end < items.length) {
            int ay = getHeight() - 1;
            g.fillTriangle(ax, ay, ax - 4, ay - 5, ax + 4, ay - 5);
        }
    }

    void paintHeader(Graphics g) {
    }

    /** A row: the owner paints it, or its icon, label and colour. */
    void paintRow(Graphics g, int index, Object item, int y, boolean sel) {
        // An owner whose paintItem returns true draws the whole row itself.
        if (owner != null && owner.paintItem(g, item, 0, y, getWidth(), rowHeight, sel)) {
            return;
        }
        int x = 4;
        Image img = icon(item);
        if (img != null) {
            // The icon is centred on the row and pushes the label right by its width plus 2.
            g.drawImage(img, x, y + rowHeight / 2, Graphics.LEFT | Graphics.VCENTER);
            x += img.getWidth() + 2;
        }
        g.setFont(Fonts.defaultFont);
        g.setColor(color(item));
        g.drawString(label(item), x, y + (rowHeight - Fonts.lineHeight) / 2, Graphics.TOP | Graphics.LEFT);
    }
}
