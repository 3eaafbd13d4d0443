/*
 * Runs in name order within one session. The first test enters as Странник and opens and closes
 * the menu with the soft keys. The next switches to another character from the person list and
 * checks that none of the first one's party carries over and that its single spell costs mana. The
 * timeout test sorts last because it leaves a short connection timeout behind.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The start (the timeout last: after it the connection is gone). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest extends GameHarness {
    @Test
    public void aEntersTheGameAndOpensTheMenus() {
        enterGame(0);
        assertEquals("Странник", App.getInstance().getPlayer().getName());
        assertEquals(6, App.getInstance().getPlayer().getInventory().getCount());
        press(SOFT_LEFT);
        assertEquals("Меню", window().title);
        choose("Настройки");
        assertEquals("Настройки", window().title);
        press(SOFT_RIGHT);
        assertEquals("Меню", window().title);
    }

    @Test
    public void aSecondCharacterHasOnlyItsOwnPartyAndSpells() {
        final Player me = App.getInstance().getPlayer();
        menu(new String[]{"Настройки", "Список персон"});
        waitForWindow("Список персон");
        // The row reached after three DOWNs must be Алхимик, which the wait below checks by name
        // and spell count.
        press(DOWN);
        press(DOWN);
        press(DOWN);
        press(FIRE);
        waitFor("Алхимик's spells", new Condition() {
            public boolean ok() { return me.getName().equals("Алхимик") && App.getInstance().getSpellBook().length == 1; }
        });
        assertEquals(null, me.getParty());
        assertFalse(screen.statusLines().toString().contains("Пати"));
        assertFalse(server.getWorld().online.containsKey(1001L));
        menu(new String[]{"Магия"});
        assertEquals("Кислота", ((ListBase) window().getFocused()).getChoice(0));
        press(FIRE);
        waitFor("the cast", new Condition() {
            public boolean ok() { return me.getMp() == 95; }
        });
    }

    @Test
    public void bRequestWithoutReplyTimesOut() {
        // With a 300 timeout and the server holding its replies, the shop request goes unanswered
        // and the client shows its timeout alert instead of staying on the loading screen.
        App.getInstance().getConnection().setTimeout(300);
        server.getWorld().held = true;
        try {
            menu(new String[]{"Магазин", "Разное"});
            waitFor("the timeout message", new Condition() {
                public boolean ok() {
                    return top() instanceof Alert2
                        && ((Alert2) top()).getText().equals("Время ожидания соединения истекло!");
                }
            });
            assertTrue(screen.getNavigator().find("loading") == null);
        } finally {
            // Released in finally so that the hold ends even if the wait fails; the short timeout
            // stays set.
            server.getWorld().held = false;
        }
    }
}
