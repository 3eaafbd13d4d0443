package unnamed;

/** The one-line text element for numbers. */
public class NumberField extends TextInputScreen {
    public NumberField(String text, int maxLength, Display2 display) {
        super(text, maxLength, 60, display);
    }

    public final void setConstraints(int[] constraints) { applyConstraints(constraints); }
}
