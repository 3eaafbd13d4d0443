package unnamed;

/** What the server's replies call on an open PlayerInfoWindow. */
public interface PlayerInfoCallbacks {
    void refreshItems(long playerId);
    void setPageInfo(AchievementDetail detail);
}
