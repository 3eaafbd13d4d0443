/*
 * Holds a quest's texts, where it is given, its numeric rewards, its reward goods and its targets,
 * read through final getters. Array fields start empty rather than null, so a task with no rewards
 * or targets can be looped over without checks. rewardGoods[i] and rewardCounts[i] describe the
 * same reward and share an index; TaskReplies fills only those two reward arrays.
 */
package unnamed;

/** A task (quest): texts, where it is given, its targets and rewards. id, name and details are GameItem's. */
public class Task extends GameItem {
    /**
     * Strings default to empty and prizeColor to a white hex string, so a fresh task yields no
     * null text.
     */
    public String description = "", fullDetails = "", completedDetails = "", unfinishedDetails = "",
            recipientName = "", mapName = "", location = "", prize = "", prizeColor = "#ffffff";
    /** where the task is given, in map pixels */
    public int x, y;
    public int experience, gold, rewardCount, personalContribution, clanExperience, clanResources, guildDevelopment;
    public boolean clanQuest;
    /** goods the task needs, 0 none */
    public long requisiteId;
    public long[] rewardGoods = new long[0];
    public int[] rewardCounts = new int[0];
    public String[] rewardNames = new String[0];
    public int[] rewardAmounts = new int[0];
    public Target[] targets = new Target[0];

    public final String getDescription() { return description; }
    public final String getFullDetails() { return fullDetails; }
    public final String getCompletedDetails() { return completedDetails; }
    public final String getUnfinishedDetails() { return unfinishedDetails; }
    public final String getRecipientName() { return recipientName; }
    public final String getMapName() { return mapName; }
    public final String getLocation() { return location; }
    public final String getPrize() { return prize; }
    public final String getPrizeColor() { return prizeColor; }
    public final int getX() { return x; }
    public final int getY() { return y; }
    public final int getExperience() { return experience; }
    public final int getGold() { return gold; }
    public final int getRewardCount() { return rewardCount; }
    public final int getPersonalContribution() { return personalContribution; }
    public final int getClanExperience() { return clanExperience; }
    public final int getClanResources() { return clanResources; }
    public final int getGuildDevelopment() { return guildDevelopment; }
    public final boolean isClanQuest() { return clanQuest; }
    public final long getRequisiteId() { return requisiteId; }
    /**
     * These getters return the arrays themselves, so changes made through them alter the task.
     */
    public final long[] getRewardGoods() { return rewardGoods; }
    public final int[] getRewardCounts() { return rewardCounts; }
    public final String[] getRewardNames() { return rewardNames; }
    public final int[] getRewardAmounts() { return rewardAmounts; }
    public final Target[] getTargets() { return targets; }
}
