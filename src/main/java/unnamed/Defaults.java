package unnamed;

/** Initial capacities of Vectors and Hashtables. */
public final class Defaults {
    public static final int capacity = 10, menuStart = 8, tableCapacity = 16;

    private Defaults() {}
}
