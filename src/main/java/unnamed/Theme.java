/*
 * Exposes the font row height as a constant; the class cannot be instantiated.
 */
package unnamed;

public final class Theme {
    public static final int rowHeight = Fonts.rowHeight;

    private Theme() {
    }
}
