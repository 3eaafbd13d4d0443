/*
 * A CommandEvent subtype that adds nothing to it.
 */
package unnamed;

public class SoftCommand extends CommandEvent {
    public SoftCommand(String label, GameContext listener, int id) {
        super(label, listener, id);
    }
}
