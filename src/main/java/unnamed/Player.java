/*
 * Holds a player's state as public fields that other code writes directly and these accessors read
 * back; only a few methods do real work. The routing calls set the walk target on the player's one
 * Route. send forwards a packet to the app's connection when there is one. The assignment methods
 * keep an array with one Vector per category, and that array grows when a category is asked for.
 * Some accessor pairs return the same field: both clan name getters, both rank getters, and the
 * pathfinder and tracker.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/** A player: the local one (App.getPlayer()) or another one shown in a window. The server's replies fill the fields. */
public class Player extends Entity {
    public int level, job, camp, clanId, groupMode, equipSet;
    public byte clanRank;
    public String clanName = "", spouse = "", currentTitle = "";
    public long petId;
    public Party party;
    public boolean inBattle;
    public int gold, ingots, salary, prestige;
    public int hp, maxHp, mp, maxMp, durability, agility, stamina, intellect, minInjury, maxInjury,
            outerWork, power, external, anti, hit, dodge, movement, crit, hitRate, dodgeRate,
            injuryReduction, defense, resistance;
    public long exp, maxExp;
    public Buff[] buffs = new Buff[0];
    public final MenuItems inventory = new MenuItems();
    public final Gear equipment = new Gear();
    /** Pet by id (Long) */
    public final Hashtable pets = new Hashtable();
    public final PlayerStatus status = new PlayerStatus();
    public final Route route = new Route();
    public final Notifications notifications = new Notifications();
    /** Accepted tasks: a Vector of Assignment per task category */
    public Vector[] assignments = new Vector[0];
    public TrackedTask trackedTask;

    public Player() {
        // Sets the inherited kind field to PLAYER for every instance, PlayerEntry included.
        kind = PLAYER;
    }

    public final long getPlayerId() { return id; }
    public final String getNickname() { return name; }
    public final int getLevel() { return level; }
    public final int getJob() { return job; }
    public final int getCamp() { return camp; }
    public final int getClanId() { return clanId; }
    public final String getClanName() { return clanName; }
    public final String getClan() { return clanName; }
    public final byte getClanRank() { return clanRank; }
    public final byte getRank() { return clanRank; }
    public final int getGroupMode() { return groupMode; }
    public final Party getParty() { return party; }
    /**
     * A player without a party reports party id 0.
     */
    public final long getPartyId() { return party == null ? 0 : party.id; }
    public final String getSpouse() { return spouse; }
    public final String getCurrentTitle() { return currentTitle; }
    public final boolean isInBattle() { return inBattle; }
    public final Buff[] getBuffs() { return buffs; }
    public final MenuItems getInventory() { return inventory; }
    public final Gear getEquipment() { return equipment; }
    public final int getEquipSet() { return equipSet; }
    public final int getGold() { return gold; }
    public final int getIngots() { return ingots; }
    public final int getSalary() { return salary; }
    public final long getPetId() { return petId; }
    /**
     * The key must be a boxed Long to match how pets is keyed; an unknown id gives null.
     */
    public final Pet getPet(long id) { return (Pet) pets.get(new Long(id)); }
    public final Notifications getNotifications() { return notifications; }
    public final Route getPathfinder() { return route; }
    /**
     * Returns the same Route as getPathfinder, so a change made through one is seen through the
     * other.
     */
    public final Route getTracker() { return route; }
    public final TrackedTask getTrackedTask() { return trackedTask; }

    public final int getHp() { return hp; }
    public final int getMaxHp() { return maxHp; }
    public final int getMp() { return mp; }
    public final int getMaxMp() { return maxMp; }
    public final long getExp() { return exp; }
    public final long getMaxExp() { return maxExp; }
    public final int getDurability() { return durability; }
    public final int getAgility() { return agility; }
    public final int getStamina() { return stamina; }
    public final int getIntellect() { return intellect; }
    public final int getMinInjury() { return minInjury; }
    public final int getMaxInjury() { return maxInjury; }
    public final int getOuterWork() { return outerWork; }
    public final int getPower() { return power; }
    public final int getExternal() { return external; }
    public final int getAnti() { return anti; }
    public final int getHit() { return hit; }
    public final int getDodge() { return dodge; }
    public final int getMovement() { return movement; }
    public final int getCrit() { return crit; }
    public final int getHitRate() { return hitRate; }
    public final int getDodgeRate() { return dodgeRate; }
    public final int getInjuryReduction() { return injuryReduction; }
    public final int getDefense() { return defense; }
    public final int getResistance() { return resistance; }

    /** Sets a walk target (map null: the current map). */
    public final void navigateTo(int x, int y, String map) { route.set(x, y, map); }
    /**
     * Same as navigateTo; Route.set also clears any followed player by setting followId to -1.
     */
    public final void travel(int x, int y, String map) { navigateTo(x, y, map); }

    /** Sends a packet through the game's connection. */
    public final void send(Packet p) {
        NetworkConnection c = App.getInstance().getConnection();
        // With no connection the packet is dropped and nothing is queued.
        if (c != null) c.send(p, false);
    }

    public final Vector getAssignments(int category) {
        // Grows the array so the category index exists and fills each new slot with an empty
        // Vector. For example, length 2 and category 4 give a 5-slot array whose slots 2 to 4 are
        // new. A negative category skips the growth and fails on the array access.
        if (category >= assignments.length) {
            Vector[] a = new Vector[category + 1];
            System.arraycopy(assignments, 0, a, 0, assignments.length);
            for (int i = assignments.length; i < a.length; i++) a[i] = new Vector();
            assignments = a;
        }
        return assignments[category];
    }

    public final void addAssignment(int category, Assignment a) {
        // Adds to the category's list first, creating the list if needed, and then registers the
        // same assignment with TaskManager.
        getAssignments(category).addElement(a);
        TaskManager.getInstance().put(a);
    }

    public final Assignment getAssignment(int category, int index) {
        // Unlike getAssignments, this never grows the array; an out-of-range category or index
        // gives null.
        if (category < 0 || category >= assignments.length) return null;
        Vector v = assignments[category];
        return index >= 0 && index < v.size() ? (Assignment) v.elementAt(index) : null;
    }

    /** The accepted task with the id, in the category (-1: any). */
    public final GameItem findItem(int category, long id) {
        // Scans categories in order and each list in order, returning the first id match. Any
        // negative category searches all of them, while a category past the end matches none.
        for (int c = 0; c < assignments.length; c++) {
            if (category >= 0 && c != category) continue;
            for (int i = 0; i < assignments[c].size(); i++) {
                Assignment a = (Assignment) assignments[c].elementAt(i);
                if (a.id == id) return a;
            }
        }
        return null;
    }
}
