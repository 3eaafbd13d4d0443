/*
 * Forwards menu creation with the same arguments to ChoiceDialog.create.
 */
package unnamed;

public class MenuBuilder {
    public static PopupDialog create(String[] options, int id, GameContext listener, boolean popup) {
        return ChoiceDialog.create(options, id, listener, popup);
    }
}
