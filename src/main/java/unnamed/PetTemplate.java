package unnamed;

/** A kind of pet. */
public final class PetTemplate {
    public int id;
    public String name = "";

    public String getName() { return name; }
}
