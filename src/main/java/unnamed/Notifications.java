package unnamed;

import java.util.Vector;

/** Short messages shown over the map, oldest first. */
public final class Notifications {
    private final Vector items = new Vector(Defaults.capacity);

    public void add(InfoMessage m) {
        items.addElement(m);
        if (items.size() > 20) items.removeElementAt(0);
    }

    /** Removes and returns the oldest message, or null. */
    public InfoMessage poll() {
        if (items.isEmpty()) return null;
        InfoMessage m = (InfoMessage) items.firstElement();
        items.removeElementAt(0);
        return m;
    }

    public int size() { return items.size(); }
}
