/* Part of the game server stand-in (stubs/server, see GameServer): not the real server. */
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import server.World.Hero;
import server.World.Party;
import unnamed.Actions;
import unnamed.Packet;

/** Other players: contacts, notices, trade and duel, the party, mentors, player info, recommended players. */
public class Social extends Area {
    static final String[] LISTS = {"друзья", "черный список", "враги"};
    /** "characterId:list" (0 friends, 1 blacklist, 2 enemies) -> players */
    public final Map<String, List<Hero>> contacts = new HashMap<>();
    /** apprentice -> mentor */
    public final Map<Hero, Hero> mentors = new HashMap<>();
    private long nextParty = 100;

    Social(World world) {
        super(world);
    }

    public List<Hero> list(Hero h, int kind) {
        String k = h.id + ":" + kind;
        if (!contacts.containsKey(k)) {
            contacts.put(k, new ArrayList<Hero>());
        }
        return contacts.get(k);
    }

    void send(Hero h, Packet p) {
        Session s = world.online.get(h.id);
        if (s != null) {
            s.send(p);
        }
    }

    void notice(Hero h, String text) {
        send(h, new Packet(Actions.R_NOTICE).writeUTF(text));
    }

    void enter(Session s) {
        s.send(players(Actions.R_CONTACTS, list(s.hero, 0)));
    }

    /** short count, per player: long id, name, short level, clan, boolean in a party */
    static Packet players(int op, List<Hero> l) {
        Packet p = new Packet(op).writeShort(l.size());
        for (Hero h : l) {
            p.writeLong(h.id).writeUTF(h.name).writeShort(h.level).writeUTF(h.clan).writeBoolean(h.party != null);
        }
        return p;
    }

    boolean handle(Session s, int op, DataInputStream in) throws IOException {
        Hero me = s.hero, t;
        int action = op == Actions.OP_CONTACT || op == Actions.OP_MENTOR ? in.readByte() : 0;
        int kind = op == Actions.OP_CONTACT ? in.readByte() : 0;
        List<Hero> l = new ArrayList<>(new TreeMap<>(world.heroes).values());
        l.remove(me);
        if (op >= Actions.OP_PLAYER_INFO && op <= Actions.OP_MENTOR) {
            t = world.heroes.get(in.readLong());
            String err = t == null ? "Игрок не найден" : t == me && op > Actions.OP_PLAYER_INFO ? "Это вы сами"
                : op == Actions.OP_CONTACT ? contact(me, action, kind, t) : op == Actions.OP_MENTOR ? mentor(me, action, t)
                : other(me, op, t);
            if (err != null) {
                s.send(Handler.error(op, err));
            }
        } else if (op == Actions.OP_PARTY_LEAVE) {
            Party p = me.party;
            if (p == null) {
                s.send(Handler.error(op, "Вы не в группе"));
                return true;
            }
            p.members.remove(me);
            me.party = null;
            s.send(Handler.party(null));
            for (Hero m : p.members) {
                m.party = p.members.size() < 2 ? null : p;
                send(m, Handler.party(m.party));
            }
            if (p.members.size() < 2) {
                p.members.clear();
            }
        } else if (op == Actions.OP_PRENTICE_INFO) {
            info(me);
        } else if (op == Actions.OP_PRENTICE_PAGE) {
            // apprentices, then candidates (lower level, no mentor): page, pages, count, per member id, name, online, free
            int size = Math.max(1, in.readShort()), page = in.readShort();
            List<Hero> c = pupils(me);
            int pupils = c.size();
            for (Hero h : l) {
                if (h.level < me.level && !mentors.containsKey(h)) {
                    c.add(h);
                }
            }
            int pages = Math.max(1, (c.size() + size - 1) / size);
            page = Math.max(0, Math.min(page, pages - 1));
            int from = page * size, to = Math.min(c.size(), from + size);
            Packet p = new Packet(Actions.R_PRENTICE_PAGE).writeShort(page).writeShort(pages).writeShort(to - from);
            for (int i = from; i < to; i++) {
                t = c.get(i);
                p.writeLong(t.id).writeUTF(t.name).writeBoolean(world.online.containsKey(t.id)).writeBoolean(i >= pupils);
            }
            s.send(p);
        } else if (op == Actions.OP_RECOMMENDED) {
            l.removeAll(list(me, 0));
            s.send(players(Actions.R_RECOMMENDED, l.subList(0, Math.min(10, l.size()))));
        } else {
            return false;
        }
        return true;
    }

