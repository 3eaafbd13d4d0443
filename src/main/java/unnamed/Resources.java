/*
 * Static shortcut that loads an image by path through MapProvider.loadImage.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Resources {
    public static Image loadImage(String path) {
        return MapProvider.loadImage(path);
    }
}
