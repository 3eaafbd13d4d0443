/*
 * A ChoiceField built with null first arguments and placed at the given bounds.
 */
package unnamed;

public class ChoiceGroup extends ChoiceField {
    public ChoiceGroup(int x, int y, int width, int height, GameContext listener) {
        super(null, null, listener);
        setX(x);
        setY(y);
        setWidth(width);
        setHeight(height);
    }
}
