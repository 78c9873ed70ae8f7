/*
 * Keeps reading history, bookmarks, per-chapter records, book notes, web-book chapter lists,
 * recent smileys and audio/video progress in one SQLite database. The package-private constructor
 * opens that database into a static field shared by every instance. In one transaction it creates
 * the tables and then raises the schema version step by step to 14. Writers usually delete the
 * matching row before inserting, so a book keeps a single history row. Removal is mostly a soft
 * flag (deleteFlag = 1 plus a refreshed LastReadTime) that the read queries filter out. Local
 * paths are normalized with StoragePaths.toStoragePath unless NdbFileInfo recognizes them, and
 * many history writes end by calling Utils.setFlag(true, ...).
 */
package com.tormelin.bookshelfdb;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.chat.smiley.SmileyRecord;
import com.tormelin.changdulib.parser.ndb.NdbFileInfo;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.favorite.FavoriteRecord;
import com.tormelin.favorite.model.FavoriteBookItem;
import com.tormelin.favorite.model.FavoriteNote;
import com.tormelin.favorite.model.HistoryItem;
import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.realvoice.service.VoiceManagerService;
import com.tormelin.util.Utils;
import com.tormelin.webbook.pojo.DbWebChapter;
import com.tormelin.webbook.pojo.WebChapter;
import com.tormelin.zone.ResourceTypeParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static com.tormelin.common.text.TextFormatter.escapeSql;

public class HistoryDb {
	/**
	 * Static, so one connection serves all instances; each constructor call reopens it and
	 * replaces it. Methods that check it for null return false, null, 0 or an empty value before
	 * the first construction. Methods that skip the check throw NullPointerException, which their
	 * catch blocks usually turn into a null or false result.
	 */
	private static SQLiteDatabase database;

	/**
	 * Used verbatim as the on-disk database name, so changing it would open a different file.
	 */
	private static final String HISTORY_DB_NAME = "myHistroyDB";
	/**
	 * The migration statements in the constructor spell this table name out literally, so they
	 * must change together with this constant.
	 */
	private static final String HISTORY_TABLE = "histroy";
	private static final String EMPTY_1 = "";
	private static final String EMPTY_2 = "";
	private static final String EMPTY_3 = "";

	private static final String SMILEY_HISTORY_TABLE = "smiley_history";

	/**
	 * tip is the primary key, so a second insert with the same tip fails; saveSmiley therefore
	 * deletes any matching tip first.
	 */
	private static final String CREATE_SMILEY_HISTORY_SQL = " create table if not exists " + SMILEY_HISTORY_TABLE + "(tip TEXT primary key, name TEXT, path TEXT, time LONG)";

	/**
	 * queryWebNotes matches notes whose url starts with this same text, written there as a literal
	 * rather than through this constant.
	 */
	public final static String WEB_BOOK_URL_PREFIX = "db_web_book_";

