/*
 * Keeps cooldown timers for gated uses, keyed by string. setEntries supplies the catalog that
 * findEntry searches, and it must be called before findEntry, startTimer, checkPurchase or
 * getCooldown. timers holds the entries whose window was started. checkPurchase runs its refusal
 * checks in order, and then either asks ShopSession to buy the use or starts the timer itself.
 */
package unnamed;

import java.util.Hashtable;

public final class CooldownManager
{
  /**
   * The catalog searched linearly by key; the first match wins.
   */
  private CooldownEntry[] entries;
  /**
   * Entries keyed by getKey() whose start and end times were set; expired ones stay until removed
   * or cleared.
   */
  private Hashtable timers = new Hashtable(Defaults.tableCapacity);

  public final CooldownEntry findEntry(String key)
  {
    for (int i = 0; i < entries.length; i++)
    {
      if (entries[i].key.equals(key))
        return entries[i];
    }
    return null;
  }

  public final void startTimer(Gated paramGated)
  {
    CooldownEntry localEntry = findEntry(paramGated.getKey());
    if (localEntry == null) {
      return;
    }
    // Only entries with a positive cooldown time get a timer: start 1000 with duration 5000 gives
    // end 6000.
    if (localEntry.getCooldownTime() > 0L) {
      localEntry.startTime = System.currentTimeMillis();
      localEntry.endTime = (localEntry.startTime + localEntry.duration);
      timers.put(localEntry.getKey(), localEntry);
    }
  }

  /**
   * action 0 starts the window from a given start time, action 1 drops the timer, and any other
   * value does nothing; an unknown key with action 0 is ignored.
   */
  public final void setTimer(String key, long startTime, byte action)
  {
    if (action == 0) {
      CooldownEntry localEntry = findEntry(key);
      if (localEntry != null) {
        localEntry.startTime = startTime;
        localEntry.endTime = (localEntry.startTime + localEntry.duration);
        timers.put(localEntry.getKey(), localEntry);
      }
    }
    else if (action == 1)
      timers.remove(key);
  }

  /**
   * Returns {start, end} only while start <= now < end; an expired or not-yet-started window gives
   * null.
   */
  public final long[] getTimerBounds(String key)
  {
    CooldownEntry localEntry = (CooldownEntry)timers.get(key);
    if (localEntry != null) {
      long now = System.currentTimeMillis();
      if ((localEntry.endTime > now) && (now >= localEntry.startTime)) {
        long[] bounds = new long[2];
        bounds[0] = localEntry.startTime;
        bounds[1] = localEntry.endTime;
        return bounds;
      }
    }
    return null;
  }

  public final boolean isTimerActive(String key)
  {
    CooldownEntry localEntry = (CooldownEntry)timers.get(key);
    if (localEntry != null) {
      long now = System.currentTimeMillis();
      if ((localEntry.endTime > now) && (now >= localEntry.startTime)) {
        return true;
      }
    }
    return false;
  }

  public final void setEntries(CooldownEntry[] entries)
  {
    this.entries = entries;
  }

  /**
   * Returns the first refusal text, or null when the use goes ahead. The inventory check counts
   * goodsId in the App player's inventory, not in paramPlayer's.
   */
  public final String checkPurchase(Player paramPlayer, Gated paramGated)
  {
    String refusal = null;
    int level = paramPlayer.getLevel();
    if (level < paramGated.getRequiredLevel()) {
      refusal = "Неподходит Вашему уровню !";
    }
    else if (isTimerActive(paramGated.getKey())) {
      refusal = "Пункт охлаждения Ненаполнен !";
    }
    else if (App.getInstance().getPlayer().getInventory().count(paramGated.getGoodsId()) == 0) {
      refusal = "Товар израсходован!";
    }
    else if ((ShopSession.getInstance().busy) || (paramPlayer.status.isLocked())) {
      refusal = "Поднятая вещь неподходит!";
    }
    else {
      CooldownEntry localEntry = findEntry(paramGated.getKey());
      // A cost is charged only when both the count and the amount are positive; the timer is then
      // not started here. cost is narrowed to short for the request.
      if ((localEntry != null) && (localEntry.getCostCount() > 0) && (localEntry.getCostAmount() > 0L)) {
        ShopSession.getInstance().requestPurchase(paramPlayer, paramGated, 0, (short) localEntry.cost, localEntry.costType);
      } else {
        startTimer(paramGated);
      }
    }
    return refusal;
  }

  public final void clearTimers()
  {
    timers.clear();
  }

  /** The paid use of the cooldown group, or null: such a use checkPurchase has sent through ShopSession. */
  public final Cooldown getCooldown(int group)
  {
    for (int i = 0; i < entries.length; i++) {
      // Takes the first entry of the group with a positive cost, and builds a new Cooldown on each
      // call.
      if (entries[i].group == group && entries[i].cost > 0) {
        Cooldown c = new Cooldown();
        c.charges = entries[i].cost;
        c.amount = entries[i].costAmount;
        return c;
      }
    }
    return null;
  }
}
