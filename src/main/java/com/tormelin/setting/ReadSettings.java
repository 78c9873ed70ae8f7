package com.tormelin.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.tormelin.changdulib.env.LibEnvironment;

/**
 * The reading settings: text size, spacing, margins, colours, day/night, screen, page turning and
 * the shelf's sort order. They are kept in the shared preferences "read_settings"; getInstance()
 * loads them once, reload() reads them again, save() writes them.
 */
public class ReadSettings {

	private static final String PREFS_NAME = "read_settings";

	/** Day/night state: 1 day, 0 night. */
	public static final int STATE_DAY = 1;
	public static final int STATE_NIGHT = 0;

	private static final int DAY_TEXT_COLOR = 0xff333333;
	private static final int DAY_BG_COLOR = 0xfff5eedc;
	private static final int NIGHT_TEXT_COLOR = 0xff6b6b6b;
	private static final int NIGHT_BG_COLOR = 0xff1a1a1a;

	private static ReadSettings instance;

	/** Runtime switches that the reader sets while a book is open. */
	public boolean fullScreen = true;
	public boolean smoothScroll = true;
	public boolean scrollModeFlag;
	public boolean smartSplitEnabled = true;
	public boolean supportEnabled = true;
	public boolean useBothMargins = true;
	public int layoutMode;

	private int textSize = 6;
	private int lineSpacing = 8;
	private int paragraphSpacing = 10;
	private int charSpacing = 0;
	private int indentWidth = 2;
	private int paddingLeft = 16;
	private int paddingRight = 16;
	private int paddingTop = 20;
	private int paddingBottom = 20;
	private int paragraphAdjustMode;
	private int chapterNameMode;

	private int dayNightState = STATE_DAY;
	private int lightMode;
	private boolean autoBrightness = true;
	private int brightness = 128;
	private int savePowerMode;
	private String daySchemeName = "day";
	private String nightSchemeName = "night";
	private int dayTextColor = DAY_TEXT_COLOR;
	private int dayBgColor = DAY_BG_COLOR;
	private int nightTextColor = NIGHT_TEXT_COLOR;
	private int nightBgColor = NIGHT_BG_COLOR;
	private int backgroundMode;
	/** The current scheme's picture, read once after each change of the scheme or the side. */
	private Bitmap backgroundPicture;
	private boolean backgroundPictureRead;
	private boolean schemeInitialized;

	private int screenMode;
	private int pageTurnMode;
	private int readMode;
	private int autoScrollMode;
	private int autoScrollSpeed = 30;
	private int scrollStyle;
	private int locateMode;
	private int displayMode;
	private boolean volumeKeyTurnPage = true;
	private boolean showStatusBar = true;
	private boolean showChapterName = true;
	private boolean showStatusInfo = true;
	private boolean immersive = true;
	private boolean notchAdapt = true;
	private int notchScreenState = 1;
	private boolean hardwareAcceleration = true;
	private boolean paragraphSwitch;
	private boolean commentBadge = true;
	private boolean bold;
	private boolean italic;
	private boolean underline;
	private String fontName = "";
	private int noteColor;
	private int autoBuyState;
	private int listenSetting;
	private int eyestrainMode;

	private int sortMode;
	private int sortByFolder;
	private int shelfSortField;
	private boolean helpShown = true;

	private boolean settingChanged;
	private boolean themeChanged;
	private boolean modeChanged;
	private boolean needRefresh;

	public static synchronized ReadSettings getInstance() {
		if (instance == null) {
			instance = new ReadSettings();
			instance.load();
		}
		return instance;
	}

	/** Reads the stored settings again, e.g. after another process changed them. */
	public static synchronized void reload() {
		getInstance().load();
		instance.backgroundPictureRead = false;
	}

