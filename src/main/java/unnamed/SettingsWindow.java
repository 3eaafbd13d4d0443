package unnamed;

/**
 * The knapsack's socket window (Вставка): the item of inventory cell
 * slotIndex and its sockets (sockets: the goods id of each socket's stone,
 * 0 empty, filled by the reply to Actions.requestSocket).
 */
public class SettingsWindow extends Window {
    /** The sockets of the item asked for: goods id of the stone in each, 0 empty. */
    public static long[] sockets = new long[0];
    /** The item's inventory cell, -1 not from the inventory. */
    public int slotIndex = -1;
    private final Label header;

    public SettingsWindow(Display2 canvas, String title, Display2 controller) {
        super(title);
        header = new Label(this, getContentWidth(), Fonts.bold);
        header.setX(8);
        header.setY(contentTop);
        add(header);
        int y = contentTop + header.getHeight() + 2;
        ListMenu list = new ListMenu(8, y, getContentWidth(), getContentHeight() - y + contentTop, this);
        list.emptyText = "Нет гнёзд";
        add(list);
        setCommand(-7, new CommandEvent("Назад", this, 55));
        bindList(list);
    }

    public Object[] getItems(Object tag) {
        String[] a = new String[sockets.length];
        for (int i = 0; i < a.length; i++) {
            Goods g = GoodsRegistry.instance.find(sockets[i]);
            a[i] = "Гнездо " + (i + 1) + ": " + (sockets[i] == 0 ? "Пусто" : g != null ? g.getName() : "Камень " + sockets[i]);
        }
        return a;
    }

    public String getLabel(Object item) {
        if (item != header) {
            return super.getLabel(item);
        }
        Entry[] cells = App.getInstance().getPlayer().getInventory().getEntries();
        Goods g = slotIndex >= 0 && slotIndex < cells.length && cells[slotIndex] != null
            ? GoodsRegistry.instance.find(cells[slotIndex].id) : null;
        return g != null ? g.getName() : "Предмет";
    }

    public void handleEvent(Event e) {
        if (e instanceof CommandEvent && ((CommandEvent) e).getCommandId() == 55) {
            goBack();
        }
    }
}
