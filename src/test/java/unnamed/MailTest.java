/*
 * Tests mail between the client's character, server hero 1001, and fox, 1002, which connects raw.
 * The tests cover sending, listing, reading and deleting a single letter, then deleting a page of
 * mixed letters. `letters` waits until the client's `MailStore` and the server's box for 1001 both
 * hold exactly n letters. `read` opens the selected letter and waits for its text. Test b relies
 * on test a's login and on 1001's box being empty before its four letters arrive.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.util.List;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import server.Mail;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MailTest extends GameHarness {
    static final MailStore STORE = MailStore.getInstance();

    static List<Mail.Letter> box(long id) {
        return server.getWorld().mail.box(server.getWorld().heroes.get(id));
    }

    /**
     * Both counts must match: the client's list can lag behind the server's box.
     */
    static void letters(final int n) {
        waitFor(n + " letters", new Condition() {
            public boolean ok() { return STORE.items.size() == n && box(1001).size() == n; }
        });
    }

    /**
     * Opens the selected letter, waits for the store's current text, then goes back with
     * SOFT_RIGHT to the list titled "Список адресатов".
     */
    static void read(final String text) {
        press(FIRE);
        choose("Читать почту");
        waitFor("the text", new Condition() {
            public boolean ok() { return text.equals(STORE.getCurrent().text); }
        });
        press(SOFT_RIGHT);
        assertEquals("Список адресатов", window().title);
    }

    @Test
    public void aSendsALetterThatTheOtherReadsAndDeletes() throws Exception {
        enterGame(0);
        menu(new String[]{"Соц отношония", "Почта"});
        press(FIRE);
        choose("Новое сообщение");
        Window w = waitForWindow("Содержание");
        String[] text = {"Лиса", "Привет", "Жду у ворот"};
        // `k` counts only the text inputs, so "Лиса", "Привет" and "Жду у ворот" go into the first
        // three inputs in child order.
        for (int i = 0, k = 0; i < w.getChildCount(); i++) {
            if (w.getChild(i) instanceof TextInputScreen) {
                ((TextInputScreen) w.getChild(i)).setText(text[k++]);
            }
        }
        // Fox connects before the letter is sent, so the new-letter notice reaches its connection.
        OtherPlayer fox = new OtherPlayer(1002);
        press(SOFT_LEFT);
        assertEquals("Новое письмо от Странник", fox.receive(Actions.R_NOTICE).readUTF());
        fox.send(Actions.mailPage(0, 20));
        DataInputStream in = fox.receive(Actions.R_MAIL_LIST);
        // The list payload starts with an int that is skipped; the short after it is the letter
        // count.
        in.readInt();
        assertEquals(1, in.readShort());
        long id = in.readLong();
        assertEquals("Странник", in.readUTF());
        assertEquals("Привет", in.readUTF());
        fox.send(Actions.readMail(id));
        in = fox.receive(Actions.R_MAIL_READ);
        assertEquals(id, in.readLong());
        assertEquals(1, in.readByte());
        assertEquals("Жду у ворот", in.readUTF());
        // The delete gets no reply check of its own; `receive` skips other opcodes until the next
        // R_MAIL_LIST, whose count must then be 0.
        fox.send(Actions.deleteMail(id));
        fox.send(Actions.mailPage(0, 20));
        in = fox.receive(Actions.R_MAIL_LIST);
        in.readInt();
        assertEquals(0, in.readShort());
        assertEquals(0, box(1002).size());
        fox.close();
    }

    @Test
    public void bDeletePageTakesOnlyReadLettersWithoutItems() throws Exception {
        OtherPlayer fox = new OtherPlayer(1002);
        List<?> bag = server.getWorld().heroes.get(1002L).bag;
        int had = bag.size();
        // A and C pass -1 and 0 in the fourth and fifth arguments, while B and D pass other
        // values. The bag check below expects exactly one entry to have left fox's bag.
        fox.send(Actions.sendMail("Странник", "A", "a", -1, 0, false));
        fox.send(Actions.sendMail("Странник", "C", "c", -1, 0, false));
        fox.send(Actions.sendMail("Странник", "B", "b", 1, 1, false));
        fox.send(Actions.sendMail("Странник", "D", "d", 0, 1, false));
        // Waiting for all four send replies means every letter is stored before the client lists
        // them.
        for (int i = 0; i < 4; i++) {
            fox.receive(Actions.R_MAIL_SEND);
        }
        assertEquals(had - 1, bag.size());
        menu(new String[]{"Соц отношония", "Почта"});
        letters(4);
        // The list shows the newest first (D, B, C, A), so three DOWN presses reach A on the
        // fourth row and two UP presses then reach B.
        for (int i = 0; i < 3; i++) {
            press(DOWN);
        }
        read("a");
        press(UP);
        press(UP);
        had = App.getInstance().getPlayer().getInventory().getCount();
        read("b");
        // Reading B adds one entry to the client's inventory.
        assertEquals(had + 1, App.getInstance().getPlayer().getInventory().getCount());
        press(FIRE);
        choose("Удалить текущую стр");
        press(SOFT_LEFT);
        letters(3);
        String left = "";
        // Pairs each server subject with the client row's `status`. "D3B4C0" means only A is gone:
        // B, although read, stays.
        for (int i = 0; i < 3; i++) {
            left += box(1001).get(i).subject + ((MailItem) STORE.items.elementAt(i)).status;
        }
        assertEquals("D3B4C0", left);
        fox.close();
    }
}
