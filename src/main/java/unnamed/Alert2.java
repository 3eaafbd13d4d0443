/*
 * A message box that sizes itself to its wrapped text, centres vertically and lays its buttons
 * along the bottom edge. Key handling depends on whether it has buttons, and closing by timeout is
 * driven by onTimer ticks.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A message box on the screen stack: the text and its buttons. Without
 * buttons any key closes it; a timeout (ms, -2 none) closes it by itself.
 */
public class Alert2 extends Window {
    private final String text;
    private final Vector buttons = new Vector();
    private int timeout = -2;
    private long shownAt;

    public Alert2(String text) {
        this(text, 0);
    }

    public Alert2(String text, boolean closable) {
        this(text, 0);
    }

    public Alert2(String text, int type) {
        super(16, 0, Display2.screenWidth() - 32, 0);
        this.text = text;
        int lines = TextRenderer.wrap(text, Fonts.defaultFont, getWidth() - 12).size();
        // Height is the wrapped lines plus 12 px padding, plus a button row (lineHeight + 8) when
        // type > 0; e.g. 3 lines at lineHeight 14 with type 1 give 42 + 12 + 22 = 76.
        setHeight(lines * Fonts.lineHeight + 12 + (type > 0 ? Fonts.lineHeight + 8 : 0));
        setY((Display2.screenHeight() - getHeight()) / 2);
    }

    public final String getText() { return text; }

    public final void addCommand(CommandEvent button) {
        buttons.addElement(button);
        add(button);
        int x = 6;
        // Every button is placed again on each add, left to right from x = 6 with 6 px gaps and 4
        // px above the bottom edge; only the first one added takes focus.
        for (int i = 0; i < buttons.size(); i++) {
            CommandEvent b = (CommandEvent) buttons.elementAt(i);
            b.setX(x);
            b.setY(getHeight() - b.getHeight() - 4);
            x += b.getWidth() + 6;
        }
        if (buttons.size() == 1) {
            setFocus(button);
        }
    }

    public final void addButton(CommandEvent button) { addCommand(button); }

    public final void setTimeout(int timeout) { this.timeout = timeout; }

    /** A box without buttons or timeout: it waits for a reply or a key. */
    final boolean waits() { return buttons.isEmpty() && timeout < 0; }

    public final void setSelectedButton(int index) { setFocusIndex(index); }

    public final void setAnchor(int anchor) { alignMode = anchor; }

    public void relayout() {
        // Restores focus to the first button when nothing is focused.
        if (getFocused() == null && !buttons.isEmpty()) {
            setFocus((Event) buttons.elementAt(0));
        }
    }

    public void dispatchKey(long key) {
        if (buttons.isEmpty()) {
            // Only keys of type 0 close a box with no buttons; other key types are ignored.
            if (keyType(key) == 0) {
                close();
            }
            return;
        }
        int action = toGameAction(keyCode(key));
        // Left and right move focus for any key type except 1; the left soft key (-6) presses the
        // focused button.
        if (keyType(key) != 1 && (action == Canvas.LEFT || action == Canvas.RIGHT)) {
            moveFocus(action == Canvas.LEFT ? -1 : 1);
            return;
        }
        if (keyType(key) == 0 && keyCode(key) == -6 && getFocused() != null) {
            ((CommandEvent) getFocused()).press();
            return;
        }
        super.dispatchKey(key);
    }

    protected void onTimer(long now) {
        // The first tick only records shownAt, so the timeout counts from that tick; a timeout of
        // 0 or less never closes the box.
        if (shownAt == 0) {
            shownAt = now;
        } else if (timeout > 0 && now - shownAt >= timeout) {
            close();
        }
    }

    protected void paint(Graphics g, Viewport viewport) {
        g.setColor(0x2a1e14);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0xffd700);
        g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        g.setColor(0xffffff);
        TextRenderer.drawWrapped(g, text, 6, 6, getWidth() - 12, getHeight(), 0);
        paintChildren(g, this);
    }
}
