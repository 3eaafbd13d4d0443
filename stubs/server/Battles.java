/* Part of the game server stand-in (stubs/server, see GameServer): not the real server. */
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import unnamed.Actions;
import unnamed.Packet;

/** Battlefields and who is on each (then in battle): fighting, queued or looking on. */
class Battles extends Area {
    private final List<String[]> fields = new ArrayList<>();
    /** character id -> {battlefield id, 0 on it, 1 queued, 2 fighting} */
    private final Map<Long, int[]> at = new HashMap<>();

    Battles(World world) {
        super(world);
    }

    boolean load(String[] f) {
        if (f[0].equals("fighter")) {
            at.put(Long.parseLong(f[1]), new int[]{World.num(f[2]), World.num(f[3])});
        }
        return f[0].equals("fighter") || f[0].equals("battle") && fields.add(f);
    }

    void enter(Session s) {
        s.send(new Packet(Actions.R_IN_BATTLE).writeBoolean(at.containsKey(s.hero.id)));
    }

    boolean handle(Session s, int op, DataInputStream in) throws IOException {
        World.Hero h = s.hero;
        if (op == Actions.OP_BATTLE_ACTION) {
            int id = (int) in.readLong(), action = in.readByte(), min = -1;
            for (String[] f : fields) {
                min = World.num(f[1]) == id ? World.num(f[3]) : min;
            }
            int[] old = at.get(h.id);
            String error = min < 0 ? "Нет такого поля боя" : h.level < min ? "Доступно с " + min + " Уровня"
                    : action == 3 && (old == null || old[0] != id) ? "Вы не на этом поле боя" : null;
            if (error != null) {
                s.send(Handler.error(op, error));
                return true;
            }
            if (action == 3) {
                at.remove(h.id);
            } else {
                at.put(h.id, new int[]{id, action});
            }
            enter(s);
        } else if (op != Actions.OP_BATTLES) {
            return false;
        }
        Packet p = new Packet(Actions.R_BATTLES).writeShort(fields.size());
        for (String[] f : fields) {
            int n = 0, q = 0;
            for (int[] a : at.values()) {
                n += a[0] == World.num(f[1]) ? a[1] / 2 : 0;
                q += a[0] == World.num(f[1]) ? a[1] & 1 : 0;
            }
            p.writeInt(World.num(f[1])).writeByte(n > 1 ? 2 : n + q > 0 ? 1 : 0).writeUTF(f[2])
                    .writeUTF("с " + f[3] + " Уровня, бойцов " + n + ", в очереди " + q).writeUTF(f[4]);
        }
        s.send(p);
        return true;
    }
}
