package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/** Receives every packet the server sends (on the connection's reader thread). */
public interface ReplyHandler {
    void onReply(int opcode, DataInputStream in) throws IOException;
}
