/* Part of the game server stand-in (stubs/server, see GameServer): not the real server. */
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import unnamed.Actions;
import unnamed.Packet;

/** Clans: members (the characters' clan field names their clan) with ranks 0 head .. 3 recruit, and the storage. */
class Clans extends Area {
    static class Clan {
        int id, level = 1, exp;
        String name, notice = "";
        final List<Member> members = new ArrayList<Member>();
        final List<World.Stack> store = new ArrayList<World.Stack>();
    }

    static class Member {
        World.Hero hero;
        int rank = 3;
        long contribution;
        boolean gagged;
    }

    private final List<Clan> clans = new ArrayList<Clan>();
    private int lastId;
    /** The member page each session asked for last: size, page. */
    private final Map<Session, int[]> pages = new HashMap<Session, int[]>();

    Clans(World world) {
        super(world);
    }

    boolean load(String[] f) {
        if (f[0].equals("clanstore")) {
            World.Stack st = new World.Stack();
            st.goods = world.goods.get(Long.parseLong(f[2]));
            st.count = World.num(f[3]);
            clan(f[1]).store.add(st);
            return true;
        }
        if (!f[0].equals("clan")) {
            return false;
        }
        Clan c = clan(f[1]);
        c.level = World.num(f[2]);
        c.exp = World.num(f[3]);
        c.notice = f[4];
        for (String m : f[5].split(",")) {
            String[] v = m.split(":");
            Member x = member(c, world.heroes.get(Long.parseLong(v[0])));
            x.rank = World.num(v[1]);
            x.contribution = World.num(v[2]);
        }
        return true;
    }

    /** The clan of that name, made when missing; its members are the characters naming it. */
    private Clan clan(String name) {
        Clan c = null;
        for (Clan x : clans) {
            if (x.name.equalsIgnoreCase(name)) {
                c = x;
            }
        }
        if (c == null) {
            c = new Clan();
            c.name = name;
            c.id = ++lastId;
            clans.add(c);
        }
        for (World.Hero h : world.heroes.values()) {
            if (h.clan.equals(c.name)) {
                member(c, h);
            }
        }
        return c;
    }

    private static Member member(Clan c, World.Hero h) {
        for (Member m : c.members) {
            if (m.hero == h) {
                return m;
            }
        }
        Member m = new Member();
        m.hero = h;
        h.clan = c.name;
        c.members.add(m);
        return m;
    }

    private Member of(World.Hero h) {
        return h == null || h.clan.length() == 0 ? null : member(clan(h.clan), h);
    }

    /** The hero's clan id (0 none), sent with what the hero says. */
    int idOf(World.Hero h) {
        return h.clan.length() == 0 ? 0 : clan(h.clan).id;
    }

    void enter(Session s) {
        s.send(state(s.hero, ""));
    }

    boolean gagged(World.Hero h) {
        Member m = of(h);
        return m != null && m.gagged;
    }

