/*
 * A shop window with the shop's goods in an upper buy list, the player's inventory in a lower sell
 * list and a player panel at the bottom. Both ContextMenus call back into this window.
 * handleMenuAction turns a chosen option into buy, sell or sort requests sent through the display.
 * getTooltip, resolveItem and canUse describe, load and flag each entry. Buying countable goods
 * takes two steps: handleMenuAction opens a quantity dialog and stores the entry index in
 * selectedItem, then command 0 in handleEvent reads the quantity and sends the purchase.
 */
package unnamed;

public final class ShopWindow extends Window implements ActionListener2 {
    private Display2 display;
    public Shop shop = null;
    public ContextMenu buyMenu = null;
    private ContextMenu sellMenu = null;
    /**
     * Index of the buy entry waiting for a quantity; set when the dialog opens and read by command
     * 0.
     */
    private int selectedItem = 0;

    public final void handleEvent(Event event) {
        if (event instanceof CommandEvent) {
            switch(((CommandEvent)event).getCommandId()) {
                case 0:
                    close();

                    try {
                        // The quantity must be between 1 and 99. "0" or "150" shows the range
                        // alert, while non-numeric text throws and ends in the catch alert.
                        if (Integer.parseInt(ChoiceDialog.active.getText()) > 99 || Integer.parseInt(ChoiceDialog.active.getText()) <= 0) {
                            showDialog(new Alert2("Количество ошибок ввода", true));
                            return;
                        }

                        this.display.send(Actions.buy(this.shop.getName(), this.selectedItem, Integer.parseInt(ChoiceDialog.active.getText())), false);
                    } catch (Exception e) {
                        showDialog(new Alert2("Ошибка при вводе данных", true));
                    }
                    break;
                case 51:
                    close();
                    return;
                case 55:
                    // Command 55 comes from the right soft key set in the constructor. In mode 1
                    // it opens the selected entry of whichever list has focus; otherwise it goes
                    // back.
                    if (keyState.getMode() == 1) {
                        if (getFocused() == this.sellMenu) {
                            this.sellMenu.openSelected();
                        } else {
                            this.buyMenu.openSelected();
                        }
                    } else {
                        this.goBack();
                    }
            }
        }
    }

    public ShopWindow(Player player, Shop shop, Display2 display, GameContext context) {
        super(shop.getName());
        this.shop = shop;
        this.display = display;
        this.title = shop.getName();
        this.typeName = "ShopWindow";
        Panel playerPanel = new Panel(player, true, true, true);
        playerPanel.setX(15);
        // Places the panel at the bottom of the window, leaving 8 and 2 pixels of margin around
        // the footer.
        playerPanel.setY(getHeight() - 8 - footerHeight - 2 - playerPanel.getHeight());
        add(playerPanel);
        // The buy panel gets half of this height and the sell panel gets the rest, less the
        // separator gap.
        int listsHeight = getInnerHeight() - playerPanel.getHeight() - 2;
        Label header = new Label("Товар");
        header.bold = true;
        Panel2 buyPanel = new Panel2(8, headerHeight, getInnerWidth() - 8, listsHeight / 2);
        header.setY(0);
        header.setX((buyPanel.getInnerWidth() - header.getWidth()) / 2);
        buyPanel.add(header);
        int listTop = header.getHeight();
        this.buyMenu = new ContextMenu(shop, new String[]{"Купить", "Открыть"}, this);
        this.buyMenu.setWidth(buyPanel.getWidth() - 6);
        this.buyMenu.setHeight(buyPanel.getHeight() - listTop);
        this.buyMenu.setY(listTop);
        buyPanel.add(this.buyMenu);
        add(buyPanel);
        // The separator Cursor sits at the bottom of the buy panel, and the sell panel starts 8
        // pixels lower. With listsHeight 200, the buy panel is 100 high and the sell panel starts
        // at headerHeight + 108 with height 92.
        int sellTop = buyPanel.getHeight();
        this.sellMenu = new ContextMenu(player.getInventory(), new String[]{"Продать", "Открыть", "Порядок"}, this);
        add(new Cursor(headerHeight + sellTop, getWidth()));
        sellTop += 8;
        Panel2 sellPanel = new Panel2(8, headerHeight + sellTop, getInnerWidth() - 8, listsHeight - sellTop);
        this.sellMenu.setWidth(sellPanel.getWidth() - 6);
        this.sellMenu.setHeight(sellPanel.getHeight());
        sellPanel.add(this.sellMenu);
        add(sellPanel);
        // right soft key
        this.setCommand(-7, new CommandEvent("", this, 55));
        this.pack();
        // Focus starts on the buy list, which the soft key and "Открыть" handling treat as the
        // default when the sell list is not focused.
        this.setFocus(this.buyMenu);
    }

