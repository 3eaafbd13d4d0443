/*
 * Lists a player's inventory in a context menu. Most modes also lay out equipment slots. The
 * player's choices become packets sent through the Display2 controller, or commands forwarded to
 * eventSink. The constructor picks the layout and the allowed action labels from its type.
 * handleMenuAction acts on the label chosen for an entry, and handleEvent handles slot clicks,
 * popup choices, confirmations and the back key. Chart.items works as an item-info cache: missing
 * entries are requested, and equip and unequip clear it. Data for other windows goes through their
 * static fields or the session buffer, and is written before the matching command is forwarded.
 */
package unnamed;

public final class KnapsackWindow
extends Window
implements ActionListener2 {
    /**
     * Every server request made in this class goes through this controller's send, always with
     * false as the second argument.
     */
    private Display2 controller;
    private ContextMenu contextMenu = null;
    /**
     * One widget per Gear.SLOTS; stays null in modes 1, 3 and 5, which build no slots.
     */
    private ArticleItem[] slots;
    private Player player;
    /**
     * Constructor type; picks layout and filters, and in handleEvent mode 2 changes the slot
     * popup's first option and sends the back action to eventSink instead of closing.
     */
    private int mode = 0;
    /**
     * The constructor never assigns this, so it must be set before the entry action that writes a
     * Shortcut at selector.getSlotIndex() is picked.
     */
    SlotSelector selector;
    /**
     * Receives forwarded commands 53, 401, 501 and 4 and answers from the number prompt; not
     * assigned in this class, so callers must set it before those paths run.
     */
    GameContext eventSink;
    /**
     * Remembered when the shortcut list opens, then read by assignQuickSlot when the choice comes
     * back as a ChoiceEvent.
     */
    private Goods pendingItem;


    public KnapsackWindow(Player user, String title, int type, Display2 dispatcher) {
        super(title, 2, 1);
        this.name = "KnapsackWindow";
        this.player = user;
        this.mode = type;
        this.controller = dispatcher;
        // A null title and the default label both produce the default label plus used/total
        // counts, so 12 counted items in a 40-element array give "(12/40)" after it.
        if (title == null || title.equals("\u0418\u043d\u0432\u0435\u043d\u0442\u0430\u0440\u044c")) {
            this.setTitle("\u0418\u043d\u0432\u0435\u043d\u0442\u0430\u0440\u044c(" + user.getInventory().getCount() + "/" + user.getInventory().getItems().length + ")");
        } else {
            this.setTitle(title);
        }
        // Modes 1, 3 and 5 show only the shared panels and the context menu; every other mode also
        // builds the slots, item grid, cursor and scroll panel.
        boolean quickBar = type == 1 || type == 3 || type == 5;
        Panel panel = new Panel(user, true, true, true);
        panel.setX(8);
        // The bottom panel sits 8 pixels plus SPACING above the window's bottom edge; panel2's
        // height is reduced by that panel's height so the two do not overlap.
        panel.setY(this.getHeight() - panel.getHeight() - 8 - SPACING);
        Panel2 panel2;
        int contextTop = 0;
        if (quickBar) {
            panel2 = new Panel2(8, contentTop, this.getContentWidth(), this.getContentHeight() - panel.getHeight() - 2);
        } else {
            short cell;
            this.slots = new ArticleItem[Gear.SLOTS];
            byte i = 0;
            while (i < Gear.SLOTS) {
                this.slots[i] = new ArticleItem(i, type, this, 100 + i, dispatcher);
                ++i;
            }
            // The position i in this array picks column and row, and the value picks the slot. For
            // example i = 2 places slot 5 at x 8, y 48, and i = 6 places slot 4 at x 80, y 24.
            byte[] slotRows = new byte[]{0, 3, 5, 7, 1, 2, 4, 6, 8};
            ItemGrid itemGrid = new ItemGrid(user);
            panel2 = new Panel2(8, contentTop, this.getContentWidth(), this.getContentHeight() - panel.getHeight() - 2);
            i = 0;
            // slots are placed in three columns: four on the left, one in the middle, four on the right
            while (i < slotRows.length) {
                if (i < 4) {
                    cell = slotRows[i];
                    this.slots[cell].setX(8);
                    this.slots[cell].setY(i * 24);
                } else if (i == 4) {
                    cell = slotRows[i];
                    this.slots[cell].setX(44);
                    this.slots[cell].setY(0);
                } else {
                    cell = slotRows[i];
                    this.slots[cell].setX(80);
                    this.slots[cell].setY((i - 5) * 24);
                }
                panel2.add(this.slots[i]);
                ++i;
            }
            itemGrid.setX(109);
            itemGrid.setY(0);
            panel2.add(itemGrid);
            // The cursor row starts at y 98, below the slot rows (the last starts at y 72), and
            // contextTop puts the context menu directly under the cursor.
            cell = 98;
            Cursor cursor = new Cursor(cell, this.getInnerWidth());
            contextTop = cell + cursor.getHeight();
            panel2.add(cursor);
            ScrollPanel scroll = new ScrollPanel(user, 32, 0, 48, 96);
            panel2.add(scroll);
        }
        // Type 0 gets three separate label arrays, type 1 two, and types 2, 3, 5 and 6 one shared
        // array; any other type leaves all three null.
        String[] articleFilters = null;
        String[] actionsFilters = null;
        String[] slotFilters = null;
        if (type == 0) {
            articleFilters = new String[]{"\u041e\u0442\u043a\u0440\u044b\u0442\u044c", "\u0412\u044b\u0431\u0440\u043e\u0441\u0438\u0442\u044c", "\u041f\u043e\u0440\u044f\u0434\u043e\u043a"};
            actionsFilters = new String[]{"\u041e\u0434\u0435\u0442\u044c", "\u041e\u0442\u043a\u0440\u044b\u0442\u044c", "\u0412\u044b\u0431\u0440\u043e\u0441\u0438\u0442\u044c", "\u0412\u0441\u0442\u0430\u0432\u043a\u0430", "\u041f\u043e\u0440\u044f\u0434\u043e\u043a", "\u0412 \u0442\u043e\u043f"};
            slotFilters = new String[]{"\u0418\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u044c", "\u042f\u0440\u043b\u044b\u043a\u0438", "\u041e\u0442\u043a\u0440\u044b\u0442\u044c", "\u0412\u044b\u0431\u0440\u043e\u0441\u0438\u0442\u044c", "\u041f\u043e\u0440\u044f\u0434\u043e\u043a"};
        } else if (type == 1) {
            articleFilters = new String[]{"\u041e\u0442\u043a\u0440\u044b\u0442\u044c"};
            actionsFilters = articleFilters;
            slotFilters = new String[]{"\u0423\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u044c", "\u041e\u0442\u043a\u0440\u044b\u0442\u044c"};
        } else if (type == 2) {
            slotFilters = new String[]{"\u0412\u0441\u0442\u0430\u0432\u0438\u0442\u044c", "\u041e\u0442\u043a\u0440\u044b\u0442\u044c"};
            articleFilters = slotFilters;
            actionsFilters = slotFilters;
        } else if (type == 5) {
            slotFilters = new String[]{"\u0414\u043e\u0431\u0430\u0432\u0438\u0442\u044c", "\u041e\u0442\u043a\u0440\u044b\u0442\u044c"};
            articleFilters = slotFilters;
            actionsFilters = slotFilters;
        } else if (type == 3) {
            slotFilters = new String[]{"\u0410\u0443\u043a\u0446\u0438\u043e\u043d", "\u041e\u0442\u043a\u0440\u044b\u0442\u044c", "\u041f\u043e\u0440\u044f\u0434\u043e\u043a"};
            articleFilters = slotFilters;
            actionsFilters = slotFilters;
        } else if (type == 6) {
            slotFilters = new String[]{"\u0421\u043b\u0438\u044f\u043d\u0438\u0435 \u043c\u0430\u0433\u0438\u0438", "\u041e\u0442\u043a\u0440\u044b\u0442\u044c", "\u041f\u043e\u0440\u044f\u0434\u043e\u043a"};
            articleFilters = slotFilters;
            actionsFilters = slotFilters;
        }
        this.contextMenu = new ContextMenu(user.getInventory(), articleFilters, actionsFilters, slotFilters, this, user);
        // Only modes 0 and 1 set menu flags; mode 1 also turns off details.
        if (type == 0) {
            this.contextMenu.inventoryMode = true;
        } else if (type == 1) {
            this.contextMenu.pickMode = true;
            this.contextMenu.showDetails = false;
        }
        this.contextMenu.setX(8);
        this.contextMenu.setY(contextTop);
        // The height fills panel2 from contextTop down, less 2, and is then raised to at least
        // four visible rows. The menu can therefore reach past panel2's content, which is why the
        // scroll height is set to the menu's bottom edge.
        this.contextMenu.setWidth(this.getContentWidth() - 15);
        this.contextMenu.setHeight(panel2.getContentHeight() - this.contextMenu.getY() - 2);
        if (this.contextMenu.getVisibleRows() < 4) {
            this.contextMenu.setVisibleRows(4);
        }
        panel2.add(this.contextMenu);
        this.add(panel2);
        panel2.setScrollHeight(this.contextMenu.getY() + this.contextMenu.getHeight(), true);
        this.add(panel);
        this.setLayoutMode(2);
        // Key code -7 maps to command 55, which handleEvent treats as the back action.
        this.setKeyCommand(-7, new CommandEvent("", this, 55));
        this.pack();
        // Focus starts on the menu when it has entries, otherwise on the first focusable
        // component.
        if (!this.contextMenu.hasItems()) {
            this.focusFirst();
        } else {
            this.setFocus(this.contextMenu);
        }
    }

    @Override
    public final void handleEvent(Event event) {
        if (event instanceof ArticleItem) {
            // Clicks on empty slots, whose goods are null, are ignored.
            if (((ArticleItem)event).getGoods() != null) {
                if (this.mode == 2) {
                    String[] options = new String[]{"\u0412\u0441\u0442\u0430\u0432\u0438\u0442\u044c", "\u041e\u0442\u043a\u0440\u044b\u0442\u044c", "\u0412 \u0442\u043e\u043f"};
                    this.showPopup(ChoiceDialog.create(options, ((ArticleItem)event).iconIndex, this, true));
                } else {
                    String[] options = new String[]{"\u0421\u043d\u044f\u0442\u044c", "\u041e\u0442\u043a\u0440\u044b\u0442\u044c", "\u0412 \u0442\u043e\u043f"};
                    this.showPopup(ChoiceDialog.create(options, ((ArticleItem)event).iconIndex, this, true));
                }
            }
        } else if (event instanceof CommandEvent) {
            // Command 51 and 53 only dismiss the popup, 8 is the discard confirmation, and 55 is
            // the back key.
            switch (((CommandEvent)event).getCommand()) {
                case 51: {
                    this.dismissPopup();
                    return;
                }
                case 8: {
                    // Discard sends action code 2 for the context menu's current selection, not
                    // for an index carried by the command, so the selection must stay unchanged
                    // while the confirmation is open. With no break, execution continues into case
                    // 53 and the popup is dismissed.
                    Packet act = Actions.itemAction((byte)2, (short)this.contextMenu.getSelectedIndex(), (byte)0);
                    this.controller.send(act, false);
                    this.getScreen().showBusy();
                }
                case 53: {
                    this.dismissPopup();
                    break;
                }
                case 55: {
                    // With tracker in state 1 the back key only resets it and refreshes the
                    // focused tooltip; otherwise mode 2 hands the exit to eventSink and any other
                    // mode closes.
                    if (tracker.getState() == 1) {
                        this.refreshTarget();
                        return;
                    }
                    if (this.mode == 2) {
                        this.eventSink.handleEvent(new CommandEvent("", this, 53));
                        return;
                    }
                    this.close();
                    break;
                }
            }
        } else if (event instanceof ChoiceEvent) {
            // Labels that match no branch below have no effect.
            String act = ((ChoiceEvent)event).getChoice(((ChoiceEvent)event).getSelectedIndex());
            ArticleItem item = this.slots[((ChoiceEvent)event).sourceIndex];
            Goods it = item.getGoods();
            if (act.equals("\u0421\u043d\u044f\u0442\u044c")) {
                if (it != null) {
                    this.getScreen().showBusy();
                    // The slot index travels as a byte. Clearing the info cache makes resolveItem
                    // request fresh info for goods shown afterwards.
                    this.controller.send(Actions.unequip((byte)0, (byte)((ChoiceEvent)event).sourceIndex), false);
                    Chart.items.clear();
                }
                this.dismissPopup();
            } else if (act.equals("\u041e\u0442\u043a\u0440\u044b\u0442\u044c")) {
                // Tooltip mode 1 becomes 0, and any other mode becomes 1.
                this.getTooltip().setMode(this.getTooltip().getMode() == 1 ? 0 : 1);
                item.updateTooltip();
                this.dismissPopup();
            } else if (act.equals("\u0412\u0441\u0442\u0430\u0432\u043a\u0430")) {
                this.controller.send(Actions.requestSocket(it.getId()), false);
                SettingsWindow window = new SettingsWindow(App.getInstance().getCanvas(), "\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438", this.controller);
                this.add(window);
            } else if (act.equals("\u0420\u0435\u043c\u043e\u043d\u0442")) {
                // RepairWindow reads the id from its static field, so it is written before command
                // 401 goes out.
                RepairWindow.itemId = it.getId();
                this.eventSink.handleEvent(new CommandEvent("", this, 401));
                this.dismissPopup();
            } else if (act.equals("\u0412\u0441\u0442\u0430\u0432\u0438\u0442\u044c")) {
                if (it != null) {
                    // Id, type and grade are written in this order for the handler of command 501;
                    // with no goods nothing is written, but the command is still forwarded.
                    Session.getInstance().getState().getBuffer().write(it.getId());
                    Session.getInstance().getState().getBuffer().write(it.getType());
                    Session.getInstance().getState().getBuffer().write(it.getGrade());
                }
                this.eventSink.handleEvent(new CommandEvent("", this, 501));
            } else if (act.equals("\u0411\u044b\u0441\u0442\u0440\u043e1")) {
                // Each quick label maps to a 0-based position in the current shortcut page. Labels
                // ending in 5 to 8 carry a space before the digit, matching the lists built in
                // handleMenuAction.
                assignQuickSlot(0);
            } else if (act.equals("\u0411\u044b\u0441\u0442\u0440\u043e2")) {
                assignQuickSlot(1);
            } else if (act.equals("\u0411\u044b\u0441\u0442\u0440\u043e3")) {
                assignQuickSlot(2);
            } else if (act.equals("\u0411\u044b\u0441\u0442\u0440\u043e4")) {
                assignQuickSlot(3);
            } else if (act.equals("\u0411\u044b\u0441\u0442\u0440\u043e 5")) {
                assignQuickSlot(4);
            } else if (act.equals("\u0411\u044b\u0441\u0442\u0440\u043e 6")) {
                assignQuickSlot(5);
            } else if (act.equals("\u0411\u044b\u0441\u0442\u0440\u043e 7")) {
                assignQuickSlot(6);
            } else if (act.equals("\u0411\u044b\u0441\u0442\u0440\u043e 8")) {
                assignQuickSlot(7);
            } else if (act.equals("\u0412 \u0442\u043e\u043f")) {
                this.controller.send(Actions.moveToTop(it.getId()), false);
                this.dismissPopup();
            }
        }
    }

    @Override
    public final void handleMenuAction(MenuItems data, int index, String action, int param) {
        // Goods are looked up by entry id, and every branch except sort and discard requires them
        // to exist. index is the entry's position and is sent as a short in itemAction packets.
        Entry ie = data.getEntries()[index];
        Goods item = ItemStore.registry.get(ie.id);
        if (item != null && action.equals("\u0418\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u044c")) {
            Gated gatedArticle = (Gated)item;
            // checkPurchase returns null when the item may be used; otherwise its message is shown
            // in an alert.
            String result = App.getInstance().itemRules.checkPurchase(this.player, gatedArticle);
            if (result == null) {
                // The busy indicator is skipped only for reusable items whose count is not 1.
                if (!gatedArticle.isReusable() || ie.count == 1) {
                    this.getScreen().showBusy();
                }
                Cooldown cooldown = App.getInstance().itemRules.getCooldown(gatedArticle.getCooldownGroup());
                // The use packet (action code 0) goes out only when there is no cooldown, no
                // charges left or no time remaining.
                if (cooldown == null || cooldown.getCharges() <= 0 || cooldown.getRemainingTime() <= 0L) {
                    Packet act = Actions.itemAction((byte)0, (short)index, (byte)0);
                    this.controller.send(act, false);
                }
            } else {
                this.showPopup(new Alert2(result, true));
            }
        } else if (item != null && action.equals("\u042f\u0440\u043b\u044b\u043a\u0438")) {
            // The compact layout offers only the labels ending in 1, 3, 5 and 7, so only page
            // positions 0, 2, 4 and 6 can be chosen there.
            this.pendingItem = item;
            if (Shortcuts.instance.compact) {
                this.add(ChoiceDialog.create(new String[]{"\u0411\u044b\u0441\u0442\u0440\u043e1", "\u0411\u044b\u0441\u0442\u0440\u043e3", "\u0411\u044b\u0441\u0442\u0440\u043e 5", "\u0411\u044b\u0441\u0442\u0440\u043e 7"}, 0, this, true));
            } else {
                this.add(ChoiceDialog.create(new String[]{"\u0411\u044b\u0441\u0442\u0440\u043e1", "\u0411\u044b\u0441\u0442\u0440\u043e2", "\u0411\u044b\u0441\u0442\u0440\u043e3", "\u0411\u044b\u0441\u0442\u0440\u043e4", "\u0411\u044b\u0441\u0442\u0440\u043e 5", "\u0411\u044b\u0441\u0442\u0440\u043e 6", "\u0411\u044b\u0441\u0442\u0440\u043e 7", "\u0411\u044b\u0441\u0442\u0440\u043e 8"}, 0, this, true));
            }
        } else if (item != null && action.equals("\u041e\u0434\u0435\u0442\u044c")) {
            // Items that are not equippable or have slot 0 are refused with an alert before action
            // code 1 is sent.
            if (!((Equipment)item).isEquippable() || ((Equipment)item).getSlot() == 0) {
                this.add(new Alert2("\u041d\u0435 \u043e\u0431\u043e\u0440\u0443\u0434\u043e\u0432\u0430\u043d\u043e", true));
                return;
            }
            this.getScreen().showBusy();
            Packet act = Actions.itemAction((byte)1, (short)index, (byte)0);
            this.controller.send(act, false);
            Chart.items.clear();
        } else if (item != null && action.equals("\u0412\u0441\u0442\u0430\u0432\u043a\u0430")) {
            this.controller.send(Actions.requestSocket(item.getId()), false);
            SettingsWindow window = new SettingsWindow(App.getInstance().getCanvas(), "\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438", this.controller);
            // The settings window gets the entry position through slotIndex.
            window.slotIndex = index;
            this.add(window);
            this.refreshTarget();
            Chart.items.clear();
        } else if (item != null && action.equals("\u0423\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u044c")) {
            // Writes straight into the selector's chosen slot and saves. Info is requested only
            // for goods not yet in Chart.items; then the selector is refreshed and the window
            // closes.
            Shortcuts.instance.getSlots()[this.selector.getSlotIndex()] = new Shortcut((Gated)item);
            Shortcuts.instance.save();
            if (!Chart.items.containsKey(item)) {
                this.controller.send(Actions.requestInfo(item.getId()), false);
            }
            this.selector.refresh();
            this.close();
            return;
        } else if (item != null && action.equals("\u041e\u0442\u043a\u0440\u044b\u0442\u044c")) {
            // The entry is re-read and looked up again. Only goods of category Gated.PET open a
            // PetWindow (last argument 0) with an openPet request; anything else is opened by the
            // context menu.
            ie = data.getEntries()[index];
            if (ie != null) {
                if ((item = ItemStore.registry.get(ie.id)) != null && item instanceof Gated && ((Gated)item).getCategory() == Gated.PET) {
                    this.showPopup(new PetWindow("\u041f\u0435\u0442\u043e\u043c\u0435\u0446", this.player, null, -1L, index, this.controller, 0));
                    this.controller.send(Actions.openPet(index), false);
                    return;
                }
                this.contextMenu.openSelected();
            }
            return;
        } else if (item != null && action.equals("\u0412\u0441\u0442\u0430\u0432\u0438\u0442\u044c")) {
            // For an id of -1 nothing is written to the buffer, but command 501 is still
            // forwarded.
            if (ie.id != -1L) {
                Session.getInstance().getState().getBuffer().write(ie.id);
                Session.getInstance().getState().getBuffer().write(item.getType());
                Session.getInstance().getState().getBuffer().write(item.getGrade());
            }
            this.eventSink.handleEvent(new CommandEvent("", this, 501));
        } else if (action.equals("\u041f\u043e\u0440\u044f\u0434\u043e\u043a")) {
            // Sort always sends argument 1 and needs no goods, so it runs even for entries missing
            // from the registry.
            this.controller.send(Actions.sort((byte)1), false);
            this.getScreen().showBusy();
        } else if (item != null && action.equals("\u0414\u043e\u0431\u0430\u0432\u0438\u0442\u044c")) {
            // Bound items get an alert. Otherwise the entry is marked and its position and count
            // are stored in MailWindow's static fields. A count above 1 opens a number prompt
            // whose text ends with the count, such as 5 for a stack of 5, and whose answer goes to
            // eventSink; a single item forwards command 4 and closes.
            if (!item.isBound()) {
                ie.marked = true;
                MailWindow.itemIndex = index;
                MailWindow.itemCount = ie.count;
                if (ie.count > 1) {
                    this.showPopup(ChoiceDialog.createNumberInput(3, this.eventSink, "\u0412\u0432\u0435\u0434\u0438\u0442\u0435 \u0447\u0438\u0441\u043b\u043e \u043e\u0442 1 \u0434\u043e " + ie.count, this.controller));
                } else {
                    this.eventSink.handleEvent(new CommandEvent("", this, 4));
                    this.close();
                }
            } else {
                this.showPopup(new Alert2("\u0412 \u0441\u0442\u0430\u0442\u044c\u0438 \u0441\u0432\u044f\u0437\u0430\u043d\u044b", true));
                return;
            }
        } else if (action.equals("\u0412\u044b\u0431\u0440\u043e\u0441\u0438\u0442\u044c")) {
            // This only asks for confirmation: the first button returns command 53 and the second
            // returns command 8, whose handler sends the request.
            Alert2 dialog = new Alert2("\u0412\u044b\u0431\u0440\u043e\u0441\u0438\u0442\u044c \u043f\u0440\u0435\u0434\u043c\u0435\u0442?", 2);
            dialog.addCommand(new CommandEvent("\u041e\u0442\u043c\u0435\u043d\u0438\u0442\u044c", this, 53));
            dialog.addCommand(new CommandEvent("\u041e\u041a", this, 8));
            this.add(dialog);
        } else if (item != null && action.equals("\u0420\u0435\u043c\u043e\u043d\u0442")) {
            RepairWindow.itemId = item.getId();
            this.eventSink.handleEvent(new CommandEvent("", this, 401));
            this.close();
        } else if (item != null && action.equals("\u0410\u0443\u043a\u0446\u0438\u043e\u043d")) {
            // AuctionWindow reads entry, goods and position from its static fields, so they are
            // set before command 501 is forwarded.
            AuctionWindow.lotEntry = data.getEntries()[index];
            AuctionWindow.lotGoods = item;
            AuctionWindow.lotItemIndex = index;
            this.eventSink.handleEvent(new CommandEvent("", this, 501));
        } else if (item != null && action.equals("В топ")) {
            this.controller.send(Actions.moveToTop(item.getId()), false);
        } else if (item != null && action.equals("Обновления")) {
            // Action code 3 for the entry's position.
            Packet act = Actions.itemAction((byte)3, (short)index, (byte)0);
            this.controller.send(act, false);
        } else if (item != null && action.equals("Сформировать")) {
            Packet act = Actions.formItem(index, (byte)0, item.getId());
            this.controller.send(act, false);
        } else if (item != null && action.equals("Магия переписать")) {
            // These three PetWindow branches differ only in the last argument (1, 3 and 2), and
            // each also sends openPet for the same position.
            this.showPopup(new PetWindow("\u041f\u0435\u0442\u043e\u043c\u0435\u0446", this.player, null, -1L, index, this.controller, 1));
            this.controller.send(Actions.openPet(index), false);
        } else if (item != null && action.equals("Кровь переработки")) {
            this.showPopup(new PetWindow("\u041f\u0435\u0442\u043e\u043c\u0435\u0446", this.player, null, -1L, index, this.controller, 3));
            this.controller.send(Actions.openPet(index), false);
        } else if (item != null && action.equals("Слияние")) {
            this.showPopup(new PetWindow("\u041f\u0435\u0442\u043e\u043c\u0435\u0446", this.player, null, -1L, index, this.controller, 2));
            this.controller.send(Actions.openPet(index), false);
        } else if (item != null && action.equals("Снять")) {
            // takeOff uses the player's pet id, not the chosen entry.
            this.controller.send(Actions.takeOff(this.player.getPetId()), false);
        }
    }

    @Override
    public final String getTooltip(Entry entry) {
        return null;
    }

    @Override
    public final Object resolveItem(Entry entry) {
        Goods item;
        if ((item = ItemStore.registry.get(entry.id)) != null && entry.id != -1L) {
            if (Chart.items.get(item) == null) {
                this.controller.send(Actions.requestInfo(item.getId()), false);
            }
            return item;
        }
        return null;
    }

    @Override
    public final boolean canUse(Entry entry) {
        Object item = ItemStore.registry.get(entry.id);
        if (item instanceof Equipment) {
            Equipment equipment = (Equipment)item;
            if (!equipment.isEquippable() || equipment.getSlot() == 0) {
                return true;
            }
        } else if (item instanceof Gated) {
            int userLevel = this.player.getLevel();
            Gated gated = (Gated)item;
            if (userLevel < gated.getRequiredLevel()) {
                return true;
            }
        }
        return false;
    }

    private void assignQuickSlot(int slot) {
        // Each page holds eight shortcuts, so the index is page times 8 plus slot; page 2 and slot
        // 3 give 19. The list is saved at once, and info is requested if Chart.items lacks
        // pendingItem.
        Shortcuts.instance.getSlots()[(Shortcuts.instance.getPage() << 3) + slot] = new Shortcut((Gated)this.pendingItem);
        Shortcuts.instance.save();
        if (!Chart.items.containsKey(this.pendingItem)) {
            this.controller.send(Actions.requestInfo(this.pendingItem.getId()), false);
        }
        this.dismissPopup();
    }

    private void refreshTarget() {
        // Resetting the state to 0 ends the mode in which the back key only refreshes. Then the
        // tooltip of a focused context menu or slot is refreshed; other focused components are
        // left alone.
        tracker.setState(0);
        if (this.getFocused() instanceof ContextMenu) {
            ((ContextMenu)this.getFocused()).refreshTooltip();
        } else if (this.getFocused() instanceof ArticleItem) {
            ((ArticleItem)this.getFocused()).updateTooltip();
        }
    }
}
