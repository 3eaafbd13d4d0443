package unnamed;

import java.util.Hashtable;

/** The local player's character data shown by PlayerInfoWindow (prestige, titles, achievements). */
public final class GameState {
    private static GameState instance;

    public RankEntry[] prestigeEntries;
    public TitleItem[] titles;
    public AchievementGroup[] achievementGroups;
    /** Integer achievement id -> AchievementDetail */
    public final Hashtable achievementDetails = new Hashtable(Defaults.tableCapacity);
    public int achievementPage, achievementPageCount, groupPage, groupPageCount;

    public static synchronized GameState getInstance() {
        if (instance == null) instance = new GameState();
        return instance;
    }

    public int getAchievementPage() { return achievementPage; }
    public void setAchievementPage(int p) { achievementPage = p; }
    public int getAchievementPageCount() { return achievementPageCount; }
    public int getGroupPage() { return groupPage; }
    public void setGroupPage(int p) { groupPage = p; }
    public int getGroupPageCount() { return groupPageCount; }
    public Player getLocalPlayer() { return App.getInstance().getPlayer(); }

    /** Where an item pasted into chat is written (id, type, grade): the chat draft's attachment. */
    public GameItem getBuffer() { return ChatManager.getInstance().getDraft().getAttachedItem(); }
}
