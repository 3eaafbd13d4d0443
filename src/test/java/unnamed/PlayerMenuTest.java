package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import server.World;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayerMenuTest extends GameHarness {
    /** Opens the player's menu from the list of the main menu's entry. */
    static void open(String entry, final String name) {
        menu(new String[]{"Соц отношония", entry});
        waitFor(name + " listed", new Condition() {
            public boolean ok() { return index(name) >= 0; }
        });
        for (int i = index(name); i > 0; i--) {
            press(DOWN);
        }
        press(FIRE);
    }

    static int index(String name) {
        Object[] a = window().getItems(null);
        for (int i = 0; a != null && i < a.length; i++) {
            if (((Player) a[i]).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    static String flags() {
        ChoiceEvent menu = ((PlayerContextMenu) top()).getMenu();
        String s = menu.getSelectedIndex() + ":";
        for (boolean b : menu.getEnabledFlags()) {
            s += b ? 1 : 0;
        }
        return s;
    }

    @Test
    public void aAddsAFriendAndInvitesHimToTheParty() {
        enterGame(1);
        open("Рекомендуемые", "Ёж");
        choose("Добавить в друзья");
        open("Список друзей", "Ёж");
        choose("Пати-группа");
        final Player me = App.getInstance().getPlayer();
        waitFor("the party", new Condition() {
            public boolean ok() { return me.getParty() != null && me.getParty().contains(2004); }
        });
        World w = server.getWorld();
        World.Hero fox = w.heroes.get(1002L), hedgehog = w.heroes.get(2004L);
        assertTrue(w.social.list(fox, 0).contains(hedgehog));
        assertTrue(fox.party != null && fox.party == hedgehog.party);
    }

    @Test
    public void bEnablesTheEntriesByClanContactsAndParty() {
        open("Рекомендуемые", "Странник");
        assertEquals("0:10110000100", flags());
        open("Список друзей", "Ёж");
        assertEquals("0:11111101111", flags());
    }
}
