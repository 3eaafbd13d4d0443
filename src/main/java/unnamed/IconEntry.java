package unnamed;

/** An icon by id; as an animation, its frame. */
public class IconEntry {
    private final int iconId;
    private final int frame;

    public IconEntry(int iconId, int frame) {
        this.iconId = iconId;
        this.frame = frame;
    }

    public final int getIconId() { return iconId; }

    public final int getFrame() { return frame; }
}
