/*
 * Passes a player and gold, ingot and salary flags unchanged to Panel's constructor.
 */
package unnamed;

public class PlayerBar extends Panel {
    public PlayerBar(Player player, boolean gold, boolean ingots, boolean salary) {
        super(player, gold, ingots, salary);
    }
}
