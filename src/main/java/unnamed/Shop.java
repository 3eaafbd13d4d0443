package unnamed;

/** A shop: its name and its goods (PricedItem entries). */
public class Shop extends MenuItems {
    public String name;

    public Shop(String name, PricedItem[] items) {
        this.name = name;
        entries = items;
    }

    public final String getName() { return name; }
}