    boolean handle(Session s, int op, DataInputStream in) throws IOException {
        if (op == Actions.OP_PAGE) {
            in.mark(1);
            if (in.readByte() != 2) {
                in.reset();
                return false;
            }
        } else if (op < Actions.OP_CLAN_MEMBERS || op > Actions.OP_CLAN_REMOVE || op == Actions.OP_CLAN_PAY) {
            return false;
        }
        World.Hero h = s.hero;
        Member me = of(h);
        if (op == Actions.OP_CLAN_CREATE) {
            String name = in.readUTF().trim();
            String refusal = name.length() == 0 ? "Введите название клана!" : me != null ? "Вы уже в клане!" : null;
            for (Clan c : clans) {
                if (refusal == null && c.name.equalsIgnoreCase(name)) {
                    refusal = "Клан " + c.name + " уже есть!";
                }
            }
            if (refusal != null) {
                s.send(Handler.error(op, refusal));
                return true;
            }
            h.clan = name;
            of(h).rank = 0;
            s.send(state(h, "Клан " + name + " создан!"));
            return true;
        }
        if (me == null) {
            s.send(Handler.error(op, "Вы не в клане!"));
            return true;
        }
        Clan c = clan(h.clan);
        switch (op) {
        case Actions.OP_PAGE:
            Packet p = new Packet(Actions.R_CLAN_STORAGE).writeUTF(c.name).writeShort(c.store.size());
            for (World.Stack st : c.store) {
                Handler.goods(p, st.goods).writeShort(st.count);
            }
            s.send(p);
            return true;
        case Actions.OP_CLAN_MEMBERS:
            in.readLong();
            pages.put(s, new int[]{Math.max(1, in.readShort()), in.readShort()});
            members(s, c, me);
            return true;
        case Actions.OP_CLAN_INFO: {
            int place = 1;
            String head = "";
            for (Clan x : clans) {
                place += x.level * 100000 + x.exp > c.level * 100000 + c.exp ? 1 : 0;
            }
            for (Member m : c.members) {
                head = m.rank == 0 ? m.hero.name : head;
            }
            s.send(new Packet(Actions.R_CLAN_INFO).writeUTF(c.name).writeUTF(head).writeShort(c.level)
                .writeShort(c.members.size()).writeUTF(String.valueOf(place)).writeInt(c.exp)
                .writeInt(c.level * 1000).writeUTF(c.notice));
            return true;
        }
        case Actions.OP_CLAN_LEAVE:
            for (Member m : new ArrayList<Member>(me.rank == 0 ? c.members : Collections.singletonList(me))) {
                drop(c, m, m == me ? "Вы вышли из клана" : "Клан " + c.name + " распущен");
            }
            return true;
        case Actions.OP_CLAN_NOTICE: {
            String text = in.readUTF();
            if (me.rank == 0) {
                c.notice = text;
            }
            s.send(me.rank == 0 ? state(h, "Объявление изменено") : Handler.error(op, "Недостаточно прав!"));
            return true;
        }
        }
        String name = in.readUTF();
        Member m = null;
        for (Member x : c.members) {
            m = x.hero.name.equals(name) ? x : m;
        }
        if (op == Actions.OP_CLAN_INVITE) {
            World.Hero t = null;
            for (World.Hero x : world.heroes.values()) {
                t = x.name.equals(name) ? x : t;
            }
            String refusal = me.rank > 2 ? "Недостаточно прав!" : t == null ? "Игрок " + name + " не найден!"
                : t.clan.length() > 0 ? name + " уже в клане!" : null;
            if (refusal != null) {
                s.send(Handler.error(op, refusal));
                return true;
            }
            t.clan = c.name;
            of(t);
            push(t, "Вы приняты в клан " + c.name);
            s.send(state(h, name + " принят в клан"));
        } else {
            int rank = op == Actions.OP_CLAN_RANK ? in.readByte() : op == Actions.OP_CLAN_FLAG && in.readBoolean() ? 1 : 0;
            if (m == null || me.rank > 1 || m.rank <= me.rank
                || op == Actions.OP_CLAN_RANK && (rank < 0 || rank > 3 || rank <= me.rank && me.rank > 0)) {
                s.send(Handler.error(op, m == null ? "Игрок " + name + " не в клане!" : "Недостаточно прав!"));
                return true;
            }
            if (op == Actions.OP_CLAN_REMOVE) {
                drop(c, m, "Вас исключили из клана " + c.name);
            } else if (op == Actions.OP_CLAN_FLAG) {
                m.gagged = rank == 1;
            } else {
                m.rank = rank;
                if (rank == 0) {
                    me.rank = 1;
                    s.send(state(h, ""));
                }
                push(m.hero, "");
            }
        }
        members(s, c, me);
        if (op == Actions.OP_CLAN_FLAG) {
            s.send(new Packet(Actions.R_CLAN_FLAG).writeUTF(name + (m.gagged ? ": запрещено" : ": разрешено")
                + " писать в клан"));
        }
        return true;
    }

    private void drop(Clan c, Member m, String message) {
        c.members.remove(m);
        m.hero.clan = "";
        if (c.members.isEmpty()) {
            clans.remove(c);
        }
        push(m.hero, message);
    }

    /** R_CLAN to the character when online */
    private void push(World.Hero h, String message) {
        Session s = world.online.get(h.id);
        if (s != null) {
            s.send(state(h, message));
        }
    }

    /** R_CLAN: the character's clan name, clan id, rank and a message to show ("" none). */
    private Packet state(World.Hero h, String message) {
        Member m = of(h);
        return new Packet(Actions.R_CLAN).writeUTF(h.clan).writeInt(m == null ? 0 : clan(h.clan).id)
            .writeByte(m == null ? 0 : m.rank).writeUTF(message);
    }

    /**
     * R_CLAN_MEMBERS, the page the session asked for last: short page count, byte own rank, int clan id,
     * announcement, short count,
     * per member: name, long id, byte job, byte rank, boolean online, short level, long contribution.
     */
    private void members(Session s, Clan c, Member me) {
        int[] pg = pages.get(s);
        if (pg == null) {
            return;
        }
        List<Member> all = new ArrayList<Member>(c.members);
        Collections.sort(all, new Comparator<Member>() {
            public int compare(Member a, Member b) {
                return a.rank != b.rank ? a.rank - b.rank : a.hero.name.compareTo(b.hero.name);
            }
        });
        int first = pg[0] * pg[1], from = Math.min(Math.max(0, first), all.size());
        int to = Math.min(Math.max(0, first + pg[0]), all.size());
        Packet p = new Packet(Actions.R_CLAN_MEMBERS).writeShort((all.size() + pg[0] - 1) / pg[0]).writeByte(me.rank)
            .writeInt(c.id).writeUTF(c.notice).writeShort(to - from);
        for (Member m : all.subList(from, to)) {
            p.writeUTF(m.hero.name).writeLong(m.hero.id).writeByte(m.hero.job).writeByte(m.rank)
                .writeBoolean(world.online.containsKey(m.hero.id)).writeShort(m.hero.level).writeLong(m.contribution);
        }
        s.send(p);
    }
}
