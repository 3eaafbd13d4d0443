/* Part of the game server stand-in (stubs/server, see GameServer): not the real server. */
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.*;
import unnamed.Actions;
import unnamed.Packet;
import unnamed.SlotNames;

/** Inventory, equipment, item use and cooldowns, shops, sockets, pet items, repair; the family and salary pages. */
class Items extends Area {
    /** records by kind + key (also the Character area's pet and stats, by owner) */
    final Map<String, String[]> data = new HashMap<String, String[]>();
    final Map<Long, long[]> worn = new HashMap<Long, long[]>();
    /** cooldown starts by "heroId:goodsId"; durability by goods id */
    final Map<String, Long> timers = new HashMap<String, Long>();
    final Map<Long, Integer> wear = new HashMap<Long, Integer>();
    int usables;

    Items(World world) {
        super(world);
    }

    boolean load(String[] f) {
        String k = f[0];
        if (k.equals("worn")) {
            for (String id : f[2].split(",")) {
                World.Goods g = world.goods.get(Long.parseLong(id));
                gear(Long.parseLong(f[1]))[g.slot] = g.id;
            }
        } else if (k.equals("wear")) {
            wear.put(Long.parseLong(f[1]), World.num(f[2]));
        } else if (k.equals("pet") || k.equals("stats")) {
            data.put(k + f[1], f);
            return false;
        } else if (" usable shop socket salary ".contains(" " + k + " ")) {
            data.put(k + f[1], f);
            usables += k.equals("usable") ? 1 : 0;
        } else {
            return false;
        }
        return true;
    }

    long[] gear(long hero) {
        if (!worn.containsKey(hero)) {
            worn.put(hero, new long[SlotNames.labels.length]);
        }
        return worn.get(hero);
    }

    void enter(Session s) {
        s.send(state(s.hero, ""));
        cooldowns(s);
    }

    /** R_COOLDOWNS: short count, per usable goods: long id, int seconds, byte currency, int cost of a use; then short
     *  count, per running cooldown: long goods id, long start. */
    private void cooldowns(Session s) {
        List<long[]> run = new ArrayList<long[]>();
        Packet p = new Packet(Actions.R_COOLDOWNS).writeShort(usables);
        for (String[] u : data.values()) {
            if (u[0].equals("usable")) {
                long id = Long.parseLong(u[1]);
                Long start = timers.get(s.hero.id + ":" + id);
                if (start != null && start + World.num(u[2]) * 1000L > System.currentTimeMillis()) {
                    run.add(new long[]{id, start});
                }
                p.writeLong(id).writeInt(World.num(u[2])).writeByte(World.num(u[3])).writeInt(World.num(u[4]));
            }
        }
        p.writeShort(run.size());
        for (long[] t : run) {
            p.writeLong(t[0]).writeLong(t[1]);
        }
        s.send(p);
    }

