package unnamed;

/** Something on the map: a player, a monster or an NPC. */
public class Entity {
    /** kind values */
    public static final int PLAYER = 0, MONSTER = 1, NPC = 2;

    public long id;
    public String name = "";
    public int x, y;
    public int kind;

    public final long getId() { return id; }
    public final String getName() { return name; }
}
