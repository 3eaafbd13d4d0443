/*
 * Provides the base for the game's windows: a panel with a title bar, a soft-key bar, a footer
 * label, a tooltip chart, key commands and focus over its selectable descendants. Windows and
 * popup menus go on the static navigator ScreenManager, which must hold a stack before show,
 * close, getCurrent or dispatchKey run. Each key event comes in as a long through dispatchKey,
 * which tries the bound command, then the focused element, then the overridable hooks, and
 * remembers a consumed key so its release is dropped. List owners answer through chains of
 * delegating lookups such as getItems and getItemLabel, and a selection change is passed on to
 * every callback name.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A window: title, children, focus, soft-key commands and the item tooltip.
 * Windows, alerts and popup menus are shown on the one screen stack
 * (ScreenManager); show() puts a screen above this window, close() takes off
 * what is above it, or the window itself.
 */
public class Window extends Panel implements GameContext, Screen, Displayable2, ViewContext, Viewport,
        ItemSource, ItemStyler, ItemListener, ListDataSource, ListItemRenderer, ListSelectionListener,
        SelectListener, ActionListener, FocusListener {
    /** Top of the content below the title bar, under its several names. */
    public static int contentTop = 26;
    /**
     * Each alias copies contentTop once, when the class is initialised; a later change to
     * contentTop does not reach them, and the layout and paint code here read only contentTop.
     */
    public static int headerHeight = contentTop;
    public static int topMargin = contentTop;
    public static int titleHeight = contentTop;
    public static int top = contentTop;
    /** Height of the soft-key bar at the bottom, under its several names. */
    public static int footerHeight = 20;
    /**
     * Copied from footerHeight at class initialisation only; createLabel, relayout,
     * getContentHeight and paint read footerHeight itself.
     */
    public static int softBarHeight = footerHeight;
    public static int bottomMargin = footerHeight;
    public static int bottomHeight = footerHeight;
    public static int barHeight = footerHeight;
    public static final int SPACING = 4;

    /** The one screen stack, under the names the windows use. */
    public static ScreenManager navigator;
    /**
     * These are separate static fields that start null; this class reads only navigator, so each
     * of the others holds the stack only if it is assigned separately.
     */
    public static ScreenManager history;
    public static ScreenManager desktop;
    public static ScreenManager screenManager;

    public String title;
    public String name;
    public String caption;
    public String screenName;
    public String typeName;
    public String windowId;
    public String windowName;
    public String screenKey;
    /**
     * Drawn right-aligned in the title bar, but only while no footer label exists, since
     * setPageInfo hands the text to that label and clears it.
     */
    String pageInfo;
    /** The label made for the footer, which then shows the page info. */
    private Label footerLabel;

    /** The window shown right above this one, if any (kept by the screen stack). */
    public Window display;
    /** The window's tooltip / detail panel, under the names the windows use. */
    public Chart infoBar;
    /**
     * The constructor sets all six names to one shared Chart, so assigning a new chart to one
     * field leaves the others on the old one; paint draws only infoBar.
     */
    public Chart tracker;
    public Chart keyState;
    public Chart preview;
    public Chart detailToggle;
    public Chart overlay;
    /** The window's options menu. */
    public ChoiceEvent menu = new ChoiceEvent(0, 0, new String[0]);

    public int layoutMode;
    public int alignMode;
    public int actionState;
    public int offsetX;
    public int offsetY;
    public boolean popupShown;
    int style;
    int columns;
    int defaultCommand = -1;
    int menuKey = -1;
    /**
     * Key code of the last press consumed by a command or the focused element; dispatchKey drops
     * the matching release and resets it to 0.
     */
    private int takenKey;

    Event focused;
    /**
     * Commands keyed by a boxed key code, so each key holds at most one command and a later
     * setCommand for the same key replaces the earlier one.
     */
    private Hashtable commands = new Hashtable();

    public Window(String title) {
        // Full screen size; the other constructors chain here, so every window gets the shared
        // chart and a parented menu.
        this(0, 0, Display2.screenWidth(), Display2.screenHeight());
        setTitle(title);
    }

    public Window(String title, int style, int columns) {
        this(title);
        this.style = style;
        this.columns = columns;
    }

    public Window(int x, int y, int width, int height) {
        super(x, y, width, height);
        infoBar = tracker = keyState = preview = detailToggle = overlay = new Chart(this);
        // With its parent set, a walk up the parent chain from the options menu reaches this
        // window.
        menu.parent = this;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Once createLabel has made a footer label, the text goes into that label, which is centred
     * again for its new width: width 240 with a 60-wide label gives x 90. Without a label the text
     * stays for the title bar. Null clears the stored text but leaves the label's text unchanged.
     */
    public final void setPageInfo(Object info) {
        pageInfo = info == null ? null : info.toString();
        if (footerLabel != null && pageInfo != null) {
            footerLabel.setText(pageInfo);
            footerLabel.setX((getWidth() - footerLabel.getWidth()) / 2);
            // Cleared so paint does not draw the same text in the title bar too.
            pageInfo = null;
        }
    }

    public final void setSize(Dimension size) {
        setWidth(size.width);
        setHeight(size.height);
    }

    public final void setStyle(int style) { this.style = style; }

    public final int getStyle() { return style; }

    public final void setColumns(int columns) { this.columns = columns; }

    public final void setAlignment(int align) { alignMode = align; }

    public final void setLayoutMode(int mode) { layoutMode = mode; }

    public final void setDefaultCommand(int id) { defaultCommand = id; }

    public final void setMenuKey(int key) { menuKey = key; }

    /**
     * Leaves 16 pixels of horizontal margin.
     */
    public int getContentWidth() { return getWidth() - 16; }

    public final int contentWidth() { return getContentWidth(); }

    /**
     * Besides the title and soft-key bars, 8 more pixels are left out: a 320-high window gives 320
     * - 26 - 20 - 8 = 266.
     */
    public int getContentHeight() { return getHeight() - contentTop - footerHeight - 8; }

    /**
     * These four getters all return the same infoBar chart; createChart makes nothing new.
     */
    public final Chart getSelector() { return infoBar; }

    public final Chart getTooltip() { return infoBar; }

    public final Chart getInfoPanel() { return infoBar; }

    public final Chart createChart() { return infoBar; }

    public ChoiceEvent getMenu() { return menu; }

    public final Chart getPreview() { return preview; }

    public final ScreenManager getHost() { return navigator; }

    public final Window getOwner() { return this; }

    public final Display2 getMidlet() { return App.canvas; }

    public String describe() { return name != null ? name : title; }

    // ---- children, labels and layout

    /** Windows and popup menus go on the screen stack above this window; elements become children. */
    public void add(Event e) {
        // Windows and popup menus are pushed on the screen stack instead of becoming children;
        // show also sets this window as their parent when they have none.
        if (e instanceof Window || e instanceof PopupMenu) {
            show((Screen) e);
        } else {
            super.add(e);
        }
    }

    public final void add(Widget w) { add((Event) w); }

    public final void setContent(Panel content) { add(content); }

    public final Label createLabel(String text) {
        Label label = new Label(text);
        label.setX((getWidth() - label.getWidth()) / 2);
        // Centres the label in the soft-key bar: with height 320, footerHeight 20 and a 12-high
        // label, y = 300 + (20 - 12) / 2 = 304.
        label.setY(getHeight() - footerHeight + (footerHeight - label.getHeight()) / 2);
        // Remembered so that later setPageInfo calls write into it.
        return footerLabel = label;
    }

    public final Label createPageLabel(String text) { return createLabel(text); }

    public final Label createHint(String text) { return createLabel(text); }

    /**
     * A window with zero width or height is sized by fitChildren with 16 pixels across and
     * footerHeight + 8 down, then centred on the screen. Afterwards the first selectable element
     * gets the focus if nothing has it.
     */
    public void relayout() {
        super.relayout();
        if (getWidth() == 0 || getHeight() == 0) {
            fitChildren(16, footerHeight + 8);
            setX((Display2.screenWidth() - getWidth()) / 2);
            setY((Display2.screenHeight() - getHeight()) / 2);
        }
        if (focused == null) {
            focusFirst();
        }
    }

    /**
     * Every one of these names runs the same relayout.
     */
    public final void pack() { relayout(); }

    public final void layoutContent() { relayout(); }

    public final void finishLayout() { relayout(); }

    public final void updateLayout() { relayout(); }

    public final void initLayout() { relayout(); }

    public final void arrange() { relayout(); }

    public final void arrangeForms() { relayout(); }

    /** Refreshes every list in the window, and the tooltip of the focused item. */
    public final void refresh() {
        refreshLists(this);
        // Only a focused context menu or article item is asked to redo its tooltip, by repeating
        // its onFocusGained.
        if (focused instanceof ContextMenu || focused instanceof ArticleItem) {
            focused.onFocusGained();
        }
    }

    /**
     * Walks nested panels depth first; the children of a ListBase are not searched, since the list
     * is refreshed as a whole.
     */
    private static void refreshLists(Panel p) {
        for (int i = 0; i < p.getCount(); i++) {
            Event e = p.getItem(i);
            if (e instanceof ListBase) {
                ((ListBase) e).refresh();
            } else if (e instanceof Panel) {
                refreshLists((Panel) e);
            }
        }
    }

    // ---- focus

    public final Event getFocused() { return focused; }

    public final Event getSelected() { return focused; }

    /**
     * Focusing the current element again returns early, so onFocusLost and onFocusGained do not
     * fire twice. The old element loses focus before the new one gains it; null only takes the
     * focus away.
     */
    public final void setFocus(Widget w) {
        Event e = (Event) w;
        if (e == focused) {
            return;
        }
        Event old = focused;
        focused = e;
        if (old != null) {
            old.onFocusLost();
        }
        if (e != null) {
            // Each enclosing panel below this window is asked to reveal the element, innermost
            // first, so nested scrolling panels all bring it into view.
            for (Event p = e.parent; p != null && p != this; p = p.parent) {
                if (p instanceof Panel) {
                    ((Panel) p).reveal(e);
                }
            }
            e.onFocusGained();
        }
    }

    public final void select(Event e) { setFocus(e); }

    /**
     * The list is focused before it is refreshed.
     */
    public final void bindList(ListBase list) {
        setFocus(list);
        list.refresh();
    }

    public final void focusFirst() {
        Vector v = selectables();
        // With nothing selectable the focus is cleared.
        setFocus(v.isEmpty() ? null : (Event) v.elementAt(0));
    }

    public final void setFocusIndex(int index) {
        Vector v = selectables();
        // An index outside the selectable elements is ignored.
        if (index >= 0 && index < v.size()) {
            setFocus((Event) v.elementAt(index));
        }
    }

    boolean contains(Event ancestor, Event e) {
        // True when ancestor is e itself or any element up its parent chain; a null e gives false.
        for (Event p = e; p != null; p = p.parent) {
            if (p == ancestor) {
                return true;
            }
        }
        return false;
    }

    final Vector selectables() {
        Vector v = new Vector();
        collect(this, v);
        return v;
    }

    /**
     * Hidden elements and all their contents are skipped. A selectable panel counts as one element
     * and its children are not searched, so the order is the depth-first order of the tree.
     */
    private static void collect(Panel p, Vector v) {
        for (int i = 0; i < p.getCount(); i++) {
            Event e = p.getItem(i);
            if (!e.visible) {
                continue;
            }
            if (e.isSelectable()) {
                v.addElement(e);
            } else if (e instanceof Panel) {
                collect((Panel) e, v);
            }
        }
    }

    final boolean moveFocus(int step) {
        Vector v = selectables();
        if (v.isEmpty()) {
            return false;
        }
        // With no focus, indexOf gives -1, so a step of 1 lands on the first element and a step of
        // -1 fails. Either end returns false instead of wrapping, which lets onKeyAction scroll.
        int i = v.indexOf(focused) + step;
        if (i < 0 || i >= v.size()) {
            return false;
        }
        setFocus((Event) v.elementAt(i));
        return true;
    }

    // ---- the screen stack

    /** A window shown from this one takes this window's popup menus off first. */
    public void show(Screen screen) {
        // A screen without a parent is adopted by this window. Popup menus are removed only when a
        // Window is being shown and this window is on the stack.
        Event e = (Event) screen;
        if (e.parent == null && e != this) {
            e.parent = this;
        }
        int at = navigator.indexOf(this);
        // Counting down from the top keeps the indices still to visit valid while entries are
        // removed.
        for (int i = navigator.size() - 1; at >= 0 && e instanceof Window && i > at; i--) {
            if (navigator.at(i) instanceof PopupMenu) {
                navigator.remove(navigator.at(i));
            }
        }
        navigator.show(screen);
    }

    public final void showPopup(Event e) { show((Screen) e); }

    public final void showDialog(Event e) { showPopup(e); }

    public final void showMenu(Event e) { showPopup(e); }

    public final void open(Event e) { showPopup(e); }

    public final void openWindow(Event e) { showPopup(e); }

    public final void showMessage(Event message) { showPopup(message); }

    /** Whatever is shown above this window, as a window. */
    public final Window getCurrent() {
        // Only the top screen is checked: it is returned when it is another window above this one,
        // and a popup on top gives null. If this window is not on the stack, indexOf gives -1 and
        // any other window on top is returned.
        Event top = navigator.topScreen();
        return top != this && top instanceof Window && navigator.indexOf(top) > navigator.indexOf(this)
                ? (Window) top : null;
    }

    /** The screen below this window. */
    public final Event getPrevious() {
        int i = navigator.indexOf(this);
        // The bottom screen, or a window that is not on the stack, gives null.
        return i > 0 ? navigator.at(i - 1) : null;
    }

    /** Takes off what is above this window, or closes the window itself. */
    public void close() {
        // With something above this window, only the top screen is popped, one per call, and the
        // window stays. When the window is itself on top it is removed; when it is not on the
        // stack nothing happens.
        int i = navigator.indexOf(this);
        if (i >= 0 && navigator.topScreen() != this) {
            navigator.pop();
        } else if (i >= 0) {
            navigator.remove(this);
        }
    }

    /** Takes off every popup above this window. */
    public final void closePopups() {
        // Pops until this window is on top; a window that is not on the stack pops nothing.
        while (navigator.indexOf(this) >= 0 && navigator.topScreen() != this) {
            navigator.pop();
        }
    }

    public final void closeMenu() { closePopups(); }

    public final void closeDialog() { closePopups(); }

    public final void closePopup() { closePopups(); }

    public final void dismissPopup() { closePopups(); }

    /** Closes this window and what is above it. */
    public final void goBack() {
        // Popups are popped first, so the remove that follows takes the window off with nothing of
        // it left above.
        closePopups();
        navigator.remove(this);
    }

    public final void back() { goBack(); }

    public final void quit() { close(); }

    public final void showBusy() {
        App.canvas.setBusy(true);
    }

    // ---- keys and commands

    public final void setCommand(int key, CommandEvent command) {
        // The command's parent becomes this window.
        command.parent = this;
        commands.put(new Integer(key), command);
    }

    public final void setKeyCommand(int key, CommandEvent command) { setCommand(key, command); }

    public final void bindKey(int key, CommandEvent command) { setCommand(key, command); }

    public final void setSoftKey(int key, CommandEvent command) { setCommand(key, command); }

    public final void addCommand(int key, CommandEvent command) { setCommand(key, command); }

    /**
     * Hashtable matches keys by Integer equality, so a freshly boxed key finds the stored entry.
     */
    public final void removeCommand(int key) { commands.remove(new Integer(key)); }

    final CommandEvent command(int key) { return (CommandEvent) commands.get(new Integer(key)); }

    /**
     * Maps a raw key code to a Canvas game action through Display2; the four aliases below do the
     * same.
     */
    public final int toGameAction(int keyCode) { return Display2.gameActionOf(keyCode); }

    public final int getAction(int keyCode) { return toGameAction(keyCode); }

    public final int gameAction(int keyCode) { return toGameAction(keyCode); }

    public final int mapKey(int keyCode) { return toGameAction(keyCode); }

    public final int getKeyAction(int keyCode) { return toGameAction(keyCode); }

    /**
     * A key event for this window while it is on top of the screen stack: the
     * soft-key commands and the focused element first (the release of a key
     * they took goes no further), then the window's own key hooks.
     */
    public void dispatchKey(long key) {
        // The event is split into a type and a code. Type 1 is handled as the release of a key,
        // and type 0 as a press.
        int type = keyType(key);
        int code = keyCode(key);
        // The release of a key that a command or the focused element consumed is dropped, and
        // takenKey is reset so the next release of that key passes.
        if (type == 1 && code == takenKey) {
            takenKey = 0;
            return;
        }
        // Commands fire only on a press, after the onKeyDown hook; if the hook changed the stack
        // so that this window is no longer on top, the press goes no further.
        if (type == 0) {
            onKeyDown(key);
            if (navigator.top() != this) {
                return;
            }
            CommandEvent c = command(code);
            if (c != null) {
                // Set before fire, so the matching release is dropped instead of reaching the
                // focused element or the hooks.
                takenKey = code;
                c.fire();
                return;
            }
        }
        // The focused element sees events of every type, with the game action attached; if it
        // consumes one, its next release is dropped too.
        if (focused != null && focused.handleKey(key, toGameAction(code))) {
            takenKey = code;
            return;
        }
        // Otherwise the hooks run in a fixed order: handleKey for every event, onKey for all but
        // releases, and onTick for every event.
        handleKey(key);
        if (type != 1) {
            onKey(key);
        }
        onTick(key);
    }

    /**
     * dispatchKey calls only the one-argument handleKey; this overload is called from nowhere in
     * this class.
     */
    protected boolean handleKey(long key, int gameAction) {
        return false;
    }

    protected void handleKey(long key) {
    }

    protected void onKeyDown(long key) {
    }

    protected void onKey(long key) {
        // The default onKey moves the focus; an override that does not call onKeyAction loses UP
        // and DOWN focus movement.
        onKeyAction(key);
    }

    /** UP and DOWN move the focus, or scroll when nothing more is focusable. */
    protected void onKeyAction(long key) {
        if (keyType(key) == 1) {
            return;
        }
        int action = toGameAction(keyCode(key));
        // Scrolls by one line height when the focus is already at the first or last element, or
        // nothing is focusable.
        if (action == Canvas.UP && !moveFocus(-1)) {
            scrollUp(Fonts.lineHeight);
        } else if (action == Canvas.DOWN && !moveFocus(1)) {
            scrollDown(Fonts.lineHeight);
        }
    }

    protected void onTick(long key) {
    }

    protected void onTimer(long time) {
    }

    // ---- events and the list owner's callbacks (a window overrides the names it uses)

    public void handleEvent(Event event) {
    }

    /**
     * getItems and lookup both end in getChoices, which gives null unless a window overrides it,
     * so a window may override any link of the chain.
     */
    public Object[] getItems(Object tag) { return getChoices(tag); }

    public Object[] getChoices(Object tag) { return null; }

    public Object[] lookup(Object tag) { return getItems(tag); }

    /** A stat cell's text: a field of the shown player. */
    public String getPlayerField(Object player, int field) { return ""; }

    /**
     * getLabel and getItemText end in getItemLabel, which gives "" for null and toString
     * otherwise. Icons end in getItemImage, which gives null, and colours end in getColor, which
     * gives white (0xffffff).
     */
    public String getLabel(Object item) { return getItemText(item); }

    public String getItemText(Object item) { return getItemLabel(item); }

    public String getItemLabel(Object item) { return item == null ? "" : item.toString(); }

    public Image getIcon(Object item) { return getItemIcon(item); }

    public Image getItemIcon(Object item) { return getItemImage(item); }

    public Image getItemImage(Object item) { return null; }

    public int getItemColor(Object item) { return getColor(item); }

    public int getColor(Object item) { return 0xffffff; }

    public boolean paintItem(Graphics g, Object item, int x, int y, int width, int height, boolean selected) {
        return false;
    }

    /** A list's selection moved: handed on under every name a window may use. */
    public void onSelectionChanged(ListBase list, Vector path) {
        // The list must also be a SelectionEvent for these casts. A SelectableList or a ScrollList
        // also gets the callback under its own name.
        onSelectionChanged((SelectionEvent) list, path);
        onSelect((SelectionEvent) list, path);
        if (list instanceof SelectableList) {
            onItemSelected((SelectableList) list, path);
        }
        if (list instanceof ScrollList) {
            onSelection((ScrollList) list, path);
        }
    }

    public void onSelectionChanged(SelectionEvent list, Vector path) {
    }

    /** LEFT or RIGHT on a paged list. */
    public void onPageTurn(boolean forward) {
    }

    public void onSelect(SelectionEvent list, Vector path) {
    }

    public void onItemSelected(SelectableList list, Vector path) {
    }

    public void onSelection(ScrollList list, Vector path) {
    }

    // ---- painting

    protected void paint(Graphics g, ViewContext context) {
        // A paint through the view context is redirected to the viewport paint, with this window
        // as the viewport.
        paint(g, (Viewport) this);
    }

    protected void paint(Graphics g, Viewport viewport) {
        // Paints in order: background and border, title bar, page info, children, the tooltip
        // chart on top of them, and then the two soft-key labels.
        int w = getWidth();
        int h = getHeight();
        g.setColor(0x1c1410);
        g.fillRect(0, 0, w, h);
        g.setColor(0x8d6e4a);
        g.drawRect(0, 0, w - 1, h - 1);
        Font f = Fonts.defaultFont;
        g.setFont(f);
        // The title bar is drawn only when there is a title and the window is taller than
        // contentTop.
        if (title != null && h > contentTop) {
            g.setColor(0x3a2a1c);
            g.fillRect(1, 1, w - 2, contentTop - 4);
            g.setColor(0xffd700);
            // Centres the text vertically in a bar contentTop - 4 high: with contentTop 26 and a
            // 14-pixel font, y = (22 - 14) / 2 + 1 = 5.
            g.drawString(title, w / 2, (contentTop - 4 - f.getHeight()) / 2 + 1, Graphics.TOP | Graphics.HCENTER);
        }
        if (pageInfo != null) {
            g.setColor(0xffffff);
            g.drawString(pageInfo, w - 4, (contentTop - 4 - f.getHeight()) / 2 + 1, Graphics.TOP | Graphics.RIGHT);
        }
        paintChildren(g, this);
        infoBar.paint(g, this);
        // The texts of the commands bound to keys -6 and -7 are drawn at the bottom left and
        // bottom right, 4 pixels in from each side.
        paintSoftKey(g, -6, 4, Graphics.LEFT);
        paintSoftKey(g, -7, w - 4, Graphics.RIGHT);
    }

    private void paintSoftKey(Graphics g, int key, int x, int anchor) {
        CommandEvent c = command(key);
        // A missing command, or one with empty text, draws nothing.
        if (c != null && c.getText().length() > 0) {
            g.setColor(0xd9c8b7);
            g.drawString(c.getText(), x, getHeight() - 2, Graphics.BOTTOM | anchor);
        }
    }
}
