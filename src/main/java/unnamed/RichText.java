package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The multi-line text: wrapped to its width, [color=#rrggbb] markup drawn in
 * colour, paged by scroll(); a fitting text takes the height of its lines
 * (at most the height it was given).
 */
public class RichText extends Event {
    private String plain = "";
    private int[] colors = new int[0];
    private Vector lines = new Vector();
    private int[] starts = new int[0];
    private int color;
    private int first;
    private final int maxHeight;
    /**
     * When set, updateLayout() shrinks the height to the text, capped at maxHeight.
     */
    boolean fit;

    public RichText(int width, int height, String text, int color) {
        super(0, 0, width, height);
        maxHeight = height;
        this.color = color;
        setMarkup(text);
    }

    public final void setMarkup(String markup) {
        String m = markup != null ? markup : "";
        // Sized to the markup's length. paint reads it by plain-text position, clamped to the last
        // entry.
        colors = new int[m.length()];
        plain = Markup.parse(m, colors);
        updateLayout();
    }

    public final void setText(String text) { setMarkup(text); }

    public final String getText() { return plain; }

    public final void showText(String text) { setMarkup(text); }

    public final void clear() { setMarkup(""); }

    public final void setTextColor(int color) { this.color = color; }

    public final void setColor(int color) { this.color = color; }

    public void setWidth(int width) {
        super.setWidth(width);
        updateLayout();
    }

    /** Wraps the text again (after a change of text or width). */
    public final void updateLayout() {
        // Wraps to the width less 2 pixels, but never to less than 8.
        lines = TextRenderer.wrap(plain, Fonts.defaultFont, Math.max(8, getWidth() - 2));
        starts = new int[lines.size()];
        int pos = 0;
        for (int i = 0; i < starts.length; i++) {
            String line = (String) lines.elementAt(i);
            // The search starts where the previous line ended, so repeated lines map in order. A
            // line that is not found takes the running position.
            int p = plain.indexOf(line, pos);
            starts[i] = p < 0 ? pos : p;
            pos = starts[i] + line.length();
        }
        // A new layout always starts at the first line.
        first = 0;
        if (fit) {
            setHeight(Math.min(maxHeight, getTextHeight()));
        }
    }

    public final int getLineCount() { return lines.size(); }

    public final int getTextHeight() { return lines.size() * Fonts.lineHeight; }

    private int pageLines() { return Math.max(1, getHeight() / Fonts.lineHeight); }

    /**
     * Ceiling division, e.g. 25 lines at 10 per page give 3 pages.
     */
    public final int getPageCount() { return Math.max(1, (lines.size() + pageLines() - 1) / pageLines()); }

    /** The next page (back to the first after the last), or the previous one. */
    public final void scroll(boolean down) {
        int page = pageLines();
        if (down) {
            first = first + page < lines.size() ? first + page : 0;
        } else {
            first = Math.max(0, first - page);
        }
    }

    /** Expanded: the next page of the text; collapsed: the first page. */
    public final void setExpanded(boolean expanded) {
        if (expanded) {
            scroll(true);
        } else {
            first = 0;
        }
    }

    /** UP/DOWN scroll a line while the text is focused and longer than its box. */
    protected boolean handleKey(long key, int gameAction) {
        // The largest first line that still fills a page. At 0 or less the text fits and keys pass
        // on.
        int max = lines.size() - pageLines();
        if (keyType(key) == 1 || max <= 0) {
            return false;
        }
        if (gameAction == Canvas.UP && first > 0) {
            first--;
            return true;
        }
        if (gameAction == Canvas.DOWN && first < max) {
            first++;
            return true;
        }
        return false;
    }

    protected void paint(Graphics g, ViewContext context) {
        Font f = Fonts.defaultFont;
        g.setFont(f);
        int lh = f.getHeight();
        // Only whole lines that fit in the height are drawn.
        for (int i = first, y = 0; i < lines.size() && y + lh <= getHeight(); i++, y += lh) {
            String line = (String) lines.elementAt(i);
            int s = starts[i];
            int x = 0;
            for (int j = 0; j < line.length();) {
                // Each run of one colour is drawn in a single call.
                int c = colors[Math.min(s + j, colors.length - 1)];
                int k = j + 1;
                while (k < line.length() && colors[Math.min(s + k, colors.length - 1)] == c) {
                    k++;
                }
                // A negative colour means the text's default colour.
                g.setColor(c < 0 ? color : c);
                g.drawSubstring(line, j, k - j, x, y, Graphics.TOP | Graphics.LEFT);
                x += f.substringWidth(line, j, k - j);
                j = k;
            }
        }
    }
}
