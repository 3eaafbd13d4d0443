package unnamed;

/** The text markup: [color=#rrggbb]...[/color] colours a part of a text. */
public final class Markup {
    private Markup() {
    }

    /** A text from the server as markup: null is empty, written "\n" breaks the line. */
    public static String format(String text) {
        if (text == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length() && text.charAt(i + 1) == 'n') {
                sb.append('\n');
                i++;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** The plain text of markup; colors[i] gets the colour of its i-th char (-1: the text's own). */
    static String parse(String markup, int[] colors) {
        StringBuffer sb = new StringBuffer(markup.length());
        int color = -1;
        for (int i = 0; i < markup.length();) {
            int end = markup.indexOf(']', i);
            if (markup.startsWith("[color=", i) && end > 0) {
                String v = markup.substring(i + 7, end);
                try {
                    color = Integer.parseInt(v.startsWith("#") ? v.substring(1) : v, 16);
                } catch (NumberFormatException e) {
                    color = -1;
                }
                i = end + 1;
            } else if (markup.startsWith("[/color]", i)) {
                color = -1;
                i += 8;
            } else {
                colors[sb.length()] = color;
                sb.append(markup.charAt(i++));
            }
        }
        return sb.toString();
    }
}
