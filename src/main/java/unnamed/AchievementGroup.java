package unnamed;

/** A group of achievements; entries and achievementIds are the names and ids of the page shown. */
public final class AchievementGroup {
    public int id;
    public String name = "";
    public String[] entries = new String[0];
    public int[] achievementIds = new int[0];

    public int getId() { return id; }
    public String getName() { return name; }
    public Object[] getEntries() { return entries; }
    public int[] getAchievementIds() { return achievementIds; }
}
