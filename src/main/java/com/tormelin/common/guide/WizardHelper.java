/*
 * Shows one-time guide overlays as full-screen PopupWindows over an activity and records in
 * SharedPreferences which ones have been displayed. The public show methods drop a request when
 * the activity is null or the guide is already recorded, then hand a task to the UI thread.
 * displayWizard builds the view for the Wizard value, wires its close listeners, shows the popup,
 * stores a WizardState in wizardStates and marks the guide shown. Shown flags sit in static int
 * caches that start at STATE_UNSET and are loaded lazily by isWizardShown; markWizardShown and
 * resetWizard update the cache and the file together.
 */
package com.tormelin.common.guide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.CoverDrawable;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.StatusBarHelper;
import com.tormelin.home.Changdu;
import com.tormelin.os.CompatHelper;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.CompressedFileOpener;
import com.tormelin.util.Utils;

import java.util.HashMap;

/**
 * 说明: 新用户手势引导帮助类
 */
@SuppressWarnings("deprecation")
public class WizardHelper {
	/**
	 * Preferences file that holds every *_KEY flag below; readWizardState reads it, and
	 * markWizardShown and resetWizard write it with a synchronous commit.
	 */
	public static final String SETTINGS_PREF_NAME = "setting_wizards";
	
	public static final String SHELF_WIZARD_KEY = "shelf_wizard";
	public static final String MENU_WIZARD_KEY = "menu_wizard";
	/**
	 * The text viewer guide has two keys, picked by page-turn mode (1 selects the left-right key,
	 * any other value the up-down key), so each mode's guide is recorded on its own.
	 */
	public static final String TEXT_VIEWER_LR_WIZARD_KEY = "text_viewer_wizard_lr_wizard_new";
	public static final String TEXT_VIEWER_UD_WIZARD_KEY = "text_viewer_wizard_ud_wizard";
	public static final String CHAPTER_DOWNLOAD_WIZARD_KEY = "chapter_download_wizard";
	public static final String SHELF_LAST_WIZARD_KEY = "shelf_last_wizard";
	public static final String EDIT_NICKNAME_WIZARD_KEY = "edit_nickname_wizard";
	public static final String MY_COMMENT_KEY = "my_comment";
	public static final String REWARD_COMMENT_KEY = "reward_comment";
	public static final String BOOK_SHELF_FILE_KEY = "book_shelf_file";
	public static final String BOOK_SHELF_FOLDER_KEY = "book_shelf_foder";
	public static final String CHAPTER_UPDATE_KEY = "chapter_update";
	public static final String SEARCH_FILTER_ENTRANCE_KEY = "search_filter_entrance";
	public static final String SEARCH_FILTER_RESULT_KEY = "search_filter_result";
	public static final String VIEWPAGER_LR_KEY = "viewpager_lr";
	
	public static final String BACK_RIGHT_KEY = "back_right";

	/**
	 * STATE_UNSET exists only in memory and means "not yet read from preferences"; the file holds
	 * STATE_NOT_SHOWN (the read default) or STATE_SHOWN.
	 */
	public static final int STATE_UNSET = -1;
	public static final int STATE_NOT_SHOWN = 0;
	public static final int STATE_SHOWN = 1;
	/**
	 * ARGB black with alpha 0xCC (204 of 255, about 80% opaque), used as the dimmed backdrop of
	 * every overlay view built here.
	 */
	public static final int overlayColor = 0xCC000000;
	/**
	 * Alpha 0xBF (191 of 255), a little lighter than overlayColor, so the middle menu band of the
	 * up-down text viewer guide stands out.
	 */
	private static final int menuBackgroundColor = 0xBF000000;
	private static final int dividerColor = 0xCCFFFFFF;
	
	/**
	 * Fixed view id given to the "know" button by addKnowButton; setupDismissListeners finds the
	 * button by this id to attach the close listener.
	 */
	private static final int knowButtonId = 0x11AABBCC;
	
	/**
	 * Per-wizard caches of the stored flag, each starting at STATE_UNSET so that the first
	 * isWizardShown call for that wizard reads preferences once.
	 */
	private static int shelfShown = STATE_UNSET;
	private static int menuShown = STATE_UNSET;
	private static int textViewerLrShown = STATE_UNSET;
	private static int textViewerUdShown = STATE_UNSET;
	private static int unusedShownB = STATE_UNSET;
	private static int shelfLastShown = STATE_UNSET;
	
