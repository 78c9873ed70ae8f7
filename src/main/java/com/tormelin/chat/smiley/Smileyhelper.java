package com.tormelin.chat.smiley;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.tormelin.changdulib.env.LibEnvironment;
import com.tormelin.changdulib.util.storage.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The smileys: pictures unpacked from the smiley zip into /resource/smiley/, one file a smiley,
 * named by its name. In text a smiley is written as its tip "[name]"; formatSmileys shows each
 * known tip as its picture.
 */
public class Smileyhelper {

	/** Where the smiley pictures are, under the app folder. */
	public static final String SMILEY_FOLDER = "/resource/smiley/";

	private static final Pattern TIP = Pattern.compile("\\[([^\\[\\]]{1,16})\\]");

	private static Smileyhelper instance;

	/** tip -> picture path, in file-name order. */
	private Map<String, String> smileys;

	public static synchronized Smileyhelper getInstance() {
		if (instance == null) {
			instance = new Smileyhelper();
		}
		return instance;
	}

	/** The known smileys, loaded from the folder once it has pictures. */
	public synchronized Map<String, String> getSmileys() {
		if (smileys == null || smileys.isEmpty()) {
			smileys = new LinkedHashMap<String, String>();
			File[] files = new File(StoragePaths.getAbsolutePath(SMILEY_FOLDER)).listFiles();
			if (files != null) {
				Arrays.sort(files);
				for (File file : files) {
					String name = file.getName();
					int dot = name.lastIndexOf('.');
					if (file.isFile() && dot > 0) {
						smileys.put(toTip(name.substring(0, dot)), file.getAbsolutePath());
					}
				}
			}
		}
		return smileys;
	}

	public static String toTip(String name) {
		return "[" + name + "]";
	}

	/** A record of the smiley with this tip, or null when it is not known. */
	public SmileyRecord getRecord(String tip) {
		String path = getSmileys().get(tip);
		if (path == null) {
			return null;
		}
		SmileyRecord record = new SmileyRecord();
		record.tip = tip;
		record.name = tip.substring(1, tip.length() - 1);
		record.path = path;
		record.time = System.currentTimeMillis();
		return record;
	}

	public List<SmileyRecord> getAll() {
		List<SmileyRecord> list = new ArrayList<SmileyRecord>();
		for (String tip : getSmileys().keySet()) {
			list.add(getRecord(tip));
		}
		return list;
	}

	/** The picture of a smiley, sized to the text; null when it can't be read. */
	public Drawable getDrawable(String path, int size) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return null;
		}
		Drawable drawable = LibEnvironment.getContext() == null ? new BitmapDrawable(bitmap)
				: new BitmapDrawable(LibEnvironment.getContext().getResources(), bitmap);
		drawable.setBounds(0, 0, size, size);
		return drawable;
	}

	/** Puts the picture of each known tip over its text, in place. */
	public void applySpans(Spannable text, int size) {
		for (ImageSpan span : text.getSpans(0, text.length(), ImageSpan.class)) {
			text.removeSpan(span);
		}
		Matcher matcher = TIP.matcher(text);
		while (matcher.find()) {
			String path = getSmileys().get(matcher.group());
			Drawable drawable = path == null ? null : getDrawable(path, size);
			if (drawable != null) {
				text.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	private int defaultSize() {
		float density = LibEnvironment.getContext() == null ? 1f
				: LibEnvironment.getContext().getResources().getDisplayMetrics().density;
		return (int) (20 * density + 0.5f);
	}

	/** The text with its known tips shown as pictures; other spans stay. */
	public CharSequence formatSmileys(CharSequence text) {
		if (text == null) {
			return null;
		}
		SpannableStringBuilder ssb = text instanceof SpannableStringBuilder ? (SpannableStringBuilder) text
				: new SpannableStringBuilder(text);
		applySpans(ssb, defaultSize());
		return ssb;
	}

	public CharSequence replaceSmileys(SpannableStringBuilder text) {
		return formatSmileys(text);
	}

	public CharSequence getSmileyText(String text) {
		return formatSmileys(text);
	}
}
