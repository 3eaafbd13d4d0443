/*
 * Runs in name order in one session: only the first test enters the game, and each later test
 * starts from the gold, ingots, inventory and windows the one before left. Picking, alert checks
 * and the player come from KnapsackTest. Gold is traced across the tests: 1500 less 30 for three
 * potions gives 1470, selling the ore brings it to 1510, and the refused purchases leave it there.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.KnapsackTest.expectAlert;
import static unnamed.KnapsackTest.me;
import static unnamed.KnapsackTest.pick;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The shops of the "Магазин" menu (Странник: 1500 gold, 30 ingots), and the family and salary pages. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopTest extends GameHarness {
    /**
     * Types the count straight into the active dialog and confirms it with SOFT_LEFT, skipping the
     * native Form that aBuysACountAndSells goes through.
     */
    static void buy(String name, String count) {
        pick(name);
        choose("Купить");
        ChoiceDialog.active.setText(count);
        press(SOFT_LEFT);
    }

    @Test
    public void aBuysACountAndSells() throws Exception {
        enterGame(0);
        menu(new String[]{"Магазин", "Разное"});
        waitForWindow("Разное");
        // No loading screen may remain on the navigator once the shop window is up.
        assertTrue(screen.getNavigator().find("loading") == null);
        pick("Малое зелье лечения");
        choose("Купить");
        press(FIRE);
        waitFor("the number form", new Condition() {
            public boolean ok() { return screen.getDisplay().getCurrent() instanceof Form; }
        });
        Form form = (Form) screen.getDisplay().getCurrent();
        ((TextField) form.get(0)).setString("3");
        // okCommand is private, so it is fetched by reflection from the focused TextInputScreen to
        // confirm the form as the OK key would.
        Field ok = TextInputScreen.class.getDeclaredField("okCommand");
        ok.setAccessible(true);
        ((TextInputScreen) ChoiceDialog.active.getFocused()).commandAction((Command) ok.get(ChoiceDialog.active.getFocused()), form);
        press(SOFT_LEFT);
        waitFor("the potions bought", new Condition() {
            // count(1) reaching 8 means 3 were added to the 5 held before, and gold falls by 30,
            // which is 10 a potion.
            public boolean ok() { return me().getGold() == 1470 && me().getInventory().count(1) == 8; }
        });
        expectAlert("Куплено: Малое зелье лечения x3");
        pick("Руда");
        choose("Продать");
        waitFor("the ore sold", new Condition() {
            public boolean ok() { return me().getGold() == 1510 && me().getInventory().count(7) == 0; }
        });
    }

    @Test
    public void bCountChecks() {
        menu(new String[]{"Магазин", "Разное"});
        waitForWindow("Разное");
        String[] counts = {"100", "0", "три"};
        for (int i = 0; i < counts.length; i++) {
            buy("Малое зелье маны", counts[i]);
            // The counts 100 and 0 (i 0 and 1) give the count message; the non-numeric "три" gives
            // the input-error message.
            expectAlert(i < 2 ? "Количество ошибок ввода" : "Ошибка при вводе данных");
        }
        menu(new String[]{"Магазин", "Слиток пополнений"});
        waitForWindow("Слиток пополнений");
        pick("Эликсир мастера");
        choose("Купить");
        // The refused purchase must change nothing: gold stays 1510, ingots 30, and count(2) stays
        // 3.
        expectAlert("Не соответствует условиям покупки");
        assertEquals(1510, me().getGold());
        assertEquals(30, me().getIngots());
        assertEquals(3, me().getInventory().count(2));
    }

    @Test
    public void cFamilyAndSalary() {
        menu(new String[]{"Зарплата"});
        waitForWindow("Зарплата");
        menu(new String[]{"Соц отношония", "Cемья"});
        waitForWindow("Семья");
        press(SOFT_RIGHT);
        assertEquals("Соц отношония", window().title);
    }

    @Test
    public void dOpensDetailsAndLeaves() {
        menu(new String[]{"Магазин", "Разное"});
        final Window shop = waitForWindow("Разное");
        pick("Малое зелье маны");
        choose("Открыть");
        waitFor("the details", new Condition() {
            // Compares the full text from Chart.describe, so any change in its lines or their
            // order fails this wait.
            public boolean ok() { return "Малое зелье маны\nУровень: 1\nЦена: 12 Золото\nОхлаждение: 10 сек".equals(Chart.describe(shop.getTooltip().target)); }
        });
        press(SOFT_RIGHT);
        // The first SOFT_RIGHT only closes the details, putting the tooltip back to mode 0 while
        // the shop stays open; the second SOFT_RIGHT returns to Магазин.
        assertEquals(0, shop.getTooltip().getMode());
        assertEquals("Разное", window().title);
        press(SOFT_RIGHT);
        assertEquals("Магазин", window().title);
    }
}
