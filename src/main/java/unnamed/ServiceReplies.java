/*
 * Handles two server replies. The traffic reply shows the sent and received byte counts as a
 * message. The nearby-area reply sets the map name and player position, replaces the walk-to
 * places in AutoSaveScreen's static arrays, rebuilds the entity table and reloads the spell book.
 * Values must be read in exactly the stream order below.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/** Traffic; the map around the player (places to walk to, who and what is near) and the spells. */
final class ServiceReplies implements ReplyHandler {
    public void onReply(int opcode, DataInputStream in) throws IOException {
        App app = App.getInstance();
        if (opcode == Actions.R_TRAFFIC) {
            app.showMessage("Трафик\nОтправлено: " + in.readLong() + " байт\nПолучено: " + in.readLong() + " байт");
        }
        if (opcode != Actions.R_NEARBY) {
            return;
        }
        app.getMap().name = in.readUTF();
        app.getPlayer().x = in.readInt();
        app.getPlayer().y = in.readInt();
        // Each walk-to place is a name followed by its x and y, so the three parallel arrays share
        // one index.
        String[] names = AutoSaveScreen.names = new String[in.readShort()];
        int[] xs = AutoSaveScreen.xs = new int[names.length], ys = AutoSaveScreen.ys = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = in.readUTF();
            xs[i] = in.readInt();
            ys[i] = in.readInt();
        }
        app.getEntities().clear();
        for (int i = in.readShort(); i > 0; i--) {
            int id = in.readInt(), kind = in.readInt();
            // Only the PLAYER kind becomes a Player object; every other kind becomes a plain
            // Entity.
            Entity e = kind == Entity.PLAYER ? new Player() : new Entity();
            e.id = id;
            e.kind = kind;
            e.name = in.readUTF();
            e.x = in.readInt();
            e.y = in.readInt();
            app.getEntities().put(e);
        }
        int[] book = app.spellBook = new int[in.readShort()], bar = Settings.getInstance().magicIds;
        for (int i = 0; i < book.length; i++) {
            Goods g = new Goods();
            g.id = book[i] = in.readInt();
            g.name = in.readUTF();
            GoodsRegistry.instance.put(g);
        }
        // Example: a book of 3 spells fills bar slots 0..2 and zeroes slots 3 and 4 of a 5-slot
        // bar; a book longer than the bar is cut to the bar's length.
        for (int i = 0; i < bar.length; i++) { // the bar holds this character's spells
            bar[i] = i < book.length ? book[i] : 0;
        }
    }
}
