/*
 * Paints a player's placeholder figure as a filled box with a one-pixel border. The name is drawn
 * one line height above the vertical middle and the level at the middle, both centred.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** A player's figure: a blank placeholder frame with the name, class and level. */
public class AvatarView extends Event {
    private final Player player;

    public AvatarView(Player player, int x, int y, int width, int height) {
        super(x, y, width, height);
        this.player = player;
    }

    protected void paint(Graphics g, ViewContext context) {
        g.setColor(0x3a2a1c);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0x8d6e4a);
        g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        // Text is drawn only when a player is set and the view is wider than 60 px.
        if (player != null && getWidth() > 60) {
            g.setFont(Fonts.defaultFont);
            g.setColor(0xffffff);
            g.drawString(player.getName(), getWidth() / 2, getHeight() / 2 - Fonts.lineHeight,
                Graphics.TOP | Graphics.HCENTER);
            g.drawString(player.getLevel() + " Уровень", getWidth() / 2, getHeight() / 2,
                Graphics.TOP | Graphics.HCENTER);
        }
    }
}
