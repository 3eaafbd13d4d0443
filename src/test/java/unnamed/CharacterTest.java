/*
 * Walks the own character window by key presses, polling for each server answer: stat fields, the
 * honour row, the pet tab, wearing and removing a title, the title's info in the tooltip chart and
 * an achievement's details. It then opens another player's info window from the social menu and
 * checks its name, level and menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The own character's window: stats, prestige, buffs, pet, titles (wear/remove), achievements. */
public class CharacterTest extends GameHarness {
    static ListBase list() { return (ListBase) window().getFocused(); }

    /**
     * Steps the selection one row at a time toward the row, then opens the row's menu with FIRE
     * and chooses the entry.
     */
    static void pick(int row, String entry) {
        while (list().getSelectedIndex() != row) {
            press(list().getSelectedIndex() < row ? DOWN : UP);
        }
        press(FIRE);
        choose(entry);
    }

    static void waitRow(final int row, final String text) {
        waitFor("row " + text, new Condition() {
            public boolean ok() { return text.equals(list().getChoice(row)); }
        });
    }

    @Test
    public void showsTheCharacterAndWearsATitle() {
        enterGame(0);
        menu(new String[]{"Персонаж"});
        final PlayerInfoWindow w = (PlayerInfoWindow) window();
        waitFor("the character's data", new Condition() {
            public boolean ok() { return GameState.getInstance().titles != null && w.player.getPower() == 60; }
        });
        // getPlayerField numbers 1, 12 and 24 give the class, name and level line, the strength
        // line and the spouse line.
        assertEquals("Маг Пайн 12 Уровень", w.getPlayerField(w.player, 1));
        assertEquals("Сила: 60", w.getPlayerField(w.player, 12));
        assertEquals("Супруг: Лиса", w.getPlayerField(w.player, 24));
        press(RIGHT);
        press(DOWN);
        assertEquals("Честь  800  Топ", list().getChoice(1));
        press(UP);
        press(RIGHT);
        press(RIGHT);
        assertEquals("Огненный дракончик", PetCatalog.instance.get(w.player.getPet(801).getTemplateId()).getName());
        assertEquals(true, w.getItem(3) instanceof Panel);
        press(SOFT_LEFT);
        // SOFT_LEFT on the pet tab releases the pet; QuickBarTest's helper waits for the message
        // and dismisses it.
        QuickBarTest.alert("Огненный дракончик выпущен");
        press(RIGHT);
        press(DOWN);
        press(FIRE);
        assertEquals("Волкобой", list().getChoice(1));
        pick(1, "Оборудование");
        // A worn title shows its state in brackets after the name in the row text.
        waitRow(1, "Волкобой(Оборудование)");
        pick(2, "Выгружать: ");
        // Removing a title that is not worn gives an alert and changes nothing.
        QuickBarTest.alert("Титул не надет");
        pick(2, "Открыть");
        waitFor("the title's info", new Condition() {
            // The info panel shows the title's name and its text on two lines.
            public boolean ok() { return Chart.describe(w.getInfoPanel().target).equals("Защитник\nОтстоял караван"); }
        });
        press(SOFT_RIGHT);
        pick(1, "Выгружать: ");
        waitRow(1, "Волкобой");
        press(UP);
        press(UP);
        press(RIGHT);
        press(DOWN);
        waitRow(0, "Охота");
        pick(0, "Открыть");
        waitRow(1, "Пауки");
        pick(1, "Открыть");
        waitFor("the achievement", new Condition() {
            public boolean ok() { return GameState.getInstance().achievementDetails.get(new Integer(102)) != null; }
        });
        assertEquals("Паучий бич", ((AchievementDetail) GameState.getInstance().achievementDetails.get(new Integer(102))).getTitle());
        menu(new String[]{"Соц отношония", "Рекомендуемые"});
        waitFor("the players", new Condition() {
            public boolean ok() { return list().getChoice(0).length() > 0; }
        });
        final String name = list().getChoice(0);
        press(FIRE);
        choose("Инфо");
        final Player other = ((PlayerInfoWindow) window()).player;
        waitFor("the other player", new Condition() {
            // The list row reads "name [level]", which must match the other player's loaded data.
            public boolean ok() { return name.equals(other.getName() + " [" + other.getLevel() + "]"); }
        });
        assertEquals(other.getName(), ((PlayerInfoWindow) window()).getPlayerField(other, 0));
        assertEquals("Оборудование", ((PlayerInfoWindow) window()).menu.getItem(1));
    }
}
