/*
 * Shows the eight shortcut slots of the bar's current page as a list whose items are fixed Integer
 * offsets 0 to 7. Each label and the chosen slot index add the page times eight to the offset, so
 * turning the page changes what the same items show. Choosing a row opens a knapsack window that
 * keeps a link back to this window.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * The shortcuts window (Ярлыки): the eight slots of the bar's current page,
 * LEFT/RIGHT turn the page; choosing a slot opens the knapsack to put an item
 * there (the knapsack calls getSlotIndex() and refresh()).
 */
public class SlotSelector extends Window {
    /**
     * Offsets within a page, shared by every instance; the page is read from Shortcuts each time a
     * label is built.
     */
    private static final Object[] SLOTS = {new Integer(0), new Integer(1), new Integer(2), new Integer(3),
        new Integer(4), new Integer(5), new Integer(6), new Integer(7)};
    private final Display2 display;
    private final ListMenu list;

    public SlotSelector(Display2 display) {
        super("Ярлыки");
        this.display = display;
        list = new ListMenu(8, contentTop, getContentWidth(), getContentHeight(), this);
        add(list);
        setCommand(-7, new CommandEvent("Назад", this, 55));
        bindList(list);
        turn(0);
    }

    /** The chosen slot's index in Shortcuts' slots. */
    public int getSlotIndex() {
        // Shifting the page left by three multiplies it by eight: page 2 with row 3 selected gives
        // slot 19.
        return (Shortcuts.instance.getPage() << 3) + list.getSelectedIndex();
    }

    /**
     * The page lives in Shortcuts, and the header shows it one-based, so page 0 reads as 1/PAGES.
     */
    private void turn(int step) {
        Shortcuts.instance.setPage(Shortcuts.instance.getPage() + step);
        setPageInfo((Shortcuts.instance.getPage() + 1) + "/" + Shortcuts.PAGES);
    }

    public Object[] getItems(Object tag) { return SLOTS; }

    public String getLabel(Object item) {
        int i = ((Integer) item).intValue();
        Shortcut s = Shortcuts.instance.getSlots()[(Shortcuts.instance.getPage() << 3) + i];
        Goods g = s == null ? null : GoodsRegistry.instance.find(s.goodsId);
        String name = s == null ? "Пусто" : g != null ? g.getName() : s.actionId >= 0
            ? new MenuAction(s.actionId).toString() : "Предмет " + s.goodsId;
        return (i + 1) + ": " + name;
    }

    protected void handleKey(long key) {
        int action = toGameAction(keyCode(key));
        // Keys of type 1 are ignored; any other LEFT or RIGHT turns one page.
        if (keyType(key) != 1 && (action == Canvas.LEFT || action == Canvas.RIGHT)) {
            turn(action == Canvas.LEFT ? -1 : 1);
        }
    }

    public void handleEvent(Event e) {
        if (e instanceof ListBase) {
            KnapsackWindow knapsack = new KnapsackWindow(App.getInstance().getPlayer(), "Ярлыки", 1, display);
            knapsack.selector = this;
            show(knapsack);
        } else if (e instanceof CommandEvent && ((CommandEvent) e).getCommandId() == 55) {
            goBack();
        }
    }
}
