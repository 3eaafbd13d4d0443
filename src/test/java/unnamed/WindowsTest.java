/*
 * Walks several windows in one test. It casts from the magic list and then by key 2 until mana
 * runs short, and teleports from a saved place. It then opens the regional and world maps, help
 * and the traffic message. The final mana of 10 depends on every cast before it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Magic, walking places, maps, help and traffic, from their menu entries and keys. */
public class WindowsTest extends GameHarness {
    static ListBase list() { return (ListBase) window().getFocused(); }

    static void mp(final int mp) {
        waitFor("mp " + mp, new Condition() {
            public boolean ok() { return App.getInstance().getPlayer().getMp() == mp; }
        });
    }

    @Test
    public void opensEachWindowWithTheServersData() {
        enterGame(0);
        final Player me = App.getInstance().getPlayer();
        waitFor("the spells", new Condition() {
            public boolean ok() { return App.getInstance().getSpellBook().length == 2; }
        });
        menu(new String[]{"Магия"});
        assertEquals("Огненный шар", list().getChoice(0));
        assertEquals("Лечение", list().getChoice(1));
        assertEquals("Пусто", list().getChoice(2));
        press(FIRE);
        mp(130);
        // With all windows closed, key 2 opens the magic list fresh, and there the third row is
        // empty rather than Пусто.
        screen.getNavigator().closeAll();
        press('2');
        assertEquals("Магия", window().title);
        assertEquals("", list().getChoice(2));
        press(DOWN);
        press(SOFT_LEFT);
        mp(100);
        // The drop from 130 to 100 shows the second spell costs 30. Of four more tries from 100,
        // three succeed and leave 10, and the fourth gets the shortage message.
        for (int i = 0; i < 4; i++) {
            press('2');
            press(DOWN);
            press(SOFT_LEFT);
        }
        QuickBarTest.alert("Не хватает магии");
        assertEquals(10, me.getMp());
        menu(new String[]{"Автосохран"});
        assertEquals("Телепорт", list().getChoice(0));
        press(DOWN);
        press(FIRE);
        // DOWN selected the second saved place, and the teleport is checked through the
        // pathfinder's y and map.
        assertEquals(288, me.getPathfinder().y);
        assertEquals("Долина ветров", me.getPathfinder().map);
        menu(new String[]{"Карта", "Региональная карта"});
        RegionalMapScreen map = (RegionalMapScreen) window();
        assertEquals("Долина ветров", map.map.name);
        assertEquals(200, map.player.x);
        press(SOFT_RIGHT);
        choose("Карта мира");
        assertEquals("Карта мира", window().title);
        assertEquals("Долина ветров", ((WorldMapScreen) window()).map.name);
        menu(new String[]{"Помощь"});
        assertTrue(window() instanceof HelpScreen);
        press(SOFT_RIGHT);
        assertEquals("Меню", window().title);
        menu(new String[]{"Настройки", "Трафик"});
        QuickBarTest.alert("Трафик\nОтправлено: ");
    }
}
