package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import unnamed.Actions;
import unnamed.Packet;

/** Lots: a seller's goods for sale; the best bid holds the bidder's gold until it is outbid or settled. */
class Auction extends Area {
    /** per cent of the price the seller pays on a sale */
    static final int FEE = 5;
    static final String[] KINDS = {"category", "class", "quality", "material", "grade"};

    static class Lot {
        long id, end;
        World.Hero seller, bidder;
        World.Goods goods;
        int count, price, buyNow;
    }

    final List<Lot> lots = new ArrayList<Lot>();
    /** afilter records: kind, id, name, parent (class: category id; material: goods ids) */
    final List<String[]> filters = new ArrayList<String[]>();
    long nextId = 1;

    Auction(World world) {
        super(world);
    }

    boolean load(String[] f) {
        if (f[0].equals("afilter")) {
            filters.add(f);
        } else if (f[0].equals("lot")) {
            Lot l = new Lot();
            l.seller = world.heroes.get(Long.parseLong(f[1]));
            l.goods = world.goods.get(Long.parseLong(f[2]));
            l.count = World.num(f[3]);
            l.price = World.num(f[4]);
            l.buyNow = World.num(f[5]);
            l.end = System.currentTimeMillis() + World.num(f[6]) * 3600000L;
            l.id = nextId++;
            lots.add(l);
        } else {
            return false;
        }
        return true;
    }

    /** Opens the auction's window on the player's client. */
    void open(Session s) {
        s.send(new Packet(Actions.R_LOT_OPEN));
    }

    boolean handle(Session s, int op, DataInputStream in) throws IOException {
        World.Hero h = s.hero;
        String err = null;
        switch (op) {
        case Actions.OP_LOT_FILTERS: {
            Packet p = filterList(new Packet(op + Actions.REPLY), "category", null);
            for (String[] c : filters) {
                if (c[1].equals("category")) {
                    filterList(p, "class", c[2]);
                }
            }
            for (int k = 2; k < 5; k++) {
                filterList(p, KINDS[k], null);
            }
            s.send(p);
            return true;
        }
        case Actions.OP_LOT_SEARCH: {
            int[] f = {in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt()};
            long seller = in.readLong(), bidder = in.readLong();
            String text = in.readUTF().toLowerCase();
            final int sort = in.readByte();
            int page = in.readShort(), size = Math.max(1, (int) in.readShort());
            for (Lot l : new ArrayList<Lot>(lots)) {
                if (l.end < System.currentTimeMillis()) {
                    settle(l, null);
                }
            }
            List<Lot> found = new ArrayList<Lot>();
            for (Lot l : lots) {
                World.Goods g = l.goods;
                if ((f[0] < 0 || g.category == f[0]) && (f[1] < 0 || g.slot == f[1]) && (f[2] < 0 || (g.level + 9) / 10 == f[2])
                        && (f[3] < 0 || g.rarity == f[3]) && (f[4] < 0 || ofMaterial(g, f[4]))
                        && (seller < 0 || l.seller.id == seller) && (bidder < 0 || l.bidder != null && l.bidder.id == bidder)
                        && g.name.toLowerCase().contains(text)) {
                    found.add(l);
                }
            }
            Collections.sort(found, new Comparator<Lot>() {
                public int compare(Lot a, Lot b) {
                    int c = Long.compare(key(a, sort), key(b, sort));
                    return sort == 3 || sort == 5 || sort == 7 || sort == 11 ? -c : c;
                }
            });
            int from = Math.min(page * size, found.size()), to = Math.min(from + size, found.size());
            Packet p = new Packet(op + Actions.REPLY).writeShort(FEE).writeShort((found.size() + size - 1) / size)
                    .writeShort(to - from);
            for (Lot l : found.subList(from, to)) {
                Handler.goods(p.writeLong(l.id), l.goods).writeShort(l.count).writeInt(l.price).writeInt(l.buyNow)
                        .writeUTF(l.seller.name).writeInt((int) ((l.end - System.currentTimeMillis()) / 1000));
            }
            s.send(p);
            return true;
        }
        case Actions.OP_LOT_CREATE: {
            int cell = in.readInt(), goods = in.readInt(), count = in.readInt();
            in.readInt();
            int price = in.readInt(), buyNow = in.readInt(), days = in.readByte();
            World.Stack st = cell >= 0 && cell < h.bag.size() ? h.bag.get(cell) : null;
            err = st == null || st.goods.id != goods ? "Предмет не найден!"
                    : count <= 0 || count > st.count ? "Количество ошибка,повторно введите!"
                    : price <= 0 || buyNow > 0 && buyNow < price ? "Цена не совпадает:повторите!"
                    : days < 1 || days > 3 ? "Время вопроса должно быть>=1!" : null;
            if (err == null) {
                Lot l = new Lot();
                l.id = nextId++;
                l.seller = h;
                l.goods = st.goods;
                l.count = count;
                l.price = price;
                l.buyNow = buyNow;
                l.end = System.currentTimeMillis() + days * 86400000L;
                lots.add(l);
                if ((st.count -= count) == 0) {
                    h.bag.remove(cell);
                }
            }
            break;
        }
        case Actions.OP_LOT_BID: {
            Lot l = find(in.readLong());
            int price = in.readInt();
            boolean buyOut = l != null && l.buyNow > 0 && price >= l.buyNow;
            if (buyOut) {
                price = l.buyNow;
            }
            err = l == null ? "Лот уже закрыт!" : l.seller == h ? "Это ваш лот!"
                    : !buyOut && price <= l.price ? "Предл должно больше текущ цены!"
                    : h.gold + (l.bidder == h ? l.price : 0) < price ? "Недостаточно золота!" : null;
            if (err == null) {
                refund(l, s);
                h.gold -= price;
                l.bidder = h;
                l.price = price;
                if (buyOut) {
                    settle(l, s);
                }
            }
            break;
        }
        case Actions.OP_LOT_CANCEL: {
            Lot l = find(in.readLong());
            err = l == null ? "Лот уже закрыт!" : l.seller != h ? "Это не ваш лот!" : null;
            if (err == null) {
                refund(l, s);
                settle(l, s);
            }
            break;
        }
        default:
            return false;
        }
        s.send(err != null ? Handler.error(op, err) : state(new Packet(op + Actions.REPLY), h));
        return true;
    }

