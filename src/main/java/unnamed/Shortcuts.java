/*
 * Keeps the quick-action bar's 24 slots (3 pages of 8), the current page and the compact flag in
 * one instance. They are loaded from storage when the class is initialized and written back only
 * when save is called. Each slot is stored as a presence flag followed, only when present, by
 * goods id, action id and key.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/** The quick-action bar: PAGES pages of 8 slots (compact: 4 shown), kept in RMS. */
public final class Shortcuts {
    public static final int PAGES = 3;
    private static final String STORE = "shortcuts";
    public static final Shortcuts instance = new Shortcuts();

    public boolean compact;
    private int page;
    private final Shortcut[] slots = new Shortcut[PAGES * 8];

    private Shortcuts() {
        load();
    }

    public Shortcut[] getSlots() { return slots; }
    public int getPage() { return page; }
    /**
     * Wraps any int into 0..PAGES-1, negatives included: -1 gives (-1 % 3 + 3) % 3 = 2, and 4
     * gives 1.
     */
    public void setPage(int p) { page = (p % PAGES + PAGES) % PAGES; }

    public void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeBoolean(compact);
            out.writeInt(page);
            for (int i = 0; i < slots.length; i++) {
                Shortcut s = slots[i];
                out.writeBoolean(s != null);
                if (s != null) {
                    out.writeLong(s.goodsId);
                    out.writeInt(s.actionId);
                    out.writeUTF(s.key);
                }
            }
            module.SettingsStore.write(STORE, bytes.toByteArray());
        } catch (Exception e) {
            Clock.logError(e, "Shortcuts.save");
        }
    }

    private void load() {
        byte[] data = module.SettingsStore.read(STORE);
        // With nothing stored, every slot stays empty, the page stays 0 and compact stays off.
        if (data == null) return;
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            compact = in.readBoolean();
            // Goes through setPage so that an out-of-range stored page is wrapped.
            setPage(in.readInt());
            for (int i = 0; i < slots.length; i++) {
                slots[i] = in.readBoolean() ? new Shortcut(in.readLong(), in.readInt(), in.readUTF()) : null;
            }
        } catch (Exception e) {
            Clock.logError(e, "Shortcuts.load");
        }
    }
}
