/*
 * Parses social replies and applies them to local state: party membership, notices, the contact
 * list, recommended players, another player's details, and mentorship info and member pages.
 * Before dispatching, it looks up the open window the reply concerns and refreshes that window
 * afterwards if one was found. The package-visible helpers notice, players and party do the shared
 * parsing; players also records every player it reads in PlayerCache by name.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/** Replies about other players: the party, friends, notices, player info, mentorship, recommended players. */
final class SocialReplies implements ReplyHandler {
    public void onReply(int opcode, DataInputStream in) throws IOException {
        App app = App.getInstance();
        // Any opcode other than player info or the two mentorship ones looks up RecommendedScreen,
        // so a party or contacts reply also refreshes an open RecommendedScreen.
        Window w = Window.navigator.find(opcode == Actions.R_PLAYER_INFO ? PlayerInfoWindow.class
            : opcode == Actions.R_PRENTICE_INFO || opcode == Actions.R_PRENTICE_PAGE ? PrenticeWindow.class
            : RecommendedScreen.class);
        if (opcode == Actions.R_PARTY) {
            party(in, app.getPlayer());
        } else if (opcode == Actions.R_NOTICE) {
            notice(in.readUTF());
        } else if (opcode == Actions.R_CONTACTS) {
            // The contact list is replaced, not merged.
            app.getContacts().entries.clear();
            Player[] a = players(in);
            for (int i = 0; i < a.length; i++) {
                app.getContacts().add(a[i]);
            }
        } else if (opcode == Actions.R_RECOMMENDED) {
            RecommendedScreen.players = players(in);
        } else if (opcode == Actions.R_PLAYER_INFO) {
            Player p = players(in)[0];
            p.job = in.readByte();
            p.camp = in.readByte();
            p.hp = in.readInt();
            p.maxHp = in.readInt();
            p.mp = in.readInt();
            p.maxMp = in.readInt();
            // Stats are read only when this preceding short is positive.
            if (in.readShort() > 0) {
                CharacterReplies.stats(in, p);
            }
            ItemReplies.equipment(in, p);
            CharacterReplies.status(in, p);
            // A new window opens only when none is open or the open one shows a different player
            // id; either way, the open PlayerInfoWindow then receives the freshly parsed player.
            if (w == null || ((PlayerInfoWindow) w).player.id != p.id) {
                Window.navigator.show(new PlayerInfoWindow(p, false, 0, App.canvas));
            }
            ((PlayerInfoWindow) Window.navigator.find(PlayerInfoWindow.class)).player = p;
        } else if (opcode == Actions.R_PRENTICE_INFO && w != null) {
            ((PrenticeWindow) w).setPartyInfo(in.readLong(), in.readUTF(), in.readBoolean(), in.readUTF(), in.readBoolean());
        } else if (opcode == Actions.R_PRENTICE_PAGE && w != null) {
            // Page number, page count and member count come first; each member then has an id, a
            // name, an online flag and a free flag, collected into parallel arrays.
            int page = in.readShort(), pages = in.readShort(), n = in.readShort();
            Member[] members = new Member[n];
            boolean[] free = new boolean[n];
            String[] names = new String[n];
            for (int i = 0; i < n; i++) {
                Member m = members[i] = new Member();
                m.id = in.readLong();
                m.name = names[i] = in.readUTF();
                m.online = in.readBoolean();
                free[i] = in.readBoolean();
            }
            ((PrenticeWindow) w).setMembers(members, free, names, page, pages);
        }
        if (w != null) {
            w.refresh();
        }
    }

    /** in the chat's system channel and over the map */
    static void notice(String text) {
        ChatManager.addNotice(text);
        App.getInstance().getPlayer().getNotifications().add(new InfoMessage(text, 0xffff00));
    }

    /** short count, per player: long id, name, short level, String clan, boolean in a party */
    static Player[] players(DataInputStream in) throws IOException {
        Player self = App.getInstance().getPlayer();
        // Each player is cached by name, so a later record with the same name replaces the cached
        // one.
        Player[] a = new Player[in.readShort()];
        for (int i = 0; i < a.length; i++) {
            long id = in.readLong();
            String name = in.readUTF();
            Player p = a[i] = Players.create(name);
            PlayerCache.entries.put(name, p);
            p.id = id;
            p.level = in.readShort();
            p.clanName = in.readUTF();
            // the menu's clan rules compare clan ids: the local player's own for the same clan
            p.clanId = p.clanName.equals(self.clanName) ? self.clanId : ~self.clanId;
            p.groupMode = in.readBoolean() ? 1 : 0;
        }
        return a;
    }

    /** long party id, short count, per member: long id, name, short level. */
    static void party(DataInputStream in, Player self) throws IOException {
        long id = in.readLong();
        Player[] members = new Player[in.readShort()];
        for (int i = 0; i < members.length; i++) {
            long memberId = in.readLong();
            // The local player's own entry reuses the self object, so its name and level are
            // updated in place; other members are new Player objects.
            Player m = memberId == self.id ? self : new Player();
            m.id = memberId;
            m.name = in.readUTF();
            m.level = in.readShort();
            members[i] = m;
        }
        // Party id 0 means no party: the members are still read, keeping the stream aligned, and
        // then discarded.
        if (id == 0) {
            self.party = null;
            self.groupMode = 0;
        } else {
            self.party = new Party();
            self.party.id = id;
            self.party.members = members;
            self.groupMode = 1;
        }
    }
}
