package unnamed;

/** Root type of everything the toolkit shows; Event is the element itself. */
public abstract class Widget {
}
