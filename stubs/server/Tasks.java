package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import unnamed.Actions;
import unnamed.Packet;

/**
 * Tasks: each character's offered and taken ones with the progress per target. A collect target (kind 1)
 * counts its goods in the bag; kill (0) and talk (2) targets keep their progress.
 */
class Tasks extends Area {
    /** R_TASK kinds: the task list, a task offered, a task to hand in, a task done, a notice */
    static final int LIST = 0, OFFER = 1, HAND_IN = 2, DONE = 6, NOTICE = 7;

    static class Task {
        long id, next;
        int category, x, y, exp, gold, minutes;
        String name, giver, map, text, details, full, done;
        long[] rewards;
        int[] counts;
        String[][] targets;
    }

    /** a character's task: progress null while only offered */
    static class Quest {
        Task task;
        int[] progress;
        long deadline;
    }

    final Map<Long, Task> tasks = new HashMap<Long, Task>();
    final Map<Long, List<Quest>> quests = new HashMap<Long, List<Quest>>();

    Tasks(World world) {
        super(world);
    }

    boolean load(String[] f) {
        if (f[0].equals("task")) {
            Task t = new Task();
            t.id = Long.parseLong(f[1]);
            t.category = World.num(f[2]);
            t.name = f[3];
            t.giver = f[4];
            t.map = f[5];
            t.x = World.num(f[6]);
            t.y = World.num(f[7]);
            t.exp = World.num(f[8]);
            t.gold = World.num(f[9]);
            t.text = f[10];
            t.details = f[11];
            t.full = f[12];
            t.done = f[13];
            String[] r = f[14].split(",");
            t.rewards = new long[r.length];
            t.counts = new int[r.length];
            for (int i = 0; i < r.length; i++) {
                t.rewards[i] = Long.parseLong(r[i].split(":")[0]);
                t.counts[i] = World.num(r[i].split(":")[1]);
            }
            String[] g = f[15].split(",");
            t.targets = new String[g.length][];
            for (int i = 0; i < g.length; i++) {
                t.targets[i] = g[i].split(":");
            }
            t.next = f[16].length() == 0 ? 0 : Long.parseLong(f[16]);
            t.minutes = World.num(f[17]);
            tasks.put(t.id, t);
        } else if (f[0].equals("quest")) {
            Quest q = add(Long.parseLong(f[1]), tasks.get(Long.parseLong(f[2])));
            if (f[3].length() > 0) {
                start(q);
                String[] p = f[3].split(",");
                q.progress = new int[p.length];
                for (int i = 0; i < p.length; i++) {
                    q.progress[i] = World.num(p[i]);
                }
            }
        } else {
            return false;
        }
        return true;
    }

    private Quest add(long hero, Task t) {
        List<Quest> l = quests.get(hero);
        if (l == null) {
            quests.put(hero, l = new ArrayList<Quest>());
        }
        Quest q = new Quest();
        q.task = t;
        l.add(q);
        return q;
    }

    private static void start(Quest q) {
        q.progress = new int[q.task.targets.length];
        q.deadline = q.task.minutes > 0 ? System.currentTimeMillis() + q.task.minutes * 60000L : 0;
    }

    private List<Quest> of(World.Hero h) {
        List<Quest> l = quests.get(h.id);
        return l != null ? l : new ArrayList<Quest>();
    }

    private Quest find(World.Hero h, long id) {
        for (Quest q : of(h)) {
            if (q.task.id == id) {
                return q;
            }
        }
        return null;
    }

    void enter(Session s) {
        s.send(list(Actions.R_TASK_PUSH, s.hero));
        for (Quest q : of(s.hero)) {
            if (q.progress == null) {
                s.send(offer(Actions.R_TASK_PUSH, q.task));
            } else if (complete(q, s.hero)) {
                s.send(handIn(Actions.R_TASK_PUSH, q));
            }
        }
    }

