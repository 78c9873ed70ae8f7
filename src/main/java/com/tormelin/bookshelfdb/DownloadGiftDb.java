/*
 * Stores, in a private SQLite database, a gift link for each download URL, with one table of two
 * text columns and no key. The constructor opens the database and creates the table; saveGift
 * inserts or updates by URL, getGiftHref reads the link back, and deleteGift removes it. All
 * methods report failure through return values rather than exceptions.
 */
package com.tormelin.bookshelfdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.Logger;
import com.tormelin.util.Utils;

public class DownloadGiftDb {

	private static final String TABLE_NAME = "DownloadGift";
	private static final String DB_NAME = "DownloadGiftDB";
	/**
	 * Static, so every instance shares one connection; each constructor call reopens the database
	 * and replaces it.
	 */
	private static SQLiteDatabase db;
	
	public DownloadGiftDb(){
		try {
			db = ApplicationInit.appContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
			StringBuffer sb = new StringBuffer();
			sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME);
			sb.append(" (DownloadUrl VARCHAR, GiftHref VARCHAR);");
			
			db.execSQL(sb.toString());
			
			
		} catch (Exception e) {
			Logger.e(e);
		}
	}
	
	/**
	 * Counts the rows already holding this URL: a positive count updates every matching row, zero
	 * inserts a new one. Returns false when no database is open or a step throws; Utils.setFlag
	 * runs only on the true path.
	 */
	public boolean saveGift(String url, String href){
		if(db == null) {
			return false;
		}
		Cursor cursor = null;
		try{
			ContentValues values = new ContentValues();
				
			values.put("DownloadUrl", url);
			values.put("GiftHref", href);
				
			if(values != null && values.size() > 0){
				cursor = db.rawQuery("select count(DownloadUrl) from "+TABLE_NAME+" Where DownloadUrl = ?;",new String[]{ url });

				if(cursor != null && cursor.getCount() > 0){
					cursor.moveToFirst();
					if(cursor.getInt(0) > 0){
						db.update(TABLE_NAME, values, "DownloadUrl=?",new String[]{ url });
					}else{
						db.insert(TABLE_NAME, null, values);
					}
						
				}
			}
		}catch(Exception e){
			Logger.e(e);
			return false;
		}finally{
			closeCursor(cursor);
		}
		Utils.setFlag(true, ApplicationInit.appContext);
		return true;
			
	}
	
	public String getGiftHref(String url){
		if(db == null) return null;		
		Cursor cursor = null;
		String href = "";
		try{
			cursor = db.rawQuery("select * from "+TABLE_NAME+" where DownloadUrl = ?;", new String[]{ url });
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				// Column 1 of select * is GiftHref, because the table was created with DownloadUrl
				// first; an unknown URL leaves the empty string.
				href = cursor.getString(1);
			}
			
			return href;
		}catch(Exception e){
			Logger.e(e);
			return href;
		}finally{
			closeCursor(cursor);
		}
	}
	
	public boolean deleteGift(String url){
		if(db == null) {
			return false;
		}
		try{
			String sql = "Delete FROM DownloadGift where DownloadUrl = ?;";
			// Any failure returns false without logging.
			db.execSQL(sql, new String[]{ url });
			return true;
		}catch(Exception e){
			return false;
		}
	}
	
	public void close(){
		// Unlike the search helpers, the shared field is not cleared after closing.
		if (db == null || db.isOpen() == false){
			return;
		}
		try{
			db.close();
		}catch(Exception e){
			Logger.e(e);
		}
	}
	
    public void closeCursor(Cursor cursor){
    	if(cursor == null || cursor.isClosed()) {
    		return;
    	}
		try{
			cursor.close();
		}catch(Exception e){
			Logger.logException(e);
		}
    }
}
