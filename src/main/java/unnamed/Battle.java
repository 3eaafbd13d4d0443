package unnamed;

/** A battlefield: state 0 open for sign-up, 1 waiting for fighters, 2 fighting. */
public final class Battle {
    public int id, state;
    public String name = "", details = "", description = "";

    public int getId() { return id; }
    public int getState() { return state; }
    public String getName() { return name; }
    public String getDetails() { return details; }
    public String getDescription() { return description; }
}
