package unnamed;

/** The places of the current map to walk to; choosing one sets the player walking there. */
public class AutoSaveScreen extends Window {
    /** The places: names and their positions (pixels) on the current map. */
    public static String[] names = {"Телепорт", "Торговец", "Кузнец", "Склад", "Арена"};
    public static int[] xs = {160, 320, 64, 400, 480};
    public static int[] ys = {160, 96, 288, 240, 480};
    private final ListMenu list;

    public AutoSaveScreen(int mode, Display2 display) {
        super("Идти");
        list = new ListMenu(8, contentTop, getContentWidth(), getContentHeight(), this);
        add(list);
        setCommand(-6, new CommandEvent("Идти", this, 1));
        setCommand(-7, new CommandEvent("Назад", this, 55));
        bindList(list);
    }

    public Object[] getItems(Object tag) { return names; }

    public void handleEvent(Event e) {
        if (!(e instanceof CommandEvent) || ((CommandEvent) e).getCommandId() == 1) {
            int i = list.getSelectedIndex();
            Player p = App.getInstance().getPlayer();
            p.navigateTo(xs[i], ys[i], App.getInstance().getMap().name);
            p.getPathfinder().setMode(1);
        }
        goBack();
    }
}
