package unnamed;

import javax.microedition.lcdui.Font;

/** The device's fonts and the heights taken from them; the chat's action phrases. */
public final class Fonts {
    public static final Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final Font font = defaultFont;
    public static final Font label = defaultFont;
    public static final Font bold = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public static final int lineHeight = defaultFont.getHeight();
    public static final int rowHeight = lineHeight + 4;

    /** The chat's actions: their names, the text said of oneself, and the text around another's name. */
    public static final String[] labels = {"Приветствие", "Поклон", "Смех", "Танец", "Вызов"};
    public static final String[] selfTexts = {"Всем привет!", "Кланяется всем.", "Громко смеётся.",
        "Танцует.", "Ищет соперника!"};
    public static final String[] prefixes = {"Приветствует ", "Кланяется ", "Смеётся над ",
        "Танцует с ", "Вызывает "};
    public static final String[] suffixes = {"!", ".", "!", ".", " на бой!"};

    private Fonts() {
    }
}
