/*
 * A Separator under another name, built from a y position and a width.
 */
package unnamed;

public class Divider extends Separator {
    public Divider(int y, int width) {
        super(y, width);
    }
}
