/*
 * Turns chat replies into ChatManager state: a channel's open flag, or a new message added to its
 * channel's log.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/** Chat messages and notices into ChatManager's logs; the channels' open state. */
final class ChatReplies implements ReplyHandler {
    public void onReply(int opcode, DataInputStream in) throws IOException {
        if (opcode == Actions.R_CHANNEL) {
            // A channel byte, then a flag byte where any nonzero value means open.
            ChatManager.getInstance().setChannelOpen(in.readByte(), in.readByte() != 0);
        } else if (opcode == Actions.R_CHAT) {
            // The fields are read in the reply's exact order; reading one out of order would
            // misread everything after it.
            ChatMessage m = new ChatMessage();
            m.channel = in.readByte();
            m.senderId = in.readLong();
            m.senderName = in.readUTF();
            m.senderLevel = in.readShort();
            m.senderClanId = in.readInt();
            m.time = in.readLong();
            m.target = in.readUTF();
            m.text = in.readUTF();
            m.attachedItem.id = in.readLong();
            m.attachedItem.name = in.readUTF();
            m.attachedTask.id = in.readLong();
            m.attachedTask.name = in.readUTF();
            ChatManager.getInstance().add(m);
        }
    }
}
