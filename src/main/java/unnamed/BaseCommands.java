package unnamed;

import java.util.Vector;

/** Menu labels every lot menu of the auction starts with. */
public final class BaseCommands {
    public static final Vector items = new Vector();

    private BaseCommands() {}
}
