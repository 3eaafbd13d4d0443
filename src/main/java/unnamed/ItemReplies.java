/*
 * Decodes the server's item replies by opcode and writes them into the local player, the goods
 * registry, the cooldown rules, the chart cache and the open windows. Each case reads its fields
 * in the exact order they appear in the stream, so moving one read misaligns every field after it.
 * Replies that break out of the switch (items, service, socket) end by refreshing the windows on
 * the navigator stack. Cooldowns, item info, pet and unknown opcodes return early and refresh
 * nothing.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/** The item area's replies: inventory and equipment, cooldowns, item details, shops and service pages, sockets, pets. */
final class ItemReplies implements ReplyHandler {
    public void onReply(int opcode, DataInputStream in) throws IOException {
        App app = App.getInstance();
        Player p = app.getPlayer();
        switch (opcode) {
            case Actions.R_ITEMS: {
                String msg = in.readUTF();
                p.gold = in.readInt();
                p.ingots = in.readInt();
                p.salary = in.readInt();
                p.hp = in.readInt();
                p.mp = in.readInt();
                // The inventory and then the equipment come after the money and health fields, and
                // both are read from the same stream in turn.
                Replies.inventory(in, p);
                equipment(in, p);
                // Each record (id, durability byte, cost) is read in full even when the id is not
                // known Equipment, which keeps the stream aligned.
                for (int n = in.readShort(); n > 0; n--) {
                    Goods g = GoodsRegistry.instance.find(in.readLong());
                    int durability = in.readByte(), cost = in.readInt();
                    if (g instanceof Equipment) {
                        ((Equipment) g).durability = durability;
                        ((Equipment) g).repairCost = cost;
                    }
                }
                ShopSession.getInstance().done();
                // An empty message means there is nothing to show.
                if (msg.length() > 0) {
                    app.showMessage(msg);
                }
                break;
            }
            case Actions.R_COOLDOWNS: {
                CooldownEntry[] entries = new CooldownEntry[in.readShort()];
                for (int i = 0; i < entries.length; i++) {
                    CooldownEntry e = entries[i] = new CooldownEntry();
                    long id = in.readLong();
                    // Entries are keyed "g" plus the goods id, the same key the timer list uses
                    // below; for example, id 42 gives "g42". The duration arrives in seconds and
                    // is stored in milliseconds.
                    e.key = "g" + id;
                    e.group = (int) id;
                    e.duration = in.readInt() * 1000L;
                    e.costType = in.readByte();
                    e.costAmount = in.readInt();
                    // cost is a flag: 1 when a positive amount is charged, otherwise 0.
                    e.cost = e.costAmount > 0 ? 1 : 0;
                }
                app.itemRules.setEntries(entries);
                // Timers are cleared after the new entries are set, so only the timers listed
                // below remain.
                app.itemRules.clearTimers();
                for (int n = in.readShort(); n > 0; n--) {
                    app.itemRules.setTimer("g" + in.readLong(), in.readLong(), (byte) 0);
                }
                return;
            }
            case Actions.R_ITEM_INFO: {
                Goods g = GoodsRegistry.instance.find(in.readLong());
                if (g != null) {
                    Chart.cache.put(g, in.readUTF());
                }
                return;
            }
            case Actions.R_SERVICE: {
                Replies.closeLoading();
                int code = in.readShort();
                String name = in.readUTF();
                Window w;
                // Codes from -106 to -100 carry a price list and open a shop window; any other
                // code carries a text page.
                if (code >= -106 && code <= -100) {
                    PricedItem[] items = new PricedItem[in.readShort()];
                    for (int i = 0; i < items.length; i++) {
                        PricedItem e = items[i] = new PricedItem();
                        // Only the id of the goods record just read is kept.
                        e.id = Replies.goods(in).id;
                        e.currency = in.readByte();
                        e.price = in.readInt();
                    }
                    w = new ShopWindow(p, new Shop(name, items), App.canvas, null);
                } else {
                    // Every event this text window receives, its command included, calls goBack.
                    w = new Window(name) {
                        public void handleEvent(Event e) {
                            goBack();
                        }
                    };
                    RichText text = new RichText(w.getContentWidth(), w.getContentHeight(), in.readUTF(), 0xd9c8b7);
                    text.setX(8);
                    text.setY(Window.contentTop);
                    w.add(text);
                    w.setCommand(-7, new CommandEvent("Назад", w, 55));
                }
                Window.navigator.show(w);
                break;
            }
            case Actions.R_SOCKET: {
                // The socket count is a single signed byte. Each socket is a flag followed by
                // goods when filled, and 0 is stored when it is empty.
                long[] s = new long[in.readByte()];
                for (int i = 0; i < s.length; i++) {
                    s[i] = in.readBoolean() ? Replies.goods(in).id : 0;
                }
                SettingsWindow.sockets = s;
                break;
            }
            case Actions.R_PET_OPEN: {
                Pet pet = new Pet();
                PetTemplate kind = new PetTemplate();
                pet.id = in.readLong();
                pet.templateId = kind.id = in.readInt();
                kind.name = in.readUTF();
                pet.level = in.readShort();
                PetCatalog.instance.put(kind);
                // Pets are keyed by their boxed id, so a pet opened again replaces its old entry.
                p.pets.put(new Long(pet.id), pet);
                // If a pet window is open, it is pointed at the new pet and onTimer(0) is called
                // on it.
                PetWindow w = (PetWindow) Window.navigator.find(PetWindow.class);
                if (w != null) {
                    w.petId = pet.id;
                    w.onTimer(0);
                }
                return;
            }
            default:
                return;
        }
        // Only the Window entries on the navigator stack are refreshed.
        for (int i = 0; i < Window.navigator.size(); i++) {
            if (Window.navigator.at(i) instanceof Window) {
                ((Window) Window.navigator.at(i)).refresh();
            }
        }
    }

    /** per slot of the worn equipment: boolean, goods */
    static void equipment(DataInputStream in, Player p) throws IOException {
        // Fills set 0 only, reading one flag per slot for all SLOTS slots and storing 0 for an
        // empty slot.
        for (int i = 0; i < Gear.SLOTS; i++) {
            p.equipment.setItem(0, i, in.readBoolean() ? Replies.goods(in).id : 0);
        }
    }
}