    private Packet filterList(Packet p, String kind, String parent) {
        List<String[]> rows = new ArrayList<String[]>();
        for (String[] f : filters) {
            if (f[1].equals(kind) && (parent == null || f[4].equals(parent))) {
                rows.add(f);
            }
        }
        p.writeShort(rows.size());
        for (String[] f : rows) {
            p.writeInt(World.num(f[2])).writeUTF(f[3]);
        }
        return p;
    }

    private boolean ofMaterial(World.Goods g, int material) {
        for (String[] f : filters) {
            if (f[1].equals("material") && World.num(f[2]) == material && ("," + f[4] + ",").contains("," + g.id + ",")) {
                return true;
            }
        }
        return false;
    }

    /** Sort codes of AuctionWindow: 0 class, 1 level down, 2/3 price, 4/5 end, 6/7 buy-out, 10/11 price of one. */
    static long key(Lot l, int sort) {
        switch (sort) {
        case 0: return l.goods.category * 1000L + l.goods.slot;
        case 1: return -l.goods.level;
        case 2: case 3: return l.price;
        case 4: case 5: return l.end;
        case 6: case 7: return l.buyNow;
        default: return l.price / l.count;
        }
    }

    private Lot find(long id) {
        for (Lot l : lots) {
            if (l.id == id) {
                return l;
            }
        }
        return null;
    }

    /** The held bid goes back to its bidder. */
    private void refund(Lot l, Session s) {
        if (l.bidder != null) {
            l.bidder.gold += l.price;
            push(l.bidder, s);
            l.bidder = null;
        }
    }

    /** Closes the lot: the goods to the bidder and the price less the fee to the seller, or the goods back. */
    private void settle(Lot l, Session s) {
        lots.remove(l);
        World.Hero to = l.bidder != null ? l.bidder : l.seller;
        give(to, l.goods, l.count);
        if (l.bidder != null) {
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
        if (o != null && o != except) {
            o.send(state(new Packet(Actions.R_LOT_SETTLED), h));
        }
    }

    /** int gold, then the inventory as Replies.inventory reads it */
    static Packet state(Packet p, World.Hero h) {
        p.writeInt(h.gold).writeShort(h.bag.size());
        for (int i = 0; i < h.bag.size(); i++) {
            Handler.goods(p.writeShort(i), h.bag.get(i).goods).writeShort(h.bag.get(i).count);
        }
        return p;
    }
}
