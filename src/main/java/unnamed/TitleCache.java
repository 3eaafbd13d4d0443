package unnamed;

import java.util.Hashtable;

/** Loaded title info: TitleItem -> info text. */
public final class TitleCache {
    public static final Hashtable infos = new Hashtable(Defaults.tableCapacity);

    private TitleCache() {}
}
