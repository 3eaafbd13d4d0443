/*
 * End-to-end tests of the in-game chat, driven both through key presses on the emulated client and
 * through a second connection that speaks the protocol directly. `form` fills the LCDUI form on
 * the display and fires one of its commands. `last` polls the chat store until a channel's newest
 * message has a given text. Tests run in name order and share one session: the second test never
 * logs in, and it expects the world message sent by the first test to still be the last one in
 * channel 1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChatTest extends GameHarness {
    /** The form on the phone's display: fills its fields by label and presses its command. */
    static void form(String[] fields, String command) throws Exception {
        // The current displayable is cast to `Form` only after this wait has seen one, because the
        // form shows up some time after the key press that opens it.
        waitFor("the form", new Condition() {
            public boolean ok() { return screen.getDisplay().getCurrent() instanceof Form; }
        });
        Form f = (Form) screen.getDisplay().getCurrent();
        for (int i = 0; i < f.size(); i++) {
            // `fields` holds label/value pairs: each even index is a label and the next index is
            // its value. For example, {"Обьект","Лиса","Содержание:","Тайна"} sets two fields.
            // Every item whose label matches is cast to `TextField`.
            for (int j = 0; j < fields.length; j += 2) {
                if (fields[j].equals(f.get(i).getLabel())) {
                    ((TextField) f.get(i)).setString(fields[j + 1]);
                }
            }
        }
        // `getCommands` is declared on `Displayable` and reached through `setAccessible`, so the
        // command can be found by its label.
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        Vector cs = (Vector) m.invoke(f);
        for (int i = 0; i < cs.size(); i++) {
            if (((Command) cs.elementAt(i)).getLabel().equals(command)) {
                // The handler runs while holding `screen`, the same monitor that `waitFor` takes
                // for each check, so a check never sees a half-handled command.
                synchronized (screen) {
                    ((ChatWindow) window()).commandAction((Command) cs.elementAt(i), f);
                }
            }
        }
    }

    /**
     * Waits until the channel's last message has exactly this text, then returns it. A matching
     * message further back in the list does not count.
     */
    static ChatMessage last(final int channel, final String text) {
        waitFor(text, new Condition() {
            public boolean ok() {
                Vector v = ChatManager.getInstance().messages(channel);
                return !v.isEmpty() && ((ChatMessage) v.lastElement()).getText().equals(text);
            }
        });
        return (ChatMessage) ChatManager.getInstance().messages(channel).lastElement();
    }

    @Test
    public void aWorldAndPrivateMessages() throws Exception {
        enterGame(0);
        OtherPlayer fox = new OtherPlayer(1002);
        // These keys reach the send form that `form` waits for; the message then lands in channel
        // 1, which `last` checks.
        menu(new String[]{"Чат"});
        press('2');
        press('*');
        form(new String[]{"Содержание:", "Привет всем"}, "Отправить");
        ChatMessage m = last(1, "Привет всем");
        assertEquals("Странник", m.getSenderName());
        assertEquals(12, m.getSenderLevel());
        // Only the first byte of the R_CHAT payload that fox receives is checked; any packets with
        // other opcodes before it are skipped by `receive`.
        DataInputStream in = fox.receive(Actions.R_CHAT);
        assertEquals(1, in.readByte());
        press('3');
        press('*');
        // The private form also has a target field, "Обьект", beside the content.
        form(new String[]{"Обьект", "Лиса", "Содержание:", "Тайна"}, "Отправить");
        assertEquals("Лиса", last(2, "Тайна").getTarget());
        ChatMessage hello = new ChatMessage();
        hello.setChannel(2);
        hello.setTarget("Странник");
        hello.setText("Ответ");
        GameItem sword = new GameItem();
        sword.setId(3);
        // Only the item's id (3) is set here, yet the test expects the attachment to be named
        // "Железный меч".
        fox.send(Actions.chatMessage(hello, sword, null));
        m = last(2, "Ответ");
        assertEquals("Лиса", m.getSenderName());
        assertEquals("Железный меч", m.getAttachedItem().getName());
        fox.close();
    }

    /**
     * Sends a one-character message from `p`, then reads that connection's next R_CHAT reply. The
     * reads that follow skip, in order, a long, a UTF string, a short, an int, a long and a UTF
     * string before comparing the notice. They must match the reply's layout exactly, or the final
     * `readUTF` reads the wrong bytes.
     */
    static void refused(OtherPlayer p, int channel, String to, String notice) throws Exception {
        ChatMessage m = new ChatMessage();
        m.setChannel(channel);
        m.setTarget(to);
        m.setText("?");
        p.send(Actions.chatMessage(m, null, null));
        DataInputStream in = p.receive(Actions.R_CHAT);
        assertEquals(6, in.readByte());
        in.readLong();
        in.readUTF();
        in.readShort();
        in.readInt();
        in.readLong();
        in.readUTF();
        assertEquals(notice, in.readUTF());
    }

    @Test
    public void bChannelRefusals() throws Exception {
        OtherPlayer fox = new OtherPlayer(1002);
        refused(fox, 4, "", "Вы не в клане!");
        refused(fox, 3, "", "Вы не в пати-группе!");
        // The two private cases separate a name the server does not know from a known player who
        // is not connected.
        refused(fox, 2, "Никто", "Игрок Никто не найден!");
        refused(fox, 2, "Мирон", "Игрок Мирон не в сети!");
        // `closeAll` clears whatever the first test left open, so the key presses below start from
        // the game screen.
        screen.getNavigator().closeAll();
        press('6');
        waitForWindow("Лог чат");
        press('2');
        press(DOWN);
        press(FIRE);
        choose("Закрыть канал");
        // Closing is asynchronous, so the test waits for `isChannelOpen` to turn false before
        // checking the alert.
        waitFor("the world channel closed", new Condition() {
            public boolean ok() { return !ChatManager.getInstance().isChannelOpen(); }
        });
        press('*');
        assertTrue(((Alert2) top()).getText().startsWith("Вы закрыли,Мир"));
        ChatMessage m = new ChatMessage();
        m.setChannel(1);
        m.setText("Не слышно");
        fox.send(Actions.chatMessage(m, null, null));
        m.setChannel(2);
        m.setTarget("Странник");
        m.setText("Слышно");
        fox.send(Actions.chatMessage(m, null, null));
        // The world message was sent before this private one on the same connection. Waiting for
        // the private one first gives the world message time to be handled, so the next line can
        // show it was dropped and channel 1 still ends with "Привет всем".
        last(2, "Слышно");
        assertEquals("Привет всем", ((ChatMessage) ChatManager.getInstance().messages(1).lastElement()).getText());
        fox.close();
    }
}