	private static SharedPreferences getPrefs() {
		Context context = LibEnvironment.getContext();
		return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private void load() {
		SharedPreferences sp = getPrefs();
		if (sp == null) {
			return;
		}
		textSize = sp.getInt("textSize", textSize);
		lineSpacing = sp.getInt("lineSpacing", lineSpacing);
		paragraphSpacing = sp.getInt("paragraphSpacing", paragraphSpacing);
		charSpacing = sp.getInt("charSpacing", charSpacing);
		indentWidth = sp.getInt("indentWidth", indentWidth);
		paddingLeft = sp.getInt("paddingLeft", paddingLeft);
		paddingRight = sp.getInt("paddingRight", paddingRight);
		paddingTop = sp.getInt("paddingTop", paddingTop);
		paddingBottom = sp.getInt("paddingBottom", paddingBottom);
		paragraphAdjustMode = sp.getInt("paragraphAdjustMode", paragraphAdjustMode);
		chapterNameMode = sp.getInt("chapterNameMode", chapterNameMode);
		dayNightState = sp.getInt("dayNightState", dayNightState);
		lightMode = sp.getInt("lightMode", lightMode);
		autoBrightness = sp.getBoolean("autoBrightness", autoBrightness);
		brightness = sp.getInt("brightness", brightness);
		savePowerMode = sp.getInt("savePowerMode", savePowerMode);
		daySchemeName = sp.getString("daySchemeName", daySchemeName);
		nightSchemeName = sp.getString("nightSchemeName", nightSchemeName);
		dayTextColor = sp.getInt("dayTextColor", dayTextColor);
		dayBgColor = sp.getInt("dayBgColor", dayBgColor);
		nightTextColor = sp.getInt("nightTextColor", nightTextColor);
		nightBgColor = sp.getInt("nightBgColor", nightBgColor);
		backgroundMode = sp.getInt("backgroundMode", backgroundMode);
		schemeInitialized = sp.getBoolean("schemeInitialized", schemeInitialized);
		screenMode = sp.getInt("screenMode", screenMode);
		pageTurnMode = sp.getInt("pageTurnMode", pageTurnMode);
		readMode = sp.getInt("readMode", readMode);
		autoScrollMode = sp.getInt("autoScrollMode", autoScrollMode);
		autoScrollSpeed = sp.getInt("autoScrollSpeed", autoScrollSpeed);
		scrollStyle = sp.getInt("scrollStyle", scrollStyle);
		locateMode = sp.getInt("locateMode", locateMode);
		displayMode = sp.getInt("displayMode", displayMode);
		volumeKeyTurnPage = sp.getBoolean("volumeKeyTurnPage", volumeKeyTurnPage);
		showStatusBar = sp.getBoolean("showStatusBar", showStatusBar);
		showChapterName = sp.getBoolean("showChapterName", showChapterName);
		showStatusInfo = sp.getBoolean("showStatusInfo", showStatusInfo);
		immersive = sp.getBoolean("immersive", immersive);
		notchAdapt = sp.getBoolean("notchAdapt", notchAdapt);
		notchScreenState = sp.getInt("notchScreenState", notchScreenState);
		hardwareAcceleration = sp.getBoolean("hardwareAcceleration", hardwareAcceleration);
		paragraphSwitch = sp.getBoolean("paragraphSwitch", paragraphSwitch);
		commentBadge = sp.getBoolean("commentBadge", commentBadge);
		bold = sp.getBoolean("bold", bold);
		italic = sp.getBoolean("italic", italic);
		underline = sp.getBoolean("underline", underline);
		fontName = sp.getString("fontName", fontName);
		noteColor = sp.getInt("noteColor", noteColor);
		autoBuyState = sp.getInt("autoBuyState", autoBuyState);
		listenSetting = sp.getInt("listenSetting", listenSetting);
		eyestrainMode = sp.getInt("eyestrainMode", eyestrainMode);
		sortMode = sp.getInt("sortMode", sortMode);
		sortByFolder = sp.getInt("sortByFolder", sortByFolder);
		shelfSortField = sp.getInt("shelfSortField", shelfSortField);
		helpShown = sp.getBoolean("helpShown", helpShown);
	}

	/** Writes all settings to the shared preferences. */
	public void save() {
		SharedPreferences sp = getPrefs();
		if (sp == null) {
			return;
		}
		sp.edit().putInt("textSize", textSize).putInt("lineSpacing", lineSpacing)
				.putInt("paragraphSpacing", paragraphSpacing).putInt("charSpacing", charSpacing)
				.putInt("indentWidth", indentWidth).putInt("paddingLeft", paddingLeft)
				.putInt("paddingRight", paddingRight).putInt("paddingTop", paddingTop)
				.putInt("paddingBottom", paddingBottom).putInt("paragraphAdjustMode", paragraphAdjustMode)
				.putInt("chapterNameMode", chapterNameMode).putInt("dayNightState", dayNightState)
				.putInt("lightMode", lightMode).putBoolean("autoBrightness", autoBrightness)
				.putInt("brightness", brightness).putInt("savePowerMode", savePowerMode)
				.putString("daySchemeName", daySchemeName).putString("nightSchemeName", nightSchemeName)
				.putInt("dayTextColor", dayTextColor).putInt("dayBgColor", dayBgColor)
				.putInt("nightTextColor", nightTextColor).putInt("nightBgColor", nightBgColor)
				.putInt("backgroundMode", backgroundMode).putBoolean("schemeInitialized", schemeInitialized)
				.putInt("screenMode", screenMode).putInt("pageTurnMode", pageTurnMode)
				.putInt("readMode", readMode).putInt("autoScrollMode", autoScrollMode)
				.putInt("autoScrollSpeed", autoScrollSpeed).putInt("scrollStyle", scrollStyle)
				.putInt("locateMode", locateMode).putInt("displayMode", displayMode)
				.putBoolean("volumeKeyTurnPage", volumeKeyTurnPage).putBoolean("showStatusBar", showStatusBar)
				.putBoolean("showChapterName", showChapterName).putBoolean("showStatusInfo", showStatusInfo)
				.putBoolean("immersive", immersive).putBoolean("notchAdapt", notchAdapt)
				.putInt("notchScreenState", notchScreenState).putBoolean("hardwareAcceleration", hardwareAcceleration)
				.putBoolean("paragraphSwitch", paragraphSwitch).putBoolean("commentBadge", commentBadge)
				.putBoolean("bold", bold).putBoolean("italic", italic).putBoolean("underline", underline)
				.putString("fontName", fontName).putInt("noteColor", noteColor)
				.putInt("autoBuyState", autoBuyState).putInt("listenSetting", listenSetting).putInt("eyestrainMode", eyestrainMode)
				.putInt("sortMode", sortMode).putInt("sortByFolder", sortByFolder)
				.putInt("shelfSortField", shelfSortField).putBoolean("helpShown", helpShown)
				.apply();
	}

	/** Applies and stores the current values. */
	public void applySettings() {
		settingChanged = true;
		save();
	}

	private static float density() {
		return Resources.getSystem().getDisplayMetrics().density;
	}

	// text

	/** The text size step; the drawn size is this plus 12. */
	public int getTextSize() {
		return textSize;
	}

	public int getFontSize() {
		return textSize;
	}

	public void setTextSize(int size, boolean store) {
		textSize = size;
		settingChanged = true;
		if (store) {
			save();
		}
	}

	public int getLineSpacing() {
		return lineSpacing;
	}

	public int getLineSpace() {
		return lineSpacing;
	}

	public int getSpacing() {
		return lineSpacing;
	}

	public int getParagraphSpacing() {
		return paragraphSpacing;
	}

	public int getCharSpacing() {
		return charSpacing;
	}

	public int getIndentWidth() {
		return indentWidth;
	}

	public int getParagraphAdjustMode() {
		return paragraphAdjustMode;
	}

	public int getChapterNameMode() {
		return chapterNameMode;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String name) {
		fontName = name;
	}

	/** A non-null style name when the text is drawn bold. */
	public String getBoldStyle() {
		return bold ? "bold" : null;
	}

	public String getBoldSetting() {
		return getBoldStyle();
	}

	public String getItalicStyle() {
		return italic ? "italic" : null;
	}

	public String getItalicSetting() {
		return getItalicStyle();
	}

	public String getUnderlineStyle() {
		return underline ? "underline" : null;
	}

	// margins, in dp

	public int getPaddingLeft() {
		return paddingLeft;
	}

	public int getPaddingRight() {
		return paddingRight;
	}

	public int getPaddingTop() {
		return paddingTop;
	}

	public int getPaddingBottom() {
		return paddingBottom;
	}

	public int getMarginLeft() {
		return paddingLeft;
	}

	public int getMarginRight() {
		return paddingRight;
	}

	public int getLeftMarginDp() {
		return paddingLeft;
	}

	public int getRightMarginDp() {
		return paddingRight;
	}

	/** The bottom margin in pixels. */
	public int getBottomPadding() {
		return (int) (paddingBottom * density() + 0.5f);
	}

	public float getDensity() {
		return density();
	}

	public boolean isFullPadding() {
		return paddingLeft == 0 && paddingRight == 0;
	}

	public boolean isRightMarginApplied() {
		return useBothMargins;
	}

	public boolean isCustomLayout() {
		return layoutMode != 0;
	}

	public boolean isNotchAdaptEnabled() {
		return notchAdapt;
	}

	public int getNotchScreenState() {
		return notchScreenState;
	}

	// day and night

	public int getDayNightState() {
		return dayNightState;
	}

	public void setDayNightState(int state) {
		if (dayNightState != state) {
			themeChanged = true;
		}
		dayNightState = state;
		backgroundPictureRead = false;
	}

	public boolean isDayMode() {
		return dayNightState == STATE_DAY;
	}

	public boolean isNightMode() {
		return !isDayMode();
	}

	public void setNightMode(boolean night) {
		setDayNightState(night ? STATE_NIGHT : STATE_DAY);
		save();
	}

	public void setLightMode(int mode) {
		lightMode = mode;
	}


	public boolean isNightSchemeEnabled() {
		return !nightSchemeName.equals(daySchemeName);
	}

	public String getDaySchemeName() {
		return daySchemeName;
	}

	public String getNightSchemeName() {
		return nightSchemeName;
	}

	/** The name of the scheme that the current mode shows. */
	public String getSchemeName() {
		return isDayMode() ? daySchemeName : nightSchemeName;
	}

	public boolean isDaySchemeSelected() {
		return isDayMode();
	}

	/** Makes a scheme the current one of the day or the night side. */
	public void setScheme(String name, int textColor, int backgroundColor) {
		if (isDayMode()) {
			daySchemeName = name;
			dayTextColor = textColor;
			dayBgColor = backgroundColor;
		} else {
			nightSchemeName = name;
			nightTextColor = textColor;
			nightBgColor = backgroundColor;
		}
		backgroundPictureRead = false;
		themeChanged = true;
		save();
	}

	public void setSchemeInitialized(boolean initialized) {
		schemeInitialized = initialized;
		save();
	}


	public void setBackgroundMode(int mode) {
		backgroundMode = mode;
		backgroundPictureRead = false;
	}

	/**
	 * The picture behind the text: with background mode 1, the picture of the current scheme when
	 * it has one (type 1); else null, and the background colour shows.
	 */
	public Bitmap getBackgroundPicture() {
		if (!backgroundPictureRead) {
			backgroundPictureRead = true;
			SchemeItem scheme = backgroundMode == 1 ? SchemeLoader.loadSchemeByName(getSchemeName()) : null;
			backgroundPicture = scheme != null && scheme.getType() == SchemeItem.TYPE_IMAGE
					? BitmapFactory.decodeFile(scheme.getBackgroundPath()) : null;
		}
		return backgroundPicture;
	}


	/** {text colour, background colour} of the day side. */
	public static int[] getDayTextColors() {
		ReadSettings s = getInstance();
		return new int[]{s.dayTextColor, s.dayBgColor};
	}

	public static int[] getNightTextColors() {
		ReadSettings s = getInstance();
		return new int[]{s.nightTextColor, s.nightBgColor};
	}

	/** {background colour, text colour} of the built-in day scheme. */
	public static int[] getDayDefaultColors() {
		return new int[]{DAY_BG_COLOR, DAY_TEXT_COLOR};
	}

	public static int[] getNightDefaultColors() {
		return new int[]{NIGHT_BG_COLOR, NIGHT_TEXT_COLOR};
	}

	/** Offsets of the background picture: none for a plain colour. */
	public static PointF[] getDayBgOffsets() {
		return new PointF[]{new PointF(0, 0), new PointF(1, 1)};
	}

	public static PointF[] getNightBgOffsets() {
		return new PointF[]{new PointF(0, 0), new PointF(1, 1)};
	}

	/** {separator line width in dp, alpha 0..1} of the day side. */
	public static float[] getDayLineParams() {
		return new float[]{1f, 0.3f};
	}

	public static float[] getNightLineParams() {
		return new float[]{1f, 0.2f};
	}

	public int getTextColor() {
		return isDayMode() ? dayTextColor : nightTextColor;
	}

	public int getBackgroundColor() {
		return isDayMode() ? dayBgColor : nightBgColor;
	}

	private int fade(int color, int alpha) {
		return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
	}

	public int getStateColor() {
		return fade(getTextColor(), 0xb0);
	}

	public int getStateTextColor() {
		return fade(getTextColor(), 0x99);
	}

	public int getLineColor() {
		return fade(getTextColor(), 0x4c);
	}

	public int getLinePaintColor() {
		return getLineColor();
	}

	public int getSeparatorColor() {
		return getLineColor();
	}

	public int getTitleBgColor() {
		return fade(getTextColor(), 0x14);
	}

	public int getTitleFirstCharColor() {
		return isDayMode() ? 0xffd8524e : 0xff8c3a37;
	}

	public int getSearchHighlightColor() {
		return isDayMode() ? 0x66ffcc00 : 0x66806600;
	}

	public ColorStateList getCommentTextColor() {
		return ColorStateList.valueOf(fade(getTextColor(), 0xcc));
	}

	/** The bubble behind a paragraph's comment count; a secret one is drawn in another colour. */
	public Drawable getCommentDrawable(boolean secret) {
		GradientDrawable bubble = new GradientDrawable();
		bubble.setCornerRadius(8 * density());
		bubble.setColor(secret ? 0x66d8524e : fade(getTextColor(), 0x33));
		return bubble;
	}

	/** The picture of the chapter-end reward block: a round badge in the text colour. */
	public Bitmap getRewardImage() {
		int size = (int) (48 * density() + 0.5f);
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(getTitleFirstCharColor());
		new Canvas(bitmap).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return bitmap;
	}

	public void setNoteColor(int color) {
		noteColor = color;
		save();
	}


	// brightness and power

	public boolean isFollowSystemBrightness() {
		return autoBrightness;
	}

	public void setAutoBrightness(boolean auto) {
		autoBrightness = auto;
	}

	public int getBrightness() {
		return brightness;
	}

	public void setBrightness(int value) {
		brightness = value;
	}


	public int getSavePowerMode() {
		return savePowerMode;
	}

	public void setSavePowerMode(int mode) {
		savePowerMode = mode;
	}

	public boolean isHardwareAccelerationOn() {
		return hardwareAcceleration;
	}

	// screen

	/** 0 follows the sensor's portrait, 1 landscape, 2 the sensor. */
	public int getScreenMode() {
		return screenMode;
	}

	public void setScreenMode(int mode) {
		screenMode = mode;
	}

	public int getScreenOrientation() {
		return screenMode;
	}

	public void setScreenOrientation(int mode) {
		screenMode = mode;
	}

	public int getScreenSetting() {
		return screenMode;
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	public boolean isImmersive() {
		return immersive;
	}

	public boolean isShowStatusBar() {
		return showStatusBar;
	}

	public boolean isShowStatusInfo() {
		return showStatusInfo;
	}

	public boolean isShowChapterName() {
		return showChapterName;
	}

	// page turning and scrolling

	/** 0 turns pages, 1 scrolls. */
	public int getPageTurnMode() {
		return pageTurnMode;
	}

	public int getTurnPageMode() {
		return pageTurnMode;
	}

	public int getTurnMode() {
		return pageTurnMode;
	}

	public int getPageMode() {
		return pageTurnMode;
	}

	public int getReadMode() {
		return readMode;
	}

	public void setReadMode(int mode) {
		readMode = mode;
	}

	public boolean isAutoScroll() {
		return readMode == 3;
	}

	public void setAutoScrollMode(int mode) {
		autoScrollMode = mode;
	}

	public int getScrollType() {
		return autoScrollMode;
	}

	public int getAutoScrollSpeed() {
		return autoScrollSpeed;
	}

	public void setAutoScrollSpeed(int speed) {
		autoScrollSpeed = speed;
	}

	public int getScrollStyle() {
		return scrollStyle;
	}

	public void setScrollStyle(int style) {
		scrollStyle = style;
	}

	public boolean isVolumeKeyTurnPage() {
		return volumeKeyTurnPage;
	}

	/** 0 locates by block, 1 by character. */
	public int getLocateMode() {
		return locateMode;
	}

	public int getDisplayMode() {
		return displayMode;
	}

	/** The text size step that the setting panel's label shows between its A- and A+. */
	public int getProgressValue() {
		return textSize;
	}

	public boolean isParagraphSwitchOn() {
		return paragraphSwitch;
	}

	public void turnOnParagraphSwitch() {
		paragraphSwitch = true;
		save();
	}

	public boolean isCommentBadgeEnabled() {
		return commentBadge;
	}

	public int getAutoBuyState() {
		return autoBuyState;
	}

	public int getListenSetting() {
		return listenSetting;
	}

	/** The index of the rest reminder's interval; 0 is off. */
	public int getEyestrainMode() {
		return eyestrainMode;
	}

	public void setEyestrainMode(int mode) {
		eyestrainMode = mode;
		save();
	}

	// change flags

	public boolean isSettingChanged() {
		return settingChanged;
	}

	public void setSettingChanged(boolean changed) {
		settingChanged = changed;
	}

	public boolean isThemeChanged() {
		return themeChanged;
	}

	public void setThemeChanged(boolean changed) {
		themeChanged = changed;
	}

	public void setModeChanged(boolean changed) {
		modeChanged = changed;
	}


	public void setNeedRefresh(boolean refresh) {
		needRefresh = refresh;
	}


	// shelf

	public int getSortMode() {
		return sortMode;
	}

	public void setSortMode(int mode) {
		sortMode = mode;
		save();
	}

	public int getSortType() {
		return sortMode;
	}

	public int getBookSortType() {
		return sortMode;
	}

	public int getShelfSortOrder() {
		return sortMode;
	}

	public int getListOrder() {
		return sortMode;
	}

	public int getSortByFolder() {
		return sortByFolder;
	}

	public void setSortByFolder(int byFolder) {
		sortByFolder = byFolder;
		save();
	}

	public int getShelfSortField() {
		return shelfSortField;
	}

	public void setHelpShown(boolean shown) {
		helpShown = shown;
		save();
	}

}
