package unnamed;

import static org.junit.Assert.assertEquals;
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
    public void bRequestWithoutReplyTimesOut() {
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
            server.getWorld().held = false;
        }
    }
}
