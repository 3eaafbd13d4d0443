package unnamed;

import java.util.Hashtable;

public final class CooldownManager
{
  private CooldownEntry[] entries;
  private Hashtable timers = new Hashtable(Defaults.tableCapacity);

  public final CooldownEntry findEntry(String paramString)
  {
    for (int i = 0; i < entries.length; i++)
    {
      if (entries[i].key.equals(paramString))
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
    if (localEntry.getCooldownTime() > 0L) {
      localEntry.startTime = System.currentTimeMillis();
      localEntry.endTime = (localEntry.startTime + localEntry.duration);
      timers.put(localEntry.getKey(), localEntry);
    }
  }

  public final void setTimer(String paramString, long paramLong, byte paramInt)
  {
    if (paramInt == 0) {
      CooldownEntry localEntry = findEntry(paramString);
      if (localEntry != null) {
        localEntry.startTime = paramLong;
        localEntry.endTime = (localEntry.startTime + localEntry.duration);
        timers.put(localEntry.getKey(), localEntry);
      }
    }
    else if (paramInt == 1)
      timers.remove(paramString);
  }

  public final long[] getTimerBounds(String paramString)
  {
    CooldownEntry localEntry = (CooldownEntry)timers.get(paramString);
    if (localEntry != null) {
      long l = System.currentTimeMillis();
      if ((localEntry.endTime > l) && (l >= localEntry.startTime)) {
        long[] arrayOfLong = new long[2];
        arrayOfLong[0] = localEntry.startTime;
        arrayOfLong[1] = localEntry.endTime;
        return arrayOfLong;
      }
    }
    return null;
  }

  public final boolean isTimerActive(String paramString)
  {
    CooldownEntry localEntry = (CooldownEntry)timers.get(paramString);
    if (localEntry != null) {
      long l = System.currentTimeMillis();
      if ((localEntry.endTime > l) && (l >= localEntry.startTime)) {
        return true;
      }
    }
    return false;
  }

  public final void setEntries(CooldownEntry[] paramArrayOfEntry)
  {
    entries = paramArrayOfEntry;
  }

  public final String checkPurchase(Player paramPlayer, Gated paramGated)
  {
    String str = null;
    int i = paramPlayer.getLevel();
    if (i < paramGated.getRequiredLevel()) {
      str = "Неподходит Вашему уровню !";
    }
    else if (isTimerActive(paramGated.getKey())) {
      str = "Пункт охлаждения Ненаполнен !";
    }
    else if (App.getInstance().getPlayer().getInventory().count(paramGated.getGoodsId()) == 0) {
      str = "Товар израсходован!";
    }
    else if ((ShopSession.getInstance().busy) || (paramPlayer.status.isLocked())) {
      str = "Поднятая вещь неподходит!";
    }
    else {
      CooldownEntry localEntry = findEntry(paramGated.getKey());
      if ((localEntry != null) && (localEntry.getCostCount() > 0) && (localEntry.getCostAmount() > 0L)) {
        ShopSession.getInstance().requestPurchase(paramPlayer, paramGated, 0, (short) localEntry.cost, localEntry.costType);
      } else {
        startTimer(paramGated);
      }
    }
    return str;
  }

  public final void clearTimers()
  {
    timers.clear();
  }

  /** The paid use of the cooldown group, or null: such a use checkPurchase has sent through ShopSession. */
  public final Cooldown getCooldown(int group)
  {
    for (int i = 0; i < entries.length; i++) {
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