    boolean handle(Session s, int op, DataInputStream in) throws IOException {
        World.Hero h = s.hero;
        List<World.Stack> bag = h.bag;
        String msg = "";
        World.Stack st = null;
        World.Goods g;
        String[] f;
        long[] w = gear(h.id);
        switch (op) {
        case Actions.OP_SERVICE:
            service(s, in.readShort());
            return true;
        case Actions.OP_ITEM_INFO:
            g = world.goods.get(in.readLong());
            f = g == null ? null : data.get("usable" + g.id);
            s.send(g == null ? Handler.error(op, "Предмет не найден!") : new Packet(Actions.R_ITEM_INFO).writeLong(g.id)
                    .writeUTF("Уровень: " + g.level + "\nЦена: " + g.price + " Золото"
                            + (g.type == 2 ? "\nМесто: " + SlotNames.labels[g.slot].replace(": ", "") : "")
                            + (f != null ? "\nОхлаждение: " + f[2] + " сек" : "")));
            return true;
        case Actions.OP_ITEM_ACTION: {
            int a = in.readByte(), i = in.readShort();
            st = i >= 0 && i < bag.size() ? bag.get(i) : null;
            g = st == null ? null : st.goods;
            msg = g == null ? "Предмет не найден!" : a == 0 ? use(s, st) : a == 2 ? "" : a != 1 ? "Недоступно"
                    : g.type != 2 || g.slot == 0 ? "Не оборудовано" : h.level < g.level ? "Неподходит Вашему уровню !" : "";
            if (a == 2 && g != null) {
                bag.remove(st);
            } else if (a == 1 && msg.isEmpty()) {
                take(h, st);
                unequip(h, g.slot);
                w[g.slot] = g.id;
            }
            break;
        }
        case Actions.OP_UNEQUIP: {
            in.readByte();
            int slot = in.readByte();
            msg = bag.size() >= 30 ? "Рюкзак полон!" : "";
            if (msg.isEmpty() && slot >= 0 && slot < w.length) {
                unequip(h, slot);
            }
            break;
        }
        case Actions.OP_MOVE_TOP:
            long id = in.readLong();
            for (World.Stack x : bag) {
                st = x.goods.id == id && st == null ? x : st;
            }
            if (bag.remove(st)) {
                bag.add(0, st);
            }
            break;
        case Actions.OP_SORT:
            Collections.sort(bag, new Comparator<World.Stack>() {
                public int compare(World.Stack a, World.Stack b) {
                    return Long.compare(key(a.goods), key(b.goods));
                }
            });
            break;
        case Actions.OP_BUY: {
            f = shop(in.readUTF());
            int i = in.readShort(), n = in.readInt();
            String[] list = f == null ? new String[0] : f[3].split(","), e = i >= 0 && i < list.length ? list[i].split(":") : null;
            g = e == null ? null : world.goods.get(Long.parseLong(e[0]));
            msg = g == null ? "Товар не найден!" : n < 1 || n > 99 ? "Количество ошибок ввода" : bag.size() >= 30 ? "Рюкзак полон!"
                    : pay(h, World.num(e[1]), World.num(e[2]) * n) ? "Куплено: " + g.name + " x" + n : "Недостаточно средств!";
            if (msg.startsWith("Куп")) {
                Auction.give(h, g, n);
            }
            break;
        }
        case Actions.OP_SELL: {
            in.readUTF();
            int i = in.readShort();
            if (i >= 0 && i < bag.size()) {
                st = bag.remove(i);
                h.gold += st.goods.price / 2 * st.count;
            }
            break;
        }
        case Actions.OP_SOCKET: {
            f = data.get("socket" + in.readLong());
            String[] stones = f == null ? new String[0] : f[2].split(",");
            Packet p = new Packet(Actions.R_SOCKET).writeByte(stones.length);
            for (String stone : stones) {
                g = world.goods.get(Long.parseLong(stone));
                p.writeBoolean(g != null);
                if (g != null) {
                    Handler.goods(p, g);
                }
            }
            s.send(p);
            return true;
        }
        case Actions.OP_PET_OPEN: {
            int i = in.readShort();
            f = data.get("pet" + h.id);
            s.send(i < 0 || i >= bag.size() || bag.get(i).goods.category != 80 || f == null ? Handler.error(op, "Петомец не найден")
                    : new Packet(Actions.R_PET_OPEN).writeLong(Long.parseLong(f[2])).writeInt(World.num(f[3]))
                            .writeUTF(f[4]).writeShort(World.num(f[5])));
            return true;
        }
        case Actions.OP_PET_COMMAND:
        case Actions.OP_TAKE_OFF:
            f = data.get("pet" + h.id);
            msg = f == null || in.readLong() != Long.parseLong(f[2]) ? "Петомец не найден"
                    : f[4] + (op == Actions.OP_TAKE_OFF ? " отозван" : " выпущен");
            break;
        case Actions.OP_REPAIR: {
            long item = in.readLong();
            int cost = repairCost(item);
            msg = cost == 0 ? "Не ремонтируется!" : pay(h, 0, cost) ? "Отремонтировано" : "Недостаточно золота";
            if (msg.startsWith("От")) {
                wear.put(item, 100);
            }
            break;
        }
        default:
            return false;
        }
        s.send(state(h, msg));
        return true;
    }

    static long key(World.Goods g) {
        return g.type * 1000000000L + g.category * 1000000L + g.id;
    }

    private void unequip(World.Hero h, int slot) {
        long[] w = gear(h.id);
        if (w[slot] != 0) {
            Auction.give(h, world.goods.get(w[slot]), 1);
            w[slot] = 0;
        }
    }

    private static void take(World.Hero h, World.Stack st) {
        if (--st.count <= 0) {
            h.bag.remove(st);
        }
    }

