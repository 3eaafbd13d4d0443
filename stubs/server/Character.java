/* Part of the game server stand-in (stubs/server, see GameServer): not the real server. */
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import unnamed.Actions;
import unnamed.Packet;

/** Stats, buffs, pet, prestige, titles (the worn one), achievements; keeps the services' records too. */
class Character extends Area {
    final List<String[]> records = new ArrayList<>();
    /** character id -> id of the worn title */
    private final Map<String, String> worn = new HashMap<>();

    Character(World world) {
        super(world);
    }

    boolean load(String[] f) {
        return ",stats,buff,pet,prestige,title,ach,map,place,near,spell,".contains("," + f[0] + ",") && records.add(f);
    }

    /** The records of a kind with field 1 key and field col value (null: any). */
    List<String[]> rows(String kind, String key, int col, String value) {
        List<String[]> l = new ArrayList<>();
        for (String[] f : records) {
            if (f[0].equals(kind) && (key == null || f[1].equals(key)) && (value == null || f[col].equals(value))) {
                l.add(f);
            }
        }
        return l;
    }

    private String[] find(String kind, String key, int col, String value) {
        List<String[]> l = rows(kind, key, col, value);
        return l.isEmpty() ? null : l.get(0);
    }

    /** short count, per record: its fields from "from" on, of the types (S string, I int) */
    static Packet write(Packet p, List<String[]> l, String types, int from) {
        p.writeShort(l.size());
        for (String[] f : l) {
            for (int i = 0; i < types.length(); i++) {
                if (types.charAt(i) == 'S') {
                    p.writeUTF(f[from + i]);
                } else {
                    p.writeInt(World.num(f[from + i]));
                }
            }
        }
        return p;
    }

    /** Page 0: stats, worn title, prestige; page 1: buffs, pet, titles with their info. */
    void page(Session s, int page) {
        String me = "" + s.hero.id;
        s.send(page == 0
                ? write(stats(new Packet(Actions.R_STATS), me).writeUTF(title(me)), rows("prestige", me, 0, null), "SIII", 2)
                : write(status(new Packet(Actions.R_STATUS), me), rows("title", me, 0, null), "SISS", 2));
    }

    private Packet stats(Packet p, String id) {
        return write(p, rows("stats", id, 0, null), "IIIIIIIIIIIIIIIIIIIIIS", 2);
    }

    /** the buffs, the pet */
    private Packet status(Packet p, String id) {
        return write(write(p, rows("buff", id, 0, null), "SS", 2), rows("pet", id, 0, null), "IISI", 2);
    }

    /** R_PLAYER_INFO: the player (as Social.players), byte job, camp, int hp, maxHp, mp, maxMp, the stats (as R_STATS),
     *  the worn equipment (as R_ITEMS), the buffs and pet (as R_STATUS). */
    Packet info(World.Hero t) {
        Packet p = Social.players(Actions.R_PLAYER_INFO, Collections.singletonList(t)).writeByte(t.job).writeByte(t.camp)
                .writeInt(t.hp).writeInt(t.maxHp).writeInt(t.mp).writeInt(t.maxMp);
        return status(world.items.worn(stats(p, "" + t.id), t.id), "" + t.id);
    }

    private String title(String me) {
        String[] t = find("title", me, 3, "" + worn.get(me));
        return t == null ? "" : t[4];
    }

    boolean handle(Session s, int op, DataInputStream in) throws IOException {
        String me = "" + s.hero.id, error = "Нет такого титула";
        String[] f;
        Packet p = null;
        switch (op) {
        case Actions.OP_PET_INFO:
            error = "Петомец не найден";
            f = find("pet", null, 2, "" + in.readLong());
            if (f != null) {
                if (f[1].equals(me)) {
                    page(s, 1);
                } else {
                    s.send(info(world.heroes.get(Long.parseLong(f[1]))));
                }
                return true;
            }
            break;
        case Actions.OP_TITLE_ACTION: {
            int action = in.readByte();
            String id = "" + in.readLong();
            f = find("title", me, 3, id);
            if (f != null && (action == 0 || id.equals(worn.get(me)))) {
                worn.put(me, action == 0 ? id : null);
                page(s, 0);
                return true;
            }
            error = f == null ? error : "Титул не надет";
            break;
        }
        case Actions.OP_ACHIEVEMENTS:
        case Actions.OP_ACH_GROUP: {
            int group = op == Actions.OP_ACH_GROUP ? in.readInt() : 0, page = in.readShort();
            int size = Math.max(1, (int) in.readShort());
            List<String[]> l = rows("ach", "" + group, 0, null);
            page = Math.max(0, Math.min(page, (l.size() - 1) / size));
            p = new Packet(op + Actions.REPLY).writeInt(group).writeShort(page).writeShort((l.size() + size - 1) / size);
            write(p, l.subList(page * size, Math.min(l.size(), page * size + size)), "IS", 2);
            break;
        }
        case Actions.OP_ACH_DETAIL:
            f = find("ach", null, 2, "" + in.readInt());
            error = "Нет такого достижения";
            if (f != null) {
                String[] goods = f[5].split(",");
                p = new Packet(Actions.R_ACH_DETAIL).writeInt(World.num(f[2])).writeUTF(f[4]).writeUTF(f[6])
                        .writeUTF(f[7]).writeShort(goods.length);
                for (String g : goods) {
                    Handler.goods(p, world.goods.get(Long.parseLong(g)));
                }
            }
            break;
        default:
            return false;
        }
        s.send(p != null ? p : Handler.error(op, error));
        return true;
    }
}
