package com.tormelin.netprotocol;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;
import com.tormelin.download.DownloadFactory;
import com.tormelin.download.DownloadManager;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

/**
 * The data that the program keeps beside its requests: the day of the last sign-in, and the
 * server replies that it stores, as they came, under its files folder (one file a key).
 */
public class NdDataHelper {

	/** The server's action that answers the push message after a given one. */
	private static final int ACT_PUSH_MESSAGE = 1008;
	private static final String KEY_SIGN_TIME = "last_sign_time";
	private static final String DIR_STORED = "nddata";
	private static final String PREFIX_PLUGIN = "plugin_";

	/** The sign-in time that was stored when the program started. */
	public static long lastSignTime = ApplicationInit.appContext == null ? 0 : getLastSignTime();

	/**
	 * A book's id in the store, kept for a book file that came from it.
	 */
	public static class AppraisedInfo extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public int resType;
		public String resId;

		public AppraisedInfo(byte[] data) {
			super(data);
		}

		@Override
		protected void parseData(byte[] data) {
			NetReader reader = new NetReader(data);
			if (reader.check() && reader.readInt() > 0) {
				reader.recordBegin();
				resType = reader.readInt();
				resId = reader.readString();
				reader.recordEnd();
			}
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
		}
	}

	private static SharedPreferences prefs() {
		return ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
	}

	public static long getLastSignTime() {
		return prefs().getLong(KEY_SIGN_TIME, 0);
	}

	public static void setLastSignTime(long time) {
		prefs().edit().putLong(KEY_SIGN_TIME, time).commit();
	}

	/** True while no sign-in has been recorded on this day. */
	public static boolean needSignIn() {
		Calendar last = Calendar.getInstance();
		last.setTimeInMillis(getLastSignTime());
		Calendar now = Calendar.getInstance();
		return last.get(Calendar.YEAR) != now.get(Calendar.YEAR)
				|| last.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR);
	}

	/** True while the user has not signed in today and asked to be reminded of it. */
	public static boolean isNeedSignTip() {
		return needSignIn() && Utils.isSignTipShown();
	}

	/** Asks the server for the push message that follows lastPushId; null when none came. */
	public static ProtocolData.PushMessageResponse getPushData(int lastPushId) {
		NetWriter writer = new NetWriter();
		writer.append("id", lastPushId);
		byte[] data = DownloadManager.create(DownloadFactory.HttpType.get).getBytes(writer.url(ACT_PUSH_MESSAGE), -1);
		if (data == null || data.length == 0) {
			return null;
		}
		return ProtocolData.getInstance().new PushMessageResponse(data);
	}

	/** Reads the rest of in, and closes it. */
	public static byte[] readBytes(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static File storedFile(String key) {
		return new File(new File(ApplicationInit.appContext.getFilesDir(), DIR_STORED), key);
	}

	private static byte[] readStored(String key) {
		File file = storedFile(key);
		if (!file.isFile()) {
			return null;
		}
		try {
			return readBytes(new FileInputStream(file));
		} catch (IOException e) {
			return null;
		}
	}

	/** The stored reply of the purchase of key, or null. */
	public static NdPurchaseData getPurchaseData(String key) {
		byte[] data = readStored("purchase_" + key);
		return data == null ? null : new NdPurchaseData(data);
	}

	/** The store's id of the book at path, or null when none is stored. */
	public static AppraisedInfo getAppraisedInfo(String path) {
		byte[] data = readStored("appraised_" + new File(path).getName());
		return data == null ? null : new AppraisedInfo(data);
	}

	/** True when a plugin list of type is stored and holds a plugin. */
	public static boolean hasSingleData(int type) {
		NdPlugInData data = getPlugInDataOnly(type);
		return data != null && !data.getDataList().isEmpty();
	}

	/** The stored plugin list of type, or null. */
	public static NdPlugInData getPlugInDataOnly(int type) {
		byte[] data = readStored(PREFIX_PLUGIN + type);
		return data == null ? null : new NdPlugInData(data);
	}

	/** Deletes the stored plugin lists. */
	public static void clearPlugInTmp() {
		File[] files = new File(ApplicationInit.appContext.getFilesDir(), DIR_STORED).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.getName().startsWith(PREFIX_PLUGIN)) {
					file.delete();
				}
			}
		}
	}
}
