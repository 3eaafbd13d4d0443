/*
 * Drives the auction window end to end through simulated key presses, with a second client
 * (OtherPlayer 1002) acting as another player against the harness's server. The tests share one
 * game session and run in name order, so each starts from the state the one before leaves. The
 * first enters the game, the second reopens the auction, the third closes every screen first, and
 * the fourth goes on from the third's auction window. Helpers pick list entries, fill text fields,
 * dismiss alerts and poll the player's gold and inventory until a condition holds.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import server.World;

/**
 * Name-ascending order is needed because every test after the first relies on the session, screens
 * and inventory the earlier tests left.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AuctionTest extends GameHarness {
    /**
     * Fetched once when the class is initialised; gold and inventory are then polled on this
     * object as the client updates them.
     */
    static final Player me = App.getInstance().getPlayer();

    /**
     * Goes through the backpack, uses the auction token and blocks until the auction window
     * appears.
     */
    static void openAuction() {
        menu(new String[]{"Рюкзак"});
        pick("Аукционный жетон");
        choose("Использовать");
        waitForWindow("Аукцион");
    }

    /** Selects the entry of the focused list and opens its menu. */
    static void pick(String name) {
        ListBase l = (ListBase) window().getFocused();
        // Presses DOWN at most 30 times until the selected entry starts with the name; FIRE then
        // opens the menu of whatever entry is selected, found or not.
        for (int i = 0; i < 30 && !l.getChoice(l.getSelectedIndex()).startsWith(name); i++) {
            press(DOWN);
        }
        press(FIRE);
    }

    /** Types into the text fields of the top window, in order, and confirms. */
    static void fill(String[] text) {
        // Inputs are filled in selectables order, one string each, so the array needs at least as
        // many strings as the form has inputs.
        java.util.Vector v = window().selectables();
        for (int i = 0, k = 0; i < v.size(); i++) {
            if (v.elementAt(i) instanceof TextInputScreen) {
                ((TextInputScreen) v.elementAt(i)).setText(text[k++]);
            }
        }
        press(SOFT_LEFT);
    }

    static void alert(final String text) {
        waitFor(text, new Condition() {
            // Waits for an Alert2 on top with exactly this text, then dismisses it with FIRE.
            public boolean ok() { return top() instanceof Alert2 && ((Alert2) top()).getText().equals(text); }
        });
        press(FIRE);
    }

    static void waitForGoods(final long id, final boolean there) {
        waitFor("goods " + id, new Condition() {
            // Polls until the goods id is in the inventory or gone from it, as there asks.
            public boolean ok() { return (me.getInventory().indexOf(id) >= 0) == there; }
        });
    }

    static void putUp(String goods) {
        press(SOFT_LEFT);
        choose("Выставить");
        pick(goods);
        choose("Аукцион");
    }

    @Test
    public void aPutUpFoundBidAndBoughtOut() throws Exception {
        enterGame(0);
        openAuction();
        int gold = me.gold;
        putUp("Железный меч");
        fill(new String[]{"100", "180"});
        // The form gets 100 and 180, and the sword (goods 3) leaves the bag once it is listed.
        waitForGoods(3, false);

        OtherPlayer fox = new OtherPlayer(1002);
        // The second player searches by name; after 4 skipped bytes the reply holds a count of 1,
        // then the lot's id, goods, a short, the price 100, an int and the seller's name.
        fox.send(Actions.searchLots(-1, -1, -1, -1, -1, -1, -1, "меч", 2, 0, 10));
        DataInputStream in = fox.receive(Actions.OP_LOT_SEARCH + Actions.REPLY);
        in.skipBytes(4);
        assertEquals(1, in.readShort());
        long lot = in.readLong();
        assertEquals(3, Replies.goods(in).id);
        in.readShort();
        assertEquals(100, in.readInt());
        in.readInt();
        assertEquals("Странник", in.readUTF());
        fox.send(Actions.placeBid(lot, 150));
        // The first int of each bid reply is 200 minus the current bid, 50 and then 20, so the 150
        // is not held on top of the 180.
        assertEquals(200 - 150, fox.receive(Actions.OP_LOT_BID + Actions.REPLY).readInt());
        fox.send(Actions.placeBid(lot, 180));
        in = fox.receive(Actions.OP_LOT_BID + Actions.REPLY);
        assertEquals(200 - 180, in.readInt());
        assertEquals(3, in.readShort());
        // The seller's gold rises by 180 less 9: starting from 1000 it must reach 1171.
        final int paid = gold + 180 - 9;
        waitFor("the seller paid and the lots reloaded without the sword", new Condition() {
            public boolean ok() {
                Object[] lots = window().getItems(null);
                for (int i = 0; lots != null && i < lots.length; i++) {
                    if (((Lot) lots[i]).goodsId == 3) {
                        return false;
                    }
                }
                return me.gold == paid && lots != null;
            }
        });

        press(SOFT_LEFT);
        choose("Поиск");
        searchFinds("кольцо", 5);
        press(SOFT_LEFT);
        choose("Ваша цена");
        fill(new String[]{"800"});
        // A bid of 800 is refused with an alert and the form stays open; 900 is then accepted and
        // taken from the player's gold at once.
        alert("Предл должно больше текущ цены!");
        fill(new String[]{"900"});
        waitFor("the bid held", new Condition() {
            public boolean ok() { return me.gold == paid - 900; }
        });
        press(SOFT_LEFT);
        choose("Купить");
        waitForGoods(5, true);
        // After buying out, the gold is 1500 below paid, so the 900 already held counts toward
        // that total.
        assertEquals(paid - 1500, me.gold);
        fox.close();
    }

    @Test
    public void bLotFormRefusesBadInput() {
        openAuction();
        putUp("Руда");
        // Counts of 0 and 21 are refused; 15 left after putting up 5 shows the bag held 20. A
        // filled third field that does not match gives the price alert.
        fill(new String[]{"0", "10", ""});
        alert("Количество ошибка,повторно введите!");
        fill(new String[]{"21", "10", ""});
        alert("Количество ошибка,повторно введите!");
        fill(new String[]{"5", "500", "100"});
        alert("Цена не совпадает:повторите!");
        fill(new String[]{"5", "10", ""});
        waitFor("5 ore put up and listed", new Condition() {
            public boolean ok() {
                Object[] lots = window().getItems(null);
                boolean listed = false;
                for (int i = 0; lots != null && i < lots.length; i++) {
                    listed |= ((Lot) lots[i]).goodsId == 7;
                }
                return listed && me.getInventory().getEntries()[me.getInventory().indexOf(7)].count == 15;
            }
        });
        press(SOFT_LEFT);
        choose("Поиск");
        fill(new String[]{"нет такого"});
        alert("Поиск не списки!");
    }

    /**
     * Waits until the focused list's previous-page and next-page flags equal the given values.
     */
    static void page(final boolean previous, final boolean next) {
        waitFor("the page", new Condition() {
            public boolean ok() {
                ListBase l = (ListBase) window().getFocused();
                return l.hasPrev == previous && l.hasNext == next;
            }
        });
    }

    /** Лиса gets count of the goods and puts each one up. */
    static void foxPutsUp(long goods, int count) throws Exception {
        // Puts the goods straight into the second player's first bag slot in the server world,
        // locked on the world object, then creates one lot of a single item per send and waits for
        // each reply.
        OtherPlayer fox = new OtherPlayer(1002);
        World.Stack stack = new World.Stack();
        stack.goods = server.getWorld().goods.get(goods);
        stack.count = count;
        synchronized (server.getWorld()) {
            server.getWorld().heroes.get(1002L).bag.add(0, stack);
        }
        for (int i = 0; i < count; i++) {
            fox.send(Actions.createLot(0, (int) goods, 1, 0, 10, 0, 1));
            fox.receive(Actions.OP_LOT_CREATE + Actions.REPLY);
        }
        fox.close();
    }

    @Test
    public void cRightTurnsOnePage() throws Exception {
        // 30 lots fill more than one page, so the first page has only a next page.
        foxPutsUp(1, 30);
        screen.getNavigator().closeAll();
        openAuction();
        page(false, true);
        // Type 0 in the high 32 bits makes this a press of RIGHT, which turns one page.
        screen.dispatch(RIGHT & 0xffffffffL);
        page(true, true);
        // Type 1 makes it a release; half a second later the flags must be unchanged, so a release
        // turns no page.
        screen.dispatch((1L << 32) | (RIGHT & 0xffffffffL));
        Thread.sleep(500);
        page(true, true);
    }

    /** Searches the name in the open search form; the lot of the goods comes up selected. */
    static void searchFinds(String name, final long goods) {
        fill(new String[]{name});
        waitFor("the lot of goods " + goods, new Condition() {
            public boolean ok() {
                Event l = window().getFocused();
                return l instanceof ListBase && ((ListBase) l).getSelectedItem() instanceof Lot
                    && ((Lot) ((ListBase) l).getSelectedItem()).goodsId == goods;
            }
        });
    }

    @Test
    public void dACategoryAloneSearchesAllItsClasses() throws Exception {
        foxPutsUp(109, 1);
        press(SOFT_LEFT);
        choose("Поиск");
        press(RIGHT);
        press(RIGHT);
        // Three RIGHT presses change the category; an empty name must still find goods 109, and
        // repeating the search must find it again.
        press(RIGHT); // Доспехи: Куртки or Все
        searchFinds("", 109);
        press(SOFT_LEFT);
        choose("Поиск"); // the same search again
        searchFinds("", 109);
    }
}
