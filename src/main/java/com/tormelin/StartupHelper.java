package com.tormelin;

import android.content.Context;

import com.tormelin.changdulib.util.storage.StoragePaths;

import java.io.File;

/**
 * Makes the app's folders on the storage. The application calls it at its start and the home
 * screen again, once it may write to the storage.
 */
public class StartupHelper {

	private static final String[] FOLDERS = {"", "/temp", "/download", "/covers"};

	public static void init(Context context) {
		for (String folder : FOLDERS) {
			File dir = new File(StoragePaths.getRootPath() + folder);
			if (!dir.exists())
				dir.mkdirs();
		}
	}
}
