package unnamed;

/** An achievement's details: text, reward goods, and the title it gives in a colour (hex, no '#'). */
public final class AchievementDetail {
    public int id;
    public String title = "", description = "", color = "ffffff";
    public long[] rewards = new long[0];

    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getColor() { return color; }
    public long[] getRewards() { return rewards; }
}
