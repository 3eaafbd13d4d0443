/*
 * Keys, labels and enabled flags sit in three parallel vectors, so an option's index is the same
 * in all of them. Adding options sizes a menu (style 0) as it grows, while a tab row (style 1) is
 * laid out on demand by tabPlace and shift. Keys and taps change the selection, skipping disabled
 * options, and fire only when the chosen option is enabled. Painting uses the same layout, so what
 * is drawn lines up with what a tap hits.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Choices: options with enabled flags and a selected index, drawn as a
 * vertical menu (style 0) or a row of tabs (style 1). Choosing an option
 * sends this to the listener.
 */
public class ChoiceEvent extends Event {
    /**
     * Every add appends to all three vectors and reset clears all three; any new change to one
     * vector must keep the others in step.
     */
    private final Vector items = new Vector();
    private final Vector labels = new Vector();
    private final Vector enabled = new Vector();
    private static final int TAB = Fonts.lineHeight + 6;
    private int style;
    private boolean wrap;
    private int selected;
    private int state;
    public int sourceIndex;
    public int id;
    boolean active;

    public ChoiceEvent(int style, int selected, String[] options) {
        this.style = style;
        for (int i = 0; i < options.length; i++) {
            addItem(options[i]);
        }
        // The index is not checked against the option count, so it can point past the end;
        // getSelection, handleKey and getItem check the range before use.
        this.selected = selected;
        if (style == 1) {
            setHeight(TAB);
        }
    }

    public final void addItem(String option) { addItem(option, option); }

    /** An option chosen as key and shown as label. */
    public final void addItem(String key, String label) {
        items.addElement(key);
        labels.addElement(label);
        enabled.addElement(Boolean.TRUE);
        // Only menus are sized here: 3 options give a height of 3 rows, and the width grows to the
        // widest label plus 16 but never shrinks. Tab height comes from getHeight instead.
        if (style == 0) {
            setHeight(items.size() * Fonts.rowHeight);
            int w = Fonts.defaultFont.stringWidth(label) + 16;
            if (w > getWidth()) {
                setWidth(w);
            }
        }
    }

    public final int getCount() { return items.size(); }

    public final int size() { return items.size(); }

    public final String[] getItems() {
        String[] out = new String[items.size()];
        items.copyInto(out);
        return out;
    }

    public final String getItem(int index) {
        // An index out of range gives an empty string rather than an exception.
        return index >= 0 && index < items.size() ? (String) items.elementAt(index) : "";
    }

    public final String getChoice(int index) { return getItem(index); }

    public final String getOption(int index) { return getItem(index); }

    public final String getChoiceText(int index) { return getItem(index); }

    public final String getLabel(int index) {
        return index >= 0 && index < labels.size() ? (String) labels.elementAt(index) : "";
    }

    public final boolean[] getEnabledFlags() {
        boolean[] out = new boolean[enabled.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = ((Boolean) enabled.elementAt(i)).booleanValue();
        }
        return out;
    }

    public final void setEnabled(int index, boolean on) {
        enabled.setElementAt(on ? Boolean.TRUE : Boolean.FALSE, index);
    }

    public final int getSelectedIndex() { return selected; }

    public final int getSelected() { return selected; }

    public final void setSelectedIndex(int index) { selected = index; }

    public final Vector getSelection() {
        Vector v = new Vector();
        if (selected >= 0 && selected < items.size()) {
            v.addElement(items.elementAt(selected));
        }
        return v;
    }

    public final void setListener(GameContext listener) { this.listener = listener; }

    public final void setActive(boolean active) { this.active = active; }

    /**
     * Only the drawing and key style change; sizes that addItem set for options already added are
     * not recomputed.
     */
    public final void setTabStyle(boolean tabs) {
        style = tabs ? 1 : 0;
    }

    /** Tabs that pass the width start a new row. */
    public final void setWrap(boolean wrap) { this.wrap = wrap; }

    /** Where tab i stands: {x, row}. */
    private int[] tabPlace(int index) {
        // Each earlier tab adds its width plus a 1 pixel gap. With wrap, a tab that would pass the
        // bar's right edge moves to the start of the next row. Example: bar 100, tabs 40 wide: tab
        // 1 at x 41, then 82 + 40 > 100, so tab 2 lands at {0, 1}.
        int x = 0;
        int row = 0;
        for (int i = 0; i < index; i++) {
            x += tabWidth(i) + 1;
            if (wrap && x + tabWidth(i + 1) > getWidth()) {
                x = 0;
                row++;
            }
        }
        return new int[]{x, row};
    }