    public final String getTooltip(Entry entry) {
        Goods goods;
        // Returns null for goods missing from the registry or for id -1.
        if ((goods = GoodsRegistry.instance.find(entry.id)) != null && entry.id != -1L) {
            String text;
            PricedItem item;
            if (entry instanceof PricedItem) {
                item = (PricedItem) entry;
                text = goods.getName() + "\n";
                // Currency codes 0 to 2 each pick a different price getter, and 3 uses ready-made
                // price text; any other code adds no price line.
                if (item.getCurrency() == 0) {
                    text = text + "Цена " + item.getGoldPrice() + " Золото";
                } else if (item.getCurrency() == 1) {
                    text = text + "Цена " + item.getIngotPrice() + " Слиток";
                } else if (item.getCurrency() == 2) {
                    text = text + "Цена " + item.getSalaryPrice() + " Зарплаты";
                } else if (item.getCurrency() == 3) {
                    text = text + item.getPriceText();
                }

                if (item.hasPrestige()) {
                    text = text + "\n" + item.getPrestigePrefix() + "Престиж\nк" + item.getPrestigeLevel();
                }

                if (item.getNote() != null && item.getNote().length() > 0) {
                    text = text + "\n" + item.getNote();
                }
            } else {
                // Entries that are not PricedItems, such as inventory items, show the goods' sell
                // price instead.
                text = goods.getName() + "\nЦена продажи " + goods.getSellPrice() + " Золото";
            }

            // An extra line is added for Limited goods that are unavailable or have none
            // remaining, and for Gated goods whose required level is above the player's.
            if (goods instanceof Limited) {
                if (!((Limited) goods).isAvailable() || ((Limited) goods).getRemaining() == 0) {
                    text = text + "\nНе может";
                }
            } else if (goods instanceof Gated && App.getInstance().getPlayer().getLevel() < ((Gated)goods).getRequiredLevel()) {
                text = text + "\nНет";
            }

            return text;
        } else {
            return null;
        }
    }

    public final Object resolveItem(Entry entry) {
        Goods goods = GoodsRegistry.instance.find(entry.id);
        if (goods == null) {
            return null;
        } else if (entry.id == -1L) {
            return null;
        } else {
            // details not loaded yet: ask the server for them
            if (Chart.cache.get(goods) == null) {
                this.display.send(Actions.requestItemInfo(goods.getId()), false);
            }

            return goods;
        }
    }

    /**
     * Options are matched by their label text, so these strings must match the ones given to the
     * two ContextMenus in the constructor.
     */
    public final void handleMenuAction(MenuItems menu, int index, String option, int extra) {
        Goods goods;
        if ((goods = GoodsRegistry.instance.find(menu.getItems()[index].id)) == null) {
            return;
        }

        if (option.equals("Купить")) {
            PricedItem item = (PricedItem)menu.getItems()[index];
            if (!item.canBuy()) {
                this.screenManager.show(new Alert2("Не соответствует условиям покупки", true));
                return;
            }

            // Countable goods need a quantity, which the dialog collects before command 0 sends
            // the purchase. Other goods are bought one at a time right away.
            if (goods.isCountable()) {
                this.showDialog(ChoiceDialog.open(0, this, "Введите 1-99", this.display));
                this.selectedItem = index;
            } else {
                this.display.send(Actions.buy(this.shop.getName(), index, 1), false);
            }
        } else if (option.equals("Открыть")) {
            if (this.getFocused() == this.sellMenu) {
                this.sellMenu.openSelected();
            } else {
                this.buyMenu.openSelected();
            }
        } else if (option.equals("Порядок")) {
            // Sends a sort request and then refreshes the owner.
            this.display.send(Actions.sortInventory((byte)1), false);
            this.getOwner().refresh();
        } else if (option.equals("Продать") && goods != null) {
            // Sells by the entry's index in the inventory list.
            this.display.send(Actions.sell(this.shop.getName(), index), false);
            this.getOwner().refresh();
        }

    }

    /**
     * Returns true for priced entries that cannot be bought. For other entries, it returns true
     * only when the goods are Limited and unavailable or exhausted, or Gated above the player's
     * level.
     */
    public final boolean canUse(Entry entry) {
        Goods goods;
        if (entry instanceof PricedItem) {
            return !((PricedItem)entry).canBuy();
        } else {
            goods = GoodsRegistry.instance.find(entry.id);
            if (goods instanceof Limited) {
                if (!((Limited) goods).isAvailable() || ((Limited) goods).getRemaining() == 0) {
                    return true;
                }
            } else if (goods instanceof Gated && App.getInstance().getPlayer().getLevel() < ((Gated)goods).getRequiredLevel()) {
                return true;
            }

            return false;
        }
    }
}
