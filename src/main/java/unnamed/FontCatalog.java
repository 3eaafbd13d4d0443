package unnamed;

/** The text renderers of the device's fonts. */
public final class FontCatalog {
    private static final FontCatalog instance = new FontCatalog();
    /**
     * The arguments are never read; every call gets this one renderer.
     */
    private final TextRenderer renderer = new TextRenderer(Fonts.defaultFont);

    public static FontCatalog getInstance() { return instance; }

    /** The renderer of a face, style and size; the game uses the device's one small font. */
    public TextRenderer getRenderer(int face, int style, int size) { return renderer; }
}
