/*
 * Decodes task replies by a leading kind byte. Kind 0 rebuilds the player's whole task list and
 * tracks the last entry read; kind 1 reads a newly offered task; kind 6 applies completion
 * rewards; kind 7 shows a notice; any other kind looks up a known task by id. A window opens for
 * the resulting task when there is one, so kinds 0 and 7 never open one.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/** Tasks: 0 the list (the last tracked), 1 offered, 2 to hand in, 6 done, 7 a notice; 1, 2, 6 open that mode. */
final class TaskReplies implements ReplyHandler {
    public void onReply(int opcode, DataInputStream in) throws IOException {
        if (opcode != Actions.R_TASK && opcode != Actions.R_TASK_PUSH) return;
        Player p = App.getInstance().getPlayer();
        int kind = in.readByte();
        // Only kinds other than 0, 1 and 7 read a task id here; for kind 1 the id comes inside the
        // task record instead.
        Task t = kind == 1 ? new Task() : kind == 0 || kind == 7 ? null : TaskManager.getInstance().getTask((int) in.readLong());
        if (kind == 0) {
            p.assignments = new Vector[0];
            p.trackedTask = null;
            for (int n = in.readShort(); n > 0; n--) {
                Assignment a = new Assignment();
                int c = read(in, a);
                p.addAssignment(c, a);
                // Overwritten on each pass, so after the loop the tracked task is the last one
                // read, at the end of its category's list; with zero tasks it stays null.
                p.trackedTask = new TrackedTask(c, p.getAssignments(c).size() - 1);
            }
        } else if (kind == 1) {
            read(in, t);
        } else if (kind == 6) {
            String text = in.readUTF();
            // Experience is added, while gold is replaced by the server's new total.
            p.exp += in.readInt();
            p.gold = in.readInt();
            Replies.inventory(in, p);
            // The text is kept only if the task is known; otherwise it is read and dropped.
            if (t != null) t.completedDetails = text;
        } else if (kind == 7) {
            App.getInstance().showNotice(in.readUTF());
        }
        if (t != null) Window.navigator.show(new TaskContentWindow(t, kind, App.canvas));
    }

    /** A task as server.Tasks writes it; returns its category. */
    private static int read(DataInputStream in, Task t) throws IOException {
        t.id = in.readLong();
        int category = in.readByte();
        t.name = in.readUTF();
        t.recipientName = in.readUTF();
        // The single map string fills both the map name and the location.
        t.mapName = t.location = in.readUTF();
        t.x = in.readShort();
        t.y = in.readShort();
        t.experience = in.readInt();
        t.gold = in.readInt();
        t.description = in.readUTF();
        t.details = in.readUTF();
        t.fullDetails = in.readUTF();
        int n = in.readByte();
        t.rewardGoods = new long[n];
        t.rewardCounts = new int[n];
        for (int i = 0; i < n; i++) {
            // Only the goods id is kept from each reward's full goods record.
            t.rewardGoods[i] = Replies.goods(in).id;
            t.rewardCounts[i] = in.readShort();
        }
        t.targets = new Target[in.readByte()];
        int[] progress = new int[t.targets.length];
        for (int i = 0; i < progress.length; i++) {
            Target g = t.targets[i] = new Target();
            g.index = i;
            g.kind = in.readByte();
            g.name = in.readUTF();
            // Targets carry no place of their own; each takes the task's map name as both location
            // and message.
            g.location = g.message = t.mapName;
            g.x = in.readShort();
            g.y = in.readShort();
            g.required = in.readShort();
            progress[i] = in.readShort();
        }
        // Progress counts are always read to keep the stream aligned, but they are stored only on
        // an Assignment; a plain Task, as made for kind 1, drops them.
        if (t instanceof Assignment) ((Assignment) t).progress = progress;
        return category;
    }
}
