/* Part of the game server stand-in (stubs/server, see GameServer): not the real server. */
package server;

import java.io.DataInputStream;
import java.io.IOException;
import unnamed.Actions;
import unnamed.Packet;

/** Answers each request from the world's state (called with the world locked). */
public class Handler {
    static void handle(Session s, int op, DataInputStream in) throws IOException {
        World w = s.world;
        if (op > Actions.OP_ENTER && s.hero == null) {
            s.send(error(op, "Вы не в игре!"));
            return;
        }
        switch (op) {
        case Actions.OP_LOGIN: {
            World.Account a = w.accounts.get(in.readUTF());
            if (a == null || !a.password.equals(in.readUTF())) {
                s.send(new Packet(Actions.R_LOGIN).writeByte(1).writeUTF("Неверное имя или пароль!"));
                return;
            }
            s.account = a;
            s.send(characters(new Packet(Actions.R_LOGIN).writeByte(0).writeUTF(""), a));
            return;
        }
        case Actions.OP_CHARACTERS:
            if (s.account == null) {
                s.send(error(op, "Сначала войдите!"));
            } else {
                s.send(characters(new Packet(Actions.R_CHARACTERS), s.account));
            }
            return;
        case Actions.OP_ENTER: {
            World.Hero h = w.heroes.get(in.readLong());
            if (h == null || h.account == null || h.account != s.account) {
                s.send(new Packet(Actions.R_ENTER).writeByte(1).writeUTF("Персонаж не найден!"));
                return;
            }
            Session old = w.online.get(h.id);
            if (old != null && old != s) {
                old.close();
            }
            w.online.values().remove(s); // the session's previous character leaves
            s.hero = h;
            w.online.put(h.id, s);
            Packet p = new Packet(Actions.R_ENTER).writeByte(0).writeUTF("").writeLong(h.id).writeUTF(h.name)
                    .writeShort(h.level).writeByte(h.job).writeByte(h.camp).writeInt(h.gold).writeInt(h.ingots)
                    .writeInt(h.hp).writeInt(h.maxHp).writeInt(h.mp).writeInt(h.maxMp).writeUTF(h.clan);
            s.send(inventory(p, h));
            if (h.party != null) {
                s.send(party(h.party));
            }
            for (Area a : w.areas) {
                a.enter(s);
            }
            return;
        }
        case Actions.OP_VIEW:
            s.hero.view = new int[]{in.readByte(), in.readShort(), in.readShort()};
            return;
        default:
            for (Area a : w.areas) {
                if (a.handle(s, op, in)) {
                    return;
                }
            }
            s.send(error(op, "Запрос не поддерживается"));
        }
    }

    /** short count, then per character: long id, name, short level, byte job, byte camp */
    static Packet characters(Packet p, World.Account a) {
        p.writeShort(a.heroes.size());
        for (World.Hero h : a.heroes) {
            p.writeLong(h.id).writeUTF(h.name).writeShort(h.level).writeByte(h.job).writeByte(h.camp);
        }
        return p;
    }

    /** The inventory as Replies.inventory reads it: short count, per cell: short cell, goods, short count. */
    static Packet inventory(Packet p, World.Hero h) {
        p.writeShort(h.bag.size());
        for (int i = 0; i < h.bag.size(); i++) {
            goods(p.writeShort(i), h.bag.get(i).goods).writeShort(h.bag.get(i).count);
        }
        return p;
    }

    /** long id, name, byte type, short category, byte rarity, int price, short level, byte slot */
    static Packet goods(Packet p, World.Goods g) {
        return p.writeLong(g.id).writeUTF(g.name).writeByte(g.type).writeShort(g.category).writeByte(g.rarity)
                .writeInt(g.price).writeShort(g.level).writeByte(g.slot);
    }

    /** R_PARTY: long party id, short count, per member: long id, name, short level (id 0: no party). */
    static Packet party(World.Party party) {
        Packet p = new Packet(Actions.R_PARTY).writeLong(party == null ? 0 : party.id);
        p.writeShort(party == null ? 0 : party.members.size());
        for (int i = 0; party != null && i < party.members.size(); i++) {
            World.Hero m = party.members.get(i);
            p.writeLong(m.id).writeUTF(m.name).writeShort(m.level);
        }
        return p;
    }

    static Packet error(int op, String message) {
        return new Packet(Actions.R_ERROR).writeShort(op).writeUTF(message);
    }
}
