package unnamed;

/** A shop's entry: the price in one currency (0 gold, 1 ingots, 2 salary, 3 other: priceText) and a prestige need. */
public class PricedItem extends Entry {
    public int currency, price, prestigeLevel;
    public String priceText = "", prestigePrefix = "", note = "";

    public final int getCurrency() { return currency; }
    public final int getGoldPrice() { return price; }
    public final int getIngotPrice() { return price; }
    public final int getSalaryPrice() { return price; }
    public final String getPriceText() { return priceText; }
    public final boolean hasPrestige() { return prestigeLevel > 0; }
    public final String getPrestigePrefix() { return prestigePrefix; }
    public final int getPrestigeLevel() { return prestigeLevel; }
    public final String getNote() { return note; }

    /** Whether the local player has the money and the prestige. */
    public final boolean canBuy() {
        Player p = App.getInstance().getPlayer();
        if (p.prestige < prestigeLevel) return false;
        switch (currency) {
            case 0: return p.gold >= price;
            case 1: return p.ingots >= price;
            case 2: return p.salary >= price;
            default: return true;
        }
    }
}