    /** An auction token opens the auction. */
    private String use(Session s, World.Stack st) {
        World.Hero h = s.hero;
        World.Goods g = st.goods;
        String[] u = data.get("usable" + g.id);
        String key = h.id + ":" + g.id;
        Long start = timers.get(key);
        long now = System.currentTimeMillis();
        if (g.category == 90) {
            world.auction.open(s);
            return "";
        }
        String msg = g.type != 1 || u == null ? "Нельзя использовать" : h.level < g.level ? "Неподходит Вашему уровню !"
                : start != null && start + World.num(u[2]) * 1000L > now ? "Пункт охлаждения Ненаполнен !"
                : !pay(h, World.num(u[3]), World.num(u[4])) ? "Недостаточно средств!" : "";
        if (msg.isEmpty()) {
            take(h, st);
            timers.put(key, now);
            h.hp = Math.min(h.maxHp, h.hp + World.num(u[5]));
            h.mp = Math.min(h.maxMp, h.mp + World.num(u[6]));
            cooldowns(s);
        }
        return msg;
    }

    /** per slot of the hero's worn equipment: boolean, goods */
    Packet worn(Packet p, long hero) {
        for (long id : gear(hero)) {
            World.Goods g = world.goods.get(id);
            p.writeBoolean(g != null);
            if (g != null) {
                Handler.goods(p, g);
            }
        }
        return p;
    }

    /** currency: 0 gold, 1 ingots, 2 salary */
    private boolean pay(World.Hero h, int currency, int amount) {
        String[] sal = data.get("salary" + h.id);
        int have = currency == 0 ? h.gold : currency == 1 ? h.ingots : sal == null ? 0 : World.num(sal[2]);
        if (have < amount) {
            return false;
        }
        if (currency == 0) {
            h.gold -= amount;
        } else if (currency == 1) {
            h.ingots -= amount;
        } else {
            sal[2] = "" + (have - amount);
        }
        return true;
    }

    private int repairCost(long id) {
        World.Goods g = world.goods.get(id);
        return g == null || !wear.containsKey(id) ? 0 : (100 - wear.get(id)) * g.price / 100;
    }

    private String[] shop(String name) {
        for (String[] f : data.values()) {
            if (f[0].equals("shop") && f[2].equals(name)) {
                return f;
            }
        }
        return null;
    }

    /** R_SERVICE: short code, then a shop's catalog (-100..-106: name, short count, per goods: goods, byte currency,
     *  int price) or a page (-110 family, -111 salary: title, text). */
    private void service(Session s, int code) {
        World.Hero h = s.hero;
        String[] f = data.get("shop" + code), st = data.get("stats" + h.id), sal = data.get("salary" + h.id);
        Packet p = new Packet(Actions.R_SERVICE).writeShort(code);
        if (f != null) {
            String[] list = f[3].split(",");
            p.writeUTF(f[2]).writeShort(list.length);
            for (String e : list) {
                String[] x = e.split(":");
                Handler.goods(p, world.goods.get(Long.parseLong(x[0]))).writeByte(World.num(x[1])).writeInt(World.num(x[2]));
            }
        } else if (code == -110) {
            String text = "Вы не состоите в семье.";
            for (World.Hero o : world.heroes.values()) {
                if (st != null && o.name.equals(st[st.length - 1])) {
                    text = "Супруг(а): " + o.name + ", " + o.level + " ур.\n" + (world.online.containsKey(o.id) ? "В игре" : "Не в игре");
                }
            }
            p.writeUTF("Семья").writeUTF(text);
        } else if (code == -111) {
            p.writeUTF("Зарплата").writeUTF(sal == null ? "Зарплата не начисляется."
                    : "Зарплата: " + sal[2] + "\nНачисление: " + sal[3] + " в день\nТратится в магазине «За зарплату».");
        } else {
            p = Handler.error(Actions.OP_SERVICE, "Недоступно");
        }
        s.send(p);
    }

    /** R_ITEMS: message, gold, ingots, salary, hp, mp, the inventory (as Replies.inventory), per slot of the worn
     *  equipment: boolean, goods; short count, per worn-down goods: long id, byte durability, int repair cost. */
    Packet state(World.Hero h, String msg) {
        String[] sal = data.get("salary" + h.id);
        Packet p = new Packet(Actions.R_ITEMS).writeUTF(msg).writeInt(h.gold).writeInt(h.ingots)
                .writeInt(sal == null ? 0 : World.num(sal[2])).writeInt(h.hp).writeInt(h.mp);
        worn(Handler.inventory(p, h), h.id).writeShort(wear.size());
        for (long id : wear.keySet()) {
            p.writeLong(id).writeByte(wear.get(id)).writeInt(repairCost(id));
        }
        return p;
    }
}