	private static int myCommentShown = STATE_UNSET;
	private static int rewardCommentShown = STATE_UNSET;
	private static int bookShelfFileShown = STATE_UNSET;
	private static int bookShelfFolderShown = STATE_UNSET;
	private static int chapterUpdateShown = STATE_UNSET;
	private static int searchFilterEntranceShown = STATE_UNSET;
	private static int searchFilterResultShown = STATE_UNSET;
	private static int viewpagerLrShown = STATE_UNSET;
	private static int backRightShown = STATE_UNSET;
	
	/**
	 * menu_reader, menu_update, download_game, shelf_manager and menu_first have no key or cache
	 * field, so isWizardShown returns false for them and markWizardShown stores nothing for them.
	 */
	public enum Wizard {
		shelf,
		menu,
		text_viewer,
		last,
		my_comment,
		reward_comment,
		book_shelf_file,
		book_shelf_foder,
		chapter_update,
		search_filter_entrance,
		search_filter_result,
		viewpager_lr,
		back_right,
		menu_reader,
		menu_update,
		download_game,
		shelf_manager,
		menu_first
	}
	
	public static interface WizardCallback {
		public void onDismiss(WizardHelper.Wizard wizard);
	}

	/**
	 * Record of a popup that displayWizard has put on screen, kept in wizardStates so
	 * dismissWizard can reach the popup and the activity whose UI thread owns it.
	 */
	public static class WizardState {
		public Activity activity;
		public Wizard wizard;
		public PopupWindow popup;
		public WizardCallback callback;

		public WizardState(Activity activity, Wizard wizard, PopupWindow popup, WizardCallback callback) {
			this.activity = activity;
			this.wizard = wizard;
			this.popup = popup;
			this.callback = callback;
		}

		/**
		 * 当前引导状态是否有问题
		 * 当该方法返回true时不应对该状态做任何操作
		 */
		public boolean isInvalid() {
			return this.activity == null || this.wizard == null || this.popup == null;
		}

		/**
		 * A null callback does not make the state invalid; callers check it separately.
		 */
		public boolean hasCallback() {
			return this.callback != null;
		}
	}

	/**
	 * Shared map keyed by Wizard, presized to the number of enum values; displayWizard puts one
	 * entry per wizard, and a later put for the same wizard replaces the earlier state.
	 */
	static HashMap<WizardHelper.Wizard, WizardHelper.WizardState> wizardStates = new HashMap<WizardHelper.Wizard, WizardHelper.WizardState>(WizardHelper.Wizard.values().length);

	public static void showWizardDelayed(Activity activity, Wizard wizard, int delayTime) {
		showWizardDelayed(activity, wizard, null, delayTime);
	}
	
	/**
	 * The gate runs on the calling thread; runOnUiThread runs the task at once when already on the
	 * UI thread and posts it otherwise, and the delay itself is handled inside DelayedWizardTask.
	 */
	public static void showWizardDelayed(Activity activity, Wizard wizard, WizardCallback callback, int delayTime) {
		if (activity == null || isWizardShown(wizard)) {
			// 若activity为空或该向导已被显示，则直接忽略，不做任何操作
			return;
		}

		activity.runOnUiThread(new DelayedWizardTask(activity, wizard, callback, delayTime));
	}
	
	public static void showWizard(Activity activity, Wizard wizard) {
		showWizard(activity, wizard, null);
	}
	
	/**
	 * Same gate as the delayed form. isWizardShown(null) returns false, so a null wizard is not
	 * stopped here.
	 */
	public static void showWizard(Activity activity, Wizard wizard, WizardCallback callback) {
		if (activity == null || isWizardShown(wizard)) {
			// 若activity为空或该向导已被显示，则直接忽略，不做任何操作
			return;
		}
		activity.runOnUiThread(new ImmediateWizardTask(activity, wizard, callback));
	}
	
	/**
	 * Does nothing when no valid state was stored for the wizard, for example when showPopup
	 * returned null and displayWizard stored nothing.
	 */
	public static void dismissWizard(WizardHelper.Wizard wizard) {
		// 若Wizard为空，则不做任何操作
		if (wizard == null || !Utils.isApiSupported())
			return;
		
		WizardHelper.WizardState state = WizardHelper.wizardStates.get(wizard);
		// 若Wizard的状态不正确，则提前结束
		if (state == null || state.isInvalid()) {
			return;
		}

		// Posted to the activity saved in the state, not the caller's, since the popup belongs to
		// that activity's window.
		state.activity.runOnUiThread(new DismissWizardTask(state));
	}
	
	public static boolean isWizardShowing(WizardHelper.Wizard wizard) {
		// True only when wizardStates holds the key; this reflects the map entry, not whether the
		// popup is still visible on screen.
		return wizard == null || WizardHelper.wizardStates.isEmpty() || !WizardHelper.wizardStates.containsKey(wizard) ? false : true;
	}
	
