package unnamed;

import java.util.Vector;

/**
 * The chat: 7 channels (0 region, 1 world, 2 private, 3 party, 4 clan, 5 camp, 6 system), a log of messages
 * and a selected message per channel, which channels are open, the current channel and the message being written.
 */
public final class ChatManager {
    public static final String[] channelLabels = {"Рег", "Мир", "Лич", "Пати", "Клан", "Лаг", "Сис"};
    public static final int CHANNELS = 7, PRIVATE = 2, SYSTEM = 6, LOG_SIZE = 50;
    private static final ChatManager instance = new ChatManager();
    private static final ChatMessage NONE = new ChatMessage();

    private final Vector[] logs = new Vector[CHANNELS];
    private final int[] selected = new int[CHANNELS];
    private final boolean[] open = new boolean[CHANNELS];
    private final ChatMessage draft = new ChatMessage();
    private int channel;
    public String lastPrivateTarget;

    private ChatManager() {
        for (int i = 0; i < CHANNELS; i++) {
            logs[i] = new Vector(LOG_SIZE);
            open[i] = true;
        }
    }

    public static ChatManager getInstance() { return instance; }

    public int getChannel() { return channel; }
    public void setChannel(int c) { if (c >= 0 && c < CHANNELS) channel = c; }
    public void nextChannel() { channel = (channel + 1) % CHANNELS; }
    public void previousChannel() { channel = (channel + CHANNELS - 1) % CHANNELS; }
    public boolean isChannelOpen() { return open[channel]; }
    public void setChannelOpen(int c, boolean isOpen) { open[c] = isOpen; }
    public ChatMessage getDraft() { return draft; }

    /** Adds a message to its channel's log (the oldest goes past LOG_SIZE). */
    public synchronized void add(ChatMessage m) {
        if (m.channel < 0 || m.channel >= CHANNELS) m.channel = SYSTEM;
        Vector log = logs[m.channel];
        log.addElement(m);
        if (log.size() > LOG_SIZE) {
            log.removeElementAt(0);
            if (selected[m.channel] > 0) selected[m.channel]--;
        }
    }

    /** Adds a system message. */
    public static void addNotice(String text) {
        ChatMessage m = new ChatMessage();
        m.channel = SYSTEM;
        m.senderName = "Система";
        m.text = text;
        m.time = Clock.now();
        instance.add(m);
    }

    public Vector messages(int c) { return logs[c]; }
    public int getSelectedIndex() { return selected[channel]; }
    public void setSelectedIndex(int i) { selected[channel] = i; }

    /** Number of messages in the current channel. */
    public int getSelectedCount() { return logs[channel].size(); }

    /** The selected message of the current channel (an empty one when the log is empty). */
    public synchronized ChatMessage getSelected() {
        Vector log = logs[channel];
        if (log.isEmpty()) return NONE;
        int i = selected[channel];
        return (ChatMessage) log.elementAt(i < 0 ? 0 : i >= log.size() ? log.size() - 1 : i);
    }

    public GameItem getSelectedGoods() { return getSelected().attachedItem; }
    public GameItem getSelectedTask() { return getSelected().attachedTask; }
    public long getSelectedSenderId() { return getSelected().senderId; }
    public String getSelectedSenderName() { return getSelected().senderName; }
}
