package com.tormelin.util;

import android.content.res.Resources;
import android.content.res.TypedArray;

import com.tormelin.ApplicationInit;

/**
 * Reads the app's resources through the application context.
 */
public class ResourceUtil {

	private static Resources getResources() {
		return ApplicationInit.appContext.getResources();
	}

	public static String getString(int id) {
		return getResources().getString(id);
	}

	public static boolean getBoolean(int id) {
		return getResources().getBoolean(id);
	}

	public static int getInteger(int id) {
		return getResources().getInteger(id);
	}

	public static String[] getStringArray(int id) {
		return getResources().getStringArray(id);
	}

	/** The items of an array resource: the resource id of each reference, else its integer. */
	public static int[] getIntArray(int id) {
		TypedArray array = getResources().obtainTypedArray(id);
		int[] values = new int[array.length()];
		for (int i = 0; i < values.length; i++) {
			values[i] = array.getResourceId(i, 0);
			if (values[i] == 0)
				values[i] = array.getInt(i, 0);
		}
		array.recycle();
		return values;
	}

	/** How many drawables named prefix_0, prefix_1, ... there are, counting up to the first gap. */
	public static int countDrawables(String prefix) {
		Resources res = getResources();
		String packageName = ApplicationInit.appContext.getPackageName();
		int count = 0;
		while (res.getIdentifier(prefix + "_" + count, "drawable", packageName) != 0)
			count++;
		return count;
	}
}
