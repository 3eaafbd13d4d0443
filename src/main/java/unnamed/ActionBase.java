package unnamed;

import javax.microedition.lcdui.Graphics;

/** An action of the quick-action bar: its icon and what its key does. */
public abstract class ActionBase {
    public abstract int getActionId();

    public abstract void execute(Display2 display, int keyCode);

    public abstract void drawIcon(Graphics graphics, int x, int y);
}
