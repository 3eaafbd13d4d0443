/*
 * The options sit in a vector with a selected index; LEFT and RIGHT cycle through them with
 * wrap-around and fire each change. The current option is drawn centred between arrows.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** A one-line selector: LEFT and RIGHT step through the options, each change goes to the listener. */
public class ChoiceField extends Event {
    private final Vector options = new Vector();
    private int selected;
    public int color = 0xffffff;
    public Label label;

    public ChoiceField(String label, String[] options, GameContext listener) {
        this.listener = listener;
        // A single text line plus 4 pixels; the height does not depend on the option count.
        setItems(options);
        setHeight(Fonts.lineHeight + 4);
    }

    public final void setItems(String[] items) {
        // Options are appended to any already there, and a null array adds nothing.
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                options.addElement(items[i]);
            }
        }
    }

    public final void addAllOption(String text) { options.addElement(text); }

    public final void append(String text) { options.addElement(text); }

    public final void clear() {
        options.removeAllElements();
        selected = 0;
    }

    public final int getSelectedIndex() { return selected; }

    /**
     * Not range checked; an index out of range makes getString return an empty string.
     */
    public final void setSelectedIndex(int index) { selected = index; }

    public final String getString() {
        return selected >= 0 && selected < options.size() ? (String) options.elementAt(selected) : "";
    }

    public boolean isSelectable() { return true; }

    protected boolean handleKey(long key, int gameAction) {
        // Returning false for other keys, for an empty list, or for key type 1 lets the key pass
        // on to others.
        if (keyType(key) == 1 || options.isEmpty() || (gameAction != Canvas.LEFT && gameAction != Canvas.RIGHT)) {
            return false;
        }
        // Adding size - 1 steps back without going negative: with 3 options, LEFT from 0 gives (0
        // + 2) % 3 = 2, and RIGHT from 2 gives 0.
        selected = (selected + (gameAction == Canvas.LEFT ? options.size() - 1 : 1)) % options.size();
        fire();
        return true;
    }

    protected void paint(Graphics g, ViewContext context) {
        // Without a context the field is never drawn as focused.
        boolean focus = context != null && context.getFocused() == this;
        g.setColor(focus ? 0x6b4a2a : 0x2a1e14);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0x8d6e4a);
        g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        g.setFont(Fonts.defaultFont);
        g.setColor(color);
        g.drawString("< " + getString() + " >", getWidth() / 2, 2, Graphics.TOP | Graphics.HCENTER);
    }
}
