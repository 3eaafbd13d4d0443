/*
 * Tests the knapsack window of the account's fourth character: sockets, equipping, using an item
 * and its cooldown, item-rule refusals, a pet, a shortcut, and opening a worn item while the bag
 * is empty. `pick` steers the focused `ContextMenu` by keys to an item and opens its popup, and
 * `choose` takes an entry. Client state is checked on `Player`, and server state through
 * `serverCount` over hero 1004's bag. Tests run in name order and continue from each other's open
 * window and inventory.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Constructor;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The knapsack of Алхимик (1004): sockets, equip, use and cooldown, pets; the item rules' refusals. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class KnapsackTest extends GameHarness {
    static Player me() { return App.getInstance().getPlayer(); }

    /** Selects the row of the goods in the focused item list and opens its popup. */
    static void pick(String name) {
        // First presses UP until the selection is at 0, then DOWN until the selected row starts
        // with `name`, fetching the focused menu again after each DOWN. Each loop stops after 40
        // presses, so a missing name ends on whatever row is selected and FIRE opens that row.
        ContextMenu m = (ContextMenu) window().getFocused();
        for (int i = 0; i < 40 && m.selected > 0; i++) {
            press(UP);
        }
        // This is a prefix match, so any text after the name in the row does not matter.
        for (int i = 0; i < 40 && !m.getChoice(m.selected).startsWith(name); i++) {
            press(DOWN);
            m = (ContextMenu) window().getFocused();
        }
        press(FIRE);
    }

    static void expectAlert(final String text) {
        waitFor(text, new Condition() {
            public boolean ok() { return top() instanceof Alert2 && ((Alert2) top()).getText().equals(text); }
        });
        press(FIRE);
    }

    /**
     * Sums `count` over every stack of that goods id in hero 1004's server bag; the result is 0
     * when there is none.
     */
    static int serverCount(long goods) {
        int n = 0;
        for (Object o : server.getWorld().heroes.get(1004L).bag) {
            n += ((server.World.Stack) o).goods.id == goods ? ((server.World.Stack) o).count : 0;
        }
        return n;
    }

    @Test
    public void aEquipsAndUsesThroughTheKnapsack() {
        enterGame(3);
        menu(new String[]{"Рюкзак"});
        waitForWindow("Рюкзак");
        pick("Кожаная куртка");
        choose("Вставка");
        // The socket view is titled "Настройки" and is filled after it opens, so the test waits
        // for the first socket's text.
        final Window sockets = waitForWindow("Настройки");
        waitFor("the sockets", new Condition() {
            public boolean ok() { return ((ListBase) sockets.getFocused()).getChoice(0).equals("Гнездо 1: Рубин"); }
        });
        assertEquals("Гнездо 2: Пусто", ((ListBase) sockets.getFocused()).getChoice(1));
        press(SOFT_RIGHT);
        pick("Кожаная куртка");
        choose("Одеть");
        // Equipping is confirmed by slot (0, 3) being filled. The next lines check that goods 4 is
        // gone from the bag and that slot 7 holds the boots.
        waitFor("the jacket worn", new Condition() {
            public boolean ok() { return me().getEquipment().getItem(0, (byte) 3) != null; }
        });
        assertEquals(0, me().getInventory().count(4));
        assertEquals("Кожаные сапоги", me().getEquipment().getItem(0, (byte) 7).getName());
        pick("Малое зелье лечения");
        choose("Открыть");
        waitFor("the details", new Condition() {
            // The detail text is looked up in `Chart.cache` under goods 1's registry entry.
            public boolean ok() { return "Уровень: 1\nЦена: 10 Золото\nОхлаждение: 10 сек".equals(Chart.cache.get(GoodsRegistry.instance.find(1))); }
        });
        pick("Малое зелье лечения");
        choose("Использовать");
        // One use takes one potion (the count becomes 4) and sets hp to 200.
        waitFor("a potion used", new Condition() {
            public boolean ok() { return me().getInventory().count(1) == 4 && me().getHp() == 200; }
        });
        pick("Малое зелье лечения");
        choose("Использовать");
        expectAlert("Пункт охлаждения Ненаполнен !");
        // The refused second use leaves the server bag at 4 as well.
        assertEquals(4, serverCount(1));
    }

    @Test
    public void bItemRulesRefuse() {
        pick("Эликсир мастера");
        choose("Использовать");
        expectAlert("Неподходит Вашему уровню !");
        // A `Gated` whose only field set is id 999 gets the out-of-stock text back from
        // `checkPurchase`.
        Gated none = new Gated();
        none.id = 999;
        assertEquals("Товар израсходован!", App.getInstance().itemRules.checkPurchase(me(), none));
        // The `waitFor` inside `expectAlert` also locks `screen`; Java monitors are reentrant, so
        // the alert can still be awaited here. The paid use completes after the block, checked by
        // gold 780 and one goods 6 left.
        synchronized (screen) { // the paid use's reply waits: ShopSession is busy
            pick("Свиток телепорта");
            choose("Использовать");
            pick("Яйцо питомца");
            choose("Использовать");
            expectAlert("Поднятая вещь неподходит!");
        }
        waitFor("a paid use", new Condition() {
            public boolean ok() { return me().getGold() == 780 && me().getInventory().count(6) == 1; }
        });
        pick("Свиток телепорта");
        choose("Использовать");
        expectAlert("Пункт охлаждения Ненаполнен !");
        assertEquals(1, serverCount(6));
        assertEquals(1, serverCount(107));
        assertEquals(1, serverCount(102));
    }

    @Test
    public void cOpensThePetAndSetsAShortcut() throws Exception {
        pick("Яйцо питомца");
        choose("Открыть");
        waitFor("the pet", new Condition() {
            public boolean ok() { return top() instanceof PetWindow && ((PetWindow) top()).petId == 802; }
        });
        assertEquals("Лесной волчонок", PetCatalog.instance.get(me().getPet(802).getTemplateId()).getName());
        press(SOFT_LEFT);
        expectAlert("Лесной волчонок выпущен");
        screen.getNavigator().closeAll();
        press('1');
        waitForWindow("Панель");
        pick("Малое зелье лечения");
        choose("Ярлыки");
        choose("Быстро1");
        // A second `Shortcuts` built through its private constructor reads slot 0 as goods 1. This
        // shows that the shortcut is kept beyond the instance that set it.
        Constructor<Shortcuts> restart = Shortcuts.class.getDeclaredConstructor();
        restart.setAccessible(true);
        assertEquals(1, restart.newInstance().getSlots()[0].goodsId);
    }

    @Test
    public void dOpensTheGoodsOfAWornSlotWithTheBagEmpty() {
        menu(new String[]{"Рюкзак"});
        waitForWindow("Рюкзак");
        // The server bag is cleared under the world's monitor. The client's count is then waited
        // for after choosing Порядок.
        synchronized (server.getWorld()) {
            server.getWorld().heroes.get(1004L).bag.clear();
        }
        pick("Малое зелье лечения");
        choose("Порядок");
        waitFor("the bag empty", new Condition() {
            public boolean ok() { return me().getInventory().getCount() == 0; }
        });
        // With the bag list empty, two UP presses move focus to a worn slot, and opening it sets
        // the tooltip's target to goods 109.
        press(UP);
        press(UP);
        press(FIRE);
        choose("Открыть");
        assertEquals(GoodsRegistry.instance.find(109), window().getTooltip().target);
    }
}
