package com.tormelin.bookshelfdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.Logger;

/**
 * The accounts that signed in on this device (table userSessionInfo), which UserSessionDao reads
 * and writes with its own SQL. Columns 0 to 22 are in the order that UserSessionDao reads them.
 */
public class UserCacheDb {
	private static final String DB_NAME = "UserCacheDB";

	private SQLiteDatabase db;

	/** The open database, opened again after getChapterCacheDb closed it. */
	public synchronized SQLiteDatabase getReadRecordDb() {
		if (db == null || !db.isOpen()) {
			try {
				db = ApplicationInit.appContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
				db.execSQL("CREATE TABLE IF NOT EXISTS userSessionInfo (userId VARCHAR PRIMARY KEY, password VARCHAR,"
						+ " autoLogin INTEGER, remember INTEGER, login INTEGER, flag INTEGER, lastLoginTime DATETIME,"
						+ " nickName VARCHAR, sex INTEGER, money INTEGER, giftMoney INTEGER, payUrl VARCHAR,"
						+ " userHeadImg VARCHAR, uid INTEGER, viplv INTEGER, acc INTEGER, eMail VARCHAR, explv INTEGER,"
						+ " phone VARCHAR, moneyMethod INTEGER, isVip VARCHAR, facebook VARCHAR, introduce VARCHAR);");
			} catch (Exception e) {
				Logger.e(e);
				db = null;
			}
		}
		return db;
	}

	/** Closes the database once a session is written; the next getReadRecordDb opens it again. */
	public synchronized void getChapterCacheDb() {
		closeDatabase();
	}

	public synchronized void closeDatabase() {
		if (db != null && db.isOpen()) {
			try {
				db.close();
			} catch (Exception e) {
				Logger.e(e);
			}
		}
		db = null;
	}
}
