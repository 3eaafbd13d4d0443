package unnamed;

/** Entry to the game state from the windows. */
public final class Session {
    private static final Session instance = new Session();

    private Session() {}

    public static Session getInstance() { return instance; }
    public GameState getState() { return GameState.getInstance(); }
}
