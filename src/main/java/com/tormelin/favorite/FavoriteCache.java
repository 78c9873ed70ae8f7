/*
 * Keeps one shared in-memory map from file path to FavoriteRecord, filled from the read-record
 * database by reload and emptied by clear; isLoaded reports whether the last reload succeeded.
 * reload creates the map, so it must run before either lookup.
 */
package com.tormelin.favorite;

import android.text.TextUtils;

import com.tormelin.changdulib.Logger;
import com.tormelin.bookshelfdb.DbManager;

import java.util.HashMap;

public class FavoriteCache
{
	private static FavoriteCache instance;

	private HashMap<String, FavoriteRecord> entries = null;
	
	private boolean loaded = false;

	private FavoriteCache()
	{

	}

	public static FavoriteCache getInstance()
	{
		if(instance == null)
		{
			instance = new FavoriteCache();
		}

		return instance;
	}
	
	/**
	 * Returns 0 for a null or empty path, the stored time when the path is cached, and -1 when it
	 * is not; getBookTimeValue behaves the same way.
	 */
	public long getBookTime(String file)
	{
		if(TextUtils.isEmpty(file))
			return 0;
		
		FavoriteRecord record =entries.get(file);
		if(record != null)
		{
			return record.time;
		}
		
		return -1;
	}

	public long getBookTimeValue(String file)
	{
		if(TextUtils.isEmpty(file))
			return 0;

		FavoriteRecord record = entries.get(file);
		if(record != null)
		{
			return record.time;
		}

		return -1;
	}

	public void reload()
	{
		if(entries == null)
		{
			entries = new HashMap<String, FavoriteRecord>();
		}

		// Clearing first keeps stale records from mixing with the new load. If loading fails, the
		// map is left empty and loaded is set to false.
		entries.clear();
		try
		{
			loaded = DbManager.getReadRecordDb().loadHistoryMap(entries);
		}
		catch (Exception e)
		{
			Logger.warn(e);
			entries.clear();
			loaded = false;
		}
	}
	
	public void clear(){
		if(entries != null)
			entries.clear();
		loaded = false;
	}
	
	public boolean isLoaded(){
		return loaded;
	}
}
