package com.tormelin.setting;

import android.content.Context;
import android.graphics.PointF;
import android.os.Environment;

import com.tormelin.changdulib.env.LibEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Reads and writes the reading screen's colour schemes. Each scheme is one properties file named
 * by the scheme: in the shared scheme folder (the primary copy of /SettingScheme/ that the reading
 * screen lists) or, before it is exported, in the app's own store.
 */
public class SchemeLoader {

	/** The shared scheme folder's path under the storage root. */
	public static final String SCHEME_FOLDER = "/Tormelin/SettingScheme/";

	public static File getSchemeFolder() {
		File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + SCHEME_FOLDER);
		folder.mkdirs();
		return folder;
	}

	/** The app's own scheme store; null before the app has a context. */
	static File getPrivateFolder() {
		Context context = LibEnvironment.getContext();
		if (context == null) {
			return null;
		}
		File folder = new File(context.getFilesDir(), "schemes");
		folder.mkdirs();
		return folder;
	}

	/** The scheme in a file; null when it can't be read. */
	public static SchemeItem loadScheme(File file) {
		if (file == null || !file.isFile()) {
			return null;
		}
		Properties p = new Properties();
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			p.load(in);
		} catch (IOException e) {
			return null;
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException ignored) {
			}
		}
		SchemeItem item = new SchemeItem();
		item.name = p.getProperty("name", file.getName());
		item.type = parseInt(p.getProperty("type"), SchemeItem.TYPE_COLOR);
		item.textColor = parseInt(p.getProperty("textColor"), 0xff000000);
		item.backgroundColor = parseInt(p.getProperty("backgroundColor"), 0xffffffff);
		item.backgroundPath = p.getProperty("backgroundPath");
		item.font = p.getProperty("font", SchemeItem.DEFAULT_FONT);
		item.createTime = parseLong(p.getProperty("createTime"), file.lastModified());
		item.backgroundOffsets = parseOffsets(p.getProperty("backgroundOffsets"));
		item.lineParams = parseFloats(p.getProperty("lineParams"));
		return item;
	}

	/** The scheme of that name: the shared copy, else the app's own; null when there is none. */
	public static SchemeItem loadSchemeByName(String name) {
		SchemeItem item = loadScheme(new File(getSchemeFolder(), name));
		if (item == null && getPrivateFolder() != null) {
			item = loadScheme(new File(getPrivateFolder(), name));
		}
		return item;
	}

	/** The built-in schemes: paper, green, blue, pink, grey and night. */
	public static SchemeItem[] createDefaultSchemes() {
		String[] names = {"day", "green", "blue", "pink", "gray", "night"};
		int[] text = {0xff333333, 0xff2b3a2b, 0xff23313f, 0xff4a2c33, 0xff2e2e2e, 0xff6b6b6b};
		int[] background = {0xfff5eedc, 0xffcce8cf, 0xffd6e4f0, 0xfff7e1e5, 0xffe0e0e0, 0xff1a1a1a};
		SchemeItem[] items = new SchemeItem[names.length];
		long now = System.currentTimeMillis();
		for (int i = 0; i < names.length; i++) {
			SchemeItem item = new SchemeItem();
			item.name = names[i];
			item.type = SchemeItem.TYPE_COLOR;
			item.textColor = text[i];
			item.backgroundColor = background[i];
			item.createTime = now;
			items[i] = item;
		}
		return items;
	}

	/** Writes the schemes into the shared scheme folder. */
	public static void writeSchemes(SchemeItem[] schemes) throws IOException {
		File folder = getSchemeFolder();
		for (SchemeItem item : schemes) {
			if (item != null && !writeScheme(item, new File(folder, item.name))) {
				throw new IOException("can't write scheme " + item.name);
			}
		}
	}

	/**
	 * Copies a scheme from the app's own store into the shared folder; a scheme that is there
	 * already stays unless overwrite is set.
	 */
	public static boolean exportScheme(String name, boolean overwrite) {
		File from = getPrivateFolder() == null ? null : new File(getPrivateFolder(), name);
		File to = new File(getSchemeFolder(), name);
		if (from == null || !from.isFile() || (to.exists() && !overwrite)) {
			return false;
		}
		SchemeItem item = loadScheme(from);
		return item != null && writeScheme(item, to);
	}

	static boolean writeScheme(SchemeItem item, File file) {
		Properties p = new Properties();
		p.setProperty("name", item.name);
		p.setProperty("type", String.valueOf(item.type));
		p.setProperty("textColor", String.valueOf(item.textColor));
		p.setProperty("backgroundColor", String.valueOf(item.backgroundColor));
		if (item.backgroundPath != null) {
			p.setProperty("backgroundPath", item.backgroundPath);
		}
		p.setProperty("font", item.font == null ? SchemeItem.DEFAULT_FONT : item.font);
		p.setProperty("createTime", String.valueOf(item.createTime));
		if (item.backgroundOffsets != null) {
			StringBuilder sb = new StringBuilder();
			for (PointF point : item.backgroundOffsets) {
				sb.append(point.x).append(',').append(point.y).append(';');
			}
			p.setProperty("backgroundOffsets", sb.toString());
		}
		if (item.lineParams != null) {
			StringBuilder sb = new StringBuilder();
			for (float f : item.lineParams) {
				sb.append(f).append(';');
			}
			p.setProperty("lineParams", sb.toString());
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			p.store(out, null);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				if (out != null) out.close();
			} catch (IOException ignored) {
			}
		}
	}

	private static int parseInt(String s, int fallback) {
		try {
			return s == null ? fallback : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static long parseLong(String s, long fallback) {
		try {
			return s == null ? fallback : Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static PointF[] parseOffsets(String s) {
		if (s == null || s.length() == 0) {
			return null;
		}
		String[] parts = s.split(";");
		PointF[] points = new PointF[parts.length];
		for (int i = 0; i < parts.length; i++) {
			String[] xy = parts[i].split(",");
			try {
				points[i] = new PointF(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
			} catch (RuntimeException e) {
				points[i] = new PointF();
			}
		}
		return points;
	}

	private static float[] parseFloats(String s) {
		if (s == null || s.length() == 0) {
			return null;
		}
		String[] parts = s.split(";");
		float[] values = new float[parts.length];
		for (int i = 0; i < parts.length; i++) {
			try {
				values[i] = Float.parseFloat(parts[i]);
			} catch (NumberFormatException e) {
				values[i] = 0f;
			}
		}
		return values;
	}
}
