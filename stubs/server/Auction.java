package server;

import java.io.DataInputStream;
import java.io.IOException;

class Auction extends Area {
    Auction(World world) {
        super(world);
    }

    /** Opens the auction's window on the player's client. */
    void open(Session s) {
    }

    boolean handle(Session s, int op, DataInputStream in) throws IOException {
        return false;
    }
}
