package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/** The auction: the server opens the window, fills its filter lists and lot pages, and settles gold and goods. */
final class AuctionReplies implements ReplyHandler {
    public void onReply(int opcode, DataInputStream in) throws IOException {
        AuctionWindow w = (AuctionWindow) Window.navigator.find("AuctionWindow");
        switch (opcode) {
            case Actions.R_LOT_OPEN:
                if (w == null) {
                    Window.navigator.show(new AuctionWindow(App.canvas));
                }
                return;
            case Actions.OP_LOT_FILTERS + Actions.REPLY: {
                Object[] c = list(in);
                int n = ((int[]) c[0]).length;
                int[][] ids = new int[n][];
                String[][] names = new String[n][];
                for (int i = 0; i < n; i++) {
                    Object[] s = list(in);
                    ids[i] = (int[]) s[0];
                    names[i] = (String[]) s[1];
                }
                Object[] q = list(in), m = list(in), g = list(in);
                AuctionWindow.subcategoryIds = ids;
                AuctionWindow.subcategoryNames = names;
                AuctionWindow.categoryNames = (String[]) c[1];
                AuctionWindow.qualityIds = (int[]) q[0];
                AuctionWindow.qualityNames = (String[]) q[1];
                AuctionWindow.materialIds = (int[]) m[0];
                AuctionWindow.materialNames = (String[]) m[1];
                AuctionWindow.gradeIds = (int[]) g[0];
                AuctionWindow.gradeNames = (String[]) g[1];
                AuctionWindow.categoryIds = (int[]) c[0];
                return;
            }
            case Actions.OP_LOT_SEARCH + Actions.REPLY: {
                int percent = in.readShort(), pages = in.readShort();
                Lot[] lots = new Lot[in.readShort()];
                for (int i = 0; i < lots.length; i++) {
                    Lot l = lots[i] = new Lot();
                    l.id = in.readLong();
                    l.goodsId = Replies.goods(in).id;
                    l.quantity = in.readShort();
                    l.currentPrice = in.readInt();
                    l.buyNowPrice = in.readInt();
                    l.seller = in.readUTF();
                    l.endTime = Clock.now() + in.readInt() * 1000L;
                }
                if (w != null) {
                    w.onLotsLoaded(lots, percent, pages);
                }
                return;
            }
            case Actions.OP_LOT_CREATE + Actions.REPLY:
            case Actions.OP_LOT_BID + Actions.REPLY:
            case Actions.OP_LOT_CANCEL + Actions.REPLY:
            case Actions.R_LOT_SETTLED:
                Player p = App.getInstance().getPlayer();
                p.gold = in.readInt();
                Replies.inventory(in, p);
                if (w != null) {
                    w.reloadLots();
                }
        }
    }

    /** short n, then n times int id, String name */
    private static Object[] list(DataInputStream in) throws IOException {
        int n = in.readShort();
        int[] ids = new int[n];
        String[] names = new String[n];
        for (int i = 0; i < n; i++) {
            ids[i] = in.readInt();
            names[i] = in.readUTF();
        }
        return new Object[]{ids, names};
    }
}
