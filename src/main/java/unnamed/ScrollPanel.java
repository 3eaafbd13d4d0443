/*
 * A Panel2 at the given bounds; the player constructor fills it with one AvatarView covering the
 * whole panel from its origin.
 */
package unnamed;

public class ScrollPanel extends Panel2 {
    public ScrollPanel(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    /** The player's figure between the equipment slots. */
    public ScrollPanel(Player player, int x, int y, int width, int height) {
        super(x, y, width, height);
        add(new AvatarView(player, 0, 0, width, height));
    }
}
