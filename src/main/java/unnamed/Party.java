/*
 * Holds a party's id and member players; contains matches a player id against the members.
 */
package unnamed;

/** The party (group) a player is in. */
public final class Party {
    public long id;
    public Player[] members = new Player[0];

    public Player[] getMembers() { return members; }

    /**
     * Scans the members in order; every slot must be non-null.
     */
    public boolean contains(long playerId) {
        for (int i = 0; i < members.length; i++) {
            if (members[i].id == playerId) return true;
        }
        return false;
    }
}
