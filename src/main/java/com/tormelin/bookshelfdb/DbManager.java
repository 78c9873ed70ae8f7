/*
 * Provides lazily created, process-wide instances of each local database helper, plus a per-user
 * message database keyed by the current session's uid. Each getter uses double-checked locking on
 * the helper's own class object, so each helper has its own lock and is built at most once while
 * its field stays set. releaseAll closes every open helper and clears its field, so the next
 * getter call builds a fresh instance. resetMessageDb and getMessageDb share the
 * MessageMetaDBHelper class lock when replacing or creating the message database.
 */
package com.tormelin.bookshelfdb;

import com.tormelin.zone.personal.MessageMetaDBHelper;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionDao;
import com.tormelin.zone.sessionmanage.UserSessionInfo;

public class DbManager {

	/**
	 * Each static field holds the single cached helper of its type; it is null until its getter
	 * first runs and again after releaseAll.
	 */
	private static HistoryDb historyDb;
	private static BookShelfDbHelper bookShelfDb;
	private static CoverDatabase coverDb;
	private static BookmarkDb bookmarkDb;
	private static DownloadTaskDb downloadTaskDb;
	private static BookmarkDao bookmarkDao;
	private static ReadSettingsDb readSettingsDb;
	private static UserCacheDb userCacheDb;
	private static ImageCacheDb imageCacheDb;
	private static DownloadGiftDb downloadGiftDb;
	private static SearchHistoryDb searchHistoryDb;
    private static SearchLocalDb searchLocalDb;

    /**
     * Unlike the other helpers, this one is bound to a user: it is built from the current
     * session's uid, so it must be rebuilt through resetMessageDb when the user changes.
     */
    private static MessageMetaDBHelper messageDb;
	
	/**
	 * The unlocked null check skips locking once the helper exists; the second check inside the
	 * lock stops two threads that both saw null from each constructing one.
	 */
	public static HistoryDb getReadRecordDb() {
		if (historyDb == null) {
			synchronized (HistoryDb.class) {
				if (historyDb == null) {
					historyDb = new HistoryDb();
				}
			}
		}
		return historyDb;
	}
	
	public static BookShelfDbHelper getBookCacheDb() {
		if (bookShelfDb == null) {
			synchronized (BookShelfDbHelper.class) {
				if (bookShelfDb == null) {
					bookShelfDb = new BookShelfDbHelper();
				}
			}
		}
		return bookShelfDb;
	}
	public static CoverDatabase getChapterCacheDb() {
        if (coverDb == null) {
            synchronized (CoverDatabase.class) {
                if (coverDb == null) {
                    coverDb = new CoverDatabase();
                }
            }
        }
        return coverDb;
    }

	public static BookmarkDb getBookmarkDb() {
		if (bookmarkDb == null) {
			synchronized (BookmarkDb.class) {
				if (bookmarkDb == null) {
					bookmarkDb = new BookmarkDb();
				}
			}
		}
		return bookmarkDb;
	}

	public static DownloadTaskDb getDownloadTaskDb() {
		if (downloadTaskDb == null) {
			synchronized (DownloadTaskDb.class) {
				if (downloadTaskDb == null) {
					downloadTaskDb = new DownloadTaskDb();
				}
			}
		}
		return downloadTaskDb;
	}

	public static BookmarkDao getOfflineDb() {
		if (bookmarkDao == null) {
			synchronized (BookmarkDao.class) {
				if (bookmarkDao == null) {
					bookmarkDao = new BookmarkDao();
				}
			}
		}
		return bookmarkDao;
	}

	public static ReadSettingsDb getReadSettingsDb() {
		if (readSettingsDb == null) {
			synchronized (ReadSettingsDb.class) {
				if (readSettingsDb == null) {
					readSettingsDb = new ReadSettingsDb();
				}
			}
		}
		return readSettingsDb;
	}
	
	public static UserCacheDb getUserCacheDb() {
		if (userCacheDb == null) {
			synchronized (UserCacheDb.class) {
				if (userCacheDb == null) {
					userCacheDb = new UserCacheDb();
				}
			}
		}
		return userCacheDb;
	}
	
	public static ImageCacheDb getImageCacheDb() {
		if (imageCacheDb == null) {
			synchronized (ImageCacheDb.class) {
				if (imageCacheDb == null) {
					imageCacheDb = new ImageCacheDb();
				}
			}
		}
		return imageCacheDb;
	}
	
