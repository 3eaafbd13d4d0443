package unnamed;

/** A window sized to its content (0 width and height), centred when laid out. */
public class BaseMenu extends Window {
    public BaseMenu(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    /** The frame drawn around the menu. */
    public final void setDecoration(Separator decoration) {
        framed = decoration != null;
    }
}
