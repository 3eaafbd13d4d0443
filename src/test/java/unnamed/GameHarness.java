package unnamed;

import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import module.GameController;
import module.GameScreen;
import module.Main;
import server.GameServer;

/**
 * Starts the server stand-in and the real MIDlet headless in MicroEmulator (one
 * JVM per test class) and drives the game through its own key handling.
 */
public abstract class GameHarness {
    public static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    protected static GameServer server;
    protected static GameScreen screen;

    public interface Condition {
        boolean ok();
    }

    @BeforeClass
    public static void startGame() throws Exception {
        // Port 0 lets the server take a free port; the JAD hands the real one to the MIDlet as its
        // "server" property.
        server = GameServer.start(0, "stubs/world.txt");
        final File jad = File.createTempFile("game", ".jad");
        jad.deleteOnExit();
        FileWriter w = new FileWriter(jad);
        w.write("MIDlet-1: Game, , module.Main\nMIDlet-Name: Game\nMIDlet-Vendor: unnamed\nMIDlet-Version: 1.0\n"
            + "server: socket://127.0.0.1:" + server.getPort() + "\n");
        w.close();
        // The emulator runs on its own thread, so startGame can go on polling for the login
        // window.
        new Thread() {
            public void run() {
                // "--rms memory" keeps record stores in memory, so each class starts with none.
                org.microemu.app.Headless.main(new String[]{"--usesystemclassloader", "--rms", "memory",
                    "--device", "org/microemu/device/resizable/device.xml", "--resizableDevice", "240", "320",
                    "module.Main", "--propertiesjad", jad.getAbsolutePath()});
            }
        }.start();
        waitFor("the login window", new Condition() {
            public boolean ok() {
                return Main.gameScreen != null && Main.gameScreen.getNavigator().find("login") != null;
            }
        });
        screen = Main.gameScreen;
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Logs in as demo and enters the game with the account's character at that index. */
    protected static void enterGame(int character) {
        controller().getLoginField().setText("demo");
        controller().getPasswordField().setText("demo");
        press(SOFT_LEFT);
        waitFor("the character list", new Condition() {
            public boolean ok() { return screen.getNavigator().find("characters") != null; }
        });
        // Moves down from the first character; index 0 needs no key.
        for (int i = 0; i < character; i++) {
            press(DOWN);
        }
        press(FIRE);
        waitFor("entering the game", new Condition() {
            // Being in the game is not enough; the player must also have an id above 0.
            public boolean ok() { return controller().isInGame() && App.getInstance().getPlayer().getId() > 0; }
        });
    }

    protected static GameController controller() { return GameController.actionListener; }

    /** A key pressed and released. */
    protected static void press(int keyCode) {
        // The mask keeps a negative key code to its low 32 bits: FIRE (-5) becomes 0xFFFFFFFB,
        // whereas -5L would set every high bit. The second call adds bit 32, giving 0x1FFFFFFFB
        // for the release.
        screen.dispatch(keyCode & 0xffffffffL);
        screen.dispatch((1L << 32) | (keyCode & 0xffffffffL));
    }

    /** What is on top of the screen stack. */
    protected static Event top() { return screen.getNavigator().top(); }

    /** The top window (below a popup menu on top). */
    protected static Window window() { return screen.getCurrentScreen(); }

    /** Chooses an entry of the menu on top (a popup, or the focused choice of the top window). */
    protected static void choose(String label) {
        Event t = top();
        // A popup on top is used directly; otherwise the top window's focused item must be a
        // ChoiceEvent.
        ChoiceEvent menu = t instanceof ChoiceEvent ? (ChoiceEvent) t : (ChoiceEvent) ((Window) t).getFocused();
        String[] items = menu.getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(label)) {
                // One key per step until the selection reaches the entry.
                while (menu.getSelectedIndex() != i) {
                    press(menu.getSelectedIndex() < i ? DOWN : UP);
                }
                press(FIRE);
                return;
            }
        }
        // fail throws, so a label that is not found ends the test here.
        fail("no menu entry " + label);
    }

    /** Opens the main menu from the game screen and follows the entries. */
    protected static void menu(String[] path) {
        // Messages go first, then every window is closed, so the path always starts from the main
        // menu.
        dismissMessages();
        screen.getNavigator().closeAll();
        press(SOFT_LEFT);
        for (int i = 0; i < path.length; i++) {
            choose(path[i]);
        }
    }

    /** Takes the messages on top off with a key each. */
    protected static void dismissMessages() {
        while (top() instanceof Message) {
            press(FIRE);
        }
    }

    protected static void waitFor(String what, Condition c) {
        // Polls every 20 ms for ten seconds. Each check runs under the game screen's lock, or the
        // class's lock before the screen exists, so it never sees an update half done by code
        // holding that lock. An interrupt ends the wait as a failure.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            synchronized (Main.gameScreen != null ? (Object) Main.gameScreen : GameHarness.class) {
                if (c.ok()) {
                    return;
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        fail("waited in vain for " + what);
    }

    /** Waits until the top window has that title. */
    protected static Window waitForWindow(final String title) {
        waitFor("window " + title, new Condition() {
            public boolean ok() { return window() != null && title.equals(window().title); }
        });
        return window();
    }

    /** Another player on the server: the protocol spoken directly, as the demo account's other character. */
    protected static class OtherPlayer {
        private final Socket socket;
        private final DataInputStream in;

        /**
         * Logs in with the demo account as well, so this connection plays the character with that
         * id alongside the emulated one.
         */
        public OtherPlayer(long characterId) throws IOException {
            socket = new Socket("127.0.0.1", server.getPort());
            in = new DataInputStream(socket.getInputStream());
            send(Actions.login("demo", "demo"));
            receive(Actions.R_LOGIN);
            send(Actions.enterGame(characterId));
            receive(Actions.R_ENTER);
        }

        public void send(Packet p) throws IOException {
            socket.getOutputStream().write(p.toBytes());
        }

        /** The payload of the next packet with that opcode (others are skipped). */
        public DataInputStream receive(int opcode) throws IOException {
            // A packet that never comes throws SocketTimeoutException after ten seconds instead of
            // blocking the test.
            socket.setSoTimeout(10000);
            while (true) {
                // Packets with other opcodes are read and dropped, so a later receive cannot see
                // them.
                Packet p = Packet.read(in);
                if (p.opcode == opcode) {
                    return p.reader();
                }
            }
        }

        public void close() throws IOException {
            socket.close();
        }
    }
}
