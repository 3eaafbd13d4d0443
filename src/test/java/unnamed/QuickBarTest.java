/*
 * Checks the number-key shortcuts of the game screen against the test server. Key 0 turns the
 * shortcut page, 1 cycles the target through the party, 4 targets an enemy and 7 picks up nearby
 * items. Key 8 opens the battlefield list, where one field is refused by level and the current
 * battle is left. alert is also used by WindowsTest to wait for a message and dismiss it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The quick-action bar's party, pick-up and battlefield actions. */
public class QuickBarTest extends GameHarness {
    static String target() { return App.getInstance().getTargetSelector().getTarget().getName(); }

    /** Waits for the message and closes it. */
    static void alert(final String text) {
        // Matches by prefix, so callers may pass only the fixed start of a message whose tail
        // varies.
        waitFor(text, new Condition() {
            public boolean ok() { return top() instanceof Alert2 && ((Alert2) top()).getText().startsWith(text); }
        });
        press(FIRE);
    }

    @Test
    public void targetsThePartyPicksUpAndLeavesTheBattle() {
        enterGame(0);
        final Player me = App.getInstance().getPlayer();
        // All seven entities must have arrived before any key is pressed, because the pickup is
        // later checked by the count falling from 7 to 5.
        waitFor("the world around", new Condition() {
            public boolean ok() { return me.getParty() != null && me.isInBattle() && App.getInstance().getEntities().size() == 7; }
        });
        press('0');
        press('1');
        assertEquals("Ветер", target());
        press('1');
        assertEquals("Мирон", target());
        assertEquals(240, me.getPathfinder().y);
        press('1');
        assertEquals("Ветер", target());
        press('4');
        assertEquals("Волк", target());
        // Turns back to page 0 whatever page the earlier presses left, so keys 7 and 8 act from
        // the first page.
        while (Shortcuts.instance.getPage() != 0) {
            press('0');
        }
        press('7');
        alert("Подобрано предметов: 2");
        assertEquals(7, me.getInventory().entries[0].count);
        assertEquals(5, App.getInstance().getEntities().size());
        press('7');
        alert("Рядом нечего подобрать");
        press('8');
        waitFor("the battlefields", new Condition() {
            // A non-empty third row shows the list has been filled from the server, not just
            // opened.
            public boolean ok() { return window() instanceof BattleWindow && ((ListBase) window().getFocused()).getChoice(2).length() > 0; }
        });
        final ListBase list = (ListBase) window().getFocused();
        assertEquals("Долина крови(Бой)", list.getChoice(0));
        assertEquals(0xFF0000, window().getItemColor(list.getSelectedItem()));
        assertEquals("Старый форт(Уровень Бойцов),с 1 Уровня, бойцов 0, в очереди 1", list.getChoice(1));
        // Two DOWNs select the third field, where joining is refused by level; two UPs then return
        // to the first field to leave the battle.
        press(DOWN);
        press(DOWN);
        press(FIRE);
        choose("Вступить");
        alert("Доступно с 20 Уровня");
        press(UP);
        press(UP);
        press(FIRE);
        choose("Выйти из боя");
        waitFor("leaving", new Condition() {
            public boolean ok() { return !me.isInBattle() && list.getChoice(0).startsWith("Долина крови(Уровень"); }
        });
        press(SOFT_RIGHT);
        press('8');
        alert("Вы не на поле боя");
        // Outside a battle, key 8 only shows the message, and once it is closed nothing is left on
        // top.
        assertEquals(null, top());
    }
}
