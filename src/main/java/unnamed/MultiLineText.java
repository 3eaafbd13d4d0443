package unnamed;

/** Another name of the multi-line text (RichText). */
public class MultiLineText extends RichText {
    public MultiLineText(int width, int height, String text, int color) {
        super(width, height, text, color);
    }
}
