package unnamed;

/** A task the player has accepted: the task with its progress per target and a deadline (0: none). */
public class Assignment extends Task {
    public long deadline;
    /** progress by Target.index */
    public int[] progress = new int[0];

    /** The task's id, as the chat and the clipboard carry it. */
    public final int getCode() { return (int) id; }
    public final long getDeadline() { return deadline; }
    public final int[] getProgress() { return progress; }
    public final Task getTask() { return this; }

    public final boolean isTargetDone(int i, Task task) {
        Target[] t = task.getTargets();
        if (i < 0 || i >= t.length) return true;
        int k = t[i].index;
        return k >= 0 && k < progress.length && progress[k] >= t[i].getRequired();
    }

    public final boolean isCompleted(Task task) {
        for (int i = 0; i < task.getTargets().length; i++) {
            if (!isTargetDone(i, task)) return false;
        }
        return true;
    }
}
