package unnamed;

/** Goods with a level requirement and a cooldown (usable items). */
public class Gated extends Goods {
    /** category of pet eggs */
    public static final int PET = 80;
    public int cooldownGroup, requiredLevel, category;
    /** key of the item's entry in the cooldown table */
    public String key = "";
    public boolean reusable;

    /** The cooldown group (0: the goods' own, its id). */
    public final int getCooldownGroup() { return cooldownGroup != 0 ? cooldownGroup : (int) id; }
    public final long getGoodsId() { return id; }
    public final String getKey() { return key; }
    public final int getRequiredLevel() { return requiredLevel; }
    public final boolean isReusable() { return reusable; }
    public final int getCategory() { return category; }
}
