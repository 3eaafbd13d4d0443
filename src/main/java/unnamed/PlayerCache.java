package unnamed;

import java.util.Hashtable;

/** Players known by name: name -> PlayerEntry. */
public final class PlayerCache {
    public static final Hashtable entries = new Hashtable(Defaults.tableCapacity);

    private PlayerCache() {}
}
