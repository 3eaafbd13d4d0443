package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * The item list of the knapsack and the shop: a row per goods of the
 * MenuItems (name, count; red when the owner says so). FIRE opens a popup of
 * the actions that fit the goods; the chosen one goes to the owner.
 */
public class ContextMenu extends ListBase implements GameContext {
    public boolean inventoryMode;
    public boolean pickMode;
    public boolean showDetails = true;
    private final MenuItems menu;
    private final ActionListener2 handler;
    private final String[] plainActions;
    private final String[] equipActions;
    private final String[] useActions;

    /** articleFilters: actions of plain goods, actionsFilters: of equipment, slotFilters: of usable goods. */
    public ContextMenu(MenuItems items, String[] articleFilters, String[] actionsFilters, String[] slotFilters,
            Window owner, Player user) {
        super(0, 0, 0, 0, owner);
        menu = items;
        // The owner must implement ActionListener2; any other Window throws a ClassCastException
        // here.
        handler = (ActionListener2) owner;
        plainActions = articleFilters;
        equipActions = actionsFilters;
        useActions = slotFilters;
    }

    public ContextMenu(MenuItems items, String[] actions, Window owner) {
        // All three kinds of goods get the same action list, and no player is passed.
        this(items, actions, actions, actions, owner, null);
    }

    /** The entries with goods (in pick mode only the usable goods that go on the quick bar). */
    Object[] items() {
        Entry[] all = menu.getEntries();
        Entry[] tmp = new Entry[all.length];
        int n = 0;
        for (int i = 0; i < all.length; i++) {
            Entry e = all[i];
            // Empty slots are skipped: null entries and entries with id -1.
            if (e != null && e.id != -1L) {
                Goods g = goods(e);
                // Pick mode keeps only Gated goods that are not Equipment. Goods the registry does
                // not know (null) fail both instanceof tests and are dropped.
                if (!pickMode || g instanceof Gated && !(g instanceof Equipment)) {
                    tmp[n++] = e;
                }
            }
        }
        Object[] out = new Object[n];
        System.arraycopy(tmp, 0, out, 0, n);
        // The title is rewritten only if it already has this prefix. It shows the MenuItems' count
        // over its slot total, e.g. 12 goods in 40 slots give (12/40).
        if (inventoryMode && owner != null && owner.title != null && owner.title.startsWith("Инвентарь(")) {
            owner.setTitle("Инвентарь(" + menu.getCount() + "/" + all.length + ")");
        }
        return out;
    }

    private static Goods goods(Entry e) { return GoodsRegistry.instance.find(e.id); }

    private Entry entry() { return (Entry) getSelectedItem(); }

    String label(Object item) {
        Entry e = (Entry) item;
        Goods g = goods(e);
        // E.g. a marked entry of 3 named Potion reads "* Potion x3". Unknown goods show "#" and
        // the id, and a count of 1 adds no suffix.
        return (e.marked ? "* " : "") + (g != null ? g.getName() : "#" + e.id) + (e.count > 1 ? " x" + e.count : "");
    }

    Image icon(Object item) { return null; }

    int color(Object item) {
        Entry e = (Entry) item;
        Goods g = goods(e);
        // The owner's canUse turns the row red before rarity is looked at. Unknown goods are
        // white.
        return handler.canUse(e) ? 0xff0000 : g != null ? Clock.colorFor(g.getRarity()) : 0xffffff;
    }

    /** The slot of the selected entry in the MenuItems. */
    public int getSelectedIndex() {
        // The entry is matched by identity. The result is -1 with no selection, or when the entry
        // is no longer in the MenuItems.
        Entry e = entry();
        Entry[] all = menu.getEntries();
        for (int i = 0; e != null && i < all.length; i++) {
            if (all[i] == e) {
                return i;
            }
        }
        return -1;
    }

    public final int getVisibleRows() { return getPageSize(); }

    public final void setVisibleRows(int rows) { setHeight(header + rows * rowHeight); }

    public final boolean hasItems() {
        // Reads the MenuItems again, so the answer is current rather than as of the last paint.
        refresh();
        return items.length > 0;
    }

    /** The selected goods' details in the window's detail panel; when they are shown, the row's tooltip again. */
    public final void openSelected() {
        Window w = getScreen();
        // Mode 1 is the detail view, so a second call goes back to the short tooltip.
        if (w != null && w.getTooltip().getMode() == 1) {
            w.getTooltip().setMode(0);
            refreshTooltip();
        } else {
            showSelected();
        }
    }

    private void showSelected() {
        Entry e = entry();
        Window w = getScreen();
        if (e != null && w != null) {
            w.getTooltip().showDetails(handler.resolveItem(e));
        }
    }

    /** The short tooltip of the selected row: the owner's text or the goods' name. */
    public final void refreshTooltip() {
        Entry e = entry();
        Window w = getScreen();
        if (w == null) {
            return;
        }
        if (e == null) {
            w.getTooltip().hide();
            return;
        }
        String text = handler.getTooltip(e);
        if (text == null) {
            Goods g = goods(e);
            text = g != null ? g.getName() : null;
        }
        w.getTooltip().showText(getCell(selected), text, color(e));
    }

    void changed() {
        Window w = getScreen();
        // While details are shown and showDetails is on, the details follow the selection;
        // otherwise the short tooltip does.
        if (showDetails && w != null && w.getTooltip().getMode() == 1) {
            showSelected();
        } else {
            refreshTooltip();
        }
    }

    protected boolean handleKey(long key, int gameAction) {
        // FIRE on an entry is consumed even when no action fits, so the list never fires to its
        // listener.
        if (gameAction == Canvas.FIRE && keyType(key) == 0) {
            Entry e = entry();
            if (e == null) {
                return false;
            }
            Goods g = goods(e);
            // Equipment is tested before Gated, so goods that are both get the equipment actions.
            // Unknown goods get the plain ones.
            String[] actions = g instanceof Equipment ? equipActions : g instanceof Gated ? useActions : plainActions;
            if (actions != null && actions.length > 0) {
                getScreen().showPopup(ChoiceDialog.create(actions, 0, this, true));
            }
            return true;
        }
        return super.handleKey(key, gameAction);
    }

    /** The popup's choice: the popup closes and the owner runs the action on the selected entry. */
    public void handleEvent(Event event) {
        if (event instanceof ChoiceEvent) {
            ChoiceEvent c = (ChoiceEvent) event;
            String action = c.getItem(c.getSelectedIndex());
            // The popup closes before the slot is read. If the entry has left the MenuItems, the
            // slot is -1 and no action runs.
            getScreen().closePopups();
            int index = getSelectedIndex();
            if (index >= 0) {
                handler.handleMenuAction(menu, index, action, 0);
            }
        }
    }
}
