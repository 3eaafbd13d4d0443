package unnamed;

/** Goods sold in a limited number: remaining -1 = no limit. */
public class Limited extends Gated {
    public boolean available = true;
    public int remaining = -1;

    public final boolean isAvailable() { return available; }
    public final int getRemaining() { return remaining; }
}
