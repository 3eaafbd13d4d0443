package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/** The local player's friends (App's contacts), each opening the player's context menu. */
public class FriendsScreen extends RecommendedScreen {
    public FriendsScreen(Display2 display, Player player) {
        super("Список друзей", display, player);
    }

    Player[] players() {
        Hashtable t = App.getInstance().getContacts().entries;
        Player[] a = new Player[t.size()];
        int i = 0;
        for (Enumeration e = t.elements(); e.hasMoreElements() && i < a.length;) {
            a[i++] = (Player) e.nextElement();
        }
        return a;
    }
}
