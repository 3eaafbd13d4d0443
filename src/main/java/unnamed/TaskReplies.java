package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Tasks from the server: the player's task list (the newly taken or the still tracked one is tracked),
 * and the windows it opens: a task offered (mode 1), one to hand in (2), one done with its reward (6).
 */
final class TaskReplies implements ReplyHandler {
    public void onReply(int opcode, DataInputStream in) throws IOException {
        if (opcode != Actions.R_TASK && opcode != Actions.R_TASK_PUSH) {
            return;
        }
        Player p = App.getInstance().getPlayer();
        TaskManager tm = TaskManager.getInstance();
        switch (in.readByte()) {
            case 0: {
                TrackedTask tt = p.trackedTask;
                Assignment old = tt == null ? null : p.getAssignment(tt.category, tt.index);
                p.assignments = new java.util.Vector[0];
                p.trackedTask = null;
                for (int n = in.readShort(); n > 0; n--) {
                    Assignment a = new Assignment();
                    int c = read(in, a);
                    boolean fresh = tm.getTask((int) a.id) == null;
                    p.addAssignment(c, a);
                    if (fresh || old != null && old.id == a.id) {
                        p.trackedTask = new TrackedTask(c, p.getAssignments(c).size() - 1);
                    }
                }
                return;
            }
            case 1: {
                Task t = new Task();
                read(in, t);
                show(t, 1);
                return;
            }
            case 2: {
                Assignment a = tm.getTask((int) in.readLong());
                if (a != null) {
                    show(a, 2);
                }
                return;
            }
            case 6: {
                Assignment a = tm.getTask((int) in.readLong());
                String text = in.readUTF();
                p.exp += in.readInt();
                p.gold = in.readInt();
                Replies.inventory(in, p);
                if (a != null) {
                    a.completedDetails = text;
                    show(a, 6);
                }
                return;
            }
            case 7:
                App.getInstance().showNotice(in.readUTF());
        }
    }

    private static void show(Task t, int mode) {
        Window.navigator.show(new TaskContentWindow(t, mode, App.canvas));
    }

    /** A task as Tasks (server) writes it; returns its category. */
    private static int read(DataInputStream in, Task t) throws IOException {
        t.id = in.readLong();
        int category = in.readByte();
        t.name = in.readUTF();
        t.recipientName = in.readUTF();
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
            t.rewardGoods[i] = Replies.goods(in).id;
            t.rewardCounts[i] = in.readShort();
        }
        n = in.readByte();
        t.targets = new Target[n];
        int[] progress = new int[n];
        for (int i = 0; i < n; i++) {
            Target g = t.targets[i] = new Target();
            g.index = i;
            g.kind = in.readByte();
            g.name = in.readUTF();
            g.location = g.message = t.mapName;
            g.x = in.readShort();
            g.y = in.readShort();
            g.required = in.readShort();
            progress[i] = in.readShort();
        }
        int left = in.readInt();
        if (t instanceof Assignment) {
            ((Assignment) t).progress = progress;
            ((Assignment) t).deadline = left == 0 ? 0 : Clock.now() + left * 1000L;
        }
        return category;
    }
}
