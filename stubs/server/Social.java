package server;

import java.io.DataInputStream;
import java.io.IOException;

class Social extends Area {
    Social(World world) {
        super(world);
    }

    boolean handle(Session s, int op, DataInputStream in) throws IOException {
        return false;
    }
}
