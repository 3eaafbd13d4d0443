package unnamed;

/** Where the player walks on its own (pathfinder / tracker): a map point or a followed player; state 1 = walking. */
public final class Route {
    public int x, y;
    /** map name, null for the current map */
    public String map;
    /** id of the followed player, -1 none */
    public long followId = -1;
    private int state;

    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public void setMode(int mode) { state = mode; }

    public void set(int x, int y, String map) {
        this.x = x;
        this.y = y;
        this.map = map;
        followId = -1;
    }

    public void follow(long playerId) {
        followId = playerId;
        state = 1;
    }
}
