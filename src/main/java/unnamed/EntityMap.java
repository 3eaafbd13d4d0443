/*
 * Keeps the current map's entities in a hashtable keyed by the boxed entity id, so putting an
 * entity replaces any entity already stored under the same id.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/** The entities of the current map, by id. */
public final class EntityMap {
    private final Hashtable entities = new Hashtable(Defaults.tableCapacity);

    /**
     * Lookups box the id as a Long to match the keys that put stores; an unknown id gives null.
     */
    public Entity find(long id) { return (Entity) entities.get(new Long(id)); }
    public void put(Entity e) { entities.put(new Long(e.id), e); }
    public void remove(long id) { entities.remove(new Long(id)); }
    public void clear() { entities.clear(); }
    public int size() { return entities.size(); }
    public Enumeration elements() { return entities.elements(); }
}