    boolean handle(Session s, int op, DataInputStream in) throws IOException {
        if (op == Actions.OP_TARGET) {
            return true; // the marker over the character is drawn by the client
        }
        if (op != Actions.OP_TASK) {
            return false;
        }
        World.Hero h = s.hero;
        int action = in.readByte();
        Quest q = find(h, in.readLong());
        int arg = in.readByte();
        String err = q == null ? "Задача не найдена!" : action != 1 && q.progress == null ? "Задача не принята!" : null;
        if (err == null && action == 1) {
            if (q.progress != null) {
                err = "Задача уже принята!";
            } else {
                start(q);
                s.send(list(Actions.R_TASK, h));
                if (complete(q, h)) {
                    s.send(handIn(Actions.R_TASK, q));
                }
                return true;
            }
        } else if (err == null && action == 2) {
            Task t = q.task;
            if (!complete(q, h)) {
                err = "Задача не выполнена!";
            } else if (arg < 0 || arg >= t.rewards.length) {
                err = "Выберите награду,за миссию.";
            } else {
                for (String[] g : t.targets) {
                    if (g[0].equals("1")) {
                        take(h, Long.parseLong(g[3]), World.num(g[2]));
                    }
                }
                Auction.give(h, world.goods.get(t.rewards[arg]), t.counts[arg]);
                h.gold += t.gold;
                quests.get(h.id).remove(q);
                s.send(list(Actions.R_TASK, h));
                s.send(Auction.state(new Packet(Actions.R_TASK).writeByte(DONE).writeLong(t.id).writeUTF(t.done).writeInt(t.exp), h));
                Task next = tasks.get(t.next);
                if (next != null && find(h, next.id) == null) {
                    add(h.id, next);
                    s.send(offer(Actions.R_TASK, next));
                }
                return true;
            }
        } else if (err == null && action == 3) {
            quests.get(h.id).remove(q);
            s.send(list(Actions.R_TASK, h));
            return true;
        } else if (err == null && action == 4) {
            int n = 0;
            for (World.Hero m : h.party != null ? h.party.members : new ArrayList<World.Hero>()) {
                Session o = world.online.get(m.id);
                if (m != h && o != null && find(m, q.task.id) == null) {
                    add(m.id, q.task);
                    o.send(offer(Actions.R_TASK_PUSH, q.task));
                    n++;
                }
            }
            s.send(new Packet(Actions.R_TASK).writeByte(NOTICE).writeUTF("Задача предложена игрокам: " + n));
            return true;
        } else if (err == null) {
            err = "Запрос не поддерживается";
        }
        s.send(Handler.error(op, err));
        return true;
    }

    private static int count(World.Hero h, long goods) {
        int n = 0;
        for (World.Stack st : h.bag) {
            n += st.goods.id == goods ? st.count : 0;
        }
        return n;
    }

    private static void take(World.Hero h, long goods, int n) {
        for (int i = h.bag.size() - 1; i >= 0 && n > 0; i--) {
            World.Stack st = h.bag.get(i);
            if (st.goods.id == goods) {
                int k = Math.min(n, st.count);
                n -= k;
                if ((st.count -= k) == 0) {
                    h.bag.remove(i);
                }
            }
        }
    }

    /** Collect targets read the bag; the rest their kept progress. */
    private static boolean complete(Quest q, World.Hero h) {
        boolean done = true;
        for (int i = 0; i < q.task.targets.length; i++) {
            String[] g = q.task.targets[i];
            if (g[0].equals("1")) {
                q.progress[i] = Math.min(count(h, Long.parseLong(g[3])), World.num(g[2]));
            }
            done &= q.progress[i] >= World.num(g[2]);
        }
        return done && (q.deadline == 0 || q.deadline > System.currentTimeMillis());
    }

    private Packet list(int opcode, World.Hero h) {
        List<Quest> taken = new ArrayList<Quest>();
        for (Quest q : of(h)) {
            if (q.progress != null) {
                complete(q, h);
                taken.add(q);
            }
        }
        Packet p = new Packet(opcode).writeByte(LIST).writeShort(taken.size());
        for (Quest q : taken) {
            task(p, q.task, q);
        }
        return p;
    }

    private static Packet handIn(int opcode, Quest q) {
        return new Packet(opcode).writeByte(HAND_IN).writeLong(q.task.id);
    }

    private Packet offer(int opcode, Task t) {
        return task(new Packet(opcode).writeByte(OFFER), t, null);
    }

    /**
     * long id, byte category, name, giver, map, short x, y, int exp, gold, description, details, full details,
     * byte rewards (goods, short count), byte targets (byte kind, name, short x, y, required, progress),
     * int seconds left (0: no limit)
     */
    private Packet task(Packet p, Task t, Quest q) {
        p.writeLong(t.id).writeByte(t.category).writeUTF(t.name).writeUTF(t.giver).writeUTF(t.map).writeShort(t.x)
                .writeShort(t.y).writeInt(t.exp).writeInt(t.gold).writeUTF(t.text).writeUTF(t.details).writeUTF(t.full)
                .writeByte(t.rewards.length);
        for (int i = 0; i < t.rewards.length; i++) {
            Handler.goods(p, world.goods.get(t.rewards[i])).writeShort(t.counts[i]);
        }
        p.writeByte(t.targets.length);
        for (int i = 0; i < t.targets.length; i++) {
            String[] g = t.targets[i];
            p.writeByte(World.num(g[0])).writeUTF(g[1]).writeShort(World.num(g[4])).writeShort(World.num(g[5]))
                    .writeShort(World.num(g[2])).writeShort(q == null ? 0 : q.progress[i]);
        }
        return p.writeInt(q == null || q.deadline == 0 ? 0 : (int) ((q.deadline - System.currentTimeMillis()) / 1000));
    }
}
