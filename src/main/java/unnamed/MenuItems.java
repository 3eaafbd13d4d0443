package unnamed;

/** A list of item slots (the inventory; a shop's goods). */
public class MenuItems {
    public Entry[] entries = new Entry[0];

    public final Entry[] getEntries() { return entries; }
    public final Entry[] getItems() { return entries; }

    /** Number of filled slots. */
    public final int getCount() {
        int n = 0;
        for (int i = 0; i < entries.length; i++) {
            if (entries[i] != null && entries[i].id != -1) n++;
        }
        return n;
    }

    /** Total count of the goods. */
    public final int count(long goodsId) {
        int n = 0;
        for (int i = 0; i < entries.length; i++) {
            if (entries[i] != null && entries[i].id == goodsId) n += entries[i].count;
        }
        return n;
    }

    /** First slot holding the goods, or -1. */
    public final int indexOf(long goodsId) {
        for (int i = 0; i < entries.length; i++) {
            if (entries[i] != null && entries[i].id == goodsId) return i;
        }
        return -1;
    }
}
