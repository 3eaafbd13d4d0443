/*
 * Shows the current chat channel's messages as wrapped rich text and keeps its selection in step
 * with ChatManager, which stores one selected index per channel. Each paint re-reads the channel,
 * so new messages and channel switches appear without being announced; a selection on the last
 * message moves to the newest one.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The messages of the chat's current channel, wrapped, the selected one
 * highlighted (ChatManager keeps the selection per channel; the view follows
 * new messages while the last one is selected). FIRE sends the view to the
 * window; '0' follows the selected message's task link (LinkEvent).
 */
public class ChatLogView extends ListBase {
    /**
     * Rendered text per message object, dropped all at once when it holds more than 100 entries.
     */
    private final Hashtable texts = new Hashtable();
    /**
     * The channel shown at the last refresh; comparing it with ChatManager's tells a channel
     * switch from new messages.
     */
    private int channel = -1;

    public ChatLogView(int x, int y, int width, int height, Window owner, Display2 canvas) {
        super(x, y, width, height, owner);
        emptyText = "Нет сообщений";
        refresh(true);
    }

    /**
     * Copies the log while holding the Vector's lock, so its size and contents come from one
     * moment even if a message is added meanwhile.
     */
    Object[] items() {
        Vector v = ChatManager.getInstance().messages(ChatManager.getInstance().getChannel());
        synchronized (v) {
            Object[] a = new Object[v.size()];
            v.copyInto(a);
            return a;
        }
    }

    String label(Object item) { return ((ChatMessage) item).getText(); }

    /** Reads the current channel again; latest selects its newest message. */
    public final void refresh(boolean latest) {
        // A selection past the old last index on the recorded channel makes refresh() count as
        // following, so the newest message ends up selected.
        if (latest) {
            channel = ChatManager.getInstance().getChannel();
            selected = items.length;
        }
        refresh();
    }

    public void refresh() {
        ChatManager m = ChatManager.getInstance();
        // Following needs the same channel and the selection on the previous snapshot's last
        // message: with 5 messages and 4 selected, a new one moves the selection to 5. After a
        // channel switch this is false and the stored selection is kept.
        boolean follow = m.getChannel() == channel && selected >= items.length - 1;
        selected = m.getSelectedIndex();
        super.refresh();
        if (follow) {
            selected = items.length - 1;
            clamp();
        }
        channel = m.getChannel();
        m.setSelectedIndex(selected);
    }

    void changed() {
        ChatManager.getInstance().setSelectedIndex(selected);
        super.changed();
    }

    protected boolean handleKey(long key, int gameAction) {
        // Only key type 0 (a press, as Display2 encodes it) acts; '0' on a message whose task id
        // is not positive goes to the list.
        if (keyCode(key) == '0' && keyType(key) == 0 && selected < items.length) {
            GameItem task = ((ChatMessage) items[selected]).getAttachedTask();
            if (task.getId() > 0) {
                new LinkEvent(-1, task.getId(), listener).fire();
                return true;
            }
        }
        return super.handleKey(key, gameAction);
    }

    /** The message as markup: sender (and private target), smileys and attachment names. */
    private static String markup(ChatMessage m) {
        StringBuffer sb = new StringBuffer();
        if (m.senderName.length() > 0) {
            sb.append("[color=#ffd700]").append(m.senderName);
            if (m.target.length() > 0) {
                sb.append(" > ").append(m.target);
            }
            sb.append(":[/color] ");
        }
        String t = m.text;
        boolean item = false;
        boolean task = false;
        // A '/' followed by two characters is a code: "-1" or "-2" inlines the item or task link,
        // two digits a smiley ("/07" gives Smileys.label(7)); i += 2 skips them.
        for (int i = 0; i < t.length(); i++) {
            char c = t.charAt(i);
            String code = c == '/' && i + 2 < t.length() ? t.substring(i + 1, i + 3) : "";
            if (code.equals("-1") || code.equals("-2")) {
                item |= code.equals("-1");
                task |= code.equals("-2");
                link(sb, code.equals("-1") ? m.attachedItem : m.attachedTask);
                i += 2;
            } else if (code.length() == 2 && Character.isDigit(code.charAt(0)) && Character.isDigit(code.charAt(1))) {
                sb.append(Smileys.label(Integer.parseInt(code)));
                i += 2;
            } else {
                sb.append(c);
            }
        }
        // Attachments with a positive id that the text never placed are appended at the end.
        if (!item && m.attachedItem.getId() > 0) {
            link(sb, m.attachedItem);
        }
        if (!task && m.attachedTask.getId() > 0) {
            link(sb, m.attachedTask);
        }
        return sb.toString();
    }

    private static void link(StringBuffer sb, GameItem item) {
        sb.append("[color=#00ff00][").append(item.getName()).append("][/color]");
    }

    private RichText text(Object message) {
        RichText t = (RichText) texts.get(message);
        if (t == null) {
            if (texts.size() > 100) {
                texts.clear();
            }
            t = new RichText(getWidth() - 4, 0, markup((ChatMessage) message), 0xd9c8b7);
            t.setHeight(t.getTextHeight());
            texts.put(message, t);
        }
        return t;
    }

    protected void paint(Graphics g, ViewContext context) {
        refresh();
        int n = items.length;
        int h = getHeight();
        if (n == 0) {
            g.setFont(Fonts.defaultFont);
            g.setColor(0x808080);
            g.drawString(emptyText, 4, 2, Graphics.TOP | Graphics.LEFT);
            return;
        }
        // Makes the selected message fully visible: top moves up to it, then down until the
        // heights from top through selected fit. With height 60, 30-pixel messages and 3 selected,
        // top stops at 2.
        top = Math.min(top, selected);
        for (int sum = h + 1; top < selected; top++) {
            sum = 0;
            for (int i = top; i <= selected; i++) {
                sum += text(items[i]).getHeight();
            }
            if (sum <= h) {
                break;
            }
        }
        boolean focus = context != null && context.getFocused() == this;
        for (int i = top, y = 0; i < n && y < h; i++) {
            RichText t = text(items[i]);
            if (i == selected) {
                g.setColor(focus ? 0x6b4a2a : 0x3a2a1c);
                g.fillRect(0, y, getWidth(), t.getHeight());
            }
            g.translate(2, y);
            t.paint(g, context);
            g.translate(-2, -y);
            y += t.getHeight();
        }
    }
}
