package unnamed;

/** Another name of the multi-line text (RichText). */
public class TextPane extends RichText {
    public TextPane(int width, int height) {
        super(width, height, "", 0xffffff);
    }
}
