/* Part of the game server stand-in (stubs/server, see GameServer): not the real server. */
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import unnamed.Actions;
import unnamed.Packet;

/** The map around the player (places, players, enemies, items on the ground), spells, pages, traffic. */
class Services extends Area {
    Services(World world) {
        super(world);
    }

    private List<String[]> rows(String kind, String key) {
        return world.character.rows(kind, key, 0, null);
    }

    /** Map name, int x, y of the player, places (name, x, y), entities (int id, kind, name, x, y), spells (id, name). */
    void enter(Session s) {
        String[] map = rows("map", null).get(0);
        Packet p = new Packet(Actions.R_NEARBY).writeUTF(map[1]).writeInt(World.num(map[2])).writeInt(World.num(map[3]));
        s.send(Character.write(Character.write(Character.write(p, rows("place", null), "SII", 1), rows("near", null),
                "IISII", 1), rows("spell", "" + s.hero.id), "IS", 2));
    }

    boolean handle(Session s, int op, DataInputStream in) throws IOException {
        World.Hero h = s.hero;
        String msg = "";
        if (op == Actions.OP_PAGE) {
            in.mark(1);
            int page = in.readByte();
            if (page == 2) {
                in.reset();
                return false;
            } else if (page < 2) {
                world.character.page(s, page);
            } else {
                s.send(new Packet(Actions.R_TRAFFIC).writeLong(s.received).writeLong(s.sent));
            }
            return true;
        } else if (op == Actions.OP_CAST) {
            List<String[]> l = world.character.rows("spell", "" + h.id, 2, "" + in.readInt());
            int mana = l.isEmpty() ? 0 : World.num(l.get(0)[4]);
            msg = l.isEmpty() ? "Нет такой магии" : h.mp < mana ? "Не хватает магии" : "";
            h.mp -= msg.length() == 0 ? mana : 0;
        } else if (op == Actions.OP_PICKUP) {
            String[] map = rows("map", null).get(0);
            List<String[]> got = new ArrayList<>();
            for (String[] f : world.character.rows("near", null, 2, "3")) {
                long dx = World.num(f[4]) - World.num(map[2]), dy = World.num(f[5]) - World.num(map[3]);
                if (dx * dx + dy * dy <= 10000) {
                    got.add(f);
                }
            }
            msg = got.isEmpty() ? "Рядом нечего подобрать" : h.bag.size() + got.size() > 30 ? "Рюкзак полон"
                    : "Подобрано предметов: " + got.size();
            for (String[] f : msg.startsWith("Под") ? got : new ArrayList<String[]>()) {
                Auction.give(h, world.goods.get(Long.parseLong(f[6])), World.num(f[7]));
                world.character.records.remove(f);
            }
            enter(s);
        } else {
            return false;
        }
        s.send(world.items.state(h, msg));
        return true;
    }
}
