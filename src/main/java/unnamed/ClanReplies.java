/*
 * Applies clan replies to the player and to the ClanWindow when one is open. Member pages arrive
 * for the page last asked for, kept in the static page; an empty page past the first steps the
 * window back a page. Storage rows open a menu whose commands close it, through this class as
 * listener.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/** The clan: the player's clan fields, the open ClanWindow's members and details, the clan storage window. */
final class ClanReplies implements ReplyHandler, GameContext {
    /** The members' page last asked for. */
    static int page;

    public void onReply(int opcode, DataInputStream in) throws IOException {
        Player p = App.getInstance().getPlayer();
        // Null when no clan window is open; each branch below checks it before using it.
        ClanWindow w = (ClanWindow) Window.navigator.find(ClanWindow.class);
        if (opcode == Actions.R_CLAN) {
            p.clanName = in.readUTF();
            p.clanId = in.readInt();
            p.clanRank = in.readByte();
            String message = in.readUTF();
            Window create = Window.navigator.find("Создать клан");
            // Once the player has a clan name, an open clan-creation window is closed.
            if (create != null && p.clanName.length() > 0) {
                create.goBack();
            }
            if (message.length() > 0) {
                App.getInstance().showMessage(message);
            }
        } else if (opcode == Actions.R_CLAN_MEMBERS) {
            int pages = in.readShort();
            p.clanRank = in.readByte();
            p.clanId = in.readInt();
            String notice = in.readUTF();
            int n = in.readShort();
            String[] names = new String[n];
            long[] ids = new long[n];
            long[] contributions = new long[n];
            int[] jobs = new int[n];
            int[] ranks = new int[n];
            int[] levels = new int[n];
            int[] exps = new int[n];
            boolean[] online = new boolean[n];
            // Every member row is read, even with no window open, so the stream stays in step.
            for (int i = 0; i < n; i++) {
                names[i] = in.readUTF();
                ids[i] = in.readLong();
                jobs[i] = in.readByte();
                ranks[i] = in.readByte();
                online[i] = in.readBoolean();
                levels[i] = in.readShort();
                contributions[i] = in.readLong();
                // Experience is the contribution cut to an int.
                exps[i] = (int) contributions[i];
            }
            // An empty reply for a page past the first means that page no longer has members, so
            // the window turns back one page.
            if (w != null && n == 0 && page > 0) {
                w.onPageTurn(false); // the page asked has no members (any more): the one before it
            } else if (w != null) {
                w.announcement = notice;
                w.populateList(names, ids, jobs, ranks, online, levels, exps, contributions, pages);
                // Page flags from the zero-based page: page 0 of 3 has no previous page and a next
                // one; page 2 of 3 has no next page.
                if (n > 0) {
                    ((ListModel) w.getItem(0)).hasPrevious = page > 0;
                    ((ListModel) w.getItem(0)).hasNext = page + 1 < pages;
                }
            }
        } else if (opcode == Actions.R_CLAN_FLAG) {
            App.getInstance().showMessage(in.readUTF());
        } else if (opcode == Actions.R_CLAN_INFO) {
            String name = in.readUTF(), head = in.readUTF();
            int level = in.readShort(), count = in.readShort();
            String place = in.readUTF();
            int exp = in.readInt(), next = in.readInt();
            if (w != null) {
                w.announcement = in.readUTF();
                w.showClanDetails(name, head, level, count, place, exp, next);
            }
        } else if (opcode == Actions.R_CLAN_STORAGE) {
            in.readUTF();
            String[] rows = new String[in.readShort()];
            for (int i = 0; i < rows.length; i++) {
                // Each row is a goods record followed by a short count, e.g. "name x5".
                rows[i] = Replies.goods(in).getName() + " x" + in.readShort();
            }
            // An empty storage still opens the menu, with a single placeholder row.
            Window.navigator.show(Window.navigator.createMenu("Клан склад", rows.length > 0 ? rows : new String[]{"Склад пуст"}, this));
        }
    }

    /**
     * Any command from the storage menu just closes that screen.
     */
    public void handleEvent(Event e) {
        if (e instanceof CommandEvent) {
            e.getScreen().close();
        }
    }
}
