/*
 * Holds worn goods ids by set and slot, and resolves them to goods through GoodsRegistry on
 * lookup.
 */
package unnamed;

/** A player's worn equipment: goods ids by set and slot (9 slots a set). */
public final class Gear {
    public static final int SLOTS = 9;
    public long[][] sets = new long[2][SLOTS];

    public Goods getItem(int set, byte slot) {
        // A set or slot out of range gives null instead of an index error.
        if (set < 0 || set >= sets.length || slot < 0 || slot >= SLOTS) return null;
        return GoodsRegistry.instance.find(sets[set][slot]);
    }

    public void setItem(int set, int slot, long goodsId) {
        // A set index past the end grows the array, and each added set is SLOTS zeros; for
        // example, setItem(3, ...) on two sets makes four.
        if (set >= sets.length) {
            long[][] s = new long[set + 1][];
            System.arraycopy(sets, 0, s, 0, sets.length);
            for (int i = sets.length; i < s.length; i++) s[i] = new long[SLOTS];
            sets = s;
        }
        sets[set][slot] = goodsId;
    }
}