    /** an error or null */
    private String other(Hero me, int op, Hero t) {
        if (op == Actions.OP_PLAYER_INFO) {
            send(me, world.character.info(t));
        } else if (op == Actions.OP_TRADE || op == Actions.OP_DUEL) {
            if (!world.online.containsKey(t.id)) {
                return "Игрок не в сети";
            }
            notice(t, me.name + (op == Actions.OP_TRADE ? " предлагает сделку" : " вызывает вас на дуэль"));
            notice(me, "Запрос отправлен: " + t.name);
        } else if (op == Actions.OP_PARTY_INVITE) {
            if (t.party != null) {
                return "Другой в команде";
            }
            if (me.party == null) {
                me.party = new Party();
                me.party.id = nextParty++;
                join(me, me.party);
            }
            join(t, me.party);
            notice(t, me.name + " пригласил вас в группу");
        } else if (op == Actions.OP_PARTY_JOIN) {
            if (t.party == null || me.party != null) {
                return t.party == null ? "Игрок не в группе" : "Вы уже в группе";
            }
            join(me, t.party);
        } else {
            return "Запрос не поддерживается";
        }
        return null;
    }

    private void join(Hero h, Party p) {
        h.party = p;
        p.members.add(h);
        for (Hero m : p.members) {
            send(m, Handler.party(p));
        }
    }

    private String contact(Hero me, int action, int kind, Hero t) {
        List<Hero> l = list(me, kind = Math.max(0, Math.min(2, kind)));
        if (l.contains(t) == (action == 0)) {
            return (action == 0 ? "Уже в списке: " : "Нет в списке: ") + LISTS[kind];
        }
        if (action != 0) {
            l.remove(t);
        } else if (l.add(t) && kind == 0) {
            notice(t, me.name + " добавил вас в друзья");
        }
        notice(me, t.name + (action == 0 ? " добавлен: " : " удален: ") + LISTS[kind]);
        enter(world.online.get(me.id));
        return null;
    }

    private String mentor(Hero me, int action, Hero t) {
        Hero a = mentors.get(t) == me ? t : mentors.get(me) == t ? me : null;
        if (action == 0 && (t.level >= me.level || mentors.containsKey(t))) {
            return t.level >= me.level ? "Ученик должен быть ниже уровнем" : "У игрока уже есть учитель";
        } else if (action == 0) {
            mentors.put(t, me);
        } else if (mentors.remove(a) == null) {
            return "Вы не связаны наставничеством";
        }
        notice(t, me.name + (action == 0 ? " взял вас в ученики" : " прервал наставничество"));
        info(me);
        info(t);
        return null;
    }

    private List<Hero> pupils(Hero me) {
        List<Hero> l = new ArrayList<>();
        for (Hero h : new TreeMap<>(world.heroes).values()) {
            if (mentors.get(h) == me) {
                l.add(h);
            }
        }
        return l;
    }

    /** long id, name (the mentor, or the first apprentice), boolean online, text, boolean the player teaches. */
    private void info(Hero me) {
        Hero o = mentors.get(me);
        List<Hero> pupils = pupils(me);
        boolean teacher = o == null && !pupils.isEmpty();
        o = teacher ? pupils.get(0) : o;
        String text = o == null ? "Нет учителя и учеников." : (teacher ? "Ваш ученик: " : "Ваш учитель: ") + o.name
            + " (" + o.level + " ур.)" + (pupils.size() > 1 ? "\nУчеников: " + pupils.size() : "");
        send(me, new Packet(Actions.R_PRENTICE_INFO).writeLong(o == null ? 0 : o.id).writeUTF(o == null ? "" : o.name)
            .writeBoolean(o != null && world.online.containsKey(o.id)).writeUTF(text).writeBoolean(teacher));
    }
}
