package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The popup factory (choice menus and the number input) and the drawing of
 * item slots. A number input is a small window: its text field, OK sends the
 * given command id to the listener, the right soft key sends 51.
 */
public class ChoiceDialog extends Window {
    /** The number input on screen. */
    public static ChoiceDialog active;
    private final NumberField field;

    ChoiceDialog(int okId, GameContext listener, String prompt, Display2 display) {
        super(8, 0, Display2.screenWidth() - 16, 0);
        title = prompt;
        Label label = new Label(prompt);
        label.setX(8);
        label.setY(4);
        add(label);
        field = new NumberField("1", 3, display);
        field.setConstraints(new int[]{2});
        field.setX(8);
        field.setY(label.getY() + label.getHeight() + 4);
        field.setWidth(getWidth() - 16);
        add(field);
        setHeight(field.getY() + field.getHeight() + footerHeight + 8);
        setY((Display2.screenHeight() - getHeight()) / 2);
        setCommand(-6, new CommandEvent("ОК", listener, okId));
        setCommand(-7, new CommandEvent("Отмена", listener, 51));
        setFocus(field);
        active = this;
    }

    public final String getText() { return field.getText(); }

    public final void setText(String text) { field.setText(text); }

    public static PopupDialog create(String[] options, int id, GameContext listener, boolean popup) {
        return new PopupDialog(options, id, listener);
    }

    public static ChoiceDialog open(int okId, GameContext listener, String prompt, Display2 display) {
        return new ChoiceDialog(okId, listener, prompt, display);
    }

    public static ChoiceDialog createNumberInput(int okId, GameContext listener, String prompt, Display2 display) {
        return open(okId, listener, prompt, display);
    }

    protected void paint(Graphics g, Viewport viewport) {
        g.setColor(0x2a1e14);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0xffd700);
        g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        paintChildren(g, this);
    }

    /** An item slot's frame centred on (x, y), in the item's rarity colour. */
    public static void drawSlot(Graphics g, int x, int y, int color, int style) {
        g.setColor(0x1c1410);
        g.fillRect(x - 10, y - 10, 20, 20);
        g.setColor(color);
        g.drawRect(x - 10, y - 10, 19, 19);
    }

    public static void drawSlot(Graphics g, int x, int y) {
        drawSlot(g, x, y, 0x8d6e4a, 0);
    }

    public static void drawEmptySlot(Graphics g, int x, int y) {
        drawSlot(g, x, y, 0x505050, 0);
    }

    /** A mark (such as the broken one) over an item's icon. */
    public static void drawOverlay(Graphics g, Image mark, int x, int y, int width, int height) {
        if (mark != null) {
            g.drawImage(mark, x + width / 2, y + height / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
