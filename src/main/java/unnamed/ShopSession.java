package unnamed;

/** A paid item use (skipping a cooldown) waiting for the server's reply. */
public final class ShopSession {
    private static final ShopSession instance = new ShopSession();
    /** True while a request is waiting for its reply. */
    public boolean busy;
    public short cost;
    public byte costType;

    private ShopSession() {}

    public static ShopSession getInstance() { return instance; }

    /** Uses the item (op as in Actions.itemAction), paying cost units of costType to skip its cooldown. */
    public void requestPurchase(Player p, Gated g, int op, short cost, byte costType) {
        int index = p.getInventory().indexOf(g.getGoodsId());
        if (index < 0) return;
        busy = true;
        this.cost = cost;
        this.costType = costType;
        p.send(Actions.itemAction((byte) op, (short) index, (byte) 1));
    }

    /** The server answered. */
    public void done() { busy = false; }
}
