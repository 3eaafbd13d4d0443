package unnamed;

import java.util.Vector;

/** The mailbox page shown: its letters (MailItem), the selected one, the page and page count, and the draft. */
public final class MailStore {
    private static final MailStore instance = new MailStore();
    public final Vector items = new Vector(20);
    public int index, page, pageCount;
    public MailDraft draft = new MailDraft();

    private MailStore() {}

    public static MailStore getInstance() { return instance; }

    public MailItem getCurrent() {
        return index >= 0 && index < items.size() ? (MailItem) items.elementAt(index) : null;
    }
}
