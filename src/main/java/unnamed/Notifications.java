package unnamed;

import java.util.Vector;

/** Short messages shown over the map, oldest first. */
public final class Notifications {
    private final Vector items = new Vector(Defaults.capacity);

    public void add(InfoMessage m) {
        items.addElement(m);
        if (items.size() > 20) items.removeElementAt(0);
    }

    /** The newest message, or null. */
    public InfoMessage latest() {
        return items.isEmpty() ? null : (InfoMessage) items.lastElement();
    }

    public int size() { return items.size(); }
}