	public static DownloadGiftDb getDownloadGiftDb() {
		if (downloadGiftDb == null) {
			synchronized (DownloadGiftDb.class) {
				if (downloadGiftDb == null) {
					downloadGiftDb = new DownloadGiftDb();
				}
			}
		}
		return downloadGiftDb;
	}

	public static SearchHistoryDb getSearchHistoryDb() {
		if (searchHistoryDb == null) {
			synchronized (SearchHistoryDb.class) {
				if (searchHistoryDb == null) {
					searchHistoryDb = new SearchHistoryDb();
				}
			}
		}
		return searchHistoryDb;
	}

    public static SearchLocalDb getSearchLocalDb() {
        if (searchLocalDb == null) {
            synchronized (SearchLocalDb.class) {
                if (searchLocalDb == null) {
                    searchLocalDb = new SearchLocalDb();
                }
            }
        }
        return searchLocalDb;
    }

    /**
     * Returns null when no user session exists, even after trying to restore one, so callers must
     * handle a null result.
     */
    public static MessageMetaDBHelper getMessageDb(){
        if (messageDb == null) {
            synchronized (MessageMetaDBHelper.class) {
                // Another thread may have built the helper while this one waited for the lock, so
                // the existing instance is returned instead of opening a second one.
                if (messageDb != null) {
                    return messageDb;
                }
                // With no user in memory, the persisted logged-in session is loaded and installed
                // as the current user before the uid is read.
                if(UserSession.getCurrentUser() == null){
                    UserSessionDao dao = new UserSessionDao();
                    UserSession.setCurrentUser(dao.loadLoggedInSession());
                }
                UserSessionInfo info = UserSession.getCurrentUser();
                // If still no user, messageDb stays null, and the next call repeats the whole
                // restore attempt.
                if (info != null) {
                    long uid = info.getUid();
                    // The uid is turned into its decimal string to name the helper, e.g. uid 1024
                    // gives "1024".
                    messageDb = new MessageMetaDBHelper("" + uid);
                }
            }
        }
        return messageDb;
    }
    /**
     * Closes any existing message database and opens a new one for the current user's uid, under
     * the same lock getMessageDb uses; a failure while closing is printed and ignored so the new
     * helper is still created.
     */
    public static void resetMessageDb(){
        synchronized (MessageMetaDBHelper.class){
            try{
                if(messageDb != null){
                    messageDb.close();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // This line requires a current user; with none set, the call throws here.
            long uid = UserSession.getCurrentUser().getUid();
            messageDb = new MessageMetaDBHelper("" + uid);
        }
    }

	/**
	 * The helpers expose different close methods, closeDatabase or close, so each is called by its
	 * own name; clearing the field afterwards makes the matching getter construct a new helper on
	 * next use.
	 */
	public static void releaseAll() {
		if (historyDb != null) {
			historyDb.closeDatabase();
			historyDb = null;
		}
		if (bookShelfDb != null) {
			bookShelfDb.close();
			bookShelfDb = null;
		}
        if (coverDb != null) {
            coverDb.close();
            coverDb = null;
        }

		if (bookmarkDb != null) {
			bookmarkDb.closeDatabase();
			bookmarkDb = null;
		}
		
		if (downloadTaskDb != null) {
			downloadTaskDb.closeDatabase();
			downloadTaskDb = null;
		}
		if (bookmarkDao != null) {
			bookmarkDao.closeDatabase();
			bookmarkDao = null;
		}
		if (readSettingsDb != null) {
			readSettingsDb.closeDatabase();
			readSettingsDb = null;
		}
		if (userCacheDb != null) {
			userCacheDb.closeDatabase();
			userCacheDb = null;
		}
		if (imageCacheDb != null) {
			imageCacheDb.closeDatabase();
			imageCacheDb = null;
		}
		if (downloadGiftDb != null) {
			downloadGiftDb.close();
			downloadGiftDb = null;
		}
		if (searchHistoryDb != null) {
			searchHistoryDb.close();
			searchHistoryDb = null;
		}
        if (searchLocalDb != null) {
            searchLocalDb.close();
            searchLocalDb = null;
        }
        if(messageDb != null){
            messageDb.close();
            messageDb = null;
        }
	}
}