	/**
	 * Runs the schema setup on every construction; it is idempotent because the tables use IF NOT
	 * EXISTS and each version step runs only when the stored version equals its number.
	 */
	HistoryDb() {
		Cursor cursor = null;
		// Creates the database file when it is missing, and the returned handle replaces any
		// earlier one held by the static field.
		database = ApplicationInit.appContext.openOrCreateDatabase(
				HISTORY_DB_NAME, SQLiteDatabase.OPEN_READWRITE, null);
		// The creates, the ALTERs and every setVersion share this transaction, so a failure in the
		// try block rolls the schema and version back together and the next construction retries
		// from the old version.
		database.beginTransaction();
		// The history table is created with the columns present at version 5; later columns
		// (screen_shot_path, real_voice_play_time, extra_flag, coverUrl, chapterId, bookName,
		// videoPosition, videoTotal) are added only by the version chain below.
		database.execSQL("CREATE TABLE IF NOT EXISTS " + HISTORY_TABLE
				+ " (AbsoluteFileName VARCHAR, MarkPlace VARCHAR,"
				+ "MarkExcursion long,SectOffset int, NewUpDate int,"
				+ " ReadTime long, ReadNum int, Percentum int, ChapterName VARCHAR, "
				+ "ChapterIndex int, SiteID VARCHAR, BookID VARCHAR, SiteFlag int, LastReadTime DateTime, url VARCHAR, offset int, type int, deleteFlag int DEFAULT 0);");
		// Unlike the history and note tables, chapterRecord has no deleteFlag, so its rows are
		// removed only by a hard delete.
		database.execSQL("CREATE TABLE IF NOT EXISTS " + getChapterRecordTableName() + " "
				+ "(AbsoluteFileName VARCHAR, MarkPlace VARCHAR,"
				+ "MarkExcursion long,SectOffset int,  NewUpDate int,"
				+ " ReadTime long, ReadNum int, Percentum int, ChapterName VARCHAR,  "
				+ "ChapterIndex int, SiteID VARCHAR, BookID VARCHAR, SiteFlag int, LastReadTime DateTime, url VARCHAR, offset int, type int);");

		// The autoincrement id comes first, so every BookNote column sits one position later than
		// in the history table: AbsoluteFileName is 1, ChapterIndex 10, BookID 12, url 15,
		// noteBeginLocation 17 and deleteFlag 22. moveHistoryToNotes reads by these positions.
		database.execSQL("CREATE TABLE IF NOT EXISTS " + getBookNoteTableName() + " "
				+ "(id\tinteger primary key autoincrement, AbsoluteFileName VARCHAR, MarkPlace VARCHAR,"
				+ "MarkExcursion long,SectOffset int,  NewUpDate int,"
				+ " ReadTime long, ReadNum int, Percentum int, ChapterName VARCHAR,  "
				+ "ChapterIndex int, SiteID VARCHAR, BookID VARCHAR, SiteFlag int, LastReadTime DateTime,  url VARCHAR, offset int, noteBeginLocation long, noteEndLocation long, color int,  noteContent VARCHAR, type int, deleteFlag int DEFAULT 0);");

		try {
			// Version 0 means the file was just created, and the statements above already gave it
			// the version-5 columns, so it jumps straight to 5 and the steps below add the rest.
			if (database.getVersion() == 0) {
				database.setVersion(5);
			} else if (database.getVersion() == 1) {
				database.execSQL("alter table histroy add ReadTime long");
				database.execSQL("alter table histroy add ReadNum int");
				database.execSQL("alter table histroy add Percentum int");
				database.execSQL("alter table histroy add ChapterName VARCHAR");
				database.execSQL("alter table histroy add ChapterIndex int");
				database.execSQL("alter table histroy add SiteID VARCHAR");
				database.execSQL("alter table histroy add BookID VARCHAR");
				database.execSQL("alter table histroy add SiteFlag int");
				database.execSQL("alter table histroy add LastReadTime DateTime");
				database.execSQL("alter table histroy add url VARCHAR");
				database.execSQL("alter table histroy add offset int");
				database.execSQL("alter table histroy add type int");

				database.execSQL("alter table chapterRecord add LastReadTime DateTime");
				database.execSQL("alter table chapterRecord add url VARCHAR");
				database.execSQL("alter table chapterRecord add offset int");
				database.execSQL("alter table chapterRecord add type int");

				database.execSQL("alter table histroy add deleteFlag int DEFAULT 0");
				database.execSQL("alter table BookNote add deleteFlag int DEFAULT 0");

				database.setVersion(5);
			} else if (database.getVersion() == 2) {
				// Version 2 tables come in two shapes, and the number of columns in one sampled
				// row tells them apart.
				int colCount = -1;
				cursor = database.rawQuery("SELECT * From histroy Limit 1 ",
						null);
				if (cursor != null) {
					colCount = cursor.getColumnCount();
				}
				// A table with 10 or more columns, or a failed probe (-1), already has
				// ChapterIndex through SiteFlag and needs only the four newest columns; a narrower
				// table gets all eight.
				if (colCount == -1 || colCount >= 10) {
					database.execSQL("alter table histroy add LastReadTime DateTime");
					database.execSQL("alter table histroy add url VARCHAR");
					database.execSQL("alter table histroy add offset int");
					database.execSQL("alter table histroy add type int");
				} else {
					database.execSQL("alter table histroy add ChapterIndex int");
					database.execSQL("alter table histroy add SiteID VARCHAR");
					database.execSQL("alter table histroy add BookID VARCHAR");
					database.execSQL("alter table histroy add SiteFlag int");
					database.execSQL("alter table histroy add LastReadTime DateTime");
					database.execSQL("alter table histroy add url VARCHAR");
					database.execSQL("alter table histroy add offset int");
					database.execSQL("alter table histroy add type int");
				}

				database.execSQL("alter table chapterRecord add LastReadTime DateTime");
				database.execSQL("alter table chapterRecord add url VARCHAR");
				database.execSQL("alter table chapterRecord add offset int");
				database.execSQL("alter table chapterRecord add type int");

				database.execSQL("alter table histroy add deleteFlag int DEFAULT 0");
				database.execSQL("alter table BookNote add deleteFlag int DEFAULT 0");

				database.setVersion(5);
			} else if (database.getVersion() == 3) {
				database.execSQL("alter table histroy add LastReadTime DateTime");
				database.execSQL("alter table histroy add url VARCHAR");
				database.execSQL("alter table histroy add offset int");
				database.execSQL("alter table histroy add type int");

				database.execSQL("alter table chapterRecord add LastReadTime DateTime");
				database.execSQL("alter table chapterRecord add url VARCHAR");
				database.execSQL("alter table chapterRecord add offset int");
				database.execSQL("alter table chapterRecord add type int");

				database.execSQL("alter table histroy add deleteFlag int DEFAULT 0");
				database.execSQL("alter table BookNote add deleteFlag int DEFAULT 0");

				database.setVersion(5);
			} else if (database.getVersion() == 4) {
				database.execSQL("alter table histroy add deleteFlag int DEFAULT 0");
				database.execSQL("alter table BookNote add deleteFlag int DEFAULT 0");

				database.setVersion(5);
			}

			// From here the checks are separate ifs, not else-ifs, so one pass carries a database
			// through every later step: a version-3 file goes to 5, then 6, 7 and on to 14.
			if (database.getVersion() == 5) {
				database.execSQL("CREATE TABLE IF NOT EXISTS webBookChapter (siteid VARCHAR, bookid VARCHAR, chapterid long, chapternum int, mainchapter VARCHAR, chapterName VARCHAR, textpath VARCHAR, url VARCHAR, source VARCHAR);");

				// The index work has its own try, so an index failure is printed and the version
				// still advances to 6.
				try {
					database.execSQL("DROP INDEX IF EXISTS webBookChapter_INDEX1");
					database.execSQL("CREATE INDEX webBookChapter_INDEX1 ON webBookChapter(siteid, bookid)");
				} catch (Exception e) {
					e.printStackTrace();
				}

				database.setVersion(6);
			}

			if (database.getVersion() == 6) {
				try {
					database.execSQL("DROP INDEX IF EXISTS webBookChapter_INDEX1");
					// The unique index on (siteid, bookid, chapternum) makes a second insert of
					// the same chapter number for a book fail; execSqlBatch skips such failures
					// one statement at a time.
					database.execSQL("CREATE UNIQUE INDEX webBookChapter_INDEX1 ON webBookChapter(siteid, bookid, chapternum)");
				} catch (Exception e) {
					e.printStackTrace();
				}

				database.setVersion(7);
			}
			// Each remaining step adds columns for one feature and bumps the version by one, so a
			// new schema change belongs in a new step of the same shape placed before
			// setTransactionSuccessful.
			if (database.getVersion() == 7) {
				database.execSQL("alter table histroy add screen_shot_path varchar");
				database.setVersion(8);
			}

			if (database.getVersion() == 8) {
				database.execSQL(CREATE_SMILEY_HISTORY_SQL);
				database.setVersion(9);
			}

			if (database.getVersion() == 9) {
				database.execSQL("alter table histroy add real_voice_play_time int");
				database.setVersion(10);
			}
			if (database.getVersion() == 10) {
				database.execSQL("alter table histroy add extra_flag int DEFAULT 0");
				database.setVersion(11);
			}
			if (database.getVersion() == 11) {
				database.execSQL("alter table histroy add coverUrl varchar " );
				database.setVersion(12);
			}
			if (database.getVersion() == 12) {
				database.execSQL("alter table histroy add chapterId varchar " );
				database.execSQL("alter table histroy add bookName varchar " );
				database.setVersion(13);
			}
			if (database.getVersion() == 13) {
				database.execSQL("alter table histroy add videoPosition long " );
				database.execSQL("alter table histroy add videoTotal long " );
				database.setVersion(14);
			}

			// Reached only when every step succeeded; after an exception the catch logs it and
			// endTransaction rolls everything back.
			database.setTransactionSuccessful();
		} catch (Exception ex) {
			Logger.logError(ex);
		} finally {
			if (database != null)
				database.endTransaction();
			// The cursor opened by the version-2 column probe is closed here, after the
			// transaction ends.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	public static String getDbName() {
		return HISTORY_DB_NAME;
	}

	public static String getHistoryTableName() {
		return HISTORY_TABLE;
	}

	public static String getChapterRecordTableName() {
		return "chapterRecord";
	}

	public static String getBookNoteTableName() {
		return "BookNote";
	}

	/**
	 * Doubles each single quote so the value can sit inside '...' in SQL text, for example O'Neil
	 * becomes O''Neil; String.valueOf turns a null into the text "null".
	 */
	private static String sqlLiteral(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	// 添加一条历史记录
	public boolean addHistory(String strAbsoluteFileName, String strMarkPlace,
			long lMarkExcursion, int nSectOffset, long nReadTime, int nReadNum,
			int nPercentum, String strChapterName) {
		// Returns false when the database is not open, without touching anything; on success it
		// also sets the flag through Utils.setFlag.
		if (database == null)
			return false;
		try {
			String fileName = strAbsoluteFileName;
			// NDB paths are stored as given, and every other path is first converted by
			// StoragePaths.toStoragePath, so lookups must apply the same conversion to match.
			NdbFileInfo info = new NdbFileInfo(strAbsoluteFileName);
			if (!info.isNdbFile()) {
				fileName = StoragePaths.toStoragePath(strAbsoluteFileName);
			}

			// 添加进历史记录数据库
			database.execSQL("Delete From " + getHistoryTableName()
					+ " Where AbsoluteFileName = '" + escapeSql(fileName).trim()
					+ "';");
			// NewUpDate is written as 1 and LastReadTime as SQLite's local 'YYYY-MM-DD HH:MM:SS'
			// text, which sorts correctly as a string in the queries ordered by LastReadTime.
			database.execSQL("insert into " + getHistoryTableName()
					+ "(AbsoluteFileName, MarkPlace,MarkExcursion,SectOffset,"
					+ "ReadTime,ReadNum,"
					+ "Percentum,ChapterName,NewUpDate,"
					+ "LastReadTime)" +
					"values('" 
					+ escapeSql(fileName).trim() 	// AbsoluteFileName
					+ "','"	+ escapeSql(strMarkPlace).trim() //MarkPlace
					+ "'," 	+ lMarkExcursion 		// MarkExcursion
					+ "," 	+ nSectOffset  			//SectOffset
					+ "," 	+ nReadTime
					+ "," 	+ nReadNum
					+ ","	+ nPercentum
					+ ",'" 	+ escapeSql(strChapterName) //ChapterName
					+ "',1" 					//NewUpDate
					+ ", datetime('now', 'localtime') " + ");");
		} catch (Exception e) {
			// Any exception from path parsing or SQL makes the method return false, and the flag
			// is then not set.
			return false;
		}
		Utils.setFlag(true, ApplicationInit.appContext);
		return true;
	}

	/**
	 * Same delete-then-insert as addHistory, plus ChapterIndex; NewUpDate is not in the column
	 * list, so the new row gets NULL there because the column has no default.
	 */
	public boolean addHistoryWithChapterIndex(String strAbsoluteFileName,
			String strMarkPlace, long lMarkExcursion, int nSectOffset,
			long nReadTime, int nReadNum, int nPercentum, int nChapterIndex,
			String chapterName) {
		if (database == null)
			return false;
		try {
			String fileName = strAbsoluteFileName;
			NdbFileInfo info = new NdbFileInfo(strAbsoluteFileName);
			if (!info.isNdbFile()) {
				fileName = StoragePaths.toStoragePath(strAbsoluteFileName);
			}

			// 添加进历史记录数据库
			database.execSQL("Delete From " + getHistoryTableName()
					+ " Where AbsoluteFileName = '" + escapeSql(fileName).trim()
					+ "';");
			database.execSQL("insert into " + getHistoryTableName()
					+ "(AbsoluteFileName, MarkPlace,MarkExcursion,SectOffset,"
					+ "ReadTime,ReadNum,"
					+ "Percentum,ChapterIndex,ChapterName,"
					+ "LastReadTime)" +
					"values('"
					+ escapeSql(fileName).trim() 			// AbsoluteFileName
					+ "','"	+ escapeSql(strMarkPlace).trim()//MarkPlace
					+ "'," 	+ lMarkExcursion 				// MarkExcursion
					+ "," 	+ nSectOffset
					+ "," 	+ nReadTime
					+ "," 	+ nReadNum
					+ "," 	+ nPercentum
					+ "," 	+ nChapterIndex
					+ ",'" 	+ escapeSql(chapterName)  		//ChapterName
					+ "', datetime('now', 'localtime') "+ ");");
		} catch (Exception e) {
			return false;
		}
		Utils.setFlag(true, ApplicationInit.appContext);
		return true;
	}

	/**
	 * 保存一条阅读日志记录（自动替换上次阅读同一本书的记录）
	 */
	public boolean saveHistoryRecord(HistoryItem item) {
		if (database == null)
			return false;
		try {
			// 如果AbsoluteFilePath为文件路径，则需要转换一下
			String fileName = item.getAbsolutePath();
			NdbFileInfo info = new NdbFileInfo(item.getAbsolutePath());
			if (!info.isNdbFile()) {
				fileName = StoragePaths.toStoragePath(item.getAbsolutePath());
				if (item.getBookId() == null || item.getBookId().equals("")) {
					item.setBookId(String.valueOf(info.getBookId()));
				}
			}

			// 添加进历史记录数据库
			if (TextUtils.isEmpty(item.getUrl())) {//本地
				database.execSQL("Delete From " + getHistoryTableName() + " Where AbsoluteFileName = '"
						+ escapeSql(fileName).trim() + "';");
			} else {//网络
				database.execSQL("Delete From " + getHistoryTableName() + " Where type = "
						+ item.getType() + " And BookID = '" + escapeSql(item.getBookId())
						.trim() + "';");
			}

			// An empty LastReadTime becomes the SQL expression for the current local time; any
			// other value is quoted as a literal, so callers can keep an earlier timestamp when
			// copying a record.
			String lastReadTime = item.getLastReadTime();
			boolean b = StringUtil.isEmpty(lastReadTime);
			if (b) {
				lastReadTime = "datetime('now', 'localtime')";
			} else {
				lastReadTime = "'" + sqlLiteral(lastReadTime) + "'";
			}

			// Unlike addHistory, the NewUpDate value here comes from the item rather than a fixed
			// 1.
			database.execSQL("insert into " + getHistoryTableName() + "(AbsoluteFileName, MarkPlace,MarkExcursion,SectOffset,"
					+ "ReadTime,Percentum,ChapterName,"
					+ "ChapterIndex,SiteID,BookID,SiteFlag,LastReadTime,url,offset,type,NewUpDate)" + 
					"values('"
					+ escapeSql(fileName).trim() 								// AbsoluteFileName
					+ "','"	+ escapeSql(item.getMarkPlace()).trim() 			//MarkPlace
					+ "'," 	+ item.getMarkExcursion() 							// MarkExcursion
					+ "," 	+ item.getSectOffset() 							  	//SectOffset
					+ "," 	+ item.getReadTime()								//ReadTime
					+ "," 	+ item.getPercentum()								//Percentum
					+ ",'" 	+ escapeSql(item.getChapterName())					//ChapterName
					+ "'," 	+ item.getChapterIndex()							//ChapterIndex
					+ ",'" 	+ escapeSql(item.getSiteId()).trim() 				//SiteID
					+ "','" + escapeSql(item.getBookId()).trim() 				//BookID
					+ "'," 	+ item.getSiteFlag() 								//SiteFlag
					+ "," 	+ lastReadTime  									//LastReadTime
					+ ",'" 	+ escapeSql(item.getUrl()).trim() 					//url
					+ "',"	+ item.getOffset() 									//offset
					+ ", " 	+ item.getType()									//type
					+ "," 	+ item.getNewUpDate()									//NewUpDate
					+ ");");

			String url = item.getUrl();
			boolean isOnline = TextUtils.isEmpty(url)
					|| !(url.contains("ndaction:readonline") || url.contains("ndaction:listenonline"))
					|| item.getAbsolutePath().endsWith("");

			// The book cache receives the escaped, trimmed original path rather than the
			// normalized fileName used in the history table.
			DbManager.getBookCacheDb().updateReadTimeOrInsert(escapeSql(item.getAbsolutePath()).trim(),
					item.getBookId(), isOnline);
		} catch (Exception e) {
			// Failures are logged and return false; the book cache is then not updated and the
			// flag is not set.
			Logger.logError(e);
			return false;
		}
		Utils.setFlag(true, ApplicationInit.appContext);
		return true;
	}
	
	/**
	 * Stores the path exactly as given, with no NDB check or normalization, and replaces any row
	 * having the same SiteID and BookID.
	 */
	public boolean addBookmark(HistoryItem item) {
		if (database == null)
			return false;
		try {
			String fileName = item.getAbsolutePath();
			
			// 添加进历史记录数据库
			database.execSQL("Delete From " + getHistoryTableName() + " Where SiteID = '"
					+ sqlLiteral(item.getSiteId()) + "' And BookID = '" + escapeSql(item.getBookId())
					.trim() + "';");

			String lastReadTime = item.getLastReadTime();
			boolean b = StringUtil.isEmpty(lastReadTime);
			if (b) {
				lastReadTime = "datetime('now', 'localtime')";
			} else {
				lastReadTime = "'" + sqlLiteral(lastReadTime) + "'";
			}

			database.execSQL("insert into " + getHistoryTableName() + "(AbsoluteFileName, MarkPlace,MarkExcursion,SectOffset,"
					+ "ReadTime,Percentum,ChapterName,"
					+ "ChapterIndex,SiteID,BookID,SiteFlag,LastReadTime,url,offset,type,NewUpDate)" + 
					"values('"
					+ escapeSql(fileName).trim() 								// AbsoluteFileName
					+ "','"	+ escapeSql(item.getMarkPlace()).trim() 			//MarkPlace
					+ "'," 	+ item.getMarkExcursion() 							// MarkExcursion
					+ "," 	+ item.getSectOffset() 							  	//SectOffset
					+ "," 	+ item.getReadTime()								//ReadTime
					+ "," 	+ item.getPercentum()								//Percentum
					+ ",'" 	+ escapeSql(item.getChapterName())					//ChapterName
					+ "'," 	+ item.getChapterIndex()							//ChapterIndex
					+ ",'" 	+ escapeSql(item.getSiteId()).trim() 				//SiteID
					+ "','" + escapeSql(item.getBookId()).trim() 				//BookID
					+ "'," 	+ item.getSiteFlag() 								//SiteFlag
					+ "," 	+ lastReadTime  									//LastReadTime
					+ ",'" 	+ escapeSql(item.getUrl()).trim() 					//url
					+ "',"	+ item.getOffset() 									//offset
					+ ", " 	+ item.getType()									//type
					+ "," 	+ item.getNewUpDate()									//NewUpDate
					+ ");");
			
			// The log line includes SectOffset, which helps trace where the bookmark was placed.
			Logger.logInfo("add Bookmark success ............................."+item.getSectOffset()+"..........");
		} catch (Exception e) {
			Logger.logError(e);
			return false;
		}
		Utils.setFlag(true, ApplicationInit.appContext);
		return true;
	}

	/**
	 * Like saveHistoryRecord, this fills an empty BookID on the caller's item from the parsed path
	 * when the file is not NDB.
	 */
	public boolean addBookNote(FavoriteBookItem item) {
		if (database == null)
			return false;
		try {
			// 如果AbsoluteFilePath为文件路径，则需要转换一下
			String fileName = item.getAbsolutePath();
			NdbFileInfo info = new NdbFileInfo(item.getAbsolutePath());
			if (!info.isNdbFile()) {
				fileName = StoragePaths.toStoragePath(item.getAbsolutePath());
				if (item.getBookId() == null || item.getBookId().equals("")) {
					item.setBookId(String.valueOf(info.getBookId()));
				}
			}

			// 添加进历史记录数据库
			if (TextUtils.isEmpty(item.getUrl())) {
				
				if (fileName.toLowerCase().endsWith("")){
					database.execSQL("Delete from " + getBookNoteTableName() + " where (url isNull OR url = '') And AbsoluteFileName='"
							+ escapeSql(fileName).trim() + "' And ChapterName = '" + escapeSql(item.getChapterName()) 
							+ "' And noteBeginLocation = " + item.getNoteBeginLocation() + ";");
				}
				else if (fileName.toLowerCase().endsWith("")
						|| fileName.toLowerCase().endsWith(".epub")
						|| fileName.toLowerCase().endsWith(".zip")){
					database.execSQL("Delete from " + getBookNoteTableName() + " where (url isNull OR url = '') And AbsoluteFileName='"
							+ escapeSql(fileName).trim() + "' And ChapterIndex = " + item.getChapterIndex()
							+ " And noteBeginLocation =" + item.getNoteBeginLocation() + ";");
				}
				else{
					database.execSQL("Delete from " + getBookNoteTableName() + " where (url isNull OR url = '') And AbsoluteFileName='"
							+ escapeSql(fileName).trim() + "'  and noteBeginLocation = " + item.getNoteBeginLocation() + ";");
				}

			} else {
				database.execSQL("Delete From " + getBookNoteTableName() + " Where BookID = '"
						+ escapeSql(item.getBookId()).trim() + "' AND ChapterIndex ="
						+ item.getChapterIndex() + " AND noteBeginLocation =" + item.getNoteBeginLocation() + ";");
			}

			// The same LastReadTime rule as saveHistoryRecord applies: empty means the current
			// local time, otherwise the quoted value.
			String lastReadTime = item.getLastReadTime();
			boolean b = StringUtil.isEmpty(lastReadTime);
			if (b) {
				lastReadTime = "datetime('now', 'localtime')";
			} else {
				lastReadTime = "'" + sqlLiteral(lastReadTime) + "'";
			}

			// id is left out, so every saved note gets a new autoincrement id even when it
			// replaces an older one; deleteFlag takes its default 0.
			database.execSQL("insert into " + getBookNoteTableName() + "(AbsoluteFileName, MarkPlace,MarkExcursion,SectOffset,"
					+ "ReadTime,Percentum,ChapterName,"
					+ "ChapterIndex,SiteID,BookID,SiteFlag,LastReadTime,url,offset,noteBeginLocation,noteEndLocation,color,"
					+ "noteContent,type)"
					+ "values('" + escapeSql(fileName).trim() 					// AbsoluteFileName
					+ "','" + escapeSql(item.getMarkPlace()).trim() 			// MarkPlace
					+ "'," + item.getMarkExcursion() 							// MarkExcursion
					+ "," + item.getSectOffset()								// SectOffset
					+ "," + item.getReadTime() 									// ReadTime
					+ "," + item.getPercentum() 								// Percentum
					+ ",'" + escapeSql(item.getChapterName())					// ChapterName
					+ "'," + item.getChapterIndex()								// ChapterIndex
					+ ",'" + escapeSql(item.getSiteId()).trim() 				// SiteID
					+ "','" + escapeSql(item.getBookId()).trim() 				// BookID
					+ "'," + item.getSiteFlag() 								// SiteFlag
					+ ","  + lastReadTime 										// LastReadTime
					+ ",'" + escapeSql(item.getUrl()).trim() 					// url
					+ "'," + item.getOffset() 									// offset
					+ "," + item.getNoteBeginLocation() 						// noteBeginLocation
					+ "," + item.getNoteEndLocation() 							// noteEndLocation
					+ "," + item.getColor() 									// color
					+ ",'" + escapeSql(item.getNoteContent()).trim() 			// noteContent
					+ "'," + item.getType() 									// type
					+ ");");
		} catch (Exception e) {
			Logger.logWarning(e);
			return false;
		}
		Utils.setFlag(true, ApplicationInit.appContext);
		return true;
	}

	/**
	 * Online rows are replaced by BookID alone, whatever their type, unlike saveHistoryRecord,
	 * which also matches type.
	 */
	public boolean insertBookmark(HistoryItem item) {
		if (database == null)
			return false;
		try {
			// 如果AbsoluteFilePath为文件路径，则需要转换一下
			String fileName = item.getAbsolutePath();
			NdbFileInfo info = new NdbFileInfo(item.getAbsolutePath());
			if (!info.isNdbFile()) {
				fileName = StoragePaths.toStoragePath(item.getAbsolutePath());
				if (item.getBookId() == null
						|| item.getBookId().equals("")) {
					item.setBookId(String.valueOf(info.getBookId()));
				}
			}

			// 添加进历史记录数据库
			if (TextUtils.isEmpty(item.getUrl())) {
				database.execSQL("Delete From " + getHistoryTableName()
						+ " Where AbsoluteFileName = '"
						+ escapeSql(fileName).trim() + "';");
			}else
			{
				database.execSQL("Delete From " + getHistoryTableName()
						+ " Where BookID = '"
						+ escapeSql(item.getBookId()).trim() + "';");
			}
			// LastReadTime is inserted as the item's quoted text with no fallback to the current
			// time.
			database.execSQL("insert into " + getHistoryTableName()
					+ "(AbsoluteFileName, MarkPlace,MarkExcursion,SectOffset,"
					+ "ReadTime,Percentum,ChapterName,"
					+ "ChapterIndex,SiteID,BookID,SiteFlag,LastReadTime,"
					+ "NewUpdate,"
					+ "url,offset,type)"
					+ "values('"
					+ escapeSql(fileName).trim() // AbsoluteFileName
					+ "','"
					+ escapeSql(item.getMarkPlace()).trim() // MarkPlace
					+ "',"
					+ item.getMarkExcursion() 																			// MarkExcursion
					+ ","
					+ item.getSectOffset() 																				// SectOffset
					+ ","
					+ item.getReadTime()																				// ReadTime
					+ ","
					+ item.getPercentum()																				// Percentum
					+ ",'"
					+ escapeSql(item.getChapterName()) 																	// ChapterName
					+ "',"
					+ item.getChapterIndex()																			// ChapterIndex
					+ ",'"
					+ escapeSql(item.getSiteId()).trim() 																// SiteID
					+ "','"
					+ escapeSql(item.getBookId()).trim() 																// BookID
					+ "',"
					+ item.getSiteFlag() 																				// SiteFlag
					+ ",'"
					+ escapeSql(item.getLastReadTime()).trim() 															// LastReadTime
					+ "'," 
					+ item.getNewUpDate()
					+ ",'"
					+ escapeSql(item.getUrl()).trim() 																	// url
					+ "'," + item.getOffset() 																			// offset
					+ "," + item.getType() + ");"); 																	//type
			Logger.logInfo("add Bookmark success");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		Utils.setFlag(true, ApplicationInit.appContext);
		return true;
	}

	/**
	 * Inserts with no prior delete, so repeated calls for the same chapter add more rows; the path
	 * is always normalized, even for NDB files.
	 */
	public boolean addChapterRecord(HistoryItem item) {
		if (database == null)
			return false;
		try {
			// 如果AbsoluteFilePath为文件路径，则需要转换一下
			String fileName = StoragePaths.toStoragePath(item.getAbsolutePath());
			database.execSQL("insert into " + getChapterRecordTableName()
					+ "(AbsoluteFileName, MarkPlace,MarkExcursion,SectOffset,"
					+ "ReadTime,Percentum,ChapterName," + "ChapterIndex,SiteID,BookID,SiteFlag,LastReadTime,url,offset)"
					+ "values('" + escapeSql(fileName).trim() + "','"
					+ escapeSql(item.getMarkPlace()).trim() + "'," + item.getMarkExcursion()
					+ "," + item.getSectOffset() + "," + item.getReadTime() + ","
					+ item.getPercentum() + ",'" + escapeSql(item.getChapterName())
					+ "'," + item.getChapterIndex() + ",'"
					+ escapeSql(item.getSiteId()).trim() + "','"
					+ escapeSql(item.getBookId()).trim() + "'," + item.getSiteFlag()
					+ ", datetime('now', 'localtime') ,'" + escapeSql(item.getUrl()).trim()
					+ "'," + item.getOffset() + ");");
			Logger.logInfo("add ChapterRecord success");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		Utils.setFlag(true, ApplicationInit.appContext);
		return true;
	}

	/**
	 * Matches the path exactly as passed, with no normalization, and only the row whose
	 * MarkExcursion equals the given milliseconds.
	 */
	public boolean flagHistoryDeletedAt(String absolutePath, long timeMilliseconds) {
		if (database == null)
			return false;
		try {
			String sql = "Update " + getHistoryTableName() + " Set deleteFlag = 1" +
					" , LastReadTime = datetime('now', 'localtime')" +
					" where AbsoluteFileName='" + escapeSql(absolutePath)
					+ "' and MarkExcursion=" + timeMilliseconds + ";";
			database.execSQL(sql);
		} catch (Exception e) {
			return false;
		}
		Utils.setFlag(true, ApplicationInit.appContext);
		return true;
	}

	/**
	 * Soft-deletes every history row for the file; query methods that filter on deleteFlag = 0
	 * stop returning it, while the row stays until a hard delete.
	 */
	public boolean flagHistoryDeleted(String absolutePath) {
		if (database == null)
			return false;
		try {
			NdbFileInfo info = new NdbFileInfo(absolutePath);
			if (!info.isNdbFile()) {
				absolutePath = StoragePaths.toStoragePath(absolutePath);
			}

			String sql = "Update " + getHistoryTableName() + " Set deleteFlag = 1" +
					" , LastReadTime = datetime('now', 'localtime')" +
					" where AbsoluteFileName='" + escapeSql(absolutePath) + "';";
			database.execSQL(sql);
		} catch (Exception e) {
			return false;
		}
		Utils.setFlag(true, ApplicationInit.appContext);
		return true;
	}

	/**
	 * An empty url is rejected before any SQL runs, because it could otherwise match the many rows
	 * stored with an empty url.
	 */
	public boolean flagHistoryDeletedByUrl(String url) {
		if (database == null || StringUtil.isEmpty(url))
			return false;
		try {
			String sql = "Update " + getHistoryTableName() + " Set deleteFlag = 1" +
					" , LastReadTime = datetime('now', 'localtime') where url='"
					+ escapeSql(url) + "';";
			database.execSQL(sql);
		} catch (Exception e) {
			return false;
		}
		Utils.setFlag(true, ApplicationInit.appContext);
		return true;
	}

	/**
	 * Removes the rows outright, unlike the flag methods, after the same NDB-aware path
	 * normalization used when saving.
	 */
	public boolean deleteHistory(String absolutePath) {
		if (database == null)
			return false;
		try {
			// 如果AbsoluteFilePath为文件路径，则需要转换一下
			NdbFileInfo info = new NdbFileInfo(absolutePath);
			if (!info.isNdbFile()) {
				absolutePath = StoragePaths.toStoragePath(absolutePath);
			}
			database.execSQL("Delete FROM " + getHistoryTableName()
					+ " where AbsoluteFileName='" + escapeSql(absolutePath)
					+ "';");
		} catch (Exception e) {
			return false;
		}
		Utils.setFlag(true, ApplicationInit.appContext);
		return true;
	}

	/**
	 * Removes by the path exactly as given, for callers that already hold the stored form.
	 */
	public boolean deleteHistoryRaw(String absolutePath) {
		if (database == null)
			return false;
		try {
			database.execSQL("Delete FROM " + getHistoryTableName()
					+ " where AbsoluteFileName='" + escapeSql(absolutePath)
					+ "';");
		} catch (Exception e) {
			return false;
		}
		Utils.setFlag(true, ApplicationInit.appContext);
		return true;
	}

	/**
	 * Soft-deletes every note of the file, using the same NDB-aware normalization as addBookNote.
	 */
	public boolean flagNoteDeleted(String absolutePath) {
		if (database == null)
			return false;
		try {
			// 如果AbsoluteFilePath为文件路径，则需要转换一下
			NdbFileInfo info = new NdbFileInfo(absolutePath);
			if (!info.isNdbFile()) {
				absolutePath = StoragePaths.toStoragePath(absolutePath);
			}
			String sql = "Update " + getBookNoteTableName() + " Set deleteFlag = 1" +
					" , LastReadTime = datetime('now', 'localtime')" +
					" where AbsoluteFileName='" + escapeSql(absolutePath) + "';";
			database.execSQL(sql);
		} catch (Exception e) {
			return false;
		}
		Utils.setFlag(true, ApplicationInit.appContext);
		return true;
	}

	/**
	 * The bookName argument is compared with the BookID column, together with the record type.
	 */
	public boolean flagHistoryByTypeAndBook(int type, String parent, String bookName) {
		if (database == null)
			return false;
		try {
			String sql = "Update " + getHistoryTableName() + " Set deleteFlag = 1"
					+ " , LastReadTime = datetime('now', 'localtime')"
					+ " where type = " + type
					+ " And BookID = '" + escapeSql(bookName) + "';";
			database.execSQL(sql);
		} catch (Exception e) {
			return false;
		}
		Utils.setFlag(true, ApplicationInit.appContext);
		return true;
	}
	
	/**
	 * Hard delete of the history rows matching both BookID and SiteID.
	 */
	public boolean deleteHistoryBySite(String siteId, String bookId) {
		if (database == null)
			return false;
		try {
			String sql = "Delete from " + getHistoryTableName() + " where BookID = '" + sqlLiteral(bookId) + "' and SiteID = '" + sqlLiteral(siteId) + "';";
			database.execSQL(sql);
		} catch (Exception e) {
			return false;
		}
		Utils.setFlag(true, ApplicationInit.appContext);
		return true;
	}
	
	/**
	 * Hard delete of notes by BookID and SiteID; unlike the history deletes, it leaves the flag
	 * alone.
	 */
	public boolean deleteNotesBySite(String siteId, String bookId) {
		if (database == null)
			return false;
		try {
			String sql = "Delete from " + getBookNoteTableName() + " where BookID = '" + sqlLiteral(bookId) + "' and SiteID = '" + sqlLiteral(siteId) + "';";
			database.execSQL(sql);
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Soft-deletes notes that match SiteFlag, SiteID and BookID; the bookName argument is the
	 * BookID value.
	 */
	public boolean flagNotesBySiteFlag(int siteFlag, String siteId, String bookName) {
		if (database == null)
			return false;
		try {
			String sql = "Update " + getBookNoteTableName() + " Set deleteFlag = 1 " 
					+	" , LastReadTime = datetime('now', 'localtime') "
					+ " where SiteFlag = " + siteFlag 
					+ " and SiteID = '" + escapeSql(siteId) + "' and BookID = '" + escapeSql(bookName) + "';";
			database.execSQL(sql);
		} catch (Exception e) {
			return false;
		}
		Utils.setFlag(true, ApplicationInit.appContext);
		return true;
	}
		
	/**
	 * With a chapter url the notes are matched by BookId, and when bookName is empty the id is
	 * taken from the url; without a url they are matched by the normalized path.
	 */
	public boolean flagNotesByBook(String strAbsoluteFileName, String bookName, String chapterUrl, int siteFlag, String siteId) {
		if (database == null)
			return false;
		try {
			// 如果AbsoluteFilePath为文件路径，则需要转换一下
			String fileName = StoragePaths.toStoragePath(strAbsoluteFileName);
			if (chapterUrl != null && !chapterUrl.equals("")) {
				String bookNameTemp = bookName;
				if (TextUtils.isEmpty(bookNameTemp)) {
					bookNameTemp = Utils.getBookIdFromUrl(chapterUrl);
				}
				String sql = "Update " + getBookNoteTableName() + " Set deleteFlag = 1"
						+ " , LastReadTime = datetime('now', 'localtime')"
						+ " where BookId = '" + escapeSql(bookNameTemp) + "';";
				database.execSQL(sql);
			} else {
				String sql = "Update " + getBookNoteTableName() + " Set deleteFlag = 1"
						+ " , LastReadTime = datetime('now', 'localtime')"
						+ " where AbsoluteFileName = '" + escapeSql(fileName) + "';";
				database.execSQL(sql);
			}
		} catch (Exception e) {
			return false;
		}
		Utils.setFlag(true, ApplicationInit.appContext);
		return true;
	}

	/**
	 * chapterRecord has no deleteFlag, so its rows are removed outright.
	 */
	public boolean deleteChapterRecords(String strAbsoluteFileName) {
		if (database == null)
			return false;
		try {
			// 如果AbsoluteFilePath为文件路径，则需要转换一下
			String fileName = StoragePaths.toStoragePath(strAbsoluteFileName);
			database.execSQL("Delete From " + getChapterRecordTableName()
					+ " where AbsoluteFileName='" + escapeSql(fileName) + "';");
		} catch (Exception e) {
			return false;
		}
		Utils.setFlag(true, ApplicationInit.appContext);
		return true;
	}

	/**
	 * Soft-deletes notes by path; the path is always normalized here, with no NDB check.
	 */
	public boolean flagNotesDeletedByPath(String strAbsoluteFileName) {
		if (database == null)
			return false;
		try {
			// 如果AbsoluteFilePath为文件路径，则需要转换一下
			String fileName = StoragePaths.toStoragePath(strAbsoluteFileName);
			String sql = "Update " + getBookNoteTableName() + " Set deleteFlag = 1"
					+ " , LastReadTime = datetime('now', 'localtime')"
					+ " where AbsoluteFileName='" + escapeSql(fileName) + "';";
			database.execSQL(sql);
		} catch (Exception e) {
			return false;
		}
		Utils.setFlag(true, ApplicationInit.appContext);
		return true;
	}

	/**
	 * A null chapter name widens the flag to every history row of the file.
	 */
	public boolean flagHistoryByChapter(String strAbsoluteFileName, String strChapterName) {
		if (database == null)
			return false;
		try {
			// 如果AbsoluteFilePath为文件路径，则需要转换一下
			String fileName = StoragePaths.toStoragePath(strAbsoluteFileName);
			if (strChapterName != null) {
				String sql = "Update " + getHistoryTableName() + " Set deleteFlag = 1"
						+ " , LastReadTime = datetime('now', 'localtime')"
						+ " where AbsoluteFileName='"
						+ escapeSql(fileName)
						+ "' and ChapterName='"
						+ escapeSql(strChapterName) + "';";
				database.execSQL(sql);
			} else {
				String sql = "Update " + getHistoryTableName() + " Set deleteFlag = 1"
						+ " , LastReadTime = datetime('now', 'localtime')"
						+ " where AbsoluteFileName='"
						+ escapeSql(fileName) + "';";
				database.execSQL(sql);
			}
		} catch (Exception e) {
			return false;
		}
		Utils.setFlag(true, ApplicationInit.appContext);
		return true;
	}

	// 更新阅读信息	
	public boolean updateReadTime(String strAbsoluteFileName, String chapterName) {
		if (database == null)
			return false;
		try {
			// 如果AbsoluteFilePath为文件路径，则需要转换一下
			NdbFileInfo info = new NdbFileInfo(strAbsoluteFileName);
			if (!info.isNdbFile()) {
				strAbsoluteFileName = StoragePaths.toStoragePath(strAbsoluteFileName);
			}

			// With a chapter name, only rows of that chapter are touched; null updates every row
			// of the file.
			if (chapterName != null) {
				String sql = "update " + getHistoryTableName() + " Set ReadTime = "
						+ System.currentTimeMillis() + " , NewUpDate = 1"
						+ ", LastReadTime = datetime('now', 'localtime') " + " where AbsoluteFileName='"
						+ escapeSql(strAbsoluteFileName)
						+ "' and ChapterName='"
						+ escapeSql(chapterName) + "';";
				database.execSQL(sql);
			} else {
				String sql = "update " + getHistoryTableName() + " Set ReadTime = "
						+ System.currentTimeMillis() + " , NewUpDate = 1"
						+ ", LastReadTime = datetime('now', 'localtime') " + " where AbsoluteFileName='"
						+ escapeSql(strAbsoluteFileName) + "';";
				database.execSQL(sql);
			}
		} catch (Exception e) {
			return false;
		}
		Utils.setFlag(true, ApplicationInit.appContext);
		return true;
	}
	
	/**
	 * markPlace is written into both ChapterName and MarkPlace, together with the chapter index,
	 * the percentage and both time columns.
	 */
	public boolean updateReadProgress(String absoluteFileName, String markPlace, int chapterIndex, int percentum) {
		if (database == null)
			return false;
		try {
			// 如果AbsoluteFilePath为文件路径，则需要转换一下
			NdbFileInfo info = new NdbFileInfo(absoluteFileName);
			if (!info.isNdbFile()) {
				absoluteFileName = StoragePaths.toStoragePath(absoluteFileName);
			}

			if (markPlace != null) {
				String sql = "update " + getHistoryTableName() + " Set ReadTime = "
						+ System.currentTimeMillis() + ", ChapterIndex = "
						+ chapterIndex + ", ChapterName = '"+escapeSql(markPlace)+"', MarkPlace = '"
						+ escapeSql(markPlace) + "', NewUpDate = 1 , Percentum = " 
						+ percentum + ", LastReadTime = datetime('now', 'localtime') " 
						+ " where AbsoluteFileName='"
						+ escapeSql(absoluteFileName) + "';";
				database.execSQL(sql);
			} else {
				String sql = "update " + getHistoryTableName() + " Set ReadTime = "
						+ System.currentTimeMillis() + ", ChapterIndex = "
						+ chapterIndex + ", ChapterName = '"+escapeSql(markPlace)+"', MarkPlace = '"
						+ escapeSql(markPlace) + "', NewUpDate = 1 , Percentum = " 
						+ percentum + ", LastReadTime = datetime('now', 'localtime') " 
						+ " where AbsoluteFileName='"
						+ escapeSql(absoluteFileName) + "';";
				database.execSQL(sql);
			}
		} catch (Exception e) {
			return false;
		}
		Utils.setFlag(true, ApplicationInit.appContext);
		return true;
	}

	/**
	 * The caller owns the returned cursor and must close it; null comes back on any error,
	 * including an unopened database.
	 */
	public Cursor queryActiveHistory() {
		try {
			return database.rawQuery("SELECT * FROM " + getHistoryTableName() + " Where deleteFlag = 0 ",
					null);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Includes soft-deleted rows, so callers see everything stored.
	 */
	public Cursor queryAllHistory() {
		try {
			return database.rawQuery("SELECT * FROM " + getHistoryTableName(), null);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Includes soft-deleted notes; sorting by path groups each book's notes together.
	 */
	public Cursor queryAllNotes() {
		try {
			return database.rawQuery("SELECT * FROM " + getBookNoteTableName()
					+ " Order By AbsoluteFileName", null);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * LastReadTime holds 'YYYY-MM-DD HH:MM:SS' text, so descending string order is newest first;
	 * for example '2 10:00' style prefixes compare field by field from the year down.
	 */
	public Cursor queryHistoryByLastRead() {
		try {
			return database.rawQuery("SELECT * FROM " + getHistoryTableName()
					+ " Where deleteFlag = 0 "
					+ " Order By LastReadTime " + " DESC ", null);
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * Besides the deleteFlag filter, only rows whose extra_flag is 0 or one of the two listed
	 * codes are kept; desc false gives ascending order.
	 */
	public Cursor queryHistoryOrdered(boolean desc) {
		try {
			return database.rawQuery("SELECT * FROM " + getHistoryTableName()
					+ " Where deleteFlag = 0 "
					+ "and (extra_flag = 0 or extra_flag='250250' or extra_flag='250251' ) "
					+ " Order By LastReadTime "
					+ (desc ? " DESC " : ""), null);
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * Sorts by the millisecond ReadTime; the LIMIT is added only when hasImit is true, so limit is
	 * ignored otherwise.
	 */
	public Cursor queryHistoryByReadTime(boolean desc, boolean hasImit, int limit) {
		try {
			return database.rawQuery("SELECT * FROM " + getHistoryTableName()
					+ " Where deleteFlag = 0 "
					+ " Order By ReadTime " + (desc ? " DESC " : "")
					+ (hasImit ? (" Limit " + limit) : ""), null);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * No null check: with no database the NullPointerException is caught and false is returned.
	 */
	public boolean flagAllHistoryDeleted() {
		try {
			database.execSQL("Update " + getHistoryTableName() + " Set deleteFlag = 1"
					+ " , LastReadTime = datetime('now', 'localtime');");
		} catch (Exception e) {
			return false;
		}
		Utils.setFlag(true, ApplicationInit.appContext);
		return true;
	}

	public boolean flagHistoryByPath(String absoluteFileName) {
		if (database == null)
			return false;
		try {
			String sql = "Update " + getHistoryTableName() + " Set deleteFlag = 1"
					+ " , LastReadTime = datetime('now', 'localtime') where AbsoluteFileName='"
					+ escapeSql(absoluteFileName) + "';";
			database.execSQL(sql);
		} catch (Exception e) {
			return false;
		}
		Utils.setFlag(true, ApplicationInit.appContext);
		return true;
	}

	/**
	 * Returns true when the database is missing and false when the query fails, so an error reads
	 * as "has history".
	 */
	public boolean hasNoHistory(String strAbsoluteFileName) {
		if (database == null)
			return true;

		Cursor cursor = null;
		try {
			String fileName = StoragePaths.toStoragePath(strAbsoluteFileName);
			cursor = database.rawQuery("select * from " + getHistoryTableName()
					+ " where deleteFlag = 0 And AbsoluteFileName='"
					+ escapeSql(fileName) + "';", null);
			if (cursor.getCount() == 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			Logger.logError(e);
		} finally {
			closeCursor(cursor);
		}
		return false;
	}

	/**
	 * Closes the shared static connection, so every instance is affected; methods that check only
	 * for null will then fail inside their try blocks.
	 */
	public void closeDatabase() {
		if (database == null)
			return;

		if (database.isOpen()) {
			try {
				database.close();
			} catch (Exception ex) {
				Logger.logException(ex);
			}
		}
	}

	/**
	 * Safe to call with null or an already closed cursor; close failures are logged, not thrown.
	 */
	public void closeCursor(Cursor cursor) {
		if (cursor == null)
			return;

		if (!cursor.isClosed()) {
			try {
				cursor.close();
			} catch (Exception ex) {
				Logger.logException(ex);
			}
		}
	}

	// 根据路径查询历史记录
	public Cursor queryHistoryByPath(String strAbsoluteFileName) {
		if (database == null)
			return null;

		try {
			String fileName = StoragePaths.toStoragePath(strAbsoluteFileName);
			return database.rawQuery("select * from " + getHistoryTableName()
					+ " where deleteFlag = 0 And  AbsoluteFileName='"
					+ escapeSql(fileName) + "';", null);
		} catch (Exception e) {
			Logger.logWarning(e);
			return null;
		}
	}

	public Cursor queryHistoryByBookId(String bookId) {
		if (database == null) {
			return null;
		}
		try {
			return database.rawQuery("select * from " + getHistoryTableName()
					+ " where deleteFlag = 0 And BookID='" + escapeSql(bookId)
					+ "';", null);
		} catch (Exception e) {
			return null;
		}
	}

	// 根据路径、章节名称查询历史记录
	public Cursor queryHistoryByPathAndChapter(String strAbsoluteFileName,
			String strChapterName) {
		if (database == null)
			return null;
		if (strChapterName == null)
			return queryHistoryByPath(strAbsoluteFileName);

		try {
			String fileName = StoragePaths.toStoragePath(strAbsoluteFileName);
			Cursor cursor = database.rawQuery("select * from "
					+ getHistoryTableName() + " where deleteFlag = 0 And AbsoluteFileName='"
					+ escapeSql(fileName)
					+ "' and ChapterName='"
					+ escapeSql(strChapterName).trim() + "';", null);
			return cursor;
		} catch (Exception e) {
			return null;
		}
	}

	// 根据路径查询最后一章的一个阅读位置
	public long getLastChapterLong(String absolutoPath) {
		Cursor cursor = database.rawQuery("select * from "
				+ getHistoryTableName() + " where deleteFlag = 0 And AbsoluteFileName='"
				+ escapeSql(absolutoPath) + "';", null);

		if (cursor != null) {
			Long lTemp = cursor.moveToFirst() ? cursor.getLong(2) : -1;

			cursor.close();
			return lTemp;
		}
		return -1;
	}

	/**
	 * Reads position 2 (MarkExcursion in the CREATE layout) as an int and returns 0 when no active
	 * row exists.
	 */
	public int getMarkExcursion(String absolutoPath) {
		String fileName = StoragePaths.toStoragePath(absolutoPath);
		Cursor cursor = database.rawQuery("select * from "
				+ getHistoryTableName() + " where deleteFlag = 0 And AbsoluteFileName='"
				+ escapeSql(fileName) + "';", null);

		if (cursor != null) {
			int nTemp = cursor.moveToFirst() ? cursor.getInt(2) : 0;

			cursor.close();
			return nTemp;
		}
		return 0;
	}

	// 根据路径查询最后阅读的章节序号
	public int getSectOffset(String absolutoPath) {
		String fileName = StoragePaths.toStoragePath(absolutoPath);
		Cursor cursor = database.rawQuery("select * from "
				+ getHistoryTableName() + " where deleteFlag = 0 And AbsoluteFileName='"
				+ escapeSql(fileName) + "';", null);

		if (cursor != null) {
			int nChapterIndex = cursor.moveToFirst() ? cursor.getInt(9) : 0;

			cursor.close();
			return nChapterIndex;
		}
		return 0;
	}

	// 清除历史记录中的NewUpDate标记
	public boolean clearNewUpdate(String strAbsoluteFileName) {
		if (database == null)
			return false;
		try {
			// 如果AbsoluteFilePath为文件路径，则需要转换一下
			NdbFileInfo info = new NdbFileInfo(strAbsoluteFileName);
			if (!info.isNdbFile()) {
				strAbsoluteFileName = StoragePaths.toStoragePath(strAbsoluteFileName);
			}
			database.execSQL("update " + getHistoryTableName()
					+ " set NewUpDate=-1 where AbsoluteFileName='"
					+ escapeSql(strAbsoluteFileName) + "';");
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	// 清除笔记中的NewUpDate标记
	public boolean clearNoteNewUpdate(String strAbsoluteFileName) {
		if (database == null)
			return false;
		try {
			// 如果AbsoluteFilePath为文件路径，则需要转换一下
			NdbFileInfo info = new NdbFileInfo(strAbsoluteFileName);
			if (!info.isNdbFile()) {
				strAbsoluteFileName = StoragePaths.toStoragePath(strAbsoluteFileName);
			}
			database.execSQL("update " + getBookNoteTableName() + " set NewUpDate=-1 where AbsoluteFileName='"
					+ escapeSql(strAbsoluteFileName) + "';");
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	// 根据路径查询阅读位置
	public String getMarkPlace(String strAbsoluteFileName) {
		if (database == null)
			return null;
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("select * from " + getHistoryTableName()
					+ " where deleteFlag = 0 And AbsoluteFileName='" + escapeSql(strAbsoluteFileName)
					+ "'", null);
			if (cursor == null)
				return null;

			cursor.moveToFirst();
			return cursor.getString(1);
		} catch (Throwable e) {
		} finally {
			closeCursor(cursor);
		}
		return null;
	}

	// 获取前nSum条最近阅读的历史记录（按阅读时间排序）
	public ArrayList<HistoryItem> queryRecentHistory(int nSum) {
		if (database == null)
			return null;

		ArrayList<HistoryItem> result = null;
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("select AbsoluteFileName,MarkPlace,"
					+ "MarkExcursion,SectOffset,Percentum,ChapterName,BookID,ReadTime,ChapterIndex,url ,extra_flag from "
					+ getHistoryTableName() + " Where deleteFlag = 0 Order By ReadTime "
					+ "DESC limit 0," + nSum, null);
			if (cursor == null) {
				return null;
			}
			cursor.moveToFirst();
			// The min guards against a cursor with more rows than requested, so the loop never
			// walks past the last row.
			int nCountLines = Math.min(cursor.getCount(), nSum);
			result = new ArrayList<HistoryItem>();
			for (int i = 0; i < nCountLines; i++) {
				HistoryItem tmp = new HistoryItem();
				tmp.setAbsolutePath(cursor.getString(0));
				tmp.setMarkPlace(cursor.getString(1));
				tmp.setMarkExcursion(cursor.getInt(2));
				tmp.setSectOffset(cursor.getInt(3));
				tmp.setPercentum(cursor.getInt(4));
				tmp.setChapterName(cursor.getString(5));
				tmp.setBookId(cursor.getString(6));
				// Position 7 (ReadTime) is selected but not copied, so the items come back with
				// their default read time.
				tmp.setChapterIndex(cursor.getInt(8));
				tmp.setUrl(cursor.getString(9));
				tmp.setExtraFlag(cursor.getInt(10));
				cursor.moveToNext();
				result.add(tmp);
			}
			cursor.close();
		} catch (Throwable e) {
			return null;
		} finally {
			closeCursor(cursor);
		}
		return result;
	}

	// 加载历史记录，以BookID（无效时以文件路径）为键
	public boolean loadHistoryMap(HashMap<String, FavoriteRecord> mapHistory) {
		if (database == null)
			return false;
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("select AbsoluteFileName,BookID,"
					+ "ReadTime from " + getHistoryTableName()
					+ " Where deleteFlag = 0 Order By ReadTime " + "DESC ",
					null);
			if (cursor == null)
				return false;
			cursor.moveToFirst();

			int nCount = cursor.getCount();
			for (int i = 0; i < nCount; i++) {
				FavoriteRecord itemHistory = new FavoriteRecord();
				// title receives AbsoluteFileName and path receives BookID.
				itemHistory.title = cursor.getString(0);
				itemHistory.path = cursor.getString(1);
				itemHistory.time = cursor.getLong(2);
				cursor.moveToNext();

				// A BookID that is empty or "0" cannot serve as a key, so the file path is used
				// instead.
				if (!TextUtils.isEmpty(itemHistory.path) && !itemHistory.path.equals("0")) {
					mapHistory.put(itemHistory.path, itemHistory);
				} else {
					mapHistory.put(itemHistory.title, itemHistory);
				}
			}
			cursor.close();
		} catch (Throwable e) {
			return false;
		} finally {
			closeCursor(cursor);
		}
		return true;
	}

	/**
	 * A bound parameter carries the id, so no escaping is needed; only the first active row is
	 * turned into an item, and null means no match or an error.
	 */
	public HistoryItem findHistoryByBookId(String bookId) {
		if (database == null) {
			return null;
		}

		Cursor cursor = null;
		try {
			cursor = database.rawQuery("select MarkPlace,MarkExcursion,"
					+ "SectOffset,Percentum,ChapterName,"
					+ "ReadTime, ChapterIndex, offset, AbsoluteFileName ,LastReadTime from "
					+ getHistoryTableName() + " where deleteFlag = 0 And BookID=?",
					new String[] { bookId });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();

				HistoryItem record = new HistoryItem();
				record.setAbsolutePath(cursor.getString(8));
				record.setMarkPlace(cursor.getString(0));
				record.setMarkExcursion(cursor.getInt(1));
				record.setSectOffset(cursor.getInt(2));
				record.setPercentum(cursor.getInt(3));
				record.setChapterName(cursor.getString(4));
				record.setReadTime(cursor.getLong(5));
				record.setChapterIndex(cursor.getInt(6));
				record.setOffset(cursor.getInt(7));
				record.setLastReadTime(cursor.getString(9));
				
				return record;
			}
		} catch (Throwable e) {
			Logger.logError(e);
		} finally {
			closeCursor(cursor);
		}

		return null;
	}
	
	/**
	 * Counts every row, soft-deleted ones included, and returns 0 when the database is missing,
	 * closed or the query fails.
	 */
	public int countHistory() {
		if (database == null || !database.isOpen())
			return 0;
		
		int result = 0;
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("select count(*) from " + getHistoryTableName(), null);
			if (cursor != null && cursor.getCount() == 1) {
				cursor.moveToFirst();
				result = cursor.getInt(0);
			}
		} catch (Throwable e) {
			Logger.logError(e);
		} finally {
			closeCursor(cursor);
		}

		return result;
	}

	/**
	 * The returned item carries the caller's path, not the normalized stored form.
	 */
	public HistoryItem findHistoryByPath(String absoluteFileName) {
		if (database == null) {
			return null;
		}

		Cursor cursor = null;
		try {
			String fileName = StoragePaths.toStoragePath(absoluteFileName);
			cursor = database.rawQuery("select MarkPlace,MarkExcursion,"
					+ "SectOffset,Percentum,ChapterName,"
					+ "ReadTime, ChapterIndex, offset,LastReadTime from "
					+ getHistoryTableName() + " where deleteFlag = 0 And AbsoluteFileName=?",
					new String[] { escapeSql(fileName) });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();

				HistoryItem record = new HistoryItem();
				record.setAbsolutePath(absoluteFileName);
				record.setMarkPlace(cursor.getString(0));
				record.setMarkExcursion(cursor.getInt(1));
				record.setSectOffset(cursor.getInt(2));
				record.setPercentum(cursor.getInt(3));
				record.setChapterName(cursor.getString(4));
				record.setReadTime(cursor.getLong(5));
				record.setChapterIndex(cursor.getInt(6));
				record.setOffset(cursor.getInt(7));
				record.setLastReadTime(cursor.getString(8));
				
				return record;
			}
		} catch (Throwable e) {
			Logger.logError(e);
		} finally {
			closeCursor(cursor);
		}

		return null;
	}

	// 返回一个章节的记录
	public Cursor getChapterRecords(String bookId, int nChapterIndex) {
		if (database == null)
			return null;
		try {
			Cursor cue = database.rawQuery("select * from "
					+ getChapterRecordTableName() + " where BookId='"
					+ escapeSql(bookId).trim() + "' and ChapterIndex=" + nChapterIndex + ";",
					null);
			return cue;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns the chapter and site columns of all chapter records for the normalized path.
	 */
	public Cursor queryChapterRecordSite(String strAbsoluteFileName) {
		if (database == null)
			return null;
		try {
			String fileName = StoragePaths.toStoragePath(strAbsoluteFileName);
			Cursor cue = database.rawQuery("select ChapterIndex, SiteID, "
					+ "BookID, SiteFlag from " + getChapterRecordTableName()
					+ " where AbsoluteFileName='" + escapeSql(fileName)
					+ "';", null);
			return cue;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A BookID found in chapterRecord is not returned itself; it only enables the parent-folder
	 * name of the given path. For example, a non-empty BookID with "/sd/books/Novel/ch1.txt"
	 * returns "Novel", while no row or an empty BookID returns null.
	 */
	public String getBookIdForPath(String strAbsoluteFileName) {
		if (database == null)
			return null;
		Cursor cursor = null;
		try {
			String fileName = strAbsoluteFileName;
			NdbFileInfo info = new NdbFileInfo(strAbsoluteFileName);
			if (!info.isNdbFile()) {
				fileName = StoragePaths.toStoragePath(strAbsoluteFileName);
			}
			cursor = database.rawQuery("select BookID from "
					+ getChapterRecordTableName() + " where AbsoluteFileName='"
					+ escapeSql(fileName) + "'", null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				return extractParentFolder(strAbsoluteFileName, cursor.getString(0));
			}
		} catch (Throwable e) {
			return null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	/**
	 * Takes the folder that directly contains the file: "a/b.txt" gives "a", "/a.txt" gives "",
	 * and a path without '/' comes back unchanged. Null or an empty bookName returns null.
	 */
	public static String extractParentFolder(String strAbsoluteFileName, String bookName) {
		if (bookName == null || bookName.equals(""))
			return null;

		String folderName = strAbsoluteFileName;
		int pos = strAbsoluteFileName.lastIndexOf("/");
		if (pos >= 0) {
			String parentFolderPath = strAbsoluteFileName.substring(0, pos);
			pos = parentFolderPath.lastIndexOf("/");
			folderName = parentFolderPath.substring(pos + 1);
		}
		return folderName;
	}
		
	/**
	 * Matches active rows by type and trimmed BookID; bookName plays no part in the query.
	 */
	public Cursor queryHistoryByType(String bookId, String bookName, int type) {
		if (database == null) {
			return null;
		}
		try {
			return database.rawQuery("select * from "
					+ getHistoryTableName() + " where deleteFlag = 0 "
					+ " And type = " + type
					+ " And BookID = '" + escapeSql(bookId).trim() + "' ;", null);
		} catch (Exception e) {
			return null;
		}
	}
		
	// 根据BookID、SiteID查询历史记录
	public Cursor queryHistoryBySite(String bookId, String siteId) {
		if (database == null)
			return null;
		try {
			Cursor cursor = database.rawQuery("select * from "
					+ getHistoryTableName() + " where SiteID = '"
					+ sqlLiteral(siteId) + "' And BookID = '"
					+ sqlLiteral(bookId) + "' ;", null);
			return cursor;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Wraps the per-path calls in one transaction so the updates commit together. clearNewUpdate
	 * catches its own errors, so one failing path neither stops the loop nor prevents the commit.
	 */
	public boolean clearNewUpdateBatch(ArrayList<String> itemList) {
		if (database == null)
			return false;
		if (itemList == null || itemList.size() == 0)
			return false;
		try {
			database.beginTransaction();
			for (int i = 0; i < itemList.size(); i++) {
				clearNewUpdate(itemList.get(i));
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			return false;
		} finally {
			database.endTransaction();
		}
		return true;
	}

	/**
	 * Same batching as clearNewUpdateBatch, applied to the note table.
	 */
	public boolean clearNoteNewUpdateBatch(ArrayList<String> itemList) {
		if (database == null)
			return false;
		if (itemList == null || itemList.size() == 0)
			return false;
		try {
			database.beginTransaction();
			for (int i = 0; i < itemList.size(); i++) {
				clearNoteNewUpdate(itemList.get(i));
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			return false;
		} finally {
			database.endTransaction();
		}
		return true;
	}
	
	/**
	 * Returns null rather than an empty list when no online rows exist; ids come back sorted,
	 * duplicates kept.
	 */
	public ArrayList<String> queryBookIdsWithUrl() {
		if (database == null)
			return null;
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(" Select BookID from " + getHistoryTableName()
					+ " WHERE deleteFlag = 0 And ((not (url isNull)) And (url <> '')) Order By BookID ", null);
			if (cursor == null || cursor.getCount() <= 0)
				return null;
			ArrayList<String> list = new ArrayList<String>();
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				list.add(cursor.getString(0));
				cursor.moveToNext();
			}
			return list;
		} catch (Exception e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				try {
					cursor.close();
				} catch (Exception e) {
					Logger.logException(e);
				}
			}
		}
		return null;
	}
	
	/**
	 * Limited to online rows of type 0, sorted by BookID.
	 */
	public Cursor queryOnlineHistory() {
		if (database == null)
			return null;
		try {
			return database.rawQuery(" Select * from " + getHistoryTableName()
					+ " WHERE deleteFlag = 0 And ((not (url isNull)) And (url <> '')) And type = 0 Order By BookID ", null);
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * onlineBooks is pasted into IN (...) as is, so it must already be a comma-separated list of
	 * SQL values such as '12','34'; an empty string drops the filter.
	 */
	public Cursor queryOnlineHistoryByBooks(String onlineBooks){
		if (database == null)
			return null;
		try {
			return database.rawQuery(" Select * from " + getHistoryTableName()
					+ " WHERE deleteFlag = 0 And ((not (url isNull)) And (url <> '')) And type = 0" 
					+ (TextUtils.isEmpty(onlineBooks) ? "" : " And BookID in (" + onlineBooks + ")")
					+ " Order By LastReadTime DESC", null);
		} catch (Exception e) {
		}
		return null;
	}
	
	//语音图书查询
	public Cursor queryVoiceHistory() {
		if (database == null) {
			return null;
		}
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(" Select * from " + getHistoryTableName()
							+ " WHERE extra_flag='"+ResourceTypeParser.SPECIAL_CODE_A+"' or " +
							" extra_flag='250251'"
					, null);

		} catch (Throwable e) {

		}
		return cursor;
	}

	/**
	 * Selects rows with the one listed extra_flag code, with no deleteFlag filter.
	 */
	public Cursor queryFlaggedHistory() {
		if (database == null) {
			return null;
		}
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(" Select * from " + getHistoryTableName()
							+ " WHERE extra_flag='250252'"
					, null);

		} catch (Throwable e) {

		}
		return cursor;
	}
	

	/**
	 * Returns the BookID of every active online note, repeated once per note; null when there are
	 * none.
	 */
	public ArrayList<String> queryNoteBookIds() {
		if (database == null)
			return null;
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(" Select BookID from " + getBookNoteTableName()
					+ " WHERE deleteFlag = 0 And ((not (url isNull)) And (url <> '')) Order By BookID ", null);
			if (cursor == null || cursor.getCount() <= 0)
				return null;
			ArrayList<String> list = new ArrayList<String>();
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				list.add(cursor.getString(0));
				cursor.moveToNext();
			}
			return list;
		} catch (Exception e) {
		} finally {
			closeCursor(cursor);
		}
		return null;
	}
	
	// 在线笔记的键：BookID + ChapterIndex + noteBeginLocation + noteEndLocation
	public ArrayList<String> queryNoteKeys() {
		if (database == null)
			return null;
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(" Select BookID, ChapterIndex, noteBeginLocation, noteEndLocation from " + getBookNoteTableName()
					+ " WHERE deleteFlag = 0 And ((not (url isNull)) And (url <> '')) Order By BookID ", null);
			if (cursor == null || cursor.getCount() <= 0)
				return null;
			
			ArrayList<String> list = new ArrayList<String>();
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); ++i) {
				list.add(escapeSql(cursor.getString(0)) + cursor.getInt(1) + cursor.getLong(2) + cursor.getLong(3));
				cursor.moveToNext();
			}
			return list;
		} catch (Exception e) {
		} finally {
			closeCursor(cursor);
		}
		return null;
	}

	/**
	 * Despite its name, bookId is used as the file path in the local branch; a non-empty
	 * chapterUrl switches to a BookId match.
	 */
	public Cursor queryNotes(String bookId, String bookName, String chapterUrl) {
		if (database == null) {
			return null;
		}

		Cursor cursor = null;
		try {
			if (chapterUrl != null && !chapterUrl.equals("")) {
				String bookNameTemp = bookName;
				if (StringUtil.isEmpty(bookNameTemp)) {
					bookNameTemp = Utils.getBookIdFromUrl(chapterUrl);
				}
				cursor = database.rawQuery("select * from "
						+ getBookNoteTableName() + " where deleteFlag = 0 And BookId = '" 
						+ escapeSql(bookNameTemp) + "';", null);
			} else {
				String fileName = bookId;
				NdbFileInfo info = new NdbFileInfo(bookId);
				if (!info.isNdbFile()) {
					fileName = StoragePaths.toStoragePath(bookId);
				}

				cursor = database.rawQuery("select * from "
						+ getBookNoteTableName() + " where deleteFlag = 0 And AbsoluteFileName='"
						+ escapeSql(fileName) + "';", null);
			}
			return cursor;
		} catch (Exception e) {
			Logger.logError(e);
			return null;
		}
	}
	
	/**
	 * Returns notes whose url begins with the web-book prefix, including soft-deleted ones; an
	 * empty id returns null with no query.
	 */
	public Cursor queryWebNotes(String bookId) {
		if (database == null || TextUtils.isEmpty(bookId)) {
			return null;
		}

		Cursor cursor = null;
		try {
			cursor = database.rawQuery("select * from "
					+ getBookNoteTableName() + " where BookId = '" 
					+ escapeSql(bookId) + "' and url like 'db_web_book%';", null);
			return cursor;
		} catch (Exception e) {
			Logger.logError(e);
			return null;
		}
	}

	/**
	 * The path is normalized the same way as in addBookNote, so notes saved there are found here.
	 */
	public Cursor queryNotesForChapter(String strAbsoluteFileName, String bookId, String chapterUrl
			, int chapterIndex, String chapterName) {
		if (database == null) {
			return null;
		}

		try {
			// 如果AbsoluteFilePath为文件路径，则需要转换一下
			String fileName = strAbsoluteFileName;
			NdbFileInfo info = new NdbFileInfo(strAbsoluteFileName);
			if (!info.isNdbFile()) {
				fileName = StoragePaths.toStoragePath(strAbsoluteFileName);
			}

			Cursor cursor = null;
			// Online notes are matched by BookId and chapter index; chapterName matters only in
			// the local branches.
			if (chapterUrl != null && !chapterUrl.equals("")) {
				cursor = database.rawQuery("select * from "
						+ getBookNoteTableName() + " where deleteFlag = 0 And BookId = '" 
						+ escapeSql(bookId) + "' And ChapterIndex = " + chapterIndex + ";", null);
			} else {
				if (fileName.toLowerCase().endsWith("")){
					cursor = database.rawQuery("select * from "
							+ getBookNoteTableName() + " where deleteFlag = 0 And AbsoluteFileName='"
							+ escapeSql(fileName) + "' And ChapterName = '" 
							+ escapeSql(chapterName) + "';", null);
				}
				else if (fileName.toLowerCase().endsWith("")
						|| fileName.toLowerCase().endsWith(".epub")
						|| fileName.toLowerCase().endsWith(".zip")){
					cursor = database.rawQuery("select * from "
							+ getBookNoteTableName() + " where deleteFlag = 0 And AbsoluteFileName='"
							+ escapeSql(fileName) + "' And ChapterIndex = " + chapterIndex + ";", null);
				}
				else{
					cursor = database.rawQuery("select * from "
							+ getBookNoteTableName() + " where deleteFlag = 0 And AbsoluteFileName='"
							+ escapeSql(fileName) + "';", null);
				}
			}
			return cursor;
		} catch (Exception e) {
			Logger.logError(e);
			return null;
		}
	}

	/**
	 * Despite the name, this soft-deletes: the row stays, flagged, and LastReadTime is refreshed.
	 */
	public boolean deleteNoteById(int noteId) {
		if (database == null)
			return false;
		try {
			database.execSQL("Update " + getBookNoteTableName()
					+ " Set deleteFlag = 1"
					+ " , LastReadTime = datetime('now', 'localtime')"
					+ " where id = " + noteId
					+ ";");
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * A BookID that is empty or "0" marks a local note, matched by its unnormalized path and start
	 * position; otherwise BookID, chapter and start position must all match. Rows are removed
	 * outright.
	 */
	public boolean deleteNote(String strBookId, String strAbsoluteFileName,
			int nChapterIndex, long noteBeginLocation) {
		if (database == null)
			return false;
		try {
			if (StringUtil.isEmpty(strBookId) || strBookId.equals("0")) {
				database.execSQL("DELETE FROM " + getBookNoteTableName()
						+ " where AbsoluteFileName = '" + sqlLiteral(strAbsoluteFileName)
						+ "' AND noteBeginLocation = " + noteBeginLocation + ";");
			} else {
				database.execSQL("DELETE FROM " + getBookNoteTableName()
						+ " where BookID = '" + sqlLiteral(strBookId)
						+ "' AND ChapterIndex = " + nChapterIndex
						+ " AND noteBeginLocation = " + noteBeginLocation + ";");
			}
		} catch (Exception e) {
			return false;
		}

		return true;
	}
	
	/**
	 * ids is inserted into IN (...) unchanged, so it must be a comma list such as "3,7,9"; an
	 * empty string returns false before any SQL runs.
	 */
	public boolean flagNotesByIds(String ids) {
		if (ids.equals(""))
			return false;
		if (database == null)
			return false;
		try {
			database.execSQL("Update " + getBookNoteTableName() + " Set deleteFlag = 1"
					+ " , LastReadTime = datetime('now', 'localtime')"
					+ " where id In" + " (" + ids + ");");
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Also refreshes LastReadTime, while updateNoteColor below leaves it unchanged.
	 */
	public boolean updateNoteContent(FavoriteNote noteItem) {
		if (database == null || noteItem == null)
			return false;
		try {
			String sql = " Update " + getBookNoteTableName()
					+ " Set noteContent = '" + escapeSql(noteItem.getNoteContent()) + "'"
					+ " , LastReadTime = datetime('now', 'localtime') "
					+ " Where id = " + noteItem.getId() + ";";
			database.execSQL(sql);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public boolean updateNoteColor(FavoriteNote noteItem) {
		if (database == null || noteItem == null)
			return false;
		try {
			String sql = " Update " + getBookNoteTableName()
					+ " Set color = " + noteItem.getColor()
					+ " Where id = " + noteItem.getId() + ";";
			database.execSQL(sql);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Only active local notes, meaning those with no url, for the normalized path.
	 */
	public Cursor queryLocalNotes(String fileName) {
		try {
			fileName = StoragePaths.toStoragePath(fileName);
			String sql = " SELECT * FROM " + getBookNoteTableName()
					+ " where deleteFlag = 0 And (url isNull Or url = '') And AbsoluteFileName='"
					+ escapeSql(fileName) + "';";
			return database.rawQuery(sql, null);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * No null check or try, so a missing database or SQL error reaches the caller.
	 */
	public Cursor queryOnlineNotes(String bookId) {
		String sql = "SELECT * FROM " + getBookNoteTableName()
				+ " WHERE deleteFlag = 0 And (Not url isNull) And url <> '' And BookId = '" + escapeSql(bookId) + "'";
		return database.rawQuery(sql, null);
	}

	/**
	 * The id list goes through escapeSql and then into IN (...), so it must be a comma list of
	 * numbers.
	 */
	public Cursor queryNotesByIds(String ids) {
		try {
			String sql = " SELECT * FROM " + getBookNoteTableName()
					+ " where deleteFlag = 0 And id In(" + escapeSql(ids) + ");";
			return database.rawQuery(sql, null);
		} catch (Exception e) {
			Logger.logError(e);
			return null;
		}
	}

	public Cursor queryNoteById(int id) {
		if (database == null)
			return null;
		try {
			String sql = " SELECT * FROM " + getBookNoteTableName()
					+ " where deleteFlag = 0 And id = " + id + " ;";
			return database.rawQuery(sql, null);
		} catch (Exception e) {
			Logger.logError(e);
			return null;
		}
	}

	/**
	 * Rows with a NULL Percentum are excluded, because NULL < 100 is not true in SQL; a count of 0
	 * or less means no LIMIT.
	 */
	public Cursor queryUnfinishedHistory(int count) {
		if (database == null)
			return null;
		Cursor cursor = null;
		try {
			String sql = " SELECT * FROM " + getHistoryTableName()
					+ " Where deleteFlag = 0 And Percentum < 100 "
					+ " Order By LastReadTime DESC"
					+ (count > 0 ? " LIMIT " + count : "")
					+ ";";
			cursor = database.rawQuery(sql, null);
		} catch (Exception e) {
			Logger.logWarning(e);
		}
		return cursor;
	}

	/**
	 * Soft-deletes by type and BookID, then sets the flag like the other history writes.
	 */
	public boolean flagHistoryByType(int type, String bookId) {
		if (database == null)
			return false;
		try {
			String sql = "Update " + getHistoryTableName() + " Set deleteFlag = 1"
					+ " , LastReadTime = datetime('now', 'localtime')"
					+ " where type =" + type
					+ " and bookId = '" + escapeSql(bookId) + "';";
			database.execSQL(sql);
		} catch (Exception e) {
			Logger.logWarning(e);
			return false;
		}
		Utils.setFlag(true, ApplicationInit.appContext);
		return true;
	}
	
	/**
	 * Returns the active rows for one type and trimmed BookID.
	 */
	public Cursor queryHistoryByBookAndType(String bookId, int type) {
		try {
			String sql = " SELECT * FROM " + getHistoryTableName()
					+ " where deleteFlag = 0 " 
					+ " And type = " + type 
					+ " And BookId = '" + escapeSql(bookId).trim() + "' ;";
			return database.rawQuery(sql, null);
		} catch (Exception e) {
			Logger.logError(e);
			return null;
		}
	}
	
	/**
	 * SQL AND binds tighter than OR, so the path alternative is not limited by deleteFlag = 0 and
	 * can return soft-deleted rows.
	 */
	public Cursor queryHistoryByBookOrPath(String bookId, String absolutePath) {
		try {
			String fileName = absolutePath;
			NdbFileInfo info = new NdbFileInfo(absolutePath);
			if (!info.isNdbFile()) {
				fileName = StoragePaths.toStoragePath(absolutePath);
			}
			
			String sql = " SELECT * FROM " + getHistoryTableName()
					+ " where deleteFlag = 0 "
					+ "And (not url isNull And url <> '' And BookId = '" + escapeSql(bookId).trim() + "')"
					+ " Or (AbsoluteFileName='" + escapeSql(fileName) + "');";
			
			return database.rawQuery(sql, null);
		} catch (Exception e) {
			Logger.logError(e);
			return null;
		}
	}

	public void runHistoryStatement(String fromPath, String toBookId) {
		if (database == null || !database.isOpen()) {
			return;
		}
		try {
			String sql = "" + sqlLiteral(toBookId) + "',MarkPlace,MarkExcursion,SectOffset,"
					+ "NewUpDate,ReadTime,ReadNum,Percentum,ChapterName,ChapterIndex,SiteID,BookID,"
					+ "SiteFlag,LastReadTime,url,offset,type,deleteFlag,SCREEN_SHOT_PATH"
					+ " from " + getHistoryTableName() + " where AbsoluteFileName ='"
					+ sqlLiteral(fromPath) + "' and deleteFlag=0";
			database.execSQL(sql);
			sql = "" + sqlLiteral(fromPath) + "' and deleteFlag=0";
			database.execSQL(sql);
		} catch (Exception e) {
			Logger.logError(e);
		}
	}

	public void runNoteStatement(String fromPath, String toBookId) {
		if (database == null || !database.isOpen()) {
			return;
		}
		try {
			String sql = "" + sqlLiteral(toBookId) + "',MarkPlace,MarkExcursion,SectOffset,"
					+ "NewUpDate,ReadTime,ReadNum,Percentum,ChapterName,ChapterIndex,SiteID,BookID,"
					+ "SiteFlag,LastReadTime,url,offset,noteBeginLocation,noteEndLocation,color,"
					+ "noteContent,type,deleteFlag" + " from " + getBookNoteTableName()
					+ " where AbsoluteFileName ='" + sqlLiteral(fromPath) + "' and deleteFlag=0";
			database.execSQL(sql);
			sql = "" + sqlLiteral(fromPath) + "' and deleteFlag=0";
			database.execSQL(sql);
		} catch (Exception e) {
			Logger.logError(e);
		}
	}

	/**
	 * First moves the history row, then copies every note of the source path to the target and
	 * soft-deletes the originals; errors are logged and stop only the part they occur in.
	 */
	public void moveHistoryToNotes(String fromBookFullPath, String toBookFullName) {
		try {
			importHistoryRecord(fromBookFullPath, toBookFullName);

			Cursor cursor = null;
			try {
				// Empty bookName and chapterUrl select the local branch of queryNotes, which
				// matches notes by the source path.
				cursor = queryNotes(fromBookFullPath, "", "");
				if (cursor != null && cursor.getCount() > 0) {
					int count = cursor.getCount();
					// Walks from the last row back to the first, rebuilding each note from
					// BookNote column positions (BookID 12, ChapterIndex 10, url 15,
					// noteBeginLocation 17).
					cursor.moveToLast();
					for (int i = 0; i < count; ++i) {
						FavoriteBookItem item=new FavoriteBookItem();
						item.setId(cursor.getInt(0));
						item.setBookId(cursor.getString(12));
						item.setChapterIndex(cursor.getInt(10));
						item.setReadTime(cursor.getLong(6));
						item.setMarkExcursion(cursor.getLong(3));
						item.setMarkPlace(cursor.getString(2));
						item.setSectOffset(cursor.getInt(4));
						item.setChapterName(cursor.getString(9));
						item.setType(cursor.getInt(21));
						item.setLastReadTime(cursor.getString(14));
						item.setNoteBeginLocation(cursor.getLong(17));
						item.setNoteEndLocation(cursor.getLong(18));
						item.setColor(cursor.getInt(19));
						item.setNoteContent(cursor.getString(20));
						item.setUrl(cursor.getString(15));
						item.setSiteFlag(cursor.getInt(13));
						item.setDeleteFlag(cursor.getInt(22));
						// The copy is retargeted to the new path, and addBookNote inserts it under
						// a fresh id even though the old id is set on the item.
						item.setAbsolutePath(toBookFullName);
						addBookNote(item);
						cursor.moveToPrevious();
					}
					// Runs only when the source had notes, after every copy has been written.
					flagNoteDeleted(fromBookFullPath);
				}
			} catch (Exception e) {
				Logger.logError(e);
			} finally {
				closeCursor(cursor);
			}
		} catch (Exception e) {
			Logger.logError(e);
		}
	}

	/**
	 * Reads the active row of the first path and saves it under the second; NewUpDate is forced to
	 * 1, and nothing happens when the first path has no active row.
	 */
	public void importHistoryRecord(String trgPath, String srcPath){
		if (database == null) {
			return;
		}

		Cursor cursor = null;
		try {
			// 如果AbsoluteFilePath为文件路径，则需要转换一下
			String fileName = StoragePaths.toStoragePath(trgPath);
			String s = "select AbsoluteFileName,MarkPlace,MarkExcursion,SectOffset,Percentum,ChapterName,"
					+ "BookID,ReadTime,ChapterIndex,url,offset, type, deleteFlag, SiteID, SiteFlag, NewUpDate, LastReadTime from "
					+ getHistoryTableName() + " where deleteFlag = 0 And AbsoluteFileName='"
					+ escapeSql(fileName) + "';";
			cursor = database.rawQuery(s, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();

				HistoryItem item = new HistoryItem();
				item.setAbsolutePath(cursor.getString(0));
				item.setMarkPlace(cursor.getString(1));
				item.setMarkExcursion(cursor.getInt(2));
				item.setSectOffset(cursor.getInt(3));
				item.setPercentum(cursor.getInt(4));
				item.setChapterName(cursor.getString(5));
				item.setBookId(cursor.getString(6));
				item.setReadTime(cursor.getLong(7));
				item.setChapterIndex(cursor.getInt(8));
				item.setUrl(cursor.getString(9));
				item.setOffset(cursor.getInt(10));
				item.setType(cursor.getInt(11));
				item.setDeleteFlag(cursor.getInt(12));
				item.setSiteId(cursor.getString(13));
				item.setSiteFlag(cursor.getInt(14));
				item.setNewUpDate(1);
				item.setLastReadTime(cursor.getString(16));
				item.setAbsolutePath(srcPath);

				// For image files the chapter name becomes the file name after the last '/', for
				// example "/x/y/p01.jpg" gives "p01.jpg".
				if (Utils.endsWithAnySuffix(srcPath, R.array.fileEndingImage)){
					String url = srcPath;
					String chapterName = url.substring(url.lastIndexOf('/') + 1);
					item.setChapterName(chapterName);
				}

				// saveHistoryRecord replaces any row of the target before inserting; the source is
				// then soft-deleted, so the record ends up under the new path only.
				saveHistoryRecord(item);
				flagHistoryDeleted(trgPath);
			}
		} catch (Throwable e) {
		} finally {
			closeCursor(cursor);
		}
	}

	/**
	 * Returns null rather than throwing when the database is missing or closed.
	 */
	public Cursor queryAllActiveHistory()
	{
		Cursor cursor = null;
		try {
			if (database != null && database.isOpen()) {
				cursor = database.rawQuery(" SELECT " + " * " + " FROM "
						+ getHistoryTableName() + " where" + " deleteFlag = 0;", null);
			}
		} catch (Exception e) {
			Logger.logError(e);
		}
		return cursor;
	}

	public boolean isDatabaseOpen()
	{
		return database != null && database.isOpen();
	}
	
	/**
	 * One compiled statement is rebound for each item inside a single transaction. Any failure
	 * ends the transaction without success, rolling back the rows inserted earlier in the batch. A
	 * null or empty list, or a missing database, returns true with nothing written.
	 */
	public boolean insertHistoryBatch(ArrayList<HistoryItem> historyItems) {
		if (historyItems != null && historyItems.size() > 0 && database != null) {
			try {
				SQLiteStatement statement = database.compileStatement("insert into " + getHistoryTableName()
						+ "(AbsoluteFileName, MarkPlace,MarkExcursion,SectOffset,"
						+ "ReadTime,Percentum,ChapterName,"
						+ "ChapterIndex,SiteID,BookID,SiteFlag,LastReadTime,url,offset,type,NewUpDate)"
						+ "values(?,?,?,?,?,?,?,?,?,?,?,ifnull(nullif(?, ''), datetime('now', 'localtime')),?,?,?,?)");
				database.beginTransaction();
				for (HistoryItem item : historyItems) {
					String fileName = StoragePaths.toStoragePath(item.getAbsolutePath());
					String lastReadTime = item.getLastReadTime();
					if (StringUtil.isEmpty(lastReadTime)) {
						lastReadTime = "";
					}
					statement.bindString(1, fileName);
					statement.bindString(2, escapeSql(item.getMarkPlace()).trim());
					statement.bindLong(3, item.getMarkExcursion());
					statement.bindLong(4, item.getSectOffset());
					statement.bindLong(5, item.getReadTime());
					statement.bindLong(6, item.getPercentum());
					statement.bindString(7, escapeSql(item.getChapterName()).trim());
					statement.bindLong(8, item.getChapterIndex());
					statement.bindString(9, escapeSql(item.getSiteId()).trim());
					statement.bindString(10, escapeSql(item.getBookId()).trim());
					statement.bindLong(11, item.getSiteFlag());
					statement.bindString(12, lastReadTime);
					statement.bindString(13, escapeSql(item.getUrl()).trim());
					statement.bindLong(14, item.getOffset());
					statement.bindLong(15, item.getType());
					statement.bindLong(16, item.getNewUpDate());
					// A negative row id means the insert failed; returning here skips
					// setTransactionSuccessful, so the finally block rolls the batch back.
					if (statement.executeInsert() < 0) {
						return false;
					}
				}
				database.setTransactionSuccessful();
				return true;
			} catch (Exception e) {
				Logger.logError(e);
				return false;
			} finally {
				if (database != null) {
					database.endTransaction();
				}
			}
		}
		return true;
	}
	
	/**
	 * Only builds the statement text and never runs it; callers collect these buffers for
	 * execSqlBatch. Executing a second row with the same site, book and chapter number fails on
	 * the unique index.
	 */
	public StringBuffer buildWebChapterInsert(String siteId, String bookId, long chapterid, String mainchapterid, 
			int chapternum, String chapterName, String testpath, String url, String source) {
		String sql = "insert into webBookChapter(siteid, bookid, chapterid, mainchapter, chapternum, chapterName, textpath, url, source)"
			+ "values('" + sqlLiteral(siteId) + "','" + sqlLiteral(bookId) + "'," 
			+ chapterid + ",'" + sqlLiteral(mainchapterid) + "'," 
			+ chapternum + ",'" + escapeSql(chapterName) + "','"
			+ escapeSql(testpath) + "','" 
			+ escapeSql(url) + "','" 
			+ escapeSql(source) + "');";
		StringBuffer sb = new StringBuffer();
		sb.append(sql);
		return sb;
	}

	/**
	 * 更新章节文本到数据库
	 */
	public void updateWebChapterText(String siteId, String bookId, long chapterid, String filePath) {
		String sql = "" + escapeSql(filePath) + "' where siteid='" + sqlLiteral(siteId)
				+ "' and bookid='" + sqlLiteral(bookId) + "' and chapterid=" + chapterid +  ";";
		if (database == null)
		{
			Log.e("HistoryDB execSqlCmd", "db null");
			return;
		}
		try {
			database.execSQL(sql);
		} catch (Exception e) {
			Logger.logError(e);
		}
	}
	
	/**
	 * Runs arbitrary SQL text; errors are logged and not reported to the caller.
	 */
	public void execSqlCommand(String sqlCmd) {
		if (database == null)
		{
			Log.e("HistoryDB execSqlCmd", "db null");
			return;
		}
		try {
			database.execSQL(sqlCmd);
		} catch (Exception e) {
			Logger.logError(e);
		}
	}
	
	/**
	 * Each statement has its own try, so a failing one, such as a duplicate chapter rejected by
	 * the unique index, is skipped and the rest still run. With isTransaction the successful
	 * statements commit together.
	 */
	public void execSqlBatch(List<StringBuffer> updateDbSqlLst, boolean isTransaction) {
		if (updateDbSqlLst == null || updateDbSqlLst.size() == 0) {
			Log.e("HistoryDB execSqlCmd", "updateDbSqlLst null");
			return;
		}
		
		if (database == null) {
			Log.e("HistoryDB execSqlCmd", "db null");
			return;
		}
		
		try {
			if (isTransaction) {
				database.beginTransaction();
			}
			for (int i = 0; i < updateDbSqlLst.size(); ++ i) {
				try {
					database.execSQL(updateDbSqlLst.get(i).toString());
				} catch (Exception e) {
				}
			}
			if (isTransaction) {
				database.setTransactionSuccessful();
			}
		} catch (Exception e) {
			Logger.logError(e);
		} finally {
			if (database != null && isTransaction) {
				try {
					database.endTransaction();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Maps webBookChapter columns by position: siteid 0, bookid 1, chapterid 2, chapternum 3,
	 * mainchapter 4, chapterName 5, textpath 6, url 7, source 8. Returns null when nothing matches
	 * or the query fails.
	 */
	public DbWebChapter getWebChapter(String bookId, String siteId, long chapterID) {
		Cursor cursor = null;
		DbWebChapter webChapter = null;
		try {
			cursor = database.rawQuery(" SELECT * FROM webBookChapter"
							+ " where bookId='" + sqlLiteral(bookId) + "' And siteId='" + sqlLiteral(siteId) + "' And chapterid=" + chapterID + ";",
					null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				webChapter = new DbWebChapter();
				webChapter.webChp = new WebChapter();
				webChapter.siteId = cursor.getString(0);
				webChapter.bookId = cursor.getString(1);
				webChapter.webChp.setId(cursor.getLong(2));
				webChapter.webChp.setSeri_number(cursor.getInt(3));
				webChapter.webChp.setMainchapterid(cursor.getString(4));
				webChapter.webChp.setName(cursor.getString(5));
				webChapter.filePath = cursor.getString(6);
				webChapter.webChp.setUrl(cursor.getString(7));
				webChapter.webChp.setSource(cursor.getString(8));
			}
		} catch (Exception e) {
			Logger.logError(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return webChapter;
	}
	
	/**
	 * Same mapping as getWebChapter, keyed by chapter number; the unique index allows at most one
	 * such row per site and book.
	 */
	public DbWebChapter getWebChapterByNum(String bookId, String siteId, int chapternum) {
		Cursor cursor = null;
		DbWebChapter webChapter = null;
		try {
			cursor = database.rawQuery(" SELECT * FROM webBookChapter"
							+ " where bookId='" + sqlLiteral(bookId) + "' And siteId='" + sqlLiteral(siteId) + "' And chapternum=" + chapternum + ";",
					null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				webChapter = new DbWebChapter();
				webChapter.webChp = new WebChapter();
				webChapter.siteId = cursor.getString(0);
				webChapter.bookId = cursor.getString(1);
				webChapter.webChp.setId(cursor.getLong(2));
				webChapter.webChp.setSeri_number(cursor.getInt(3));
				webChapter.webChp.setMainchapterid(cursor.getString(4));
				webChapter.webChp.setName(cursor.getString(5));
				webChapter.filePath = cursor.getString(6);
				webChapter.webChp.setUrl(cursor.getString(7));
				webChapter.webChp.setSource(cursor.getString(8));
			}
		} catch (Exception e) {
			Logger.logError(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return webChapter;
	}
	
	/**
	 * count(*) always yields one row, so 0 means no chapters or a failed query.
	 */
	public int countWebChapters(String siteId, String bookId) {
		Cursor cursor = null;
		int counts = 0;
		try {
			cursor = database.rawQuery(" SELECT count(*) FROM webBookChapter"
					+ " where bookId='" + sqlLiteral(bookId) + "' And siteId='" + sqlLiteral(siteId) + "';", null);
			
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				counts = cursor.getInt(0);
			}
		} catch (Exception e) {
			Logger.logError(e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		
		return counts;
	}
	
	/**
	 * Takes chapters numbered from startNum up, at most counts rows; SQLite treats a negative
	 * LIMIT as no limit, and without ORDER BY the query itself sets no row order.
	 */
	public List<DbWebChapter> queryWebChapterRange(String bookId, String siteId, int startNum, int counts) {
		List<DbWebChapter> list = new ArrayList<DbWebChapter>();
		Cursor cursor = null;
		DbWebChapter dbWebChapter = null;
		try {
			cursor = database.rawQuery(" SELECT * FROM webBookChapter"
					+ " where bookId='" + sqlLiteral(bookId) + "' And siteId='" + sqlLiteral(siteId) 
					+ "' And chapternum >=" + startNum + " limit " + counts + ";"
					, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); ++ i) {
					dbWebChapter = new DbWebChapter();
					dbWebChapter.webChp = new WebChapter();

					dbWebChapter.siteId = cursor.getString(0);
					dbWebChapter.bookId = cursor.getString(1);
					dbWebChapter.webChp.setId(cursor.getLong(2));
					dbWebChapter.webChp.setSeri_number(cursor.getInt(3));
					dbWebChapter.webChp.setMainchapterid(cursor.getString(4));
					dbWebChapter.webChp.setName(cursor.getString(5));
					dbWebChapter.filePath = cursor.getString(6);
					dbWebChapter.webChp.setUrl(cursor.getString(7));
					dbWebChapter.webChp.setSource(cursor.getString(8));
					list.add(dbWebChapter);
					// Stops early if the cursor runs out before getCount rows have been read.
					if (!cursor.moveToNext()) {
						break;
					}
				}
			}
		} catch (Exception e) {
			Logger.logError(e);
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return list;
	}
	
	/**
	 * Returns every cached chapter for the book, or an empty list, never null.
	 */
	public List<DbWebChapter> queryWebChapters(String bookId, String siteId) {
		List<DbWebChapter> list = new ArrayList<DbWebChapter>();
		Cursor cursor = null;
		DbWebChapter webChapter = null;
		try {
			cursor = database.rawQuery(" SELECT * FROM webBookChapter"
					+ " where bookId='" + sqlLiteral(bookId) + "' And siteId='" + sqlLiteral(siteId) + "';",
					null);
			
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); ++ i) {
					webChapter = new DbWebChapter();
					webChapter.webChp = new WebChapter();
														
					webChapter.siteId = cursor.getString(0);
					webChapter.bookId = cursor.getString(1);
					webChapter.webChp.setId(cursor.getLong(2));
					webChapter.webChp.setSeri_number(cursor.getInt(3));
					webChapter.webChp.setMainchapterid(cursor.getString(4));
					webChapter.webChp.setName(cursor.getString(5));
					webChapter.filePath = cursor.getString(6);
					webChapter.webChp.setUrl(cursor.getString(7));
					webChapter.webChp.setSource(cursor.getString(8));
					list.add(webChapter);
					if (!cursor.moveToNext()) {
						break;
					}
				}
			}
		} catch (Exception e) {
			Logger.logError(e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		
		return list;
	}
	
	/**
	 * Finds the chapter whose stored text file is filePath; null if none.
	 */
	public DbWebChapter queryWebChapterByPath(String filePath) {
		DbWebChapter webChp = null;
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(" SELECT * FROM webBookChapter where textpath='" + sqlLiteral(filePath) + "';", null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				webChp = new DbWebChapter();
				webChp.webChp = new WebChapter();
				webChp.siteId = cursor.getString(0);
				webChp.bookId = cursor.getString(1);
				webChp.webChp.setId(cursor.getLong(2));
				webChp.webChp.setSeri_number(cursor.getInt(3));
				webChp.webChp.setMainchapterid(cursor.getString(4));
				webChp.webChp.setName(cursor.getString(5));
				webChp.filePath = cursor.getString(6);
				webChp.webChp.setUrl(cursor.getString(7));
				webChp.webChp.setSource(cursor.getString(8));
			}
		} catch (Exception e) {
			Logger.logError(e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return webChp;
	}
	
	/**
	 * max() over no rows still yields one row holding NULL, so the count check passes even for an
	 * unknown book.
	 */
	public int queryMaxChapterNum(String siteId, String bookId) {
		int maxChapter = 0;
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(" SELECT max(chapternum) FROM webBookChapter"
					+ " where bookId='" + sqlLiteral(bookId) + "' And siteId='" + sqlLiteral(siteId) + "';",
					null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				maxChapter = cursor.getInt(0);
			}
		} catch (Exception e) {
			Logger.logError(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return maxChapter;
	}
	
	/**
	 * 一次性插入最近访问书的路径
	 * @param inserLst 需要插入的书籍绝对路径
	 */
	public void insertHistoryPaths(ArrayList<String> inserLst) {
		if (inserLst == null || inserLst.size() <= 0 || database == null) {
			return;
		}
		try {
			String sql = " insert into " + getHistoryTableName()
					+ "(AbsoluteFileName, offset)" + " values(?,?)";
			SQLiteStatement statement = database.compileStatement(sql);
			database.beginTransaction();
			for (String item : inserLst) {
				statement.bindString(1, item);
				statement.bindLong(2, 0);
				statement.executeInsert();
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.logError(e);
		} finally {
			if (database != null) {
				database.endTransaction();
			}
		}
	}

	/**
	 * 删除本地的历史记录
	 * @param deleteLst 需要删除的路径
	 */
	public void deleteHistoryPaths(ArrayList<String> deleteLst) {
		if (deleteLst == null || deleteLst.size() <= 0 || database == null) {
			return;
		}

		try {
			String sql = " delete from " + getHistoryTableName()
					+ " where AbsoluteFileName = ?";
			SQLiteStatement statement = database.compileStatement(sql);
			database.beginTransaction();
			for (String item : deleteLst) {
				statement.bindString(1, item);
				statement.execute();
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.logError(e);
		} finally {
			if (database != null) {
				database.endTransaction();
			}
		}
	}

	/**
	 * Keeps at most max entries. A tip already present (ignoring case) is deleted so it can be
	 * reinserted, and otherwise, when full, the last row of the unordered SELECT is evicted. For
	 * example, max 3 with a, b, c stored and new d removes c and inserts d.
	 */
	public boolean saveSmiley(SmileyRecord smileyRecord, int max){
		boolean result = false;
		if(smileyRecord != null && database != null){
			List<SmileyRecord> list = querySmileys();
			int size = 0;
			// querySmileys returns null on a read error, so an empty list stands in and the method
			// still inserts.
			if(list == null){
				list = new ArrayList<SmileyRecord>();
			}else {
				size = list.size();
			}
			boolean existed = false;
			for(SmileyRecord record : list){
				if(record.tip.equalsIgnoreCase(smileyRecord.tip)){
					deleteSmiley(record);
					existed = true;
				}
			}
			if(!existed){
				if(size >= max){
					SmileyRecord lastRecord = list.get(size - 1);
					deleteSmiley(lastRecord);
				}
			}

			try {
				database.execSQL("insert into " + SMILEY_HISTORY_TABLE
						+ "(tip, name,path,time)" + "values('"
						+ escapeSql(smileyRecord.tip).trim() + "','"
						+ escapeSql(smileyRecord.name).trim() + "','"
						+ escapeSql(smileyRecord.path) + "'," + smileyRecord.time + ");");
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				list.clear();
			}
		}
		return result;
	}

	private void deleteSmiley(SmileyRecord smileyRecord){
		if(smileyRecord != null && database != null){
			try {
				// SQLite's LIKE ignores ASCII case, matching the equalsIgnoreCase check in
				// saveSmiley.
				database.execSQL("Delete From " + SMILEY_HISTORY_TABLE
						+ " Where tip like '" + escapeSql(smileyRecord.tip).trim()
						+ "';");
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns an empty list when the database is missing and null when the read fails; rows come
	 * in whatever order SQLite returns.
	 */
	public List<SmileyRecord> querySmileys(){
		List<SmileyRecord> list = new ArrayList<>();
		if(database == null){
			return list;
		}
		Cursor cursor = null;
		try{
			cursor = database.rawQuery("select * from "
					+ SMILEY_HISTORY_TABLE + ";", null);
			if(cursor != null){
				int size = cursor.getCount();
				if(size > 0){
					SmileyRecord smileyRecord;
					cursor.moveToFirst();
					for( int i = 0; i < size; ++ i){
						smileyRecord = new SmileyRecord();
						smileyRecord.tip = cursor.getString(0);
						smileyRecord.name = cursor.getString(1);
						smileyRecord.path = cursor.getString(2);
						smileyRecord.time = cursor.getLong(3);
						list.add(smileyRecord);
						cursor.moveToNext();
					}
				}
			}
		} catch (Exception e){
			return null;
		} finally {
			if(cursor != null && !cursor.isClosed()){
				try {
					cursor.close();
				} catch (Exception ex) {
					Logger.logException(ex);
				}
			}
		}

		return list;
	}

	/**
	 * 保存时长
	 * @param absoluteFilePath
	 * @param duration
	 */
	public void updateRealVoicePlayTime(String absoluteFilePath, int duration) {
		if (TextUtils.isEmpty(absoluteFilePath) || duration == 0)
			return;

		if (database == null)
			return;
		try {
			String sql = "Update " + getHistoryTableName() + " Set real_voice_play_time = "+duration+ " where AbsoluteFileName='"
					+ escapeSql(absoluteFilePath) + "';";
			database.execSQL(sql);
		} catch (Exception e) {
			Log.e("XXXXXXXXX",e.getMessage());
		}
	}


	/**
	 * Reads the first matching row, soft-deleted rows included; 0 when nothing matches or the
	 * query fails.
	 */
	public int getRealVoicePlayTime(String absoluteFilePath) {
		int time = 0;
		if (TextUtils.isEmpty(absoluteFilePath)) {
			return time;
		}
		if (database == null) {
			return time;
		}
		Cursor cursor = null;
		try {
			String sql = "select real_voice_play_time" + " from "
					+ getHistoryTableName() + " where AbsoluteFileName='"
					+ escapeSql(absoluteFilePath) + "';";
			cursor = database.rawQuery(sql,null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				time = cursor.getInt(0);
			}
		} catch (Exception e) {
		} finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return time;
	}


    /**
     * 保存所听音频
     */
	public void saveVoiceHistory(String bookId, String url, String chapterName, int chapterIndex, boolean isOnline) {
		if(TextUtils.isEmpty(bookId)||TextUtils.isEmpty(url)){
			return;
		}
		if (database == null)
			return;					
		String customUrl = String.format(VoiceManagerService.URL_FORMAT,
				bookId.replace(RealVoiceActivity.BOOK_SUFFIX, ""),
				isOnline ? 3 : 1);
		try {
			// Every row of the book is removed first, so it keeps a single voice record.
			String sql = "Delete From " + getHistoryTableName() + " WHERE BookID ='"+sqlLiteral(bookId)+"'";
			database.execSQL(sql);
			sql = "insert into " + getHistoryTableName()
				  + " ( BookID , ChapterIndex ,"
					+ "real_voice_play_time , ChapterName , LastReadTime ,extra_flag , url ) values( '"
				    + sqlLiteral(bookId)        +"','"
					+ sqlLiteral(url)            +"' , '"
				    + chapterIndex   +"' , '"
					+ sqlLiteral(chapterName)    +"' , datetime('now', 'localtime') ,'"
					+ (isOnline ? ResourceTypeParser.SPECIAL_CODE_B : ResourceTypeParser.SPECIAL_CODE_A)+"' , '"
				    + sqlLiteral(customUrl)      +"' );";
			database.execSQL(sql);
		} catch (Exception e) {
			Log.e("XXXXXXXXX",e.getMessage());
		}
	}

    /**
     * 根据 ID 找到该有声数据，返回 {ChapterIndex, real_voice_play_time}
     */
	public int[] getVoiceProgress(String bookId, String url) {
		int[] progress =  new int[]{1, 0}; 
		if(TextUtils.isEmpty(bookId)){
			return progress;
		}
		if (database == null)
			return progress;

		Cursor cursor = null;
		try {
			cursor = database.rawQuery("SELECT real_voice_play_time , ChapterIndex From "+
					getHistoryTableName()+" WHERE BookID ='"+sqlLiteral(bookId)+"' Order By  LastReadTime desc", null);
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				progress[1] = cursor.getInt(0);
				progress[0] = cursor.getInt(1);
			}
			
		} catch (Exception e) {
			Logger.logError(e);
		} finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return progress;
	}

	/**
	 * 取历史记录中最近的章节名
	 */
	public String getLastChapterName(String bookId){
		if(TextUtils.isEmpty(bookId)){
			return "";
		}
		if (database == null)
			return "";

		Cursor cursor = null;
		String chapterName = "";
		try {
			cursor = database.rawQuery("SELECT ChapterName From "+
					getHistoryTableName()+" WHERE BookID ='"+sqlLiteral(bookId)+"' Order By  LastReadTime desc", null);
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				chapterName = cursor.getString(0);
			}
		} catch (Exception e) {
			Logger.logError(e);
		} finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return chapterName;
	}
	  //保存封面和bookId
	public void saveCoverHistory(String bookId,String url,String chapterIndex,String chapterName,String customurl,String coverUrl) {
		if(TextUtils.isEmpty(bookId)||TextUtils.isEmpty(chapterIndex)){
			return;
		}
		if (database == null)
			return;
		try {
			String sql = "Delete From " + getHistoryTableName() + " WHERE BookID ='"+sqlLiteral(bookId)+"'";
			database.execSQL(sql);
			sql = "insert into " + getHistoryTableName()
				  + " ( BookID ,AbsoluteFileName, ChapterIndex  , " +
					"ChapterName , LastReadTime , extra_flag , url  ,coverUrl ) " +
					"values( '"   + sqlLiteral(bookId) + "','"
				    + sqlLiteral(url)            +"','"
				    + sqlLiteral(chapterIndex)   +"', '"
					+ sqlLiteral(chapterName)    +"' , datetime('now', 'localtime') , '"
					+ "250250" +"' ,'"
				    + sqlLiteral(customurl)      +"' ,'"
				    + sqlLiteral(coverUrl)       +"');";
			database.execSQL(sql);
		} catch (Exception e) {
			Log.e("XXXXXXXXX",e.getMessage());
		}
	}

	/**
	 * Only SQLException is caught, so a missing database raises NullPointerException to the
	 * caller.
	 */
	public boolean deleteHistoryByBook(String bookId) {
		boolean b = true;
		try {
			String sql = "Delete From " + getHistoryTableName() + " WHERE BookID ='"+sqlLiteral(bookId)+"'";
			database.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
			b=false;
		}
		return b;
	}


	/**
	 * Replaces every row of the book with one new row; numbers are quoted, and the int columns'
	 * INTEGER affinity stores '42' as the integer 42.
	 */
	public boolean saveBookInfo(String bookId,int percentum,String chapterName,
								  int extraFlag,String customUrl,String chapterId,
                                   int chapterIndex,String bookName,String coverUrl
                                  ) {
		if (database == null)
			return false;
		try {
			String compoundId,percentumStr,url,chapterNameStr,extraFlagStr,chapterIdStr,chapterIndexStr,
					bookNameStr,coverUrlStr;
			String sql = "Delete From " + getHistoryTableName()
					   + " Where BookID = '" + sqlLiteral(bookId) + "';";
			database.execSQL(sql);
			compoundId      = "'" + sqlLiteral(bookId)  + "'";
			percentumStr    = ",'" + percentum    + "'";
			url             = ",'" + sqlLiteral(customUrl)    + "'";
			chapterNameStr  = ",'" + sqlLiteral(chapterName)  + "'";
			extraFlagStr    = ",'" + extraFlag + "'";
			chapterIdStr    = ",'" + sqlLiteral(chapterId) + "'";
			chapterIndexStr = ",'" + chapterIndex + "'";
			bookNameStr     = ",'" + sqlLiteral(bookName) + "'";
			coverUrlStr     = ",'" + sqlLiteral(coverUrl) + "'";

			sql = "insert into " + getHistoryTableName() +
					"(" 	   + "BookID , "
					+          "Percentum ,"
					+          "url , "
					+          "ChapterName , "
					+	       "extra_flag , "
					+          "chapterId  , "
					+          "ChapterIndex ,"
					+          "bookName,"
					+          "coverUrl ,LastReadTime  " +
					") values ("	+ compoundId
					+ percentumStr
					+ url
					+ chapterNameStr
					+ extraFlagStr
					+ chapterIdStr
					+ chapterIndexStr
					+ bookNameStr
					+ coverUrlStr+"," +
					"datetime('now', 'localtime')" + ");";

			database.execSQL(sql);
		} catch (Exception e) {
			return false;
		}
		Utils.setFlag(true, ApplicationInit.appContext);
		return true;
	}
	/**
	 * 根据 ID 找到最后的章节 Index
	 */
	public int getLastChapterIndex(String bookId) {
		return getIntColumn(bookId, "ChapterIndex");
	}

	private int getIntColumn(String bookId, String columnName) {
		return getIntColumnAt(bookId, -1, columnName);
	}

	/**
	 * chapterIndex -1 means no chapter filter, so chapter -1 itself cannot be selected. columnName
	 * is pasted in unchanged and must be a real column. Any failure gives 0.
	 */
	private int getIntColumnAt(String bookId, int chapterIndex, String columnName) {
		if (database == null)
			return 0;
		Cursor cursor = null;
		int value = 0;
		String indexStr = "";
		if (chapterIndex != -1) {
			indexStr = " AND ChapterIndex=" + chapterIndex;
		}
		try {
			cursor = database.rawQuery(
					"SELECT " + columnName + " From " + getHistoryTableName()
							+ " WHERE BookID ='" + sqlLiteral(bookId) + "' " + indexStr
							+ " Order By  LastReadTime desc", null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				value = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return value;
	}

	/**
	 * Reads Percentum from the newest row of that chapter of the book.
	 */
	public int getPercentumAt(String bookId, int chapterIndex) {
		return getIntColumnAt(bookId, chapterIndex, "Percentum");
	}

	/**
	 * Replaces the book's rows with one video row whose poster goes into coverUrl; unlike
	 * saveBookInfo it does not set the flag.
	 */
	public boolean saveVideoHistory(String bookId,long  videoPosition,long videoTotal
									  ,String chapterName,int extraFlag,String customUrl,
									  String chapterId,int chapterIndex,String bookName,String poster){
		if (database == null)
			return false;
		try {
			String   compoundId,
					videoPositionStr,
					videoTotalStr,
					url,
					chapterNameStr,
					extraFlagStr,
					chapterIdStr,
					chapterIndexStr,
					bookNameStr,
					posterStr;
			String sql = "Delete From " + getHistoryTableName()
					+ " Where BookID = '" + sqlLiteral(bookId) + "';";
			database.execSQL(sql);
			compoundId      = "'" + sqlLiteral(bookId)  + "'";
			// The long-declared columns get NUMERIC affinity in SQLite, so the quoted '12345' is
			// stored as the integer 12345.
			videoPositionStr = ",'" + videoPosition + "'";
			videoTotalStr    = ",'" + videoTotal    + "'";
			url             = ",'" + sqlLiteral(customUrl)    + "'";
			chapterNameStr  = ",'" + sqlLiteral(chapterName)  + "'";
			extraFlagStr    = ",'" + extraFlag + "'";
			chapterIdStr    = ",'" + sqlLiteral(chapterId) + "'";
			chapterIndexStr = ",'" + chapterIndex + "'";
			bookNameStr     = ",'" + sqlLiteral(bookName) + "'";
			posterStr     = ",'" + sqlLiteral(poster) + "'";

			sql = "insert into " + getHistoryTableName() +
					"(" 	   + "BookID , "
					+          "videoPosition ,"
					+          "videoTotal , "
					+          "url , "
					+          "ChapterName , "
					+	       "extra_flag , "
					+          "chapterId  , "
					+          "ChapterIndex ,"
					+          "bookName,"
					+          "coverUrl ,LastReadTime  " +
					") values ("	+ compoundId
					+ videoPositionStr
					+ videoTotalStr
					+ url
					+ chapterNameStr
					+ extraFlagStr
					+ chapterIdStr
					+ chapterIndexStr
					+ bookNameStr
					+ posterStr+","
					+ "datetime('now', 'localtime')" + ");";

			database.execSQL(sql);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	private long getLongColumn(String bookId, String columnName) {
		return getLongColumnAt(bookId, -1, columnName);
	}

	/**
	 * Same lookup as getIntColumnAt, read as a long; 0 on a miss or failure.
	 */
	private long getLongColumnAt(String bookId, int chapterIndex, String columnName) {
		if (database == null)
			return 0;
		Cursor cursor = null;
		long value = 0L;
		String indexStr = "";
		if (chapterIndex != -1) {
			indexStr = " AND ChapterIndex=" + chapterIndex;
		}
		try {
			cursor = database.rawQuery(
					"SELECT " + columnName + " From " + getHistoryTableName()
							+ " WHERE BookID ='" + sqlLiteral(bookId) + "' " + indexStr
							+ " Order By  LastReadTime desc", null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				value = cursor.getLong(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return value;
	}

	private String getStringColumn(String bookId, String columnName) {
		return getStringColumnAt(bookId, -1, columnName);
	}

	/**
	 * Same lookup, read as text; "" on a miss or failure, and the value can be null when the
	 * stored column is NULL.
	 */
	private String getStringColumnAt(String bookId, int chapterIndex, String columnName) {
		if (database == null)
			return "";
		Cursor cursor = null;
		String value = "";
		String indexStr = "";
		if (chapterIndex != -1) {
			indexStr = " AND ChapterIndex=" + chapterIndex;
		}
		try {
			cursor = database.rawQuery(
					"SELECT " + columnName + " From " + getHistoryTableName()
							+ " WHERE BookID ='" + sqlLiteral(bookId) + "' " + indexStr
							+ " Order By  LastReadTime desc", null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				value = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return value;
	}

	/**
	 * Latest stored playback position for the book, or 0.
	 */
	public long getVideoPosition(String bookId) {
		if (database == null)
			return 0;
		long value = 0L;
		try {
			value = getLongColumn(bookId, "videoPosition");
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * Latest stored total length for the book, or 0.
	 */
	public long getVideoTotal(String bookId) {
		if (database == null)
			return 0;
		long value = 0L;
		try {
			value = getLongColumn(bookId, "videoTotal");
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * Latest stored chapterId for the book, or "" when none is found.
	 */
	public String getChapterId(String bookId) {
		if (database == null)
			return "";
		String value = "";
		try {
			value = getStringColumn(bookId, "chapterId");
		} catch (Exception e) {
		}
		return value;
	}

}
