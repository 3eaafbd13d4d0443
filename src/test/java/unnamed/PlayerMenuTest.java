/*
 * Tests the popup menu for another player, reached from a world chat message or from the social
 * lists, while logged in as the account's second character (server hero 1002). Other players
 * connect raw as 1003 and 1001. `hear` makes such a player speak and selects his message;
 * `fromChat` picks an entry from that message's menu. `open` selects a name in a social list, and
 * `flags` encodes which popup entries are enabled. Tests run in name order, so b sees the friend
 * and party that a created.
 */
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
        // Waits until the name is listed, then presses DOWN `index` times. This assumes the
        // selection starts at row 0.
        menu(new String[]{"Соц отношония", entry});
        waitFor(name + " listed", new Condition() {
            public boolean ok() { return index(name) >= 0; }
        });
        for (int i = index(name); i > 0; i--) {
            press(DOWN);
        }
        press(FIRE);
    }

    /**
     * Casts every item of the top window's list to `Player` and returns -1 when the list is null
     * or has no such name.
     */
    static int index(String name) {
        Object[] a = window().getItems(null);
        for (int i = 0; a != null && i < a.length; i++) {
            if (((Player) a[i]).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Encodes the selected index, then one digit per entry: 1 if enabled, 0 if not. For example,
     * "0:101" means entry 0 is selected and entries 0 and 2 are enabled.
     */
    static String flags() {
        ChoiceEvent menu = ((PlayerContextMenu) top()).getMenu();
        String s = menu.getSelectedIndex() + ":";
        for (boolean b : menu.getEnabledFlags()) {
            s += b ? 1 : 0;
        }
        return s;
    }

    /** The menu of the chat's selected message, then its entry. */
    static void fromChat(String entry) {
        press(FIRE);
        choose("Взаимодействие");
        choose(entry);
    }

    /** The other player speaks in the world channel; the chat opens with his message selected. */
    static void hear(OtherPlayer other, final long id) throws Exception {
        ChatMessage hello = new ChatMessage();
        hello.setChannel(1);
        hello.setText("Кто в пати?");
        other.send(Actions.chatMessage(hello, null, null));
        menu(new String[]{"Чат"});
        press('2');
        press(DOWN);
        // Selecting the message is asynchronous, so the wait is on the selected sender's id rather
        // than on the key presses.
        waitFor("the message", new Condition() {
            public boolean ok() { return ChatManager.getInstance().getSelectedSenderId() == id; }
        });
    }

    @Test
    public void aAddsTheSenderAsAFriendAndInvitesHimToTheParty() throws Exception {
        enterGame(1);
        OtherPlayer novice = new OtherPlayer(1003);
        hear(novice, 1003);
        fromChat("Добавить в друзья");
        fromChat("Пати-группа");
        final Player me = App.getInstance().getPlayer();
        waitFor("the party", new Condition() {
            public boolean ok() { return me.getParty() != null && me.getParty().contains(1003); }
        });
        World w = server.getWorld();
        World.Hero fox = w.heroes.get(1002L), sender = w.heroes.get(1003L);
        // On the server, hero 1002's list 0 now holds the sender, and both heroes share one party
        // object.
        assertTrue(w.social.list(fox, 0).contains(sender));
        assertTrue(fox.party != null && fox.party == sender.party);
        novice.close();
    }

    @Test
    public void bEnablesTheEntriesByClanContactsAndParty() {
        open("Рекомендуемые", "Странник");
        assertEquals("0:10110100100", flags()); // another clan: "В клан"
        open("Список друзей", "Новичок");
        assertEquals("0:11111001111", flags());
    }

    @Test
    public void cShowsAnotherPlayersInfo() throws Exception {
        OtherPlayer wanderer = new OtherPlayer(1001);
        wanderer.send(Actions.itemAction((byte) 1, (short) 2, (byte) 0));
        hear(wanderer, 1001);
        fromChat("Инфо");
        final PlayerInfoWindow w = (PlayerInfoWindow) waitForWindow("Инфа перса");
        // The other player's stats arrive some time after the window opens, so the fields are read
        // only once power reads 60.
        waitFor("his stats", new Condition() {
            public boolean ok() { return w.player.getPower() == 60; }
        });
        assertEquals("Маг Пайн 12 Уровень", w.getPlayerField(w.player, 1));
        assertEquals("Жизнь: 320/320", w.getPlayerField(w.player, 3));
        // Each RIGHT turns to the next page of the window: gear, then a list, then the pet. What
        // `getItem` returns changes with the page.
        press(RIGHT);
        assertEquals("Железный меч", ((ItemSlot) w.getItem(5)).getItem().getName());
        press(RIGHT);
        assertEquals("Щит", ((ListBase) w.getItem(3)).getChoice(1));
        press(RIGHT);
        assertEquals("Огненный дракончик", PetCatalog.instance.get(w.player.getPet(801).getTemplateId()).getName());
        assertTrue(w.getItem(3) instanceof Panel);
        wanderer.close();
    }
}
