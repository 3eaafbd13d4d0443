/* Part of the game server stand-in (stubs/server, see GameServer): not the real server. */
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import server.World.Goods;
import server.World.Hero;
import server.World.Stack;
import unnamed.Actions;
import unnamed.Packet;

/** Mailboxes per character, newest letter first. */
public class Mail extends Area {
    /** A letter from a player (from) or the game; status 0 new, 1 read, 3 new with an item, 4 item taken. */
    public static class Letter {
        public long id;
        public Hero from;
        public String sender, subject, text;
        public Goods goods;
        public int count, status;
    }

    public final Map<Hero, List<Letter>> boxes = new HashMap<>();
    private long nextId = 1;

    Mail(World world) {
        super(world);
    }

    public List<Letter> box(Hero h) {
        if (!boxes.containsKey(h)) {
            boxes.put(h, new ArrayList<Letter>());
        }
        return boxes.get(h);
    }

    /** from null: a letter from the game */
    void deliver(Hero to, Hero from, String[] f, Goods goods, int count) {
        Letter l = new Letter();
        l.id = nextId++;
        l.from = from;
        l.sender = f[0];
        l.subject = f[1];
        l.text = f[2];
        l.goods = goods;
        l.count = count;
        l.status = goods == null ? 0 : 3;
        box(to).add(0, l);
    }

    boolean handle(Session s, int op, DataInputStream in) throws IOException {
        Hero me = s.hero;
        List<Letter> box = box(me);
        if (op == Actions.OP_MAIL_LIST) {
            int page = in.readShort(), size = Math.max(1, Math.min(50, in.readShort()));
            int pages = Math.max(1, (box.size() + size - 1) / size);
            page = Math.max(0, Math.min(page, pages - 1));
            List<Letter> l = box.subList(page * size, Math.min(box.size(), page * size + size));
            Packet p = new Packet(Actions.R_MAIL_LIST).writeShort(page).writeShort(pages).writeShort(l.size());
            for (Letter m : l) {
                p.writeLong(m.id).writeUTF(m.sender).writeUTF(m.subject).writeByte(m.status)
                    .writeByte(m.from == null ? 0 : 1).writeBoolean(m.goods != null);
                if (m.goods != null) {
                    Handler.goods(p, m.goods).writeInt(m.count);
                }
            }
            s.send(p);
        } else if (op >= Actions.OP_MAIL_READ && op <= Actions.OP_MAIL_MARK) {
            long id = in.readLong();
            Letter l = null;
            for (Letter m : box) {
                l = m.id == id ? m : l;
            }
            if (l == null) {
                s.send(Handler.error(op, "Письмо не найдено"));
            } else if (op == Actions.OP_MAIL_DELETE) {
                box.remove(l);
            } else if (op == Actions.OP_MAIL_MARK) {
                l.status = l.status == 0 ? 1 : l.status;
                s.send(new Packet(Actions.R_MAIL_MARK).writeLong(l.id).writeByte(l.status));
            } else {
                if (l.status == 3 && me.bag.size() < 30) {
                    Stack st = new Stack();
                    st.goods = l.goods;
                    st.count = l.count;
                    me.bag.add(st);
                    l.status = 4;
                }
                l.status = l.status == 0 ? 1 : l.status;
                s.send(Handler.inventory(new Packet(Actions.R_MAIL_READ).writeLong(l.id).writeByte(l.status).writeUTF(l.text), me));
            }
        } else if (op == Actions.OP_MAIL_SEND) {
            String to = in.readUTF().trim(), subject = in.readUTF(), text = in.readUTF();
            int index = in.readShort(), count = in.readInt();
            boolean clan = in.readBoolean();
            List<Hero> rcpt = new ArrayList<>();
            for (Hero h : world.heroes.values()) {
                if (h != me && (clan ? me.clan.length() > 0 && h.clan.equals(me.clan) : h.name.equals(to))) {
                    rcpt.add(h);
                }
            }
            Stack st = !clan && index >= 0 && index < me.bag.size() ? me.bag.get(index) : null;
            String err = text.trim().length() == 0 ? "Письмо без текста не отправить"
                : rcpt.isEmpty() ? (clan ? "В клане нет других игроков" : "Игрок " + to + " не найден")
                : !clan && index >= 0 && (st == null || count < 1 || count > st.count) ? "Нет такого предмета" : null;
            if (err != null) {
                s.send(Handler.error(op, err));
                return true;
            }
            if (st != null && (st.count -= count) == 0) {
                me.bag.remove(st);
            }
            for (Hero h : rcpt) {
                deliver(h, me, new String[]{me.name, subject.length() == 0 ? "Без темы" : subject, text},
                    st == null ? null : st.goods, count);
                world.social.notice(h, "Новое письмо от " + me.name);
            }
            s.send(Handler.inventory(new Packet(Actions.R_MAIL_SEND).writeUTF("Письмо отправлено: " + (clan ? "клану" : to)), me));
        } else {
            return false;
        }
        return true;
    }
}
