package unnamed;

/** A letter: status 0 new, 1 read, 2 with attachment, 3 new with attachment, 4 attachment taken; direction 0 from the game, 1 from a player. */
public final class MailItem {
    public long id, time;
    public int status, direction, attachments;
    public String from = "", subject = "", address = "", text = "";
    /** attached gold, and attached goods (0 none) with its count */
    public int gold, itemCount;
    public long itemId;
}
