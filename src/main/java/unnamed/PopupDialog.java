/*
 * Adds nothing to PopupMenu; the options, id and listener go straight to its constructor.
 */
package unnamed;

public class PopupDialog extends PopupMenu {
    public PopupDialog(String[] options, int id, GameContext listener) {
        super(options, id, listener);
    }
}
