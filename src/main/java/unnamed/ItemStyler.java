package unnamed;

/** A list's owner window in one of its roles; Window answers for all of them. */
public interface ItemStyler {
}
