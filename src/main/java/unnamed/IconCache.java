/*
 * Creates each IconEntry once per style, kind and state, and hands back the same object on later
 * requests.
 */
package unnamed;

import java.util.Hashtable;

/** The list markers' icons by window style, kind and state (0 focused, 1 not). */
public final class IconCache {
    private static final IconCache instance = new IconCache();
    private final Hashtable entries = new Hashtable();

    public static IconCache getInstance() { return instance; }

    public IconEntry get(int style, int kind, int state) {
        // Packs the three values into one key; for example, style 1, kind 3 and state 0 give
        // (16+3)*2 = 38. Keys stay distinct only while kind is below 16 and state is 0 or 1.
        Integer key = new Integer((style * 16 + kind) * 2 + state);
        IconEntry e = (IconEntry) entries.get(key);
        if (e == null) {
            // The packed key doubles as the entry's icon id, and the state becomes its frame.
            e = new IconEntry(key.intValue(), state);
            entries.put(key, e);
        }
        return e;
    }
}