	@SuppressWarnings("deprecation")
	static void displayWizard(Activity activity, Wizard wizard, WizardCallback callback) {
		if (activity == null || wizard == null)
			return;
		View popupView = null;
		switch (wizard) {
			case menu_reader:
				popupView = createMenuView(activity, wizard);
				break;
			case menu_update:
				popupView = createMenuView(activity, wizard);
				break;
			case menu_first:
				popupView = createMenuView(activity, wizard);
				break;
			case download_game:
				popupView = createMenuView(activity, wizard);
				break;
			case menu:
				// menu 引导不创建视图
				isWizardShowing(Wizard.shelf);
				break;
			case shelf:
				// No break below: shelf, when it is not already in wizardStates, falls through
				// into last and builds the shelf view with wizard still equal to shelf.
				if (isWizardShowing(Wizard.shelf))
					return;
			case last:
				popupView = createShelfView(activity, wizard);
				break;
			case shelf_manager:
				popupView = createShelfView(activity, wizard);
				break;

			case text_viewer:
				popupView = createTextViewerView(activity);
				break;
			case my_comment:
				popupView = createMyCommentView(activity);
				break;
			case book_shelf_file:
				popupView = createBookShelfView(activity, wizard);
				break;
			case book_shelf_foder:
				popupView = createBookShelfView(activity, wizard);
				break;
			case chapter_update:
				popupView = createChapterUpdateView(activity);
				break;
		}
		if (popupView == null) {
			return;
		}
		
		CompatHelper.setupView(popupView);
		setupDismissListeners(wizard, popupView);

		// showPopup returns null while the decor view has no window token; the wizard is then
		// neither stored nor marked shown, so it can be offered again later.
		PopupWindow popup = showPopup(activity, popupView, wizard, callback);
		if (popup == null) {
			return;
		}

		// The guide is marked shown as soon as it is displayed, not when the user closes it, so a
		// later show call for it is ignored.
		wizardStates.put(wizard, new WizardState(activity, wizard, popup, callback));

		markWizardShown(wizard);
	}

