package unnamed;

/** Server-side state of a player that blocks using items (trading, dead, casting...). */
public final class PlayerStatus {
    public boolean locked;

    public boolean isLocked() { return locked; }
}
