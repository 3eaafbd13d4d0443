package unnamed;

/** The game's state: the local player, the map and its entities, the connection. One object. */
public final class App {
    /** The game canvas, set by the start code. */
    public static Display2 canvas;
    private static App instance;

    public final CooldownManager itemRules = new CooldownManager();
    /** Live copies of Settings.networkTraffic / Settings.pageMode (see module.Settings.save). */
    public int viewMode, zoom;
    /** Ids of the spells the local player knows. */
    public int[] spellBook = new int[0];

    private final Player player = new PlayerInfo();
    private final Contacts contacts = new Contacts();
    private final EntityMap entities = new EntityMap();
    private final TargetSelector targets = new TargetSelector();
    private final GameMap map = new GameMap();
    private NetworkConnection connection;

    /**
     * Viewing settings are copied once here; later changes must be written to both places.
     */
    private App() {
        itemRules.setEntries(new CooldownEntry[0]);
        Settings s = Settings.getInstance();
        viewMode = s.networkTraffic;
        zoom = s.pageMode;
    }

    /**
     * It is synchronized so that the first call from any thread creates exactly one instance.
     */
    public static synchronized App getInstance() {
        if (instance == null) instance = new App();
        return instance;
    }

    public Display2 getCanvas() { return canvas; }
    public Player getPlayer() { return player; }
    /**
     * The inventory and chat accessors return the same player object.
     */
    public Player getInventory() { return player; }
    public Player getChatModel() { return player; }
    public Contacts getContacts() { return contacts; }
    public EntityMap getEntities() { return entities; }
    public GameMap getMap() { return map; }
    public int[] getSpellBook() { return spellBook; }
    public TargetSelector getTargetSelector() { return targets; }
    public NetworkConnection getConnection() { return connection; }
    public void setConnection(NetworkConnection c) { connection = c; }

    /** The local player walks after the player with the id. */
    public void follow(long playerId) {
        // If the player is not among the known entities, the route keeps its old target and only
        // the follow id is set.
        Entity e = entities.find(playerId);
        if (e != null) player.route.set(e.x, e.y, null);
        player.route.follow(playerId);
    }

    public void showNotice(String text) { showMessage(text); }

    public void showMessage(String text) {
        // Messages shown before the canvas is set are dropped.
        if (canvas != null) canvas.showMessage(text);
    }
}
