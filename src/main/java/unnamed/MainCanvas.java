package unnamed;

import javax.microedition.lcdui.Canvas;

/** The game canvas as the windows name it: Display2 is its implementation. */
public abstract class MainCanvas extends Canvas {
    public abstract void send(Packet packet, boolean wait);
}
