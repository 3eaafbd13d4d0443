/*
 * Holds a pet's id, template id and level.
 */
package unnamed;

/** A player's pet. */
public final class Pet {
    public long id;
    public int templateId, level;

    public int getTemplateId() { return templateId; }
}
