/*
 * Tests the clan screens: the member list with ranks, which entries the member popup offers,
 * leaving, creating a clan, turning member pages and removing members. `rows` and `firstRow` poll
 * the clan window's `ListModel`, and `memberMenu` reads the popup that FIRE opens. Tests run in
 * name order on one session, each continuing from the state the previous one left. Test b expects
 * Ветер as head because test a handed over the head rank, and test d pages through the heroes that
 * test c added to the server.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import server.World;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ClanTest extends GameHarness {
    /** Waits for the clan window's rows to read "name rank" ... */
    static void rows(final String expected) {
        // Joins each row's first two columns as "name rank", with ", " between rows. For example,
        // rows {Странник, Глава} and {Ветер, Рекрут} give "Странник Глава, Ветер Рекрут". With no
        // clan window the string is empty. The check also requires the clan window to be on top,
        // so an open popup keeps it waiting.
        waitFor("the members " + expected, new Condition() {
            public boolean ok() {
                Window w = screen.getNavigator().find(ClanWindow.class);
                Object[] rows = w == null ? new Object[0] : ((ListModel) w.getItem(0)).items();
                String s = "";
                for (int i = 0; i < rows.length; i++) {
                    s += (i > 0 ? ", " : "") + ((String[]) rows[i])[0] + " " + ((String[]) rows[i])[1];
                }
                return s.equals(expected) && top() == w;
            }
        });
    }

    /**
     * Presses FIRE on the selected row and casts the top of the stack at once, without waiting, to
     * read the popup's entries.
     */
    static List<String> memberMenu() {
        press(FIRE);
        return Arrays.asList(((ChoiceEvent) top()).getItems());
    }

    @Test
    public void aRanksAndTheMemberMenu() {
        enterGame(0);
        menu(new String[]{"Клан склад"});
        waitForWindow("Клан склад");
        assertEquals("Малое зелье лечения x10", ((ChoiceEvent) window().getFocused()).getItems()[0]);
        menu(new String[]{"Соц отношония", "Клан"});
        rows("Странник Глава, Ветер Рекрут");
        // On the player's own row as head, the menu has mail, announcement and leave, but not the
        // entries that act on another member.
        List<String> own = memberMenu();
        assertTrue(own.containsAll(Arrays.asList("Массовая почта", "Объявление,Внимание!", "Из клана")));
        assertFalse(own.contains("Удаление") || own.contains("Назначен") || own.contains("Переключатель кляпа"));
        choose("Клан подробно");
        waitForWindow("Клан подробно");
        press(SOFT_RIGHT);
        // Closes the detail window and moves to the second row, Ветер, whose menu adds remove,
        // mute and appoint.
        press(DOWN);
        assertTrue(memberMenu().containsAll(Arrays.asList("Удаление", "Переключатель кляпа", "Назначен")));
        choose("Переключатель кляпа");
        choose("Кляп");
        QuickBarTest.alert("Ветер: запрещено писать в клан");
        press(DOWN);
        memberMenu();
        choose("Назначен");
        // The rank choice lists `ClanWindow.rankNames` in the same order.
        assertEquals(Arrays.asList(ClanWindow.rankNames), Arrays.asList(((ChoiceEvent) top()).getItems()));
        choose("Офицер");
        rows("Странник Глава, Ветер Офицер");
        press(DOWN);
        memberMenu();
        choose("Назначен");
        choose("Глава");
        // Handing over the head rank demotes the player to Маршал, and the list now starts with
        // the new head. The next line checks that the player's own rank number is now 1.
        rows("Ветер Глава, Странник Маршал");
        assertEquals(1, App.getInstance().getPlayer().getClanRank());
        // As a non-head the player keeps mass mail but loses remove, appoint and announce.
        List<String> head = memberMenu();
        assertTrue(head.contains("Массовая почта"));
        assertFalse(head.contains("Удаление") || head.contains("Назначен") || head.contains("Объявление,Внимание!"));
    }

    /**
     * Types the name into the focused text input, submits it with SOFT_LEFT, waits for an alert
     * with exactly `message`, then dismisses it with FIRE.
     */
    static void create(String name, final String message) {
        ((TextInputScreen) window().getFocused()).setText(name);
        press(SOFT_LEFT);
        waitFor(message, new Condition() {
            public boolean ok() { return top() instanceof Alert2 && ((Alert2) top()).getText().equals(message); }
        });
        press(FIRE);
    }

    @Test
    public void bLeaveAndCreateAClan() {
        screen.getNavigator().closeAll();
        menu(new String[]{"Соц отношония", "Клан"});
        rows("Ветер Глава, Странник Маршал");
        press(DOWN);
        memberMenu();
        choose("Из клана");
        // Leaving asks for confirmation first; SOFT_LEFT below accepts it.
        assertEquals("Вы уверены хотите выйти из клана?", ((Alert2) top()).getText());
        press(SOFT_LEFT);
        waitFor("no clan", new Condition() {
            public boolean ok() { return App.getInstance().getPlayer().getClanName().equals(""); }
        });
        menu(new String[]{"Соц отношония", "Создать клан"});
        create("", "Введите название клана!");
        // The lowercase "тени" is refused with "Тени", so the test expects the taken-name check to
        // ignore case.
        create("тени", "Клан Тени уже есть!");
        create("Лисы", "Клан Лисы создан!");
        assertEquals("Лисы", App.getInstance().getPlayer().getClanName());
        menu(new String[]{"Соц отношония", "Клан"});
        rows("Странник Глава");
        // SOFT_RIGHT on the clan window goes back to the social menu.
        press(SOFT_RIGHT);
        assertEquals("Соц отношония", window().title);
    }

    /**
     * Pages are told apart by the first row's name: the first page starts with Странник and later
     * pages with the added Лис heroes. The wait passes only while a `ClanWindow` is on top.
     */
    static void firstRow(final String prefix) {
        waitFor("a page starting with " + prefix, new Condition() {
            public boolean ok() {
                Object[] rows = top() instanceof ClanWindow ? ((ListModel) window().getItem(0)).items() : new Object[0];
                return rows.length > 0 && ((String[]) rows[0])[0].startsWith(prefix);
            }
        });
    }

    @Test
    public void cRightAndLeftTurnTheMemberPages() {
        // The heroes are added while holding the world's monitor. There are 30 of them, ids 3010
        // to 3039, named Лис10 to Лис39, all in clan Лисы, so RIGHT has a page of Лис rows to turn
        // to.
        synchronized (server.getWorld()) {
            for (int i = 10; i < 40; i++) {
                World.Hero h = new World.Hero();
                h.id = 3000 + i;
                h.name = "Лис" + i;
                h.clan = "Лисы";
                server.getWorld().heroes.put(h.id, h);
            }
        }
        menu(new String[]{"Соц отношония", "Клан"});
        firstRow("Странник");
        press(RIGHT);
        firstRow("Лис");
        press(LEFT);
        firstRow("Странник");
    }

    @Test
    public void dRemovingTheLastOneOfTheLastPageShowsThePageBefore() throws Exception {
        // Continues from test c, which left the clan window on its first page.
        press(RIGHT);
        firstRow("Лис");
        final ListModel list = (ListModel) window().getItem(0);
        // The count is taken once, before any removal, so there is one pass per row that was on
        // that page.
        for (int n = list.items().length; n > 0; n--) {
            // The name is captured before the press, because removal changes the selected row; the
            // wait then looks for that name's absence.
            final String name = list.getSelectedRow()[0];
            press(FIRE);
            choose("Удаление");
            press(RIGHT);
            press(FIRE);
            waitFor(name + " removed", new Condition() {
                public boolean ok() {
                    Object[] rows = list.items();
                    for (int i = 0; i < rows.length; i++) {
                        if (((String[]) rows[i])[0].equals(name)) {
                            return false;
                        }
                    }
                    return true;
                }
            });
            // Clears any message left on top, so the next FIRE reaches the list.
            dismissMessages();
        }
        firstRow("Странник");
        // Once the last page is emptied, the view falls back to the page before it (here the first
        // page) with no previous or next page left.
        assertFalse(list.hasPrevious || list.hasNext);
        // The page label's text is read from `Label`'s declared field `text` through reflection.
        Field label = Label.class.getDeclaredField("text");
        label.setAccessible(true);
        assertEquals("1/1", label.get(window().getItem(1)));
    }
}
