package unnamed;

/** A row of the item cooldown table (from the server): its key, group, duration and the cost to skip it. */
public final class CooldownEntry {
    public String key = "";
    public int group;
    public long duration, startTime, endTime;
    /** units to pay to skip the cooldown, and in which currency */
    public int cost;
    public byte costType;
    public long costAmount;

    public String getKey() { return key; }
    public long getCooldownTime() { return duration; }
    public int getCostCount() { return cost; }
    public long getCostAmount() { return costAmount; }
}
