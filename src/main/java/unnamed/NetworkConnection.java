package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * The client's socket to the game's server (url from the MIDlet property "server", e.g.
 * socket://127.0.0.1:7777). send() writes one frame (see Packet); a reader thread hands every
 * frame the server sends to the ReplyHandler. A request sent with wait=true is watched by a
 * TimeoutWatcher: if its reply (opcode + Actions.REPLY) does not come within timeout ms, the
 * listener is told and the connection is closed; the next send opens it again.
 */
public class NetworkConnection implements Runnable {
    // the request being waited for (read by TimeoutWatcher)
    volatile boolean running;
    /**
     * Reset to 0 by every waiting send; TimeoutWatcher reads it.
     */
    volatile int elapsed;
    int timeout = 20000;
    ConnectionListener listener;
    int code;
    String detail;

    private final String url;
    private StreamConnection connection;
    private DataInputStream in;
    private OutputStream out;
    private ReplyHandler handler;
    private ConnectionListener failures;
    private Thread watcher;

    public NetworkConnection(String url) {
        this.url = url;
    }

    public void setReplyHandler(ReplyHandler handler) {
        this.handler = handler;
    }

    public void setListener(ConnectionListener listener) {
        this.failures = listener;
    }

    public void setTimeout(int millis) {
        this.timeout = millis;
    }

    /** Opens the socket if it is not open. */
    public synchronized void connect() throws IOException {
        // A non-null out means the socket is open. cleanup() sets it to null, so the next call
        // reopens.
        if (out == null) {
            if (url == null) {
                throw new IOException("no server address");
            }
            StreamConnection c = (StreamConnection) Connector.open(url);
            connection = c;
            attach(c.openInputStream(), c.openOutputStream());
        }
    }

    /** Uses an open stream pair as the connection and starts reading from it. */
    public synchronized void attach(InputStream input, OutputStream output) {
        in = new DataInputStream(input);
        out = output;
        // Each attach starts a new reader. A reader whose stream was replaced ends without
        // reporting (see run).
        new Thread(this).start();
    }

    public void send(Packet p, boolean wait) {
        if (wait) {
            // The wait state is set before the packet goes out, so a fast reply cannot arrive
            // before running is true.
            synchronized (this) {
                code = p.opcode;
                detail = "op " + p.opcode;
                elapsed = 0;
                listener = failures;
                running = true;
                // There is at most one watcher thread; a live one serves the new request.
                if (watcher == null || !watcher.isAlive()) {
                    watcher = new Thread(new TimeoutWatcher(this));
                    watcher.start();
                }
            }
        }
        try {
            // Connecting and writing under the lock keeps frames from different threads from
            // interleaving.
            synchronized (this) {
                connect();
                out.write(p.toBytes());
                out.flush();
            }
        } catch (IOException e) {
            // A failed connect or write ends the wait, closes everything and reports the request's
            // opcode.
            running = false;
            cleanup(this);
            fail(p.opcode, "Нет связи с сервером!", e.getMessage());
        }
    }

    public void run() {
        // Keeps its own stream so it can later tell whether it is still the current reader.
        DataInputStream input = in;
        try {
            while (true) {
                Packet p = Packet.read(input);
                // The wait ends on the matching reply, or on an R_ERROR whose first short is the
                // awaited opcode.
                if (running && (p.opcode == code + Actions.REPLY
                        || p.opcode == Actions.R_ERROR && p.reader().readShort() == code)) {
                    running = false;
                }
                ReplyHandler h = handler;
                if (h != null) {
                    try {
                        h.onReply(p.opcode, p.reader());
                    } catch (Exception e) {
                        Clock.logError(e, "reply " + p.opcode);
                    }
                }
            }
        } catch (IOException e) {
            boolean current;
            synchronized (this) {
                // A stream closed by cleanup() or replaced by attach() ends quietly. Only a drop
                // of the current stream is reported, with code -1.
                current = input == in;
            }
            if (current) {
                cleanup(this);
                fail(-1, "Соединение с сервером разорвано!", e.getMessage());
            }
        }
    }

    private void fail(int opcode, String message, String extra) {
        ConnectionListener l = failures;
        if (l != null) {
            // The listener never gets a null extra.
            l.onFailure(opcode, "op " + opcode, message, extra == null ? "" : extra);
        }
    }

    /** Closes the connection; the reader thread ends. */
    public static void cleanup(NetworkConnection c) {
        synchronized (c) {
            c.running = false;
            try {
                // Each close is tried separately, so one failure does not leave the others open.
                if (c.in != null) c.in.close();
            } catch (IOException e) {
            }
            try {
                if (c.out != null) c.out.close();
            } catch (IOException e) {
            }
            try {
                if (c.connection != null) c.connection.close();
            } catch (IOException e) {
            }
            c.in = null;
            c.out = null;
            c.connection = null;
        }
    }
}
