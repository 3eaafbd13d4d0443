/*
 * Holds the player's display and behaviour options in a single instance, created lazily and loaded
 * from storage on first access. writeTo and readFrom serialize it as 4 ints, then 21 booleans,
 * then a length-prefixed array of magic-bar spell ids. The format carries no field names, so both
 * methods must keep the same field order; adding a field to one and not the other shifts every
 * later value.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** The player's options (SettingWindow), kept in RMS by module.SettingsStore. */
public final class Settings {
    public static int defaultCapacity = 10;
    private static Settings instance;

    /** minimap and chat: 0 closed, 1 transparent, 2 half, 3 opaque; networkTraffic 1..4; pageMode 0..2 */
    public int minimapMode = 2, chatMode = 2, networkTraffic = 1, pageMode;
    public boolean clearText, showShadows = true, showRequests = true, partyTips = true, ownTips = true,
            tradeTips = true, clanTips = true, showClanName = true, showDistrictName = true, showMobName = true,
            showFriendNames = true, showEnemyName = true, showPlayerHealth = true, showDamage = true,
            showPartyGroup = true, showTitle = true, landscape, skillEffects = true, vibration = true,
            mapAnimation = true, touchMove = true;
    /** spells on the magic bar */
    public int[] magicIds = new int[5];

    private Settings() {}

    /**
     * Synchronized so callers arriving together see one instance, and no caller gets it before its
     * stored options are loaded.
     */
    public static synchronized Settings getInstance() {
        if (instance == null) {
            instance = new Settings();
            module.SettingsStore.load(instance);
        }
        return instance;
    }

    public int[] getMagicIds() { return magicIds; }

    public void writeTo(DataOutputStream out) throws IOException {
        out.writeInt(minimapMode);
        out.writeInt(chatMode);
        out.writeInt(networkTraffic);
        out.writeInt(pageMode);
        // The flags go into an array so they can be written in one loop; readFrom reads them back
        // one by one in this same order.
        boolean[] b = {clearText, showShadows, showRequests, partyTips, ownTips, tradeTips, clanTips, showClanName,
                showDistrictName, showMobName, showFriendNames, showEnemyName, showPlayerHealth, showDamage,
                showPartyGroup, showTitle, landscape, skillEffects, vibration, mapAnimation, touchMove};
        for (int i = 0; i < b.length; i++) out.writeBoolean(b[i]);
        // The length prefix lets the bar size differ between writing and reading.
        out.writeInt(magicIds.length);
        for (int i = 0; i < magicIds.length; i++) out.writeInt(magicIds[i]);
    }

    /**
     * If the stream ends part-way, the fields read before the failure keep their new values and
     * the later ones keep their old values.
     */
    public void readFrom(DataInputStream in) throws IOException {
        minimapMode = in.readInt();
        chatMode = in.readInt();
        networkTraffic = in.readInt();
        pageMode = in.readInt();
        clearText = in.readBoolean();
        showShadows = in.readBoolean();
        showRequests = in.readBoolean();
        partyTips = in.readBoolean();
        ownTips = in.readBoolean();
        tradeTips = in.readBoolean();
        clanTips = in.readBoolean();
        showClanName = in.readBoolean();
        showDistrictName = in.readBoolean();
        showMobName = in.readBoolean();
        showFriendNames = in.readBoolean();
        showEnemyName = in.readBoolean();
        showPlayerHealth = in.readBoolean();
        showDamage = in.readBoolean();
        showPartyGroup = in.readBoolean();
        showTitle = in.readBoolean();
        landscape = in.readBoolean();
        skillEffects = in.readBoolean();
        vibration = in.readBoolean();
        mapAnimation = in.readBoolean();
        touchMove = in.readBoolean();
        // The stored length replaces the default 5-slot array, so the bar's size follows whatever
        // was saved.
        magicIds = new int[in.readInt()];
        for (int i = 0; i < magicIds.length; i++) magicIds[i] = in.readInt();
    }
}
