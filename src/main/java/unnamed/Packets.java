package unnamed;

/** Another name of the packet builder (Actions). */
public class Packets extends Actions {
}
