package server;

import java.io.DataInputStream;
import java.io.IOException;

class Mail extends Area {
    Mail(World world) {
        super(world);
    }

    boolean handle(Session s, int op, DataInputStream in) throws IOException {
        return false;
    }
}
