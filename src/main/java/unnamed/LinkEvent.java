package unnamed;

/** A link in a chat message to a task (or an item): its kind (a task category, -1 any) and id. */
public class LinkEvent extends Event {
    private static int lastType = -1;
    private final long id;

    public LinkEvent(int type, long id, GameContext listener) {
        lastType = type;
        this.id = id;
        this.listener = listener;
    }

    /** The kind of the last link followed. */
    public static int lastType() { return lastType; }

    public final long getId() { return id; }
}
