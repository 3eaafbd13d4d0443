/*
 * A ChoiceEvent subtype that only passes its arguments through.
 */
package unnamed;

public class TabBar extends ChoiceEvent {
    public TabBar(int style, int selected, String[] options) {
        super(style, selected, options);
    }
}
