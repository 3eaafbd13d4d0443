/*
 * Shows the name, durability and repair cost of the item whose id is in the static itemId, read
 * once when the window is built. OK checks the local player's gold against the cost. When the gold
 * is short it shows an alert and keeps the window open; otherwise it sends the repair request. OK
 * and back then close the window.
 */
package unnamed;

/** The repair of an item (itemId, set by the knapsack): its cost; OK sends the repair. */
public class RepairWindow extends Window {
    /** The goods id of the item to repair. */
    public static long itemId;
    private final Display2 display;
    private final int cost;

    public RepairWindow(Display2 display) {
        super(0, 0, 0, 0);
        setTitle("Ремонт");
        this.display = display;
        Goods goods = GoodsRegistry.instance.find(itemId);
        // Only Equipment has a repair cost; other goods, or an id the registry does not know, cost
        // 0.
        cost = goods instanceof Equipment ? ((Equipment) goods).repairCost : 0;
        String[] lines = {goods == null ? "Предмет " + itemId : goods.getName(),
            "Прочность: " + (goods instanceof Equipment ? ((Equipment) goods).getDurability() : 0),
            "Стоимость ремонта: " + cost + " золота"};
        for (int i = 0; i < lines.length; i++) {
            Label label = new Label(lines[i]);
            label.setX(8);
            label.setY(contentTop + i * Fonts.rowHeight);
            add(label);
        }
        setCommand(-6, new CommandEvent("ОК", this, 1));
        setCommand(-7, new CommandEvent("Назад", this, 55));
    }

    public void handleEvent(Event e) {
        // Non-command events are ignored, so the window stays open.
        if (!(e instanceof CommandEvent)) {
            return;
        }
        if (((CommandEvent) e).getCommandId() == 1) {
            if (App.getInstance().getPlayer().getGold() < cost) {
                show(new Alert2("Недостаточно золота", true));
                // Returning before goBack keeps the repair window open while the alert shows.
                return;
            }
            display.send(Actions.repair(itemId), false);
        }
        goBack();
    }
}
