/*
 * A command event whose label, listener and id go straight to CommandEvent.
 */
package unnamed;

public class KeyAction extends CommandEvent {
    public KeyAction(String label, GameContext listener, int id) {
        super(label, listener, id);
    }
}
