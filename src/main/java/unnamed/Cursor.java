/*
 * A Separator with its y and width passed straight through.
 */
package unnamed;

public class Cursor extends Separator {
    public Cursor(int y, int width) {
        super(y, width);
    }
}
