package unnamed;

import javax.microedition.lcdui.Image;

/** The game's images by group and index. */
public final class ResourceManager {
    public static final ResourceManager instance = new ResourceManager();

    public Group getGroup(int group) { return new Group(group); }

    public Image getImage(String path) { return MapProvider.loadImage(path); }

    /** One group of images: the paths of its items. */
    public static final class Group {
        private final int group;

        Group(int group) {
            this.group = group;
        }

        public String getItem(int index) { return "/ui/g" + group + "_" + index + ".png"; }
    }
}
