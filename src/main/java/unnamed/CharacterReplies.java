package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

final class CharacterReplies implements ReplyHandler {
    public void onReply(int opcode, DataInputStream in) throws IOException {
    }
}
