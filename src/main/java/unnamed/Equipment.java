package unnamed;

/** Wearable goods: slot 1..8 (0 = none), durability (of 100), repair cost in gold. */
public class Equipment extends Gated {
    public int slot, durability = 100, repairCost;
    public boolean equippable = true;

    public final int getSlot() { return slot; }
    public final boolean isEquippable() { return equippable; }
    public final int getDurability() { return durability; }
}
