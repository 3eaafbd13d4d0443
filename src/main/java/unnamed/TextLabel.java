package unnamed;

/** Another name of the multi-line text (RichText), as high as its text. */
public class TextLabel extends RichText {
    public TextLabel(int width, int height, String text, int color) {
        super(width, height, text, color);
        fit = true;
        updateLayout();
    }
}
