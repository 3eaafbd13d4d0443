package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/** Replies about other players: the party. */
final class SocialReplies implements ReplyHandler {
    public void onReply(int opcode, DataInputStream in) throws IOException {
        if (opcode == Actions.R_PARTY) {
            party(in, App.getInstance().getPlayer());
        }
    }

    /** long party id, short count, per member: long id, name, short level. */
    static void party(DataInputStream in, Player self) throws IOException {
        long id = in.readLong();
        Player[] members = new Player[in.readShort()];
        for (int i = 0; i < members.length; i++) {
            long memberId = in.readLong();
            Player m = memberId == self.id ? self : new Player();
            m.id = memberId;
            m.name = in.readUTF();
            m.level = in.readShort();
            members[i] = m;
        }
        if (id == 0) {
            self.party = null;
            self.groupMode = 0;
        } else {
            self.party = new Party();
            self.party.id = id;
            self.party.members = members;
            self.groupMode = 1;
        }
    }
}
