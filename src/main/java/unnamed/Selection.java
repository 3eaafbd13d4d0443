package unnamed;

/** A popup menu whose choice reaches the listener as a selection. */
public class Selection extends PopupDialog implements SelectionEvent {
    public Selection(String[] options, int id, GameContext listener) {
        super(options, id, listener);
    }

    public static Selection create(String[] options, int id, GameContext listener, boolean popup) {
        return new Selection(options, id, listener);
    }

    /** A typed number; what is not a number counts as 0. */
    public static int parse(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
