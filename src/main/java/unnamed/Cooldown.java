package unnamed;

/** A cooldown group's running timers: how many, and until when the last one runs. */
public final class Cooldown {
    public int charges;
    public long endTime;

    public int getCharges() { return charges; }
    public long getRemainingTime() {
        long r = endTime - System.currentTimeMillis();
        return r > 0 ? r : 0;
    }
}
