/* Part of the game server stand-in (stubs/server, see GameServer): not the real server. */
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import unnamed.Actions;
import unnamed.Packet;

/** Task records as read; each character's quests, offered (progress null) or taken. Collect targets count the bag. */
class Tasks extends Area {
    static class Quest {
        String[] task;
        int[] progress;
    }

    final Map<String, String[]> tasks = new HashMap<String, String[]>();
    final Map<Long, List<Quest>> quests = new HashMap<Long, List<Quest>>();

    Tasks(World world) {
        super(world);
    }

    boolean load(String[] f) {
        if (f[0].equals("task")) {
            tasks.put(f[1], f);
        } else if (f[0].equals("quest")) {
            Quest q = add(Long.parseLong(f[1]), tasks.get(f[2]));
            String[] p = f[3].split(",");
            for (int i = 0; f[3].length() > 0 && i < p.length; i++) {
                start(q).progress[i] = World.num(p[i]);
            }
        } else {
            return false;
        }
        return true;
    }

    private Quest add(long hero, String[] t) {
        Quest q = new Quest();
        q.task = t;
        of(hero).add(q);
        return q;
    }

    private List<Quest> of(long hero) {
        if (!quests.containsKey(hero)) quests.put(hero, new ArrayList<Quest>());
        return quests.get(hero);
    }

    private Quest find(World.Hero h, String id) {
        for (Quest q : of(h.id)) {
            if (q.task[1].equals(id)) return q;
        }
        return null;
    }

    private static Quest start(Quest q) {
        if (q.progress == null) q.progress = new int[parts(q.task[15]).length];
        return q;
    }

    private static String[][] parts(String s) {
        String[] a = s.split(",");
        String[][] r = new String[a.length][];
        for (int i = 0; i < a.length; i++) r[i] = a[i].split(":");
        return r;
    }

    void enter(Session s) {
        s.send(list(Actions.R_TASK_PUSH, s.hero));
        for (Quest q : of(s.hero.id)) {
            if (q.progress == null || complete(q, s.hero)) s.send(offer(Actions.R_TASK_PUSH, q));
        }
    }

    boolean handle(Session s, int op, DataInputStream in) throws IOException {
        if (op == Actions.OP_TARGET) return true; // a marker the client draws
        if (op != Actions.OP_TASK) return false;
        World.Hero h = s.hero;
        int action = in.readByte();
        String id = String.valueOf(in.readLong());
        int arg = in.readByte();
        Quest q = find(h, id);
        String[] t = q == null ? null : q.task;
        String err = q == null || action < 1 || action > 4 ? "Задача не найдена!"
                : action == 1 && q.progress != null ? "Задача уже принята!"
                : action != 1 && q.progress == null ? "Задача не принята!"
                : action == 2 && !complete(q, h) ? "Задача не выполнена!"
                : action == 2 && (arg < 0 || arg >= parts(t[14]).length) ? "Выберите награду,за миссию." : null;
        if (err != null) {
            s.send(Handler.error(op, err));
            return true;
        }
        if (action == 4) {
            int n = 0;
            for (World.Hero m : h.party != null ? h.party.members : new ArrayList<World.Hero>()) {
                Session o = world.online.get(m.id);
                if (o != null && find(m, id) == null) {
                    o.send(offer(Actions.R_TASK_PUSH, add(m.id, t)));
                    n++;
                }
            }
            s.send(new Packet(Actions.R_TASK).writeByte(7).writeUTF("Задача предложена игрокам: " + n));
            return true;
        }
        if (action == 2) {
            for (String[] g : parts(t[15])) {
                for (int i = h.bag.size() - 1, n = g[0].equals("1") ? World.num(g[2]) : 0; i >= 0; i--) {
                    World.Stack st = h.bag.get(i);
                    int k = st.goods.id == Long.parseLong(g[3]) ? Math.min(n, st.count) : 0;
                    n -= k;
                    if ((st.count -= k) == 0) h.bag.remove(i);
                }
            }
            String[] r = parts(t[14])[arg];
            Auction.give(h, world.goods.get(Long.valueOf(r[0])), World.num(r[1]));
            h.gold += World.num(t[9]);
        }
        if (action == 1) {
            start(q);
        } else {
            of(h.id).remove(q);
        }
        s.send(list(Actions.R_TASK, h));
        if (action == 1 && complete(q, h)) s.send(offer(Actions.R_TASK, q));
        if (action == 2) {
            s.send(Auction.state(new Packet(Actions.R_TASK).writeByte(6).writeLong(Long.parseLong(id)).writeUTF(t[13])
                    .writeInt(World.num(t[8])), h));
            if (tasks.containsKey(t[16]) && find(h, t[16]) == null) {
                s.send(offer(Actions.R_TASK, add(h.id, tasks.get(t[16]))));
            }
        }
        return true;
    }

    private static boolean complete(Quest q, World.Hero h) {
        boolean done = true;
        String[][] g = parts(q.task[15]);
        for (int i = 0; i < g.length; i++) {
            if (g[i][0].equals("1")) {
                q.progress[i] = 0;
                for (World.Stack st : h.bag) {
                    q.progress[i] += st.goods.id == Long.parseLong(g[i][3]) ? st.count : 0;
                }
            }
            done &= q.progress[i] >= World.num(g[i][2]);
        }
        return done;
    }

    private Packet list(int opcode, World.Hero h) {
        List<Quest> taken = new ArrayList<Quest>();
        for (Quest q : of(h.id)) {
            if (q.progress != null) {
                complete(q, h);
                taken.add(q);
            }
        }
        Packet p = new Packet(opcode).writeByte(0).writeShort(taken.size());
        for (Quest q : taken) task(p, q);
        return p;
    }

    /** kind 1 a task offered, 2 (id) one to hand in */
    private Packet offer(int opcode, Quest q) {
        Packet p = new Packet(opcode).writeByte(q.progress == null ? 1 : 2);
        return q.progress == null ? task(p, q) : p.writeLong(Long.parseLong(q.task[1]));
    }

    /** long id, byte category, name, giver, map, short x, y, int exp, gold, 3 texts, byte n (goods, short count),
     * byte n (byte kind, name, short x, y, required, progress) */
    private Packet task(Packet p, Quest q) {
        String[] t = q.task;
        p.writeLong(Long.parseLong(t[1])).writeByte(World.num(t[2])).writeUTF(t[3]).writeUTF(t[4]).writeUTF(t[5])
                .writeShort(World.num(t[6])).writeShort(World.num(t[7])).writeInt(World.num(t[8]))
                .writeInt(World.num(t[9])).writeUTF(t[10]).writeUTF(t[11]).writeUTF(t[12]);
        String[][] r = parts(t[14]), g = parts(t[15]);
        p.writeByte(r.length);
        for (String[] x : r) Handler.goods(p, world.goods.get(Long.valueOf(x[0]))).writeShort(World.num(x[1]));
        p.writeByte(g.length);
        for (int i = 0; i < g.length; i++) {
            p.writeByte(World.num(g[i][0])).writeUTF(g[i][1]).writeShort(World.num(g[i][4]))
                    .writeShort(World.num(g[i][5])).writeShort(World.num(g[i][2]))
                    .writeShort(q.progress == null ? 0 : q.progress[i]);
        }
        return p;
    }
}
