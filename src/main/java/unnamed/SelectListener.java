package unnamed;

/** Answers a list or slot with the objects of a data-source tag. */
public interface SelectListener {
    Object[] lookup(Object tag);
}
