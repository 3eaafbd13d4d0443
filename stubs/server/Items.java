package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import unnamed.Actions;
import unnamed.Packet;
import unnamed.SlotNames;

/** Inventory, equipment, item use and cooldowns, shops, sockets, pet items, repair; the family and salary pages. */
class Items extends Area {
    static final int CAPACITY = 30;
    /** usable, shop, socket, salary records by kind + key; pet and stats records (the Character area's) by owner */
    final Map<String, String[]> data = new HashMap<String, String[]>();
    final Map<Long, long[]> worn = new HashMap<Long, long[]>();
    /** cooldowns: "heroId:goodsId" -> start */
    final Map<String, Long> timers = new HashMap<String, Long>();
    final Map<String, Integer> wear = new HashMap<String, Integer>();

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
            wear.put(f[1] + ":" + f[2], World.num(f[3]));
        } else if (k.equals("pet") || k.equals("stats")) {
            data.put(k + f[1], f);
            return false;
        } else if (" usable shop socket salary ".contains(" " + k + " ")) {
            data.put(k + f[1], f);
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

    /** R_COOLDOWNS: short count, per usable goods: long id, int seconds, byte cost currency, int cost; then short
     *  count of running timers: long goods id, long start. */
    private void cooldowns(Session s) {
        World.Hero h = s.hero;
        Packet p = new Packet(Actions.R_COOLDOWNS);
        List<String[]> us = new ArrayList<String[]>();
        for (String[] u : data.values()) {
            if (u[0].equals("usable")) {
                us.add(u);
            }
        }
        p.writeShort(us.size());
        List<long[]> run = new ArrayList<long[]>();
        for (String[] u : us) {
            long id = Long.parseLong(u[1]);
            Long start = timers.get(h.id + ":" + id);
            if (start != null && start + World.num(u[2]) * 1000L > System.currentTimeMillis()) {
                run.add(new long[]{id, start});
            }
            p.writeLong(id).writeInt(World.num(u[2])).writeByte(World.num(u[3])).writeInt(World.num(u[4]));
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
        World.Stack st;
        switch (op) {
        case Actions.OP_SERVICE:
            service(s, in.readShort());
            return true;
        case Actions.OP_ITEM_INFO: {
            World.Goods g = world.goods.get(in.readLong());
            String[] u = g == null ? null : data.get("usable" + g.id);
            s.send(g == null ? Handler.error(op, "Предмет не найден!") : new Packet(Actions.R_ITEM_INFO).writeLong(g.id)
                    .writeUTF("Уровень: " + g.level + "\nЦена: " + g.price + " Золото"
                            + (g.type == 2 ? "\nМесто: " + SlotNames.labels[g.slot].replace(": ", "") : "")
                            + (u != null ? "\nОхлаждение: " + u[2] + " сек" : "")));
            return true;
        }
        case Actions.OP_ITEM_ACTION: {
            int a = in.readByte();
            st = cell(h, in.readShort());
            in.readByte();
            if (st == null) {
                msg = "Предмет не найден!";
            } else if (a == 0) {
                msg = use(s, st);
            } else if (a == 1) {
                World.Goods g = st.goods;
                long[] w = gear(h.id);
                msg = g.type != 2 || g.slot == 0 ? "Не оборудовано" : h.level < g.level ? "Неподходит Вашему уровню !" : "";
                if (msg.isEmpty()) {
                    take(h, st);
                    if (w[g.slot] != 0) {
                        Auction.give(h, world.goods.get(w[g.slot]), 1);
                    }
                    w[g.slot] = g.id;
                }
            } else if (a == 2) {
                bag.remove(st);
            } else {
                msg = "Недоступно";
            }
            break;
        }
        case Actions.OP_UNEQUIP: {
            in.readByte();
            int slot = in.readByte();
            long[] w = gear(h.id);
            if (slot >= 0 && slot < w.length && w[slot] != 0) {
                if (bag.size() >= CAPACITY) {
                    msg = "Рюкзак полон!";
                } else {
                    Auction.give(h, world.goods.get(w[slot]), 1);
                    w[slot] = 0;
                }
            }
            break;
        }
        case Actions.OP_MOVE_TOP: {
            long id = in.readLong();
            for (World.Stack x : bag) {
                if (x.goods.id == id) {
                    bag.remove(x);
                    bag.add(0, x);
                    break;
                }
            }
            break;
        }
        case Actions.OP_SORT:
            in.readByte();
            Collections.sort(bag, new Comparator<World.Stack>() {
                public int compare(World.Stack a, World.Stack b) {
                    World.Goods x = a.goods, y = b.goods;
                    return x.type != y.type ? x.type - y.type : x.category != y.category ? x.category - y.category
                            : Long.compare(x.id, y.id);
                }
            });
            break;
        case Actions.OP_BUY: {
            String[] e = null, shop = shop(in.readUTF());
            int i = in.readShort(), n = in.readInt();
            String[] list = shop == null ? new String[0] : shop[3].split(",");
            if (i >= 0 && i < list.length) {
                e = list[i].split(":");
            }
            World.Goods g = e == null ? null : world.goods.get(Long.parseLong(e[0]));
            msg = g == null ? "Товар не найден!" : n < 1 || n > 99 ? "Количество ошибок ввода"
                    : bag.size() >= CAPACITY ? "Рюкзак полон!"
                    : !pay(h, World.num(e[1]), World.num(e[2]) * n) ? "Недостаточно средств!" : "";
            if (msg.isEmpty()) {
                Auction.give(h, g, n);
                msg = "Куплено: " + g.name + " x" + n;
            }
            break;
        }
        case Actions.OP_SELL:
            in.readUTF();
            st = cell(h, in.readShort());
            if (st == null) {
                msg = "Предмет не найден!";
            } else {
                h.gold += st.goods.price / 2 * st.count;
                bag.remove(st);
            }
            break;
        case Actions.OP_SOCKET: {
            String[] f = data.get("socket" + in.readLong());
            String[] stones = f == null ? new String[0] : f[2].split(",");
            Packet p = new Packet(Actions.R_SOCKET).writeByte(stones.length);
            for (String id : stones) {
                World.Goods g = world.goods.get(Long.parseLong(id));
                p.writeBoolean(g != null);
                if (g != null) {
                    Handler.goods(p, g);
                }
            }
            s.send(p);
            return true;
        }
        case Actions.OP_PET_OPEN: {
            st = cell(h, in.readShort());
            String[] f = data.get("pet" + h.id);
            s.send(st == null || st.goods.category != 80 || f == null ? Handler.error(op, "Петомец не найден")
                    : new Packet(Actions.R_PET_OPEN).writeLong(Long.parseLong(f[2])).writeInt(World.num(f[3]))
                            .writeUTF(f[4]).writeShort(World.num(f[5])));
            return true;
        }
        case Actions.OP_PET_COMMAND:
        case Actions.OP_TAKE_OFF: {
            String[] f = data.get("pet" + h.id);
            msg = f == null || in.readLong() != Long.parseLong(f[2]) ? "Петомец не найден"
                    : f[4] + (op == Actions.OP_TAKE_OFF ? " отозван" : " выпущен");
            break;
        }
        case Actions.OP_REPAIR: {
            String key = h.id + ":" + in.readLong();
            int cost = repairCost(key);
            msg = cost == 0 ? "Не ремонтируется!" : pay(h, 0, cost) ? "Отремонтировано" : "Недостаточно золота";
            if (msg.startsWith("От")) {
                wear.put(key, 100);
            }
            break;
        }
        default:
            return false;
        }
        s.send(state(h, msg));
        return true;
    }

    private World.Stack cell(World.Hero h, int i) {
        return i >= 0 && i < h.bag.size() ? h.bag.get(i) : null;
    }

    private static void take(World.Hero h, World.Stack st) {
        if (--st.count <= 0) {
            h.bag.remove(st);
        }
    }

    /** Uses one of the stack: its level, its cooldown and its cost (paid goods) are checked; an auction token opens the auction. */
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
        String msg = g.type != 1 ? "Нельзя использовать" : h.level < g.level ? "Неподходит Вашему уровню !"
                : start != null && u != null && start + World.num(u[2]) * 1000L > now ? "Пункт охлаждения Ненаполнен !"
                : u != null && !pay(h, World.num(u[3]), World.num(u[4])) ? "Недостаточно средств!" : "";
        if (msg.isEmpty()) {
            take(h, st);
            if (u != null) {
                timers.put(key, now);
                h.hp = Math.min(h.maxHp, h.hp + World.num(u[5]));
                h.mp = Math.min(h.maxMp, h.mp + World.num(u[6]));
                cooldowns(s);
            }
        }
        return msg;
    }

    /** Takes an amount of a currency (0 gold, 1 ingots, 2 salary); false when the hero has less. */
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
        } else if (sal != null) {
            sal[2] = "" + (have - amount);
        }
        return true;
    }

    private int repairCost(String key) {
        World.Goods g = world.goods.get(Long.parseLong(key.substring(key.indexOf(':') + 1)));
        Integer w = wear.get(key);
        return g == null || w == null ? 0 : (100 - w) * g.price / 100;
    }

    private String[] shop(String name) {
        for (String[] f : data.values()) {
            if (f[0].equals("shop") && f[2].equals(name)) {
                return f;
            }
        }
        return null;
    }

    /** A shop's catalog (-100..-106), the family (-110) or the salary (-111) page. */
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
            String spouse = st == null ? "" : st[st.length - 1], text = "Вы не состоите в семье.";
            for (World.Hero o : world.heroes.values()) {
                if (spouse.length() > 0 && o.name.equals(spouse)) {
                    text = "Супруг(а): " + o.name + ", " + o.level + " ур.\n"
                            + (world.online.containsKey(o.id) ? "Сейчас в игре" : "Не в игре");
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

    /** R_ITEMS: message, gold, ingots, salary, hp, mp, the inventory (as Replies.inventory), the worn goods per slot
     *  (boolean, goods), then short count of equipment: long id, byte durability, int repair cost. */
    Packet state(World.Hero h, String msg) {
        String[] sal = data.get("salary" + h.id);
        Packet p = new Packet(Actions.R_ITEMS).writeUTF(msg).writeInt(h.gold).writeInt(h.ingots)
                .writeInt(sal == null ? 0 : World.num(sal[2])).writeInt(h.hp).writeInt(h.mp).writeShort(h.bag.size());
        Set<World.Goods> eq = new LinkedHashSet<World.Goods>();
        for (int i = 0; i < h.bag.size(); i++) {
            World.Stack st = h.bag.get(i);
            Handler.goods(p.writeShort(i), st.goods).writeShort(st.count);
            if (st.goods.type == 2) {
                eq.add(st.goods);
            }
        }
        for (long id : gear(h.id)) {
            World.Goods g = world.goods.get(id);
            p.writeBoolean(g != null);
            if (g != null) {
                Handler.goods(p, g);
                eq.add(g);
            }
        }
        p.writeShort(eq.size());
        for (World.Goods g : eq) {
            String key = h.id + ":" + g.id;
            p.writeLong(g.id).writeByte(wear.containsKey(key) ? wear.get(key) : 100).writeInt(repairCost(key));
        }
        return p;
    }
}
