package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * One line of text. A stat cell shows the owner's text of a player's field;
 * a live label asks its owner for its text and colour at each paint.
 */
public class Label extends Event {
    private String text;
    private boolean autoWidth;
    private Window owner;
    private Player player;
    private int field = -1;
    private Font font = Fonts.defaultFont;
    public boolean bold;
    public boolean selectable;

    public Label(String text) {
        autoWidth = true;
        setHeight(Fonts.lineHeight + 2);
        setText(text);
    }

    public Label(String text, int x, int y, int width, int height) {
        super(x, y, width, height);
        this.text = text;
    }

    /** A stat cell: the owner's getPlayerField(player, field). */
    public Label(int field, boolean selectable, Player player, Window owner, int width, int height) {
        super(0, 0, width, height);
        this.field = field;
        this.selectable = selectable;
        this.player = player;
        this.owner = owner;
    }

    /** A live label: the owner's getLabel(this) in getColor(this). */
    public Label(Window owner, int width, Font font) {
        super(0, 0, width, font.getHeight() + 2);
        this.owner = owner;
        this.font = font;
    }

    public final void setText(String text) {
        this.text = text != null ? text : "";
    }

    /** A label made of its text alone is as wide as the text. */
    public int getWidth() { return autoWidth ? font().stringWidth(text) + 4 : super.getWidth(); }

    public void setWidth(int width) {
        autoWidth = false;
        super.setWidth(width);
    }

    public boolean isSelectable() { return selectable; }

    private Font font() { return bold ? Fonts.bold : font; }

    private String text() {
        if (owner == null) {
            return text;
        }
        return field >= 0 ? owner.getPlayerField(player, field) : owner.getLabel(this);
    }

    protected void paint(Graphics g, ViewContext context) {
        Font f = font();
        g.setFont(f);
        g.setColor(owner != null && field < 0 ? owner.getColor(this) : 0xffffff);
        String s = text();
        g.drawString(s != null ? s : "", 2, (getHeight() - f.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
    }
}
