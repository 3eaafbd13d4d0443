/* Part of the game server stand-in (stubs/server, see GameServer): not the real server. */
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import unnamed.Packet;

/** One client connection: who is logged in on it, and its output, so others can push to it. */
public class Session implements Runnable {
    final World world;
    private final Socket socket;
    private final OutputStream out;
    World.Account account;
    World.Hero hero;
    /** Traffic: bytes sent and received. */
    long sent, received;

    Session(Socket socket, World world) throws IOException {
        this.socket = socket;
        this.world = world;
        this.out = socket.getOutputStream();
    }

    public synchronized void send(Packet p) {
        try {
            byte[] b = p.toBytes();
            sent += b.length;
            out.write(b);
            out.flush();
        } catch (IOException e) {
            closeSocket(); // the reader thread then ends and leaves the world
        }
    }

    public void run() {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                Packet p = Packet.read(in);
                received += p.toBytes().length;
                if (world.held) {
                    continue;
                }
                synchronized (world) {
                    try {
                        Handler.handle(this, p.opcode, p.reader());
                    } catch (IOException e) {
                        send(Handler.error(p.opcode, "Неверный запрос"));
                    }
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            close();
        }
    }

    void close() {
        synchronized (world) {
            if (hero != null && world.online.get(hero.id) == this) {
                world.online.remove(hero.id);
            }
        }
        closeSocket();
    }

    private void closeSocket() {
        try {
            socket.close();
        } catch (IOException e) {
        }
    }
}
