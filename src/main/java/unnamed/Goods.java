package unnamed;

/** An item type known to the client (GoodsRegistry). Usable items are Gated, wearable ones Equipment. */
public class Goods {
    public long id;
    public String name = "";
    public int type, grade, iconId, rarity, sellPrice;
    public boolean bound, countable;

    public final long getId() { return id; }
    public final String getName() { return name; }
    public final int getType() { return type; }
    public final int getGrade() { return grade; }
    public final int getIconId() { return iconId; }
    public final int getRarity() { return rarity; }
    public final int getSellPrice() { return sellPrice; }
    public final boolean isBound() { return bound; }
    public final boolean isCountable() { return countable; }
}
