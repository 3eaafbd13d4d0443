package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Images and maps: loads the /ui images (a blank placeholder where the art is
 * missing), the icons by id, and the maps by name.
 */
public final class MapProvider {
    public static final MapProvider instance = new MapProvider();
    public static final MapProvider images = instance;
    private static final Hashtable loaded = new Hashtable();
    private final Hashtable maps = new Hashtable();

    /** The image of a resource, or a blank 16x16 one where the resource is missing. */
    public static Image loadImage(String path) {
        Image image = (Image) loaded.get(path);
        if (image == null) {
            try {
                image = Image.createImage(path);
            } catch (IOException e) {
                image = Image.createRGBImage(new int[16 * 16], 16, 16, true);
            }
            loaded.put(path, image);
        }
        return image;
    }

    /** An item's icon by its icon id. */
    public Image getImage(int iconId) {
        return loadImage("/icons/" + iconId + ".png");
    }

    /** The map of that name (its name and cell size). */
    public GameMap getMap(String name) {
        GameMap map = (GameMap) maps.get(name);
        if (map == null) {
            map = new GameMap();
            map.name = name;
            maps.put(name, map);
        }
        return map;
    }

    /** Sets the clip to the box within the old clip; false when nothing of it is visible. */
    public static boolean clipRect(Graphics g, int x, int y, int width, int height, int cx, int cy, int cw, int ch) {
        g.setClip(cx, cy, cw, ch);
        g.clipRect(x, y, width, height);
        return g.getClipWidth() > 0 && g.getClipHeight() > 0;
    }

    /** Draws an image turned by a Sprite transform. */
    public static void drawTransformed(Image image, Graphics g, int x, int y, int transform) {
        g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
