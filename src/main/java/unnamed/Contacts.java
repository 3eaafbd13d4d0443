/*
 * Keeps friends keyed by a boxed Long id; add replaces an entry with the same id, and find gives
 * null when none matches.
 */
package unnamed;

import java.util.Hashtable;

/** The local player's friends, by id. */
public final class Contacts {
    public final Hashtable entries = new Hashtable(Defaults.tableCapacity);

    public Player find(long id) { return (Player) entries.get(new Long(id)); }
    public void add(Player p) { entries.put(new Long(p.id), p); }
    public void remove(long id) { entries.remove(new Long(id)); }
}
