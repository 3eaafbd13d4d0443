/* Part of the game server stand-in (stubs/server, see GameServer): not the real server. */
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import unnamed.Actions;
import unnamed.Packet;

/** Chat: 0 region, 1 world, 2 private, 3 party, 4 clan, 5 camp, 6 system notices; closed channels per character. */
class Chat extends Area {
    /** "characterId:channel" of every closed channel */
    private final Set<String> closed = new HashSet<String>();

    Chat(World world) {
        super(world);
    }

    void enter(Session s) {
        for (int c = 0; c < 7; c++) {
            if (closed(s.hero, c)) {
                s.send(state(c, 0));
            }
        }
    }

    private boolean closed(World.Hero h, int c) {
        return closed.contains(h.id + ":" + c);
    }

    private static Packet state(int c, int open) {
        return new Packet(Actions.R_CHANNEL).writeByte(c).writeByte(open);
    }

    boolean handle(Session s, int op, DataInputStream in) throws IOException {
        World.Hero h = s.hero;
        if (op == Actions.OP_CHANNEL) {
            int c = in.readByte(), open = in.readByte();
            if (open == 0) {
                closed.add(h.id + ":" + c);
            } else {
                closed.remove(h.id + ":" + c);
            }
            s.send(state(c, open));
            return true;
        }
        if (op != Actions.OP_CHAT) {
            return false;
        }
        int c = in.readByte();
        String target = in.readUTF(), text = in.readUTF();
        long item = in.readLong(), task = in.readLong();
        String taskName = in.readUTF();
        World.Hero to = null;
        for (World.Hero x : world.heroes.values()) {
            if (c == 2 && x.name.equals(target)) {
                to = x;
            }
        }
        String refusal = c < 0 || c > 5 ? "В этот канал писать нельзя!"
            : closed(h, c) ? "Канал закрыт!"
            : c == 3 && h.party == null ? "Вы не в пати-группе!"
            : c == 4 && h.clan.length() == 0 ? "Вы не в клане!"
            : c == 4 && world.clans.gagged(h) ? "Вам запрещено писать в клан!"
            : c == 2 && to == null ? "Игрок " + target + " не найден!"
            : c == 2 && !world.online.containsKey(to.id) ? "Игрок " + target + " не в сети!" : null;
        if (refusal != null) {
            s.send(notice(refusal));
            return true;
        }
        World.Goods g = world.goods.get(item);
        Packet p = message(c, h.id, h.name, h.level, world.clans.idOf(h), c == 2 ? to.name : "", text).writeLong(g == null ? 0 : g.id)
            .writeUTF(g == null ? "" : g.name).writeLong(task).writeUTF(task == 0 ? "" : taskName);
        for (Session r : world.online.values()) {
            World.Hero m = r.hero;
            if (m == h || !closed(m, c) && (c == 2 ? m == to : c == 3 ? m.party == h.party
                : c == 4 ? m.clan.equals(h.clan) : c != 5 || m.camp == h.camp)) {
                r.send(p);
            }
        }
        return true;
    }

    /** R_CHAT: byte channel, long sender id, sender, short level, int clan id, long time, target, text, then the attachments */
    private static Packet message(int c, long id, String sender, int level, int clan, String target, String text) {
        return new Packet(Actions.R_CHAT).writeByte(c).writeLong(id).writeUTF(sender).writeShort(level).writeInt(clan)
            .writeLong(System.currentTimeMillis()).writeUTF(target).writeUTF(text);
    }

    /** A system notice (channel 6) */
    static Packet notice(String text) {
        return message(6, 0, "Система", 0, 0, "", text).writeLong(0).writeUTF("").writeLong(0).writeUTF("");
    }
}
