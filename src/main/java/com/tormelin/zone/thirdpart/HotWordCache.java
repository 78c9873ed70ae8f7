/*
 * Keeps hot search words in a static cache filled from a downloaded file, and offers helpers over
 * the search-history and local-keyword databases. getHotWords parses the file under a class lock,
 * checking needsRefresh before and after taking the lock. Fetching the file first runs
 * refreshHotWords, which downloads a new copy when the file is missing, empty or past its update
 * interval, and calls markUpdated on success. Update timing lives in shared preferences under the
 * last-time, interval and version keys. clearCache empties the in-memory words, so the next
 * getHotWords parses the file again.
 */
package com.tormelin.zone.thirdpart;

import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.bookshelfdb.SearchHistoryDb;
import com.tormelin.bookshelfdb.SearchLocalDb;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.ResultMessage;
import com.tormelin.download.DownloadFactory;
import com.tormelin.download.DownloadManager;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.file.FileBytes;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class HotWordCache {
	private static final String PREFS_NAME = "keyword_setting";
	private static final String POP_WORDS_PATH = "temp/pop_words.xml";
	private static final String LAST_TIME_KEY = "last_time";
	private static final String INTERVAL_KEY = "interval";
	private static final String VERSION_KEY = "version";
	/**
	 * The update interval used when none has been saved or when the saved interval cannot be
	 * parsed.
	 */
	private static final long ONE_DAY_MILLIS = 86400000; 
    /**
     * volatile, so a thread that checks outside the lock in getHotWords sees the array published
     * by another thread.
     */
    private static volatile String[] cachedWords;
    private static Map<String, String[]> cachedSuggestions;
    
    /**
     * 清除缓存
     */
    public static void clearCache() {
        if (cachedWords != null) {
            cachedWords = null;
        }
        if (cachedSuggestions != null) {
            cachedSuggestions.clear();
            cachedSuggestions = null;
        }
    }
    
    /**
     * True when nothing is cached or the interval has passed. Once the interval is due, every call
     * takes the locked path, even with words cached.
     */
    public static boolean needsRefresh() {
        return cachedWords == null || isUpdateDue();
    }
    
	/**
	 * 合并词组
	 * 
	 * @param dst
	 * @param sources
	 */
	public static void addAllTo(List<String> dst, String[] sources) {
		if (dst != null && sources != null && sources.length > 0) {
			dst.addAll(Arrays.asList(sources));
		}
	}
	
	public String[] listToArray(List<String> words) {
		String[] array = null;
		if (words != null && words.size() > 0) {
			array = words.toArray(new String[words.size()]);
		}
		return array;
	}
	
	public static final String DATA_KEY = "data";
	public static final String KEYWORD_KEY = "keyword";
	public static final String ITEM_KEY = "item";
	public static final String NAME_KEY = "name";
	public static final String ZERO_CODE = "0";
	public static final int MAX_COUNT = 10;
	public static final String RESULT_CODE_KEY = "resultState/code";
	
	/**
	 * Returns null when the database query throws; the exception is only logged.
	 */
	public static String[] querySuggestions(String keyword) {
		// 从数据库中取出关键词
		String[] suggestions = null;
		SearchHistoryDb searchHistoryDb = DbManager.getSearchHistoryDb();
		try {
			suggestions = searchHistoryDb.queryHistory(keyword);
		} catch (Exception e) {
			Logger.trace(e);
		}
		return suggestions;
	}
	
	/**
	 * Calls saveHistory and returns its count, or 0 when that call throws; the database is closed
	 * in every case.
	 */
	public static int countSuggestions(String keyword) {
		int count = 0;
		SearchHistoryDb searchHistoryDb = DbManager.getSearchHistoryDb();
		try {
			count = searchHistoryDb.saveHistory(keyword);
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			searchHistoryDb.close();
		}
		return count;
	}
	
	/**
	 * 保存更新设置
	 * 
	 * @param interval
	 * @param newVersion
	 */
	public static void saveUpdateSettings(String interval, float newVersion) {
		SharedPreferences preferences = ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, 0);
		float oldVersion = preferences.getFloat(VERSION_KEY, 1);
		if (newVersion > oldVersion) {
			long delayMillis = ONE_DAY_MILLIS;
			try {
				long hours = Long.parseLong(interval) * 60 * 60;
				delayMillis = hours * 1000;
			} catch (Exception e) {
				Logger.error(e);
			}
			SharedPreferences.Editor editor = preferences.edit();
			editor.putLong(INTERVAL_KEY, delayMillis);
			editor.putFloat(VERSION_KEY, newVersion);
			editor.commit();
			refreshHotWords();
		}
	}
	
	/**
	 * 获取热词
	 * 
	 * @return
	 */
	public static String[] getHotWords() {
		if (needsRefresh()) {
			synchronized (HotWordCache.class) {
				// Checked again under the lock, so threads that waited do not parse the file a
				// second time.
				if (needsRefresh()) {
		        	byte[] responseData = FileBytes.read(hotWordsFile());
		        	ProtocolData protocol = ProtocolData.getInstance();
		        	ProtocolData.GetHotWordResponse response = protocol.new GetHotWordResponse(responseData);
		        	// A response with no items leaves the previous cache in place, which may be
		        	// null.
		        	if (response.items != null && response.items.size() > 0) {
		        		String[] words = new String[response.items.size()];
		        		int i = 0;
						for (String item : response.items) {
							words[i] = item;
							i++;
						}
						cachedWords = words;
		        	}
				}
			}
		}
		return cachedWords;
	}
	
	private static File hotWordsFile() {
		File hotWordFile = null;
		try {
			// A download may run here before the file is opened, so getHotWords should run off the
			// main thread, as HotWordsTask does.
			refreshHotWords();
			hotWordFile = new File(StoragePaths.getAbsolutePath(POP_WORDS_PATH));
			if (hotWordFile.exists()) {
				hotWordFile.length();
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return hotWordFile;
	}
	
	private static void refreshHotWords() {
		File file = new File(StoragePaths.getAbsolutePath(POP_WORDS_PATH));
		// Downloads only when DownloadManager allows it and the local file is missing, empty or
		// due for an update.
		if (DownloadManager.canDownload() && (!file.exists() || file.length() <= 0
				|| HotWordCache.isUpdateDue())) {
			NetWriter netWriter = new NetWriter();
			String url = netWriter.url(50031);
			ResultMessage result = DownloadManager.create(DownloadFactory.HttpType.get).download(
					url, StoragePaths.getAbsolutePath(POP_WORDS_PATH), true, -1);
			// Only result code 0 records the time, so a failed download is retried on the next
			// check.
			if (result != null && result.getCode() == 0) {
				// 仅在返回的状态码为0时更新
				markUpdated();
			}
		}
	}
	
	/**
	 * 记录更新热词的时间
	 */
	public static void markUpdated() {
		SharedPreferences preferences = ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(LAST_TIME_KEY, System.currentTimeMillis());
		editor.commit();
	}
	
	/**
	 * 判断是否该重新下载热词文件
	 * 
	 * @return true：当前时间与最后一次下载时间的时间差大于等于更新时间差，返回true，否则返回false
	 */
	public static boolean isUpdateDue() {
		// With no saved time, lastTime is 0, so delta is the whole current epoch time and the
		// first check is always due.
		SharedPreferences preferences = ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, 0);
		long lastTime = preferences.getLong(LAST_TIME_KEY, 0);
		long intervalTime = preferences.getLong(INTERVAL_KEY, ONE_DAY_MILLIS);
		long delta = System.currentTimeMillis() - lastTime;
		if (delta >= intervalTime) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns 0 when the local keyword database throws.
	 */
	public static int countKeyword(String keyword) {
		int count = 0;
		try {
			SearchLocalDb searchLocalDb = DbManager.getSearchLocalDb();
			count = searchLocalDb.countMatches(keyword, true);
		} catch (Exception e) {
			Logger.error(e);
		}
		return count;
	}
}
