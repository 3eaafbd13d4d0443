package unnamed;

/** The owner of a ContextMenu (knapsack, shop): its rows' texts, details and actions. */
public interface ActionListener2 {
    /** The action chosen in the popup for the entry at index. */
    void handleMenuAction(MenuItems items, int index, String action, int param);

    /** The tooltip of an entry, or null for the goods' name. */
    String getTooltip(Entry entry);

    /** The goods of an entry for the detail panel (asks the server for missing details). */
    Object resolveItem(Entry entry);

    /** True when the entry is drawn red (the player cannot use or buy it). */
    boolean canUse(Entry entry);
}
