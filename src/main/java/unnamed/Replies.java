package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import module.GameController;

/**
 * Applies what the server sends to the model and to the open windows, on the
 * connection's reader thread under the canvas's lock; tells the player when a
 * request failed or timed out.
 */
public final class Replies implements ReplyHandler, ConnectionListener {
    /** Inventory cells the client shows. */
    static final int CAPACITY = 30;
    private final GameController controller;
    /** The game's services: each applies the replies of its own opcodes. */
    private final ReplyHandler[] areas = {new ItemReplies(), new MailReplies(), new SocialReplies(),
        new ChatReplies(), new ClanReplies(), new AuctionReplies(), new TaskReplies(), new CharacterReplies(),
        new BattleReplies(), new ServiceReplies()};

    public Replies(GameController controller) {
        this.controller = controller;
    }

    public void onReply(int opcode, DataInputStream in) throws IOException {
        Display2 canvas = App.canvas;
        synchronized (canvas) {
            canvas.setBusy(false);
            apply(opcode, in);
            canvas.repaint();
        }
    }

    private void apply(int opcode, DataInputStream in) throws IOException {
        App app = App.getInstance();
        Player player = app.getPlayer();
        switch (opcode) {
            case Actions.R_LOGIN:
                if (in.readByte() != 0) {
                    app.showMessage(in.readUTF());
                    return;
                }
                in.readUTF();
                characters(in);
                return;
            case Actions.R_CHARACTERS:
                characters(in);
                return;
            case Actions.R_ENTER: {
                if (in.readByte() != 0) {
                    app.showMessage(in.readUTF());
                    return;
                }
                in.readUTF();
                player.id = in.readLong();
                player.name = in.readUTF();
                player.level = in.readShort();
                player.job = in.readByte();
                player.camp = in.readByte();
                player.gold = in.readInt();
                player.ingots = in.readInt();
                player.hp = in.readInt();
                player.maxHp = in.readInt();
                player.mp = in.readInt();
                player.maxMp = in.readInt();
                player.clanName = in.readUTF();
                player.party = null; // the server sends the party only when the character has one
                player.groupMode = 0;
                inventory(in, player);
                controller.enterGame();
                return;
            }
            case Actions.R_ERROR:
                in.readShort();
                failed(in.readUTF());
                return;
            default:
                for (int i = 0; i < areas.length; i++) {
                    areas[i].onReply(opcode, in);
                }
        }
    }

    public void onFailure(int code, String detail, String message, String extra) {
        synchronized (App.canvas) {
            App.canvas.setBusy(false);
            failed(message);
        }
    }

    /** A request failed: the boxes that wait for its reply (a service's "loading", a window's loading box) go. */
    private static void failed(String message) {
        for (int i = Window.navigator.size() - 1; i >= 0; i--) {
            Event e = Window.navigator.at(i);
            if (e instanceof Alert2 && ((Alert2) e).waits()) {
                Window.navigator.remove(e);
            }
        }
        App.getInstance().showMessage(message);
    }

    /** Takes the "loading" alert of a service off the screen. */
    static void closeLoading() {
        Window loading = Window.navigator.find("loading");
        if (loading != null) {
            Window.navigator.remove(loading);
        }
    }

    private void characters(DataInputStream in) throws IOException {
        int n = in.readShort();
        long[] ids = new long[n];
        String[] names = new String[n];
        for (int i = 0; i < n; i++) {
            ids[i] = in.readLong();
            names[i] = in.readUTF() + " (" + in.readShort() + " Уровень)";
            in.readByte();
            in.readByte();
        }
        controller.showCharacters(ids, names);
    }

    /** short count, then per cell: short cell, goods, short count. */
    static void inventory(DataInputStream in, Player player) throws IOException {
        Entry[] cells = new Entry[CAPACITY];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = new Entry();
        }
        int n = in.readShort();
        for (int i = 0; i < n; i++) {
            int cell = in.readShort();
            Goods goods = goods(in);
            cells[cell] = new Entry(goods.id, in.readShort());
        }
        player.inventory.entries = cells;
    }

    /** long id, name, byte type (1 usable, 2 wearable), short category, byte rarity, int price, short level, byte slot. */
    static Goods goods(DataInputStream in) throws IOException {
        long id = in.readLong();
        String name = in.readUTF();
        int type = in.readByte();
        Goods g = GoodsRegistry.instance.find(id);
        if (g == null || g.type != type) { // known goods keep their object (details in Chart.cache, durability)
            g = type == 2 ? new Equipment() : type == 1 ? new Gated() : new Goods();
        }
        g.id = id;
        g.name = name;
        g.type = type;
        int category = in.readShort();
        g.rarity = in.readByte();
        g.sellPrice = in.readInt() / 2;
        int level = in.readShort();
        int slot = in.readByte();
        g.countable = type != 2;
        if (g instanceof Gated) {
            Gated gated = (Gated) g;
            gated.category = category;
            gated.requiredLevel = level;
            gated.key = "g" + id;
        }
        if (g instanceof Equipment) {
            ((Equipment) g).slot = slot;
        }
        GoodsRegistry.instance.put(g);
        return g;
    }
}
