/*
 * Resolves storage locations once at class load from Environment, and builds the cartoon directory
 * under external storage.
 */
package com.tormelin.cartoon.config;

import android.os.Environment;

import java.io.File;

/**
 * 存储路径
 */
public class StoragePaths {
	public static final String EXTERNAL_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	public static final String SDCARD_PATH = "/sdcard";

	public static final String DATA_DIR = Environment.getDataDirectory()
			.getAbsolutePath();

	public static String customPath;

	/** 外部存储下的 Changdu/002 目录 */
	public static String getCartoonDir() {
		// Joins with File.separator, so the result has no trailing separator.
		return EXTERNAL_DIR + File.separator + "Changdu/002";
	}
	
	
}
