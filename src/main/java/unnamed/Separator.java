/*
 * Paints a two-pixel-tall horizontal rule, a light line above a dark one, inset 4 pixels from the
 * left edge and 5 from the right.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** A horizontal rule across a window. */
public class Separator extends Event {
    public Separator() {
        this(0, 0);
    }

    public Separator(int y, int width) {
        super(0, y, width, 2);
    }

    protected void paint(Graphics g, ViewContext context) {
        g.setColor(0x8d6e4a);
        g.drawLine(4, 0, getWidth() - 5, 0);
        g.setColor(0x3a2a1c);
        g.drawLine(4, 1, getWidth() - 5, 1);
    }
}
