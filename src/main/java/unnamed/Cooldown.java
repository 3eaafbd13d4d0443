package unnamed;

/** The paid use of a cooldown group (CooldownManager.getCooldown): units to pay and their amount. */
public final class Cooldown {
    public int charges;
    public long amount;

    public int getCharges() { return charges; }
    /** The amount to pay (the caller's name). */
    public long getRemainingTime() { return amount; }
}
