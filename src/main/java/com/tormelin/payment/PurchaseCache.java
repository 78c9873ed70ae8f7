/*
 * Per-user cache in memory that maps book ids to sets of bought chapter ids, so PaymentUtils can
 * skip the network. Each method first compares the remembered user with UserSession's current user
 * and clears the whole map when they differ. The one exception is putCachedIds with keepOnNewUser
 * true, which does not clear in that check's first case.
 */
package com.tormelin.payment;

import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class PurchaseCache
{
  /**
   * Compared by reference, so a new session object for the same account also counts as a user
   * change and empties the map.
   */
  private static UserSessionInfo currentUser = UserSession.getCurrentUser();
  private static HashMap<String, CacheEntry> cache = new HashMap<>(0);

  public static Set<String> getCachedIds(String bookId)
  {
    // drop all entries once the logged-in user has changed
    if (currentUser == null && UserSession.getCurrentUser() != null
            || currentUser != null && currentUser != UserSession.getCurrentUser())
    {
      cache.clear();
      currentUser = UserSession.getCurrentUser();
    }
    CacheEntry entry = cache.get(bookId);
    // Entries older than four hours stay in the map but are reported as null.
    if ((entry != null) && (entry.isFresh()))
      return entry.itemIds;
    return null;
  }

  /**
   * For an unknown book this also inserts an empty fresh entry. The first call returns false, but
   * a second call within four hours returns true, and getCachedIds then gives an empty set until
   * real ids are stored.
   */
  public static boolean isCached(String bookId)
  {
    if (currentUser == null && UserSession.getCurrentUser() != null
            || currentUser != null && currentUser != UserSession.getCurrentUser())
    {
      cache.clear();
      currentUser = UserSession.getCurrentUser();
    }
    CacheEntry entry = cache.get(bookId);
    boolean cached = false;
    if (entry != null)
    {
      if (entry.isFresh())
        cached = true;
    }
    else
    {
      CacheEntry emptyEntry = new CacheEntry(new HashSet<>());
      cache.put(bookId, emptyEntry);
    }
    return cached;
  }

  public static void putCachedIds(String bookId, Set<String> ids, boolean keepOnNewUser)
  {
    // && binds tighter than ||, so keepOnNewUser suppresses the clear only when no user was
    // remembered and one is now logged in. A switch from one user to another still clears.
    if (!keepOnNewUser && currentUser == null && UserSession.getCurrentUser() != null
            || currentUser != null && currentUser != UserSession.getCurrentUser())
    {
      cache.clear();
      currentUser = UserSession.getCurrentUser();
    }
    CacheEntry entry = new CacheEntry(ids);
    cache.put(bookId, entry);
  }

  public static void removeCached(String bookId)
  {
    if (currentUser == null && UserSession.getCurrentUser() != null
            || currentUser != null && currentUser != UserSession.getCurrentUser())
    {
      cache.clear();
      currentUser = UserSession.getCurrentUser();
    }
    if (cache.containsKey(bookId))
      cache.remove(bookId);
  }

  public static class CacheEntry
  {
    /**
     * Stamped at construction, so putCachedIds restarts an entry's age, while changing itemIds in
     * place does not; with <=, an entry exactly 14400000 ms old is still fresh.
     */
    public long createdAt = System.currentTimeMillis();
    public Set<String> itemIds;

    public CacheEntry(Set<String> itemIds)
    {
      this.itemIds = itemIds;
    }

    public Set<String> getItemIds()
    {
      return this.itemIds;
    }

    // entries stay valid for four hours
    public boolean isFresh()
    {
      return System.currentTimeMillis() - this.createdAt <= 14400000L;
    }
  }
}
