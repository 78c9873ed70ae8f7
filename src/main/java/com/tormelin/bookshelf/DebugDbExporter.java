/*
 * Copies an app database to external storage, but only while a flag file named SHOULD_SHOW_DEBUG
 * exists at the root of external storage.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.os.Environment;

import com.tormelin.util.file.FileBytes;

import java.io.File;

public class DebugDbExporter
{
	public static final String DEBUG_FLAG_FILE = "SHOULD_SHOW_DEBUG";

	/**
	 * Checked on every call, so creating or deleting the flag file takes effect right away.
	 */
	public static final boolean isDebugEnabled()
	{
		String flagPath = Environment.getExternalStorageDirectory() + File.separator + DEBUG_FLAG_FILE;
		if (new File(flagPath).exists())
		{
			return true;
		}
		return false;
	}
	
	/**
	 * 将用户数据库复制到SD卡中，执行命令： adb pull /sdcard/xxxx.db ，即可将数据库取出来。
	 * 
	 * @param databaseName 数据库名.
	 * @return 导出后数据库的路径，未导出时返回 null.
	 */
	public static String exportDatabase(Context context, String databaseName)
	{
		if(DebugDbExporter.isDebugEnabled())
		{
			File dbToExport = context.getDatabasePath(databaseName);
			String tmpPath = Environment.getExternalStorageDirectory() + File.separator + databaseName;
			FileBytes.copyFile(dbToExport.getPath(), tmpPath);
			// Whether the copy exists decides the return value; a file left by an earlier export
			// also counts.
			if (new File(tmpPath).exists())
				return tmpPath;
		}
		return null;
	}
}
