/*
 * A ChoiceEvent with its style, selection and options passed straight through.
 */
package unnamed;

public class ChoiceList extends ChoiceEvent {
    public ChoiceList(int style, int selected, String[] options) {
        super(style, selected, options);
    }
}
