package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The window stack and the images that the windows share. */
public final class GameController {
    public static ScreenManager screens;
    public static final Image arrowImage = MapProvider.loadImage("/ui/arrow.png");
    public static final Image brokenMark = MapProvider.loadImage("/ui/broken.png");
    /** The equipment slots' icons, by slot. */
    public static final String[] slotIcons = {"/ui/slot0.png", "/ui/slot1.png", "/ui/slot2.png",
        "/ui/slot3.png", "/ui/slot4.png", "/ui/slot5.png", "/ui/slot6.png", "/ui/slot7.png", "/ui/slot8.png"};

    private GameController() {
    }

    public static Image loadImage(String path) {
        return MapProvider.loadImage(path);
    }

    /** The focus marker around a slot centred on (x, y). */
    public static void drawCursor(Graphics g, int x, int y) {
        g.setColor(0xffd700);
        g.drawRect(x - 12, y - 12, 23, 23);
    }
}
