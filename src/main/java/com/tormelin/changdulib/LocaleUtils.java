/*
 * Chooses one locale per process from the package name, caches it and applies it to a context's
 * resources. resolveLocale also sets the simplifiedChinese flag read by convertText, so text
 * converts only after resolving for the stories package on a simplified Chinese system, and only
 * toward simplified, as isTraditionalEnabled returns false.
 */
package com.tormelin.changdulib;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.tormelin.changdulib.util.ChineseConverter;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.changdulib.util.StringUtil;

import java.util.Locale;

public class LocaleUtils {
	/**
	 * Once set, every later call returns this cached locale, even if the system locale changes.
	 */
	static Locale currentLocale;

	private static boolean simplifiedChinese;
	
	private static StringBuffer textBuffer = new StringBuffer();

	public static Context applyLocale(Context context) {
		try {
			// On any failure the error is logged and the original context is returned unchanged.
			context = updateContext(context, resolveLocale(context));
		} catch (Throwable e) {
			LogUtil.e(e);
		}
		return context;
	}

	public static Locale resolveLocale(Context context) {
		if (currentLocale != null)
			return currentLocale;

		try {
			simplifiedChinese = false;
			
			switch (context.getPackageName()) {
				case "com.tormelin.stories":
				    Locale locale = getSystemLocale();
					// Scripts need API 21; below that the script is not checked. Example: zh-CN
					// gives simplified, while zh-TW or zh-Hant-CN give traditional.
					boolean traditionalEnabled = Build.VERSION.SDK_INT >= 21 ? locale.getScript().equalsIgnoreCase("hant") : false;
					// 仅当脚本不是繁体(Hant)且地区为简体中文时使用简体
					simplifiedChinese = !traditionalEnabled && locale.getLanguage().equals(Locale.SIMPLIFIED_CHINESE.getLanguage()) && locale.getCountry().equals(Locale.SIMPLIFIED_CHINESE.getCountry());
					currentLocale = simplifiedChinese ? Locale.SIMPLIFIED_CHINESE : Locale.TRADITIONAL_CHINESE;
					break;
				case "com.tormelin.spainreader":
					currentLocale = new Locale("es", "ES");
					break;
				case "com.tormelin.ereader":
					currentLocale = Locale.ENGLISH;
					break;
				default:
					currentLocale = Locale.getDefault();
					break;
			}
		} catch (Throwable e) {
			LogUtil.e(e);

			// Any failure falls back to the device default locale.
			currentLocale = Locale.getDefault();
		}

		return currentLocale;
	}

	private static Locale getSystemLocale() {
		try {
			// From API 24 the first entry of the user's locale list is used; older systems use the
			// default locale.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
				return LocaleList.getDefault().get(0);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return Locale.getDefault();
	}

	@SuppressWarnings("deprecation")
	private static Context updateContext(Context context, Locale locale) {
		Resources resources = context.getResources();
		Configuration configuration = resources.getConfiguration();
		DisplayMetrics metrics = resources.getDisplayMetrics();

		if (Build.VERSION.SDK_INT >= 17)
			configuration.setLocale(locale);
		else
			configuration.locale = locale;

		try {
			resources.updateConfiguration(configuration, metrics);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		// From API 24 the returned context is a new one built from the configuration.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			context = context.createConfigurationContext(configuration);
		}

		return context;
	}

	public static boolean isSimplifiedChinese() {
		return simplifiedChinese;
	}

	public static boolean isTraditionalEnabled() {
		return false;
	}

	public static String convertText(String text) {
		if (StringUtil.isEmpty(text))
		    return text;

		if ((isSimplifiedChinese() || isTraditionalEnabled()) && !isSkippedText(text))
			return convertChinese(text);
		else
			return text;
	}

    /**
     * Synchronized because the one static buffer is reused by every call; it is cleared first so
     * earlier text does not carry over.
     */
    private synchronized static String convertChinese(String text) {
        textBuffer.setLength(0);
        textBuffer.append(text);

        if (isSimplifiedChinese()) {
            ChineseConverter.getInstance().toSimplified(textBuffer);
        } else {
            ChineseConverter.getInstance().toTraditional(textBuffer);
        }

        return textBuffer.toString();
    }
	
	private static boolean isSkippedText(String text) {
		if (TextUtils.isEmpty(text))
			return false;

		text = text.toLowerCase();
		return text.startsWith("http:") || text.startsWith("https:") || text.startsWith("ndaction:") || text.endsWith(".zip") || text.endsWith(".rar");
	}
}
