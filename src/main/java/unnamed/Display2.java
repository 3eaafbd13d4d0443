/*
 * Runs the game canvas: one ScreenManager, shared with Window's statics and GameController, holds
 * the screen stack. Keys and touches go to the stack's top, or to the game when the stack is
 * empty. Painting draws the game view and then the screens from the topmost full-canvas one
 * upward. A background thread ticks every window's timer each 100 ms. Painting, input and ticks
 * all lock the canvas, so the stack doesn't change while one of them runs.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The game canvas: hosts the screen stack, hands keys to its top, paints it
 * over the game view and sends the client's packets.
 */
public class Display2 extends MainCanvas implements Runnable {
    private final MIDlet midlet;
    private final ScreenManager screens = new ScreenManager();
    /**
     * When set, paint adds a loading line above the footer.
     */
    private boolean busy;
    /** The screen a key went down on: its release goes nowhere else. */
    private Event pressedOn;
    /**
     * Volatile so stop() from another thread ends the timer loop.
     */
    private volatile boolean running = true;

    public Display2(MIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        // The canvas registers itself before the thread starts, so screenWidth, screenHeight and
        // gameActionOf reach it.
        App.canvas = this;
        Window.navigator = Window.history = Window.desktop = Window.screenManager = screens;
        GameController.screens = screens;
        Thread t = new Thread(this);
        t.start();
    }

    static int screenWidth() {
        // 240 by 320 is used until a canvas exists.
        return App.canvas != null ? App.canvas.getWidth() : 240;
    }

    static int screenHeight() {
        return App.canvas != null ? App.canvas.getHeight() : 320;
    }

    static int gameActionOf(int keyCode) {
        try {
            // MIDP's getGameAction throws IllegalArgumentException for an invalid key code; that
            // case, like a missing canvas, gives 0.
            return App.canvas.getGameAction(keyCode);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public void send(Packet packet, boolean wait) {
        NetworkConnection connection = App.getInstance().getConnection();
        // With no connection the packet is dropped without notice.
        if (connection != null) {
            connection.send(packet, wait);
        }
    }

    public final void show(Packet packet, boolean wait) { send(packet, wait); }

    public final void open(Packet packet, boolean wait) { send(packet, wait); }

    public final Display getDisplay() { return Display.getDisplay(midlet); }

    public final MIDlet getMidlet() { return midlet; }

    public final ScreenManager getNavigator() { return screens; }

    public final ScreenManager getScreenManager() { return screens; }

    public final Window getCurrentScreen() { return screens.current(); }

    public final void setBusy(boolean busy) {
        this.busy = busy;
        repaint();
    }

    /** A short message above everything, gone after a moment or a key. */
    public final void showMessage(String text) {
        Alert2 alert = new Message(text, true);
        alert.setTimeout(2000);
        screens.show(alert);
    }

    public final void stop() { running = false; }

    protected synchronized void paint(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        g.setClip(0, 0, w, h);
        paintGame(g);
        int from = 0;
        // Finds the topmost screen covering the whole canvas; everything under it is hidden, so
        // drawing starts there (index 0 if none does).
        for (int i = screens.size() - 1; i >= 0; i--) {
            Event e = screens.at(i);
            if (e.getX() <= 0 && e.getY() <= 0 && e.getWidth() >= w && e.getHeight() >= h) {
                from = i;
                break;
            }
        }
        for (int i = from; i < screens.size(); i++) {
            Event e = screens.at(i);
            g.setClip(0, 0, w, h);
            // Each screen is clipped to its own bounds and drawn from its own origin; only a
            // Window gets itself as context, others get null.
            g.clipRect(e.getX(), e.getY(), e.getWidth(), e.getHeight());
            g.translate(e.getX(), e.getY());
            Window context = e instanceof Window ? (Window) e : null;
            e.paint(g, context);
            g.translate(-e.getX(), -e.getY());
        }
        g.setClip(0, 0, w, h);
        if (busy) {
            g.setFont(Fonts.defaultFont);
            g.setColor(0xffff00);
            g.drawString("Загрузка...", w / 2, h - Window.footerHeight, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }

    /** The game view under the windows. */
    protected void paintGame(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    /** A key while no window is open. */
    protected void gameKey(long key) {
    }

    /**
     * A key is encoded as the code's 32 bits, masked unsigned, in the low half and its type in the
     * high half: keyReleased(-6) gives (1 << 32) | 0xfffffffa.
     */
    protected void keyPressed(int keyCode) { dispatch(keyCode & 0xffffffffL); }

    protected void keyReleased(int keyCode) { dispatch((1L << 32) | (keyCode & 0xffffffffL)); }

    protected void keyRepeated(int keyCode) { dispatch((2L << 32) | (keyCode & 0xffffffffL)); }

    /** Hands a key (type 0 pressed, 1 released, 2 repeated) to the top of the screen stack (or the game), then repaints. */
    public final synchronized void dispatch(long key) {
        Event top = screens.top();
        // A press records the top screen; a release reaches only the screen that got the press, so
        // a key that opened or closed a screen does not release into another one.
        if ((key >> 32) == 0) {
            pressedOn = top;
        } else if ((key >> 32) == 1 && top != pressedOn) {
            return;
        }
        if (top instanceof Window) {
            ((Window) top).dispatchKey(key);
        } else if (top != null) {
            // (int) key takes the low half back, which is the original key code.
            top.handleKey(key, gameActionOf((int) key));
        } else {
            gameKey(key);
        }
        repaint();
    }

    protected void pointerPressed(int x, int y) { touch(x, y, 0); }

    protected void pointerDragged(int x, int y) { touch(x, y, 1); }

    /** A touch goes to the top of the screen stack, in its coordinates. */
    private synchronized void touch(int x, int y, int action) {
        Event top = screens.top();
        // Windows get every touch in their own coordinates; other screens get only presses, as a
        // fire at that point, and drags are ignored.
        if (top instanceof Window) {
            ((Window) top).dispatchTouch(x - top.getX(), y - top.getY(), action, 0);
        } else if (top != null && action == 0) {
            top.onFireKey(x - top.getX(), y - top.getY(), true);
        }
        repaint();
    }

    public void run() {
        while (running) {
            try {
                // An interrupt ends the thread.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
            long now = System.currentTimeMillis();
            synchronized (this) {
                for (int i = screens.size() - 1; i >= 0; i--) {
                    // The size check skips an index that lies past the end when a timer call has
                    // shrunk the stack.
                    if (i < screens.size() && screens.at(i) instanceof Window) {
                        ((Window) screens.at(i)).onTimer(now);
                    }
                }
            }
            repaint();
        }
    }
}
