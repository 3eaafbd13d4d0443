/* Part of the game server stand-in (stubs/server, see GameServer): not the real server. */
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import unnamed.Actions;
import unnamed.Packet;

/** Lots: a bid holds the bidder's gold until outbid or settled; the seller pays FEE % of a sale. */
class Auction extends Area {
    static final int FEE = 5;
    final List<Lot> lots = new ArrayList<Lot>();
    /** afilter records: kind, id, name, parent (class: its category; material: its goods ids) */
    final List<String[]> filters = new ArrayList<String[]>();
    long next = 1;

    class Lot {
        long id = next++, end;
        World.Hero seller, bidder;
        World.Goods goods;
        int count, price, buyNow;
    }

    Auction(World world) {
        super(world);
    }

    boolean load(String[] f) {
        if (f[0].equals("afilter")) return filters.add(f);
        if (!f[0].equals("lot")) return false;
        lot(world.heroes.get(Long.valueOf(f[1])), world.goods.get(Long.valueOf(f[2])), World.num(f[3]), World.num(f[4]),
                World.num(f[5]), World.num(f[6]) * 3600000L);
        return true;
    }

    private void lot(World.Hero seller, World.Goods g, int count, int price, int buyNow, long time) {
        Lot l = new Lot();
        l.seller = seller;
        l.goods = g;
        l.count = count;
        l.price = price;
        l.buyNow = buyNow;
        l.end = System.currentTimeMillis() + time;
        lots.add(l);
    }

    /** Opens the auction's window on the player's client. */
    void open(Session s) {
        s.send(new Packet(Actions.R_LOT_OPEN));
    }

    boolean handle(Session s, int op, DataInputStream in) throws IOException {
        World.Hero h = s.hero;
        String err = null;
        Packet p = new Packet(op + Actions.REPLY);
        long now = System.currentTimeMillis();
        if (op == Actions.OP_LOT_FILTERS) {
            filters(p, "category", null);
            for (String[] c : filters) {
                if (c[1].equals("category")) filters(p, "class", c[2]);
            }
            for (String k : new String[]{"quality", "material", "grade"}) filters(p, k, null);
            s.send(p);
            return true;
        } else if (op == Actions.OP_LOT_SEARCH) {
            int[] f = {in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt()};
            long seller = in.readLong(), bidder = in.readLong();
            String text = in.readUTF().toLowerCase();
            final int sort = in.readByte(), page = in.readShort(), size = Math.max(1, (int) in.readShort());
            List<Lot> found = new ArrayList<Lot>();
            for (Lot x : new ArrayList<Lot>(lots)) {
                World.Goods g = x.goods;
                if (x.end < now) {
                    settle(x, null);
                } else if ((f[0] < 0 || g.category == f[0]) && (f[1] < 0 || g.slot == f[1])
                        && (f[2] < 0 || (g.level + 9) / 10 == f[2]) && (f[3] < 0 || g.rarity == f[3])
                        && (f[4] < 0 || ofMaterial(g, f[4])) && (seller < 0 || x.seller.id == seller)
                        && (bidder < 0 || x.bidder != null && x.bidder.id == bidder) && g.name.toLowerCase().contains(text)) {
                    found.add(x);
                }
            }
            Collections.sort(found, new Comparator<Lot>() {
                public int compare(Lot a, Lot b) {
                    return Long.compare(key(a, sort), key(b, sort)) * (sort % 2 == 1 && sort != 1 ? -1 : 1);
                }
            });
            int from = Math.min(page * size, found.size()), to = Math.min(from + size, found.size());
            p.writeShort(FEE).writeShort((found.size() + size - 1) / size).writeShort(to - from);
            for (Lot x : found.subList(from, to)) {
                Handler.goods(p.writeLong(x.id), x.goods).writeShort(x.count).writeInt(x.price).writeInt(x.buyNow)
                        .writeUTF(x.seller.name).writeInt((int) ((x.end - now) / 1000));
            }
            s.send(p);
            return true;
        } else if (op == Actions.OP_LOT_CREATE) {
            int cell = in.readInt(), goods = in.readInt(), count = in.readInt(), reserved = in.readInt(),
                    price = in.readInt(), buyNow = in.readInt(), days = in.readByte();
            World.Stack st = cell >= 0 && cell < h.bag.size() ? h.bag.get(cell) : null;
            err = st == null || st.goods.id != goods ? "Предмет не найден!"
                    : count <= 0 || count > st.count ? "Количество ошибка,повторно введите!"
                    : price <= 0 || buyNow > 0 && buyNow < price ? "Цена не совпадает:повторите!"
                    : days < 1 || days > 3 ? "Время вопроса должно быть>=1!" : null;
            if (err == null) {
                lot(h, st.goods, count, price, buyNow, days * 86400000L);
                if ((st.count -= count) == 0) h.bag.remove(cell);
            }
        } else if (op == Actions.OP_LOT_BID || op == Actions.OP_LOT_CANCEL) {
            long id = in.readLong();
            Lot l = null;
            for (Lot x : lots) {
                if (x.id == id) l = x;
            }
            boolean bid = op == Actions.OP_LOT_BID;
            int price = bid ? in.readInt() : 0;
            boolean buyOut = l != null && l.buyNow > 0 && price >= l.buyNow;
            price = buyOut ? l.buyNow : price;
            err = l == null ? "Лот уже закрыт!" : !bid ? (l.seller != h ? "Это не ваш лот!" : null)
                    : l.seller == h ? "Это ваш лот!" : !buyOut && price <= l.price ? "Предл должно больше текущ цены!"
                    : h.gold + (l.bidder == h ? l.price : 0) < price ? "Недостаточно золота!" : null;
            if (err == null) {
                if (l.bidder != null) {
                    l.bidder.gold += l.price;
                    push(l.bidder, s);
                    l.bidder = null;
                }
                if (bid) {
                    h.gold -= price;
                    l.bidder = h;
                    l.price = price;
                }
                if (buyOut || !bid) settle(l, s);
            }
        } else {
            return false;
        }
        s.send(err != null ? Handler.error(op, err) : state(p, h));
        return true;
    }

