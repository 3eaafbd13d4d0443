package unnamed;

/** A slot of an item list (inventory, shop): goods id (-1 empty) and count. */
public class Entry {
    public long id = -1;
    public int count;
    /** picked for a mail attachment */
    public boolean marked;
    /** most that can be put up (auction) */
    public int maxCount;

    public Entry() {}

    public Entry(long id, int count) {
        this.id = id;
        this.count = count;
        maxCount = count;
    }
}
