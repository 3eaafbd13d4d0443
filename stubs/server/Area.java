/* Part of the game server stand-in (stubs/server, see GameServer): not the real server. */
package server;

import java.io.DataInputStream;
import java.io.IOException;

/** One service of the stand-in: its state, its records of the data file and its requests. */
abstract class Area {
    final World world;

    Area(World world) {
        this.world = world;
    }

    /** Takes a record of the data file of this service's kind. */
    boolean load(String[] record) {
        return false;
    }

    /** Pushes this service's state on entering the game. */
    void enter(Session s) {
    }

    /** Answers a request of this service; false when the opcode is not its own. */
    abstract boolean handle(Session s, int op, DataInputStream in) throws IOException;
}
