/*
 * Handles the auction's server replies. Each reply first looks up the open window by the name
 * "AuctionWindow". An open reply creates the window only when none is open. The filters reply
 * fills AuctionWindow's static id and name arrays. A search reply builds Lot objects and passes
 * them to the window. Any opcode from just above the search reply up to R_LOT_SETTLED updates gold
 * and inventory and reloads the lots.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/** The auction: the server opens the window, fills its filters and pages, settles gold and goods. */
final class AuctionReplies implements ReplyHandler {
    /**
     * Holds the names from the last list call, so each list's names must be read before the next
     * list call replaces them.
     */
    private String[] names;

    public void onReply(int opcode, DataInputStream in) throws IOException {
        AuctionWindow w = (AuctionWindow) Window.navigator.find("AuctionWindow");
        if (opcode == Actions.R_LOT_OPEN) {
            if (w == null) Window.navigator.show(new AuctionWindow(App.canvas));
        } else if (opcode == Actions.OP_LOT_FILTERS + Actions.REPLY) {
            // The category names are taken immediately, because the subcategory lists read next
            // overwrite names.
            int n = (AuctionWindow.categoryIds = list(in)).length;
            AuctionWindow.categoryNames = names;
            AuctionWindow.subcategoryIds = new int[n][];
            AuctionWindow.subcategoryNames = new String[n][];
            for (int i = 0; i < n; i++) {
                AuctionWindow.subcategoryIds[i] = list(in);
                AuctionWindow.subcategoryNames[i] = names;
            }
            AuctionWindow.qualityIds = list(in);
            AuctionWindow.qualityNames = names;
            AuctionWindow.materialIds = list(in);
            AuctionWindow.materialNames = names;
            AuctionWindow.gradeIds = list(in);
            AuctionWindow.gradeNames = names;
        } else if (opcode == Actions.OP_LOT_SEARCH + Actions.REPLY) {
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
                // The remaining seconds become an absolute time in ms: 90 becomes now + 90000.
                l.endTime = Clock.now() + in.readInt() * 1000L;
            }
            // The lots are read even without a window, so the whole reply is consumed from the
            // stream.
            if (w != null) w.onLotsLoaded(lots, percent, pages);
        } else if (opcode > Actions.OP_LOT_SEARCH + Actions.REPLY && opcode <= Actions.R_LOT_SETTLED) {
            Player p = App.getInstance().getPlayer();
            p.gold = in.readInt();
            Replies.inventory(in, p);
            if (w != null) w.reloadLots();
        }
    }

    /** short n, n times int id, String name: the ids (the names in names) */
    private int[] list(DataInputStream in) throws IOException {
        int n = in.readShort();
        int[] a = new int[n];
        names = new String[n];
        for (int i = 0; i < n; i++) {
            a[i] = in.readInt();
            names[i] = in.readUTF();
        }
        return a;
    }
}
