package unnamed;

/** A player with the full info (stats) loaded, e.g. the local player. */
public class PlayerInfo extends Player {
}
