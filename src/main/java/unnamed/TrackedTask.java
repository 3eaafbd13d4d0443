package unnamed;

/** The task the player follows: its category and index in the player's task list. */
public final class TrackedTask {
    public int category, index;

    public TrackedTask(int category, int index) {
        this.category = category;
        this.index = index;
    }
}
