/*
 * A button sized to its label that keeps a fixed command id, which every id getter returns. FIRE
 * on a key of type 0, or any tap on the button, fires it to the listener. Focus switches it to the
 * brighter colours.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** A button or soft-key command: a label, the listener and the command's id. */
public class CommandEvent extends Event {
    private String label;
    private final int id;

    public CommandEvent(String label, GameContext listener, int id) {
        this.label = label;
        this.listener = listener;
        this.id = id;
        // The size is taken from the label once; setLabel does not resize, so a longer label can
        // spill past the frame.
        setWidth(Fonts.defaultFont.stringWidth(label) + 8);
        setHeight(Fonts.lineHeight + 4);
    }

    public final int getCommandId() { return id; }

    public final int getCode() { return id; }

    public final int getCommand() { return id; }

    public final int getActionId() { return id; }

    public final int getIndex() { return id; }

    public final String getText() { return label; }

    public final void setLabel(String label) { this.label = label; }

    /** Presses the button: its listener gets it. */
    public final void press() { fire(); }

    public boolean isSelectable() { return true; }

    protected boolean handleKey(long key, int gameAction) {
        if (gameAction == Canvas.FIRE && keyType(key) == 0) {
            fire();
            return true;
        }
        return false;
    }

    /**
     * Any tap fires, wherever it lands on the button.
     */
    public boolean onPointerPressed(int px, int py) {
        fire();
        return true;
    }

    protected void paint(Graphics g, ViewContext context) {
        boolean focus = context != null && context.getFocused() == this;
        g.setColor(focus ? 0x6b4a2a : 0x3a2a1c);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(focus ? 0xffd700 : 0x8d6e4a);
        g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        g.setFont(Fonts.defaultFont);
        g.setColor(0xffffff);
        g.drawString(label, getWidth() / 2, 2, Graphics.TOP | Graphics.HCENTER);
    }
}
