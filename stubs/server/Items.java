package server;

import java.io.DataInputStream;
import java.io.IOException;

class Items extends Area {
    Items(World world) {
        super(world);
    }

    boolean handle(Session s, int op, DataInputStream in) throws IOException {
        return false;
    }
}
