package unnamed;

/** Another name of the multi-line text (RichText). */
public class TextArea extends RichText {
    public TextArea(int width, int height) {
        super(width, height, "", 0xffffff);
    }
}
