/*
 * Decodes the mail replies into the shared MailStore. A mailbox page replaces the stored letters
 * and refreshes an open MailListWindow. A read or mark reply updates the matching letter, and a
 * send reply shows a notice. Read and send replies go on with the player's inventory, so the
 * fields must be consumed in exactly this order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/** Mail: the page of the mailbox, a letter's text and read state, the result of sending. */
final class MailReplies implements ReplyHandler {
    public void onReply(int opcode, DataInputStream in) throws IOException {
        MailStore store = MailStore.getInstance();
        Player player = App.getInstance().getPlayer();
        if (opcode == Actions.R_MAIL_LIST) {
            store.page = in.readShort();
            store.pageCount = in.readShort();
            store.items.removeAllElements();
            for (int n = in.readShort(); n > 0; n--) {
                MailItem m = new MailItem();
                m.id = in.readLong();
                m.address = in.readUTF();
                // The sender shown is the address in brackets with a trailing space, so address a1
                // gives "[a1] ".
                m.from = "[" + m.address + "] ";
                m.subject = in.readUTF();
                m.status = in.readByte();
                m.direction = in.readByte();
                // The flag says whether a goods record and a count follow; Replies.goods consumes
                // that record from the stream.
                if (in.readBoolean()) {
                    m.itemId = Replies.goods(in).id;
                    m.itemCount = in.readInt();
                    m.attachments = 1;
                }
                store.items.addElement(m);
            }
            // Clamps the selection into the new page: with 3 letters an index of 5 becomes 2, and
            // with no letters it becomes 0.
            store.index = Math.max(0, Math.min(store.index, store.items.size() - 1));
            MailListWindow w = (MailListWindow) Window.navigator.find(MailListWindow.class);
            if (w != null) {
                w.mailList.hasPrevious = store.page > 0;
                // Pages are zero-based, so page 0 of 3 shows "1/3" with only next enabled.
                w.mailList.hasNext = store.page < store.pageCount - 1;
                w.setPageInfo((store.page + 1) + "/" + store.pageCount);
                w.mailList.refresh();
            }
        } else if (opcode == Actions.R_MAIL_READ || opcode == Actions.R_MAIL_MARK) {
            long id = in.readLong();
            int status = in.readByte();
            // Only a read reply carries text; for a mark reply text stays null, so the loop keeps
            // the stored text.
            String text = opcode == Actions.R_MAIL_READ ? in.readUTF() : null;
            for (int i = 0; i < store.items.size(); i++) {
                MailItem m = (MailItem) store.items.elementAt(i);
                if (m.id == id) {
                    m.status = status;
                    m.text = text != null ? text : m.text;
                }
            }
            // Text is non-null only for a read reply, which alone is followed by the inventory.
            if (text != null) {
                Replies.inventory(in, player);
            }
        } else if (opcode == Actions.R_MAIL_SEND) {
            SocialReplies.notice(in.readUTF());
            Replies.inventory(in, player);
        }
    }
}
