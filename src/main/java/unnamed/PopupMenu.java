package unnamed;

/**
 * A choice menu shown on the screen stack above a window: the left soft key or
 * FIRE chooses, the right soft key closes it.
 */
public class PopupMenu extends ChoiceList implements Screen {
    public PopupMenu(String[] options, int id, GameContext listener) {
        super(0, 0, options);
        this.id = sourceIndex = id;
        this.listener = listener;
        setWidth(Math.max(getWidth(), Display2.screenWidth() / 2));
        setX((Display2.screenWidth() - getWidth()) / 2);
        setY(Math.max(0, (Display2.screenHeight() - getHeight()) / 2));
    }

    protected boolean handleKey(long key, int gameAction) {
        if (keyCode(key) == -7 && keyType(key) == 0) {
            Window.navigator.remove(this);
            return true;
        }
        return super.handleKey(key, gameAction);
    }
}
