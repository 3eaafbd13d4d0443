/*
 * Keeps child elements in order and paints them clipped to their boxes, selectable ones last.
 * Routes pointer presses to the topmost child under the point and scrolls the content vertically
 * by scrollY. With no layout, a panel that is not a window and starts at zero size grows to fit
 * each child as it is added. The player constructor turns it into a two-line status bar painted
 * before the children.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A container: children, a layout, vertical scrolling and an optional frame.
 * Built with a player it is the player's bar (name, gold, ingots).
 */
public class Panel extends Event {
    Vector children = new Vector();
    public boolean framed = false;
    /**
     * Vertical scroll offset; scrollTo keeps it between 0 and fullHeight minus the view height.
     */
    int scrollY;
    /**
     * Explicit height of the scrolled content; -1 means measure the children.
     */
    int contentHeight = -1;
    Layout layout;
    /**
     * Set once auto-fit starts, so later adds keep fitting after the size is no longer zero.
     */
    private boolean fitted;
    Player player;
    /**
     * Which of gold, ingots and salary the bar shows, in that order.
     */
    private boolean[] shown;

    public Panel() {
    }

    public Panel(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    /** The player's bar: name and level, then gold, ingots and salary as asked. */
    public Panel(Player player, boolean gold, boolean ingots, boolean salary) {
        this.player = player;
        this.shown = new boolean[]{gold, ingots, salary};
        // Two text lines plus 4 pixels.
        setHeight(Fonts.lineHeight * 2 + 4);
        setWidth(Display2.screenWidth() - 16);
    }

    public void add(Event e) {
        if (e == null) {
            return;
        }
        e.parent = this;
        children.addElement(e);
        // Auto-fit needs no layout and a panel that is not a Window, and either fitting already
        // started or the size is still 0 by 0.
        if (layout == null && (fitted || getWidth() == 0 && getHeight() == 0) && !(this instanceof Window)) {
            fitted = true;
            fitChildren(0, 0);
        }
    }

    public final void addChild(Event e) { add(e); }

    public void remove(int index) {
        if (index >= 0 && index < children.size()) {
            Event e = (Event) children.elementAt(index);
            children.removeElementAt(index);
            Window w = getScreen();
            // If the focus is the removed child or lies inside it, the window's focus is cleared
            // rather than left on a detached element.
            if (w != null && w.focused != null && w.contains(e, w.focused)) {
                w.setFocus((Event) null);
            }
        }
    }

    public final void removeChild(int index) { remove(index); }

    public final Event getItem(int index) {
        return index >= 0 && index < children.size() ? (Event) children.elementAt(index) : null;
    }

    public final Event getChild(int index) { return getItem(index); }

    public final Event getWidget(int index) { return getItem(index); }

    public final int getCount() { return children.size(); }

    public final int getChildCount() { return children.size(); }

    public void setLayout(Layout layout) { this.layout = layout; }

    public int getContentWidth() { return getWidth() - 16; }

    public final int getInnerWidth() { return getContentWidth(); }

    public final int getClientWidth() { return getContentWidth(); }

    public int getContentHeight() { return getHeight(); }

    public final int getInnerHeight() { return getContentHeight(); }

    public final int getClientHeight() { return getContentHeight(); }

    /** Height of what scrolls; with reset the view goes back to the top. */
    public final void setScrollHeight(int height, boolean reset) {
        contentHeight = height;
        if (reset) {
            scrollY = 0;
        }
    }

    public final void setContentHeight(int height, boolean reset) { setScrollHeight(height, reset); }

    public final void resize(int height, boolean reset) { setScrollHeight(height, reset); }

    public final void setViewHeight(int height) { setHeight(height); }

    public final void scrollUp(int step) { scrollTo(scrollY - step); }

    public final void scrollDown(int step) { scrollTo(scrollY + step); }

    void scrollTo(int y) {
        // Content 300 high in a 100-pixel view allows scrollY 0..200; content shorter than the
        // view pins it at 0.
        int max = Math.max(0, fullHeight() - getHeight());
        scrollY = Math.max(0, Math.min(y, max));
    }

    /**
     * Uses the height setScrollHeight gave, or else the bottom edge of the lowest child.
     */
    int fullHeight() {
        if (contentHeight >= 0) {
            return contentHeight;
        }
        int h = 0;
        for (int i = 0; i < children.size(); i++) {
            Event e = (Event) children.elementAt(i);
            h = Math.max(h, e.getY() + e.getHeight());
        }
        return h;
    }

    int childOffsetY() { return -scrollY; }

    /** Keeps a descendant in view. */
    void reveal(Event e) {
        int top = 0;
        for (Event p = e; p != null && p != this; p = p.parent) {
            // Sums the y of each ancestor up to this panel, adding the scroll offsets of nested
            // panels but not this one's, so top is comparable to scrollY.
            top += p.getY() + (p.parent != this && p.parent != null ? p.parent.childOffsetY() : 0);
        }
        // Scrolls the least amount: up to the element's top, or down until its bottom meets the
        // view's bottom.
        if (top < scrollY) {
            scrollTo(top);
        } else if (top + e.getHeight() > scrollY + getHeight()) {
            scrollTo(top + e.getHeight() - getHeight());
        }
    }

    /** Sizes this container to hold its children, with the margins given. */
    final void fitChildren(int marginX, int marginY) {
        int w = 0;
        int h = 0;
        for (int i = 0; i < children.size(); i++) {
            Event e = (Event) children.elementAt(i);
            w = Math.max(w, e.getX() + e.getWidth());
            h = Math.max(h, e.getY() + e.getHeight());
        }
        setWidth(w + marginX);
        setHeight(h + marginY);
    }

    /** A touch at (x, y) in this container: action 0 a press (the element there takes it), else a drag. */
    public boolean dispatchTouch(int px, int py, int action, int dragState) {
        // Any non-zero action is a drag; it goes to this panel's own handler with zero deltas, not
        // to a child.
        if (action != 0) {
            return onPointerDrag(px, py, 0, 0);
        }
        // Walks backward so the last-added child gets the press first, using coordinates made
        // relative to that child.
        for (int i = getCount() - 1; i >= 0; i--) {
            Event e = getItem(i);
            int ex = px - e.getX() - childOffsetX();
            int ey = py - e.getY() - childOffsetY();
            if (e.visible && ex >= 0 && ex < e.getWidth() && ey >= 0 && ey < e.getHeight()) {
                // A nested panel that is not a window passes the press on in its own coordinates;
                // other elements take focus if selectable and then a fire.
                if (e instanceof Panel && !(e instanceof Window)) {
                    return ((Panel) e).dispatchTouch(ex, ey, action, dragState);
                }
                Window w = getScreen();
                if (w != null && e.isSelectable()) {
                    w.setFocus(e);
                }
                return e.onFireKey(ex, ey, true);
            }
        }
        // A press on no child falls to this panel.
        return onPointerPressed(px, py);
    }

    /** Applies the layouts below this container. */
    public void relayout() {
        // Children are laid out first, then this panel's layout runs.
        for (int i = 0; i < children.size(); i++) {
            Object c = children.elementAt(i);
            if (c instanceof Panel) {
                ((Panel) c).relayout();
            }
        }
        if (layout != null) {
            layout.arrange(this);
        }
    }

    protected void paint(Graphics g, ViewContext context) {
        if (player != null) {
            paintBar(g);
        }
        if (framed) {
            g.setColor(0x8d6e4a);
            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        }
        paintChildren(g, context);
    }

    final void paintChildren(Graphics g, ViewContext context) {
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        // The index runs to twice the count: i % size picks the child, and i >= size marks the
        // second pass, the only one that paints selectable children.
        for (int i = 0; i < 2 * children.size(); i++) {
            Event e = (Event) children.elementAt(i % children.size());
            // what can take the focus is drawn over the rest
            if (!e.visible || e.isSelectable() != i >= children.size()) {
                continue;
            }
            int ex = e.getX() + childOffsetX();
            int ey = e.getY() + childOffsetY();
            // The caller's clip is restored each time, then narrowed to this panel (unless it is a
            // window) and to the child's box of at least 1 by 1; a child with nothing visible is
            // skipped.
            g.setClip(cx, cy, cw, ch);
            if (this instanceof Window == false) {
                g.clipRect(0, 0, getWidth(), getHeight());
            }
            g.clipRect(ex, ey, Math.max(e.getWidth(), 1), Math.max(e.getHeight(), 1));
            if (g.getClipWidth() <= 0 || g.getClipHeight() <= 0) {
                continue;
            }
            g.translate(ex, ey);
            e.paint(g, context);
            g.translate(-ex, -ey);
        }
        g.setClip(cx, cy, cw, ch);
    }

    private void paintBar(Graphics g) {
        g.setFont(Fonts.defaultFont);
        g.setColor(0xffffff);
        // Anchor 20 is Graphics.TOP | LEFT; the second line is drawn one line height lower.
        g.drawString(player.getName() + "  " + player.getLevel() + " Уровень", 2, 1, 20);
        StringBuffer sb = new StringBuffer();
        if (shown[0]) {
            sb.append("Золото: ").append(player.getGold()).append("  ");
        }
        if (shown[1]) {
            sb.append("Слиток: ").append(player.getIngots()).append("  ");
        }
        if (shown[2]) {
            sb.append("Зарплата: ").append(player.getSalary());
        }
        g.setColor(0xffd700);
        g.drawString(sb.toString(), 2, 2 + Fonts.lineHeight, 20);
    }
}
