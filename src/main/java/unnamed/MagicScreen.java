/*
 * Lists the player's spell ids by name in a ListMenu. The apply command, or any event that is not
 * a command, sends a cast request for the selected spell and leaves the screen; the back commands
 * just leave.
 */
package unnamed;

/** The player's spells (names from the goods registry); FIRE on a spell casts it. */
public class MagicScreen extends Window {
    private final int[] spellIds;
    private final ListMenu list;

    public MagicScreen(int mode, Player player, int[] spellIds) {
        super("Магия");
        // A null array becomes empty, so getItems and handleEvent can index spellIds without null
        // checks.
        this.spellIds = spellIds == null ? new int[0] : spellIds;
        list = new ListMenu(8, contentTop, getContentWidth(), getContentHeight(), this);
        list.emptyText = "Нет магии";
        add(list);
        setCommand(-6, new CommandEvent("Применить", this, 1));
        setCommand(-7, new CommandEvent("Назад", this, 55));
        bindList(list);
    }

    public Object[] getItems(Object tag) {
        Object[] a = new Object[spellIds.length];
        for (int i = 0; i < a.length; i++) {
            Goods g = GoodsRegistry.instance.find(spellIds[i]);
            // Id 0 is an empty slot. An id the registry does not know falls back to its number, so
            // 42 shows "Магия 42".
            a[i] = spellIds[i] == 0 ? "Пусто" : g != null ? g.getName() : "Магия " + spellIds[i];
        }
        return a;
    }

    public void handleEvent(Event e) {
        // An event that is not a command counts as id 1, so firing on the list casts just like the
        // left soft key.
        int id = e instanceof CommandEvent ? ((CommandEvent) e).getCommandId() : 1;
        if (id == 55 || id == 59) {
            goBack();
        } else if (id == 1 && spellIds.length > 0 && spellIds[list.getSelectedIndex()] != 0) {
            App.canvas.send(Actions.castSpell(spellIds[list.getSelectedIndex()]), false);
            goBack();
        }
    }
}