    /** A row of tabs wider than the bar is shifted left to show the selected tab. */
    private int shift() {
        // Only unwrapped rows shift, by however far the selected tab's right edge passes the bar.
        // Example: tab at x 150, 40 wide, bar 160, gives a shift of 30; a tab inside the bar gives
        // 0.
        return wrap || selected < 0 || selected >= labels.size() ? 0
            : Math.max(0, tabPlace(selected)[0] + tabWidth(selected) - getWidth());
    }

    private int tabWidth(int i) { return Fonts.defaultFont.stringWidth((String) labels.elementAt(i)) + 8; }

    public int getHeight() {
        // Tab height is one TAB per row used, taken from the last tab's row, so wrapped tabs on 2
        // rows give 2 * TAB.
        return style == 1 && !labels.isEmpty() ? (tabPlace(labels.size() - 1)[1] + 1) * TAB : super.getHeight();
    }

    public final void setBarWidth(int width) { setWidth(width); }

    /** The options menu's state: 1 open. */
    public final int getState() { return state; }

    public final void setState(int state) { this.state = state; }

    public final boolean isExpanded() { return state == 1; }

    /**
     * Style, wrap, listener and id are kept; only the options, the selection and the open state go
     * back to the start.
     */
    public final void reset() {
        state = 0;
        items.removeAllElements();
        labels.removeAllElements();
        enabled.removeAllElements();
        selected = 0;
    }

    public boolean isSelectable() { return true; }

    private boolean isEnabled(int i) { return ((Boolean) enabled.elementAt(i)).booleanValue(); }

    protected boolean handleKey(long key, int gameAction) {
        if (keyType(key) == 1) {
            return false;
        }
        if (style == 0 && (gameAction == Canvas.UP || gameAction == Canvas.DOWN)) {
            // The search walks away from the selection and stops at the first enabled option. If
            // none is found, the selection stays, yet the key is still consumed. Tab style does
            // not handle UP or DOWN here.
            int step = gameAction == Canvas.UP ? -1 : 1;
            for (int i = selected + step; i >= 0 && i < items.size(); i += step) {
                if (isEnabled(i)) {
                    selected = i;
                    return true;
                }
            }
            return true;
        }
        // Soft key -6 counts as FIRE. A disabled selection consumes the key without firing.
        if ((gameAction == Canvas.FIRE || keyCode(key) == -6) && keyType(key) == 0 && items.size() > 0) {
            if (selected >= 0 && selected < items.size() && isEnabled(selected)) {
                fire();
            }
            return true;
        }
        return false;
    }

    /** A tap chooses the option under it. */
    public boolean onPointerPressed(int px, int py) {
        // In a menu the row under the tap is py divided by the row height. Tabs start from -1 and
        // search each tab, with the tap's x moved by the same shift painting uses. The tap is
        // consumed even when it hits no option.
        int i = style == 0 ? py / Fonts.rowHeight : -1;
        px += shift();
        for (int t = 0; style == 1 && t < labels.size(); t++) {
            int[] at = tabPlace(t);
            if (px >= at[0] && px < at[0] + tabWidth(t) && py / TAB == at[1]) {
                i = t;
            }
        }
        if (i >= 0 && i < items.size() && isEnabled(i)) {
            selected = i;
            fire();
        }
        return true;
    }

    protected void paint(Graphics g, ViewContext context) {
        g.setFont(Fonts.defaultFont);
        // The selection is highlighted with no context, with no parent, or when this has the
        // focus; tabs always mark the selected tab.
        boolean focus = context == null || context.getFocused() == this || parent == null;
        if (style == 1) {
            int dx = shift();
            for (int i = 0; i < labels.size(); i++) {
                int[] at = tabPlace(i);
                // The same shift as onPointerPressed, so the tab drawn under a finger is the one a
                // tap picks.
                at[0] -= dx;
                int y = at[1] * TAB;
                g.setColor(i == selected ? 0x6b4a2a : 0x2a1e14);
                g.fillRect(at[0], y, tabWidth(i), TAB - 1);
                g.setColor(i == selected ? 0xffd700 : 0xd9c8b7);
                g.drawString((String) labels.elementAt(i), at[0] + 4, y + 3, Graphics.TOP | Graphics.LEFT);
            }
            return;
        }
        g.setColor(0x2a1e14);
        g.fillRect(0, 0, getWidth(), getHeight());
        for (int i = 0; i < labels.size(); i++) {
            int y = i * Fonts.rowHeight;
            if (i == selected && focus) {
                g.setColor(0x6b4a2a);
                g.fillRect(0, y, getWidth(), Fonts.rowHeight);
            }
            g.setColor(isEnabled(i) ? 0xffffff : 0x808080);
            g.drawString((String) labels.elementAt(i), 6, y + 2, Graphics.TOP | Graphics.LEFT);
        }
    }
}
