package com.tormelin.setting;

import android.graphics.Bitmap;
import android.graphics.PointF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A colour scheme of the reading screen: its name, its type (0 a plain background colour, 1 a
 * background picture with a thumbnail beside it), text and background colours, font, the
 * picture's offsets, the separator line's parameters and when it was made. SchemeLoader reads
 * and writes them as files of the scheme folder.
 */
public class SchemeItem {

	public static final int TYPE_COLOR = 0;

	public static final int TYPE_IMAGE = 1;

	/** The font that schemes use unless they name another. */
	public static final String DEFAULT_FONT = "default";

	String name;

	int type;

	int textColor;

	int backgroundColor;

	String backgroundPath;

	String font = DEFAULT_FONT;

	PointF[] backgroundOffsets;

	float[] lineParams;

	long createTime;

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public int getSchemeType() {
		return type;
	}

	public int getTextColor() {
		return textColor;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public String getBackgroundPath() {
		return backgroundPath;
	}

	public long getCreateTime() {
		return createTime;
	}

	public static String getDefaultFont() {
		return DEFAULT_FONT;
	}

	/** Makes the scheme the current one of the reading settings' day or night side. */
	public static void apply(SchemeItem item) {
		if (item != null) {
			ReadSettings.getInstance().setScheme(item.name, item.textColor, item.backgroundColor);
		}
	}

	/**
	 * Writes a scheme into the app's own scheme store (SchemeLoader.exportScheme puts it into the
	 * shared scheme folder). A background picture, when given, is saved beside it as a type 1
	 * scheme.
	 */
	public static SchemeItem save(String name, int textColor, String font, String backgroundPath,
			int backgroundColor, PointF[] backgroundOffsets, float[] lineParams, Bitmap background) {
		SchemeItem item = new SchemeItem();
		item.name = name;
		item.textColor = textColor;
		item.font = font == null ? DEFAULT_FONT : font;
		item.backgroundColor = backgroundColor;
		item.backgroundOffsets = backgroundOffsets;
		item.lineParams = lineParams;
		item.createTime = System.currentTimeMillis();
		item.backgroundPath = backgroundPath;
		File store = SchemeLoader.getPrivateFolder();
		if (background != null && store != null) {
			File picture = new File(store, name + ".jpg");
			OutputStream out = null;
			try {
				out = new FileOutputStream(picture);
				background.compress(Bitmap.CompressFormat.JPEG, 90, out);
				item.backgroundPath = picture.getAbsolutePath();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} finally {
				try {
					if (out != null) out.close();
				} catch (IOException ignored) {
				}
			}
		}
		item.type = item.backgroundPath == null ? TYPE_COLOR : TYPE_IMAGE;
		if (store != null) {
			SchemeLoader.writeScheme(item, new File(store, name));
		}
		return item;
	}
}
