/*
 * Holds one chat message: channel, sender, private target, text, time, and an attached item and
 * task.
 */
package unnamed;

/** A chat message: channel (ChatManager), sender, private target, text, and an attached item and task. */
public final class ChatMessage {
    /**
     * The channel index; ChatManager.add moves one outside 0..6 to the system channel.
     */
    public int channel, senderLevel, senderClanId;
    public long senderId, targetId, time;
    /**
     * The strings start empty, not null, so length checks in markup need no null test.
     */
    public String senderName = "", target = "", text = "";
    /**
     * Both attachments always exist; an id of 0 or less is treated as no attachment.
     */
    public final GameItem attachedItem = new GameItem();
    public final GameItem attachedTask = new GameItem();

    public int getChannel() { return channel; }
    public void setChannel(int channel) { this.channel = channel; }
    public long getSenderId() { return senderId; }
    public void setSenderId(long id) { senderId = id; }
    public String getSenderName() { return senderName; }
    public void setSenderName(String name) { senderName = name; }
    public int getSenderLevel() { return senderLevel; }
    public int getSenderClanId() { return senderClanId; }
    public void setSenderLevel(int level) { senderLevel = level; }
    public String getTarget() { return target; }
    public void setTarget(String target) { this.target = target; }
    public void setTargetId(long id) { targetId = id; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public void setTime(long time) { this.time = time; }
    public GameItem getAttachedItem() { return attachedItem; }
    public GameItem getAttachedTask() { return attachedTask; }
}
