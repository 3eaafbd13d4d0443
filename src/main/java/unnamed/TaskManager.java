package unnamed;

import java.util.Hashtable;

/** Every task the client knows (the player's and those linked in chat), by id. */
public final class TaskManager {
    private static final TaskManager instance = new TaskManager();
    /** the task picked to paste into the chat (-1 none) */
    public int selectedTaskId = -1;
    private final Hashtable tasks = new Hashtable(Defaults.tableCapacity);

    private TaskManager() {}

    public static TaskManager getInstance() { return instance; }

    public void put(Assignment a) { tasks.put(new Integer((int) a.id), a); }

    public Assignment getTask(int id) {
        return (Assignment) tasks.get(new Integer(id));
    }
}
