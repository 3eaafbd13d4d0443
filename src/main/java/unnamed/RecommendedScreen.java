package unnamed;

import java.util.Vector;

/**
 * A list of players, each opening the player's context menu: the recommended
 * players that the server sends (players, filled by the reply); FriendsScreen
 * and PartyScreen list other players the same way.
 */
public class RecommendedScreen extends Window {
    /** The recommended players, filled by the server's reply. */
    public static Player[] players = new Player[0];
    final Display2 display;
    final Player player;
    final ListMenu list;

    public RecommendedScreen(Display2 display) {
        this("Рекомендуемые", display, App.getInstance().getPlayer());
        display.send(Actions.recommendedPlayers(), false);
    }

    RecommendedScreen(String title, Display2 display, Player player) {
        super(title);
        this.display = display;
        this.player = player;
        list = new ListMenu(8, contentTop, getContentWidth(), getContentHeight(), this);
        list.emptyText = "Пусто";
        add(list);
        setCommand(-7, new CommandEvent("Назад", this, 55));
        bindList(list);
    }

    /** The players shown. */
    Player[] players() { return players; }

    public Object[] getItems(Object tag) { return players(); }

    public String getLabel(Object item) {
        Player p = (Player) item;
        return p.getName() + " [" + p.getLevel() + "]";
    }

    public void handleEvent(Event e) {
        if (e instanceof ListBase) {
            Vector v = ((ListBase) e).getSelection();
            if (!v.isEmpty()) {
                show(new PlayerContextMenu(display, (Player) v.firstElement(), player));
            }
        } else if (e instanceof CommandEvent && ((CommandEvent) e).getCommandId() == 55) {
            goBack();
        }
    }
}
