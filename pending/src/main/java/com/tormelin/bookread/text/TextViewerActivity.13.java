package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookplayer.BookPlayer;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ChapterItem;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.changdulib.reader.TextReader;
import com.tormelin.common.DrawableHelper;
import com.tormelin.common.MenuBackground;
import com.tormelin.common.SkinResources;
import com.tormelin.common.view.DragGridView;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.os.CompatHelper;
import com.tormelin.setting.ColorScheme;
import com.tormelin.setting.ColorSchemeStore;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.BookChapterRequest;
import com.tormelin.util.ResourceHelper;
import com.tormelin.util.TextNormalizer;
import com.tormelin.util.Utils;
import com.tormelin.util.window.WindowState;
import com.tormelin.util.window.WindowStyler;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.NdActionExecutor;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public class TextViewerActivity extends ViewerActivity implements WindowState.Listener {
	boolean needsThemeRefresh = true;

	public static final int LEVEL_ONE = 1;
	public static final int LEVEL_TWO = 2;
	public static final int LEVEL_THREE = 3;
	public static final int LEVEL_SEVEN = 7;
	public static final int LEVEL_NINE = 9;
	public static final short VALUE_FIFTEEN = 15;

	public static final int COUNT_FOUR = 4;
	public static final int COUNT_NINE = 9;

	private Drawable[] dayDrawables = null;
	private Drawable[] nightDrawables = null;

	public static final int ACTION_CODE_JUMP = 1238;
	public static final int ACTION_CODE_SETTING = 1240;
	public static final int ACTION_CODE_CONTENTS = 1237;
	
	public static final int CODE_MINUS_5 = -5;
	public static final int CODE_MINUS_1001= -1001;

	public static final String BUTTON_ACTION = "ButtonClick";

	private PageController listenSetting;
	private View settingPanel;
	private Button moreSettingButton;
	private Button fontButton;
	private ViewController adLoader;
	private ImageView lightnessMinView;
	private ImageView lightnessMaxView;
	private TextView fontMinText;
	private TextView fontAddView;

	boolean isDayMode;
	MenuBackground menuBackground;
	private DragGridView bottomGridView;
	int pendingPage;

	TextReader bookFile = null;
	TextReader chapterLoader = null;
	TextDraw textDraw = null;
	private RelativeLayout contentLayout = null;

	SeekBar progressBar = null;
	private View jumpPanel = null;
	private View bookmarkView = null;

	BookPlayer ttsPlayer = null;

	public class TextFileFilter implements FileFilter {
		@Override
		public boolean accept(File file) {
			// This accepts files whose name matches a suffix in the fileEndingText resource array.
			if (matchesSuffixResId(file.getName(), R.array.fileEndingText))
				return true;

			return false;
		}
	}

	public class ButtonBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(BUTTON_ACTION)) {
				int buttonId = intent.getIntExtra("ButtonId", 0);
				switch (buttonId) {
				// Button 2 pauses when getListenState() is 1, and otherwise resumes only if
				// nothing is being spoken. The notification is refreshed even when there is no
				// player.
				case 2:
					if (ttsPlayer != null) {
						int playChapter = getListenState();
                        if (playChapter == 1) {
                            ttsPlayer.pause();
                            updateListenMode(true);
                        } else if (!ttsPlayer.isSpeaking()) {
                            ttsPlayer.resume();
                            ttsPlayer.setPaused(false);
                        }
					}
					showListenNotification();
					break;
				// Button 3 releases the player and clears the field before removing the
				// notification. Unknown ids, including the default 0 when the extra is missing,
				// are ignored.
				case 3:
					if (ttsPlayer != null) {
						ttsPlayer.release();
						ttsPlayer = null;
					}
					cancelNotification();
					break;
				default:
					break;
				}
			}
		}
	}

	public int adjustMode = 0;
	public TextView[] chapterNameViews = new TextView[COUNT_FOUR];
	private View[] dividerViews = new View[3];
	Boolean readVoiceEnabled = true;

	@Override
	public boolean isBookmarkEnabled() {
		return true;
	}

	final void applyTheme() {
		// This runs on a theme change or while needsThemeRefresh is set, which it is initially.
		// The flag is cleared before styling, so a styling failure is not retried on the next
		// call.
		if (settingContent.isThemeChanged() || needsThemeRefresh) {
			needsThemeRefresh = false;

			try {
				WindowStyler.applyStyle(getWindow());
				if (menuBackground != null) {
					menuBackground.setDayMode(settingContent.isDayMode());
				}
				if (bottomGridView != null && bottomGridView.getAdapter() != null
						&& bottomGridView.getAdapter() instanceof BaseAdapter) {
					((BaseAdapter) bottomGridView.getAdapter()).notifyDataSetChanged();
				}
				applyThemeColors(settingContent.isDayMode());
				if (progressBar != null) {
					progressBar.setThumb(SkinResources.getDrawable("seekbar_thumb_text", settingContent.isDayMode()));
				}
				findViewById(R.id.btn_real_voice).setBackgroundResource(SkinResources
						.getResourceId("drawable", "real_voice", settingContent.isDayMode()));
				if (settingContent.isDayMode()) {
					findViewById(R.id.main_menu2).setBackgroundResource(R.color.uniform_block);
					contentLayout.setBackgroundResource(R.color.uniform_block);
					if (menuBackground != null) {
						menuBackground.setBackgroundResource(R.drawable.text_common_menu_bg_day);
					}
					if (settingPanel != null) {
						settingPanel.setBackgroundResource(R.color.uniform_block);
					}
					jumpPanel.setBackgroundResource(R.color.uniform_block);
					CompatHelper.setBackground(bookmarkView, null);
					findViewById(R.id.id_line).setBackgroundResource(R.color.uniform_line);

					int[] paddings = new int[4];
					View percent = findViewById(R.id.ll_percent);
					// Setting a background drawable can replace the view's padding with the
					// drawable's own padding. The layout padding is therefore saved first and put
					// back afterwards.
					savePadding(paddings, percent);
					percent.setBackgroundResource(R.drawable.dn_day_tv_percent_bg);
					restorePadding(paddings, percent);

				} else {
					contentLayout.setBackgroundResource(R.color.night_main_color);
					findViewById(R.id.main_menu2).setBackgroundResource(R.color.dn_night_color);
					menuBackground.setBackgroundResource(R.drawable.text_common_menu_bg);
					settingPanel.setBackgroundResource(R.color.night_main_color);
					jumpPanel.setBackgroundResource(R.color.night_main_color);
					CompatHelper.setBackground(bookmarkView, null);
					findViewById(R.id.id_line).setBackgroundResource(R.color.night_textread_line);

					int[] paddings = new int[4];
					View percent = findViewById(R.id.ll_percent);
					// The padding is saved and restored here for the same reason as in the day
					// branch.
					savePadding(paddings, percent);
					percent.setBackgroundResource(R.drawable.dn_night_tv_percent_bg);
					restorePadding(paddings, percent);
				}
			} catch (Throwable ex) {
				System.gc();
			}

			// These updates sit outside the try, so they still run when the styling above throws.
			if (listenSetting != null) {
				listenSetting.updateTheme(true);
			}
			adLoader.updateTheme();
		}
	}

	public void savePadding(int[] paddings, View view) {
		paddings[0] = view.getPaddingLeft();
		paddings[1] = view.getPaddingTop();
		paddings[2] = view.getPaddingRight();
		paddings[3] = view.getPaddingBottom();
	}

	public void restorePadding(int[] paddings, View view) {
		view.setPadding(paddings[0], paddings[1], paddings[2], paddings[3]);
	}

	public void applyThemeColors(boolean daymode) {
		// Every chapterNameViews slot is used without a null check, so all four must be set before
		// this runs. The divider slots may stay null.
		for (int i = 0; i < chapterNameViews.length; i++) {
			chapterNameViews[i].setBackgroundDrawable(SkinResources.getDrawable("text_seting_turnpages_bg", daymode));
			ColorStateList colorStateList = getResources().getColorStateList(R.color.dn_day_reader_scroll_model_selector);
			if (daymode) {
				chapterNameViews[i].setTextColor(colorStateList);
			} else {
				// In this ARGB hex value the alpha 0x64 is 100 of 255, so the text is white at
				// about 39% opacity.
				chapterNameViews[i].setTextColor(Color.parseColor("#64ffffff"));
			}
		}
		for (int i = 0; i < dividerViews.length; i++) {
			if (daymode) {
				if (dividerViews[i] != null)
					dividerViews[i].setBackgroundColor(getResources().getColor(R.color.uniform_line));
			} else {
				if (dividerViews[i] != null)
					dividerViews[i].setBackgroundColor(getResources().getColor(R.color.night_textread_line));
			}
		}
		if (fontMinText != null) {
			Drawable fontReduce = SkinResources.getDrawable("font_reduce", daymode);
			fontMinText.setBackgroundDrawable(SkinResources.getDrawable("texter_speed_slow_bg_selector", daymode));
			fontMinText.setCompoundDrawablesWithIntrinsicBounds(fontReduce, null, null, null);
			fontMinText.setTextColor(daymode ? fontMinText.getContext().getResources().getColor(R.color.text_color_selector) : Color.parseColor("#64ffffff"));
		}
		if (fontAddView != null) {
			Drawable fontAdd = SkinResources.getDrawable("font_add", daymode);
			fontAddView.setBackgroundDrawable(SkinResources.getDrawable("texter_speed_fast_bg_selector", daymode));
			fontAddView.setCompoundDrawablesWithIntrinsicBounds(fontAdd, null, null, null);
			fontAddView.setTextColor(daymode ? fontAddView.getContext().getResources()
					.getColor(R.color.text_color_selector) : Color.parseColor("#64ffffff"));
		}
		if (lightnessMinView != null) {
			lightnessMinView.setBackgroundDrawable(SkinResources.getDrawable("lightness_min_selector", daymode));
		}
		if (lightnessMaxView != null) {
			lightnessMaxView.setBackgroundDrawable(SkinResources.getDrawable("lightness_max_selector", daymode));
		}
		if (moreSettingButton != null) {
			Drawable more = SkinResources.getDrawable("more_setting", daymode);
			moreSettingButton.setCompoundDrawablesWithIntrinsicBounds(null, null, more, null);
			moreSettingButton.setTextColor(daymode ? getResources().getColor(
					R.color.text_color_selector) : Color.parseColor("#64ffffff"));
		}
		if (fontButton != null) {
			fontButton.setBackgroundDrawable(SkinResources.getDrawable("text_more_setting_btn_font_new", daymode));
		}
		updateLightingButton(isDayMode);
	}

	private void setBottomWizardShown(boolean bool) {
		SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(
				"menu_bottom_wizard", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("menu_bottom_wizard", bool);
		editor.commit();
	}

	private boolean isBottomWizardShown() {
		if (TextUtils.isEmpty(bookId)) {
			return false;
		}
		SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(
				"menu_bottom_wizard", Context.MODE_PRIVATE);
		// This defaults to true, so the wizard counts as shown until a value is written. An empty
		// bookId always reads false.
		return sp.getBoolean("menu_bottom_wizard", true);
	}

	private void setTopWizardShown(boolean bool) {
		SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(
				"menu_top_wizard", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("menu_top_wizard", bool);
		editor.commit();
	}

	final boolean isTopWizardShown() {
		SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(
				"menu_top_wizard", Context.MODE_PRIVATE);
		// This defaults to true until setTopWizardShown writes a value.
		return sp.getBoolean("menu_top_wizard", true);
	}

	private void recycleDrawables(Drawable[] drawables) {
		if (drawables == null)
			return;
		// Each slot is nulled even when recycling it throws, so the array never keeps a drawable
		// after this loop.
		for (int i = 0; i < drawables.length; i++) {
			try {
				DrawableHelper.recycle(drawables[i]);
				drawables[i] = null;
			} catch (Exception e) {
				drawables[i] = null;
			}
		}
		System.gc();
	}

	private class ScreenOffReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Auto scrolling stops when the screen turns off.
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				stopAutoScroll();
			}
		}
	}

	public String getBookAutoByBookId(String bookId) {
		ArrayList<BookShelfItemHelper.BookShelfItem> bookList = DbManager.getBookCacheDb().getBookList(bookId);
		// Only the first matching entry's author is used. A null or empty list gives null.
		if (bookList != null && bookList.size() > 0) {
			return bookList.get(0).bookAuthor;
		}
		return null;
	}

	public String getBookAuthor(String bookId) {
		BookShelfItemHelper.BookShelfItem book = DbManager.getBookCacheDb().getBook(bookId);
		if (book != null) {
			return book.bookAuthor;
		}
		return null;
	}

	public void openLink(String url) {
		// Only a url that starts with "ndaction:" is dispatched as an action. Anything else opens
		// in the info browser, including a url that contains the prefix later on. url must not be
		// null.
		if (url.indexOf("ndaction:") == 0) {
			NdActionExecutor excutor = NdActionExecutor.createNdActionExecutor((Activity) mContext);
			excutor.dispatch(null, url, null, null, true);
		} else {
			Intent intent = new Intent(this, ShowInfoBrowserActivity.class);
			intent.putExtra("code_visit_url", url);
			startActivity(intent);
		}
	}

	final void applyReadMode(final int mode) {
		// Failures while restoring the chapter position are only logged, and the mode switch still
		// goes ahead.
		try {
			adjustMode = 0;
			ViewerState state = getViewerState();
			BookChapterInfo chapterInfo = state.info;
			if (extras != null && state != null && chapterInfo != null) {
				absolutePath = chapterInfo.filePath;
				chapterIndex = chapterInfo.chapterIndex;
				chapterIndexCopy = chapterIndex;
				primevalUrl = chapterInfo.chapterUrl;
				chapterName = chapterInfo.chapterName;
				extras.putLong("location", state.offset);
				extras.putInt("sectOffset", state.index);
				actualOffset = 0;
				// When the preloaded chapter is the one being restored, it becomes the open file.
				// chapterLoader is then cleared so the same reader is not held in both fields.
				if (chapterLoader != null && chapterLoader instanceof ChapterItem && ((ChapterItem) chapterLoader).getChapterInfo().chapterIndex == chapterInfo.chapterIndex) {
					bookFile = chapterLoader;
					chapterLoader = null;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		int preNightMode = ReadSettings.getInstance().getDayNightState();
		// Mode 3 is the only mode that turns auto brightness off, and mode 2 is the only one that
		// sets day/night state 0. Any other value leaves these settings as they were, yet the mode
		// is still flagged as changed below.
		switch (mode) {
		case 0:
			ReadSettings.getInstance().setDayNightState(1);
			ReadSettings.getInstance().setLightMode(0);
			ReadSettings.getInstance().setAutoBrightness(true);
			break;
		case 1:
			ReadSettings.getInstance().setDayNightState(1);
			ReadSettings.getInstance().setLightMode(1);
			ReadSettings.getInstance().setAutoBrightness(true);
			break;
		case 2:
			ReadSettings.getInstance().setDayNightState(0);
			ReadSettings.getInstance().setLightMode(2);
			ReadSettings.getInstance().setAutoBrightness(true);
			break;
		case 3:
			ReadSettings.getInstance().setDayNightState(1);
			ReadSettings.getInstance().setLightMode(3);
			ReadSettings.getInstance().setAutoBrightness(false);
			break;
        default:
            break;
		}

		// Text drawing hears of a night switch only when the day/night state actually changed and
		// a night scheme is enabled.
		if (preNightMode != ReadSettings.getInstance().getDayNightState()) {
			if (ReadSettings.getInstance().isNightSchemeEnabled()) {
				textDraw.onNightModeChanged();
			}
		}
		ReadSettings.getInstance().setModeChanged(true);
		try {
			reapplyPowerSetting();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startVoicePlayer() {
		// With bookId "123" this gives "ndaction:tovoiceplayer(id=123&type=1)".
		String format = String.format("ndaction:tovoiceplayer(id=%s&type=%d)", bookId,
				Integer.valueOf(1));
		String action = format;

		View view = findViewById(R.id.btn_real_voice);
		// A String tag on the voice button replaces the default action.
		if (view != null && view.getTag() != null) {
			action = (String) view.getTag();
		}
		executeNdAction(action);
	}

	public String getFromId() {
		String fromId = getIntent().getStringExtra("key_primeval_url");
		// This reads the DSTAT_KEY parameter from the url passed under "key_primeval_url".
		return Utils.getUrlParam(fromId, BookChapterRequest.DSTAT_KEY);
	}

	public int[] getPageOffsets() {
		// This returns null until textDraw exists.
		if (textDraw != null)
			return textDraw.getPageOffsets();
		return null;
	}

	public boolean isReadVoiceAvailable() {
		// Both the resource switch and the runtime flag must allow it.
		if (!ResourceHelper.getBoolean(R.bool.showReadVoice)) {
			return false;
		}
		if (!readVoiceEnabled) {
			return false;
		}
		return true;
	}

	private void doNothing(int index) {
	}

	public boolean isShowTitleBar() {
		return true;
	}

	class BooleanHolder {
		public boolean enabled;

		BooleanHolder(boolean val) {
			enabled = val;
		}
	}

	class SchemeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A single scheme is reported as two items. Zero, or more than one, passes through
			// unchanged.
			if (schemeCount == 1) {
				return schemeCount + 1;
			}
			return schemeCount;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(TextViewerActivity.this, R.layout.text_scheme_item, null);
			}
			SchemeViewHolder holder = (SchemeViewHolder) convertView.getTag();
			// Listeners and fixed styling are set only when a holder is first created, and
			// recycled views keep them.
			if (holder == null) {
				holder = new SchemeViewHolder((ImageView) convertView.findViewById(R.id.magazinemanagerimage),
						(TextView) convertView.findViewById(R.id.magazine_name),
						(TextView) convertView.findViewById(R.id.subscribe_time),
						(ImageView) convertView.findViewById(R.id.scheme_selected),
						(ImageView) convertView.findViewById(R.id.img_scheme_background));
				holder.coverView.setOnClickListener(itemClickListener);
				holder.coverView.setOnLongClickListener(itemLongClickListener);
				holder.timeView.setVisibility(View.GONE);
				holder.titleView.setTextColor(getResources().getColor(R.color.common_gray));
				convertView.setTag(holder);
			}
			ColorScheme scheme = null;
			String currentScheme;
			if (isDayMode2) {
				currentScheme = ReadSettings.getInstance().getDaySchemeName();
			} else {
				currentScheme = ReadSettings.getInstance().getNightSchemeName();
			}
			Drawable drawable = null;
			String title = null;
			int color = 0;
			boolean isCustomScheme = false;
			// The custom tile shows the stored custom scheme, or the default day or night colors
			// when none is stored. Which default is used follows the selected scheme side, not
			// isDayMode2.
			if (isCurrentScheme(position)) {
				title = getResources().getString(R.string.custom_color);
				scheme = ColorSchemeStore.load(Utils.getCustomSchemeName());
				if (scheme != null) {
					drawable = DrawableHelper.fromScheme(scheme);
				} else {
					if (!ReadSettings.getInstance().isDaySchemeSelected()) {
						int[] colors = ReadSettings.getNightDefaultColors();
						drawable = DrawableHelper.createColorDrawable(colors[0], colors[1], null);
					} else {
						int[] colors = ReadSettings.getDayDefaultColors();
						drawable = DrawableHelper.createColorDrawable(colors[0], colors[1], null);
					}
				}
				isCustomScheme = true;
				holder.titleView.setVisibility(View.GONE);
			} else {
				ColorScheme[] schemes;
				if (isDayMode2) {
					schemes = daySchemes;
				} else {
					schemes = nightSchemes;
				}
				if (schemes != null && schemes.length > 0 && position < schemes.length) {
					scheme = schemes[position];
				}
				if (scheme != null) {
					title = scheme.getName();
					Drawable[] drawables;
					if (isDayMode2) {
						drawables = dayDrawables;
					} else {
						drawables = nightDrawables;
					}
					try {
						// Type 1 schemes use the cached cover for this position and fall back to
						// the default cover. Any other type is drawn as a flat background color.
						if (scheme.getType() == 1) {
							if (drawables != null && drawables.length > 0 && position < drawables.length)
								drawable = drawables[position];
							if (drawable == null && !DrawableHelper.isUsable(drawable)) {
								drawable = getResources().getDrawable(R.drawable.default_cover);
							}
						} else {
							drawable = new ColorDrawable(scheme.getBackgroundColor());
						}
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
					color = scheme.getTextColor();
				}
			}
			if (scheme != null || isCustomScheme) {
				holder.coverView.setTag(position);
				holder.coverView.setBackgroundDrawable(drawable);
				holder.titleView.setText(title);
				holder.titleView.setTextColor(color);
				// The custom tile has no scheme, so its date is the current time. Its text color
				// stays 0, but its title view is hidden anyway.
				String timeString = Utils.formatTime(scheme == null ? System.currentTimeMillis() : scheme.getCreateTime(), "yyyy-MM-dd");
				holder.timeView.setText(getResources().getString(R.string.label_create_time) + timeString);
				holder.selectedView.setTag(position);
				if (currentScheme != null && title != null) {
					// A tile is marked selected when its title equals the current scheme name,
					// either directly or after normalizing. The custom tile also matches a current
					// name ending in "_" plus its title, so "day_X" matches the title "X". The
					// matching position is kept in pendingPage.
					if (currentScheme.equals(title)
							|| TextNormalizer.getInstance().normalize(currentScheme).equals(TextNormalizer.getInstance().normalize(title))
							|| (isCustomScheme && (currentScheme.endsWith("_" + title) || TextNormalizer.getInstance().normalize(currentScheme).endsWith(TextNormalizer.getInstance().normalize("_" + title))))) {
						holder.backgroundView.setSelected(true);
						pendingPage = position;
					} else {
						holder.backgroundView.setSelected(false);
					}
				}
			}

			return convertView;
		}

		private class SchemeViewHolder {
			public ImageView coverView;
			public TextView titleView;
			public TextView timeView;
			public ImageView backgroundView;
			public ImageView selectedView;

			/**
			 * The parameters run cover, title, time, selected, background, which differs from the
			 * field order. Callers must pass the selected image before the background image.
			 */
			public SchemeViewHolder(ImageView coverView, TextView titleView, TextView timeView,
					ImageView selectedView, ImageView backgroundView) {
				this.coverView = coverView;
				this.titleView = titleView;
				this.timeView = timeView;
				this.backgroundView = backgroundView;
				this.selectedView = selectedView;
			}
		}
	}

	private int schemeCount = 0;
	private ColorScheme[] daySchemes = null;
	private ColorScheme[] nightSchemes = null;
	boolean isDayMode2 = true;

	private View.OnClickListener itemClickListener = new SchemeItemClickListener(this);

	private View.OnLongClickListener itemLongClickListener = new SchemeItemLongClickListener(this);
}
