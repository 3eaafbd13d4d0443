package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** Draws text: one scrolling line, or lines wrapped to a width. */
public final class TextRenderer {
    private final Font font;
    private int color = 0xffffff;

    TextRenderer(Font font) {
        this.font = font;
    }

    public int getColor() { return color; }

    public void setColor(int color) { this.color = color; }

    /** One line; text wider than the box scrolls by step each call. Returns the next scroll offset. */
    public int drawScrolled(Graphics g, String text, int x, int y, int width, int height, int step, int scroll) {
        g.setFont(font);
        g.setColor(color);
        int tw = font.stringWidth(text);
        int ty = y + (height - font.getHeight()) / 2;
        if (tw <= width) {
            g.drawString(text, x, ty, Graphics.TOP | Graphics.LEFT);
            return 0;
        }
        int offset = (scroll / step) % (tw + width);
        g.drawString(text, x + width - offset, ty, Graphics.TOP | Graphics.LEFT);
        return scroll + 1;
    }

    /** Splits text into lines no wider than width, breaking at '\n' and spaces. */
    public static Vector wrap(String text, Font font, int width) {
        Vector lines = new Vector();
        if (text == null) {
            return lines;
        }
        int start = 0;
        while (start <= text.length()) {
            int nl = text.indexOf('\n', start);
            String para = nl < 0 ? text.substring(start) : text.substring(start, nl);
            while (font.stringWidth(para) > width && para.length() > 1) {
                int cut = para.length();
                while (cut > 1 && font.stringWidth(para.substring(0, cut)) > width) {
                    cut--;
                }
                int space = para.lastIndexOf(' ', cut);
                if (space > 0) {
                    cut = space;
                }
                lines.addElement(para.substring(0, cut));
                para = para.substring(cut).trim();
            }
            lines.addElement(para);
            if (nl < 0) {
                break;
            }
            start = nl + 1;
        }
        return lines;
    }

    /** Wrapped lines from the first line on, as many as fit; returns the number of lines. */
    public static int drawWrapped(Graphics g, String text, int x, int y, int width, int height, int firstLine) {
        Font f = Fonts.defaultFont;
        g.setFont(f);
        Vector lines = wrap(text, f, width);
        int ly = y;
        for (int i = firstLine; i < lines.size() && ly + f.getHeight() <= y + height; i++) {
            g.drawString((String) lines.elementAt(i), x, ly, Graphics.TOP | Graphics.LEFT);
            ly += f.getHeight();
        }
        return lines.size();
    }
}
