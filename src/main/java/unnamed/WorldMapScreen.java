package unnamed;

/** The world's map as a placeholder, with the player's position (RegionalMapScreen). */
public class WorldMapScreen extends RegionalMapScreen {
    public WorldMapScreen(String world, GameMap map, Player player) {
        // The title is the same for every world; the map and the player go to RegionalMapScreen.
        super("Карта мира", map, player);
    }
}