	/**
	 * Page-turn mode 1 gives one full-size image stretched with FIT_XY; any other mode gives a
	 * vertical stack of three equal bands (previous, menu, next) split by two dividers.
	 */
	private static View createTextViewerView(Activity activity) {
		LinearLayout content = null;
		if (activity == null)
			return content;
		content = new LinearLayout(activity);
		content.setGravity(Gravity.CENTER);
		 boolean isLeftRightMode =
		 ReadSettings.getInstance().getPageTurnMode() == 1;
		if (isLeftRightMode) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
			ImageView lr = new ImageView(activity);
			lr.setScaleType(ImageView.ScaleType.FIT_XY);
			try {
				lr.setImageResource(R.drawable.wizard_lr_text);
			} catch (OutOfMemoryError e) {
				System.gc();
				// The stretched image can be large; on OutOfMemoryError no view is returned and
				// displayWizard returns without showing or marking the guide.
				return null;
			}
			content.addView(lr, layoutParams);
		} else {
			content.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
			// Each band has MATCH_PARENT height and weight 1, so the spare height is shared
			// evenly: with a 1928 px screen the bands total 5784 px, plus 8 px of dividers, and
			// each band ends up at (1928 - 8) / 3 = 640 px.
			layoutParams.weight = 1;
			// Divider height is 4 raw pixels, not dp, and carries no weight, so it keeps that
			// height at any density.
			LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(-1, 4);

			ImageView prev = new ImageView(activity);
			prev.setBackgroundColor(overlayColor);
			prev.setScaleType(ImageView.ScaleType.CENTER);
			prev.setImageResource(R.drawable.wizard_ud_pre);
			content.addView(prev, layoutParams);

			// One ColorDrawable is shared by both dividers and drawn over an overlayColor
			// background.
			ColorDrawable colorDrawable = new ColorDrawable(dividerColor);

			ImageView divider = new ImageView(activity);
			divider.setBackgroundColor(overlayColor);
			divider.setImageDrawable(colorDrawable);
			content.addView(divider, lineParams);

			ImageView menu = new ImageView(activity);
			menu.setBackgroundColor(menuBackgroundColor);
			menu.setScaleType(ImageView.ScaleType.CENTER);
			menu.setImageResource(R.drawable.wizard_ud_menu);
			content.addView(menu, layoutParams);

			ImageView divider2 = new ImageView(activity);
			divider2.setBackgroundColor(overlayColor);
			divider2.setImageDrawable(colorDrawable);
			content.addView(divider2, lineParams);

			ImageView next = new ImageView(activity);
			next.setBackgroundColor(overlayColor);
			next.setScaleType(ImageView.ScaleType.CENTER);
			next.setImageResource(R.drawable.wizard_ud_next);
			content.addView(next, layoutParams);
		}
		return content;
	}
	
	/**
	 * Used for shelf, last and shelf_manager; for last neither block runs, so the result is a
	 * plain dimmed layer with no know button, and a click anywhere on it closes it.
	 */
	private static View createShelfView(Activity activity, Wizard wizard) {
		FrameLayout wizardLast = null;
		if (activity == null)
			return wizardLast;
		wizardLast = new FrameLayout(activity);
		wizardLast.setBackgroundColor(overlayColor);
		// The shelf image and button appear only while CompressedFileOpener.hasCachedBooks() is
		// true; otherwise shelf also gets the plain dimmed layer.
		if (wizard == Wizard.shelf && CompressedFileOpener.hasCachedBooks()) {
			StatusBarHelper.apply(activity);
			if (activity != null && activity instanceof Changdu){
				Changdu changdu = ((Changdu)activity);
				// Sets the static Changdu.gestureEnabled flag to false when the host activity is a
				// Changdu.
				Changdu.gestureEnabled = false;
			}

			ImageView image = new ImageView(activity);
			image.setImageResource(R.drawable.wizard_last);
			LayoutParams layoutParams = new LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.RIGHT);
			// Right margin is one sixth of the cover width minus 35 dp: with a cover width of 600
			// and density 2 that is 100 - 70 = 30 px; a narrower cover gives a negative margin.
			layoutParams.rightMargin = CoverDrawable.getInstance().width / 6 - Utils.dpToPxInt(35);
			wizardLast.addView(image, layoutParams);

			LayoutParams l = new LayoutParams(-2, -2, Gravity.CENTER);
			addKnowButton(activity, wizardLast, l);
		}
		if (wizard == Wizard.shelf_manager) {
			ImageView image = new ImageView(activity);
			try {
				image.setImageResource(R.drawable.wizard_bookshelf_manager);
			} catch (OutOfMemoryError e) {
				System.gc();
				return null;
			}
			// The top margin comes from a resource integer, in dp, plus one sixth of the cover width.
			LayoutParams layoutParams = new LayoutParams(-2, -2, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			layoutParams.topMargin = CoverDrawable.getInstance().width / 6 + Utils.dpToPxInt(activity.getResources().getInteger(R.integer.wizard_bookshelf_manager_margin_top));
			wizardLast.addView(image, layoutParams);

			LayoutParams l = new LayoutParams(-2, -2, Gravity.CENTER);
			// The know button is centred, then moved 20 dp down by its top margin.
			l.topMargin = Utils.dpToPxInt(20);
			addKnowButton(activity, wizardLast, l);
		}
		return wizardLast;
	}
	
	/**
	 * For menu_reader none of the blocks below runs, so it gets a plain dimmed layer that closes
	 * on any click.
	 */
	private static View createMenuView(Activity activity, Wizard wizard) {
		FrameLayout content = null;
		if (activity == null)
			return content;
		content = new FrameLayout(activity);
		content.setBackgroundColor(overlayColor);
		Wizard wizardMenu = Wizard.menu_reader;
		if (wizard == Wizard.menu_update) {
			ImageView image = new ImageView(activity);
			try {
				image.setImageResource(R.drawable.wizard_menu_update);
			} catch (OutOfMemoryError e) {
				System.gc();
				return null;
			}
			LayoutParams layoutParams = new LayoutParams(-2, -2, Gravity.TOP | Gravity.RIGHT);
			layoutParams.topMargin = CoverDrawable.getInstance().width / 6 + Utils.dpToPxInt(activity.getResources().getInteger(R.integer.wizard_menu_update_margin_top));
			// In landscape the computed margin is replaced by a fixed 100 dp; orientation is read
			// from the application context, not from the activity.
			if (ApplicationInit.appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				layoutParams.topMargin = Utils.dpToPxInt(100);
			content.addView(image, layoutParams);

			LayoutParams l = new LayoutParams(-2, -2, Gravity.CENTER);
			l.topMargin = Utils.dpToPxInt(120);
			addKnowButton(activity, content, l);
		}
		if (wizard == Wizard.menu_first) {
			FrameLayout menuFrameRead = new FrameLayout(activity);
			ImageView image_read = new ImageView(activity);
			try {
				image_read.setImageResource(R.drawable.wizard_menu_book_detail);
			} catch (OutOfMemoryError e) {
				System.gc();
				return null;
			}
			LayoutParams layoutParams_read = new LayoutParams(-2, -2, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			layoutParams_read.topMargin = Utils.dpToPxInt(28);
			menuFrameRead.addView(image_read, layoutParams_read);
			menuFrameRead.setTag("reader");

			FrameLayout menuFrameFirst = new FrameLayout(activity);
			ImageView image_setting = new ImageView(activity);
			try {
				image_setting.setImageResource(R.drawable.wizard_menu_setting);
			} catch (OutOfMemoryError e) {
				System.gc();
				return null;
			}
			LayoutParams layoutParams_setting = new LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.RIGHT);
			layoutParams_setting.bottomMargin = Utils.dpToPxInt(5);
			layoutParams_setting.rightMargin = Utils.dpToPxInt(5);
			menuFrameFirst.addView(image_setting, layoutParams_setting);

			ImageView image_night = new ImageView(activity);
			try {
				image_night.setImageResource(R.drawable.wizard_menu_night);
			} catch (OutOfMemoryError e) {
				System.gc();
				return null;
			}
			LayoutParams layoutParams_night = new LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.LEFT);
			layoutParams_night.bottomMargin = Utils.dpToPxInt(170);
			menuFrameFirst.addView(image_night, layoutParams_night);

			// These params belong to the know button, centred and lifted by a 50 dp bottom margin;
			// menuFrameFirst is added after the button and so is drawn above it.
			LayoutParams layoutParams_first = new LayoutParams(-2, -2, Gravity.CENTER);
			layoutParams_first.bottomMargin = Utils.dpToPxInt(50);
			menuFrameFirst.setTag("first");

			addKnowButton(activity, content, layoutParams_first);
			menuFrameRead.setVisibility(View.GONE);
			menuFrameFirst.setVisibility(View.VISIBLE);
			content.addView(menuFrameFirst);
		}
		if(wizard == Wizard.download_game){
			ImageView image = new ImageView(activity);
			try {
				image.setImageResource(R.drawable.wizard_download_game);
			} catch (OutOfMemoryError e) {
				System.gc();
				return null;
			}
			// No know button is added for download_game, so setupDismissListeners makes the whole
			// view the close target.
			LayoutParams layoutParams = new LayoutParams(- 2, - 2, Gravity.CENTER);
			content.addView(image, layoutParams);
		}
		return content;
	}
	/**
	 * Each call adds a view with the same id; findViewById in setupDismissListeners finds one of
	 * them, so one button per view is assumed.
	 */
	private static void addKnowButton(Activity activity, FrameLayout content, LayoutParams l) {
		TextView tv = new TextView(activity);
		tv.setBackgroundResource(R.drawable.wizard_know);
		tv.setId(knowButtonId);
		content.addView(tv, l);
	}

	private static View createBookShelfView(Activity activity, Wizard wizard) {
		return null;
	}
	
	private static View createMyCommentView(Activity activity) {
		RelativeLayout my_comment = null;
		if (activity != null) {
			my_comment = new RelativeLayout(activity);
			my_comment.setBackgroundColor(overlayColor);
		}
		return null;
	}
	
	private static View createRewardCommentView(Activity activity) {
		return null;
	}
	
	/**
	 * Image sits at bottom centre with no know button, so any click on the layer closes it;
	 * returns null on OutOfMemoryError.
	 */
	private static View createChapterUpdateView(Activity activity) {
		FrameLayout chapter_update = null;
		if (activity != null) {
			chapter_update = new FrameLayout(activity);
			chapter_update.setBackgroundColor(overlayColor);
			ImageView image = new ImageView(activity);
			try {
				image.setImageResource(R.drawable.wizard_chapter_update);
			} catch (OutOfMemoryError e) {
				System.gc();
				return null;
			}
			chapter_update.addView(image, new LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		}
		return chapter_update;
	}
	/**
	 * 标签头出现向导
	 */
	static View createViewPagerView(Activity activity) {
		FrameLayout content = null;
		if (activity != null) {
			content = new FrameLayout(activity);
			content.setBackgroundColor(overlayColor);
			ImageView wizardImage = new ImageView(activity);
			wizardImage.setImageResource(R.drawable.wizard_viewpager_lr);
			content.addView(wizardImage, new LayoutParams(-2, -2, Gravity.CENTER));
		}
		return content;
	}
	/**
	 * 返回手势向导
	 */
	static View createBackRightView(Activity activity) {
		FrameLayout content = null;
		if (activity != null) {
			content = new FrameLayout(activity);
			content.setBackgroundColor(overlayColor);
			ImageView image = new ImageView(activity);
			image.setImageResource(R.drawable.wizard_back_right);
			content.addView(image, new LayoutParams(-2, -2, Gravity.CENTER));

			LayoutParams llp = new LayoutParams(-2, -2, Gravity.CENTER);
			llp.topMargin = Utils.dpToPxInt(100);
			addKnowButton(activity, content, llp);
		}
		return content;
	}
	private static PopupWindow showPopup(final Activity activity, View contentView, Wizard wizard, WizardCallback callback) {
		PopupWindow pw = null;
		// The window token check ensures the decor view is attached before a popup is anchored to
		// it; otherwise null is returned.
		if (contentView != null && activity != null && activity.getWindow().getDecorView().getWindowToken() != null) {
			DisplayMetrics metrics = new DisplayMetrics();
			// From API 17 getRealMetrics gives the full display size including system bars; older
			// levels fall back to getMetrics.
			if (Build.VERSION.SDK_INT >= 17) {
				activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
			} else {
				activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			}
			boolean isLandscape = metrics.widthPixels > metrics.heightPixels;    // 是否横屏
			int smartBarHeight = SmartBarUtils.getSystemNavigationBarHeight(activity);
			int u = ViewGroup.LayoutParams.MATCH_PARENT;
			int v = ViewGroup.LayoutParams.MATCH_PARENT;
			// With a navigation bar, the popup is shortened along the bar's side: for a 1080x2340
			// portrait display and a 126 px bar the height becomes 2214 px and the width stays
			// MATCH_PARENT.
			if (smartBarHeight > 0) {
				if (isLandscape) {
					u = metrics.widthPixels - smartBarHeight;
					v = ViewGroup.LayoutParams.MATCH_PARENT;
				} else {
					v = metrics.heightPixels - smartBarHeight;
					u = ViewGroup.LayoutParams.MATCH_PARENT;
				}
			}

			// The fourth argument is the focusable flag, set to true.
			pw = new WizardPopupWindow(contentView, u, v, true, contentView, wizard);

			// Transparent background (color 0); the dimming comes from the content view's own
			// overlayColor.
			pw.setBackgroundDrawable(new ColorDrawable(0));

			// Anchored to the decor view at the top-left corner with no offset.
			pw.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT, 0, 0);

			// The dismiss listener carries the caller's callback, which may be null.
			pw.setOnDismissListener(new WizardDismissListener(wizard, callback));

		}
		return pw;
	}

	/**
	 * The view is made focusable so the key listener can receive key events; when no know button
	 * exists, the whole content view becomes the click target.
	 */
	private static void setupDismissListeners(Wizard wizard, View contentView) {
		if (contentView == null || wizard == null)
			return;
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);
		View btn = contentView.findViewById(knowButtonId);
		if (null == btn)
			btn = contentView;
		btn.setOnClickListener(new WizardCloseClickListener(wizard));
		contentView.setOnKeyListener(new WizardKeyListener(wizard));
	}
	
	/**
	 * The form other screens call: true once the wizard has been shown (see isWizardShown).
	 */
	public static boolean shouldShow(Wizard wizard) {
		return isWizardShown(wizard);
	}

	/**
	 * Null and Wizard values without a case return false. Example: on the first shelf call
	 * shelfShown is -1, readWizardState returns the default 0, and the result is false; after
	 * markWizardShown(shelf) the cache is 1 and the result is true without reading the file again.
	 */
	public static boolean isWizardShown(Wizard wizard) {
		boolean result = true;
		if (wizard == null)
			return false;
		switch (wizard) {
			case shelf:
				if (shelfShown == STATE_UNSET) {
					shelfShown = readWizardState(Wizard.shelf);
				}
				if (shelfShown != STATE_SHOWN)
					result = false;
				break;
			case menu:
				if (menuShown == STATE_UNSET) {
					menuShown = readWizardState(Wizard.menu);
				}
				if (menuShown != STATE_SHOWN)
					result = false;
				break;
			case text_viewer:
				// Each mode has its own cache, and readWizardState uses the same mode test to
				// choose the key, so each cache is filled from its own key.
				if (ReadSettings.getInstance().getPageTurnMode() == 1) {
				        // 左右
					if (textViewerLrShown == STATE_UNSET) {
						textViewerLrShown = readWizardState(Wizard.text_viewer);
					}
					if (textViewerLrShown != STATE_SHOWN) {
						result = false;
					}
				} else {
				        // 上下
					if (textViewerUdShown == STATE_UNSET) {
						textViewerUdShown = readWizardState(Wizard.text_viewer);
					}
					if (textViewerUdShown != STATE_SHOWN) {
						result = false;
					}
				}
				break;
			case last:
				if (shelfLastShown == STATE_UNSET) {
					shelfLastShown = readWizardState(Wizard.last);
				}
				if (shelfLastShown != STATE_SHOWN)
					result = false;
				break;
			case my_comment:
				if (myCommentShown == STATE_UNSET) {
					myCommentShown = readWizardState(Wizard.my_comment);
				}
				if (myCommentShown != STATE_SHOWN)
					result = false;
				break;
			case reward_comment:
				if (rewardCommentShown == STATE_UNSET) {
					rewardCommentShown = readWizardState(Wizard.reward_comment);
				}
				if (rewardCommentShown != STATE_SHOWN)
					result = false;
				break;
			case book_shelf_file:
				if (bookShelfFileShown == STATE_UNSET) {
					bookShelfFileShown = readWizardState(Wizard.book_shelf_file);
				}
				if (bookShelfFileShown != STATE_SHOWN)
					result = false;
				break;
			case book_shelf_foder:
				if (bookShelfFolderShown == STATE_UNSET) {
					bookShelfFolderShown = readWizardState(Wizard.book_shelf_foder);
				}
				if (bookShelfFolderShown != STATE_SHOWN)
					result = false;
				break;
			case chapter_update:
				if (chapterUpdateShown == STATE_UNSET) {
					chapterUpdateShown = readWizardState(Wizard.chapter_update);
				}
				if (chapterUpdateShown != STATE_SHOWN)
					result = false;
				break;
			case search_filter_entrance:
				if (searchFilterEntranceShown == STATE_UNSET) {
					searchFilterEntranceShown = readWizardState(Wizard.search_filter_entrance);
				}
				if (searchFilterEntranceShown != STATE_SHOWN)
					result = false;
				break;
			case search_filter_result:
				if (searchFilterResultShown == STATE_UNSET) {
					searchFilterResultShown = readWizardState(Wizard.search_filter_result);
				}
				if (searchFilterResultShown != STATE_SHOWN)
					result = false;
				break;
			case viewpager_lr:
				if (viewpagerLrShown == STATE_UNSET) {
					viewpagerLrShown = readWizardState(Wizard.viewpager_lr);
				}
				if (viewpagerLrShown != STATE_SHOWN)
					result = false;
				break;
			case back_right:
				if (backRightShown == STATE_UNSET) {
					backRightShown = readWizardState(Wizard.back_right);
				}
				if (backRightShown != STATE_SHOWN)
					result = false;
				break;
			default:
				return false;
		}
		
		return result;
	}

	/**
	 * 清除状态
	 */
	public static void resetWizard(Wizard wizard) {
		if (null == wizard) return;

		Editor editor = ApplicationInit.appContext.getSharedPreferences(SETTINGS_PREF_NAME, Context.MODE_PRIVATE).edit();

		switch (wizard) {
			case search_filter_entrance:  //重置搜索引导状态
				// Setting the cache back to STATE_UNSET makes the next isWizardShown read the file
				// again, find the key removed and get STATE_NOT_SHOWN.
				searchFilterEntranceShown = STATE_UNSET;
				editor.remove(SEARCH_FILTER_ENTRANCE_KEY);
				break;
			case search_filter_result:
				searchFilterResultShown = STATE_UNSET;
				editor.remove(SEARCH_FILTER_RESULT_KEY);
				break;
			default:
				break;
		}

		editor.commit();
	}

	/**
	 * Returns 0, which equals STATE_NOT_SHOWN, for null, for values without a case and for absent
	 * keys, so a fresh install reads every guide as not shown.
	 */
	private static int readWizardState(Wizard wizard) {
		int result = 0;
		if (wizard == null)
			return result;
		SharedPreferences settings = ApplicationInit.appContext.getSharedPreferences(SETTINGS_PREF_NAME, Context.MODE_PRIVATE);
		switch (wizard) {
			case shelf:
				result = settings.getInt(SHELF_WIZARD_KEY, STATE_NOT_SHOWN);
				break;
			case menu:
				result = settings.getInt(MENU_WIZARD_KEY, STATE_NOT_SHOWN);
				break;
			case last:
				result = settings.getInt(SHELF_LAST_WIZARD_KEY, STATE_NOT_SHOWN);
				break;
			case text_viewer:
				String key = ReadSettings.getInstance().getPageTurnMode() == 1 ? TEXT_VIEWER_LR_WIZARD_KEY : TEXT_VIEWER_UD_WIZARD_KEY;
				result = settings.getInt(key, STATE_NOT_SHOWN);
				break;
			case my_comment:
				result = settings.getInt(MY_COMMENT_KEY, STATE_NOT_SHOWN);
				break;
			case reward_comment:
				result = settings.getInt(REWARD_COMMENT_KEY, STATE_NOT_SHOWN);
				break;
			case book_shelf_file:
				result = settings.getInt(BOOK_SHELF_FILE_KEY, STATE_NOT_SHOWN);
				break;
			case book_shelf_foder:
				result = settings.getInt(BOOK_SHELF_FOLDER_KEY, STATE_NOT_SHOWN);
				break;
			case chapter_update:
				result = settings.getInt(CHAPTER_UPDATE_KEY, STATE_NOT_SHOWN);
				break;
			case search_filter_entrance:
				result = settings.getInt(SEARCH_FILTER_ENTRANCE_KEY, STATE_NOT_SHOWN);
				break;
			case search_filter_result:
				result = settings.getInt(SEARCH_FILTER_RESULT_KEY, STATE_NOT_SHOWN);
				break;
			case viewpager_lr:
				result = settings.getInt(VIEWPAGER_LR_KEY, STATE_NOT_SHOWN);
				break;
			case back_right:
				result = settings.getInt(BACK_RIGHT_KEY, STATE_NOT_SHOWN);
				break;
		}
		return result;
	}

	/**
	 * wizard must not be null: a switch on a null enum throws NullPointerException. Values without
	 * a case commit an empty edit.
	 */
	public static void markWizardShown(Wizard wizard) {
		SharedPreferences settings = ApplicationInit.appContext.getSharedPreferences(SETTINGS_PREF_NAME, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		switch (wizard) {
			case shelf:
				shelfShown = STATE_SHOWN;
				editor.putInt(SHELF_WIZARD_KEY, shelfShown);
				// Marking shelf also marks last while cached books exist, matching
				// createShelfView, which shows the shelf image only in that case.
				if (CompressedFileOpener.hasCachedBooks()) {
					shelfLastShown = STATE_SHOWN;
					editor.putInt(SHELF_LAST_WIZARD_KEY, shelfLastShown);
				}
				break;
			case menu:
				menuShown = STATE_SHOWN;
				editor.putInt(MENU_WIZARD_KEY, menuShown);
				break;
			case last:
				shelfLastShown = STATE_SHOWN;
				editor.putInt(SHELF_LAST_WIZARD_KEY, shelfLastShown);
				break;
			case text_viewer:
				if (ReadSettings.getInstance().getPageTurnMode() == 1) {
					textViewerLrShown = STATE_SHOWN;
					editor.putInt(TEXT_VIEWER_LR_WIZARD_KEY, textViewerLrShown);
				} else {
					textViewerUdShown = STATE_SHOWN;
					editor.putInt(TEXT_VIEWER_UD_WIZARD_KEY, textViewerUdShown);
				}
				break;
			case my_comment:
				myCommentShown = STATE_SHOWN;
				editor.putInt(MY_COMMENT_KEY, myCommentShown);
				break;
			case reward_comment:
				rewardCommentShown = STATE_SHOWN;
				editor.putInt(REWARD_COMMENT_KEY, rewardCommentShown);
				break;
			case book_shelf_file:
				bookShelfFileShown = STATE_SHOWN;
				editor.putInt(BOOK_SHELF_FILE_KEY, bookShelfFileShown);
				break;
			case book_shelf_foder:
				bookShelfFolderShown = STATE_SHOWN;
				editor.putInt(BOOK_SHELF_FOLDER_KEY, bookShelfFolderShown);
				break;
			case chapter_update:
				chapterUpdateShown = STATE_SHOWN;
				editor.putInt(CHAPTER_UPDATE_KEY, chapterUpdateShown);
				break;
			case search_filter_entrance:
				searchFilterEntranceShown = STATE_SHOWN;
				editor.putInt(SEARCH_FILTER_ENTRANCE_KEY, searchFilterEntranceShown);
				break;
			case search_filter_result:
				searchFilterResultShown = STATE_SHOWN;
				editor.putInt(SEARCH_FILTER_RESULT_KEY, searchFilterResultShown);
				break;
			case viewpager_lr:
				viewpagerLrShown = STATE_SHOWN;
				editor.putInt(VIEWPAGER_LR_KEY, viewpagerLrShown);
				break;
			case back_right:
				backRightShown = STATE_SHOWN;
				editor.putInt(BACK_RIGHT_KEY, backRightShown);
				break;
		}
		editor.commit();
	}
	
	/**
	 * Sends message 0 to a new WizardShowHandler after 300 ms; unlike showWizard, no isWizardShown
	 * check is made before sending.
	 */
	public static void postShowWizard(Activity activtiy, View parentView, Wizard wizard) {
		Handler mHandler = new WizardShowHandler(activtiy, parentView, wizard);
		mHandler.sendEmptyMessageDelayed(0, 300);
	}
}
