/*
 * Holds one shared registry of pet templates keyed by boxed int id; put replaces any template with
 * the same id, and get returns null for an unknown one.
 */
package unnamed;

import java.util.Hashtable;

/** The pet kinds, by id. */
public final class PetCatalog {
    public static final PetCatalog instance = new PetCatalog();
    private final Hashtable templates = new Hashtable();

    private PetCatalog() {}

    public PetTemplate get(int id) { return (PetTemplate) templates.get(new Integer(id)); }
    public void put(PetTemplate t) { templates.put(new Integer(t.id), t); }
}
