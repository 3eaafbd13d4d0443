package unnamed;

/** A letter being written: to, subject, text, gold and an inventory slot (-1 none) with a count to attach. */
public final class MailDraft {
    public String to = "", subject = "", text = "";
    public int gold, itemIndex = -1, itemCount;
}