    private void filters(Packet p, String kind, String parent) {
        List<String[]> rows = new ArrayList<String[]>();
        for (String[] f : filters) {
            if (f[1].equals(kind) && (parent == null || f[4].equals(parent))) rows.add(f);
        }
        p.writeShort(rows.size());
        for (String[] f : rows) p.writeInt(World.num(f[2])).writeUTF(f[3]);
    }

    private boolean ofMaterial(World.Goods g, int material) {
        boolean of = false;
        for (String[] f : filters) {
            of |= f[1].equals("material") && World.num(f[2]) == material && ("," + f[4] + ",").contains("," + g.id + ",");
        }
        return of;
    }

    /** AuctionWindow's sort codes: 0 class, 1 level down, 2/3 price up/down, 4/5 end, 6/7 buy-out, 10/11 price of one. */
    static long key(Lot l, int sort) {
        return sort == 0 ? l.goods.category * 1000L + l.goods.slot : sort == 1 ? -l.goods.level : sort < 4 ? l.price
                : sort < 6 ? l.end : sort < 8 ? l.buyNow : l.price / l.count;
    }

    /** The goods to the bidder, the price less the fee to the seller; or the goods back. */
    private void settle(Lot l, Session s) {
        lots.remove(l);
        World.Hero to = l.bidder != null ? l.bidder : l.seller;
        give(to, l.goods, l.count);
        if (to != l.seller) {
            l.seller.gold += l.price - l.price * FEE / 100;
            push(l.seller, s);
        }
        push(to, s);
    }

    static void give(World.Hero h, World.Goods g, int count) {
        for (World.Stack st : h.bag) {
            if (st.goods == g && g.type != 2) {
                st.count += count;
                return;
            }
        }
        World.Stack st = new World.Stack();
        st.goods = g;
        st.count = count;
        h.bag.add(st);
    }

    private void push(World.Hero h, Session except) {
        Session o = world.online.get(h.id);
        if (o != null && o != except) o.send(state(new Packet(Actions.R_LOT_SETTLED), h));
    }

    /** int gold, the inventory (Replies.inventory) */
    static Packet state(Packet p, World.Hero h) {
        return Handler.inventory(p.writeInt(h.gold), h);
    }
}
