/*
 * A plain stand-in of the game's server, for local runs and tests: not the real server.
 * It listens on loopback only, keeps its state in memory (World, seeded from stubs/world.txt)
 * and answers the client's requests (unnamed.Actions opcodes, unnamed.Packet framing).
 * Run: java -cp target/classes server.GameServer [port=7777] [data file=stubs/world.txt]
 */
package server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class GameServer implements Runnable {
    private final ServerSocket server;
    private final World world;
    private final List<Session> sessions = new ArrayList<Session>();
    private final Thread thread;

    private GameServer(ServerSocket server, World world) {
        this.server = server;
        this.world = world;
        this.thread = new Thread(this, "game-server");
        thread.setDaemon(true);
    }

    /** Loads the data file and listens on 127.0.0.1:port (0 = any free port); returns once listening. */
    public static GameServer start(int port, String dataFile) throws IOException {
        World world = World.load(dataFile);
        GameServer g = new GameServer(new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")), world);
        g.thread.start();
        return g;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public World getWorld() {
        return world;
    }

    public void run() {
        try {
            while (true) {
                Socket socket = server.accept();
                Session s = new Session(socket, world);
                synchronized (sessions) {
                    sessions.add(s);
                }
                Thread t = new Thread(s, "game-session");
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException e) {
            // stopped
        }
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException e) {
        }
        synchronized (sessions) {
            for (Session s : sessions) {
                s.close();
            }
            sessions.clear();
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 7777;
        GameServer g = start(port, args.length > 1 ? args[1] : "stubs/world.txt");
        System.out.println("Game server stand-in on 127.0.0.1:" + g.getPort());
        g.thread.join();
    }
}
