/*
 * Runs in name order as the third character, each test starting from the windows the previous one
 * left. The offered task is taken, and following it is then broken off twice; the messages must
 * outlast the windows they close. Handing in without a chosen reward is refused, and handing in
 * with the second reward leads to the next task. me is read once when the class loads, so every
 * test relies on App keeping that same Player.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The newcomer (third character) is offered a task on entering: 5 ore for 3 healing or 3 mana potions. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TaskTest extends GameHarness {
    static final Player me = App.getInstance().getPlayer();

    @Test
    public void aOfferedTaskTaken() {
        enterGame(2);
        waitForWindow("Следующая задача:Руда для кузнеца");
        press(SOFT_LEFT);
        waitForWindow("Полное задачи:Руда для кузнеца");
        assertEquals("Руда для кузнеца", me.getAssignment(0, 0).getName());
    }

    /** Messages outlive the windows that close after them, and no popup of those windows stays. */
    @Test
    public void abFollowingTheTaskLeavesItsMessage() {
        // Keeps the completed-task window so it can be shown again at the end for the tests that
        // follow.
        Window full = window();
        menu(new String[]{"Поиск Задачи"});
        press(FIRE);
        choose("Просмотр");
        waitForWindow("Просмотр задач:Руда для кузнеца");
        press(FIRE);
        assertEquals("Прервано следование !", ((Alert2) top()).getText());
        assertEquals("Поиск Задачи", window().title);
        assertEquals(window(), screen.getNavigator().topScreen());
        press(FIRE);
        press(FIRE);
        choose("Задача");
        assertEquals("Поиск Задачи Прерван !", ((Alert2) top()).getText());
        assertEquals(null, window());
        press(FIRE);
        // The last choice closed every window (window() was null), so the saved one is put back.
        screen.getNavigator().show(full);
    }

    @Test
    public void bHandInWantsAChosenReward() {
        press(SOFT_LEFT);
        assertEquals("Выберите награду,за миссию.", ((Alert2) top()).getText());
        press(FIRE);
        assertEquals("Полное задачи:Руда для кузнеца", window().title);
        assertEquals(1, me.getAssignments(0).size());
    }

    @Test
    public void cHandedInForTheChosenReward() {
        final int gold = me.gold;
        // DOWN then FIRE picks the second reward, and SOFT_LEFT hands the task in again.
        press(DOWN);
        press(FIRE);
        press(SOFT_LEFT);
        waitForWindow("Следующая задача:Волчья угроза");
        press(SOFT_RIGHT);
        assertEquals("Задача завершена !", window().title);
        Entry[] bag = me.getInventory().getEntries();
        assertEquals(3, bag[me.getInventory().indexOf(2)].count);
        assertEquals(1, bag[me.getInventory().indexOf(7)].count);
        assertEquals(-1, me.getInventory().indexOf(1));
        assertEquals(gold + 50, me.gold);
        assertEquals(120, me.exp);
        assertEquals(0, me.getAssignments(0).size());
    }
}
