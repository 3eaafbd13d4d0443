package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

final class ServiceReplies implements ReplyHandler {
    public void onReply(int opcode, DataInputStream in) throws IOException {
    }
}
