/*
 * Takes an apprentice through the mentorship window using key presses alone. It checks the
 * no-teacher text, moves to the candidate list and walks down to Мирон. It takes him through the
 * popup choice, then checks the window text, the server world's mentor map and Мирон's info
 * window.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import server.World;

public class PrenticeTest extends GameHarness {
    /**
     * Depth-first search for text: a TextLabel gives its text, a nested Panel is searched
     * recursively, any other child counts as empty, and the first non-empty result wins; a panel
     * with no text anywhere gives "".
     */
    static String info(Panel p) {
        for (int i = 0; i < p.getChildCount(); i++) {
            Event e = p.getChild(i);
            String s = e instanceof TextLabel ? ((TextLabel) e).getText() : e instanceof Panel ? info((Panel) e) : "";
            if (s.length() > 0) {
                return s;
            }
        }
        return "";
    }

    static void waitInfo(final Window w, final String start) {
        waitFor("the relation", new Condition() {
            public boolean ok() { return info(w).startsWith(start); }
        });
    }

    @Test
    public void takesAnApprenticeFromTheList() {
        enterGame(0);
        menu(new String[]{"Соц отношония", "Наставничество"});
        final Window w = waitForWindow("Наставничество");
        waitInfo(w, "Нет учителя");
        press(RIGHT);
        waitFor("the candidates", new Condition() {
            public boolean ok() { return w.getItems(null) != null && w.getItems(null).length > 1; }
        });
        press(DOWN);
        // Presses DOWN once for each entry before Мирон, starting from index 0; if no entry has
        // that name, the index runs past the array end and throws.
        for (int i = 0; !((Member) w.getItems(null)[i]).name.equals("Мирон"); i++) {
            press(DOWN);
        }
        press(SOFT_LEFT);
        choose("Взять ученика");
        // Focus must reach the ChoiceEvent so that the LEFT below acts on the choice and not on
        // the list.
        while (!(w.getFocused() instanceof ChoiceEvent)) {
            press(UP);
        }
        press(LEFT);
        waitInfo(w, "Ваш ученик: Мирон (8 ур.)");
        World world = server.getWorld();
        assertEquals("Странник", world.social.mentors.get(world.heroes.get(2003L)).name);
        press(SOFT_LEFT);
        choose("Инфо");
        waitFor("Мирон's info", new Condition() {
            public boolean ok() { return window() instanceof PlayerInfoWindow; }
        });
        assertEquals("Мирон", ((PlayerInfoWindow) window()).player.getName());
        assertEquals(8, ((PlayerInfoWindow) window()).player.getLevel());
    }
}
