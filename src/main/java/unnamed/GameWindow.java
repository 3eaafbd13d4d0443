/*
 * A Window under another name, built from its title alone.
 */
package unnamed;

public class GameWindow extends Window {
    public GameWindow(String title) {
        super(title);
    }
}
