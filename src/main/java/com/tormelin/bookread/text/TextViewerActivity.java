package com.tormelin.bookread.text;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.AppConfig2;
import com.tormelin.AppConfig3;
import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.HighlightStore;
import com.tormelin.PlayingContext;
import com.tormelin.R;
import com.tormelin.ReadConfig;
import com.tormelin.StatisticsHelper;
import com.tormelin.bookplayer.BookPlaySettings;
import com.tormelin.bookplayer.BaseBookPlayer;
import com.tormelin.bookplayer.ListenPanel;
import com.tormelin.bookplayer.ListenPanelCallback;
import com.tormelin.bookread.EyestrainManager;
import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.cdl.BookShelfEntry;
import com.tormelin.bookread.cdl.CdlFile;
import com.tormelin.bookread.cdl.CdlUtil;
import com.tormelin.bookread.chm.CHMIndex2Activity;
import com.tormelin.bookread.epub.EpubHandler;
import com.tormelin.bookread.epub.EpubHelper;
import com.tormelin.bookread.epub.EpubInfoActivity;
import com.tormelin.bookread.epub.EpubItem;
import com.tormelin.bookread.epub.EpubParser;
import com.tormelin.bookread.ndb.NdbType1Activity;
import com.tormelin.bookread.ndb.dialog.NdbErrorDialog;
import com.tormelin.bookread.text.localviewcache.DrawHelperFactory;
import com.tormelin.bookread.text.localviewcache.LocalViewCache;
import com.tormelin.bookread.text.localviewcache.LocalViewCacheStore;
import com.tormelin.bookread.text.localviewcache.SerDisplayInfoHelper;
import com.tormelin.bookread.text.localviewcache.SerPageDrawHelper;
import com.tormelin.bookread.text.readfile.BaseChapter;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ChapterIdentify;
import com.tormelin.bookread.text.readfile.ChapterItem;
import com.tormelin.bookread.text.readfile.CommentCache;
import com.tormelin.bookread.text.textpanel.BookStateHolder;
import com.tormelin.bookread.text.textpanel.ChapterErrorReporter;
import com.tormelin.bookread.text.textpanel.ChapterTitlePainter;
import com.tormelin.bookread.text.textpanel.LayoutConstants;
import com.tormelin.bookread.text.textpanel.PageBitmap;
import com.tormelin.bookread.text.textpanel.PageBitmapPool;
import com.tormelin.bookread.text.textpanel.PagePanelController;
import com.tormelin.bookread.text.textpanel.PanelPadding;
import com.tormelin.bookread.text.textpanel.ReadAdManager;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPanelStyle;
import com.tormelin.bookread.umd.UMDContents;
import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.bookshelf.BookShelfPaths;
import com.tormelin.bookshelf.synopsis.SynopsisActivity;
import com.tormelin.bookshelfdb.BookmarkDao;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.bookshelfdb.DownloadTaskDb;
import com.tormelin.bookshelfdb.HistoryDb;
import com.tormelin.browser.compressfile.CompressFileActivity;
import com.tormelin.browser.filebrowser.BookFileOpener;
import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.bugs.BugReporter;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.parser.umd.BookFile;
import com.tormelin.changdulib.book.ChapterExtra;
import com.tormelin.changdulib.cache.ReaderCache;
import com.tormelin.changdulib.parser.chm.ChmCache;
import com.tormelin.changdulib.reader.AsyncLoader;
import com.tormelin.changdulib.reader.TextFileEntry;
import com.tormelin.changdulib.util.BitmapCounter;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.changdulib.util.UrlEncoder;
import com.tormelin.changdulib.util.storage.StorageInfo;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.AutoScrollPanel;
import com.tormelin.common.BitmapUtil;
import com.tormelin.common.BrightnessRegulator;
import com.tormelin.common.CoverDrawable;
import com.tormelin.common.DayNightResources;
import com.tormelin.common.DrawableHelper;
import com.tormelin.common.SystemBarHelper;
import com.tormelin.common.ServiceBindHelper;
import com.tormelin.common.MenuBackground;
import com.tormelin.common.PageTurnHelper;
import com.tormelin.common.ScreenObserver;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.stat.EventReporter;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.guide.WizardHelper;
import com.tormelin.common.view.DragGridView;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.common.view.PaddingInfo;
import com.tormelin.common.view.RichTextBuilder;
import com.tormelin.common.view.TextLengthWatcher;
import com.tormelin.common.widget.PagedView;
import com.tormelin.common.widget.dialog.BuyDialog;
import android.app.ProgressDialog;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadManager;
import com.tormelin.favorite.model.FavoriteBookItem;
import com.tormelin.favorite.model.FavoriteNote;
import com.tormelin.home.Changdu;
import com.tormelin.lib.netreader.NovelChargeInfo;
import com.tormelin.mvp.endrecommend.EndRecommenActivity;
import com.tormelin.netprotocol.NdDataHelper;
import com.tormelin.netprotocol.NdDataHelper.AppraisedInfo;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.Response_32017;
import com.tormelin.os.CompatHelper;
import com.tormelin.paragraphmark.ParagraphMarkActivity;
import com.tormelin.paragraphmark.ParagraphMarkConstants;
import com.tormelin.paragraphmark.ParagraphMarkPopup;
import com.tormelin.payment.PaymentUtils;
import com.tormelin.payment.PurchaseCache;
import com.tormelin.plugin.PluginManager;
import com.tormelin.realvoice.notify.VoiceNotification;
import com.tormelin.realvoice.receiver.EarphoneChangeBroadcastReceiver;
import com.tormelin.setting.ReadSettings;
import com.tormelin.setting.SchemeItem;
import com.tormelin.setting.SchemeLoader;
import com.tormelin.share.ShareCallback;
import com.tormelin.tips.TipsBuilder;
import com.tormelin.tips.TipsDialog;
import com.tormelin.tips.TipsType;
import com.tormelin.tracker.ActionTracker;
import com.tormelin.tts.TtsEngineFactory;
import com.tormelin.widget.dialog.ConfirmDialog;
import com.tormelin.util.BookChapterRequest;
import com.tormelin.util.DeviceInfo;
import com.tormelin.util.ResourceUtil;
import com.tormelin.util.TextConverter;
import com.tormelin.util.TimeCounter;
import com.tormelin.util.Utils;
import com.tormelin.util.file.FileBytes;
import com.tormelin.util.window.WindowHost;
import com.tormelin.util.window.WindowStyler;
import com.tormelin.webbook.WebBookChapterActivity;
import com.tormelin.webbook.pojo.DbWebChapter;
import com.tormelin.zone.ResourceTypeParser;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.chapterdownload.BatchPurchase;
import com.tormelin.zone.chapterdownload.ChapterAdvancer;
import com.tormelin.zone.chapterdownload.ChapterBuyDialogs;
import com.tormelin.zone.chapterdownload.PagedChapterDownloader;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.novelzone.ChapterSource;
import com.tormelin.zone.novelzone.BookSession;
import com.tormelin.zone.novelzone.NovelChapterManager;
import com.tormelin.zone.novelzone.ROBookChapter;
import com.tormelin.zone.novelzone.ROChapterActivity;
import com.tormelin.zone.push.PushUpdateManager;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;
import com.tormelin.zone.style.AsynTask19;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

/**
 * Reader screen for text books. It also receives progress callbacks through
 * WindowHost.ProgressListener.
 */
public class TextViewerActivity extends ViewerActivity implements WindowHost.ProgressListener {

	/**
	 * Mutable box for a flag. A local captured by a lambda or inner class must be effectively
	 * final, so callbacks change the value inside this object instead.
	 */
	class BooleanHolder {
		public boolean value;

		BooleanHolder(boolean value) {
			this.value = value;
		}
	}

	/** Accepts files whose name has one of the text file endings. */
	public class TextFileFilter implements FileFilter {
		@Override
		public boolean accept(File file) {
			// Only the name string is checked, so a directory whose name has a text ending is
			// accepted too.
			if (TextViewerActivity.this.matchesSuffixResId(file.getName(), R.array.fileEndingText)) {
				return true;
			}
			return false;
		}
	}

    private class ScreenOffReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                stopAutoScroll();
            }
        }
    }

    /**
     * A mutable boolean that can be shared by reference and changed after capture.
     */
    class BooleanFlag {
        public boolean value;

        BooleanFlag(boolean value) {
            this.value = value;
        }
    }

	/**
	 * Holder for a flag stored as a view tag and read by checkPowerTips.
	 */
	class BoolHolder {
		public boolean enabled;

		BoolHolder(boolean enabled) {
			this.enabled = enabled;
		}
	}

	public class ButtonBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(BUTTON_ACTION)) {
				int buttonId = intent.getIntExtra("ButtonId", 0);
				switch (buttonId) {
				// Button 2 pauses when the player's play state is 1, and otherwise resumes only if
				// nothing is being spoken. The notification is refreshed even when there is no
				// player.
				case 2:
					if (ttsPlayer != null) {
						int playChapter = ttsPlayer.getPlayState();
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
						ttsPlayer.release(false);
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
			SchemeItem scheme = null;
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
				scheme = SchemeLoader.loadSchemeByName(Utils.getDayNightLabel());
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
				SchemeItem[] schemes;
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
							if (drawable == null || !DrawableHelper.isUsable(drawable)) {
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
				String timeString = Utils.formatTimeWithPattern(scheme == null ? System.currentTimeMillis() : scheme.getCreateTime(), "yyyy-MM-dd");
				holder.timeView.setText(getResources().getString(R.string.label_create_time) + timeString);
				holder.selectedView.setTag(position);
				if (currentScheme != null && title != null) {
					// A tile is marked selected when its title equals the current scheme name,
					// either directly or after normalizing. The custom tile also matches a current
					// name ending in "_" plus its title, so "day_X" matches the title "X". The
					// matching position is kept in pendingPage.
					if (currentScheme.equals(title)
							|| Utils.normalizeColorLabel(currentScheme).equals(Utils.normalizeColorLabel(title))
							|| (isCustomScheme && (currentScheme.endsWith("_" + title) || Utils.normalizeColorLabel(currentScheme).endsWith(Utils.normalizeColorLabel("_" + title))))) {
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

	public static final int ERROR_CODE_NEG12 = -12;
	/**
	 * Request codes from 100001 to 100017 are split between the public and private constants. Keep
	 * each one distinct so that results from different screens are not confused.
	 */
	public static final int REQUEST_LOGIN = 100006;
	public static final int CHAPTER_REQUEST_CODE = 100007;
	public static final int REQUEST_SHARE = 100008;
	public static final int REQUEST_COMMENT = 100009;
	public static final int REQUEST_REWARD = 100010;
	public static final int REQUEST_CATALOG = 100011;
	public static final int REQUEST_BOOKMARK = 100012;
	public static final int REQUEST_CODE_BOOK_CHANGE = 100014;
	public static final int REQUEST_CODE_THREE = 100015;
	public static final int REQUEST_CODE_FOUR = 100017;
	public static final int LEVEL_ONE = 1;
	public static final int LEVEL_TWO = 2;
	public static final int LEVEL_THREE = 3;
	public static final int LEVEL_FOUR = 4;
	public static final int LEVEL_FIVE = 5;
	public static final int MAX_TEXT_ROWS = 6;
	public static final int LEVEL_SEVEN = 7;
	public static final int STATE_SCROLL = 8;
	public static final int LEVEL_NINE = 9;
	public static final int STATE_AUTO_TURN = 10;
	public static final short MAX_SETTING_COUNT = 15;
	public static final int DEFAULT_SCHEME_INDEX = 1;
	/**
	 * MODE_SCROLL, MODE_TWO, ALT_TWO, CODE_TWO and CODE_TWO_2 all equal 2. At most one of them can
	 * appear as a case label in the same switch, or it will not compile.
	 */
	public static final int MODE_SCROLL = 2;
	public static final int MODE_TWO = 2;
	public static final long CLICK_DELAY_MS = 3000L;
	public static final String BUTTON_ID_KEY = "ButtonId";
	public static final int ALT_TWO = 2;
	public static final int BOTTOM_PANEL_TAG = 3;
	/**
	 * Static, so one value is shared by every instance of this activity and keeps its value after
	 * an instance is destroyed.
	 */
	public static boolean enableFlag = true;
	public static final String MARK_BOOK_ID_KEY = "markBookId";
	public static final String CHAPTER_INDEX_KEY = "chapterIndex";
	public static final String CHAPTER_NAME_KEY = "chapterName";
	public static final String FILE_PATH_KEY = "filepath";
	/**
	 * The first %s goes before the query string and the second after bookid=. String.format(fmt,
	 * "a", "b") gives "ndaction:readuserdo(a?actionid=40019&bookid=b,34)". Swapping the arguments
	 * puts the book id in the wrong place.
	 */
	public static final String READ_USER_DO_URL_FORMAT = "ndaction:readuserdo(%s?actionid=40019&bookid=%s,34)";
	public static final String LISTEN_BOOK_KEY = "listen_book";
	/**
	 * Static and shared across instances. It stays null until something assigns it.
	 */
	public static Bundle autoScrollBundle = null;
	public static final String SHARE_PACKAGE = "com.umeng.share";
	public static final int ACTION_CODE_CONTENTS = 1237;
	public static final int ACTION_CODE_JUMP = 1238;
	/**
	 * This is a compile-time false constant, so javac drops any code guarded by if (DEBUG_LOG).
	 */
	static final boolean DEBUG_LOG = false;
	private static final int CODE_456 = 456;
	private static final int CODE_457 = 457;
	private static final int CODE_458 = 458;
	private static final int CODE_460 = 460;
	private static final int CODE_462 = 462;
	private static final int CODE_5698 = 5698;
	private static final int CODE_1236 = 1236;
	private static final int CODE_100 = 100;
	private static final int CODE_101 = 101;
	private static final int CODE_231 = 231;
	private static final int CODE_232 = 232;
	private static final int CODE_ZERO = 0;
	private static final int CODE_100001 = 100001;
	private static final int CODE_100002 = 100002;
	private static final int CODE_100003 = 100003;
	public static final int CODE_1239 = 1239;
	private static final int CODE_100004 = 100004;
	private static final int CODE_100005 = 100005;
	private static final int CODE_100013 = 100013;
	private static final int CODE_100016 = 100016;
	private static final int CODE_3326 = 3326;
	private static final int CODE_500 = 500;
	/**
	 * This equals CODE_ZERO, and CODE_ONE_2 equals CODE_ONE, so these pairs cannot tell two
	 * outcomes apart.
	 */
	private static final int CODE_ZERO_2 = 0;
	private static final int CODE_ONE = 1;
	private static final int CODE_MINUS_ONE = -1;
	private static final long INTERVAL_MS = 200L;
	private static final int CODE_TWO = 2;
	public static final int ACTION_CODE_SETTING = 1240;
	private static final long TIMEOUT_MS = 2000L;
	public static final int CODE_989 = 989;
	public static final int CODE_MINUS_1001 = -1001;
	private static final int MODE_ZERO = 0;
	private static final int MODE_ONE = 1;
	/**
	 * Not final and static, so a reassignment affects every instance.
	 */
	private static String webBookTimerTag = "web_book_timer";
	private static final int CODE_4301 = 4301;
	private static final int CODE_4302 = 4302;
	public static final int CODE_5 = 5;
	public static final int CODE_ONE_2 = 1;
	public static final int CODE_TEN = 10;
	public static final int CODE_ELEVEN = 11;
	public static final int DIALOG_AUDIO_BUSY = 111;
	public static final int CODE_112 = 112;
	public static final int CODE_MINUS_5 = -5;
	public static final int CODE_MINUS_1 = -1;
	public static final int CODE_TWO_2 = 2;
	public static final int CODE_MINUS_2 = -2;
	public static final int CODE_THREE = 3;
	public static final int CODE_MINUS_3 = -3;
	public static final int COUNT_FOUR = 4;
	public static final int CODE_MINUS_4 = -4;
	/**
	 * This has the same value as MAX_TEXT_ROWS, and COUNT_NINE has the same value as LEVEL_NINE.
	 * Comparing against either name of a pair matches the other as well.
	 */
	public static final int STATE_STOPPED = 6;
	public static final int CODE_MINUS_6 = -6;
	public static final int CODE_MINUS_8 = -8;
	public static final int COUNT_NINE = 9;
	public static final int READ_MODE_ALT = 12;
	public static final int CONFIG_CODE = AppConfig.configCode;
	public static final String CONFIG_NAME = AppConfig.configName;

	public ButtonBroadcastReceiver buttonReceiver;
	public ReadPhoneReceiver readPhoneReceiver;
	public boolean autoScrolling;
	public int autoPlaybookMode;
	public long lastKeyTime2;
	NavigationBar navigationBar;
	LinearLayout bottomGroup;
	private FrameLayout rootFrame;
	ReadTimeTracker chapterHolder;
	boolean pendingRefresh;
	private View topBar;
	private PagedView pagedView;
	private TextView titleText;
	private TextView subtitleText;
	StateBannerView stateBannerView;
	private PagePanelController textPanelController;
	boolean bannerVisible;
	private View settingPanel;
	private Button forwardButton;
	private Button backwardButton;
	PopupWindow menuPopup;
	PopupWindow settingPopup;
	PopupWindow morePopup;
	private BuyDialog confirmDialog;
	ChapterErrorReporter errorReporter;
	private Button fontButton;
	private Button lightingButton;
	private Button moreSettingButton;
	AutoScrollPanel autoScroller;
	BrightnessRegulator brightnessRegulator;
	SystemBarHelper fullscreenHelper;
	ShareCallback shareListener;
	int pageIndex;
	private BugReporter bugReporter;
	private ParagraphMarkPopup paragraphMarkPanel;
	private ViewGroup adParent;
	private View adFillView;
	private Runnable timerTask;
	private Runnable timerTask2;
	private float progressPercent;
	private Button chapterButton;
	private ImageView settingIconView;
	private ImageView lightnessMinView;
	private ImageView lightnessMaxView;
	private TextView fontMinText;
	private TextView fontAddView;
	TextView progressText;
	SeekBar brightnessSeekBar;
	boolean seekTracking;
	MenuBackground menuBackground;
	boolean fromBookshelf;
	private DragGridView bottomGridView;
	private Timer readTimer;
	private Timer autoScrollTimer;
	DataPullover dataPullover;
	private LinearLayout toolBottomLayout;
	private LinearLayout rootLinearLayout;
	int chapterCount;
	private String bookName;
	private BroadcastReceiver broadcastReceiver;
	HorizontalScrollView horizontalScroll;
	int scrollOffset;
	private EarphoneChangeBroadcastReceiver earphoneReceiver;
	ChapterBuyDialogs.ActionCallback chapterBuyHelper;
	AsyncLoader bookFile = null;
	AsyncLoader chapterLoader = null;
	TextDraw textDraw = null;
	private RelativeLayout rootRelativeLayout = null;
	private int retryCount = 0;
	long lastPosition = 0L;
	/**
	 * volatile makes a write on one thread visible to reads on other threads without locking. A
	 * check followed by a set is still not atomic.
	 */
	volatile boolean loading = false;
	SeekBar fontSeekBar = null;
	EditText jumpEdit = null;
	Dialog jumpDialog = null;
	/**
	 * This runs in the field initializer, before any lifecycle callback. DbManager must therefore
	 * be usable as soon as the activity object is created.
	 */
	private DownloadTaskDb bookDb = DbManager.getDownloadTaskDb();
	private View searchView = null;
	TextView searchResultText = null;
	View searchPanel = null;
	View searchBar = null;
	private View searchClearView = null;
	View searchNextView = null;
	private Button searchButton = null;
	EditText searchEdit = null;
	private float touchStartY = 0.0F;
	private Animation topInAnimation = null;
	private Animation topOutAnimation = null;
	private Animation bottomInAnimation = null;
	private Animation bottomOutAnimation = null;
	File bookFilePath = null;
	private Animation fadeInAnimation = null;
	private Animation fadeOutAnimation = null;
	private boolean firstResume = true;
	private View guideView = null;
	private View maskView = null;
	private String lastChapterName = null;
	boolean canTurnPage = true;
	boolean pageTurning = false;
	String filePath = null;
	TextFileEntry bookSession = null;
	boolean isOnlineBook = false;
	boolean chapterChanged = false;
	boolean reopening = false;
	private boolean backingFlag = false;
	private boolean loadingFlag = false;
	long readStartTime = 0L;
	private Bundle savedBundle = null;
	private Bundle restoreBundle = null;
	long openTime = 0L;
	String chapterUrl = null;
	int viewWidth = 0;
	int viewHeight = 0;
	private int lastOrientation = -1;
	boolean searching = false;
	private long lastBackTime = 0L;
	private boolean paused = false;
	private LinearLayout.LayoutParams bannerLayoutParams = null;
	boolean listenMode = false;
	public long lastKeyTime;
	/**
	 * menuVisible and pageMode are boxed. Assigning null to either makes every later unboxing read
	 * throw NullPointerException.
	 */
	Boolean menuVisible = false;
	BookStateHolder bookStateHolder = null;
	private long lastSaveTime = 0L;
	/**
	 * -1 in both bounds stands for no selected range. hasSelection is kept separately.
	 */
	int selectionStart = -1;
	int selectionEnd = -1;
	boolean hasSelection = false;
	private boolean chapterLoaded = false;
	/**
	 * Adding an index that is already present leaves the set unchanged. The set has no
	 * synchronization of its own.
	 */
	HashSet<Integer> loadedChapters = new HashSet<>();
	private TimeCounter timeCounter = new TimeCounter();
	public boolean needReload = false;
	private boolean destroyed = false;
	/**
	 * Fixed sizes of four and three slots. Any index outside them throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public TextView[] chapterNameViews = new TextView[4];
	private View[] dividerViews = new View[3];
	boolean showBanner = true;
	boolean downloading = false;
	boolean firstDraw = true;
	String siteId = null;
	String siteName = null;
	Boolean pageMode = true;
	private String shareUrl = null;
	/**
	 * The resource is read when the activity is instantiated, before onCreate, so the app
	 * resources must already be reachable then.
	 */
	private String shareTitle = ResourceUtil.getString(R.string.share_title);
	private String shareContent = null;
	private String shareImagePath = null;
	private String chapterId = null;
	private String chapterTitle = null;
	boolean showStatePanel = true;
	private int pendingAction = -1;
	/**
	 * These helpers get this while the activity is still being constructed. They may keep the
	 * reference, but every view field above is still null at this point.
	 */
	ServiceConnection serviceConnection = new ReaderServiceConnection(this);

	DataPullListener<ProtocolData.Response_30010> chapterInfoCallback = new Protocol30010Callback(this);
	Handler messageHandler = new DownloadMessageHandler(this);
	Handler loadHandler = new LoadHandler(this);
	private View.OnClickListener bookmarkClickListener = new BookmarkClickListener(this);
	private View.OnClickListener settingClickListener = new SettingsClickListener(this);
	/**
	 * One dip is rounded to whole pixels before doubling, so the result is always even. For
	 * example, 2 px per dip gives 4.
	 */
	int twoDipSize = Utils.dpToPxInt(1.0F) * 2;
	/**
	 * Worked example: if one dip rounds to 1 px this is 60 / ((1 - 1)^2 + 1) = 60. At 2 px it is
	 * 60 / (1 + 1) = 30, at 3 px it is 60 / (4 + 1) = 12, and at 4 px it is 60 / (9 + 1) = 6. The
	 * int cast truncates, so the value falls quickly as density grows. It is computed once per
	 * instance and not updated afterwards.
	 */
	int densityFactor = (int) (60.0 / (Math.pow(Utils.dpToPxInt(1.0F) - 1, 2.0) + 1.0));
	Handler progressHandler = new ProgressHandler(this);
	private View.OnClickListener fontSizeClickListener = new FontSizeClickListener(this);
	private View.OnClickListener brightnessClickListener = new BrightnessClickListener(this);
	public Handler uiHandler = new ViewerHandler(this);
	Handler drawFinishHandler = new DrawFinishHandler(this);

	Handler adjustScrollHandler = new RollingPanelHandler(this);
	Handler refreshHandler = new RefreshHandler(this);
	private BrightnessRegulator.OnBrightnessListener brightnessListener = new BrightnessListener(this);
	private View.OnClickListener downloadClickListener = new BatchBuyClickListener(this);
	int selectedScheme = 0;
	boolean schemeChanged = false;
	private boolean schemeEditing = false;
	private int schemePage = 0;
	GridView schemeGrid = null;
	private int fileCount = 0;
	private File[] textFiles = null;
	private SchemeItem[] schemeItems = null;
	private SchemeItem[] dayScheme = null;
	private SchemeItem[] nightScheme = null;
	private Drawable[] schemeDrawables = null;
	private Drawable[] dayDrawables = null;
	private Drawable[] nightDrawables = null;
	private SchemeAdapter schemeAdapter = null;
	boolean schemeFirstShow = true;
	private SchemeItem[] customScheme = null;
	private SchemeItem[] defaultScheme = null;
	boolean schemeDeleting = false;
	boolean canScrollTool = true;
	public static final int CODE_100010 = 100010;
	public static final int CODE_100011 = 100011;
	private static final int COUNT_TWO = 2;

	public ReadPhoneReceiver phoneReceiver;
	public long timestamp;
	private FrameLayout brightnessHost;
	StatePanelView statePanel;
	private PagePanelController mPagePanelController;
	boolean needToJumpNext;
	ChapterErrorReporter chapterLoader2;
	private ScreenObserver screenObserver;
	ReaderCache readerCache = null;
	ReaderCache nextReaderCache = null;
	private RelativeLayout contentLayout = null;
	private DownloadTaskDb downloadDb = DbManager.getDownloadTaskDb();
	private View bookmarkView = null;
	View panelView = null;
	private Bundle pendingBundle = null;
	private Bundle pendingStateBundle = null;
	boolean listenScreen = false;
	BaseBookPlayer bookPlayer = null;
	public int adjustMode = 0;
	Boolean chapterChangedFlag = false;
	PagePanelController pageHelper = null;
	boolean busyFlag = false;
	private boolean skipRefresh = false;
	HashSet<Integer> readChapters = new HashSet<>();
	public boolean autoPlay = false;
	private boolean isFromRabbitMq = false;
	private PagePanelController.Callback chapterCallback = new TextPagePanelCallback(this);
	private View.OnClickListener clickListener = new SearchStartClickListener(this);
	private Handler historyHandler = new HistoryHandler(this);
	private Handler initFinishHandler = new InitFinishHandler(this);

	Handler toolControlHandler = new MessageHandler(this);
	// The note popup's share and comment buttons, as MessageHandler sets them up.
	private View.OnClickListener shareClickListener = new ShareClickListener((MessageHandler) toolControlHandler);
	private View.OnClickListener commentClickListener = new CommentClickListener((MessageHandler) toolControlHandler);
	private ScreenObserver.Listener volumeKeyListener = new VolumeKeyListener(this);

    private AutoScrollPanel.OnScrollPanelListener orientationListener = new AutoScrollListener(this);
	private ReadPhoneReceiver.Callback phoneStateCallback = new PhoneStateCallback(this);
	private EarphoneChangeBroadcastReceiver.EarphoneCallback earphoneCallback = new EarphoneStateListener(this);
    private ReadAdView adLoader;

	private View.OnClickListener otherJumpListener = new OtherJumpClickListener(this);

	private View.OnClickListener jumpListener = new JumpClickListener(this);
	DialogInterface.OnClickListener jumpConfirmListener = new JumpConfirmListener(this);
	TextWatcher jumpTextWatcher = new PercentTextWatcher();

	private int sectOffset = 0;

	private Timer timer;

	int searchResultCount = 0;
	/**
	 * The search position: the offset of the next match in the current block (cachedUrl), the
	 * location of that block in the book, and the index of the shown hit.
	 */
	int searchOffset = -1;
	long searchLocation = 0;
	int searchIndex = 0;
	boolean searchPanelShowing = false;
	/**
	 * 搜索结束
	 */
	boolean searchFinished = false;
	private boolean autoScroll = false;

	// 跳过头部提示
	private View headJumpBar = null;
	// 跳过尾部提示
	private View endJumpBar = null;
	boolean firstLoad = true;
	// 缓存了将要搜索的字符串内容
	String cachedPath = null;

	public boolean networkFailed = false;

	private Runnable paraCommentTask;
	private Runnable chapterCommentTask;

	private long lastBitmapCount = 0L;

	int screenWidth = -1;
	int screenHeight = -1;

	public int stateCode;
	View menuView = null;
	private TextView adContent;
	boolean hasBookmark = false;

	boolean cacheEnabled = true;
	public static final String UMENG_SHARE_DESCRIPTOR = "com.umeng.share";
	private ViewHelper listenSetting;
	private LinearLayout extraLayout;

	/**
	 * Volatile makes a write from another thread visible to the key handling in onKeyDown.
	 */
	volatile boolean chapterChanging = false;

	SeekBar progressBar = null;
// 拖动条
	private View jumpPanel = null;
	TextView percentText = null;
	View menuBottomView = null;
	View bottomPanel = null;
	EditText searchInput = null;
// 进度
	private Animation menuShowAnim = null;
	private Animation hideAnim = null;
	private Animation buttonShowAnim = null;
	private Animation buttonHideAnim = null;
	private Animation leftShowAnim = null;
	private Animation hideRightAnim = null;
	ListenPanel ttsPlayer = null;
	public boolean switchFlag = false;
	public TextView[] infoViews = new TextView[4];
	boolean allowFullView = true;
	String pendingActionParam = null;
	StateBannerView stateBanner;
	PopupWindow firstPopup;

	private View.OnClickListener pageNavListener = new PageNavClickListener(this);
	private View.OnClickListener revokeListener = new ProgressClickListener(this);
	Handler delayHandler = new ViewerHandler(this);
	private View.OnClickListener onSearchClick = new SearchBackClickListener(this);
	private View.OnTouchListener toolTouchListener = new ActivityTouchListener(this);
	private View.OnClickListener voiceListener = new DebouncedClickListener(this);
	private View.OnClickListener rightListener = new SafeClickListener(this);
	private View.OnClickListener toOrgListener = new OpenWebChapterListener(this);
	private View.OnClickListener rightChatListener = new OpenChatListener(this);
	private View.OnClickListener leftListener = new DayNightToggleListener(this);

	private SeekBar.OnSeekBarChangeListener onSeekListener = new SeekChangeListener(
			this);
    public static final int STATE_READY = 3;
    public static Bundle lastBundle;
    public static final String BUTTON_ACTION = TextViewerActivity.class.getName() + ".BUTTON_ACTION";
    PopupWindow contentPopup;
    private ReadTimeTracker2 chapterRequestHelper;
    private Timer chapterTimer;
    private BroadcastReceiver networkReceiver;
    EditText jumpEditText = null;
 // 标识是否第一次读文件
    boolean isCatalogOpened = false;
    private boolean jumpedToChapter = false;
    private boolean offsetSaved = false;
    private TextConverter gestureHelper = new TextConverter();
    View.OnClickListener defaultClickListener = new NoOpClickListener(this);
    private View.OnClickListener onParaSwitchClick = new ParagraphSwitchListener(this);
    private View.OnClickListener onDownloadClick = new BatchBuyClickListener(this);
    private View.OnClickListener onContentClick = new MenuContentClickListener(this);
    private View.OnClickListener onBookmarkClick = new BookmarkClickListener(this);
    ListenPanelCallback listenListener = new PlayerControlListener(this);
    Handler repaintHandler = new CountdownHandler(this);
    boolean returnedFromSettings = false;

	public static final int HANDLER_MESSAGE_ID = 100007;
	public static final int REQUESTCODE_CHAPTER = 1237;
	public static final int REQUESTCODE_USE_TICKET = 1240;
	public int readState;
	BuyDialog waitingDialog;
	PopupWindow tipPopup;
	int readMode;
	String cachedUrl = null;
	HashSet<Integer> downloadedChapterIds = new HashSet<>();
	Handler seekHandler = new ProgressHandler(this);
	/**
	 * Upper bound on pixels moved per auto-scroll step, two pixels per dp. With dipToPx(1) = 3
	 * this is 6.
	 */
	int maxScrollStep = Utils.dpToPxInt(1.0F) * 2;
	/**
	 * Base auto-scroll interval shrinks as screen density grows. With dipToPx(1) = 3: 60 / ((3 -
	 * 1)^2 + 1) = 60 / 5 = 12. With dipToPx(1) = 1 the result is 60.
	 */
	int baseScrollTime = (int) (60.0 / (Math.pow(Utils.dpToPxInt(1.0F) - 1, 2.0) + 1.0));
	private Drawable[] frameDrawables = null;
    int pendingPage;

    AsyncLoader pageLoader = null;
    File jumpTarget = null;

    private boolean bitmapInitBusy = true;

    private String nextArticleName = null;
    boolean jumpInProgress = false;

    boolean firstMenuOpen = true;

    private View.OnClickListener itemClickListener = new ItemClickListener(this);

    private View.OnLongClickListener itemLongClickListener = new ItemLongClickListener(this);

    AdapterView.OnItemClickListener listItemClickListener = new ListItemClickListener(this);
    AdapterView.OnItemLongClickListener listItemLongClickListener = new BackgroundPickLongClickListener(this);

    private View.OnClickListener bookshelfClickListener = new FontSizeClickListener(this);

	public static final int CODE_100007 = 100007;
	public static final int CODE_6 = 6;
	public static final int CODE_8 = 8;
	public static final int CODE_10 = 10;
	public static final int CODE_1 = 1;
	public static final int CODE_1237 = 1237;
	public static final int CODE_1238 = 1238;
	public static final int CODE_1240 = 1240;
	public static final int CODE_111 = 111;
			// 听书Bar
	
	BookStateHolder pendingJump = null;
		//章节跳转
	public boolean listenPaused = false;
	

	boolean firstTurn = true;


    public static final long DELAY_MS = 3000L;

    int scrollStyle = 0;

    private LinearLayout.LayoutParams weightParams = null;

    private com.tormelin.zone.chapterdownload.ChapterAdvancer.Callback downloadCallback = new DownloadResultListener(this);

    private int noteButtonHeight = -1;
	public static final int NOTIFICATION_ID = 1234;
	String listenBookPath = null;
	String listenBookTitle = null;
	int listenStartIndex;

    ChapterServiceApi smartSplitBinder;
    /** Unbinds the split service once its task ends. */
    ChapterTaskListener serviceCallback = new ServiceUnbindCallback(this);
    /** The choice made in the smart-split dialog (0: split). */
    int selectedItem;

    /**
     * The setting preference name.
     */
    private static String prefsName;
    private SchemeItem[] schemeListCache = null;
    private SchemeItem[] defaultSchemes = null;

    ServiceConnection smartSplitConnection = new ChapterServiceConnection(this); 
    int readIndex = 0;

	boolean fromReadFlag = false;
    private int lastIndex = 0;
    
    private int schemeCount = 0;
    private File[] schemeFiles = null;
    private SchemeItem[] schemeAll = null;
    private SchemeItem[] daySchemes = null;
    private SchemeItem[] nightSchemes = null;

    boolean isDayMode2 = true;
    boolean isDayMode;
    private boolean skipMenuFlag = false;
    private long lastContentsClickTime = 0L;
    Boolean readVoiceEnabled = true;
    private View.OnClickListener rightClickListener = new SettingsClickListener(this);
    private SeekBar.OnSeekBarChangeListener lightSeekListener = new LightSeekBarChangeListener(this);
    private View.OnClickListener searchClickListener = new SearchClickListener(this);
    private View.OnClickListener shortcutClickListener = new ShortcutClickListener(this);
    private View.OnClickListener updateClickListener = new UpdateClickListener(this);
    private View.OnClickListener centerClickListener = new ErrorReportClickListener(this);
    private View.OnClickListener turnPageClickListener = new TabClickListener(this);
	boolean needsThemeRefresh = true;
	public static final short VALUE_FIFTEEN = 15;

	@Override
	public BaseActivity.ActivityType getActivityType() {
		return BaseActivity.ActivityType.text_view;
	}

	@Override
	public boolean isStandalone() {
		return fromBookshelf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		if (DEBUG_LOG) {
			Logger.e("creating....................");
		}

		setTheme(android.R.style.Theme_Black_NoTitleBar);

		autoPlay = true;

		ApplicationInit.isBackground = true;

		FrameLayout fl;
		// Inflating the reader layout can fail under memory pressure, so a gc is requested and the
		// inflate is tried once more before giving up.
		try {
			fl = (FrameLayout) FrameLayout.inflate(this, com.tormelin.R.layout.textbrowser, null);
			CompatHelper.setupView(fl);
		} catch (Exception e) {
			Logger.e(e);
			System.gc();
			try {
				fl = (FrameLayout) FrameLayout.inflate(this, com.tormelin.R.layout.textbrowser,
						null);
				CompatHelper.setupView(fl);
			} catch (Exception e1) {
				// If the second inflate also fails, super.onCreate must still run before finish(),
				// because the platform throws when an Activity's onCreate skips the call through
				// to super.
				super.onCreate(savedInstanceState);
				Logger.e(e1);
				System.gc();
				finish();
				return;
			}
		}
		CommentCache.bindActivity(this);
		SmartSplitChapter.prepare();

		if (savedInstanceState != null) {
			pendingBundle = savedInstanceState;
		}
		// A saved state is reused for the panel, except on a fresh launch of an .epub path, where
		// it is ignored.
		if (autoScrollBundle != null) {
			if (savedInstanceState == null && isEpubIntent()) {
				pendingStateBundle = null;
			} else {
				pendingStateBundle = autoScrollBundle;
			}
		}

		settingContent = ReadSettings.getInstance();
		screen_set = settingContent.getScreenSetting();
		// A restored listen-screen session keeps its current screen mode. Otherwise the screen
		// setting from ReadSettings is applied.
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isListenScreen", false)) {
			listenScreen = true;
		} else {
			setScreen(screen_set);
		}

		super.onCreate(savedInstanceState);

		PanelPadding.updatePadding(this);
		disableFlingExit();
		setContentView(fl);

		initToolViews();

		fl.setFocusable(true);

		dataPullover = new DataPullover();
		finishSynopsis();
		// Later steps build the info-file path with callbackUrl.substring, so the activity must
		// stop here when there is no URL.
		if (absolutePath == null) {
			finish();
			return;
		}
		if (settingContent.isCustomLayout()) {
			LayoutConstants.reset();
		}
		updateScreenSize();
		if ((extras != null && extras.getBoolean("ro", false))
				|| (from != null && (from.equals("chapteractivity") || from
						.equals("online")))) {

			if (extras != null) {
				chapterIndex = extras.getInt("chapterIndex");
				updateChapterId();
				bookSource = extras.getString("siteID");
				bookId = extras.getString("bookID");
				onlineMode = extras.getInt("siteFlag");
			}
			resolveBookId();

		} else if (!StringUtil
				.isEmpty(getIntent().getStringExtra("key_primeval_url"))) {
			// Columns are read by position: 0 chapter index, 1 site, 2 book id, 3 online mode. The
			// cursor is closed whether or not it had rows.
			Cursor cursor = DbManager.getReadRecordDb().queryChapterRecordSite(absolutePath);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				chapterIndex = cursor.getInt(0);
				updateChapterId();
				bookSource = cursor.getString(1);
				bookId = cursor.getString(2);
				resolveBookId();
				onlineMode = cursor.getInt(3);
			}
			if (cursor != null) {
				cursor.close();
			}
		} else if (from != null
				&& (from.equals("RARBrowser") || from.equals("history"))) {
			// When a web chapter name is set, the index comes from "web_chapter_index" instead of
			// "chapterIndex".
			if (TextUtils.isEmpty(webBookName)) {
				chapterIndex = extras.getInt("chapterIndex");
			} else {
				chapterIndex = extras.getInt("web_chapter_index");
			}
			updateChapterId();
		} else if (extras != null && isFileType(".epub")) {
			bookId = EpubParser.parse(
					extras.getString("absolutePath")).getMetadata()
					.getBookId();
		}

		// Key of the cached page views for this book
		String bookShelf;
		// Cache key precedence is bookId (unless empty or "0"), then the web chapter name, then
		// callbackUrl. clearLocalCache deletes with the same order, so the two must change
		// together.
		if (!TextUtils.isEmpty(bookId) && !"0".equals(bookId)) {
			bookShelf = BookShelfPaths.getCacheKey(bookId);
		} else if (!TextUtils.isEmpty(webBookName)) {
			bookShelf = BookShelfPaths.getCacheKey(webBookName);
		} else if (!TextUtils.isEmpty(absolutePath)) {
			bookShelf = BookShelfPaths.getCacheKey(absolutePath);
		} else {
			bookShelf = null;
		}
		LocalViewCache viewCache;
		if (!TextUtils.isEmpty(bookShelf)) {
			HashMap<String, SoftReference<LocalViewCache>> map = ApplicationInit
					.getViewCacheMap();
			SoftReference<LocalViewCache> ref = map.get(bookShelf);
			if (ref != null && ref.get() != null) {
				viewCache = ref.get();
			} else {
				viewCache = LocalViewCacheStore.load(bookShelf);
			}
			// The entry is removed whether it came from memory or from disk, so a cached view set
			// is only ever handed to one activity.
			map.remove(bookShelf);
		} else {
			viewCache = null;
		}

		// Create the TextDraw
		if (viewCache != null
				&& !TextUtils.isEmpty(viewCache.getPath())) {
			if (DEBUG_LOG) {
				Logger.e("using local cacheing");
			}
			textDraw = new TextDraw(this, viewCache.getPath(),
					viewCache.getBookID(), viewCache.getUrl(),
					viewCache.getChapterIndex(),
					viewCache.getChapterName(), getListenPath());
			textDraw.setPageDrawHelper(viewCache.getPageDrawHelpers());
			textDraw.setIsDrawableCache(true);

			// Restore the cached page header info
			ChapterTitlePainter.getInstance().loadFromHelper(viewCache
					.getSerDisplayInfoHelper());

			// Released only after its path, helpers and header info have been handed to TextDraw
			// and the title painter.
			viewCache.release();

		} else {
			// getExtras() may be null. The exception is then caught and the already resolved
			// chapterIndex is used.
			int historyIndex = chapterIndex;
			try {
				historyIndex = getIntent().getExtras().getInt("chapterIndex");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			textDraw = new TextDraw(this, absolutePath, null, null,
					historyIndex, chapterName, getListenPath());
			textDraw.setEmptyView(true);
		}
		updateMenuVisibility();

		// Create the views
		contentLayout = (RelativeLayout) findViewById(com.tormelin.R.id.textbrowseview);
		addTextDraw();

		rebuildStatePanel();
		rebuildStateBanner();

		mPagePanelController = new PagePanelController(this);
		mPagePanelController.setCallback(chapterCallback);

		Intent intent = new Intent(getApplicationContext(),
				SmartSplitChapter.class);
		getApplicationContext().startService(intent);
		refreshBackground();
		// Any of these three helpers may stay null if creation throws. releaseResources
		// null-checks them, and reloadFromIntent recreates only the missing ones.
		try {
			screenObserver = ScreenObserver.create(this);
			screenObserver.setListener(volumeKeyListener);
			screenObserver.setViews(new View[] { bookmarkView });

			brightnessRegulator = BrightnessRegulator
					.createBrightnessRegulator(this, brightnessHost);
			brightnessRegulator.setOnBrightnessListener(brightnessListener);

			autoScroller = AutoScrollPanel.create(this, brightnessHost);
			autoScroller.setListener(orientationListener);
		} catch (Throwable e) {
			Logger.e(e);
		}

		String originalUrl = getIntent().getStringExtra("key_primeval_url");
		// When auto-download is on and the download db reports status 1 for this URL and book id,
		// auto-download is switched off.
		if (originalUrl != null && Utils.isAutoDownload()) {
			originalUrl = Utils.safeUrlDecode(originalUrl);
			String id = extractBookId(originalUrl);
			if (downloadDb.queryStatus(originalUrl, id) == 1)
				Utils.setAutoDownload(false);
		}

		registerScreenReceiver();
		BookReadReceiver.register(this);
		chapterLoader2 = new ChapterErrorReporter();
		if (extras != null) {
			isFromRabbitMq = extras.getBoolean("isFromRabbitMq", false);
		}

		recordReadChapter();
		if (bookSource == null && !TextUtils.isEmpty(absolutePath)) {
			// The info file sits in the same directory as callbackUrl: "/books/x/ch1.txt" gives
			// "/books/x/info". With no slash, lastIndexOf returns -1 and the path is just "info".
			Book book = Book.fromInfoFile(new File(absolutePath.substring(0,
					absolutePath.lastIndexOf('/') + 1) + "info"));
			if (book != null) {
				bookSource = book.getSiteId();
			}
		}

		chapterIndexCopy = chapterIndex;
		autoScrolling = savedInstanceState == null ? getIntent()
				.getBooleanExtra("key_auto_scroll", false) : savedInstanceState
				.getBoolean("key_auto_scroll");
		// Auto-scroll is cancelled when the kept bundle says it was off, or when it is disabled.
		// The bundle's flag is then set to true.
		if ((autoScrolling && autoScrollBundle != null && !autoScrollBundle
					.getBoolean("key_auto_scroll", false))
			|| Utils.isAutoScrollDisabled(this)) {
			autoScrolling = false;
			if (autoScrollBundle != null) {
				autoScrollBundle.putBoolean("key_auto_scroll", true);
			}
		}
		// The jump state from the intent is only honoured on a fresh launch without a kept bundle,
		// or while onlineFlag is false. Otherwise it is reset to 0.
		if (((savedInstanceState == null && autoScrollBundle == null) || onlineFlag == false)) {
			adjustMode = getIntent().getIntExtra("key_jump_state", 0);
		} else {
			adjustMode = 0;
		}
		// A kept bundle that does not match the current book state is discarded before the
		// play-book mode is decided.
		if (autoScrollBundle != null && !isSameState(autoScrollBundle)) {
			autoScrollBundle = null;
		}
		// Any jump state clears onlineFlag. It also suppresses the open transition below.
		if (adjustMode != 0) {
			onlineFlag = false;
		}
		// Mode 2 additionally shows the black overlay layout.
		if (((savedInstanceState == null && autoScrollBundle == null) || autoScrollFlag == true)) {
			autoPlaybookMode = getIntent().getIntExtra("key_auto_playbook", 0);
			if(autoPlaybookMode == 2){
				findViewById(com.tormelin.R.id.layout_black).setVisibility(View.VISIBLE);
			}

		} else {
			autoPlaybookMode = 0;
		}
			// A non-zero bookshop extra replaces the play-book mode, under the same fresh-launch
			// or autoScrollFlag condition.
			if (getIntent().getIntExtra("key_auto_playbook_from_bookshop", 0) != 0) {
				if ((savedInstanceState == null && autoScrollBundle == null)
						|| autoScrollFlag == true) {
					autoPlaybookMode = getIntent().getIntExtra(
							"key_auto_playbook_from_bookshop", 0);
				} else {
					autoPlaybookMode = 0;
				}
			}
			// Any play-book mode forces autoScrollFlag and marks the activity busy.
			if(autoPlaybookMode != 0){
				autoScrollFlag = true;
				busyFlag = true;
			}
		if (adjustMode != 0) {
			overridePendingTransition(0, 0);
		}

		// Jump to the next chapter automatically
		needToJumpNext = getIntent().getBooleanExtra("need_to_jump_next", false);
		Utils.applyImmersive(getWindow().getDecorView());
		if (getPlayerState() == 3 && (hasBookPath() || isArchiveFile()) && getSavedScheme() > 0) {
			setReadIndexDelayed(getSavedScheme());
		}

		startService(new Intent(getBaseContext(), OutKeepService.class));

		registerButtonReceiver();

		IntentFilter phoneStateFilter = new IntentFilter();
		phoneStateFilter.addAction("android.intent.action.PHONE_STATE");
		this.phoneReceiver = new ReadPhoneReceiver();
		this.phoneReceiver.setCallback(this.phoneStateCallback);
		registerReceiver(this.phoneReceiver, phoneStateFilter);

		// Every lookup that depends on bookSource being null has run by now, so from here on it is
		// never null.
		if (bookSource == null) {
			bookSource = "";
		}
		if (isShareable()) {
			initShareListener();
		}
		AppConfig.openDuration = System.currentTimeMillis() - AppConfig.startTime;

		earphoneReceiver = new EarphoneChangeBroadcastReceiver();
		earphoneReceiver.setListener(earphoneCallback);
		EarphoneChangeBroadcastReceiver.register(this, earphoneReceiver, earphoneCallback);

		bugReporter = new BugReporter(this);
		bugReporter.setCallback(new BugReportListener(this));
		Book book = Book.fromInfoFile(new File(absolutePath.substring(0,
				absolutePath.lastIndexOf('/') + 1) + "info"));
		if (!TextUtils.isEmpty(originalUrl)) {
			String path = Utils.getSiteName(Utils.safeUrlDecode(getIntent().getStringExtra("key_primeval_url")));

			NdAction.ActionParams params = NdAction.ActionParams
					.parse(getIntent().getStringExtra("key_primeval_url"));
			String bookId = this.bookId;
			// The caption prefers the parsed action params, then the info-file book name, and is
			// "" when there is no bookId.
			String bookCaption = params == null ? (this.bookId == null ? "" :
					book.getName()) : params.getParameter("name");
			String siteId = this.bookSource;
			// A null site name becomes "". An empty one falls back to the info file's site name.
			if (TextUtils.isEmpty(path)) {
				if (path == null) {
					path = "";
				} else {
					path = book.getSiteName();
				}
			}

			roDownloader = NovelChapterManager.getOrCreate(this, bookId,
					path, siteId, bookCaption,
					new ChapterSwitchCallback(this));
			AsynTask19.execute(new ChapterListTask(this));
		}

		// Created after bookId has been resolved from extras, the database or the URL.
		chapterHolder = new ReadTimeTracker(this.bookId,
				getFromId());
		chapterRequestHelper = new ReadTimeTracker2(
				chapterHolder, this.bookId);

		ChapterPrefetcher.prefetchChapters(this.bookId, this.chapterIndex);

		initBottomMenu();
		updateDownloadVisibility((ProtocolData.Response_80009) null);

		adLoader = new ReadAdView(this);

		requestChapterInfo();

		// A NullPointerException while building the seek panel is logged and reading continues
		// without it.
		try {
			initSeekPanel();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		initViews();
	}

	void recordReadChapter() {
		int index = this.chapterIndex;
		if (roDownloader != null) {
			ROBookChapter chapter = roDownloader.getChapterByIndex(this.chapterIndex);
			// Without a loaded chapter, derive the index from the current page of 100 chapters
			index = chapter != null ? chapter.getChapterIndex()
					: (roDownloader.getPageIndex() - 1) * 100 + this.chapterIndex;
		}
		readChapters.add(index);
	}

	private void requestChapterInfo() {
		String url = new NetWriter().url(32017);
		new DataPullover().request(DataPullover.Protocol.ACT, 32017, url, Response_32017.class, null, null,
				new ActivityInfoCallback(this), true);
	}

	void reportReadChapters(String url) {
		String stat = Utils.getUrlParam(url, BookChapterRequest.DSTAT_KEY);
		// Falls back to the "epub_dstat" extra when the URL carries no dstat parameter.
		String dstat = TextUtils.isEmpty(stat) ? getIntent().getStringExtra("epub_dstat") : stat;
		StringBuffer buffer = new StringBuffer();
		for (Integer index : readChapters) {
			int value = index;
			// Negative indices are never reported. If none remain, no report is sent. Chapters {3,
			// 7} give "3,7," (trailing comma kept, order follows the HashSet).
			if (value >= 0) {
				buffer.append(value);
				buffer.append(",");
			}
		}
		if (TextUtils.isEmpty(buffer.toString())) {
			return;
		}
		BookChapterRequest.requestChapterData(bookId, BookChapterRequest.DO_TYPE_TWO, BookChapterRequest.TYPE_ZERO, dstat, "",
				buffer.toString());
	}

	private boolean isEpubIntent() {
		if (getIntent() == null) {
			return false;
		}
		String path = getIntent().getStringExtra("absolutePath");
		if (path == null) {
			return false;
		}
		// The suffix match ignores case and surrounding whitespace.
		return path.trim().toLowerCase().endsWith(".epub");
	}

	private void resolveBookId() {
		// Only fills a null bookId. An empty string is left as it is.
		if (bookId == null) {
			String url = getIntent().getStringExtra("key_primeval_url");
			if (!TextUtils.isEmpty(url)) {
				bookId = extractBookId(url);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mPagePanelController != null) {
			mPagePanelController.start();
		}
		autoPlay = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mPagePanelController != null) {
			mPagePanelController.stop();
		}
		autoPlay = false;
		// Only when the player is in state 1 is this activity recorded in PlayingContext on stop.
		if (bookPlayer != null && bookPlayer.getStatus() == 1) {
			PlayingContext.activity = this;
		}
	}

	/**
	 * In drawn-panel mode visibility comes from TextDraw, otherwise from panelView. A missing view
	 * counts as hidden.
	 */
	final boolean isPanelVisible() {
		return ReadConfig.getInstance().isDrawnPanel() ? textDraw != null && textDraw.isPanelShown()
				: panelView != null && panelView.getVisibility() == View.VISIBLE;
	}

	/**
	 * Always the exact negation of isPanelVisible.
	 */
	final boolean isPanelHidden() {
		return ReadConfig.getInstance().isDrawnPanel() ? textDraw == null || !textDraw.isPanelShown()
				: panelView == null || panelView.getVisibility() != View.VISIBLE;
	}

	private void releaseResources() {
		if (textDraw != null) {
			// Failures while tearing down the view are logged. textDraw is still cleared, so the
			// release is not retried.
			try {
				textDraw.stopDraw();
				textDraw.releaseCache();
				((RelativeLayout) findViewById(com.tormelin.R.id.textbrowseview)).removeView(textDraw);
				PageBitmapPool.getInstance().clear();
			} catch (Exception e) {
				e.printStackTrace();
			}
			textDraw = null;
		}
		if (readerCache != null) {
			readerCache.release();
			readerCache = null;
		}
		if (nextReaderCache != null) {
			nextReaderCache.release();
			nextReaderCache = null;
		}
		if (bookPlayer != null) {
			bookPlayer.stop();
			bookPlayer = null;
		}
		releaseSmartSplit();
		if (autoScroller != null) {
			autoScroller.release();
			autoScroller = null;
		}
		if (brightnessRegulator != null) {
			brightnessRegulator.release();
			brightnessRegulator = null;
		}
		if (screenObserver != null) {
			screenObserver.release();
			screenObserver = null;
		}
		if (isPanelVisible()) {
			hideSearchPanel();
		}
		// These bundles are static or long-lived, so they are cleared here to keep stale state
		// from reaching the next load.
		autoScrollBundle = null;
		pendingBundle = null;
		pendingStateBundle = null;
		pageHelper = null;
		cancelNotification();
		if (uiHandler != null) {
			// Drops pending messages with what == 4 so they cannot reach a view that has been
			// released.
			uiHandler.removeMessages(4);
		}
		System.gc();
	}

	private void clearLocalCache() {
		// Same key order as the view-cache lookup in onCreate, so this deletes the entry that
		// onCreate would load.
		if (!TextUtils.isEmpty(bookId) && !"0".equals(bookId)) {
			LocalViewCacheStore.delete(bookId);
		} else if (!TextUtils.isEmpty(webBookName)) {
			LocalViewCacheStore.delete(webBookName);
		} else {
			LocalViewCacheStore.delete(absolutePath);
		}
	}

	@Override
	public void reloadFromIntent(Bundle bundle, Intent intent) {
		// The old TextDraw, caches, player and helpers must be released before the new intent's
		// fields are read and a new TextDraw is added.
		releaseResources();
		super.reloadFromIntent(bundle, intent);
		chapterChangedFlag = false;
		int index;
		if (TextUtils.isEmpty(webBookName)) {
			index = getIntent().getExtras().getInt("chapterIndex");
		} else {
			index = getIntent().getExtras().getInt("web_chapter_index");
			if (!TextUtils.isEmpty(getIntent().getExtras().getString("web_book_id"))) {
				webBookId = getIntent().getExtras().getString("web_book_id");
			}
			if (!TextUtils.isEmpty(getIntent().getExtras().getString("web_book_siteid"))) {
				webBookSiteId = getIntent().getExtras().getString("web_book_siteid");
			}
			List<DbWebChapter> list = DbManager.getReadRecordDb().queryWebChapterRange(webBookId, webBookSiteId, index, 1);
			String name;
			if (list != null && list.size() > 0) {
				name = list.get(0).webChp.getName();
			} else {
				name = null;
			}
			if (!TextUtils.isEmpty(name)) {
				chapterName = name;
				ChapterTitlePainter.getInstance().setChapterName(chapterName);
			}
		}
		updateScreenSize();
		// Unlike a cached load in onCreate, a reload always starts from an empty view, with all
		// handlers attached again.
		textDraw = new TextDraw(this, absolutePath, null, null, index, chapterName, getListenPath());
		textDraw.setEmptyView(true);
		textDraw.setHistoryHandler(historyHandler);
		textDraw.setDrawFinishHandler(drawFinishHandler);
		textDraw.setToolControlHandler(toolControlHandler);
		textDraw.setinitFinishHandler(initFinishHandler);
		textDraw.setAdjustScrollHandler(adjustScrollHandler);
		addTextDraw();
		rebuildStatePanel();
		rebuildStateBanner();
		if (!TextUtils.isEmpty(webBookName)) {
			statePanel.setChapterName(chapterName);
			statePanel.invalidate();
		}
		// The same extras-driven book and chapter lookup as in onCreate for ro, chapteractivity
		// and online launches.
		if (extras.getBoolean("ro", false) || from != null && (from.equals("chapteractivity") || from.equals("online"))) {
			chapterIndex = extras.getInt("chapterIndex");
			bookSource = extras.getString("siteID");
			bookId = extras.getString("bookID");
			resolveBookId();
			updateChapterId();
			onlineMode = extras.getInt("siteFlag");
		}
		refreshBackground();
		if (bookSource == null) {
			Book book = Book.fromInfoFile(new File(absolutePath.substring(0,
					absolutePath.lastIndexOf('/') + 1) + "info"));
			if (book != null) {
				bookSource = book.getSiteId();
			}
		}
		if (from != null && (from.equals("RARBrowser") || from.equals("history"))) {
			if (TextUtils.isEmpty(webBookName)) {
				chapterIndex = extras.getInt("chapterIndex");
			} else {
				chapterIndex = extras.getInt("web_chapter_index");
			}
		}
		chapterIndexCopy = chapterIndex;
		updateChapterId();
		recordReadChapter();
		if (autoScrollBundle != null) {
			String statePath = autoScrollBundle.getString("statePath");
			// With -100 as the default, a bundle that has no chapter index is dropped, unless
			// chapterIndex itself is -100.
			int stateChapterIndex = autoScrollBundle.getInt("stateChapterIndex", -100);
			String stateChapterName = autoScrollBundle.getString("stateChapterName");
			// Drop the saved state when it belongs to another book or chapter
			if (!TextUtils.isEmpty(statePath) && !statePath.equals(getIntent().getStringExtra("absolutePath"))
					|| !TextUtils.isEmpty(stateChapterName) && !stateChapterName.equals(chapterName)
					|| stateChapterIndex != chapterIndex) {
				autoScrollBundle = null;
			}
		}
		adjustMode = getIntent().getIntExtra("key_jump_state", 0);
		try {
			if (screenObserver == null) {
				screenObserver = ScreenObserver.create(this);
				screenObserver.setListener(volumeKeyListener);
				screenObserver.setViews(new View[] { bookmarkView });
			}
			if (brightnessRegulator == null) {
				brightnessRegulator = BrightnessRegulator.createBrightnessRegulator(this, brightnessHost);
				brightnessRegulator.setOnBrightnessListener(brightnessListener);
			}
			if (autoScroller == null) {
				autoScroller = AutoScrollPanel.create(this, brightnessHost);
				autoScroller.setListener(orientationListener);
			}
		} catch (Throwable e) {
			Logger.e(e);
		}
		autoScrolling = bundle == null ? getIntent().getBooleanExtra("key_auto_scroll", false)
				: bundle.getBoolean("key_auto_scroll");
		// Unlike onCreate, autoScrollFlag is not consulted here, and busyFlag is reset when no
		// mode is set.
		if (bundle == null && autoScrollBundle == null) {
			autoPlaybookMode = getIntent().getIntExtra("key_auto_playbook", 0);
			if (autoPlaybookMode == 2) {
				findViewById(com.tormelin.R.id.layout_black).setVisibility(View.VISIBLE);
			}
		} else {
			autoPlaybookMode = 0;
		}
		if (autoPlaybookMode != 0) {
			busyFlag = true;
		} else {
			busyFlag = false;
		}
		// The content refresh can be skipped through skipRefresh. The view state is still rebuilt.
		if (!skipRefresh) {
			refreshTextView();
		}
		updateMenuVisibility();
	}

	public void setFilePath(String newFilePath, int count) {
		this.bookPathFallback = newFilePath;
		// A null path falls back to the path of the intent data URI.
		if (newFilePath == null && getIntent().getData() != null) {
			newFilePath = getIntent().getData().getPath();
			this.bookPathFallback = newFilePath;
		}
		if (!TextUtils.isEmpty(newFilePath)) {
			int index = newFilePath.lastIndexOf('.');
			// The extension keeps its dot and is lowercased, so "/books/Tale.TXT" gives ".txt". A
			// path with no dot keeps the previous extension.
			fileExtension = index >= 0 ? newFilePath.toLowerCase().substring(index) : fileExtension;
		}
		handler.sendEmptyMessage(5);
		if (textDraw != null) {
			textDraw.syncReadState();
		}
	}

	private void refreshTitle() {
		String prefix = "";
		int adjustValue = adjustMode;

		String tip = extras.getString("returnMsg");

		if (!TextUtils.isEmpty(tip)) {
			Toast.makeText(getApplicationContext(), prefix + tip, Toast.LENGTH_SHORT).show();
			extras.remove("returnMsg");
		}
		if (textDraw != null) {
			textDraw.setChapterTitle(getChapterTitle());
		}
		ChapterTitlePainter.getInstance().setChapterName(getChapterTitle());
		ChapterTitlePainter.getInstance().setBookName(getBookTitle());
	}

	private String getChapterTitle() {
		String chapterTitle = chapterName;
		if (TextUtils.isEmpty(chapterTitle)) {
			chapterTitle = statePanel.getBookName();
		}

		// Only .txt and .zip endings are stripped, case-insensitively, so "Story.Zip" becomes
		// "Story".
		if (chapterTitle.lastIndexOf('.') != -1 && (chapterTitle.toLowerCase().endsWith(".txt") || chapterTitle.toLowerCase().endsWith(".zip"))) {
			chapterTitle = chapterTitle.substring(0, chapterTitle.lastIndexOf('.'));
		}
		return Utils.formatText(chapterTitle.trim());
	}

	/**
	 * Returns null when there is no view to save. Mode 0 is full-book reading and mode 1 is
	 * chapter reading. Any other mode mixes the full-mode start with lastPosition and sectOffset.
	 */
	@Override
	protected ViewerActivity.ChapterLocation getChapterLocation() {
		if (textDraw == null || statePanel == null) {
			return null;
		}
		float f = statePanel.getPercent();
		switch (settingContent.getReadMode()) {
		case 0:
			BookChapterInfo info = textDraw.getFullModeChapterInfo();
			return new ViewerActivity.ChapterLocation(textDraw.getFullModeStart(), textDraw.getFullModeLocation(), f, textDraw.getFullModeIndex(), info);
		case 1:
			BookChapterInfo chapterInfo = textDraw.getChapterModeChapterInfo();
			return new ViewerActivity.ChapterLocation(textDraw.getChapterModeStart(), textDraw.getChapterModeLocation(), f, textDraw.getChapterModeIndex(), chapterInfo);

		}
		BookChapterInfo chapterInfo = textDraw.getChapterModeChapterInfo();
		return new ViewerActivity.ChapterLocation(textDraw.getFullModeStart(), lastPosition, f, sectOffset, chapterInfo);

	}

	public BookChapterInfo getCurrentChapterInfo() {
		if (textDraw == null)
			return null;
		switch (settingContent.getReadMode()) {
		case 0:
			return textDraw.getFullModeChapterInfo();
		case 1:
			return textDraw.getChapterModeChapterInfo();

		}
		// Unknown read modes fall back to chapter-mode info.
		return textDraw.getChapterModeChapterInfo();

	}

	@Override
	protected void handleCustomMessage(int what, Object object, Bundle data) {
		switch (what) {
		case 4:
			// The waiting indicator is hidden only when no file exists at realPath. Value 1 hides
			// it when the text is empty, failed, or still loading after a chapter change. Other
			// values hide it while there is no text view or no chapter change.
			if (object != null && isEnable && (TextUtils.isEmpty(realPath) || new File(realPath) == null || !new File(realPath).exists())) {
				Integer integer = (Integer) object;

				if (isShowingText(integer) || (integer != 1 && (textDraw == null || !chapterChangedFlag))) {
					showWaiting(false, 0);
				}
			}
			break;
		case 100001:
			showProgressPanel();
			break;
		// A search hit. If cachedPath was cleared, the search was cancelled, so only the selection
		// flag is reset.
		case 100002: {
			long offset = data.getLong("location");
			int _index = data.getInt("index");

			if (cachedPath == null) {
				hasSelection = false;
				break;
			}
			textDraw.setKeywords(cachedPath);
			textDraw.setOffset(offset, _index, true, false);
			showProgressPanel();

			textDraw.setWaiting(false);

			hasSelection = false;
			searchButton.setEnabled(true);
			break;
		}
		case 100003:
			hideWaiting();
			if (textDraw != null)
				textDraw.setWaiting(false);
			hasSelection = false;
			searchButton.setEnabled(true);

			searchFinished = true;
			// A zero count after the search ends means nothing matched anywhere.
			if (searchResultCount == 0) {
				Toast.makeText(getApplicationContext(), com.tormelin.R.string.noFound, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getApplicationContext(), com.tormelin.R.string.textBrowser_hint_searchEnd, Toast.LENGTH_LONG).show();
			}
			break;
		case 100004: // 中途退出搜索
			// Only acts while a search is in progress. The session is closed only if at least one
			// hit was shown.
			if (hasSelection) {
				hideWaiting();
				if (textDraw != null)
					textDraw.setWaiting(false);
				searchButton.setEnabled(true);

				if (searchResultCount > 0) {
					closeBookSession();
				}
				cachedPath = null;
			}
			break;

		case 100005:
			try {
				reapplyPowerSetting();
			} catch (Exception e) {
				LogUtil.e(e);
			}
			break;
		case 100016:
			try {
				loadInitialChapter();
			} catch (Exception e) {
				LogUtil.e(e);
			}
			break;
		}
	}

	private boolean isShowingText(Integer integer) {
		// True only for value 1.
		if (integer != null && integer == 1 && textDraw != null
				&& (textDraw.getState() == TextDraw.STATE_EMPTY || textDraw.getState() == TextDraw.STATE_ERROR || (chapterChangedFlag && textDraw.isChapterLoading() && textDraw.getState() == TextDraw.STATE_LOADING))) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return super.onTrackballEvent(event);
	}

	private void openChapterList(boolean show, int position) {
		String path;
		// HTML files are listed from the view's HTML path; other files use absolutePath. The
		// location and index follow the same read-mode split as restoreKeepAwake.
		if (hasFileEnding(com.tormelin.R.array.fileEndingHTML)) {
			path = textDraw.getHtmlPath();
		} else {
			path = absolutePath;
		}
		Intent intent = new Intent(this, ChapterIdentify.class);
		Bundle bundle = new Bundle();
		bundle.putString("absolutePath", path);
		if (chapterName != null) {
			bundle.putString("chapterName", chapterName);
		}

		bundle.putInt("code", TextFileEntry.getCode(path));
		intent.putExtras(bundle);
		String bookId2 = extractBookId(getIntent().getStringExtra("key_primeval_url"));
		intent.putExtra("filepath", absolutePath);
		intent.putExtra("markBookId", bookId2);
		intent.putExtra("chapterIndex", chapterIndex);
		intent.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
		intent.putExtra("chapterName", chapterName);
		intent.putExtra("read_location", settingContent.getReadMode() == 0 ? textDraw.getFullModeLocation() : textDraw.getChapterModeLocation());
		intent.putExtra("percent", statePanel.getPercent());
		intent.putExtra("_index", settingContent.getReadMode() == 0 ? textDraw.getFullModeIndex() : textDraw.getChapterModeIndex());
		// The result comes back with request code 989.
		startActivityForResult(intent, 989);
	}

	/**
	 * Clearing bookFile makes the next loadChapterContent reopen the file. chapterLoadedFlag is
	 * set only when a handler exists to receive message 1.
	 */
	public void setCurrentPath(String currentPath) {
		bookFile = null;
		this.realPath = currentPath;
		if (handler != null) {
			handler.sendEmptyMessage(1);
			chapterLoadedFlag = true;
		}
	}

	/**
	 * Loads in the background when a real path is set and either no book is open or the view asks
	 * for a reload. A refresh loads the fallback path instead, and only when there is one (the
	 * first load of a book is what 1's). Both paths are copied first, so the task sees the values
	 * from the moment it was started.
	 */
	@Override
	protected void loadChapterContent(final boolean bRefresh) {
		if (bRefresh ? !TextUtils.isEmpty(bookPathFallback) : !TextUtils.isEmpty(realPath) && (bookFile == null || textDraw.needsReload())) {
			String path = realPath;
			String fallback = bookPathFallback;
			new ChapterLoadTask(this, bRefresh, fallback, path).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Same id rule as requestChapterComment. When the remote chapter is not yet known, a
	 * ReadFileLoadTask retries after 1000 ms and the item keeps its current id.
	 */
	void sendParaComment(ChapterItem chapterItem, int currChapterIndex) {
		if (TextUtils.isEmpty(bookId))
			return;

		if (isFileType(".epub") && ResourceUtil.getBoolean(com.tormelin.R.bool.is_support_epub_para_comment)) {
			chapterItem.setChapterId((currChapterIndex + 1) + "");
		} else {
			ROBookChapter chapteRemoteInfo = null;
			try {
				chapteRemoteInfo = roDownloader.getChapterByIndex(currChapterIndex);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			if (null == chapteRemoteInfo) {
				paraCommentTask = new ReadFileLoadTask(this, chapterItem, currChapterIndex);
				handler.postDelayed(paraCommentTask, 1000);
				return;
			}
			chapterItem.setChapterId(chapteRemoteInfo.getChapterId());
		}
	}

	/**
	 * Calls from other threads are re-posted to the main looper. Until the downloader knows the
	 * chapter, the request retries itself every 1000 ms. Each call replaces chapterCommentTask, so
	 * the field holds only the latest request.
	 */
	public void requestChapterComment(final String bookId, final int index) {
		if (StringUtil.isEmpty(bookId)) {
			return;
		}
		chapterCommentTask = new Runnable() {

			@Override
			public void run() {

				requestChapterComment(bookId, index);

			}
		};
		// Everything below touches views and the handler, so it must run on the main thread.
		if(Looper.myLooper()!=Looper.getMainLooper())
		{
			handler.post(chapterCommentTask);
			return;
		}

		// EPUB paragraph comments use the 1-based chapter position as the id, so index 0 is sent
		// as "1".
		if (isFileType(".epub") && ResourceUtil.getBoolean(com.tormelin.R.bool.is_support_epub_para_comment)) {
			loadChapterInfo(bookId, (index + 1) + "");
		} else {

			ROBookChapter chapteRemoteInfo = null;
			try {
				chapteRemoteInfo = roDownloader.getChapterByIndex(index);
			} catch (Throwable e) {
				e.printStackTrace();
			}

			if (null == chapteRemoteInfo) {
				handler.postDelayed(chapterCommentTask, 1000);
				return;
			}
			loadChapterInfo(bookId, chapteRemoteInfo.getChapterId());
		}
	}

	void loadChapterInfo(String bookId, String chapterId) {
		NetWriter netWriter = new NetWriter();
		netWriter.append("BookId", bookId);
		netWriter.append("ChapterId", chapterId);
		String urlString = netWriter.url(31002);

		ContentValues contentValues = new ContentValues();
		contentValues.put("BookId", bookId);
		contentValues.put("ChapterId", chapterId);

		if (dataPullover == null) {
			dataPullover = new DataPullover();
		}

		ProtocolData.Response_31002 response_31002 = dataPullover.getCachedResponse(DataPullover.Protocol.ACT, ProtocolData.Response_31002.class, null);
		// A resultState of 10000 counts as success. Only then is the cached reply used; otherwise
		// the data is fetched again.
		if (null != response_31002 && response_31002.resultState == 10000) {
			CommentCache.putComments(bookId, chapterId, response_31002.items);
			if (textDraw != null) {
				textDraw.refreshComments();
			}
		} else {
			dataPullover.pullData(DataPullover.Protocol.ACT, 31002, urlString, ProtocolData.Response_31002.class, null, null, new ParaCommentCallback(this, bookId, chapterId), false);
		}
	}

	/**
	 * 判断某个状态是不是当前状态
	 * 
	 * @param state
	 * @return
	 */
	private boolean isSameState(Bundle state) {

		if (state == null) {
			return false;
		}

		String lastFile = state.getString("statePath");
		// A missing index reads as -100, so a bundle without one only matches when chapterIndex is
		// also -100. Path and name are compared only when the bundle holds a non-empty value.
		int lastChapterIndex = state.getInt("stateChapterIndex", -100);
		String lastChapterName = state.getString("stateChapterName");

		if (!TextUtils.isEmpty(lastFile) && !lastFile.equals(getIntent().getStringExtra("absolutePath"))) {
			return false;
		}
		if (!TextUtils.isEmpty(lastChapterName) && !lastChapterName.equals(chapterName)) {
			return false;
		}
		if (lastChapterIndex != chapterIndex) {
			return false;
		}
		return true;

	}

	/**
	 * Restores the reading position and rebuilds the text view. The position comes from the
	 * pending state bundle when it matches the current book and chapter (it is used once, then
	 * cleared), else from the pending bundle (kept), else from the intent extras.
	 */
	protected boolean reapplyPowerSetting() throws Exception {
		long offset;
		int _index;
		if (pendingStateBundle != null && isSameState(pendingStateBundle)) {
			if (pendingStateBundle.getBoolean("mNoJumpAdjust", false)) {
				adjustMode = 0;
			}
			offset = pendingStateBundle.getLong("offset");
			_index = pendingStateBundle.getInt("index");
			actualOffset = pendingStateBundle.getInt("actualoffset", actualOffset);
			pendingStateBundle = null;
		} else if (pendingBundle != null) {
			offset = pendingBundle.getLong("offset");
			_index = pendingBundle.getInt("index");
			actualOffset = pendingBundle.getInt("actualoffset", actualOffset);
		} else {
			offset = extras.getLong("location");
			_index = extras.getInt("sectOffset");
		}

		autoScroll = settingContent.isAutoScroll();

		if (matchesSuffixResId(absolutePath, com.tormelin.R.array.fileEndingWebText) || (savedState != null && savedState.isOnline())) {
			autoScroll = false;
		} else if (isFileType(".chm") || isFileType(".epub")) {
			autoScroll = false;
		}

		// Auto-scroll stays on only for .txt, .htm or .html files that are not web text, not
		// restricted and have no web book name. Turning it on stops smart split.
		if (autoScroll && TextUtils.isEmpty(webBookName) && (isFileType(".txt") || isFileType(".htm") || isFileType(".html"))) {
			autoScroll = true;
			stopSmartSplit();

		} else {
			autoScroll = false;
		}
		// The old view must be released and removed before its replacement is added, or two text
		// views would sit in the layout.
		if (textDraw != null) {

			textDraw.release();

			contentLayout.removeView(textDraw);
			textDraw = null;
		}

		try {
			updateScreenSize();
			textDraw = new TextDraw(this, absolutePath, null, null, chapterIndex, chapterName, getListenPath());
			textDraw.bindBook(bookFile, absolutePath, bookId, this.getIntent().getStringExtra("key_primeval_url"), chapterIndex, chapterName, getListenPath());
			addTextDraw();
			updateMenuVisibility();
			cacheEnabled = true;
			loadChapterExtras();

		} catch (Exception e) {
			LogUtil.e(e);
			finish();
			return false;
		}

		// adjustMode -1 starts at offset 0 when a bookmark exists, otherwise at -1. adjustMode -2
		// always starts at the very beginning. Either way the saved offset and index are ignored.
		if (adjustMode == -1) {
			offset = hasBookmark ? 0 : -1;
			actualOffset = 0;
			_index = 0;
		} else if (adjustMode == -2) {
			actualOffset = 0;
			offset = 0;
			_index = 0;
		}
		onlineFlag = true;
		// The start position is set before the handlers are attached and before the first
		// invalidate.
		textDraw.setStartPosition(offset, _index, actualOffset);

		textDraw.setId(0);
		textDraw.setHistoryHandler(historyHandler);
		textDraw.setDrawFinishHandler(drawFinishHandler);
		textDraw.setToolControlHandler(toolControlHandler);
		textDraw.setinitFinishHandler(initFinishHandler);
		textDraw.setAdjustScrollHandler(adjustScrollHandler);

		textDraw.invalidate();
		findViewById(com.tormelin.R.id.jumpi_head).setOnClickListener(jumpListener);
		findViewById(com.tormelin.R.id.jumpi_end).setOnClickListener(jumpListener);
		findViewById(com.tormelin.R.id.jumpother_head).setOnClickListener(otherJumpListener);
		findViewById(com.tormelin.R.id.jumpother_end).setOnClickListener(otherJumpListener);

		headJumpBar = findViewById(com.tormelin.R.id.hintbar_head);
		endJumpBar = findViewById(com.tormelin.R.id.hintbar_end);
		if (textDraw != null) {
			textDraw.setWaiting(false);
		}

		firstLoad = false;

		rebuildStatePanel();
		rebuildStateBanner();

		refreshTitle();

		// The progress display is shown only in the foreground, when actualOffset needs no
		// network. Otherwise drawing starts directly.
		if (ActivityStack.isForeground() && !isNetworkRequired(actualOffset)) {
			showProgressPanel();
		} else if (textDraw != null)
			textDraw.startDraw();
		return true;
	}

	private void updateScreenSize() {
		screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		screenHeight = this.getResources().getDisplayMetrics().heightPixels;
	}

	private void updateMenuVisibility() {
		if (textDraw != null) {
			textDraw.setMenuShow(menuView.getVisibility() == View.VISIBLE);
		}
	}

	void postChapterUpdate(ROBookChapter chapteRemoteInfo) {
		handler.post(new ChapterLoadRetry(this, chapteRemoteInfo));
	}

	private void updateAdView(ROBookChapter chapteRemoteInfo) {
		// Only chapter items carry ad data. The ad views and close listener are looked up once, on
		// the first call.
		if (!(bookFile instanceof ChapterItem))
			return;
		ChapterItem chapterItem = (ChapterItem) bookFile;
		if (adParent == null) {
			adParent = (ViewGroup) find(com.tormelin.R.id.ad_parent);
			adFillView = find(com.tormelin.R.id.ad_fill_view);

			find(com.tormelin.R.id.close).setOnClickListener(new SelectChapterListener(this, chapterItem));

		}

		if (ReadAdManager.getInstance().hasBottomAd(chapterItem.getChapterInfo())) {
			ViewGroup adLayout = (ViewGroup) findViewById(com.tormelin.R.id.ad_group);
			ReadAdManager.getInstance().loadBottomAd(adFillView, adParent, adLayout, chapterItem.getChapterInfo());
		} else {
			adParent.setVisibility(View.GONE);
			adFillView.setVisibility(View.GONE);
		}

	}

	/**
	 * 加载章节结束语
	 * 
	 * @param chapteRemoteInfo
	 */
	private void loadChapterEndText(ROBookChapter chapteRemoteInfo) {
		// Does nothing unless the open file is a ChapterItem. Without a page ad the end text is
		// set to empty, so a previous chapter's text is not shown.
		if (!(bookFile instanceof ChapterItem))
			return;
		ChapterItem chapterItem = (ChapterItem) bookFile;
		NetWriter netWriter = new NetWriter();
		netWriter.append("BookId", bookId);
		netWriter.append("ChapterId", chapteRemoteInfo.getChapterId());
		String urlString30010 = netWriter.url(32010);

		ContentValues contentValues = new ContentValues();
		contentValues.put("BookId", bookId);
		contentValues.put("ChapterId", chapteRemoteInfo.getChapterId());

		if (ReadAdManager.getInstance().hasPageAd(chapterItem.getChapterInfo())) {

			String cacheKey = dataPullover.buildCacheKey(DataPullover.Protocol.ACT, 32010, null, contentValues, ProtocolData.Response_32010.class);

			ProtocolData.Response_32010 response = dataPullover.getCachedResponse(DataPullover.Protocol.ACT, ProtocolData.Response_32010.class, cacheKey);
			if (response != null && response.resultState == 10000) {
				chapterItem.setChapterEndText(response.chapterEndText);

			} else {
				// The pull uses a fresh DataPullover but the same cache key as the lookup above.
				// The reply can then be found in the cache next time.
				DataPullover dataPullover = new DataPullover();

				dataPullover.pullData(DataPullover.Protocol.ACT, 32010, urlString30010, ProtocolData.Response_32010.class, null, cacheKey,
						new ChapterEndTextCallback(this, chapterItem), true);
			}
		} else {
			chapterItem.setChapterEndText("");
		}
	}

	final void loadChapterExtras() {
		if (!TextUtils.isEmpty(bookId) && roDownloader != null) {
			ROBookChapter chapteRemoteInfo = roDownloader.getChapterByIndex(chapterIndex);

			if (null != chapteRemoteInfo) {
				// Stops when the remote chapter id differs from the known chapterId. This keeps
				// extras for one chapter off another. Ads below are still loaded in that case.
				if (!TextUtils.isEmpty(chapterId) && !chapteRemoteInfo.getChapterId().equalsIgnoreCase(chapterId)) {
					return;
				}

				loadChapterEndText(chapteRemoteInfo);
				loadAuthorWord(chapteRemoteInfo);
				postChapterUpdate(chapteRemoteInfo);
				if (adLoader != null) {
					adLoader.setAdVisible(chapteRemoteInfo.adModel);
				}
			}
		}
		if (adLoader != null) {
			adLoader.loadAds(bookId, chapterIndex);
		}
	}

	void setChapterOnlineInfo(ProtocolData.Response_30010 response) {
		ChapterItem chapterItem = (ChapterItem) bookFile;
		if (DEBUG_LOG) {
			LogUtil.e("setChapterOnLineInfo:" + response);
		}
		ProtocolData.Response_30010_CommentItem remoteCommentItem = response.authorComment;
		ChapterExtra.AuthorInfo authorInfo = null;

		if (remoteCommentItem != null) {
			// Author info is built only when there is a comment or a recommendation. Otherwise
			// null is passed, and the view shows no author block.
			if (!StringUtil.isEmpty(remoteCommentItem.comment) || !StringUtil.isEmpty(remoteCommentItem.recommendWord)) {
				String authorWord = getString(com.tormelin.R.string.read_author_title);
				authorInfo = new ChapterExtra.AuthorInfo();
				authorInfo.title = authorWord;
				authorInfo.comment = remoteCommentItem.comment;
				authorInfo.recommendWord = remoteCommentItem.recommendWord;
				authorInfo.reLinkWord = remoteCommentItem.reLinkWord;
				authorInfo.reLink = remoteCommentItem.reLink;
				authorInfo.name = remoteCommentItem.name;
				authorInfo.imgUrl = remoteCommentItem.imgUrl;

			}
		}
		List<ChapterExtra.VipItem> vipItems = null;
		if (response.vip != null) {
			vipItems = new ArrayList<ChapterExtra.VipItem>();
			ChapterExtra.VipItem vipItem = new ChapterExtra.VipItem();
			vipItem.title = response.vip.title;
			vipItem.icon = response.vip.icon;
			vipItem.url = response.vip.url;
			vipItems.add(vipItem);
		}
		// DEBUG_LOG is a constant false, so this block never runs.
		if (DEBUG_LOG) {
			if (vipItems == null) {
				vipItems = new ArrayList<ChapterExtra.VipItem>();
			}
			if (vipItems.size() == 0) {
				ChapterExtra.VipItem vipItem = new ChapterExtra.VipItem();
				vipItem.title = "这是测试跳转xxxxxx";
				vipItem.icon = "http://images.example/software.jpg";
				vipItem.url = "ndaction:tovipcenter(http://service.example/api.aspx?actionid=40071)";
				vipItems.add(vipItem);

				vipItem = new ChapterExtra.VipItem();
				vipItem.title = "看视频 免广告";
				vipItem.icon = "http://images.example/software.jpg";
				vipItem.url = "ndaction:showremovead()";
				vipItems.add(vipItem);
			}

		}
		chapterItem.setOnlineInfo(authorInfo, vipItems);
	}

	private void loadAuthorWord(final ROBookChapter chapteRemoteInfo) {
		if (DEBUG_LOG)
			LogUtil.e("loadAuthorWord:" + chapteRemoteInfo);
		NetWriter netWriter = new NetWriter();
		netWriter.append("BookId", bookId);
		netWriter.append("ChapterId", chapteRemoteInfo.getChapterId());
		String urlString30010 = netWriter.url(30010);

		ContentValues contentValues = new ContentValues();
		contentValues.put("BookId", bookId);
		contentValues.put("ChapterId", chapteRemoteInfo.getChapterId());

		if (dataPullover == null) {
			dataPullover = new DataPullover();
		}

		String cacheKey = dataPullover.buildCacheKey(DataPullover.Protocol.ACT, 30010, null, contentValues, ProtocolData.Response_30010.class);

		ProtocolData.Response_30010 response = dataPullover.getCachedResponse(DataPullover.Protocol.ACT, ProtocolData.Response_30010.class, cacheKey);

		if (null != response && response.resultState == 10000) {
			// A cached reply is applied only when a book is open. setChapterOnlineInfo casts
			// bookFile to ChapterItem.
			if (bookFile != null) {
				setChapterOnlineInfo(response);
			}
		} else {
			dataPullover.pullData(DataPullover.Protocol.ACT, 30010, urlString30010, ProtocolData.Response_30010.class, null, cacheKey, chapterInfoCallback, false);
		}
	}

	protected boolean loadInitialChapter() throws Exception
	{
		clearLocalCache();
		String chapName;
		try
		{
			if (TextUtils.isEmpty(webBookName))
			{
				// When the path has no '/', lastIndexOf gives -1, and -1 + 1 = 0 takes the whole
				// path as the name.
				chapName = Utils.trimPrefixSpace(bookPathFallback.substring(
						bookPathFallback.lastIndexOf('/') + 1).trim());
				// This cuts at the last dot, so "a.b.txt" becomes "a.b". The dot > 0 test keeps a
				// name like ".txt" whole instead of leaving it empty.
				int dot = chapName.lastIndexOf(".");
				if (dot > 0)
				{
					chapName = chapName.substring(0, dot);
				}
			} else
			{
				chapName = currentChapterName;
			}
			if (statePanel != null)
				statePanel.setChapterName(chapName);
			// Caching is switched back on for every initial chapter load.
			cacheEnabled = true;
			textDraw.setNextChaptLoad(bookFile, bookPathFallback, getIntent()
					.getStringExtra("key_primeval_url"), currentOnlineIndex,
					chapName);
		} catch (Exception e)
		{
			// Any failure while setting up the first chapter closes the activity. The caller then
			// gets false, and the offset and location below are never reset.
			Logger.e(e);
			finish();
			return false;
		}

		// The first chapter always starts at offset 0. setLocation must run before refreshPage so
		// the page is laid out from the start.
		actualOffset = 0;
		onlineFlag = true;
		textDraw.setLocation(0L, 0, actualOffset);

		textDraw.setId(0);
		textDraw.setChapterTitle2(chapName);
		textDraw.refreshPage();
		textDraw.setPreLoadFinish(true);
		if (textDraw.isAtFirstPage())
		{
			onChapterEdge();
		}
		// 在线书籍：请求下一章信息
		if (!TextUtils.isEmpty(bookId) && roDownloader != null)
		{
			ROBookChapter ci = roDownloader.getChapterByIndex(currentOnlineIndex);
			if (ci != null)
			{
				NetWriter nw = new NetWriter();
				nw.append("BookId", this.bookId);
				nw.append("ChapterId", ci.getChapterId());
				String url = nw.url(30010);

				ContentValues values = new ContentValues();
				values.put("BookId", this.bookId);
				values.put("ChapterId", ci.getChapterId());
				if (dataPullover == null)
				{
					dataPullover = new DataPullover();
				}
				// The cache path is built from the same BookId and ChapterId as the URL, so the
				// cached 30010 response matches this request. The DataPullover is created lazily
				// and then reused across calls.
				String dataFolder = dataPullover.buildCachePath(DataPullover.Protocol.ACT,
						30010, null,
						values, ProtocolData.Response_30010.class);
				dataPullover
						.pullData(DataPullover.Protocol.ACT,
								30010,
								url, ProtocolData.Response_30010.class, null, dataFolder,
								null, true);
				if (DEBUG_LOG)
				{
					Log.e("QRS", "getnext" + this.bookId + ":"
							+ ci.getChapterId() + ":" + dataFolder);
				}
			}
		}

		return true;
	}

	public boolean switchChapter(int nextPosition)
	{

		// All index and path fields must be set before prepareChapterSwitch and the TextDraw calls
		// below, because those calls read them.
		this.currentOnlineIndex = nextPosition;
		this.chapterIndex = nextPosition;
		this.chapterIndexCopy = this.chapterIndex;
		this.realPath = bookPathFallback;
		this.absolutePath = bookPathFallback;
		onLoadStart();
		String chapName = null;
		if (TextUtils.isEmpty(webBookName))
		{
			chapterName = Utils.trimPrefixSpace(absolutePath.substring(
					absolutePath.lastIndexOf('/') + 1).trim());
			textDraw.setChangeTONextChaptLoad(bookFile,
					absolutePath, chapterIndex, chapterName);
			chapName = chapterName;
			// This cuts at the first dot, while loadInitialChapter cuts at the last one. For
			// "1.intro.txt" this gives "1", and loadInitialChapter gives "1.intro". A name that
			// starts with a dot (dot == 0) is kept whole.
			int dot = chapName.indexOf('.');
			if (dot > 0)
			{
				chapName = chapName.substring(0, dot);
			}
		} else
		{
			try
			{
				// If the stored name still equals the current one, the real name is read from the
				// database row at chapterIndex. Otherwise currentChapterName is adopted. Any
				// exception, including a null chapterName, is only printed, and chapName keeps
				// whatever chapterName held.
				if (chapterName.equalsIgnoreCase(currentChapterName))
				{
					List<DbWebChapter> lst = DbManager.getReadRecordDb().queryWebChapterRange(webBookId, webBookSiteId,
									chapterIndex, 1);
					if (lst != null && lst.size() > 0)
					{
						chapterName = lst.get(0).webChp.getName();
					}
				} else
				{
					chapterName = currentChapterName;
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			chapName = chapterName;

			textDraw.setChangeTONextChaptLoad(bookFile,
					absolutePath, chapterIndex, chapterName);

			ChapterTitlePainter.getInstance().setChapterName(
					chapterName);
		}

		if (statePanel != null)
			statePanel.setChapterName(chapName);
		// The previous chapter's loader is released and cleared before loadChapterExtras runs, so
		// the extras never see a stale loader.
		if (chapterLoader != null)
		{
			chapterLoader.release();
			chapterLoader = null;
		}

		loadChapterExtras();

		refreshTitle();
		textDraw.resetChapter();

		enableKeepAwake();

		updateReadProgress();
		return true;
	}

	public void switchChapterSilently(int nextPosition) {
		this.currentOnlineIndex = nextPosition;
		this.chapterIndex = nextPosition;
		this.chapterIndexCopy = this.chapterIndex;
		this.realPath = bookPathFallback;
		this.absolutePath = bookPathFallback;
		onLoadStart();
		String chapName = null;
		if (TextUtils.isEmpty(webBookName))
		{
			chapterName = Utils.trimPrefixSpace(absolutePath.substring(
					absolutePath.lastIndexOf('/') + 1).trim());

			// 不传入已加载的文件
			textDraw.setChangeTONextChaptLoad(null,
					absolutePath, chapterIndex, chapterName);

			chapName = chapterName;
			int dot = chapName.indexOf('.');
			if (dot > 0)
			{
				chapName = chapName.substring(0, dot);
			}
		} else
		{
			try
			{
				if (chapterName.equalsIgnoreCase(currentChapterName))
				{
					List<DbWebChapter> lst = DbManager.getReadRecordDb().queryWebChapterRange(webBookId, webBookSiteId,
									chapterIndex, 1);
					if (lst != null && lst.size() > 0)
					{
						chapterName = lst.get(0).webChp.getName();
					}
				} else
				{
					chapterName = currentChapterName;
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			chapName = chapterName;

			textDraw.setChangeTONextChaptLoad(null,
					absolutePath, chapterIndex, chapterName);

			ChapterTitlePainter.getInstance().setChapterName(
					chapterName);
		}

		if (statePanel != null)
			statePanel.setChapterName(chapName);
		refreshTitle();
		enableKeepAwake();
		loadChapterExtras();
	}

	private void rebuildStatePanel()
	{
		if (contentLayout == null)
			return;
		// The old panel is removed from the layout before a new one is made, so at most one
		// StatePanelView exists.
		if (statePanel != null)
		{
			contentLayout.removeView(statePanel);
			statePanel = null;
		}
		PaddingInfo pi = TextPanelStyle.getChapterNamePadding();
		statePanel = new StatePanelView(this);
		statePanel.setPadding(pi.left, pi.top, pi.right, pi.bottom);
		statePanel.setColor(ReadSettings.getInstance().getTextColor());
		statePanel.setTextSize(getResources().getDimension(
				com.tormelin.R.dimen.read_ui_real_textsize));
		statePanel.setOnTouchListener(toolTouchListener);



		// Archive books name the panel from realPath. All other books use absolutePath.
		if (isFileType(".zip")
				|| isFileType(".rar"))
		{// rar outer book.
			statePanel.setChapterName(Utils.stripExtension(realPath
					.substring(realPath.lastIndexOf('/') + 1)));
		} else
		{
			try
			{
				// getExtras() may be null here. The NullPointerException is caught by the outer
				// catch, and the panel then keeps no chapter name.
				if (getIntent().getExtras().getString("key_primeval_url") != null
						&& (getIntent().getExtras()
								.getString("key_primeval_url")
								.contains("ndaction:readonline") || getIntent()
								.getExtras()
								.getString("key_primeval_url")
								.contains("ndaction:listenonline")))
				{
					String chapName = Utils.trimPrefixSpace(absolutePath.substring(
							absolutePath.lastIndexOf('/') + 1).trim());

					statePanel.setChapterName(Utils.stripExtension(chapName));
				} else
				{
					try
					{
						// Web书籍
						if (!TextUtils.isEmpty(webBookName))
						{
							statePanel.setChapterName(chapterName);
						}
						// 本地书籍使用文件名
						else
						{
							statePanel.setChapterName(Utils
									.stripExtension(absolutePath
											.substring(absolutePath
													.lastIndexOf('/') + 1)));
						}
					} catch (NullPointerException e)
					{
						e.printStackTrace();
					}
				}
			} catch (NullPointerException e)
			{
				e.printStackTrace();
			}
		}
	}

	private void rebuildStateBanner()
	{
		if (contentLayout == null)
			return;
		// The battery level carries over from the banner being replaced. On the first build it
		// starts at 0.
		float battery = 0;
		if (stateBanner != null)
		{
			battery = stateBanner.getBattery();
			contentLayout.removeView(stateBanner);
			stateBanner = null;
		}
		PaddingInfo pi = TextPanelStyle.getContentPadding();
		stateBanner = new StateBannerView(this);
		stateBanner.setPadding(pi.left, pi.top, pi.right, pi.bottom);
		stateBanner.setColor(ReadSettings.getInstance().getTextColor());
		stateBanner.setTextSize(getResources().getDimension(
				com.tormelin.R.dimen.read_ui_real_textsize));
		stateBanner.setBattery(battery);
		ChapterTitlePainter.getInstance().setBattery(battery);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The banner is anchored just above bottom_group.
		lp.addRule(RelativeLayout.ABOVE, com.tormelin.R.id.bottom_group);
		contentLayout.addView(stateBanner, lp);

		// The banner shows only in page mode 0 with the status bar setting on. In every other case
		// it is GONE.
		boolean shouldShow = ReadSettings.getInstance().getPageMode() == 0
				&& ReadSettings.getInstance().isShowStatusBar();
		stateBanner.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
	}

	private void refreshBannerState()
	{
		if (stateBanner != null)
		{
			boolean shouldShow = ReadSettings.getInstance().getPageMode() == 0
					&& ReadSettings.getInstance().isShowStatusBar();
			stateBanner.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
		}
		// In page mode 1 the banner is never visible, so the text view is invalidated to redraw
		// instead.
		if (ReadSettings.getInstance().getPageMode() == 1 && textDraw != null)
		{
			textDraw.invalidate();
		}
	}

	private void initToolViews()
	{
		brightnessHost = (FrameLayout)findViewById(com.tormelin.R.id.main);
		menuView = findViewById(com.tormelin.R.id.tool);

		bookmarkView = findViewById(com.tormelin.R.id.tool_top);
		// the menu's top bar comes and goes with the system bars, as in the PDF viewer
		fullscreenHelper = SystemBarHelper.create(this);
		fullscreenHelper.setExtraViews(new View[] { bookmarkView });
		menuBottomView = menuView.findViewById(com.tormelin.R.id.ll_percent);

		forwardButton = (Button) findViewById(com.tormelin.R.id.button_forware);
		backwardButton = (Button) findViewById(com.tormelin.R.id.button_backwark);
		forwardButton.setOnClickListener(pageNavListener);
		backwardButton.setOnClickListener(pageNavListener);

		View imageButton = this.findViewById(com.tormelin.R.id.btn_right_chat);

		imageButton.setOnClickListener(rightChatListener);
		// the top bar's menu button opens the top menu, and closes it again
		findViewById(com.tormelin.R.id.btn_top_menu).setOnClickListener(new MenuToggleListener(this));

		chapterButton = (Button) findViewById(com.tormelin.R.id.button_revoke);
		chapterButton.setOnClickListener(revokeListener);

		View button = this.findViewById(com.tormelin.R.id.btn_right);

		button.setOnClickListener(rightListener);

		View tocBut = findViewById(com.tormelin.R.id.ib_webbook_toorg);
		tocBut.setOnClickListener(toOrgListener);

		listenSetting = new ViewHelper(this);
		button = this.findViewById(com.tormelin.R.id.btn_left);
		button.setOnClickListener(leftListener);

		button = this.findViewById(com.tormelin.R.id.btn_real_voice);
		button.setOnClickListener(voiceListener);
		button.setVisibility(View.GONE);

		updateBackground();

		ViewGroup adContainer = (ViewGroup) findViewById(com.tormelin.R.id.advert_container);
		ReadAdManager.getInstance().attach(adContainer);


		bottomGroup = (LinearLayout)find(com.tormelin.R.id.bottom_group);
	}

	// 根据阅读状态更新撤销按钮
	final void updateRevokeButton()
	{
		if (textDraw == null || textDraw.getReadState() == null)
		{
			return;
		}
		ReadState state = textDraw.getReadState();
		if (chapterButton != null)
		{
			// Selected is always the inverse of enabled, so a button that cannot revoke shows the
			// selected state.
			boolean enabled = state.canRevoke();
			chapterButton.setEnabled(enabled);
			chapterButton.setSelected(!enabled);
		}
	}

	private void initSeekPanel()
	{
		progressBar = (SeekBar) menuView.findViewById(com.tormelin.R.id.seek);
		menuView.findViewById(com.tormelin.R.id.panel_jump).setVisibility(View.VISIBLE);
		jumpPanel = menuView.findViewById(com.tormelin.R.id.jump_panel);
		percentText = (TextView) menuView.findViewById(com.tormelin.R.id.tv_percent_text);
		menuView.setOnTouchListener(new ContentTouchBlocker(this));
		menuView.findViewById(com.tormelin.R.id.panel_jump).setOnTouchListener(
				new MenuTouchBlocker(this));
		jumpPanel.setOnTouchListener(new PanelTouchBlocker(this));
		percentText.setText(progressPercent + "%");

		percentText.setOnClickListener(new JumpDialogClickListener(this));

		// Progress is kept in tenths of a percent, so 37.4% becomes 374 on the seek bar.
		// Math.round drops any finer fraction.
		progressBar.setProgress(Math.round(progressPercent * 10));
		progressBar.setOnSeekBarChangeListener(onSeekListener);

		RichTextBuilder.attachSeekBar(progressBar, onSeekListener);

		bottomPanel = findViewById(com.tormelin.R.id.search_panel);
		searchButton = (Button) findViewById(com.tormelin.R.id.search_start_button);
		searchButton.setOnClickListener(clickListener);
		searchInput = (EditText) findViewById(com.tormelin.R.id.keyword_text);
		if(AppConfig3.getInstance().isInputLimitEnabled())
		{
			// Search input is capped at 100 characters only when the config enables the limit.
			searchInput.addTextChangedListener(new TextLengthWatcher(searchInput, 100));
		}
		searchInput.setOnFocusChangeListener(new KeyFocusListener(this));

		View ButtonfindBack = findViewById(com.tormelin.R.id.top_title_back);

		ButtonfindBack.setOnClickListener(onSearchClick);

		hideAnim = AnimationUtils.loadAnimation(this, com.tormelin.R.anim.hide_anim);
		menuShowAnim = AnimationUtils.loadAnimation(this, com.tormelin.R.anim.show_anim);

		buttonHideAnim = AnimationUtils.loadAnimation(this, com.tormelin.R.anim.hide_left_anim);
		buttonShowAnim = AnimationUtils.loadAnimation(this, com.tormelin.R.anim.show_left_anim);

		// All menu and button animations are forced to 200 ms, whatever the resource files
		// declare.
		hideAnim.setDuration(200);
		menuShowAnim.setDuration(200);
		buttonHideAnim.setDuration(200);
		buttonShowAnim.setDuration(200);

		leftShowAnim = AnimationUtils.loadAnimation(this, com.tormelin.R.anim.show_right_anim);
		hideRightAnim = AnimationUtils.loadAnimation(this, com.tormelin.R.anim.hide_right_anim);
		leftShowAnim.setDuration(200);
		hideRightAnim.setDuration(200);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Volume key-up events are always consumed. Only onKeyDown decides whether a volume key
		// turns the page or goes to the system.
		if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
			return true;// 拦截音量键
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (DEBUG_LOG)
			Logger.e("onKeyDown:" + keyCode
					+ event);

		// The menu key is swallowed while busyFlag is set.
		if(keyCode == KeyEvent.KEYCODE_MENU && busyFlag) {

			return true;
		}

		// Returning false leaves the headset button unhandled here.
		if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK)
		{
			return false;
		}

		if (ttsPlayer != null && ttsPlayer.handleBackKey(keyCode, event))
		{
			return true;
		}

		// Any key other than volume, pressed while auto-play mode is on and chapterChangedFlag is
		// false, ends auto-play and shows a toast. The key is then processed further.
		if (keyCode != KeyEvent.KEYCODE_VOLUME_UP
				&& keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
				&& !chapterChangedFlag && autoPlaybookMode != 0)
		{
			Toast.makeText(getApplicationContext(),
					com.tormelin.R.string.display_end_listening, Toast.LENGTH_SHORT).show();
			autoPlaybookMode = 0;
			autoScrollFlag = false;
		}
		// While the waiting dialog shows, every key is consumed. Message 100004 is sent only when
		// hasSelection is set.
		if (getWaiting().isShowing())
		{
			if (hasSelection)
			{
				handler.sendEmptyMessage(100004);
			}
			return true;
		}
		// Every key is swallowed until the first load completes.
		if (firstLoad)
			return true;
		// With a jump bar showing, only the matching direction key triggers the jump and is
		// consumed. Any other key just hides the bar and keeps processing.
		if (headJumpBar.getVisibility() == View.VISIBLE)
		{

			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_DPAD_UP)
			{
				View view = findViewById(com.tormelin.R.id.jumpi_head);
				if (view != null)
				{
					view.performClick();
				}
				hideHeadJumpBar();
				return true;
			} else
			{
				hideHeadJumpBar();
			}
		} else if (endJumpBar.getVisibility() == View.VISIBLE)
		{

			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
			{
				View view = findViewById(com.tormelin.R.id.jumpi_end);
				if (view != null)
				{
					view.performClick();
				}
				hideEndJumpBar();
				return true;
			} else
			{
				hideEndJumpBar();
			}
		} else if (chapterChanging || autoScrolling) {

			if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
				setAutoScroll(true);
				return true;
			}
		}
		// The menu key tries these in order: black screen, brightness panel, first popup, the
		// other first popup, then the open panels, and finally toggling the menu.
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			if(ttsPlayer != null && ttsPlayer.hideBlackScreen()) {
				return true;
			}
			if (brightnessRegulator != null && brightnessRegulator.isBrightnessShow()) {
				brightnessRegulator.hideBrightnessPanel();
			}else if(firstPopup != null && firstPopup.isShowing()){

				firstPopup.dismiss();
				textDraw.setPopWndShowing(false);
				return true;
			}

			if(dismissFirstPopup())
			{
				return true;
			}

			if (menuView.getVisibility() != View.VISIBLE && bookmarkView.getVisibility() != View.VISIBLE)
			{
				if(isPanelVisible()) {
					hideSearchPanel();
				} else if (settingPanel.getVisibility() == View.VISIBLE) {
					hideSettingPanel();
				} else if (findViewById(com.tormelin.R.id.LinearLayoutListener) != null && findViewById(com.tormelin.R.id.LinearLayoutListener).getVisibility() == View.VISIBLE) {
					hideListenPanel();
				} else {
					showMenu();
				}
			}else
			{
				hideMenu();
			}
			return true;
		}

		// While the text view is busy, volume keys go to the default handling and do not turn
		// pages.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
		{
			if (textDraw != null && textDraw.isBusy())
				return super.onKeyDown(keyCode, event);
		}

		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
		{
			// With volume page-turning off, false lets the system change the volume instead.
			if(!ReadSettings.getInstance().isVolumeKeyTurnPage())
				return false;
			// In these states the volume key is consumed but does nothing. Note that
			// hideBlackScreen is called as part of the test.
			if((textDraw != null && textDraw.isBusy())
					|| !chapterChangedFlag
					|| isWaiting()
					|| autoScrollFlag
					|| (ttsPlayer != null && ttsPlayer.hideBlackScreen())
					)
				return true;
			if (firstPopup != null && firstPopup.isShowing()) {

				firstPopup.dismiss();
				textDraw.setPopWndShowing(false);
				return true;
			}
			if (dismissFirstPopup()) {
				return true;
			}


			// With the menu open, the volume key skips page turning and falls through to the later
			// checks.
			if (menuView.getVisibility() != View.VISIBLE)
			{
				try
				{
					// A press within 200 ms of the last accepted one is dropped. For example,
					// presses at 1000 and 1150 ms turn only one page.
					long nowTime = System.currentTimeMillis();
					// 按键翻页间隔
					if (nowTime - lastKeyTime > 200L)
					{
						lastKeyTime = nowTime;
						// 上一页
						if (settingContent.getPageMode() == 0)
						{
							textDraw.previousPage();
						}else
						{
							// In scroll mode, nothing happens on the first page.
							if (!textDraw.isAtFirstPage())
						      textDraw.scrollToPrevious();
						}
					}
				} catch (Exception e)
				{
					Logger.e( e);				}
				return true;
			}
		}
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
		{
			if(!ReadSettings.getInstance().isVolumeKeyTurnPage())
				return false;
			if((textDraw != null && textDraw.isBusy())
					|| !chapterChangedFlag
					|| isWaiting()
					|| autoScrollFlag
					|| (ttsPlayer != null && ttsPlayer.hideBlackScreen())
					)
				return true;
			if (firstPopup != null && firstPopup.isShowing()) {

				firstPopup.dismiss();
				textDraw.setPopWndShowing(false);
				return true;
			}
			if (dismissFirstPopup()) {
				return true;
			}

			if (menuView.getVisibility() != View.VISIBLE)
			{
				try
				{
					long nowTime = System.currentTimeMillis();
					// This uses the same 200 ms gap and the same shared lastKeyTime as volume up,
					// so alternating keys are throttled together.
					if (nowTime - lastKeyTime > 200L)
					{
						lastKeyTime = nowTime;
						// 下一页
						if (settingContent.getPageMode() == 0)
						{

							textDraw.nextPage();
						}else{
							if (!textDraw.isAtLastPage())
							{
								textDraw.scrollToNext(false);
							}
						}
					}
				} catch (Exception e)
				{
					Logger.e( e);				}
				return true;
			}

		}
		// A revoke point is saved before moving so the jump can be undone. Unlike DPAD left, this
		// key is not consumed and also reaches super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
		{
			if (menuView.getVisibility() != View.VISIBLE)
			{
				textDraw.getReadState().saveRevokePoint();

				if (settingContent.getPageMode() == 0)
				{
					textDraw.nextPage();
				}else{
					textDraw.scrollToNext(false);
				}
			}
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
		{
			if (menuView.getVisibility() != View.VISIBLE)
			{
				textDraw.getReadState().saveRevokePoint();
				try
				{
					if (settingContent.getPageMode() == 0)
					{
						textDraw.previousPage();
					}else{
						textDraw.scrollToPrevious();
					}
				} catch (Exception e)
				{
					Logger.e( e);				}
				return true;
			}

		}
		// The back key closes overlays in order and exits only when none of them is open. It is
		// always consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(ttsPlayer != null && ttsPlayer.hideBlackScreen()) {
				return true;
			}
			if (firstPopup != null && firstPopup.isShowing()) {

				firstPopup.dismiss();
				textDraw.setPopWndShowing(false);
				return true;
			}
			if (dismissFirstPopup()) {
				return true;
			}

			if (brightnessRegulator != null && brightnessRegulator.isBrightnessShow()) {
				brightnessRegulator.hideBrightnessPanel();
			} else if (menuView.getVisibility() == View.VISIBLE) {
				hideMenu();
			} else if (isPanelVisible()) {
				hideSearchPanel();
			} else if (settingPanel.getVisibility() == View.VISIBLE) {
				hideSettingPanel();
			} else if (findViewById(com.tormelin.R.id.LinearLayoutListener) != null && findViewById(com.tormelin.R.id.LinearLayoutListener).getVisibility() == View.VISIBLE) {
				hideListenPanel();
			} else {
				// While a batch purchase task is alive, back shows dialog 460 instead of leaving.
				if (BatchPurchase.isTaskAlive()) {
					showDialog(460);
				} else {

					if (canClickBack(800)) {
						// On this model the fullscreen flag is overridden, and the exit goes
						// through refreshHandler after 50 ms instead of running directly.
						if (Build.MODEL.equals("HTC One X")) {
							getWindow().addFlags(
									WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
							refreshHandler.sendEmptyMessageDelayed(0, 50);
						} else {
							handleBackPress();
						}
					}
				}
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	final void handleBackPress() {
		// For a new online book, dialog 462 replaces exiting while chapterIndex is below
		// Utils.sCachedValue and allowFullView is set. For example, with sCachedValue 5 and
		// chapterIndex 3, the dialog shows.
		if (getIsFirstNdl() && Utils.sCachedValue > 0 && chapterIndex < Utils.sCachedValue && allowFullView) {
			showDialog(462);
		} else {
			exitReader();
		}
	}

	@Override
	protected boolean checkEpubChapter(final EpubItem epubItem, int oldIdx, EpubHandler.EpubCallback callback) {
		// The result is the inverse of checkChapter. The content is reloaded only when
		// checkChapter returned true.
		boolean flag = EpubHandler.checkChapter(this, epubItem, oldIdx, callback);
		if (flag && textDraw != null) {
			textDraw.reloadContent();
		}
		return !flag;
	}

    /**
     * Returns the stored first-open flag for the book and clears it, so only the first call after
     * it was set can return true. Returns false when no flag was stored.
     */
    private boolean getIsFirstNdl() {
        String bookIdValue = "";
        boolean isFirst = false;
        // The book id comes from the "bookid=" parameter of primevalUrl (the opening ndaction), matched
        // case-insensitively. If that is absent, the bookId field is used instead.
        if (!TextUtils.isEmpty(this.primevalUrl)) {
            String url = this.primevalUrl;
            NdAction.ActionParams entity = NdAction.ActionParams.parse(url);
            String[] params = (entity != null ? entity.getParameter() : url).split("&");
            for (int i = 0; i < params.length; i++) {
                if (params[i].toLowerCase().startsWith("bookid=")) {
                    // 7 is the length of "bookid=", so "BookId=123" yields "123".
                    bookIdValue = params[i].substring(7);
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(bookIdValue)) {
            bookIdValue = bookId;
        }
        if (!TextUtils.isEmpty(bookIdValue)) {
            SharedPreferences sp = getSharedPreferences("new_online_book_statu", Context.MODE_PRIVATE);
            isFirst = sp.getBoolean(bookIdValue, false);
            // Only an existing key is overwritten with false, so books that never had the flag get
            // no entry.
            if (sp.contains(bookIdValue)) {
                ApplicationInit.appContext.getSharedPreferences("new_online_book_statu", Context.MODE_PRIVATE)
                        .edit().putBoolean(bookIdValue, false).commit();
            }
        } else {
            Log.e("getIsFirstNdl", "bookid = null");
        }
        return isFirst;
    }

    final void exitReader() {
        lastBundle = null;
        EpubHelper.release();
        finish();
        if (BookSession.peek(this) != null) {
            BookSession.reset();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    // Keeps the value within 12..60.
    private int clampTextSize(float size) {
        // Math.round rounds halves up before clamping. For example, 11.6 becomes 12 and is kept,
        // 60.5 becomes 61 and is clamped to 60, and 8 is raised to 12.
        int round = Math.round(size);
        if (round > 60) {
            round = 60;
        } else if (round < 12) {
            round = 12;
        }
        return round;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While busy, every touch is swallowed before any child view or the listen panel sees it.
        if (busyFlag) {
            return true;
        }
        // The listen panel gets the first claim on a touch. A touch it consumes never reaches the
        // page.
        if (ttsPlayer != null && ttsPlayer.handleTouchEvent(event)) {
            return true;
        }
        // Children receive the event even while waiting. The result of super is ignored and the
        // method reports a consumed event only while waiting.
        super.dispatchTouchEvent(event);
        if (isWaiting()) {
            return true;
        }
        // The setting-changed flag is reset on a finger lift only when the page is idle: not
        // turning, dragging or long-pressing. ACTION_MASK strips the pointer index so multi-touch
        // ups match too.
        if (textDraw != null && !textDraw.isTurningPage() && !textDraw.isDragging() && !textDraw.isLongPressing()) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    settingContent.setSettingChanged(false);
                    break;
                default:
                    break;
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        // Trackball input is dropped while a page turn is in progress.
        if (textDraw != null && !textDraw.isTurningPage()) {
            return textDraw.onTrackballEvent(event);
        }
        return false;
    }

    private void ensurePurchased() {
        resolveBookId();
        // With no cached ids for the book, the chapter list, which fetches them first, opens
        // behind the waiting screen. Otherwise it opens at once.
        if (PurchaseCache.getCachedIds(bookId) == null) {
            showWaiting(new SafeInitRunnable(TextViewerActivity.this));
        } else {
            openChapterList();
        }
    }

    /**
     * 显示菜单
     */
    final void showMenu() {

        Button pButton = (Button) find(com.tormelin.R.id.para_switch);
        if (pButton != null) {
            if (TextUtils.isEmpty(bookId)) {
                pButton.setVisibility(View.GONE);
            } else {
                pButton.setVisibility(View.VISIBLE);
                pButton.setSelected(settingContent.isParagraphSwitchOn());
            }
            pButton.setOnClickListener(onParaSwitchClick);
            pButton.setSelected(settingContent.isParagraphSwitchOn());
        }

        if (progressBar != null) {

            try {
                // The progress bar is refreshed before the busy and ready checks below, so it
                // updates even when the menu ends up not showing. Failures such as a missing
                // textDraw or bookFile are only logged.
                this.progressPercent = (float) textDraw.getCurrentOffset() / bookFile.getTotalLength()
                        * 100;

                // Progress is kept in tenths of a percent. An offset of 2500 in 10000 gives 25.0%,
                // which becomes 250.
                progressBar
                        .setProgress(Math.round(this.progressPercent * 10));

            } catch (Exception error) {
                error.printStackTrace();
            }
        }

        if (busyFlag) {
            return;
        }

        if (textDraw != null && !textDraw.isReady()) {
            return;
        }
        if (loadHandler.hasMessages(0)) {
            return;
        }
        // 3 is STATE_READY. Until the player is ready the menu stays hidden, and with autoPlay
        // set, listen mode is turned on instead.
        if (getPlayerState() != 3) {
            if (autoPlay) {
                updateListenMode(true);
            }
            return;
        }

        View leftButtons = findViewById(com.tormelin.R.id.ll_btn_left);
        if (leftButtons != null) {
            leftButtons.setVisibility(View.VISIBLE);
            if (leftShowAnim != null) {
                leftButtons.startAnimation(leftShowAnim);
            }
        }

        View buttonRight = findViewById(com.tormelin.R.id.btn_right);
        if (buttonRight != null && !TextUtils.isEmpty(bookId)) {
            buttonRight.setVisibility(View.VISIBLE);
            if (buttonShowAnim != null) {
                buttonRight.startAnimation(buttonShowAnim);
            }
        }

        View to_org = findViewById(com.tormelin.R.id.ib_webbook_toorg);
        if (null != to_org && !TextUtils.isEmpty(webBookName)) {
            to_org.setVisibility(View.VISIBLE);
            if (buttonShowAnim != null) {
                to_org.startAnimation(buttonShowAnim);
            }
        }

        //目录
        findViewById(com.tormelin.R.id.txt_content).setOnClickListener(onContentClick);
        //书签
        findViewById(com.tormelin.R.id.txt_bookmark).setOnClickListener(onBookmarkClick);
        //下载
        findViewById(com.tormelin.R.id.txt_download).setOnClickListener(onDownloadClick);
        bookmarkView.setOnClickListener(defaultClickListener);
        String chapter = statePanel.getChapterName();
        // The chapter name shown on the bookmark row goes through the text converter only when
        // conversion is enabled.
        if(AppConfig2.flagBf && gestureHelper!=null){
            chapter = gestureHelper.convert(chapter);
        }
        ((TextView) bookmarkView.findViewById(com.tormelin.R.id.name_label)).setText(chapter);
        //返回键
        findViewById(com.tormelin.R.id.top_back).setOnClickListener(new MenuDirectoryClickListener(this));

        menuView.setVisibility(View.VISIBLE);
        menuView.startAnimation(menuShowAnim);

        // The bookmark icon reflects whether the current chapter already has a record.
        if (existsChapterRecord()) {
            showBookmarkIcon();
        } else {
            hideBookmarkIcon();
        }

        textDraw.setMenuShow(true);

        if (fullscreenHelper != null) {
            fullscreenHelper.showBars(this.settingContent.isFullScreen());
        }

        if (isBottomWizardShown()) {
            WizardHelper.showWizardDelayed(this, WizardHelper.Wizard.menu_first, 0);
            setBottomWizardShown(false);
        }
        // Ads rotate each time the menu fully opens. The early returns above skip this.
        adLoader.rotateAds();
    }

    private void checkDownloads() {
        if (DownloadManager.isAvailable()) {
            // THREAD_POOL_EXECUTOR lets the task run in parallel instead of queuing behind other
            // AsyncTasks.
            new CommentCountTask(TextViewerActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    final void hideMenu() {
        hideMenu(true);
    }

    /**
     * With withAnim false, views are hidden without animations. onResume uses this path.
     */
    void hideMenu(boolean withAnim) {

        if (menuBottomView != null) {
            menuBottomView.setVisibility(View.GONE);
        }

        View leftButtons = findViewById(com.tormelin.R.id.ll_btn_left);
        if (leftButtons != null) {
            leftButtons.setVisibility(View.GONE);
            if (withAnim && hideRightAnim != null) {
                leftButtons.startAnimation(hideRightAnim);
            }
        }

        View buttonRight = findViewById(com.tormelin.R.id.btn_right);
        if (buttonRight != null && !TextUtils.isEmpty(bookId)) {
            buttonRight.setVisibility(View.GONE);
            if (withAnim && buttonHideAnim != null) {
                buttonRight.startAnimation(buttonHideAnim);
            }
        }

        View to_org = findViewById(com.tormelin.R.id.ib_webbook_toorg);
        if (to_org != null && !TextUtils.isEmpty(webBookName)) {
            to_org.setVisibility(View.GONE);
            if (withAnim && buttonHideAnim != null) {
                to_org.startAnimation(buttonHideAnim);
            }
        }

        menuView.clearFocus();
        // Click listeners set in showMenu are removed so hidden menu items cannot react.
        findViewById(com.tormelin.R.id.top_back).setOnClickListener(null);
        //目录
        findViewById(com.tormelin.R.id.txt_content).setOnClickListener(null);
        //书签
        findViewById(com.tormelin.R.id.txt_bookmark).setOnClickListener(null);
        //下载
        findViewById(com.tormelin.R.id.txt_download).setOnClickListener(null);
        findViewById(com.tormelin.R.id.para_switch).setOnClickListener(null);
        brightnessHost.requestLayout();
        menuView.setVisibility(View.INVISIBLE);
        if (this.textDraw != null) {
            this.textDraw.setAction(true);
        }
        if (withAnim && hideAnim != null) {
            menuView.startAnimation(hideAnim);
        }

        if (this.textDraw != null) {
            this.textDraw.setMenuShow(false);
        }

        if (fullscreenHelper != null) {
            // Bars are hidden completely only when the listener banner is not visible.
            boolean isBannerState = findViewById(com.tormelin.R.id.LinearLayoutListener) != null
                    && findViewById(com.tormelin.R.id.LinearLayoutListener).getVisibility() == View.VISIBLE;
            fullscreenHelper.hideBars(!isBannerState, this.settingContent.isFullScreen(), withAnim);
        }

        // The menu background is created on first need, so it must exist before needsShow is
        // queried.
        if (menuBackground == null) {
            initMenu();
        }
        if (menuBackground.isShowing()) {
            menuBackground.dismiss(this);
        }

    }

    final void showSearchPanel() {
        // Search opens only in player state 3 and only when the search button has been set up.
        if (getPlayerState() != 3) {
            return;
        }

        if (searchButton == null) {
            return;
        }

        if (this.searchButton != null) {
            this.searchButton
                    .setEnabled(true);
        }
        if (this.bottomPanel != null) {
            this.bottomPanel.setVisibility(View.VISIBLE);
            // The footer gets a touch blocker while open. hideSearchPanel removes it.
            this.bottomPanel.setOnTouchListener(new FooterTouchBlocker(this));
        }
        if (this.searchInput != null) {
            this.searchInput.requestFocus();
            Utils.showSoftInput(this.searchInput);
        }
        if (textDraw != null) {
            textDraw.setSearchPanelShow(true);
        }
    }

    final void hideSearchPanel() {
        this.bottomPanel.setVisibility(View.GONE);
        this.bottomPanel.setOnTouchListener(null);
        closeBookSession();
        if (textDraw != null) {
            textDraw.setSearchPanelShow(false);
        }
        Utils.hideKeyboard(this.searchInput);
    }

    private void showProgressPanel() {
        this.jumpPanel.setVisibility(View.VISIBLE);
        this.percentText.setVisibility(View.VISIBLE);
        if (listenSetting != null) {
            listenSetting.hide();
        }
        Animation jumpAnim = AnimationUtils.loadAnimation(TextViewerActivity.this,
                com.tormelin.R.anim.show_anim);
        jumpAnim.setDuration(150);
        this.jumpPanel.startAnimation(jumpAnim);
        if (this.textDraw != null) {
            try {
                // The start of the current page or scroll view is recorded in lastPosition and
                // sectOffset. Mode 0 is page mode and mode 1 is scroll mode. Other modes leave the
                // old values in place.
                switch (this.settingContent.getPageTurnMode()) {
                    case 0:
                        this.lastPosition = this.textDraw.getPageStartPosition();
                        this.sectOffset = this.textDraw.getPageStartOffset();
                        break;
                    case 1:
                        this.lastPosition = this.textDraw.getScrollStartPosition();
                        this.sectOffset = this.textDraw.getScrollStartOffset();
                        break;
                }
                this.progressPercent = (float) this.textDraw.getCurrentOffset() / this.bookFile.getTotalLength()
                        * 100;
                // Rounds to two decimals and caps at 100. For example, 33.3333 becomes 33.33, the
                // bar gets 333 and the label shows "33.33%".
                this.progressPercent = (float) Math.round(this.progressPercent * 100) / 100;
                if (this.progressPercent > 100) {
                    this.progressPercent = 100;
                }

                this.progressBar
                        .setProgress(Math.round(this.progressPercent * 10));
                this.percentText.setText(this.progressPercent + "%");
                // The chapter button is disabled and shown selected whenever jumping is not
                // allowed in the current read state.
                chapterButton.setEnabled(this.textDraw.getReadState().isJumpEnabled());
                chapterButton.setSelected(!this.textDraw.getReadState().isJumpEnabled());
            } catch (Exception error) {
                Logger.error(error);
            }

            hideMenu();
        }
    }

    final void showSettingPanel() {
        if (settingPanel != null) {
            findViewById(com.tormelin.R.id.panel_setting).setVisibility(View.VISIBLE);
            settingPanel.setVisibility(View.VISIBLE);
            // The seek bar is synced with the regulator only when a regulator exists.
            if (this.brightnessRegulator != null)
                this.brightnessSeekBar.setProgress(this.brightnessRegulator
                        .getBrightData());

            Animation showAnim = AnimationUtils.loadAnimation(TextViewerActivity.this,
                    com.tormelin.R.anim.show_anim);
            showAnim.setDuration(300);
            this.settingPanel.startAnimation(showAnim);
            hideMenu();
            if (this.textDraw != null) {
                this.textDraw.setAction(false);
                this.textDraw.setSettingPanelShow(true);
            }
            // A page turn still animating is stopped, and the position it settled on is recorded.
            // onResume later jumps back to this position after settings change. Progress is saved
            // only if it has not been saved already.
            if (textDraw != null && !firstLoad && textDraw.isTurning()) {
                textDraw.abortAnimation();
                switch (settingContent.getPageTurnMode()) {
                    case 0:
                        this.lastPosition = this.textDraw.getPageStartPosition();
                        this.sectOffset = this.textDraw.getPageStartOffset();
                        break;
                    case 1:
                        this.lastPosition = this.textDraw.getScrollStartPosition();
                        this.sectOffset = this.textDraw.getScrollStartOffset();
                        break;
                }
                actualOffset = (int) this.textDraw.getCurrentOffset();
                chapterChanging = false;
                if (!this.offsetSaved) {
                    saveProgress();
                }
            }
        }
    }

    /**
     * The chapter timer is cancelled even when the setting panel was not visible.
     */
    final void hideSettingPanel() {
        if (settingPanel != null) {
            if (settingPanel.getVisibility() == View.VISIBLE) {
                findViewById(com.tormelin.R.id.panel_setting).setVisibility(View.GONE);
                settingPanel.setVisibility(View.GONE);
                Animation hideAnim = AnimationUtils.loadAnimation(TextViewerActivity.this, com.tormelin.R.anim.hide_anim);
                hideAnim.setDuration(200);
                settingPanel.startAnimation(hideAnim);

                if (this.textDraw != null) {
                    this.textDraw.setAction(true);
                    this.textDraw.setSettingPanelShow(false);
                }
            }
        }
        if (chapterTimer != null) {
            chapterTimer.cancel();
        }
    }

    private void addTextDraw() {
        RelativeLayout.LayoutParams lfp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The text view fills the space from the top down to bottom_group.
        lfp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lfp.addRule(RelativeLayout.ABOVE, com.tormelin.R.id.bottom_group);
        if (this.textDraw != null) {
            contentLayout.addView(this.textDraw, lfp);
            // This only has an effect after the view is attached to the layout.
            applyPageLayout();
        }
    }

    private void applyPageLayout() {
        // A hardware layer is applied only in scroll mode (1) with acceleration enabled, and only
        // once per view.
        if (this.textDraw != null && ReadSettings.getInstance().getPageTurnMode() == 1
                && ReadSettings.getInstance().isHardwareAccelerationOn()
                && !Utils.hasHardwareLayer(this.textDraw)) {
            Utils.setLayerTypeSimple(this.textDraw, View.LAYER_TYPE_HARDWARE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (chapterRequestHelper != null) {
            chapterRequestHelper.startTiming();
        }
        ReadAdManager.getInstance().pauseAds();
        AppConfig2.currentActivity = null;
        SharedPreferences sp = getSharedPreferences("setting", Context.MODE_PRIVATE);

        // lastVisitPage becomes 3 for a normal resume. A resume from the browser only clears the
        // flag and resets a stored 2 to 0.
        if (this.isFromBrowser == false) {
            sp.edit().putInt("lastVisitPage", 3).commit();
        } else {
            this.isFromBrowser = false;
            if (sp.getInt("lastVisitPage", 0) == 2) {
                sp.edit().putInt("lastVisitPage", 0).commit();
            }
        }

        PanelPadding.updatePadding(this);

        StatisticsHelper.onResumeStart(this);

        startSmartSplit();

        if (ttsPlayer != null) {
            if (ttsPlayer.resumePendingPlayback()) {
                this.textDraw.setListenSettingShow(true);
            }
        }
        applyFullscreen();

        refreshBannerState();
        updateBackground();
        updateBrightnessViews();

        // An open menu is closed without animation when the screen comes back.
        if (menuView.getVisibility() == View.VISIBLE) {
            hideMenu(false);
        }
        // The setting panel is closed on resume unless this resume follows returning from
        // settings. The flag is reset every time.
        if (!returnedFromSettings) {
            if (settingPanel != null && settingPanel.getVisibility() == View.VISIBLE) {
                // 关闭菜单设置窗口
                hideSettingPanel();
                refreshSchemeGrid();
            }
        }
        returnedFromSettings = false;

        StatisticsHelper.onResumeEnd(this);

        // Orientation is not enforced while listenScreen is set.
        if (listenScreen == false) {
            // 横竖屏
            if (settingContent.getScreenOrientation() == 2) {
                int ori = getResources().getConfiguration().orientation; // 获取屏幕方向
                // Setting 2 means follow the device. When the current orientation disagrees with
                // screen_set, setScreen is applied and the rest of the resume work is skipped.
                if ((ori == Configuration.ORIENTATION_PORTRAIT && screen_set == 1)
                        || (ori == Configuration.ORIENTATION_LANDSCAPE && screen_set == 0)) {
                    screen_set = 2;
                    setScreen(screen_set);
                    return;
                }
                screen_set = 2;
                setScreen(screen_set);

            } else if (screen_set != settingContent.getScreenOrientation()) {
                setScreen(settingContent.getScreenOrientation());
                return;
            }
        }

        // The first load has its own path, so none of this runs until a book has been read once.
        if (this.firstLoad == false) {
            if (settingContent.isSettingChanged()) {
                try {
                    Logger.info("settingchange:open");
                    PageTurnHelper.setNeedRefresh(true);
                    if (statePanel != null) {
                        statePanel.bringToFront();
                    }
                    if (stateBanner != null) {
                        stateBanner.bringToFront();
                    }
                    // Layout constants are reset before repaging so new font or spacing settings
                    // are applied when rebuilding from the saved position.
                    LayoutConstants.reset();

                    refreshBackground();
                    textDraw.jumpTo(this.lastPosition, this.sectOffset,
                            this.actualOffset);
                    textDraw.refreshPages();
                    textDraw.applySettings();
                } catch (Exception error) {
                    Logger.error(error);
                }
                if (statePanel != null) {
                    statePanel.setColor(ReadSettings.getInstance().getStateColor());
                }
                if (stateBanner != null) {
                    stateBanner.setColor(ReadSettings.getInstance().getStateColor());
                }
                System.gc();
                // The changed flag is cleared and waiting is ended even if repaging threw.
                settingContent.setSettingChanged(false);
                textDraw.invalidate();
                textDraw.setWaiting(false);
            } else {
                if (textDraw == null) {
                    handler.sendEmptyMessage(1);
                } else {
                    // The view is rebuilt when bitmap operations happened since the last recorded
                    // count. A count of 0 means nothing was recorded yet and is skipped.
                    if (this.lastBitmapCount != 0
                            && this.lastBitmapCount != BitmapCounter.getInstance()
                            .getOperationCount()) {
                        Logger.info("onResume() reInit because bitmaps changed , mBitmapOperationCount :" + this.lastBitmapCount);
                        this.lastBitmapCount = BitmapCounter.getInstance()
                                .getOperationCount();

                        // A pending chapter jump consumes one rebuild, so the freshly opened
                        // chapter is not reloaded twice.
                        if (this.jumpedToChapter) {
                            this.jumpedToChapter = false;
                        } else {
                            try {
                                this.textDraw.reInit();
                                reloadContent();
                            } catch (Exception error) {
                                Logger.error(error);
                            }
                        }
                    }
                }
            }
        }

        if (isCatalogOpened && !textDraw.isLoading()) {
            if (!existsChapterRecord() && this.bookmarkView != null) { // 如果当前章节没有书签
                hideBookmarkIcon();
            }
        }

        // Selection, popups, the jump dialog and the brightness panel are closed before read-aloud
        // starts. The pending flag is cleared only afterwards.
        if (EyestrainManager.isSuppressed()) {
            if (textDraw != null) {
                if (textDraw.hasSelection()) {
                    this.textDraw.clearSelection();
                    this.textDraw.hidePopup();
                }
            }
            if (this.contentPopup != null && this.contentPopup.isShowing()) {
                this.contentPopup.dismiss();
            }

            if (this.jumpDialog != null && this.jumpDialog.isShowing()) {
                Utils.hideKeyboard(this.jumpEditText);
                this.jumpDialog.dismiss();
            }

            if (brightnessRegulator != null) {
                if (brightnessRegulator.isBrightnessShow()) {
                    brightnessRegulator.hideBrightnessPanel();
                }
            }
            startReadAloud();

            EyestrainManager.setSuppressed(false);
        }

        if (this.jumpedToChapter) {
            this.jumpedToChapter = false;
        }

        // A reader that is still not ready is nudged again through message 4.
        if (this.textDraw != null && !this.textDraw.isReady()) {
            handler.sendEmptyMessage(4);
        }
        notifyParentActivity();
        requestMenuData();

        ActionTracker.flush();
    }

    private void notifyParentActivity() {
        try {
            // Only a Changdu parent has its bottom tabs hidden. Any other parent throws a
            // ClassCastException, which is caught, and a missing parent is skipped.
            Changdu parent = (Changdu) getParent();
            if (parent != null) {
                Changdu.setTabHidden(this, true);
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    public void applyFullscreen() {
        if (settingContent.isFullScreen()) {
            final WindowManager.LayoutParams att = getWindow()
                    .getAttributes();
            // Window attributes are written only when the fullscreen flag actually has to change.
            final boolean isFullScreen = (att.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
            // false to true
            if (isFullScreen == false) {
                att.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(att);
            }
            findViewById(com.tormelin.R.id.textbrowseview).setPadding(0, 0, 0, 0);
        } else {
            final WindowManager.LayoutParams att = getWindow()
                    .getAttributes();
            final boolean isFullScreen = (att.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
            // true to false
            if (isFullScreen == true) {
                att.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(att);
            }
            // Outside fullscreen the content is padded below the navigation bar.
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            findViewById(com.tormelin.R.id.textbrowseview).setPadding(0,
                    SmartBarUtils.getNavigationBarPaddingTop(this), 0, 0);
        }
    }

    private void registerScreenReceiver() {
        try {
            // One receiver instance is created and reused for later registrations. Registration
            // failures are only logged.
            if (this.networkReceiver == null) {
                this.networkReceiver = new ScreenOffReceiver();
            }
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            this.registerReceiver(this.networkReceiver, intentFilter);
        } catch (Throwable e) {
            Logger.warn(e);
        }
    }

    public void loadChapter(BookChapterInfo chapterInfo) {
        // A locked chapter (BookReadReceiver). Nothing happens without chapterLoader2. With
        // roDownloader set, the chapter's file is opened again on the thread pool. Otherwise its
        // info is only collected.
        if (chapterLoader2 != null) {
            if (this.roDownloader != null) {
                new ChapterLoadTask(this, false, null, chapterInfo.filePath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                chapterLoader2.collectChapterInfo(chapterInfo);
            }
        }
    }

    public void sendRefreshMessage() {
        if (this.toolControlHandler != null) {
            Message msg = new Message();
            // 15 and 100017 are message codes handled by toolControlHandler.
            msg.what = 15;
            this.toolControlHandler.sendMessage(msg);
        }
    }

    public void sendUpdateMessage() {
        Message msg = new Message();
        msg.what = 100017;
        this.toolControlHandler.sendMessage(msg);
    }

	/**
	 * Does nothing without a book id or a mark item. Auto-scroll is stopped first, and an existing
	 * popup is rebound instead of being recreated.
	 */
	public void showParagraphMark(String chapterId, ProtocolData.Response_31002_Item point,
			Rect area, String chapterName) {
		if (TextUtils.isEmpty(bookId)) {
			return;
		}
		if (point == null) {
			return;
		}

		setAutoScroll(false);

		textDraw.selectArea(area);
		int[] location = new int[2];
		textDraw.getLocationOnScreen(location);
		int[] size = textDraw.getViewSize();
		if (paragraphMarkPanel != null) {
			paragraphMarkPanel.setWindowSize(size);
			paragraphMarkPanel.bindData(point, chapterId, point.pIndex,
					chapterName);

		} else {
			paragraphMarkPanel = new ParagraphMarkPopup(
					TextViewerActivity.this, point, bookId, chapterId,
					point.pIndex, chapterName, size);
		}

		// Anchor at the centre of the area, shifted by the view's screen y. For area (100, 200,
		// 300, 260) this gives x 200 and y 230 plus that shift, with height 60 * 2 / 3 = 40.
		int xOff = (area.right - area.left) / 2 + area.left;
		int yOff = (area.bottom - area.top) / 2 + area.top;
		paragraphMarkPanel
				.show(xOff, yOff + location[1], area.height() * 2 / 3);

		if (DEBUG_LOG) {
			Logger.e("=========================================area.toString()"
					+ area.toString());
		}

	}

	/**
	 * Does nothing while a chapter change is in progress. Otherwise the stored bundle flag is
	 * cleared as well, so auto-scroll does not restart from it.
	 */
	private final void stopAutoScroll() {
		if ((this.autoScroller != null) && (!this.chapterChanging)) {
			this.autoScrolling = false;
			this.autoScroller.setScrolling(false);
			if (autoScrollBundle != null) {
				autoScrollBundle.putBoolean("key_auto_scroll", false);
			}
		}
	}

	private void refreshBackground(){
		textDraw.setTextBrowseViewBackground();
	}

	@Override
	protected void onPause() {
		StatisticsHelper.onPause(this);
		MobclickAgent.onPause(this);
		ReadAdManager.getInstance().pauseAds();
		if (chapterRequestHelper != null) {
			chapterRequestHelper.stopTiming();
		}
		if (this.handler != null) {
			this.handler.sendEmptyMessage(100004);
		}

		if (this.menuBackground.isShowing()) {
			menuBackground.dismiss(TextViewerActivity.this);
		}

		hideWaiting();

		if (this.textDraw != null) {
			this.textDraw.setWaiting(false);
		}

		if (this.seekHandler != null) {
			this.seekHandler.removeMessages(100013);
		}

		if (this.ttsPlayer != null) {
			this.ttsPlayer.pause(true);
		}

		// Auto-scroll is stopped before super.onPause(). This also clears chapterChanging, so the
		// position capture below always resets it too.
		setAutoScroll(false);
		super.onPause();
		if ((this.isPhoneCallIn) && (this.ttsPlayer != null)) {
			this.ttsPlayer.pausePlayback();
		}

		// Position is captured only after the first load and once the view is ready, so an early
		// pause never overwrites the saved progress with an empty view.
		if ((this.textDraw != null) && (!this.firstLoad)
				&& (this.textDraw.isReady())) {
			this.textDraw.stopAnimation();
			// Mode 0 reads the scroll position and mode 1 the page position. Any other mode stores
			// nothing new, yet progress is still saved with the previous values.
			switch (settingContent.getTurnPageMode()) {
			case 0:
				if (this.textDraw.isAtBeginning()) {
					this.lastPosition = 0;
					actualOffset = 0;

					this.sectOffset = 0;
				} else {
					this.lastPosition = this.textDraw.getScrollLocation();
					actualOffset = (int) this.textDraw.getActualOffset();
					this.sectOffset = textDraw.getScrollSectIndex();
				}
				break;
			case 1:
				this.lastPosition = this.textDraw.getPageLocation();
				this.sectOffset = this.textDraw.getPageSectIndex();
				actualOffset = (int) this.textDraw.getActualOffset();
				break;
			}
			this.chapterChanging = false;
			// offsetSaved suppresses a second save when progress has already been written.
			if (!offsetSaved) {
				saveProgress();
			}
		}

		// Zero means the pause is not caused by a configuration change such as rotation. In that
		// case screen_set 2 is locked to the current orientation: portrait (1) becomes requested
		// 1, landscape (2) becomes requested 0.
		if ((getChangingConfigurations() == 0)
				&& (this.screen_set == 2)) {
			int direction = getResources().getConfiguration().orientation;
			if (direction == 1) {
				setRequestedOrientation(1);
				this.screen_set = 0;
			} else if (direction == 2) {
				setRequestedOrientation(0);

				this.screen_set = 1;
			}
		}
		// Elapsed time at the moment of pausing.
		this.lastBitmapCount = BitmapCounter.getInstance()
				.getOperationCount();

		if (this.brightnessRegulator != null) {
			this.brightnessRegulator.pause();
		}
		reportReadChapters();
		reportReadChapters(getIntent().getStringExtra("key_primeval_url"));

		Utils.hideKeyboard(this.searchInput);
	}

	@Override
	protected void onDestroy() {
		// Pending comment tasks are removed so they cannot run against a destroyed activity.
		if (this.handler != null) {
			if (chapterCommentTask != null) {
				handler.removeCallbacks(chapterCommentTask);
			}

			if (paraCommentTask != null) {
				handler.removeCallbacks(paraCommentTask);
			}
		}
		ApplicationInit.isBackground = false;
		AppConfig2.currentActivity = null;
		CommentCache.clearCache(this);
		ReadAdManager.getInstance().clearAdsForActivity(this);

		// Wrapped together so that a failure in commit or unregisterReceiver does not abort the
		// rest of teardown.
		try {
			getSharedPreferences("setting", 0).edit()
					.putInt("lastVisitPage", 0).commit();

			if (this.networkReceiver != null)
				unregisterReceiver(this.networkReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

		EarphoneChangeBroadcastReceiver.unregister(this, earphoneReceiver);
		if (earphoneReceiver != null) {
			earphoneReceiver = null;
		}
		releaseSmartSplit();

		HighlightStore.setCurrent((FavoriteNote) null);
		ServiceBindHelper.getInstance().stopService(getApplicationContext(), SmartSplitChapter.class, true);

		if (this.handler != null)
			this.handler.removeMessages(100003);

		if (this.initFinishHandler != null) {
			this.initFinishHandler.removeMessages(0);
		}
		if (this.ttsPlayer != null) {
			this.ttsPlayer.stop(true, false);
		}

		cancelNotification();

		if ((this.tipPopup != null) && (this.tipPopup.isShowing())) {
			this.tipPopup.dismiss();
		}

		// A snapshot of the visible pages is cached under the book's key before textDraw is
		// released. It is built only while textDraw still exists and caching is enabled.
		if (this.textDraw != null && cacheEnabled) {
			try {
					LocalViewCache cache = new LocalViewCache(this.absolutePath, bookId,
							getIntent().getExtras().getString("key_primeval_url"),
							this.chapterIndex, getChapterTitle());
					cache.setSerDisplayInfoHelper(new SerDisplayInfoHelper(
							ChapterTitlePainter.getInstance()));
					// In mode 0 every page bitmap is kept along with its y offset. Otherwise only
					// the current page is kept.
					if (settingContent.getTurnPageMode() == 0) {
						ArrayList<PageBitmap> pageBitmaps = this.textDraw
								.getPageBitmaps();
						ArrayList<SerPageDrawHelper> helpers = new ArrayList<SerPageDrawHelper>(
								pageBitmaps.size());
						SerPageDrawHelper helper;
						for (PageBitmap pagebitmap : pageBitmaps) {
							helper = DrawHelperFactory
									.create(pagebitmap.getPageInfo());
							helper.setUD(true);
							helper.setHasDrawChapterTitle(pagebitmap
									.hasChapterTitle());
							helper.setyOffset(pagebitmap.getYOffset());
							helpers.add(helper);
						}

						cache.setPageDrawHelpers(helpers);
					} else {
						PageBitmap pagebitmap = this.textDraw.getCurrentPageBitmap();
						SerPageDrawHelper helper = DrawHelperFactory
								.create(pagebitmap.getPageInfo());
						helper.setUD(false);
						helper.setHasDrawChapterTitle(pagebitmap
								.hasChapterTitle());
						LinkedList<BaseChapter> sections = pagebitmap
								.getSections();
						// The offset is the end of the first section on the page, taken at its
						// char count. An empty or null section list leaves the offset unset.
						if (sections != null && sections.size() > 0) {
							BaseChapter last = sections.get(0);
							helper.setOffset(last.getOffset(last
									.getCharCount()));
						}
						ArrayList<SerPageDrawHelper> helpers = new ArrayList<SerPageDrawHelper>(
								1);
						helpers.add(helper);
						cache.setPageDrawHelpers(helpers);
					}

					String key;
					// Books without an id, or with id "0", are keyed by web book name and fall
					// back to the file path.
					if ((TextUtils.isEmpty(this.bookId))
							|| ("0".equals(this.bookId))) {
						if (!TextUtils.isEmpty(webBookName)){
							key = BookShelfPaths.getCacheName(webBookName);
						} else {
							key = BookShelfPaths.getCacheName(absolutePath);
						}
					} else {
						key = BookShelfPaths.getCacheName(this.bookId);
					}
					// The same cache object is registered in both stores under one key.
					DrawHelperFactory.put(key,
							cache);
					ApplicationInit.putViewCache(key,
									cache);
			}catch (Exception e) {
				e.printStackTrace();
			}
			// Release happens after the snapshot, which reads the page bitmaps.
			if (this.textDraw != null) {
				this.textDraw.clearPages();
				this.textDraw.release();

				this.textDraw = null;
			}
			this.cachedUrl = null;
			this.statePanel = null;

			this.bookSession = null;
		} else {
			if (this.textDraw != null) {
				this.textDraw.clearPages();
				this.textDraw.release();

				this.textDraw = null;
			}
			this.cachedUrl = null;
			if (this.contentLayout != null)
				this.contentLayout.setBackgroundDrawable(null);
			this.statePanel = null;
			this.bookSession = null;
		}
		if ((this.contentPopup != null) && (this.contentPopup.isShowing())) {
			this.contentPopup.dismiss();
		}
		if (this.waitingDialog != null) {
			this.waitingDialog.dismiss();
		}
		ChmCache.clear();
		if (this.brightnessRegulator != null) {
			this.brightnessRegulator.release();
		}

		if (this.fullscreenHelper != null) {
			this.fullscreenHelper.release();
		}

		if (this.ttsPlayer != null) {
			this.ttsPlayer.release(true);
			this.ttsPlayer = null;
		}
		if (this.jumpEditText != null) {

			Utils.hideKeyboard(this.jumpEditText);
		}
		BookReadReceiver.unregister(this);

		sendUiRefresh();

		if (nightDrawables != null) {
			recycleDrawables(nightDrawables);

		}

		if (dayDrawables != null) {
			recycleDrawables(dayDrawables);
		}
		if (frameDrawables != null) {
			recycleDrawables(frameDrawables);
		}

		if (dataPullover != null) {
			dataPullover.destroy();
			dataPullover = null;
		}

		if (imagePuller != null) {
			imagePuller.releaseResource();
			imagePuller.releaseHolderCache();
			imagePuller.destroy();
			imagePuller = null;
		}

		if (buttonReceiver != null) {
			unregisterReceiver(buttonReceiver);
		}

		BookReadReceiver.unregister(this);

		if (phoneReceiver != null) {
			unregisterReceiver(phoneReceiver);
			phoneReceiver.stopListening(this);
		}
		if (repaintHandler != null) {
			repaintHandler.removeMessages(0);
			repaintHandler.removeMessages(1);
			repaintHandler = null;
		}
		try {
			stopService(new Intent(getBaseContext(), OutKeepService.class));
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (roDownloader != null) {
			roDownloader.stopDownload();
			roDownloader = null;
		}

		dismissDialog(waitingDialog);
		super.onDestroy();

		// The readers are closed only after super.onDestroy(), so superclass teardown still sees
		// them open.
		if (this.bookFile != null) {
			this.bookFile.close();
			this.bookFile = null;
		}

		if (this.chapterLoader != null) {
			this.chapterLoader.close();
			this.chapterLoader = null;
		}
		System.gc();
	}

	/**
	 * A failing dismiss, for example on a window that is already gone, is swallowed and logged
	 * only in debug builds.
	 */
	private void dismissDialog(Dialog dialog){
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Throwable t) {
				if (DEBUG_LOG) {
					t.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sends the downloaded chapter ids for a book that has an id. Negative ids are skipped, and
	 * nothing is sent if none remain. The list keeps a trailing comma and follows HashSet order,
	 * for example {3, 7} becomes "3,7,".
	 */
	private void reportReadChapters() {
		if (!TextUtils.isEmpty(bookId) && downloadedChapterIds.size() > 0) {
			NetWriter writer = new NetWriter();
			writer.append("BookId", bookId);
			StringBuffer buff = new StringBuffer();
			Iterator<Integer> i = downloadedChapterIds.iterator();
			int id = 0;
			while(i.hasNext()){
				id = i.next();
				if(id >=0 ){
					buff.append(id);
					buff.append(",");
				}
			}

			if(TextUtils.isEmpty(buff.toString())){
				return;
			}

			writer.append("ChapterIds",buff.toString());
			dataPullover.pullData(DataPullover.Protocol.ACT, 0, writer.url(40002), ProtocolData.BaseResponse.class, null, null,
					new ReadChaptersCallback(this), true);
		}
	}

	/**
	 * In mode 0 the transition is vertical: from-bottom only when lastMode is the in-from-right
	 * animation, otherwise from-top. Other modes stop and reset TTS and use no animation.
	 */
	void applyTransition(int lastMode, int newMode) {

		if (this.textDraw != null) {
			this.textDraw.finishTransition();
		}
		if (settingContent
				.getTurnPageMode() == 0) {
			if (lastMode == com.tormelin.R.anim.in_from_right) {
				overridePendingTransition(com.tormelin.R.anim.in_from_bottom,
						com.tormelin.R.anim.out_to_top);
			} else {
				overridePendingTransition(com.tormelin.R.anim.in_from_top,
						com.tormelin.R.anim.out_to_bottom);
			}
		} else {
			if (this.ttsPlayer != null) {
				this.ttsPlayer.stop(true, false);
				this.ttsPlayer.reset();
			}
			overridePendingTransition(0, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent i) {
		super.onActivityResult(requestCode, resultCode, i);

		EpubHandler.onActivityResult(requestCode, resultCode, i);

		// Runs for every result code.
		if (requestCode == 17) {
			TtsEngineFactory.getEngine().refresh();
		}
		if (this.ttsPlayer != null) {
			this.ttsPlayer.onActivityResult(requestCode, resultCode, i);
		}

		// finish() does not return; the checks below still run for this request.
		if (requestCode == 1654) {
			finish();
		}

		if ((requestCode == 101) && (this.textDraw != null)) {
			this.textDraw.setBookNotes(this.chapterIndex, this.chapterName);
			this.textDraw.refreshNotes();
			refreshPage();
		}

		if ((requestCode == 232) && (resultCode == -1)) {
			OnlineHanderObject handerObject = (OnlineHanderObject) i.getExtras()
					.getSerializable("cm_chapter_handerobj");
			if ((this.uiHandler != null) && (handerObject != null)) {
				this.uiHandler.sendMessage(this.uiHandler.obtainMessage(1,
						handerObject));
			}
		}

		// Result codes 0 and 3 carry a location. Results for the same file and chapter reposition
		// the current view in place. Anything else reloads from the new path.
		if (requestCode == 231) {
			if ((resultCode == 0) || (resultCode == 3)) {
				if (i != null) {
					String fileName = i.getExtras().getString("absolutePath");
					String originCaption = i.getExtras().getString("chapterName");

					this.extras = i.getExtras();
					if ((absolutePath.equals(fileName))
							&& (this.textDraw != null)
							&& ((this.chapterName == null) || (this.chapterName
									.equals(originCaption)))) {
						this.textDraw.getWaitingView().reset();

						long location = this.extras.getLong("location");
						int sectIndex = this.extras.getInt("sectOffset");
						this.handler.sendEmptyMessage(4);
						if (this.textDraw != null) {
							this.textDraw.setWaiting(true);
							this.textDraw.setOffset(location, sectIndex, true,
									false);
						}
						refreshPage();
						return;
					}

					this.absolutePath = i.getExtras().getString("absolutePath");
					this.chapterName = i.getExtras().getString("chapterName");

					// A path without a dot keeps the previous extension.
					int index = this.absolutePath.lastIndexOf('.');
					this.fileExtension =  index >= 0 ? this.absolutePath
							.toLowerCase().substring(index) : this.fileExtension;

					this.extras = i.getExtras();

					this.handler.sendEmptyMessage(4);
					if (this.textDraw != null) {
						this.textDraw.setWaiting(true);
					}

					if (this.textDraw != null) {
						this.textDraw.setWaiting(true);
					}
					this.handler.sendEmptyMessage(2);
					return;
				}
				// These result codes hand the returned intent on and close this reader.
				return;
			} else if ((resultCode == 2) || (resultCode == 5)
					|| (resultCode == 8) || (resultCode == 4)
					|| (resultCode == 6) || (resultCode == 7)) {
				startActivity(i);
				finish();
				return;
			}
		}

		if ((requestCode == 1236) && (resultCode == -1)) {
			reloadFromIntent(null, i);
			return;
		}

		if ((requestCode == 1239) && (resultCode == -1)) {
			reloadFromIntent(null, i);
			return;
		}

		if ((requestCode == 9990) && (resultCode == -1) && (i != null)) {
			hideMenu();
			startActivity(i);
			finish();
			return;
		}
		// After settings, the theme is reapplied only if something changed. The ad area is then
		// resized to the view and a reload is requested.
		if (requestCode == 1655) {
			if (settingContent.isSettingChanged()) {
				try {
					updateBackground();
					applyTheme();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				if (this.textDraw != null) {
					ReadAdManager.getInstance().onSizeChanged(
							this.textDraw.getWidth(),
							this.textDraw.getHeight());
				}

				this.handler.sendEmptyMessage(4);
				if (this.textDraw != null) {
					this.textDraw.setWaiting(true);
				}
			}
			return;
		} else if (requestCode == 10000) {
			if (resultCode == -1) {

				this.openChmChapter(i.getIntExtra("chapterIndex", 0), false, 0,
						0);
			} else if (resultCode == -1430) {
				finish();
			}
			return;
		} else if (requestCode == 10010) {
			if (resultCode == -1) {
				this.openEpubChapter(i.getIntExtra("chapterIndex", 0), false,
						0, 0);
			} else if (resultCode == -1430) {
				finish();
			}
			return;
		} else if (requestCode == 5698) {
			this.handler.sendEmptyMessage(4);
			if (this.textDraw != null) {
				this.textDraw.setWaiting(true);
			}
			this.handler.sendEmptyMessage(1);
			return;
		}

		// The jump target goes to whichever holder exists, in this order: the live view, the
		// pending bundle, then extras. That way it applies once loading finishes.
		if ((requestCode == 989) && (resultCode == 45)) {
			Bundle bundle = i.getExtras();
			long location = bundle.getLong("location");
			int sectIndex = bundle.getInt("sectOffset");
			int actualOffset = bundle.getInt("actualOffset");

			Logger.debug("chapter jump to:" + location);
			this.lastPosition = location;
			this.sectOffset = sectIndex;
			try {
				if (this.textDraw != null) {
					jumpedToChapter = true;
					this.textDraw.jumpTo(location, sectIndex, actualOffset);
					refreshPage();
				} else if (pendingBundle != null) {
					pendingBundle.putLong("offset", location);
					pendingBundle.putInt("index", sectIndex);
					pendingBundle.putInt("actualoffset", actualOffset);
				} else {
					this.extras.putLong("location", location);
					this.extras.putInt("sectOffset", sectIndex);
					this.extras.putInt("actualOffset", actualOffset);
				}

			} catch (Exception e) {
				Logger.e(e);
			}
		}

		// A cancelled result for a logged-in user on an online read or listen link restarts auto
		// playback with the flags it returned. Both default to off when there is no intent.
		if((requestCode ==1) && UserSession.isLoggedIn() && resultCode==0){
			if( getIntent().getExtras().getString("key_primeval_url")!=null&&(getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline")||getIntent().getExtras().getString("key_primeval_url").contains("ndaction:listenonline"))){
				boolean isAutoScroll = false;
				int autoPlaybookMode =0;
				if(i!=null){
					isAutoScroll = i.getBooleanExtra("key_auto_scroll", false);
					autoPlaybookMode = i.getIntExtra("key_auto_playbook", 0);
				}

				loadNextChapter(isAutoScroll, autoPlaybookMode, false, false);
			}
		}

		if((requestCode ==-1) && UserSession.isLoggedIn() && resultCode==0){
			if( getIntent().getExtras().getString("key_primeval_url")!=null&&(getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline")||getIntent().getExtras().getString("key_primeval_url").contains("ndaction:listenonline"))){
				loadPreviousChapter(false, false);
			}
		}

		if(requestCode == REQUESTCODE_CHAPTER){
			settingContent.setNeedRefresh(true);
		}else if(requestCode==REQUESTCODE_USE_TICKET && resultCode == -1 && chapterBuyHelper != null){
			chapterBuyHelper.execute();
		}else if(requestCode == ParagraphMarkPopup.markRequestCode && resultCode == -1){
			Bundle bundle = i.getExtras();
			int sIndex = bundle.getInt(ParagraphMarkActivity.KEY_PARAGRAPH_INDEX);
			String newBookId = bundle.getString(ParagraphMarkActivity.KEY_BOOK_ID);
			String newChapterId = bundle.getString(ParagraphMarkActivity.KEY_CHAPTER_ID);
			ProtocolData.PCommentEntity msg = CommentCache.getFirstComment(newBookId, newChapterId, sIndex);

			if(!settingContent.isParagraphSwitchOn()){
				Button btn = (Button) find(com.tormelin.R.id.para_switch);
				if (btn != null) {
					btn.setSelected(true);
					settingContent.turnOnParagraphSwitch();
				}
			}
			try {
				paragraphMarkPanel.addComment(msg);
			} catch (Throwable e) {
			}
			if (textDraw != null) {
				textDraw.refreshNotes();
			}
		}
	}

	@Override
	public boolean onSearchRequested() {
		if (isPanelHidden()) {
			hideMenu();
			showSearchPanel();
		} else if (this.searchButton != null) {
			this.searchButton.performClick();
		}

		// Always reports the search key as handled.
		return true;
	}

	final void markDirty() {
		this.needReload = true;
	}

	void refreshTextView() {
		this.textDraw.setScrollReady(true);
		this.textDraw.resumeScroll();
	}

	private void startBackgroundTask() {
		new BackgroundTask(this).start();
	}

	/**
	 * Page mode 1 forces auto-scroll mode 3. In that mode a scroll that can resume is only
	 * resumed, while every other case reloads through the background task.
	 */
	final synchronized void applySettings() {
		if (this.textDraw != null) {
			this.textDraw.resetScroll();
		}

		this.readMode = settingContent.getReadMode();

		if (settingContent.getTurnPageMode() == 1) {
			settingContent
					.setAutoScrollMode(3);
		}

		int totalTime = settingContent.getAutoScrollSpeed();

		this.textDraw.setSpeed(totalTime);
		// Support is shown only when the title bar is visible.
		this.textDraw.setSupport(isShowTitleBar()?ReadSettings.getInstance().supportEnabled:false);

		if (settingContent.getTurnPageMode() != 1) {
			startBackgroundTask();
		} else if (this.textDraw.canResumeScroll()) {
			refreshTextView();
		} else {
			startBackgroundTask();
		}
	}

	// Returns {pixels per scroll step, scroll interval} for the given speed percentage.
	private int[] calcScrollParams(int speed) {
		int baseScrollTime = this.baseScrollTime;
		int maxScrollStep = this.maxScrollStep;
		int[] state = {0, 0};
		state[0] = 1;
		// Speed 100 always gives 1 pixel and speed 0 gives maxScrollStep. Math.rint rounds halves
		// to even. With maxScrollStep 6 and speed 50, 0.5 * 5 + 1 = 3.5 becomes 4. With speed 70,
		// 0.3 * 5 + 1 = 2.5 becomes 2.
		state[0] = (int) (speed == 100 ? 1.0 : Math.rint((100 - speed) * 0.01 * (maxScrollStep - 1) + 1.0));
		// Clamp for speeds below 0, which would otherwise exceed maxScrollStep.
		state[0] = Math.min(state[0], maxScrollStep);
		// The interval grows with speed. With baseScrollTime 12, speed 50 gives 18 and speed 100
		// gives 24.
		state[1] = (int) (baseScrollTime * (speed * 0.01 + 1.0));
		Logger.e("scroll time " + state[1] + " scroll pilex state[0] " + state[0]);
		return state;
	}

	private void setAutoScroll(boolean autoScroll) {
		this.chapterChanging = false;
		if (this.autoScroller != null) {
			this.autoScroller.setScrolling(autoScroll);
		}
	}

    void jumpToPercent(float percent) {
        if (textDraw == null) {
            return;
        }
        if (textDraw.isBitmapInitializing()) {
            // bitmapInitBusy is cleared while one call is waiting, so a second call arriving
            // during the wait returns at once instead of sleeping too.
            if (!bitmapInitBusy) {
                return;
            }
            int tries = 0;
            bitmapInitBusy = false;
            // wait for the page bitmap before jumping
            for (; tries <= 16 && textDraw.isBitmapInitializing(); tries++) {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException ex) {
                    Logger.error(ex);
                }
            }
            bitmapInitBusy = true;
            // The wait above runs at most 17 rounds of 100 ms. If it took more than 12 rounds
            // (over 1.2 s), the jump is dropped, even when the bitmap finished in rounds 13 to 16.
            if (tries > 12) {
                Logger.debug("Page bitmap init too long ...");
                return;
            }
        }
        long offset = 0L;
        try {
            // The chapter loader's length wins over the page loader's. If reading either length
            // throws, offset stays 0 and the jump goes to the start.
            offset = (long) ((chapterLoader != null ? chapterLoader.getLength() : pageLoader.getLength()) * percent);
            // A jump to exactly 100% is moved back 40 so it lands just before the end, e.g. length
            // 10000 gives 9960. Lengths of 40 or less are left unchanged.
            if (percent == 1.0F && offset > 40L) {
                offset -= 40L;
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }
        textDraw.setOffset(offset, 0, false, true);
        Logger.debug("jump to" + offset + "," + percent);
        refreshPercent();
    }

    final void closeBookSession() {
        // All reset work runs only while a session is open. Otherwise the call does nothing.
        if (bookSession != null) {
            bookSession.close();
            bookSession = null;
            cachedPath = null;
            cachedUrl = null;
            hasSelection = false;
            if (textDraw != null) {
                // The keyword and selection belong to the closed session, so they are cleared and
                // the text is redrawn.
                textDraw.clearKeyword();
                textDraw.clearSelection();
                textDraw.invalidate();
            }
        }
    }

    final void hideSearchInput() {
        // Only a focusable input is hidden. Otherwise nothing changes.
        if (searchInput != null && searchInput.isFocusable()) {
            Utils.hideKeyboard(searchInput);
            // Focus is handed to view_focus before clearFocus. Otherwise Android would give it to
            // the first focusable view instead.
            View focusView = findViewById(com.tormelin.R.id.view_focus);
            if (focusView != null) {
                focusView.requestFocus();
                focusView.requestFocusFromTouch();
            }
            searchInput.clearFocus();
            if (textDraw != null) {
                textDraw.setKeyWorkRequest(false);
            }
        }
    }

    private void showJumpPanel(int type) {
        try {
            if (menuView.getVisibility() == View.VISIBLE) {
                hideMenu();
            }
            if (isPanelVisible()) {
                return;
            }
            // Only one jump panel is built at a time.
            if (jumpInProgress) {
                return;
            }

            // While a chapter change is pending, a request for the end bar just turns off auto
            // scroll and turns the page.
            if (chapterChanging && type == 1) {
                setAutoScroll(false);
                this.gotoNextPage(true, false, 0, true, false);
                return;
            }
            // Set before the panel is built. Further calls are ignored until resetJumpState clears
            // it.
            jumpInProgress = true;
            // Archive reading steps through filePathList instead of chapters or neighbouring
            // files.
            if (isFileType(".zip") || isFileType(".rar")) {
                if (type == 1) {
                    statePanel.setPercent(1);
                    if (filePosition + 1 < filePathList.size()) {
                        String entryPath = filePathList.get(filePosition + 1);
                        // Entries may use either separator. If neither is present, lastIndexOf
                        // gives -1 and the whole entry is kept.
                        if (entryPath.contains("\\"))
                            nextArticleName = entryPath.substring(entryPath.lastIndexOf("\\") + 1);
                        else
                            nextArticleName = entryPath.substring(entryPath.lastIndexOf("/") + 1);
                    } else
                        nextArticleName = null;
                    ((TextView) findViewById(com.tormelin.R.id.jumpother_end))
                            .setText(getResources().getString(com.tormelin.R.string.back_to_lib));
                    ((TextView) findViewById(com.tormelin.R.id.jumplabel_end))
                            .setText(getResources().getString(com.tormelin.R.string.next_article));
                    if (nextArticleName != null)
                        ((TextView) findViewById(com.tormelin.R.id.jumpgoal_end)).setText(nextArticleName);
                    else
                        ((TextView) findViewById(com.tormelin.R.id.jumpgoal_end))
                                .setText(com.tormelin.R.string.common_label_none);
                    resetJumpState();
                } else {
                    // The first archive entry has no previous article.
                    if (filePosition < 1) {
                        nextArticleName = null;
                    } else {
                        String entryPath = filePathList.get(filePosition - 1);
                        if (entryPath.contains("\\"))
                            nextArticleName = entryPath.substring(entryPath.lastIndexOf("\\") + 1);
                        else
                            nextArticleName = entryPath.substring(entryPath.lastIndexOf("/") + 1);
                    }
                    ((TextView) findViewById(com.tormelin.R.id.jumpother_head))
                            .setText(getResources().getString(com.tormelin.R.string.back_to_lib));
                    ((TextView) findViewById(com.tormelin.R.id.jumplabel_head))
                            .setText(getResources().getString(com.tormelin.R.string.pre_article));
                    if (nextArticleName != null)
                        ((TextView) findViewById(com.tormelin.R.id.jumpgoal_head)).setText(nextArticleName);
                    else
                        ((TextView) findViewById(com.tormelin.R.id.jumpgoal_head))
                                .setText(com.tormelin.R.string.common_label_none);
                    showHeadJumpBar();
                    showHeadEffect(5);
                }
            } else if (type == 1) { // label nextArticle
                if (isOnlineReading()) {
                    if (roDownloader != null) {
                        // For online books, the progress shows 100% only on the last known
                        // chapter. Local files always show 100% at the end bar.
                        if (chapterIndex >= roDownloader.getChapterCount() - 1) {
                            if (statePanel != null) {
                                statePanel.setPercent(1);
                            }
                            if (stateBanner != null) {
                                stateBanner.setPercent(1);
                            }
                        }
                    }
                } else {
                    if (statePanel != null) {
                        statePanel.setPercent(1);
                    }
                    if (stateBanner != null) {
                        stateBanner.setPercent(1);
                    }
                }

                Logger.debug("show Jump_end");

                if (isFileType(".txt")) {
                    findViewById(com.tormelin.R.id.di_end2).setVisibility(View.VISIBLE);
                } else if (isFileType(".ndb")) {
                    // The extra end row is hidden only for .ndb files.
                    findViewById(com.tormelin.R.id.di_end2).setVisibility(View.GONE);
                } else {
                    findViewById(com.tormelin.R.id.di_end2).setVisibility(View.VISIBLE);
                }

                // Opened from the RAR browser, the end bar shows no target name.
                if (from != null && from.equals("RARBrowser")) {
                    findViewById(com.tormelin.R.id.jumpgoal_end).setVisibility(View.GONE);
                    ((TextView) findViewById(com.tormelin.R.id.jumplabel_end)).setTextSize(20);
                    ((TextView) findViewById(com.tormelin.R.id.jumplabel_end)).setText(getResources().getString(com.tormelin.R.string.next_article));
                    ((TextView) findViewById(com.tormelin.R.id.jumpother_end)).setText(getResources().getString(com.tormelin.R.string.common_button_return));
                } else if (isOnlineReading()
                        && getIntent().getExtras().getString("key_primeval_url") != null
                        && (getIntent().getExtras().getString("key_primeval_url")
                                .contains("ndaction:readonline") || getIntent().getExtras()
                                .getString("key_primeval_url").contains("ndaction:listenonline"))) { //readonline or listenonline
                    // A cached name for the neighbouring chapter is used before any network
                    // lookup.
                    String cachedContent = getCachedContent(this.bookId, chapterIndex + 1);
                    if (cachedContent != null && !cachedContent.equals("")) {
                        ((TextView) findViewById(com.tormelin.R.id.jumpgoal_end)).setText(cachedContent);
                    } else {
                        if (this.isNetworkAvailable()) {
                            // chapter names are loaded in pages of 20
                            int page = (chapterIndex + 1) / 20 + 1;

                            if (roDownloader != null) {
                                if (roDownloader.getPageIndex() != page) {
                                    fetchChapter(-2, false, true, false, firstLoad, false, null, null);
                                }
                            } else {
                                fetchChapter(-2, false, true, false, firstLoad, false, null, null);
                            }
                            if (chapterIndex + 1 > roDownloader.getChapterCount() - 1) {
                                ((TextView) findViewById(com.tormelin.R.id.jumpgoal_end))
                                        .setText(com.tormelin.R.string.common_label_none);
                            } else {
                                if (chapterNames != null && !chapterNames.isEmpty()) {
                                    // This is the position inside the loaded page, e.g. next index
                                    // 40 gives slot 0. A slot past the loaded names shows the none
                                    // label.
                                    int offset = (chapterIndex + 1) % 20;

                                    if (offset <= chapterNames.size() - 1) {
                                        ((TextView) findViewById(com.tormelin.R.id.jumpgoal_end))
                                                .setText(chapterNames.get(offset));
                                    } else {
                                        ((TextView) findViewById(com.tormelin.R.id.jumpgoal_end))
                                                .setText(com.tormelin.R.string.common_label_none);
                                    }
                                } else {
                                    ((TextView) findViewById(com.tormelin.R.id.jumpgoal_end)).setText("");
                                }
                            }
                        } else {
                            ((TextView) findViewById(com.tormelin.R.id.jumpgoal_end)).setText("");
                        }
                    }
                    ((TextView) findViewById(com.tormelin.R.id.jumplabel_end)).setTextSize(20);
                    ((TextView) findViewById(com.tormelin.R.id.jumplabel_end)).setText(getResources().getString(com.tormelin.R.string.next_article));
                    ((TextView) findViewById(com.tormelin.R.id.jumpother_end)).setText(getResources().getString(com.tormelin.R.string.common_button_return));
                } else {
                    findViewById(com.tormelin.R.id.jumplabel_end).setVisibility(View.VISIBLE);
                    jumpTarget = nextFile;
                    ((TextView) findViewById(com.tormelin.R.id.jumpother_end))
                            .setText(getResources().getString(com.tormelin.R.string.common_button_return));
                    ((TextView) findViewById(com.tormelin.R.id.jumplabel_end))
                            .setText(getResources().getString(com.tormelin.R.string.next_article));

                    // A name passed in the intent overrides the one taken from the next file.
                    if (getIntent().getStringExtra("nextName") != null) {
                        ((TextView) findViewById(com.tormelin.R.id.jumpgoal_end)).setText(getIntent()
                                .getStringExtra("nextName"));
                    } else if (nextFile != null) {
                        if (isFileType(".chm")) {
                            String title = chmIndexes.getChmIndex(chmNextIndex).getTitle();
                            ((TextView) findViewById(com.tormelin.R.id.jumpgoal_end)).setText(title);
                        } else if (isFileType(".epub")) {
                            int n = epubBook.getNextIndex(chapterIndex);
                            String title = epubBook.getChapter(n).getTitle();
                            ((TextView) findViewById(com.tormelin.R.id.jumpgoal_end)).setText(title);
                        } else {
                            ((TextView) findViewById(com.tormelin.R.id.jumpgoal_end)).setText(nextFile.getName());
                        }
                    } else
                        ((TextView) findViewById(com.tormelin.R.id.jumpgoal_end))
                                .setText(com.tormelin.R.string.common_label_none);
                }

                resetJumpState();
            } else {
                // label preArticle
                Logger.debug("show Jump_pre");
                jumpTarget = prevFile;
                ((TextView) findViewById(com.tormelin.R.id.jumpother_head))
                        .setText(getResources().getString(com.tormelin.R.string.common_button_return));
                ((TextView) findViewById(com.tormelin.R.id.jumplabel_head))
                        .setText(getResources().getString(com.tormelin.R.string.pre_article));
                ((TextView) findViewById(com.tormelin.R.id.jumplabel_head)).setTextSize(20);
                // A name passed in the intent overrides the one taken from the previous file.
                if (getIntent().getStringExtra("preName") != null) {
                    ((TextView) findViewById(com.tormelin.R.id.jumpgoal_head)).setText(getIntent()
                            .getStringExtra("preName"));
                } else if (prevFile != null) {
                    if (isFileType(".chm")) {
                        String title = chmIndexes.getChmIndex(chmPrevIndex).getTitle();
                        ((TextView) findViewById(com.tormelin.R.id.jumpgoal_head)).setText(title);
                    } else if (isFileType(".epub")) {
                        int n = epubBook.getPrevIndex(chapterIndex);
                        String title = epubBook.getChapter(n).getTitle();
                        ((TextView) findViewById(com.tormelin.R.id.jumpgoal_head)).setText(title);
                    } else {
                        ((TextView) findViewById(com.tormelin.R.id.jumpgoal_head))
                                .setText(prevFile.getName());
                    }
                } else
                    ((TextView) findViewById(com.tormelin.R.id.jumpgoal_head))
                            .setText(com.tormelin.R.string.common_label_none);
                //readonline or listenonline
                if (isOnlineReading()
                        && getIntent().getExtras().getString("key_primeval_url") != null
                        && (getIntent().getExtras().getString("key_primeval_url")
                                .contains("ndaction:readonline") || getIntent().getExtras()
                                .getString("key_primeval_url").contains("ndaction:listenonline"))) {

                    String cachedContent = getCachedContent(this.bookId, chapterIndex - 1);

                    if (cachedContent != null && !cachedContent.equals("")) {
                        ((TextView) findViewById(com.tormelin.R.id.jumpgoal_head)).setText(cachedContent);
                    } else {
                        if (this.isNetworkAvailable()) {
                            // On the first chapter there is no previous one, so the head bar shows
                            // the none label.
                            if (chapterIndex - 1 < 0) {
                                ((TextView) findViewById(com.tormelin.R.id.jumpgoal_head))
                                        .setText(com.tormelin.R.string.common_label_none);
                            } else {
                                // Same paging as the next-chapter case: previous index 20 is page
                                // 2, slot 0.
                                int page = (chapterIndex - 1) / 20 + 1;
                                if (roDownloader != null) {
                                    if (roDownloader.getPageIndex() != page) {
                                        fetchChapter(-1, false, true, false, firstLoad, false, null, null);
                                    }
                                } else {
                                    fetchChapter(-1, false, true, false, firstLoad, false, null, null);
                                }
                                if (chapterNames != null && !chapterNames.isEmpty()) {
                                    int offset = (chapterIndex - 1) % 20;
                                    if (offset <= chapterNames.size() - 1) {
                                        ((TextView) findViewById(com.tormelin.R.id.jumpgoal_head)).setText(chapterNames.get(offset));
                                    } else {
                                        ((TextView) findViewById(com.tormelin.R.id.jumpgoal_head))
                                                .setText(com.tormelin.R.string.common_label_none);
                                    }
                                } else {
                                    ((TextView) findViewById(com.tormelin.R.id.jumpgoal_head)).setText("");
                                }
                            }
                        } else {
                            ((TextView) findViewById(com.tormelin.R.id.jumpgoal_head)).setText("");
                        }
                    }
                }
                if (from != null && from.equals("RARBrowser")) {
                    ((TextView) findViewById(com.tormelin.R.id.jumpgoal_head)).setVisibility(View.GONE);
                }
                showHeadJumpBar();
                showHeadEffect(5);
            }
        } catch (Exception ex) {
            // Any failure while building the panel is only logged. The bars are left as far as
            // they got.
            Logger.error(ex);
        }
    }

    private void showHeadEffect(int type) {
        if (type == 5) {
            // Only type 5 has an effect here.
            textDraw.setHEshow(true);
        }
    }

    void showHeadJumpBar() {
        if (headJumpBar.getVisibility() != View.VISIBLE) {
            headJumpBar.setVisibility(View.VISIBLE);
            findViewById(com.tormelin.R.id.jumpother_head).setEnabled(true);
            findViewById(com.tormelin.R.id.jumpi_head).setEnabled(true);

            Animation headJumpAnim = AnimationUtils.loadAnimation(this, com.tormelin.R.anim.show_jump_top_anim);
            TranslateAnimation jumpTopAnim;
            // The state panel and text slide down by 70 dp to make room for the head bar, e.g. 140
            // px at density 2. fillAfter keeps them there after the animation ends.
            jumpTopAnim = new TranslateAnimation(0f, 0f, 0f, settingContent.getDensity() * 70f);
            jumpTopAnim.setDuration(300);
            jumpTopAnim.setFillAfter(true);
            // One animation instance drives both views so they move together.
            statePanel.startAnimation(jumpTopAnim);
            textDraw.startAnimation(jumpTopAnim);
            headJumpBar.startAnimation(headJumpAnim);
        }
    }

    final void hideHeadJumpBar() {
        // A null or already hidden bar makes this a no-op.
        if (headJumpBar != null && headJumpBar.getVisibility() == View.VISIBLE) {
            Animation headJumpAnim = AnimationUtils.loadAnimation(this, com.tormelin.R.anim.hide_jump_top_anim);
            // This reverses the 70 dp slide from showHeadJumpBar.
            TranslateAnimation jumpTopAnim = new TranslateAnimation(0f, 0f, settingContent.getDensity() * 70f, 0f);
            jumpTopAnim.setDuration(300);
            jumpTopAnim.setFillAfter(true);
            // The bar is hidden and its buttons disabled before the exit animation runs, so taps
            // during the animation are ignored.
            headJumpBar.setVisibility(View.GONE);
            findViewById(com.tormelin.R.id.jumpother_head).setEnabled(false);
            findViewById(com.tormelin.R.id.jumpi_head).setEnabled(false);
            headJumpBar.startAnimation(headJumpAnim);
            textDraw.startAnimation(jumpTopAnim);
            statePanel.startAnimation(jumpTopAnim);

            // The listener is attached to the shared slide animation, so it fires when the text
            // and state panel finish moving back.
            jumpTopAnim.setAnimationListener(new HeadJumpHideListener(this));
        }
    }

    void resetJumpState() {
        // Clearing this lets the next showJumpPanel call through.
        jumpInProgress = false;
        showEndRecommend(-1);
    }

    final void hideEndJumpBar() {
        if (endJumpBar.getVisibility() == View.VISIBLE) {
            Animation bottomJumpAnim = AnimationUtils.loadAnimation(this, com.tormelin.R.anim.hide_jump_bottom_anim);
            Animation jumpContentAnim = AnimationUtils.loadAnimation(this, com.tormelin.R.anim.hide_jump_bottom_text_anim);
            // fillAfter keeps the text and state panel at the animation's end position.
            jumpContentAnim.setFillAfter(true);
            endJumpBar.setVisibility(View.GONE);
            findViewById(com.tormelin.R.id.jumpother_end).setEnabled(false);
            findViewById(com.tormelin.R.id.jumpi_end).setEnabled(false);
            endJumpBar.startAnimation(bottomJumpAnim);
            textDraw.startAnimation(jumpContentAnim);
            statePanel.startAnimation(jumpContentAnim);
            // The listener runs when the content animation ends, not when the bar's own animation
            // ends.
            jumpContentAnim.setAnimationListener(new EndJumpHideListener(this));
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        switch (id) {
            case 456: {
                // The stored orientation is shifted by one to pick the option row: -1 maps to 0, 0
                // to 1, 1 to 2, and 2 wraps to 0.
                int defaultID = (settingContent.getScreenOrientation() + 1) % 3;
                dialog = new BuyDialog.AlertDialogBuilder(this)
                        .setTitle(com.tormelin.R.string.screen_orientation)
                        .setSingleChoiceItems(com.tormelin.R.array.orientation_option, defaultID,
                                new OrientationChoiceListener(this))
                        .setNegativeButton(com.tormelin.R.string.cancel, new OrientationCancelListener(this))
                        .create();
                break;
            }
            case 457:
            case 458: {
                BuyDialog.AlertDialogBuilder alertBuilder = new BuyDialog.AlertDialogBuilder(this);
                alertBuilder.setTitle(com.tormelin.R.string.title_listen_dialog);
                ScrollView svInfo = new ScrollView(this);
                TextView statementText = new TextView(this);
                statementText.setTextColor(getResources().getColor(com.tormelin.R.color.common_black));
                statementText.setTextSize(20);
                statementText.setPadding(10, 10, 10, 10);
                statementText.setText(getString(com.tormelin.R.string.hint_other_audio_palying));
                statementText.setScrollContainer(true);
                svInfo.addView(statementText);
                alertBuilder.setView(svInfo);
                // Ids 457 and 458 build the same dialog. The id is passed on so the confirm
                // listener can tell them apart.
                alertBuilder.setPositiveButton(com.tormelin.R.string.common_btn_confirm, new AudioConfirmListener(this, id));
                alertBuilder.setNegativeButton(com.tormelin.R.string.cancel, new AudioCancelListener(this));

                dialog = alertBuilder.create();
                break;
            }
            case 460: {
                ConfirmDialog exitDialog = new ConfirmDialog(this, com.tormelin.R.string.hite_humoral,
                        com.tormelin.R.string.hint_exit_textviewer, com.tormelin.R.string.cancel,
                        com.tormelin.R.string.common_btn_confirm);
                dialog = exitDialog;
                exitDialog.setOnConfirmListener(new ExitConfirmListener(this, exitDialog));
                break;
            }
            case 462: {
                ConfirmDialog bookshelfDialog = new ConfirmDialog(this, 0,
                        com.tormelin.R.string.hint_exit_bookshelf_tip,
                        com.tormelin.R.string.cancel, com.tormelin.R.string.join_the_bookshelf);
                // This dialog is shown here and null is returned, so the activity does not keep
                // it. A new one is built on every request.
                bookshelfDialog.show();
                bookshelfDialog.setOnConfirmListener(new ExitBookshelfListener(this));
                dialog = null;
                break;
            }
            // Any unlisted id gets an indeterminate loading dialog that the back key cannot
            // dismiss.
            default: {
                ProgressDialog dlg = new ProgressDialog(this);
                dialog = dlg;
                dlg.setMessage((CharSequence) getResources().getString(com.tormelin.R.string.common_message_isLoading));
                dlg.setIndeterminate(true);
                dlg.setCancelable(false);
                break;
            }
        }
        return dialog;
    }

    /**
     * Finds the shelf path of a book by its id, or else by a part of its file path.
     */
    protected String findBookPath(String bookId, String filePath) {
        ArrayList<BookShelfItemHelper.BookShelfItem> books = DbManager.getBookCacheDb().queryAll();
        String path = null;

        // A null item list from the cache database returns null, as does no match.
        if (books == null) {
            return path;
        }

        int count = books.size();

        for (int i = 0; i < count; i++) {
            BookShelfItemHelper.BookShelfItem book = books.get(i);

            String absolutePath = null;

            // Within each shelf item the id match is tested before the path match. An earlier item
            // whose path contains filePath therefore beats a later item with the same id.
            if (!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(book.bookId) && bookId.equalsIgnoreCase(book.bookId)) {
                return book.absolutePath;
            }

            if (!TextUtils.isEmpty(absolutePath)) {
                return absolutePath;
            }

            if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(book.absolutePath)) {
                // Colons are swapped for the full-width colon before the substring test. filePath
                // is reassigned, so the swap happens once and repeating it changes nothing.
                filePath = filePath.replace(":", "\uff1a");

                if (book.absolutePath.contains(filePath)) {
                    return book.absolutePath;
                }
            }
        }
        return path;
    }

    private void removeBook(String path) {
        int readType = -1;

        BookShelfItemHelper.removeItem(path, true);
        BookShelfPaths.removePath(path);

        DbManager.getChapterCacheDb().deleteByPath(path);

        // .ndl entries skip the per-path cleanup and are cleaned by book id below instead. The
        // extension test ignores case.
        if (!path.toLowerCase().endsWith(".ndl")) {
            try {
                DbManager.getOfflineDb().deleteByPath(path);
                DbManager.getReadRecordDb().deleteChapterRecords(path);
                DbManager.getBookmarkDb().deleteBookmarks(path);
                DbManager.getReadRecordDb().deleteHistory(path);
            } catch (Exception ex) {
                Logger.error(ex);
            }
        }

        if (path.toLowerCase().endsWith(".ndl")) {
            CdlFile cdlFile = CdlUtil.readCdlFile(path);
            if (cdlFile != null) {
                String bookId = cdlFile.getBookId();
                String readUrl = cdlFile.getReadUrl();
                // readType selects which read records go: 0 for online read or listen, 1 for
                // comic, 2 for restype=8 or listenbook. Any other url keeps -1.
                if (readUrl.contains("ndaction:readonline")
                        || readUrl.contains("ndaction:listenonline")) {
                    readType = 0;
                } else if (readUrl.contains("ndaction:readcomic")) {
                    readType = 1;
                } else if (readUrl.contains("restype=8")
                        || readUrl.contains("ndaction:listenbook")) {
                    readType = 2;
                }
                // Each cleanup group has its own try, so a failing database call does not stop the
                // later ones.
                try {
                    DbManager.getReadRecordDb().flagHistoryByType(readType, bookId);
                    DbManager.getReadRecordDb().flagNotesByBook(null, cdlFile.getBookId(),
                            cdlFile.getReadUrl(), 0, null);
                } catch (Exception ex) {
                    Logger.error(ex);
                }

                try {
                    DbManager.getOfflineDb().deleteItem(null, cdlFile.getBookId());
                } catch (Exception ex) {
                    Logger.error(ex);
                }
            }
        }

        File mfile = new File(path);
        // Only a regular file is deleted. It is released from the shelf paths first.
        if (mfile.isFile()) {
            BookShelfPaths.releaseFile(this, mfile);
            mfile.delete();
        }
    }

    // Opens the book from the start.
    private void resetToStart() {
        openByFileType(0);
    }
	
	/**
	 * 打开相应文件
	 * @param position
	 */
	private void openByFileType(int position) {
		if (isFileType(".txt")) {
			// Text opened from the file browser or a chapter list goes back by closing; only other
			// sources open a new browser.
			if ((from != null && from.equals("filebrowser") )){
				finish();
				return ;
			}
			
			if ((from != null && from.endsWith("chapteractivity") )){
				finish();
				return ;
			}
			// absolutePath must contain '/'. With none, lastIndexOf returns -1 and substring(0,
			// -1) throws.
			String path = absolutePath.substring(0, absolutePath.lastIndexOf('/'));
			Intent it = new Intent(TextViewerActivity.this, FileBrowser.class);
			Bundle bundle = new Bundle();
			bundle.putString("Path", path);
			it.putExtras(bundle);
			
			String markBookId = extractBookId(getIntent().getStringExtra("key_primeval_url"));
			it.putExtra("filepath", absolutePath);
			it.putExtra("markBookId", markBookId);
			it.putExtra("chapterIndex", chapterIndex);
			it.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
			it.putExtra("chapterName", chapterName);
			
			//传递阅读相关的数据
			it.putExtra("read_location", settingContent.getLocateMode() == 0 ? textDraw.getBlockOffset() : textDraw.getCharOffset());
			it.putExtra("percent", statePanel.getPercent());
			it.putExtra("_index", settingContent.getLocateMode() == 0 ? textDraw.getBlockIndex() : textDraw.getCharIndex());
			startActivity(it);
			
			finish();
		}else if (isFileType(".zip")){
			finish();
		}else if (isFileType(".ndb")){
			
			Bundle bundle=new Bundle();
			if (settingContent.getLocateMode() == 1) {
				bundle.putLong("totalOffset", textDraw.getCharOffset());
				bundle.putInt("offset", textDraw.getCharIndex());
			}
			else {
				bundle.putLong("totalOffset", textDraw.getBlockOffset());
				bundle.putInt("offset", textDraw.getBlockIndex());
			}
			Intent openBook = new Intent(this, NdbType1Activity.class);
			openBook.putExtra("ndbtype1filepath", absolutePath);
			openBook.putExtras(bundle);
			
			String markBookId = extractBookId(getIntent().getStringExtra("key_primeval_url"));
			openBook.putExtra("filepath", absolutePath);
			openBook.putExtra("markBookId", markBookId);
			openBook.putExtra("chapterIndex", chapterIndex);
			openBook.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
			openBook.putExtra("chapterName", chapterName);
						
			//传递阅读相关的数据
			openBook.putExtra("read_location", settingContent.getLocateMode() == 0 ? textDraw.getBlockOffset() : textDraw.getCharOffset());
			openBook.putExtra("percent", statePanel.getPercent());
			openBook.putExtra("_index", settingContent.getLocateMode() == 0 ? textDraw.getBlockIndex() : textDraw.getCharIndex());
			
			startActivity(openBook);
		}else if (isFileType(".umd")){
			
			Bundle bundle=new Bundle();
			if (settingContent.getLocateMode() == 1) {
				bundle.putLong("totalOffset", textDraw.getCharOffset());
				bundle.putInt("offset", textDraw.getCharIndex());
			}
			else {
				bundle.putLong("totalOffset", textDraw.getBlockOffset());
				bundle.putInt("offset", textDraw.getBlockIndex());
			}
			Intent openBook = new Intent(this, UMDContents.class);
			openBook.putExtra("absolutePath", absolutePath);
			openBook.putExtras(bundle);
			
			String markBookId = extractBookId(getIntent().getStringExtra("key_primeval_url"));
			openBook.putExtra("filepath", absolutePath);
			openBook.putExtra("markBookId", markBookId);
			openBook.putExtra("chapterIndex", chapterIndex);
			openBook.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
			openBook.putExtra("chapterName", chapterName);
						
			//传递阅读相关的数据
			openBook.putExtra("read_location", settingContent.getLocateMode() == 0 ? textDraw.getBlockOffset() : textDraw.getCharOffset());
			openBook.putExtra("percent", statePanel.getPercent());
			openBook.putExtra("_index", settingContent.getLocateMode() == 0 ? textDraw.getBlockIndex() : textDraw.getCharIndex());
			
			startActivity(openBook);
		}else if (isFileType(".chm")) {
			Intent it = new Intent(TextViewerActivity.this.getBaseContext(),
					CHMIndex2Activity.class);
			it.putExtra("absolutePath", absolutePath);
			it.putExtra("chapterIndex", chapterIndexCopy);
			it.putExtra("key_end_content_list", position);
			
			String markBookId = extractBookId(getIntent().getStringExtra("key_primeval_url"));
			it.putExtra("filepath", absolutePath);
			it.putExtra("markBookId", markBookId);
			it.putExtra("chapterIndex", chapterIndex);
			it.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
			it.putExtra("chapterName", chapterName);
						
			//传递阅读相关的数据
			it.putExtra("read_location", settingContent.getLocateMode() == 0 ? textDraw.getBlockOffset() : textDraw.getCharOffset());
			it.putExtra("percent", statePanel.getPercent());
			it.putExtra("_index", settingContent.getLocateMode() == 0 ? textDraw.getBlockIndex() : textDraw.getCharIndex());
			
			// The CHM index returns its result under request code 10000, and the EPUB info screen
			// below under 10010.
			this.startActivityForResult(it, 10000);
		} else if (isFileType(".epub")) {
			Intent it = new Intent(this, EpubInfoActivity.class);
			it.putExtra("absolutePath", absolutePath);
			it.putExtra("chapterIndex", chapterIndexCopy);
			it.putExtra("code_request_info_content", 1);			
			it.putExtra("key_end_content_list", position);
			it.putExtra("is_from_bookstore", false);			
			
			String markBookId = extractBookId(getIntent().getStringExtra("key_primeval_url"));
			it.putExtra("filepath", absolutePath);
			it.putExtra("markBookId", markBookId);
			it.putExtra("chapterIndex", chapterIndex);
			it.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
			it.putExtra("chapterName", chapterName);
						
			//传递阅读相关的数据
			it.putExtra("read_location", settingContent.getLocateMode() == 0 ? textDraw.getBlockOffset() : textDraw.getCharOffset());
			it.putExtra("percent", statePanel.getPercent());
			it.putExtra("_index", settingContent.getLocateMode() == 0 ? textDraw.getBlockIndex() : textDraw.getCharIndex());
			
			startActivityForResult(it, 10000 + 10);
		}
	}
	
	/**
	 * 将当前的阅读位置写入参数中
	 */
	void fillReadPosition(TextPosition readPosition) {
		if (textDraw == null) {
			return ;
		}
		// Any locate mode other than 0 or 1 falls back to block positions.
		switch (settingContent.getLocateMode()) {
		case 0:
			readPosition.setOffset(textDraw.getBlockOffset());
			readPosition.setIndex(textDraw.getBlockIndex());
			break;
		case 1:
			readPosition.setOffset(textDraw.getCharOffset());
			readPosition.setIndex(textDraw.getCharIndex());
			break;
		default:
			readPosition.setOffset(textDraw.getBlockOffset());
			readPosition.setIndex(textDraw.getBlockIndex());
			break;
		}
		readPosition.setActualOffset(textDraw.getActualOffset());
	}
	

	/**
	 * 返回播放控制面板状态，播放面板不存在时返回3
	 */
	final int getPlayerState() {
		// 3 is the state reported when no listen panel exists.
		return (ttsPlayer != null) ? ttsPlayer.getPlayerState() : 3;
	}
	
	/**
	 * 弹出激活瑞得提示
	 * @param filter 目标
	 * @return
	 */
	private boolean checkPowerTips(int filter) {
		View v = findViewById(filter);
		boolean isShow = false;
		if (v != null) {
			Object tag = v.getTag();
			// The tag is a one-shot flag. It is cleared after being read, so it affects only this
			// call.
			if (tag instanceof BoolHolder) {
				isShow = ((BoolHolder)tag).enabled;
			}
			v.setTag(null);
		}

		// Returns true only when the power tip is due and its listener has been attached.
		if (!isShow) {
			TipsBuilder builder = new TipsBuilder(this);
			builder.setType(TipsType.POWER);
			TipsDialog holder = builder.build();
			if (holder.shouldShow()) {
				holder.setOnActionListener(new PowerTipsListener(this, filter));
				return true;
			}			
		}
		
		return false;
	}

	final Dialog createFileBrowserDialog() {
		// Returns null when the sort dialog is turned off, so callers must handle null.
		return AppConfig.sortDialogEnabled ? BookFileOpener.createSortDialog(this, null, null) : null;
	}

	// 启动听书Bar
	public void startTtsPlayer() {
		// The engine type is recorded before the install check, so it is set even when only an
		// install or download follows.
		BookPlaySettings.setSimulateType(0);

		// 判定Simulation 是否安装
		if ( Utils.isPackageInstalled(this, "com.snda.tts.service")) {
			// 判定Bar是否已经存在
			if (ttsPlayer == null) {
				prepareVoiceFile();
				ttsPlayer = new ListenPanel(TextViewerActivity.this, textDraw, listenListener, listenBookPath, listenBookTitle,	// 创建Bar
						listenStartIndex, chapterHolder);
				ttsPlayer.showListenPanel();					// 显示Bar
				ttsPlayer.switchPlayer(false);
			} else {
				ttsPlayer.switchPlayer(false);
			}
			startVoicePlayback(true);	// 开始听书
			if (listenPaused) {
				updateListenMode(false);	// 更新听书开关状态
			}
			
		} else if (PluginManager.getInstallState(3, "com.snda.tts.service") == 1) {
			PluginManager.handleInstallRequest(3, null);	// 安装Simulation
		} else {
			String voiceName = OnlineConfigAgent.getInstance().getConfigParams(this, "tingting");
			String path = BookPlaySettings.getSndttApkPath();
			File file = new File(path);
			if (file.exists() && file.isFile() && file.length() > 0) {
				Utils.installApk(ApplicationInit.appContext, path);
			} else if (!TextUtils.isEmpty(voiceName)) {
				String messageName = ApplicationInit.appContext.getString(com.tormelin.R.string.sndtt_ttzx);
				DownloadData data = new DownloadData();
				data.setVoiceName(voiceName);
				data.setName(messageName);
				data.setType(15);
				NdActionExecutor.executeDownloadNdAction(this, true, data);
			}
		}
	}

	public void startIflytekTts() {
		BookPlaySettings.setSimulateType(1);

		if (TtsEngineFactory.getEngine().isInstalled(this)) {// 判定Simulation 是否安装
			// 判定Bar是否已经存在
			if (ttsPlayer == null) {
				prepareVoiceFile();
				ttsPlayer = new ListenPanel(TextViewerActivity.this, textDraw, listenListener, listenBookPath, listenBookTitle,	// 创建Bar
						listenStartIndex, chapterHolder);
				ttsPlayer.showListenPanel();					// 显示Bar
				ttsPlayer.switchPlayer(false);
			} else {
				ttsPlayer.switchPlayer(false);
			}
			startVoicePlayback(true);	// 开始听书

			if (listenPaused) {
				updateListenMode(false);	// 更新听书开关状态
			}
			
		} else {
			
		    // Unlike startTtsPlayer, there is no plugin step, and the download runs whenever no
		    // usable local APK exists.
		    String path = BookPlaySettings.getIflytekApkPath();
		    File file = new File(path);
		    if (file.exists() && file.isFile() && file.length() > 0) {
		    	Utils.installApk(ApplicationInit.appContext, path);
		    } else {
				String voiceName = TtsEngineFactory.getEngine().getDownloadInfo().url;
				String messageName = ApplicationInit.appContext.getString(com.tormelin.R.string.iflytek2);
				DownloadData data = new DownloadData();
				data.setVoiceName(voiceName);
				data.setName(messageName);
				data.setType(15);
				NdActionExecutor.executeDownloadNdAction(this, true, data);
		    }
		}
	}
	
	/**
	 * 到上一页，或者上一章/已经到头了
	 */
	void gotoPreviousPage(boolean fromUser, boolean modifyChapterState, boolean hideListen, boolean speedtouchEnable) {
		
		firstTurn = false;
		
		commitReadTime();
		
		boolean resumeAutoScroll = false;
		
		if (autoScrolling) {
			setAutoScroll(false);
			// Remember that auto-scroll was on, so the online load below can restore it through
			// pendingJump.
			resumeAutoScroll = true;
		}
		
		saveProgress();


		dismissMenus();
		
		if (isOnlineReading() 
				&& getIntent().getExtras().getString("key_primeval_url") != null 
				&& (getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline")
						|| getIntent().getExtras().getString("key_primeval_url").contains("ndaction:listenonline"))) {	//在线内容的情况
			
			pendingJump = new BookStateHolder(null);
			
			pendingJump.setAutoScroll(resumeAutoScroll);
			
			//开始去加载上一章的内容
			loadPreviousChapter(hideListen, speedtouchEnable);
			return;
		}

		if (from != null && from.equals("RARBrowser")) {
			if (filePosition <= 0) {
				Toast.makeText(getApplicationContext(),
						getString(com.tormelin.R.string.first_chapter),
						Toast.LENGTH_SHORT).show();
				return ;
			}
			// While burst is enabled and hideListen is set, the turn is handed to the burst
			// animation and no entry changes.
			if (textDraw != null && textDraw.isBurstEnabled() && hideListen) {
				textDraw.burst(1);
				return ;
			}
			filePosition--;
			if (compressEntryIdList != null) {
				// Each compressEntryIdList entry must parse as an int, or Integer.parseInt throws
				// NumberFormatException.
				chapterIndex = Integer.parseInt((compressEntryIdList
						.get(filePosition)));
				updateChapterId();
			}
			
			selectedEntry = filePathList.get(filePosition);
			openCompressedEntry(false, hideListen ? -1 : 0, 0);
			
			// The reopened entry replaces this screen, so this instance is closed.
			finish();
			return ;
		} else if (isFileType(".umd") || isFileType(".ndb")) {
			int osition;
			// Locate mode 1 measures by characters; any other mode measures by blocks. The
			// absolute position is offset plus index, cast to int.
			if (settingContent.getLocateMode() == 1) {
				osition = (int) (textDraw.getCharOffset() + textDraw
						.getCharIndex());
			} else {
				osition = (int) (textDraw.getBlockOffset() + textDraw
						.getBlockIndex());
			}
			
			int position = -1;
			if (isFileType(".umd")) { 
				// Direction 1 asks for the previous chapter's offset; gotoNextPage passes 2. A
				// result of -1 means there is no such chapter.
				position = UMDContents.getAdjacentChapterOffset(osition, 1);
			}
			else {
				// The NDB file is parsed lazily, and only once, before any chapter lookup.
				if (!NdbType1Activity.isChapterDataLoaded(absolutePath)) {
					NdbType1Activity.loadBookData(absolutePath);		
				}
				position = NdbType1Activity.getAdjacentChapterOffset(osition, 1);
			}
			if (position == -1) {
				Toast.makeText(getApplicationContext(), com.tormelin.R.string.first_chapter,
						Toast.LENGTH_SHORT).show();
				return ;
			}

			// Put the buffer and the view into the waiting state before moving the offset, then
			// reload the content at the new position.
			handler.sendEmptyMessage(4);
			if (textDraw != null) {
				textDraw.setWaiting(true);
				textDraw.setOffset(position, 0, true, false);
			}
			
			reloadContent();
			return ;
		}else if (hasPreviousChapter()) {		
			if (textDraw != null && textDraw.isBurstEnabled() && hideListen) {
				textDraw.burst(1);
				return ;
			}
		}
		EventReporter.report(30, 0);
		// -1 moves the chapter state; -3 keeps it. A false result means nothing was opened, so the
		// half-made turn is reset.
		if ( !jumpPrev(modifyChapterState ? -1 : -3) ) {	// 去上一章/对应页状态
			textDraw.resetTurn();
		} else {
			applyTransition(com.tormelin.R.anim.in_from_left, com.tormelin.R.anim.out_to_right);
		}
		
	}
	
	/**
	 * All parameters are ignored; this only reloads currentOnlineIndex.
	 */
	private void openPreviousLegacy(boolean left, boolean speedtouchEnable, int random, boolean flag, boolean hideListen) {
		
		firstTurn = false;
		
		loadOnlineChapter(currentOnlineIndex);
	}
	
	
	/**
	 * 到下一页，或者下一章/已经到尾部了
	 */
	void gotoNextPage(boolean fromUser, boolean modifyChapterState, int random, boolean speedtouchEnable, boolean hideListen) {
		firstTurn = false;

		commitReadTime();
		
		if (autoScrolling) {
			setAutoScroll(false);
		}
		
		dismissMenus();

		// A PendingJump left by an earlier burst(2) overrides the caller's arguments, so the turn
		// resumes with the values saved when the burst began.
		if (pendingJump != null) {
			fromUser = pendingJump.isAutoScroll();
			modifyChapterState = pendingJump.isModifyChapterState();
			random = pendingJump.getJumpType();
		}

		//是在线
		if (isOnlineReading() 
				&& getIntent().getExtras().getString("key_primeval_url") != null 
				&& (getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline")
						|| getIntent().getExtras().getString("key_primeval_url").contains("ndaction:listenonline"))) {
			loadNextChapter(fromUser, random, speedtouchEnable, hideListen);
			return ;
		}
		
		if (from != null && from.equals("RARBrowser")) {
			
			// The last entry of the list ends the book rather than moving past the end.
			if (filePosition == filePathList.size() - 1) {
				showEndRecommend(-1);
				return;
			}
			
			if (!isNetworkRequired(random)) {
				if (textDraw != null && textDraw.isBurstEnabled() 
						&& speedtouchEnable) {
					// Save the turn arguments before the burst animation, so the later call
					// through the pendingJump check above can replay them.
					pendingJump = new BookStateHolder(null);
					pendingJump.setJumpType(random);
					pendingJump.setAutoScroll(fromUser);
					pendingJump.setModifyChapterState(modifyChapterState);
					textDraw.burst(2);
					return ;
				}
			}
			
			filePosition++;
			if (compressEntryIdList != null) {
				chapterIndex = Integer.parseInt((compressEntryIdList
						.get(filePosition)));
				updateChapterId();
			}
			
			selectedEntry = filePathList.get(filePosition);
			
			openCompressedEntry(fromUser, speedtouchEnable ? -2 : 0, random);
			// When a network reload is required, openSelectedEntry reloads this activity in place,
			// so it must not be finished.
			if (isNetworkRequired(random)) {
				return ;
			}
			
			finish();
			applyTransition(com.tormelin.R.anim.in_from_right, com.tormelin.R.anim.out_to_left);
			return ;
		}else if (isFileType(".ndb") || isFileType(".umd")) {
			int osition;
			if (settingContent.getLocateMode() == 1) {
				osition = (int) (textDraw.getCharOffset() + textDraw.getCharIndex());
			} else {
				osition = (int) (textDraw.getBlockOffset() + textDraw.getBlockIndex());
			}
			int nextPoition = -1;
			if (isFileType(".umd")) { 
				nextPoition = UMDContents.getAdjacentChapterOffset(osition, 2);
			}else {
				if (!NdbType1Activity.isChapterDataLoaded(absolutePath)) {
					NdbType1Activity.loadBookData(absolutePath);		
				}
				nextPoition = NdbType1Activity
				.getAdjacentChapterOffset(osition, 2);
			}
			if (nextPoition == -1) {
				showEndRecommend(-1);
				return ;
			}
			handler.sendEmptyMessage(4);
			if (textDraw != null) { 
				textDraw.setWaiting(true);
				textDraw.setOffset(nextPoition, 0, true, false);
			}
			
			reloadContent();
			return ;
		}
		EventReporter.report(31, 0);
		
		// Same online test as above, but by case-insensitive prefix and without the
		// isOnlineReading condition. hideListen is always passed as false here.
		String key_primeval_url = getIntent().getStringExtra("key_primeval_url");
		if (key_primeval_url != null
				&& (key_primeval_url.toLowerCase().startsWith("ndaction:readonline")
				|| key_primeval_url.toLowerCase().startsWith("ndaction:listenonline"))) { // 统一处理，在线书籍
			loadNextChapter(fromUser, random, speedtouchEnable, false);
			return ;
		}
		
		// Plain text, a required network reload, or no next item skips the burst animation and
		// goes straight to jumpNext.
		if (isFileType(".txt") || isNetworkRequired(random) || !isNextAvailable()) {			
			//do nothing.
		} else {
			if (textDraw != null && textDraw.isBurstEnabled() 
					&& speedtouchEnable) {
				pendingJump = new BookStateHolder(null);
				pendingJump.setJumpType(random);
				pendingJump.setAutoScroll(fromUser);
				pendingJump.setModifyChapterState(modifyChapterState);
				textDraw.burst(2);
				return ;
			}
		}

		if ( !jumpNext(fromUser, random) ) {																				// 去下一章/后退第一页
			textDraw.resetTurn();
		} else {
			applyTransition(com.tormelin.R.anim.in_from_right, com.tormelin.R.anim.out_to_left);
		}
		
	}
	
	
	/**
	 * 在线或网络书籍时预加载下一章
	 * @return 是否已开始预加载
	 */
	final boolean preloadNextIfNeeded() {
		if (isOnlineReading() 
				&& getIntent().getExtras().getString("key_primeval_url") != null 
				&& (getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline")
						|| getIntent().getExtras().getString("key_primeval_url").contains("ndaction:listenonline"))) {
			preLoadNextOnline();
			return true;
		}

		if (!TextUtils.isEmpty(webBookName)) {
			preLoadNextWebChapter();
			return true;
		}
		
		return false;
		
	}

	/**
	 * 加载下一章的内容
	 */
	private void preLoadNextOnline() {
		if (isLoading != null) {
			if (isLoading.get()) {
				Log.e("turnOnlinePreLoadNextPage", "processing");
				return ;
			} else {
				isLoading.compareAndSet(false, true);
			}
		}
		
		// The preload target is always one past the current chapter. Example: with chapterIndex 7,
		// chapter 8 is loaded.
		currentOnlineIndex = chapterIndex;
		currentOnlineIndex++;
		
		new OnlinePreloadThread(this).start();
	}

	/**
	 * 加载下一章的内容
	 */
	private void preLoadNextWebChapter() {
		if (isLoading != null) {
			// A load is already running. Stop any rolling and post message 5 instead of starting a
			// second load.
			if (isLoading.get()) {
				if (textDraw.isRolling()) {
					stopRolling();
					uiHandler.sendEmptyMessage(5);
				}
				return ;
			} else {
				// Claim the loading flag before the thread starts, so the next call sees it set
				// and returns early.
				isLoading.compareAndSet(false, true);
			}
		}
		
		currentOnlineIndex = chapterIndex;
		currentOnlineIndex++;
		
		new WebPreloadThread(this).start();
	}

	/**
	 * True when jumpState is 1 or 2 and the reader is not running. Otherwise the result is
	 * whatever Utils.isReopenEnabled reports.
	 */
	public boolean isNetworkRequired(int jumpState){
		boolean isRequired = (jumpState == 1 || jumpState == 2) 
				&&  !ActivityStack.isReaderRunning();
		if (isRequired) return isRequired;
		return Utils.isReopenEnabled(this);
	}
	
	@Override
	protected boolean jumpNext(boolean autoScroll, int autoPlaybook) {
		if(isNetworkRequired(autoPlaybook)){
			if (!TextUtils.isEmpty(webBookName)) {
				if (chapterIndex > 0) {
					List<DbWebChapter> webChapters = DbManager.getReadRecordDb().queryWebChapterRange(webBookId,
							webBookSiteId, chapterIndex - 1, 3);
					// A web book past index 0 needs exactly three neighbouring rows. Fewer, or a
					// null list, ends reading instead of jumping.
					if (webChapters == null	|| webChapters.size() != 3) {
						onChapterEdge();
						return false;
					}
					// The three rows start at chapterIndex - 1. When chapterIndex is 1 the file at
					// position 1 is opened; otherwise the file at position 2 is opened.
					if(chapterIndex==1){
						nextFile = new File(webChapters.get(1).filePath);
					}else{
						nextFile = new File(webChapters.get(2).filePath);
					}

					if (!nextFile.isFile()) {
						nextFile = null;
						Toast.makeText(this, com.tormelin.R.string.webbook_load_chapter_pre_tip,Toast.LENGTH_SHORT).show();
						return false;
					}

				}
			} else {
				// Outside web books, having neither a next file nor a next chapter name means the
				// end of reading.
				if (nextFile == null && nextChapterName == null) {
					onChapterEdge();
					return false;
				}
			}
			if(nextFile != null){
				BookShelfItemHelper.updateLastRead(nextFile.getAbsolutePath());
			}
			
			// Store the rendered offset before saving, so the saved progress includes it.
			actualOffset = (int) textDraw.getActualOffset();
			saveProgress();
			// For a zip, the next entry is chosen by suffix. A name matching neither list opens
			// nothing, yet true is still returned.
			if (isFileType(".zip")) {

				if (nextChapterName == null) {
					return false;
				}
				if (matchesSuffixResId(nextChapterName, com.tormelin.R.array.fileEndingText)) {
					openTextViewer(absolutePath, nextChapterName, autoScroll, 0, autoPlaybook);
				} else if (matchesSuffixResId(nextChapterName,
						com.tormelin.R.array.fileEndingHTML)) {
					startTextViewer(absolutePath, nextChapterName, autoScroll, 0, autoPlaybook);
				}
			} else if (isFileType(".epub")) {
				// The parsed EPUB is cached in epubBook and reused on later jumps.
				if (epubBook == null) {
					epubBook = EpubParser.parse(absolutePath);
				}
				openEpubChapter(epubBook.getChapterPosition(chapterIndex), autoScroll, -2, autoPlaybook);
			} else if (isFileType(".chm")) {
				openChmChapter(chmNextIndex, autoScroll, -2, autoPlaybook);
			} else {
				if (nextFile == null) {
					Toast.makeText(this, com.tormelin.R.string.textBrowser_label_isEnd,Toast.LENGTH_SHORT).show();
					onChapterEdge();
					return false;
				}
				
				if (matchesSuffixResId(nextFile.getAbsolutePath(), com.tormelin.R.array.fileEndingText)) {
					openTextViewer(nextFile.getAbsolutePath(), null, autoScroll, 0, autoPlaybook);
				} else if (matchesSuffixResId(nextFile.getAbsolutePath(),com.tormelin.R.array.fileEndingHTML)) {
					startTextViewer(nextFile.getAbsolutePath(), null, autoScroll, 0, autoPlaybook);
				}
			}
			return true;
		}
		return super.jumpNext(autoScroll, autoPlaybook);
	}
	
	/**
	 * 打开下一个TXT文件
	 */
	@Override
	protected void openTextViewer(String absolutePath, String chapterName,
			boolean scroll, int reflowColumn, int jumpType) {
		// When a network reload is required, the chapter reloads into this same activity.
		// Otherwise the parent opens it and this instance finishes.
		if (isNetworkRequired(jumpType)) {
			Intent it = new Intent(this, TextViewerActivity.class);
			if(!TextUtils.isEmpty(webBookName)){
				DbWebChapter wbc = DbManager.getReadRecordDb().queryWebChapterByPath(absolutePath);
				Bundle bundle = buildChapterBundle(absolutePath, TextUtils.isEmpty(chapterName) && wbc != null ? wbc.webChp.getName() : chapterName);
				// chapterIndex++ is a post-increment, so the bundle gets the current index and the
				// field moves on before updateChapterId(). Example: with chapterIndex 4,
				// web_chapter_index is 4 and the field becomes 5.
				bundle.putInt("web_chapter_index", chapterIndex++);
				updateChapterId();
				it.putExtras(bundle);
			}else{
				it.putExtras(buildChapterBundle(absolutePath, chapterName));
			}
			it.putExtra("key_auto_scroll", scroll);
			// jumpType travels as key_auto_playbook and reflowColumn as key_jump_state; the
			// receiving side reads these same keys.
			it.putExtra("key_auto_playbook", jumpType);
			it.putExtra("key_jump_state", reflowColumn);
			
			reloadFromIntent(null, it);    // 重新载入
			
			return;
		}
		
		super.openTextViewer(absolutePath, chapterName, scroll, reflowColumn, jumpType);
		finish();
	}
	
	/**
	 * 打开下一个CHM文件
	 */
	@Override
	protected void openChmChapter(int chapterIndex, boolean scroll, int offset, int jumpType) {
		if (isNetworkRequired(jumpType)) {
			Intent it = new Intent(this, TextViewerActivity.class);
			Bundle bundle = new Bundle();
			// A CHM reload is always marked as coming from filebrowser, while the EPUB reload
			// below keeps the current from value.
			bundle.putString("from", "filebrowser");
			bundle.putString("absolutePath", absolutePath);
			bundle.putInt("sectOffset", 0);
			bundle.putInt("chapterIndex", chapterIndex);
			bundle.putBoolean("key_auto_scroll", scroll);
			
			bundle.putInt("key_auto_playbook", jumpType);
			bundle.putInt("key_jump_state", offset);
			it.putExtras(bundle);
			
			reloadFromIntent(null, it);
			
			return;
		}
		
		super.openChmChapter(chapterIndex, scroll, offset, jumpType);
	}
	
	/**
	 * 打开下一个Epub文件
	 */
	@Override
	protected void openEpubChapter(int index, boolean scroll, int offset, int jumpType) {
		if (isNetworkRequired(jumpType)) {
			
			Intent it = new Intent(this, TextViewerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("from", from);
			bundle.putString("absolutePath", absolutePath);
			bundle.putInt("sectOffset", 0);
			bundle.putInt("chapterIndex", index);
			bundle.putBoolean("key_auto_scroll", scroll);
			bundle.putInt("key_auto_playbook", jumpType);
			bundle.putInt("key_jump_state", offset);
			it.putExtras(bundle);
			
			reloadFromIntent(null, it);
			return;
		}
		
		super.openEpubChapter(index, scroll, offset, jumpType);
	}


    @Override
    protected void startTextViewer(String text, String path, boolean scroll, int onlineIndex, int playbook) {
        // When the network is needed, this activity is reloaded from a new intent carrying the
        // auto-scroll, playbook and jump-state extras. Otherwise the base class handles the
        // request.
        if (isNetworkRequired(playbook)) {
            Intent viewer = new Intent(this, TextViewerActivity.class);
            viewer.putExtras(buildChapterBundle(text, path));
            viewer.putExtra("key_auto_scroll", scroll);
            viewer.putExtra("key_auto_playbook", playbook);
            viewer.putExtra("key_jump_state", onlineIndex);

            reloadFromIntent(null, viewer);
        } else {
            super.startTextViewer(text, path, scroll, onlineIndex, playbook);
        }
    }

    @Override
    protected void openCompressedEntry(boolean scroll, int onlineIndex, int playbook) {

        // Without an archive path nothing is opened. This return, and the non-network path below,
        // skip the hideWaiting call at the end.
        if (compressFilePath == null) {
            return;
        }
        if (!isNetworkRequired(playbook)) {
            super.openCompressedEntry(scroll, onlineIndex, playbook);

            return;
        }

        if (selectedEntry != null) {
            chapterName = selectedEntry;

            if (matchesSuffixResId(selectedEntry, R.array.fileEndingText)) {
                Intent intent = new Intent(this, TextViewerActivity.class);

                Bundle b = new Bundle();
                b.putString("from", "RARBrowser");
                b.putBoolean("key_auto_scroll", scroll);
                b.putInt("key_auto_playbook", playbook);
                b.putInt("key_jump_state", onlineIndex);
                b.putString("absolutePath", compressFilePath);
                b.putString("chapterName", chapterName);

                // A stored read record supplies the location from column 2 and the section offset
                // from column 3. The cursor is closed whether or not it has rows.
                if (chapterName != null) {
                    Cursor c = DbManager.getReadRecordDb().queryHistoryByPathAndChapter(compressFilePath, chapterName);
                    if (null != c && c.getCount() > 0) {
                        c.moveToFirst();
                        b.putLong("location", c.getLong(2));
                        b.putInt("sectOffset", c.getInt(3));
                        c.close();
                    } else if (null != c) {
                        c.close();
                    }
                }

                b.putStringArrayList("filePathList", filePathList);
                b.putInt("filePosition", filePosition);
                b.putString("compressFileAbsolutePath", compressFilePath);
                b.putStringArrayList("fileList", fileList);
                b.putInt("chapterIndex", chapterIndex);
                b.putStringArrayList("compressEntryIdList", compressEntryIdList);

                intent.putExtras(b);

                reloadFromIntent(null, intent);
            } else if (matchesSuffixResId(selectedEntry, R.array.fileEndingHTML)) {
                Intent intent = new Intent(this, TextViewerActivity.class);
                Bundle b = new Bundle();
                b.putString("from", "RARBrowser");
                b.putBoolean("key_auto_scroll", scroll);
                b.putInt("key_auto_playbook", playbook);
                b.putInt("key_jump_state", onlineIndex);
                b.putString("absolutePath", compressFilePath);
                b.putString("chapterName", chapterName);
                // For HTML entries, the read record is saved with a zero position before the entry
                // opens. A failure is only logged and the entry still opens.
                if (chapterName != null) {
                    try {
                        DbManager.getReadRecordDb().addHistory(compressFilePath, "", 0L, 0, 0L, 0, 0, chapterName);

                    } catch (Exception ex) {
                        Logger.e(ex);
                    }
                }

                b.putStringArrayList("filePathList", filePathList);
                b.putInt("filePosition", filePosition);
                b.putString("compressFileAbsolutePath", compressFilePath);
                b.putStringArrayList("fileList", fileList);
                b.putInt("chapterIndex", chapterIndex);
                b.putStringArrayList("compressEntryIdList", compressEntryIdList);

                intent.putExtras(b);

                reloadFromIntent(null, intent);

            } else if (matchesSuffixResId(selectedEntry, R.array.fileEndingImage)) {


            }
        }

        // must go on hide wait dialog.
        hideWaiting();
    }


    private void resetScrollStyle() {
        String[] style;
        // Turn mode 0 keeps the stored scroll style. Any other mode resets the field to 0 and
        // stores style 3.
        if (settingContent.getTurnMode() == 0) {
            scrollStyle = settingContent.getScrollStyle();
            style = new String[]{
                    getResources().getString(R.string.otherSetting_label_scrollByPels),
                    getResources().getString(R.string.otherSetting_label_scrollByLine),
                    getResources().getString(R.string.otherSetting_label_scrollByPage)};
        } else {
            scrollStyle = 0;
            style = new String[]{getResources().getString(R.string.otherSetting_label_scrollByPage)};
        }

        if (settingContent.getTurnMode() == 0) {
            settingContent.setScrollStyle(scrollStyle);
        } else {
            settingContent.setScrollStyle(3);
        }

        showScrollToast(true);

        // The flag is raised before the settings are applied. goNext and goPreviousLegacy pass it
        // on to page turning.
        chapterChanging = true;
        applySettings();

        // Auto scroll is switched off after a style change.
        if (null != autoScroller) {
            autoScroller.setActive(false);
        }
    }

    private void showScrollStyleDialog() {
        String[] style;
        style = new String[]{
                getResources().getString(R.string.lr_scrollByLine),
                getResources().getString(R.string.lr_scrollByPage)};

        // The dialog offers two items, so any stored value outside 0..1 is shown as item 0.
        if (scrollStyle > 1 || scrollStyle < 0) {
            scrollStyle = 0;
        }

        new BuyDialog.AlertDialogBuilder(this, R.style.new_dialog, true).
                setTitle(R.string.otherSetting_label_scrollStyle).
                setSingleChoiceItems(style, scrollStyle, new ScrollStyleSelectListener(this)).
                setListener(new ScrollStyleDialogListener(this)).show();
    }

    // shows whether auto scroll starts or ends
    public void showScrollToast(boolean display) {

        int scrollStyle = settingContent.getScrollStyle();
        // Turn mode 1 is shown as style 2, whatever style is stored.
        if (settingContent.getTurnMode() == 1) {
            scrollStyle = 2;
        }

        switch (scrollStyle) {
            case 0:
                Toast.makeText(getApplicationContext(), display ? R.string.start_scroll : R.string.end_scroll,
                        Toast.LENGTH_SHORT)
                        .show();
                break;
            case 1:
                Toast.makeText(getApplicationContext(), display ? R.string.start_scroll : R.string.end_scroll,
                        Toast.LENGTH_SHORT)
                        .show();
                break;
            case 2:
            case 3:
                Toast.makeText(getApplicationContext(), display ? R.string.start_scroll : R.string.end_scroll,
                        Toast.LENGTH_SHORT)
                        .show();
                break;
            // Styles outside 0..3 show no toast.
            default:
                break;

        }
    }


    /**
     * The bottom panel is hidden only when the config asks for it. Search is disabled and the
     * renderer set to waiting before the reload thread starts.
     */
    final void startReload() {
        if (AppConfig3.getInstance().shouldHideBottomPanel() && null != bottomPanel) {
            bottomPanel.setVisibility(View.GONE);
        }

        if (null != searchButton) {
            searchButton.setEnabled(false);
        }

        handler.sendEmptyMessage(4);
        if (null != textDraw) {
            textDraw.setWaiting(true);
        }

        new ReloadThread(this).start();

    }

    private LinearLayout.LayoutParams getWeightLayoutParams() {
        // The params are built once and the same instance is returned to every caller, with weight
        // 1 filling the remaining space.
        if (null == weightParams) {
            weightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            weightParams.weight = 1.0f;
        }
        return weightParams;
    }

    final int getNoteButtonHeight() {
        // -1 means not yet measured, so the bounds-only decode runs once per activity.
        // inJustDecodeBounds reads only the size and allocates no pixels.
        if (noteButtonHeight == -1) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory
                    .decodeResource(getResources(), R.drawable.note_btn_leftup, o);

            float scale = getResources()
                    .getDisplayMetrics().density;
            // The bitmap height is scaled by the display density and truncated toward zero. For
            // example, 25 * 1.5 = 37.5 becomes 37.
            Float f = new Float(o.outHeight * scale);
            noteButtonHeight = f.intValue();
        }

        return noteButtonHeight;
    }

    void addParagraphMark(BaseChapter baseChapter) {
        if (baseChapter != null) {
            String sumTxt = baseChapter.getBuffer().toString();
            // The summary passed to the mark screen is cut to at most 60 characters.
            if (sumTxt.length() > 60) {
                sumTxt = sumTxt.substring(0, 60);
            }

            int paraIndex = baseChapter.position;
            BookChapterInfo bookChapterInfo = baseChapter.getChapterInfo();

            // When the chapter has no info of its own, the loader's chapter info is used instead.
            // If neither has any, no mark screen is opened.
            if (bookChapterInfo == null) {
                bookChapterInfo = ((ChapterItem) bookFile).getChapterInfo();
            }

            if (bookChapterInfo == null) {
                return;
            }

            ParagraphMarkActivity.start(this, sumTxt, bookChapterInfo.bookId,
                    bookChapterInfo.getChapterId(), paraIndex, ParagraphMarkConstants.REQUEST_ADD_MARK);
        }
    }

    void shareFavoriteNote(FavoriteNote n) {
        // Sharing needs a logged-in user. Otherwise a login prompt is shown and nothing is shared.
        if (!UserSession.isLoggedIn()) {
            com.tormelin.common.ToastUtil.showMessage(R.string.please_login);
            showLoginDialog();
            return;
        }

        BookShelfItemHelper.BookShelfItem book = null;

        // The book is looked up by id first and then by path. If neither finds it, a toast is
        // shown and sharing stops.
        if (!StringUtil.isEmpty(bookId)) {
            List l = DbManager.getBookCacheDb().queryByBookId(bookId);
            if (null != l && l.size() > 0) {
                book = (BookShelfItemHelper.BookShelfItem) l.get(0);
            }
        }
        if (null == book) {
            book = DbManager.getBookCacheDb().findByPath(absolutePath);
        }

        if (null == book) {
            com.tormelin.common.ToastUtil.showText(getString(R.string.share_failed_unkown_book));

            return;
        }

        ShareNoteHelper.shareNote(this, book, getNoteParagraphText(n), new ShareImageCallback(this));
    }

    private void showLoginDialog() {
        NdbErrorDialog.show(this, new LoginCheckTask(this));
    }

    String getNoteText(FavoriteNote n) {
        String res = "";
        if (n != null) {
            res = ((TextFileEntry) bookFile).getText(n.getStart(), n.getEnd());
            // Line ends are changed from CRLF to LF. A null note gives ""; a null or empty text
            // from the entry is returned as it came.
            if (res != null && !res.equals("")) {
                res = res.replaceAll("\r\n", "\n");
            }
        }

        return res;
    }

    private String getNoteParagraphText(FavoriteNote n) {
        StringBuilder sb =
                new StringBuilder();

        if (n != null) {
            List<String> paragraphs =
                    ((TextFileEntry) bookFile).getParagraphs(n.getStart(), n.getEnd());
            if (paragraphs != null) {
                String text = "";
                int offset = -1;
                int i = 0;
                int len = 0;
                char c;
                for (String paragraph : paragraphs) {
                    text = paragraph;

                    if (null != text && !text.trim().equalsIgnoreCase("")) {
                        // index of the first non-blank character, or the last one if all are blank
                        offset = -1;
                        len = text.length();
                        for (i = 0; i < len; i++) {
                            c = text.charAt(i);
                            offset = i;
                            if (!StringUtil.isSpaceChar(c)) {
                                break;
                            }
                        }

                        // An offset of 0 leaves the string unchanged. For example, "  abc" gives
                        // offset 2 and becomes "abc".
                        if (offset > 0) {
                            text = text.substring(offset);
                        }
                        // Every paragraph after the first gets two U+3000 ideographic spaces as an
                        // indent. Empty and all-blank paragraphs are skipped.
                        if (sb.length() > 0) {
                            sb.append('\u3000');
                            sb.append('\u3000');
                        }
                        sb.append(text);
                        sb.append("\r\n");
                    }

                }
                if (sb.length() > 0) {
                    sb.setLength(sb.length() - "\r\n".length());
                }
            }
        }


        return sb.toString();
    }


    private void openCurrentChapter() {
        // A pending jump shows the jump panel instead of changing chapter. A busy renderer or the
        // first load only aborts the page turn.
        if (isJumpPending()) {
            showJumpPanel(1);
            textDraw.abortPageTurn();
        } else if (textDraw.isBusy() || firstLoad) {
            textDraw.abortPageTurn();
        } else {
            // Both indexes take the online index, so the copy and the current index agree after
            // this switch.
            chapterIndex = currentOnlineIndex;
            chapterIndexCopy = chapterIndex;
            realPath = bookPathFallback;
            absolutePath = bookPathFallback;
            updateChapterId();

            if (TextUtils.isEmpty(webBookName)) {
                // For local books, the chapter name is the file name after the last '/'.
                chapterName = absolutePath
                        .substring(absolutePath.lastIndexOf('/') + 1).trim();
                chapterName = Utils.trimPrefixSpace(chapterName);
                textDraw.setChangeTONextChaptLoad(bookFile, absolutePath, chapterIndex,
                        chapterName);

                // the status panel shows the name without its extension
                String name = chapterName;
                // The status panel name is cut at the first dot. A name that starts with '.' stays
                // whole; for example, "ch01.txt" shows as "ch01".
                int index = name.indexOf('.');
                if (index > 0) {
                    name = name.substring(0, index);
                }

                if (statePanel != null) {
                    statePanel.setChapterName(name);
                }
                refreshTitle();
            } else {
                try {
                    // For web books, a name that differs from currentChapterName is replaced by
                    // it. A matching name is looked up again from the stored web chapter at this
                    // index. Lookup errors are only printed, and the old name is kept.
                    if (!chapterName.equalsIgnoreCase(currentChapterName)) {
                        chapterName = currentChapterName;
                    } else {
                        Log.e("newChapter", chapterName + "-" + chapterIndex);
                        List<DbWebChapter> l = DbManager.getReadRecordDb()
                                .queryWebChapterRange(webBookId, webBookSiteId, chapterIndex, 1);
                        if (null != l && l.size() > 0) {
                            chapterName = l.get(0).webChp.getName();
                            Log.e("newChapter", chapterName);
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                textDraw.setChangeTONextChaptLoad(bookFile, absolutePath, chapterIndex,
                        chapterName);
                ChapterTitlePainter.getInstance().setChapterName(chapterName);
                if (statePanel != null) {
                    statePanel.setChapterName(chapterName);
                }

                refreshTitle();
            }

            enableKeepAwake();
            if (autoScroller != null) {
                autoScroller.setActive(true);
            }
            textDraw.startChapterLoad();
            // The chapter loader is closed and cleared only after the new chapter load has been
            // started.
            if (chapterLoader != null) {
                chapterLoader.close();
                chapterLoader = null;
            }
        }
    }


    /**
     * A jump panel is on its way (see showJumpPanel).
     */
    final boolean isJumpPending() {
        return jumpInProgress;
    }

    /**
     * Hands the reading time since the last commit to the time tracker.
     */
    final void commitReadTime() {
        if (chapterRequestHelper != null) {
            chapterRequestHelper.commitReadTime(bookId);
        }
    }

    /**
     * Closes the note popups before a page turn.
     */
    final void dismissMenus() {
        dismissFirstPopup();
        dismissSecondPopup();
    }

    /**
     * Loads the online chapter at index and hands it to the UI handler.
     */
    final NovelChargeInfo loadOnlineChapter(int index) {
        return fetchChapterForAction(index, DIRECTION_NONE, true, false, false, false, false,
                uiHandler, new OnlineHanderObject());
    }

    /**
     * Lays the current page out again (settings, notes or position changed).
     */
    final void refreshPage() {
        if (textDraw != null) {
            textDraw.refreshPage();
        }
    }

    /**
     * Reads the chapter file again and shows the same position.
     */
    final void reloadContent() {
        if (textDraw != null) {
            textDraw.reloadContent();
        }
    }

    final void invalidateView() {
        if (textDraw != null) {
            textDraw.invalidate();
        }
    }

    final void requestLayoutView() {
        if (textDraw != null) {
            textDraw.requestLayout();
        }
    }

    public void goNext() {
        if (isJumpPending()) {
            showJumpPanel(1);
            textDraw.abortPageTurn();
        } else if (textDraw.isBusy() || firstLoad) {
            textDraw.abortPageTurn();
        } else {
            gotoNextPage(chapterChanging, true, 0, true, false);
        }
    }


    public void goPrevious() {
        if (isJumpPending()) {
            // The previous-page path opens jump panel 5, unlike the other navigation methods,
            // which open panel 1.
            showJumpPanel(5);
            textDraw.abortPageTurn();
        } else if (null == textDraw || textDraw.isBusy()
                || firstLoad) {
            if (null != textDraw) {
                textDraw.abortPageTurn();
            }
        } else {
            gotoPreviousPage(true, true, false, false);
        }
    }

    public void goPreviousLegacy() {
        if (isJumpPending()) {
            showJumpPanel(1);
            textDraw.abortPageTurn();
        } else if (textDraw.isBusy() || firstLoad) {
            textDraw.abortPageTurn();
        } else {
            openPreviousLegacy(chapterChanging, true, 0, true, false);
        }
    }

    public void refreshPercent() {
        textDraw.setPercentInvalidate();
        textDraw.invalidate();
    }

    public void tryFindStartChapter() {
        try {
            findStartChapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    final void openChapterList() {
        try {
            Intent intent = new Intent(this, ROChapterActivity.class);

            // roDownloader must exist before its chapters URL and book name are read below.
            if (null == roDownloader) {
                resetChapterIndex();
            }

            long position = 0;
            int offset;
            // Turn mode 0 reads the scroll position and turn mode 1 the page position. Any other
            // mode sends location 0 and offset 0.
            switch (settingContent.getTurnMode()) {
                case 0:
                    position = textDraw.getScrollLocation();
                    offset = (int) textDraw.getScrollOffset();
                    break;
                case 1:
                    position = textDraw.getPageLocation();
                    offset = (int) textDraw.getPageOffset();
                    break;
                default:
                    offset = 0;
                    break;
            }

            resolveBookId();

            // When no purchase ids are cached for this book, a download task is started first. If
            // it fails, this is logged and the chapter list still opens.
            if (PurchaseCache.getCachedIds(bookId) == null) {
                try {
                    PaymentUtils.fetchBoughtChapterIds(null, bookId, ResourceTypeParser.parseResType(getIntent().getStringExtra("key_primeval_url")), false);
                } catch (Exception ex) {
                    Logger.e(ex);
                }
            }

            Bundle b = new Bundle();
            b.putInt("chapterIndex", chapterIndex);
            b.putLong("location", position);
            b.putInt("sectOffset", offset);
            b.putString("siteid", bookSource);
            b.putString("bookid", bookId);
            b.putString("chaptersurl", roDownloader.getSiteKey());
            b.putString("bookname", roDownloader.getBookName());
            b.putInt("siteFlag", 1);
            b.putString("from", "TextViewer");
            b.putString("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
            intent.putExtras(b);

            String url = getIntent().getStringExtra("key_primeval_url");

            String markBookId = extractBookId(url);

            intent.putExtra("filepath", absolutePath);
            intent.putExtra("markBookId", markBookId);
            intent.putExtra("chapterIndex", chapterIndex);
            intent.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
            intent.putExtra("chapterName", chapterName);
            intent.putExtra("read_location", position);
            intent.putExtra("percent", statePanel.getPercent());
            intent.putExtra("_index", offset);

            String f = Utils.getUrlParam(url, "dstat");

            // from_id is added only when the URL has a non-empty dstat parameter.
            if (!TextUtils.isEmpty(f)) {
                intent.putExtra("from_id", f);
            }

            startActivityForResult(intent, 1236);
        } catch (Exception ex) {
            Logger.e(ex);
        }
    }

    private void openWebChapterList() {
        try {
            Intent intent = new Intent(this, WebBookChapterActivity.class);
            Bundle b = new Bundle();
            b.putInt("chapterIndex", chapterIndex);

            b.putString("siteid", webBookSiteId);
            b.putString("bookid", webBookId);
            b.putString("bookname", webBookName);
            b.putString("from", "TextViewer");
            intent.putExtras(b);
            intent.putExtra("filepath", absolutePath);
            intent.putExtra("chapterIndex", chapterIndex);
            intent.putExtra("chapterName", chapterName);
            intent.putExtra("percent", statePanel.getPercent());
            intent.putExtra("_index", lastPosition);
            startActivityForResult(intent, 1238);
        } catch (Exception ex) {
            Logger.e(ex);
        }
    }

    private void loadNextChapter(boolean checkPwd, int onlineIndex, boolean scroll, boolean loadSkipChapter) {

        startNextChapterLoad(true, checkPwd, onlineIndex, scroll, loadSkipChapter);

    }


    final void startNextChapterLoad(boolean firstLoad, boolean checkPwd, int onlineIndex, boolean scrollToEnd,
                 boolean doNotShowChapterBuyDialog) {
        // While a wait dialog is showing, the call is dropped without touching either index. This
        // stops a second load from starting while one is still running.
        if (isWaiting()) {
            return;
        }

        // keep old chapter id
        chapterIndexCopy = chapterIndex;

        // then goto next chapter
        chapterIndex++;

        updateChapterId();

        if (null != textDraw) {
            textDraw.setWaiting(true);
        }

        // The waiting state is set and the index is advanced before the thread starts, so the
        // thread sees the new chapter.
        new ChapterLoadThread(this, checkPwd, onlineIndex, scrollToEnd, firstLoad, doNotShowChapterBuyDialog).start();
    }

    void downloadChapters(ProtocolData.MulityWMLInfo buyInfo, NovelChargeInfo result) {
        try {
            // Missing purchase info, a missing href, a missing result, a missing URL or missing
            // URL params all end the call silently. Only a missing network shows a message.
            if (null == buyInfo || TextUtils.isEmpty(buyInfo.href) || null == result) {
                return;
            }

            String url = getIntent().getStringExtra("key_primeval_url");

            if (TextUtils.isEmpty(url)) {
                return;
            }

            NdAction.ActionParams params = NdAction.ActionParams.parse(url);

            if (null == params || TextUtils.isEmpty(params.getUrl())) {
                return;
            }

            if (!DownloadManager.isNetworkAvailable()) {
                com.tormelin.common.ToastUtil.showMessage(R.string.common_message_netConnectFail);
                return;
            }

            url = Utils.buildNdFunctionUrl(url);

            String bid = this.bookId;

            // When this activity has no book id, it is taken from the rebuilt URL.
            if (TextUtils.isEmpty(bid)) {
                bid = extractBookId(url);
            }

            String bookName = Utils.getBookNameFromUrl(url);

            PagedChapterDownloader pgd = new PagedChapterDownloader(bid, bookName);

            pgd.setActivity(this);
            pgd.setFinished(true);
            pgd.setBookId(buyInfo.href);
            String freeType = BatchPurchase.getFreeTypeParam(params.getUrl());
            pgd.setBookInfo(params.getUrl(), this.bookSource, freeType);
            ChapterSource source = result.getLoader();
            int total = source.getChapterCount();
            // The first chapter of the range is the current chapter index minus (total - 1)
            // free-count blocks. For example, index 20, total 5 and free count 2 give 20 - 4 * 2 =
            // 12.
            int start = result.getCurChapter().getChapterIndex() - (total - 1) * source.getFreeCount();
            int page = source.getCurrentPage();
            int totalPage = source.getPageCount();
            pgd.setRange(start, total, page, totalPage);
            pgd.retryCount = 3; // 设置重试
            pgd.setCallback(downloadCallback);

            pgd.loadChapters(result.getChapters(), source.getReferer());
            startChapterDownload(pgd);
        } catch (Exception e) {
            Logger.e(e);
        }

    }

    public void startChapterDownload(ChapterAdvancer advancer) {
        if (null != advancer) {
            try {
                // The advancer starts only when it agrees to continue, given whether batch
                // purchase is skipped. Otherwise the wait dialog is hidden. Errors are logged and
                // not rethrown.
                if (advancer.shouldContinue(BatchPurchase.isBatchPurchaseSkipped())) {
                    advancer.start();
                } else {
                    hideWaiting();
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }

    private void loadPreviousChapter(boolean checkPwd, boolean scroll) {
        startPreviousChapterLoad(true, checkPwd, scroll);
    }

    void startPreviousChapterLoad(boolean openMode, boolean checkPwd, boolean scroll) {
        // keep old chapter id
        chapterIndexCopy = chapterIndex;

        // then goto previous chapter
        chapterIndex--;
        // Going below zero undoes the decrement, aborts the page turn and shows the first-chapter
        // toast. No chapter load thread is started (so 上一篇's hasBookmark is cleared) and
        // chapterIndexCopy already holds the unchanged index.
        if (chapterIndex < 0) {
            chapterIndex++;
            hasBookmark = false;
            textDraw.abortPageTurn();
            Toast.makeText(getApplicationContext(), getString(R.string.first_chapter),
                    Toast.LENGTH_SHORT).show();
            return;
        } else {
            updateChapterId();
        }

        if (null != textDraw) {
            textDraw.setWaiting(true);
        }
        new ChapterLoader(this, checkPwd, openMode, scroll).start();
    }

    /**
     * True only when the renderer exists and is not locked.
     */
    final boolean isTextDrawUnlocked() {
        return null != textDraw && !textDraw.isLocked();
    }
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// While the player reports state 1, nothing beyond the superclass state is saved, so a
		// recreated activity gets no reading position from this bundle.
		if (ttsPlayer != null && ttsPlayer.getPlayerState() == 1)
			return ;
		outState.putAll(extras);
		outState.putBoolean("key_auto_scroll", chapterChanging || autoScrolling);
		outState.putBoolean("isListenScreen", listenScreen);
		outState.putInt("key_jump_state", 0);
		
		outState.putString("key_primeval_url",getIntent().getStringExtra("key_primeval_url"));
		// Position is read from textDraw only when it has a real, non-empty page. Otherwise the
		// last pending bundle is used, and failing that the launching intent's "location" and
		// "sectOffset".
		if(textDraw != null && !firstLoad && textDraw.isReady() && !textDraw.isEmptyPage()){
			// Mode 0 reads the paged position and mode 1 the scrolled one. Any other mode keeps
			// the previous lastPosition and sectOffset.
			switch (settingContent.getPageTurnMode()) {
			case 0:
				lastPosition = textDraw.getPageLocation();
				sectOffset = textDraw.getPageSectOffset();
				break;
			case 1:
				lastPosition = textDraw.getScrollLocation();
				sectOffset = textDraw.getScrollSectOffset();
			}
			actualOffset = (int) textDraw.getActualOffset();
		} else {
			if(pendingBundle != null) {
				lastPosition = pendingBundle.getLong("offset");
				sectOffset = pendingBundle.getInt("index");
			} else {
				lastPosition = getIntent().getExtras().getLong("location");
				sectOffset = getIntent().getExtras().getInt("sectOffset");
			}
		}
		outState.putLong("offset", lastPosition);
		outState.putInt("index", sectOffset);
		outState.putInt("actualoffset", actualOffset);
		
		outState.putString("returnMsg", "");
		outState.putString("absolutePath", absolutePath);
		outState.putString("chapterName", chapterName);
		outState.putString("from", from);
		outState.putInt("chapterIndex", chapterIndex);
		outState.putStringArrayList("fileList", extras.getStringArrayList("chaptersList"));
		outState.putString("siteID", bookSource);
		outState.putString("bookID", bookId);
		outState.putInt("siteFlag", onlineMode);
		outState.putString("web_book_name", webBookName);
		outState.putString("web_book_id", webBookId);
		outState.putString("web_book_siteid", webBookSiteId);
			
		// autoScrollBundle is static and filled only once, while it is null, so it keeps the first
		// saved state across instances. Only key_auto_scroll is refreshed on every save.
		if(autoScrollBundle == null){	
			autoScrollBundle = new Bundle();
			autoScrollBundle.putAll(outState);
			autoScrollBundle.putString("statePath", getIntent().getStringExtra("absolutePath"));
			autoScrollBundle.putInt("stateChapterIndex", chapterIndex);
			autoScrollBundle.putString("stateChapterName", chapterName);
			autoScrollBundle.putBoolean("mNoJumpAdjust", onlineFlag);
		}
		// Auto scroll is never recorded as on while the keyguard is locked.
		if (!Utils.isKeyguardLocked(this))
			autoScrollBundle.putBoolean("key_auto_scroll", chapterChanging || autoScrolling);
		else
			autoScrollBundle.putBoolean("key_auto_scroll", false);
		
		if (CoverDrawable.getInstance().needRestoreBundle)
			outState.putBundle("bundle",extras);
	}
	
	String getBookName(){
		if(2 != bookDb.getRecordType(absolutePath, chapterName)){
			if(chapterName == null)
				return absolutePath.substring(absolutePath.lastIndexOf('/') + 1, absolutePath.lastIndexOf('.'));
			else if (chapterName.lastIndexOf('.') > 0) {				
				return chapterName.substring(chapterName.lastIndexOf('/') + 1, chapterName.lastIndexOf('.'));
			}
			return chapterName;
		} else {
			Cursor cursor = bookDb.queryRecords(absolutePath, chapterName);
			if(cursor != null && cursor.getCount() > 0){
				String bookName = "";
				// With ten or more rows, only rows 0, 2, 4, 6 and 8 are read, because the loop
				// advances twice per pass. Fewer rows are read one after another, up to five. Each
				// value comes from column 1 and is followed by "\r\n".
				if(cursor.getCount() >= 10){
					cursor.move(1);
					for(int i = 0; i < 5; i++){
						bookName += (cursor.getString(1) + "\r\n");
						cursor.moveToNext();
						cursor.moveToNext();
					}
					cursor.close();
					return bookName;
				}else{
					cursor.move(1);
					for(int i = 0; i < 5; i++){
						bookName += cursor.getString(1)+ "\r\n";
						if(!cursor.moveToNext())
							break;
					}
					cursor.close();
					return bookName;
				}
			}
			if(cursor != null){
				cursor.close();
			}
			// Falls back to the file name between the last '/' and the last '.'.
			if(chapterName == null)
				return absolutePath.substring(absolutePath.lastIndexOf('/') + 1, absolutePath.lastIndexOf('.'));
			else{
				return chapterName.substring(chapterName.lastIndexOf('/') + 1, chapterName.lastIndexOf('.'));
			}
		}
	}

	@Override
	protected void openBook() {
		super.openBook();
	}
	
	private Boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// No active network, or one that is not available, counts as offline.
		if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
			return false;
		}
		return true;
	}
	
	private String getCachedContent(String keyword, int whichSchemeRead) {
		String ret = null;
		HistoryDb ndb = DbManager.getReadRecordDb();
		Cursor cursor = ndb.getChapterRecords(keyword, whichSchemeRead);
		// Only the first matching row is used.
		if(cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			String path = cursor.getString(0);
			File file = new File(path);
			// Returns column 8 only when the file named in column 0 still exists. Otherwise it
			// returns null.
			if (file.exists())
				ret = cursor.getString(8);
		}
		if(cursor != null)
			cursor.close();
		return ret;
	}
	
	
	// 清空当前会话用户后再打开NDB章节
	final void openNdbChapter(final int file_info, final boolean isNewWindow, final int chapterOffset, final int actualOffset){
		// The current user is cleared before the dialog opens.
		UserSession.setCurrentUser((UserSessionInfo) null);
		// The callback receives the offsets in a different order from this method's parameters:
		// actualOffset, then chapterOffset, then file_info.
		NdbErrorDialog.show(this, new LoginRedirectCallback(this, isNewWindow, actualOffset, chapterOffset, file_info));
	}
	
	@Override
	protected void onLoadStart() {
		super.onLoadStart();
		// Captures the current position before loading starts. This needs textDraw to be non-null.
		switch (settingContent.getPageTurnMode()) {
		case 0:
			lastPosition = textDraw.getPageLocation();
			sectOffset = textDraw.getPageSectOffset();
			break;
		case 1:
			lastPosition = textDraw.getScrollLocation();
			sectOffset = textDraw.getScrollSectOffset();
		}
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Dialog 456 gets its own dismiss and cancel listeners and skips the superclass
		// preparation.
		if (id != 456) {
			super.onPrepareDialog(id, dialog);
		} else {
			dialog.setOnDismissListener(new DialogDismissListener(this, id));
			dialog.setOnCancelListener(new DialogCancelListener(this, id));
		}
	}
	
	final void recordReadingHistory() {
		try {
			long mSelectionStartOffset = HighlightStore.getInstance().getSelectionStart();
			// The highlight selection range is saved with the position. When restoreKeepAwake
			// returns null, nothing is saved.
			long mSelectionEndOffset = HighlightStore.getInstance().getSelectionEnd();
			ViewerActivity.ChapterLocation position = getChapterLocation();
			if(position != null)
				saveReadRecord(position.path, position.offset, position.percent, position.index, mSelectionStartOffset, mSelectionEndOffset, position.info);
		} catch (Exception e) {
			// Failures are only logged, so the caller never sees them.
			Logger.warn(e);
		}
	}
	
	protected void saveReadRecord(String path, long offset, float percent, int index, long mSelectionStartOffset, long mSelectionEndOffset, BookChapterInfo info) {
		// A null info falls back to this activity's own chapter index, path and chapter name.
		int fileIndex = info == null ? chapterIndexCopy : info.chapterIndex;
		String filePath = info == null ?absolutePath:info.filePath;
		String chapterName = info == null ? this.chapterName : info.chapterName;
		try {
			
			// The actual offset is measured at the top-left corner of the text content area.
			int actualOffset = (int)textDraw.computeActualOffset(PanelPadding.paddingLeft, PanelPadding.paddingLeft, textDraw.getContentTop(), textDraw.getContentTop());
			
			FavoriteBookItem item = new FavoriteBookItem();
			item.setFilePath(filePath);
			item.setChapterIndex(fileIndex);
			// the place read (MarkExcursion), which the notes list opens at
			item.setMarkExcursion(offset);
			// under the book's own path (not an EPUB's chapter file), where its contents list notes
			item.setPath(absolutePath);
			// Stored as a whole percentage, truncated: 0.456 becomes 45.
			item.setPercent((int)(percent * 100));
			item.setReadTime(System.currentTimeMillis());
			item.setSectOffset(index);
			
			String primeval = getIntent().getStringExtra("key_primeval_url");
			int sourceType = 0;
			// Web books keep sourceType 0 and store a primeval key of "db_web_book_" plus the book
			// name instead of the intent URL.
			if(!TextUtils.isEmpty(webBookName)){
				item.setBookId(webBookId);
				item.setSiteId(webBookSiteId);
				primeval = "db_web_book_" + webBookName;
				item.setChapterName(chapterName);
			}else{
				item.setBookId(bookId);
				item.setSiteId(bookSource);
					
				if (primeval != null && !primeval.equals("")) {
					// Lowercased first, so the action checks match in any case. Readonline and
					// listenonline URLs keep sourceType 0; readcomic gives 1; restype=8 or
					// listenbook gives 2; anything else, or no URL, gives -1.
					primeval = primeval.toLowerCase();
					if(!primeval.contains("ndaction:readonline") && !primeval.contains("ndaction:listenonline")) {
						if(primeval.contains("ndaction:readcomic")) {
							sourceType = 1;
						}
						else if(primeval.contains("restype=8") || primeval.contains("ndaction:listenbook")) {
							sourceType = 2;
						}
						else {
							sourceType = -1;
						}
					}
				} else {
					sourceType = -1;
				}
				if (hasFileEnding(com.tormelin.R.array.fileEndingText) ||  hasFileEnding(com.tormelin.R.array.fileEndingHTML) ){
					String name = filePath.substring(filePath.lastIndexOf('/') + 1);
					item.setChapterName(name);
				} else if(isFileType(".umd")){
					item.setChapterName(UMDContents.getChapterName(offset + index));
				} else if(isFileType(".ndb")){
					// UMD and NDB chapter names are looked up by offset plus index. The NDB book
					// is loaded first if it is not loaded yet.
					long position = offset + index;
					if (!NdbType1Activity.isChapterDataLoaded(filePath)) {
						NdbType1Activity.loadBookData(filePath);
					}
					item.setChapterName(NdbType1Activity.getChapterName(position));
				} else {
					item.setChapterName(chapterName);
				}
			}
			item.setSiteFlag(onlineMode);
			item.setPrimevalUrl(primeval);
			item.setSourceType(sourceType);
			item.setActualOffset(actualOffset);
			item.setSelectionStart(mSelectionStartOffset);
			item.setSelectionEnd(mSelectionEndOffset);
			item.setHighlightColor(HighlightStore.getInstance().getHighlightColor());
			item.setHighlightText(HighlightStore.getInstance().getHighlightText());
			
			HistoryDb ndb = DbManager.getReadRecordDb();
			ndb.addBookNote(item);
			if(!isArchiveFile() && from != null){
				from.equals("chapteractivity");
			}
		} catch (Exception e) {
			Logger.error(e);
		}			
	}
	
	void saveFavorite(FavoriteNote note) {
		HistoryDb ndb = DbManager.getReadRecordDb();
		try {
			ndb.updateNoteColor(note);
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
	final String getBookTitle() {
		// A web book name always takes precedence over the file name.
		if (!TextUtils.isEmpty(webBookName)) {
			return webBookName;
		}
		String savedTitle = null;
		if (isFileType(".txt")) {
			String primeval = getIntent().getStringExtra("key_primeval_url");
			if (primeval != null && !primeval.equals(""))
				savedTitle = Utils.getBookNameFromUrl(primeval);
			else 
				savedTitle = absolutePath.substring(absolutePath.lastIndexOf('/') + 1);
		}
		else if (hasFileEnding(com.tormelin.R.array.fileEndingHTML))
			savedTitle = absolutePath.substring(absolutePath.lastIndexOf('/') + 1);
		else if (isFileType(".ndb"))
			savedTitle = absolutePath.substring(absolutePath.lastIndexOf('/') + 1);
		else if (isFileType(".umd"))
			savedTitle = absolutePath.substring(absolutePath.lastIndexOf('/') + 1);
		else if (isFileType(".chm"))
			savedTitle = absolutePath.substring(absolutePath.lastIndexOf('/') + 1);
		else if (isFileType(".epub"))		
			savedTitle = absolutePath.substring(absolutePath.lastIndexOf('/') + 1);
		else if (isFileType(".zip") || isFileType(".rar"))
			savedTitle = absolutePath.substring(absolutePath.lastIndexOf('/') + 1);
		if (savedTitle == null)
			savedTitle = "";
		else {
			// Only the last extension is stripped: "a.b.epub" gives "a.b". A file type not listed
			// above gives "".
			int dot = savedTitle.lastIndexOf('.');
			savedTitle = (dot == -1) ? savedTitle : savedTitle.substring(0, dot);
		}
		return savedTitle;
	}
    
	final boolean existsChapterRecord() {
		long mLocation = settingContent.getPageTurnMode() == 0 ? textDraw.getPageLocation() : textDraw.getScrollLocation();
		int mIndex = settingContent.getPageTurnMode() == 0 ? textDraw.getPageSectOffset() : textDraw.getScrollSectOffset();
		// The two "selection" values hold where the current page or scroll view ends, not a text
		// selection. Any mode other than 0 uses the scroll getters with argument 2.
		long mSelectionStartOffset = settingContent.getPageTurnMode() == 0 ? textDraw.getPageEndLocation() : textDraw.getScrollEndLocation(2);
		int mSelectionEndOffset = settingContent.getPageTurnMode() == 0 ? textDraw.getPageEndSectOffset() : textDraw.getScrollEndSectOffset(2);
		int offset = (int) textDraw.getActualOffset();
		int pdtIndex = (int) textDraw.getParagraphIndex();
		Cursor cursor = null;
		BookmarkDao bookmarkdao = DbManager.getOfflineDb();
		try {
			String bookid = extractBookId(getIntent().getStringExtra("key_primeval_url"));
			cursor = bookmarkdao.queryBookmark(absolutePath, bookid, getIntent().getStringExtra("key_primeval_url"), chapterIndex, chapterName, mLocation, mIndex, mSelectionStartOffset, mSelectionEndOffset, offset, pdtIndex);
			// One or more matching rows counts as an existing bookmark. Any exception is treated
			// as no bookmark.
			if(cursor != null && cursor.getCount() > 0){
				return true;
			} else
				return false;
		} catch (Exception e) {
			Logger.error();
			return false;
		} finally {
			// The cursor is closed here even after the early returns above.
			bookmarkdao.closeCursor(cursor);
		}
	}
	
     final boolean updateChapterRecord() {
    	 // Collects the same eleven values as existsChapterRecord and passes them in the same
    	 // order.
    	 long mLocation = settingContent.getPageTurnMode() == 0 ? textDraw.getPageLocation() : textDraw.getScrollLocation();
 		int mIndex = settingContent.getPageTurnMode() == 0 ? textDraw.getPageSectOffset() : textDraw.getScrollSectOffset();
 		long mSelectionStartOffset = settingContent.getPageTurnMode() == 0 ? textDraw.getPageEndLocation() : textDraw.getScrollEndLocation(2);
 		int mSelectionEndOffset = settingContent.getPageTurnMode() == 0 ? textDraw.getPageEndSectOffset() : textDraw.getScrollEndSectOffset(2);
 		int offset = (int) textDraw.getActualOffset();
		int pdtIndex = (int) textDraw.getParagraphIndex();
		BookmarkDao bookmarkdao = DbManager.getOfflineDb();
		try {
			String bookid = extractBookId(getIntent().getStringExtra("key_primeval_url"));
			return bookmarkdao.updateBookmark(absolutePath, bookid, getIntent().getStringExtra("key_primeval_url"), chapterIndex, chapterName, mLocation, mIndex, mSelectionStartOffset, mSelectionEndOffset, offset, pdtIndex);
		} catch (Exception e) {
			Logger.error();
			return false;
		}
	}

    final void showBookmarkIcon() {
		bookmarkView.findViewById(com.tormelin.R.id.txt_bookmark).setSelected(true);
	}
	
	final void hideBookmarkIcon() {
		bookmarkView.findViewById(com.tormelin.R.id.txt_bookmark).setSelected(false);
	}
	
	final void applySettingsTheme() {
		// Background, text color and pages are refreshed before the theme flag is set and the view
		// is invalidated.
		if (textDraw != null) {
			refreshBackground();
			textDraw.resetTextColor();
			textDraw.refreshPages();
		}

		if (statePanel != null) {
			statePanel.setColor(ReadSettings.getInstance().getStateTextColor());
		}

		if (stateBanner != null) {
			stateBanner.setColor(ReadSettings.getInstance().getStateTextColor());
		}

		if (statePanel != null) {
			statePanel.setLinePaintColor(ReadSettings.getInstance().getLinePaintColor());
		}

		System.gc();
		settingContent.setThemeChanged(true);
		if(textDraw != null)
			textDraw.invalidate();
	}
	
	
	@Override
	public void finish() {
		super.finish();
		if (DEBUG_LOG) {
			Logger.error(new Throwable("test"));
			Logger.error("dialog:"+waitingDialog+" ==="+(waitingDialog!= null ? "" + waitingDialog.isShowing() : ""));
		}
		if (isFromRabbitMq) {
			Utils.restartMainIfSingle(this, true);
		}
	}
	
	
	private void waitWhileBusy() {
		// Polls every 100 ms until textDraw is idle or gone, showing the waiting indicator on each
		// pass. An interrupted sleep is logged and polling continues.
		while (textDraw != null && textDraw.isBusy()) {
			showWaiting(0);
			if (textDraw != null)
				textDraw.setWaiting(true);
			try {
				Thread.sleep(100);
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		hideWaiting();
		if (textDraw != null)
			textDraw.setWaiting(false);
	}
	
	private String getListenPath() {
		String path = null;
		// A compressed file path wins. EPUB and CHM use the book path, and every other type gives
		// null.
		if (!TextUtils.isEmpty(compressFilePath)) {
			path = compressFilePath;
		} else if (isFileType(".epub")) {
			path = absolutePath;
		} else if (isFileType(".chm")) {
			path = absolutePath;
		}
		return path;
	}
	
	/**
	 * 隐藏听书界面
	 */
	final void hideListenPanel() {
		getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		View view = findViewById(com.tormelin.R.id.LinearLayoutListener);
		if (view != null) {
			view.setVisibility(View.GONE);
		}
		textDraw.setListenSettingShow(false);
	}

	/**
	 * 电话拨入听书处理
	 */
	@Override
	protected void onCallIn() {
		if (ttsPlayer != null) {
			ttsPlayer.onResumeRequested();
		}
	}

	/**
	 * 电话结束听书处理
	 */
	@Override
	protected void onCallEnd() {
		if (ttsPlayer != null) {
			ttsPlayer.resumePlayback();
		}
	}	
	
	private void updateListenMode(boolean listen) {
		if (ttsPlayer != null && listen) {
			ttsPlayer.onResumeRequested();
			showListenNotification();
			if (getReadIndex() > 0) {
				setLoadingFlag(true);
			}
			sendUiRefresh();
		}
		if ((menuView != null && menuView.getVisibility()== View.VISIBLE) || (bookmarkView != null && bookmarkView.getVisibility() == View.VISIBLE)) {
			hideMenu();
		}
		// In landscape, only the listen flag is set and setScreen(0) is called. The panel is
		// neither created nor shown on this pass.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			listenScreen = true;
			setScreen(0);
			return;
		}
		// The player is created once. Later calls rebind it to the current textDraw.
		if (ttsPlayer == null) {
			prepareVoiceFile();
			ttsPlayer = new ListenPanel(this, textDraw, listenListener, listenBookPath, listenBookTitle, listenStartIndex,this.chapterHolder);
			ttsPlayer.showListenPanel();
			ttsPlayer.switchPlayer(false);
			if (this.listenSetting != null) {
				this.listenSetting.applyListenSetting(ReadSettings.getInstance().getListenSetting());
			}
		} else {
			ttsPlayer.bindTextDraw(textDraw);
		}
		// hideListenPanel clears this flag again.
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		textDraw.setListenSettingShow(true);
		ttsPlayer.switchPlayer(textDraw.isFirstPage());
		ttsPlayer.refreshPanel();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Keys are consumed when they dismiss the player's black screen. They are also consumed
		// whenever the text_viewer wizard check returns false.
		if (ttsPlayer != null && ttsPlayer.hideBlackScreen()) 
			return true;
		if (WizardHelper.shouldShow(WizardHelper.Wizard.text_viewer))
			return super.dispatchKeyEvent(event);
		else
			return true;
	}
	
	public void showListenNotification() {
		try {
			String chapterName = "";
			String name = "";
			if (TextUtils.isEmpty(webBookName)) {
				// For a folder book, the title is the parent folder's name: "/a/b/c.txt" gives
				// "b". Otherwise it is the file name without its extension.
				if (isArchiveFile()) {
					try {
						name = absolutePath.substring(0, absolutePath.lastIndexOf("/"));
						name = name.substring(name.lastIndexOf("/") + 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						String fileName = absolutePath.substring(absolutePath.lastIndexOf("/") + 1, absolutePath.length());
						int extensionsPos = fileName.lastIndexOf('.');
						// A name whose only dot is at position 0 leaves the title empty, so the
						// app name is used below.
						if (extensionsPos > 0) {
							name = fileName.substring(0, extensionsPos);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (this.textDraw != null) {
					chapterName = this.textDraw.getChapterName();
				}
				// Falls back to the status panel when the drawn text has no chapter name.
				if (TextUtils.isEmpty(chapterName) && this.statePanel != null) {
					chapterName = this.statePanel.getChapterName();
				}
			} else {
				name = webBookName;
				chapterName = this.chapterName;
			}

			if (TextUtils.isEmpty(name)) {
				name = getString(com.tormelin.R.string.app_name);
			}
			Intent intent = new Intent(BUTTON_ACTION);
			intent.putExtra("ButtonId", 2);
			// The same Intent is reused. Request codes 2 and 3 keep the two broadcasts as separate
			// PendingIntents, and FLAG_UPDATE_CURRENT makes each carry the ButtonId set just
			// before it.
			PendingIntent previousIntent = PendingIntent.getBroadcast(this, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			intent.putExtra("ButtonId", 3);
			PendingIntent nextIntent = PendingIntent.getBroadcast(this, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			Intent stopIntent = new Intent(this, Class.forName("com.tormelin.bookread.text.TextViewerActivity"));
			stopIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			stopIntent.setAction("listen_book");
			PendingIntent pendingIntent = PendingIntent.getActivity(TextViewerActivity.this, 1, stopIntent, 2 | PendingIntent.FLAG_IMMUTABLE);

			int state = getPlayerState();
			boolean isPlaying = false;
			// Player states 1 and 4 are both shown as playing.
			if (state == 1 || state == 4) {
				isPlaying = true;
			}
			VoiceNotification notification = new VoiceNotification(this,nextIntent,previousIntent, pendingIntent, NOTIFICATION_ID);
			notification.setTitle(name);
			notification.setContent(chapterName);
			notification.setPlaying(isPlaying);
			notification.show(pendingIntent);
			
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
	/**
	 * Scroll reading on or off: the page scrolls through the text instead of turning, and the
	 * state is kept for the next start.
	 */
	final void setScrollMode(boolean scroll) {
		autoScrolling = scroll;
		if (autoScrollBundle != null) {
			autoScrollBundle.putBoolean("key_auto_scroll", scroll);
		}
		if (autoScroller != null) {
			autoScroller.setScrolling(scroll);
		}
	}

	/**
	 * Page mode 0 enters scroll reading through the auto scroller.
	 */
	final void startScrollMode() {
		chapterChanging = true;
		if (autoScroller != null) {
			autoScroller.setEnabled(true);
		}
		setScrollMode(true);
		applySettings();
	}

	/**
	 * After scrolling stopped for good: the menu's scroll item and the saved state follow.
	 */
	final void updateScrollState(boolean scrolling) {
		chapterChanging = scrolling;
		autoScrolling = scrolling;
		if (!scrolling && textDraw != null) {
			textDraw.setRollingPanelVisable(false);
		}
	}

	/**
	 * Run on the UI thread as the page starts (true) or stops rolling: only a rolling page may
	 * go on scrolling. While it rolls, autoScrollTimer moves it by the steps that its speed gives.
	 */
	final void setRollingState(boolean rolling) {
		if (textDraw != null) {
			textDraw.setScrollReady(rolling);
		}
		if (autoScrollTimer != null) {
			autoScrollTimer.cancel();
			autoScrollTimer = null;
		}
		if (rolling && textDraw != null) {
			int[] params = calcScrollParams(textDraw.getSpeed());
			autoScrollTimer = new Timer("auto_scroll");
			autoScrollTimer.schedule(new AutoScrollTask(this, params[0]), params[1], params[1]);
		}
	}

	/**
	 * A book opened to go on to its next chapter ("need_to_jump_next") turns to it once the
	 * chapter is ready.
	 */
	final void autoPlayNext(boolean fromUser) {
		if (needToJumpNext) {
			needToJumpNext = false;
			gotoNextPage(fromUser, true, 0, true, false);
		}
	}

	/**
	 * Before leaving the page (to buy chapters): auto scroll stops and listening pauses.
	 */
	final void pauseReading() {
		stopAutoScroll();
		if (ttsPlayer != null) {
			ttsPlayer.pause();
		}
	}

	/**
	 * True when a click on the view comes too soon after the last one (within a second) and is to
	 * be dropped.
	 */
	final boolean forcedOnLine(int viewId) {
		return !Utils.hasDebugFlags(viewId, 1000);
	}

	final void stopRolling() {
		// Clearing both flags also turns off key_auto_scroll on the next save.
		chapterChanging = false;
		autoScrolling = false;
		if (textDraw != null)
			textDraw.setRollingShow(false);
	}
	
	public void registerButtonReceiver() {
		buttonReceiver = new ButtonBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BUTTON_ACTION);
		// From API 33 a runtime receiver of the app's own broadcast must say it is not exported.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(buttonReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(buttonReceiver, filter);
		}
	}


	
	final void cancelNotification() {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(NOTIFICATION_ID);
	}


	@Override
	protected void onLoadEnd() {
		super.onLoadEnd();
		// Shows the jump panel with argument 1 once loading ends.
		showJumpPanel(1);
	}

    /**
     * Sets listenBookTitle, listenBookPath and listenStartIndex before a ListenPanel reads them.
     * Local books clear all three; net books keep the local .mp3 path and look up a remote voice
     * URL only when no usable local file remains.
     */
    final void prepareVoiceFile() {
        if (!isOnlineReading()) {
            listenBookTitle = null;
            listenBookPath = null;
            listenStartIndex =  0;
        } else {
            // Only the first ".txt" would be expected here, but replace swaps every occurrence, so
            // "/books/a.txt" becomes "/books/a.mp3". For net books the title field holds this
            // local audio path, not a display title.
            listenBookTitle = absolutePath.replace(".txt", ".mp3");

            File file = new File(listenBookTitle);
            // a too small local voice file is treated as broken
            if (file != null && file.exists() && file.length() < 1024 * 200) {
                file.delete();
            }

            if ((file == null || !file.exists()) && roDownloader != null) {
                ROBookChapter[] chapters = roDownloader.getChapters();
                if (chapters != null && chapters.length > 0) {
                    ROBookChapter mCBookChapter = null;
                    for (ROBookChapter cBookChapter : chapters) {
                        // The chapter is matched by chapterIndexCopy. If none matches and it is
                        // not a charged chapter, listenBookPath and listenStartIndex keep their
                        // previous values.
                        if (cBookChapter.getChapterIndex() == chapterIndexCopy) {
                            mCBookChapter = cBookChapter;
                            break;
                        }
                    }
                    if (mCBookChapter != null
                            && !TextUtils.isEmpty(mCBookChapter.getVoice_url())
                            && mCBookChapter.getVoice_url().endsWith(".mp3")) {
                        String temp = mCBookChapter.getVoice_url();
                        int index = temp.lastIndexOf("/");
                        int lastIndex = temp.lastIndexOf(".");
                        if (index > 0 && lastIndex > index) {
                            String name = temp.substring(index + 1, lastIndex);
                            try {
                                name = UrlEncoder.encode(name, "utf-8")
                                        .replace("+", "%20");
                            } catch (UnsupportedEncodingException e) {
                                // On failure, name still holds the raw, unencoded text and is used
                                // as is.
                                e.printStackTrace();
                            }
                            listenBookPath = temp.substring(0, index + 1)
                                    + name + temp.substring(lastIndex);
                        } else {
                            try {
                                listenBookPath = roDownloader.getChapterSource().getVoiceBase()
                                        + UrlEncoder.encode(mCBookChapter.getVoice_url(), "utf-8")
                                                .replace("+", "%20");
                            } catch (UnsupportedEncodingException e) {
                                // On failure listenBookPath keeps its previous value.
                                e.printStackTrace();
                            }
                        }
                        listenStartIndex = mCBookChapter.getVoice_length();
                    }else if(mCBookChapter != null && mCBookChapter.isCharge()){
                    	 NetWriter writer = new NetWriter();
                         writer.append("BookId", mCBookChapter.getBookId());
                         writer.append("ChapterId", mCBookChapter.getChapterId());
                         String url = writer.url(20002);
                         dataPullover.pullNdData(DataPullover.Protocol.ACT,
                                 20002, url,
                                 ProtocolData.BuyResponse.class, null, null, new VoiceUrlCallback(this), true);
                    }
                } else {
                    listenBookPath = null;
                    listenStartIndex = 0;
                }
            }
        }
    }

    /**
     * Runs only while autoScroll is set. The split service is stopped and then bound again, so any
     * split work starts over.
     */
    private void stopSmartSplit() {
        if (autoScroll) {
            try {
                Intent intent = new Intent(
                        getApplicationContext(),
                        SmartSplitChapter.class);
                getApplicationContext().stopService(intent);
            } catch (Exception e) {
                LogUtil.logError(e);
            }
            startSmartSplit();
        }
    }

    private void startSmartSplit() {
        if (autoScroll) {
            try {
            	int result = bookDb
						.getSplitState(
								getIntent()
										.getStringExtra(
												"absolutePath"),
								getIntent()
										.getStringExtra("chapterName"));
            	// The split state is read from the intent extras, not from the current fields.
            	// State 2 means no binding is made.
            	if(result == 2) {
            		return;
            	}
                // HTML books pass textDraw's file path instead of absolutePath. The encoding code
                // is computed from the same path that is sent.
                String fullPath = hasFileEnding(com.tormelin.R.array.fileEndingHTML) ? textDraw
                        .getFilePath() : absolutePath;
                Intent intent = new Intent(this,
                        SmartSplitChapter.class);
                Bundle bundle = new Bundle();
                bundle.putString("absolutePath", fullPath);
                bundle.putString("chapterName", chapterName);
                bundle.putInt("code",
                        TextFileEntry.getCode(fullPath));
                intent.putExtras(bundle);
                bindService(intent, smartSplitConnection,
                        Context.BIND_AUTO_CREATE);
            } catch (Throwable e) {
                LogUtil.logError(e);
            }
        }
    }

    private void releaseSmartSplit() {
        // Only a connected binder is released. Unbinding happens before cancel, and a failure in
        // either is only logged.
        if (smartSplitBinder != null) {
            try {
                unbindService(smartSplitConnection);
                smartSplitBinder.cancel();
            } catch (Exception e) {
                LogUtil.logError(e);
            }
        }
    }

    void startVoicePlayback(boolean restart) {
        AudioManager audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
        // If other audio is active and the player state is neither 1 nor 2, a non-auto-play start
        // waits 200 ms on the calling thread and checks again. If audio is still busy, dialog 457
        // is shown and playback does not start.
        if (audioManager.isMusicActive() || DeviceInfo.isAudioBusy()) {
            if (getPlayerState() != 1
                    && getPlayerState() != 2) {
                if (getIntent().getIntExtra("key_auto_playbook",
                        0) == 0) {
                    try {
                        Thread.sleep(200L);
                    } catch (InterruptedException e) {
                        LogUtil.logException(e);
                        busyFlag = false;
                    }
                    if (audioManager.isMusicActive() || DeviceInfo.isAudioBusy()) {
                        showDialog(457);
                        busyFlag = false;
                        return;
                    }
                }
            }
        }
        
        // Listening requires portrait. If the screen is not portrait yet, listenScreen is set, a
        // rotation is requested and this call ends. If it is already portrait, orientation 0 is
        // saved to the settings.
        if (settingContent.getScreenOrientation() != 0) {
            if(getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT ) {
                listenScreen = true;
                setScreen(0);
                busyFlag = false;
                return;
            }
            settingContent.setScreenOrientation(0);
            setScreen(0);
        }

        // While textDraw is already reading, only the playing state is set and no new panel is
        // started.
        if (textDraw != null && textDraw.isReading()) {
            ttsPlayer.setPlaying(true);
            return;
        }
        // In page turn mode 0 the scroll offset is truncated to a whole number, e.g. 12.7 becomes
        // 12.0, so playback starts on an aligned position.
        if (settingContent.getPageTurnMode() == 0) {
            if (!textDraw.isPageAligned())
            	textDraw.setScrollOffset((float) (int) textDraw.getScrollOffset());
        }
        // prepareVoiceFile must run before the panel is built or updated, because both read the
        // listen fields. An existing panel is rebound to the current textDraw first.
        if (ttsPlayer == null) {
            prepareVoiceFile();
            ttsPlayer = new ListenPanel(this, textDraw, listenListener, listenBookPath, listenBookTitle, listenStartIndex, chapterHolder);
            ttsPlayer.showListenPanel();
            ttsPlayer.switchPlayer(false);
            if (listenSetting != null) {
                listenSetting.setDayMode(ReadSettings.getInstance().isDayMode());
            }
        } else {
            ttsPlayer.bindTextDraw(textDraw);
            prepareVoiceFile();
            ttsPlayer.updateBookSource(listenBookPath, listenBookTitle, listenStartIndex);
        }
        if (AppConfig.SUPPORT_TTS) {
            String flyVoicePackage = getPackageName();
            if (!BookPlaySettings.hasSelectFirstSet()) {
                // This runs only for the package named in the check, below API 21, and once: the
                // flag is marked before show(), so a failing dialog is not retried and playback
                // proceeds instead.
                if (flyVoicePackage.compareToIgnoreCase("com.jiasoft.swreader") == 0 && Build.VERSION.SDK_INT < 21) {
                    try {
                        BookPlaySettings.markSelectFirstSet();
                        createFileBrowserDialog().show();
                        busyFlag = false;
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        busyFlag = false;
        // A failed start stops the panel and drops it, so the next call builds a fresh one.
        if (!ttsPlayer.tryStartPlayback(restart, false)) {
            ttsPlayer.stopPlayback();
            ttsPlayer = null;
        }
    }

    public void setLoadingFlag(boolean loadingFlag) {
		this.loadingFlag = loadingFlag;
	}

    public boolean isLoadingFlag() {
		return loadingFlag;
	}

    public int getLastIndex() {
		return lastIndex;
	}


	public void setReadIndex(int readIndex) {
		this.readIndex = readIndex;
	}
	
	
	public int getReadIndex(){
		return this.readIndex;
	}

	public boolean isFromReadFlag() {
		return fromReadFlag;
	}

	public void setFromReadFlag(boolean fromReadFlag) {
		this.fromReadFlag = fromReadFlag;
	}
    
    public void setLastIndex(int lastIndex) {
		this.lastIndex = lastIndex;
	}

	/**
	 * Message 0 reaches repaintHandler one second later. The index is stored at once.
	 */
	public void setReadIndexDelayed(int readIndex){
    	this.readIndex = readIndex;
    	repaintHandler.sendEmptyMessageDelayed(0, 1000L);
    }

    /**
     * This closes contentPopup; firstPopup is handled by dismissSecondPopup. It returns true only
     * if the popup was showing, after the note state is cleared and textDraw is redrawn.
     */
    final boolean dismissFirstPopup() {
        if (contentPopup != null && contentPopup.isShowing()) {
            contentPopup.dismiss();
            textDraw.setNoting(false);
            textDraw.clearNote();
            textDraw.resetDraw();
            textDraw.invalidate();

            System.gc();
            return true;
        }
        return false;
    }

    final boolean dismissSecondPopup() {
        if (firstPopup != null && firstPopup.isShowing()) {
            firstPopup.dismiss();
            textDraw.setNoting(false);
            textDraw.clearNote();
            textDraw.resetDraw();
            textDraw.invalidate();
            // Of the two dismiss paths, only this one clears the pop-window flag on textDraw.
            textDraw.setPopWndShowing(false);

            System.gc();
            return true;
        }
        return false;
    }
    
    public String getCurrentCaptureTitle() {
        return textDraw.getChapterTitle();
    }


	void showEndRecommend(int end) {
	        // Does nothing once the activity is no longer alive in ActivityStack. Past this check,
	        // menuView and bookmarkView must be non-null.
	        if (!ActivityStack.isAlive((Activity) this)) {
	            return;
	        }
            EndRecommenActivity.start(this, bookId, isShareable());
            // no chapter loads: a later turn back opens the previous chapter at its last page
            hasBookmark = false;
		    if (menuView.getVisibility() == View.VISIBLE
                    || bookmarkView.getVisibility() == View.VISIBLE) {
                hideMenu( false);
            }
            if (ttsPlayer != null) {
                ttsPlayer.stopPlayback();
            }
            StatisticsHelper.onEvent(this, "20042", "\u6587\u672c\u9605\u8bfb_\u672b\u9875\u63a8");
	}

	@Override
	protected void onChapterEdge() {
		super.onChapterEdge();
		showEndRecommend(-1);
	}

	@Override
	protected void enterAnimation() {
		overridePendingTransition(com.tormelin.R.anim.in_from_right, com.tormelin.R.anim.hold);
	}

	@Override
	protected void exitAnimation() {
		overridePendingTransition(com.tormelin.R.anim.hold, com.tormelin.R.anim.out_to_right);
	}

	@Override
	public boolean isNeedExcuteFlingExit() {
		if (menuView != null && menuView.getVisibility() == View.VISIBLE)
			return true;

		return false;
	}

	/**
	 * 跳转到图书详情
	 * @throws Throwable
	 */
	final void openBookDetail() throws Throwable {
		openBookDetailPage(false);
	}

	/**
	 * The book id comes from bookId, else from the primeval URL. If no id is found, the appraised
	 * info for absolutePath is used instead, and if that is null nothing opens.
	 */
	private void openBookDetailPage(boolean isComment) throws Throwable {
		if (isComment) {
			updateBookCommentCount("");
		}
		
		int restype = -1;
		StatisticsHelper.onEvent(this, "20030", "\u6587\u672c\u9605\u8bfb_\u5165\u7c4d\u8be6\u60c5\u5165\u53e3");
		String bookUrl = Utils.extractBookUrl(getIntent().getStringExtra("key_primeval_url"));
		String para = bookId;
		if (TextUtils.isEmpty(para)) {
			para = extractBookId(bookUrl);
		}
		Utils.handleDstat(bookUrl);
		if (bookUrl != null && !bookUrl.equals("")) {
			// The URL is lowercased before the restype test and the dstat lookup, so "ResType=5"
			// matches. Any other URL keeps restype -1.
			bookUrl = bookUrl.toLowerCase(Locale.getDefault());
			if (bookUrl.contains("restype=5")) {
				restype = 5;
			} else if (bookUrl.contains("restype=8")) {
				restype = 8;
			}
		}

		if (!TextUtils.isEmpty(para)) {
			Bundle data = new Bundle();
			String detailUrl = Utils.buildReadByteAction(restype, para, Utils.getUrlParam(bookUrl, "dstat"));
			data.putString("code_visit_url", detailUrl);
			if (isComment) {
				data.putBoolean("isFromRead", true);
			}
			data.putInt("PARAM_MODEL_CODE",
					1);
			AbstractActivityGroup.ActivityGroupHelper
					.startActivityInGroup(
							this,
							Utils.getStyleActivityClass(detailUrl),
							data,
							537001984);
		} else {
			AppraisedInfo info = NdDataHelper
					.getAppraisedInfo(absolutePath);
			if (info != null) {
				Bundle data = new Bundle();
				String detailUrl = Utils.buildReadByteActionDefault(info.resType, info.resId);
				data.putString("code_visit_url", detailUrl);
				data.putInt("PARAM_MODEL_CODE",
						1);
				AbstractActivityGroup.ActivityGroupHelper
						.startActivityInGroup(
								this,
								Utils.getStyleActivityClass(detailUrl),
								data,
								537001984);
			}
		}
	}
    
    public void sendUiRefresh() {
        if (repaintHandler != null) {
            repaintHandler.sendEmptyMessage(1);
        }
    }
    
    // 从章节跳转到指定offset
    @Override
    protected void onChapterJump(long offset) {
        // Ignored while textDraw is null. On an exception the trace is printed and
        // onPositionChanged is not called.
        if (textDraw != null) {
            try {
                textDraw.jumpToOffset(offset, 0, 0);
                refreshPercent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPreloadHook() {
        releaseSmartSplit();
    }

    /**
     * @return true if a web book name is set.
     */
    public boolean hasBookPath() {
        return !TextUtils.isEmpty(webBookName);
    }

    /**
     * @return true if the book file name ends with "epub", "rar","chm","zip"
     */
    public boolean isArchiveFile() {
        return isFileType(".epub") || isFileType(".chm") || isFileType(".rar")
                || isFileType(".zip");
    }

    /**
     * @return true if the book has an id and {@link #isEpubIntent()} holds.
     */
    public boolean hasChapterUrl() {
        return !StringUtil.isBlank(bookId) && isEpubIntent();
    }

    /**
     * load scheme files from sdcard and build scheme list.
     * 
     * @return an array contains scheme list.
     */
    private SchemeItem[] loadSchemeList() {
        // The primary storage path is preferred. Returns null only when neither path exists; a
        // missing or unreadable folder yields an empty array. It also refreshes schemeFiles.
        StorageInfo storagePath = StoragePaths.locate(
                "/SettingScheme/", 0L);
        String fullPath = (storagePath.hasPrimary() ? storagePath
                .getPrimaryPath() : storagePath.getSecondaryPath());
        if (fullPath == null) {
            return null;
        }
        File schemeFolder = new File(fullPath);
        schemeFiles = schemeFolder.listFiles(new FolderFilter(this));
        int schemeCount = (schemeFiles == null) ? 0
                : schemeFiles.length;
        SchemeItem[] schemes = new SchemeItem[schemeCount];
        for (int i = 0; i < schemeCount; i++) {
            schemes[i] = SchemeLoader
                    .loadScheme(schemeFiles[i]);
        }
        return schemes;
    }

    /**
     * Load the scheme list and build the day and night scheme lists with
     * their thumbnails.
     */
    private void refreshSchemes() {
        boolean hasLoadThumbnail;
        if (schemeListCache == null)
            schemeListCache = loadSchemeList();
        
        schemeCount = 0;
        if (schemeListCache != null) {
            schemeCount += schemeListCache.length;
        }

        // nothing on sdcard yet: write the default schemes and load again
        if (schemeCount == 0) {
            loadDefaultSchemes();
            schemeListCache = loadSchemeList();
            if (schemeListCache != null) {
                schemeCount += schemeListCache.length;
            }
        }

        if (nightDrawables != null) {
            hasLoadThumbnail = true;
        } else {
            hasLoadThumbnail = false;
            if (schemeCount > 0) {
                nightDrawables = new Drawable[schemeCount];
                dayDrawables = new Drawable[schemeCount - 1];
                frameDrawables = new Drawable[schemeCount - 1];
            }
        }

        if (schemeListCache != null) {
            for (int i = 0; i < schemeCount; i++) {
            	try {
            		if (!hasLoadThumbnail && schemeListCache[i + 0].getSchemeType() == 1) {
            			nightDrawables[i] = loadThumbnail(i + 0);
            		}
            	} catch(Exception e) {
            		e.printStackTrace();
            	}
                
            }
        }

        if (schemeAll == null) {
            schemeAll = new SchemeItem[schemeCount];
            // copy original list from cache
            if (schemeListCache != null) {
                for (int i = 0; i < schemeCount; i++) {
                    schemeAll[i] = schemeListCache[i + 0];
                }
            }
        }
        // The adapter is rebuilt on every refresh, so callers must set it on the grid again.
        schemeAdapter = null;
        schemeAdapter = new SchemeAdapter();
        // begin create currentScheme(to be light/night) list

        if (!ReadSettings.getInstance().getDaySchemeName().equals(
                ReadSettings.getInstance().getNightSchemeName())) {
            // The day list leaves out the night scheme and the night list leaves out the day
            // scheme, so each holds schemeCount - 1 entries. With a custom scheme, entry 5 is left
            // out instead of matching by name. For example, 6 schemes give 5 entries in each list.
            if (schemeCount < 1)
                schemeCount = 1;

            daySchemes = null;
            dayDrawables = null;
            daySchemes = new SchemeItem[schemeCount - 1];
            dayDrawables = new Drawable[schemeCount - 1];

            int indexCurrent = 0;

            boolean haveNoScheme = Utils.isCustomColorLabel(ReadSettings.getInstance().getNightSchemeName());
            for (int i = 0; i < schemeCount && indexCurrent < schemeCount - 1; i++) {
                if (i < schemeAll.length) {
                    try {
                        if ((!haveNoScheme && !schemeAll[i].getName()
                                .equals(ReadSettings.getInstance().getNightSchemeName()))
                                || (haveNoScheme && i != 5)) {
                            daySchemes[indexCurrent] = schemeAll[i];
                            dayDrawables[indexCurrent] = nightDrawables[i];
                            indexCurrent++;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Only the day lists are swapped; the night lists keep the stored order.
            swapSchemeEnds();

            nightSchemes = null;
            frameDrawables = null;
            nightSchemes = new SchemeItem[schemeCount - 1];
            frameDrawables = new Drawable[schemeCount - 1];

            indexCurrent = 0;

            haveNoScheme = Utils.isCustomColorLabel(ReadSettings.getInstance().getDaySchemeName());
            for (int i = 0; i < schemeCount && indexCurrent < schemeCount - 1; i++) {
                if (i < schemeAll.length) {
                    try {
                        if ((!haveNoScheme && !schemeAll[i].getName()
                                .equals(ReadSettings.getInstance().getDaySchemeName()))
                                || (haveNoScheme && i != 5)) {
                            nightSchemes[indexCurrent] = schemeAll[i];
                            frameDrawables[indexCurrent] = nightDrawables[i];
                            indexCurrent++;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            assert schemeCount == 0 || schemeCount == 1;
            // Equal day and night names fill the lists only when exactly one scheme exists.
            if (schemeCount == 1) {
                daySchemes = new SchemeItem[schemeCount];
                daySchemes[0] = schemeAll[0];
                nightSchemes = new SchemeItem[schemeCount];
                nightSchemes[0] = schemeAll[0];
            }
        }
    }

    /**
     * Swap the first and the end item in current scheme list.
     */
    private void swapSchemeEnds() {
        SchemeItem temp;
        if (daySchemes != null && daySchemes.length > 1) {
            temp = daySchemes[0];
            daySchemes[0] = daySchemes[daySchemes.length - 1];
            daySchemes[daySchemes.length - 1] = temp;
        }
        Drawable tmp;
        if (dayDrawables != null && dayDrawables.length > 1) {
            tmp = dayDrawables[0];
            dayDrawables[0] = dayDrawables[dayDrawables.length - 1];
            dayDrawables[dayDrawables.length - 1] = tmp;
        }
    }

    private Drawable loadThumbnail(int i) {
        Drawable nightUpdateDrawable = null;
        SchemeItem cds = schemeListCache[i];
        String temp = cds.getBackgroundPath();
        if (!TextUtils.isEmpty(temp)) {
            temp = temp.replaceAll(".jpg", "") + "s1" + ".jpg";
            nightUpdateDrawable = BitmapUtil.loadDrawable(temp);
        }
        return nightUpdateDrawable;
    }

    /**
     * @return true if index is the last slot of the scheme grid.
     */
    final boolean isCurrentScheme(int index) {
        // The last grid slot is the custom one. For example, 6 schemes give index 5, a single
        // scheme gives index 1, and with 0 schemes no index matches.
        return ((schemeCount == 1 && index == schemeCount) 
                || (schemeCount > 1 && index == schemeCount - 1));
    }

    /**
     * Apply selected scheme to current read screen.
     */
    void selectScheme(boolean isFirst, int i) {
        // For the custom slot the temp scheme is applied if it exists. Otherwise it is built from
        // the first two colors of the current day or night mode, then saved and exported.
        if (isCurrentScheme(i)) {
            int[] textColors;
            PointF[] backgroundOffsets;
            float[] separatorParams;
            SchemeItem curScheme = SchemeLoader
                    .loadSchemeByName(Utils.getDayNightLabel());
            if (curScheme != null) {
                SchemeItem.apply(curScheme);
            } else {
            	String curFilename = Utils.getDayNightLabel();
                if (!ReadSettings.getInstance().isNightMode()) {
                    textColors = ReadSettings.getDayTextColors();
                    backgroundOffsets = ReadSettings.getDayBgOffsets();
                    separatorParams = ReadSettings.getDayLineParams();
                } else {
                    textColors = ReadSettings.getNightTextColors();
                    backgroundOffsets = ReadSettings.getNightBgOffsets();
                    separatorParams = ReadSettings.getNightLineParams();
                }

                SchemeItem.save(curFilename, textColors[0],
                        SchemeItem.getDefaultFont(), null, textColors[1], backgroundOffsets,
                        separatorParams, null);

                try {
                    SchemeLoader.exportScheme(
                    		curFilename, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            applySchemeAt(i);
        }
        // returnedFromSettings is set before onResume is called directly, and then the grid is
        // rebuilt. With isFirst both steps are skipped, but the selection is still set.
        if (!isFirst) {
            if (textDraw != null) {
                textDraw.reloadSettings();
            }
            BookReadReceiver.sendRequestLayout();
            
            returnedFromSettings = true;
            onResume();
            refreshSchemeGrid();
        }
        
        schemeGrid.setSelection(i);
    }

    /**
     * Create the default schemes and save them.
     */
    private void loadDefaultSchemes() {
        // The defaults are created once but written on every call. The initialized flag is set
        // only if the write did not throw.
        try {
            if (defaultSchemes == null) {
                defaultSchemes = SchemeLoader
                        .createDefaultSchemes();
            }
            SchemeLoader.writeSchemes(defaultSchemes);
            ReadSettings.getInstance().setSchemeInitialized(true);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    /**
     * Apply the selected scheme object at position i to current screen.
     */
    private void applySchemeAt(int i) {
        SchemeItem[] themes = null;
        if (isDayMode2) {
            themes = daySchemes;
        } else {
            themes = nightSchemes;
        }
        // An index outside the active list is ignored.
        if (themes != null && themes.length > 0 && i < themes.length && i >= 0) {
            SchemeItem.apply(themes[i]);
        }
    }

    /**
     * Refresh the sheme grid of current setting panel.
     */
    final void refreshSchemeGrid() {
        refreshSchemes();
        schemeAdapter.notifyDataSetChanged();
        schemeGrid.setAdapter(schemeAdapter);
    }

    private void layoutSchemeGrid() {
        // Each cell takes 64 dp of width and has a 60 dp column; the 5 px spacing is not scaled.
        // For example, 6 schemes at density 2 give a 768 px wide grid with 120 px columns, all in
        // one row.
        if (settingContent.isDayMode()) {
            isDayMode2 = true;
        } else {
            isDayMode2 = false;
        }
        refreshSchemes();
        int count = schemeAdapter.getCount();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (int) (count * 64 * density), LinearLayout.LayoutParams.MATCH_PARENT);
        schemeGrid.setLayoutParams(params);
        schemeGrid.setColumnWidth((int) (density * 60.0F));
        schemeGrid.setHorizontalSpacing(5);
        schemeGrid.setStretchMode(GridView.NO_STRETCH);
        schemeGrid.setAdapter(schemeAdapter);
        schemeGrid.setNumColumns(count);
        
        if (Utils.isCustomColorLabel(ReadSettings.getInstance().getSchemeName())) {
            schemeGrid.setSelection(schemeAdapter.getCount() - 1);
        }
    }
    
    private void finishSynopsis() {
        Activity activity = ActivityStack.getInstance().findActivity(new SynopsisActivityFilter(this));
        if(activity != null && activity instanceof SynopsisActivity) {
            activity.finish();
        }
    }
    
    public int getSavedScheme() {
       // prefsName is both the file name and the key; the value defaults to 0 when absent.
       return ApplicationInit.appContext.getSharedPreferences(prefsName, 0).getInt(prefsName, 0);
    }
    
    public void saveScheme(int scheme) {
        SharedPreferences.Editor editor = ApplicationInit.appContext.getSharedPreferences(prefsName, 0).edit();
        editor.putInt(prefsName, scheme);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    public boolean isShareable() {
        // Sharing requires a book id and no web book name.
        return !TextUtils.isEmpty(bookId) && !hasBookPath();
    }

    private void initShareListener() {
        shareListener = new BookShareCallback(this);
    }

    private void initViews() {
        isDayMode = ReadSettings.getInstance().isDayMode();

        settingPanel = findViewById(com.tormelin.R.id.settingPanel);

        schemeGrid = (GridView) findViewById(com.tormelin.R.id.scheme);
        horizontalScroll = (HorizontalScrollView) findViewById(com.tormelin.R.id.container_view_edit_cover);
        layoutSchemeGrid();

        moreSettingButton = (Button) findViewById(com.tormelin.R.id.more_setting);

        moreSettingButton.setOnClickListener(rightClickListener);

        View more = findViewById(com.tormelin.R.id.ll_more_setting);
        more.setOnClickListener(rightClickListener);

        lightnessMinView = (ImageView) findViewById(com.tormelin.R.id.lightness_num_min);
        lightnessMaxView = (ImageView) findViewById(com.tormelin.R.id.lightness_num_max);
        fontMinText = (TextView) findViewById(com.tormelin.R.id.font_num_min);
        fontAddView = (TextView) findViewById(com.tormelin.R.id.font_num_max);
        progressText = (TextView) settingPanel.findViewById(com.tormelin.R.id.progress);
        chapterNameViews[0] = (TextView) findViewById(com.tormelin.R.id.turn_page_sim_tv);
        chapterNameViews[1] = (TextView) findViewById(com.tormelin.R.id.turn_page_sli_tv);
        chapterNameViews[2] = (TextView) findViewById(com.tormelin.R.id.turn_page_ud_tv);
        chapterNameViews[3] = (TextView) findViewById(com.tormelin.R.id.turn_page_no_tv);
        dividerViews[0] = findViewById(com.tormelin.R.id.line1);
        dividerViews[1] = findViewById(com.tormelin.R.id.line2);
        dividerViews[2] = findViewById(com.tormelin.R.id.line3);

        chapterNameViews[0].setOnClickListener(turnPageClickListener);
        chapterNameViews[1].setOnClickListener(turnPageClickListener);
        chapterNameViews[2].setOnClickListener(turnPageClickListener);
        chapterNameViews[3].setOnClickListener(turnPageClickListener);
        // The turn-page mode must be 0 to 3, because it indexes the four views above. The
        // listeners are attached first so that this click applies the stored mode.
        chapterNameViews[ReadSettings.getInstance().getTurnPageMode()].performClick();
        lightnessMinView.setOnClickListener(brightnessClickListener);
        lightnessMaxView.setOnClickListener(brightnessClickListener);
        fontMinText.setOnClickListener(bookshelfClickListener);
        fontAddView.setOnClickListener(bookshelfClickListener);
        fontButton = (Button) findViewById(com.tormelin.R.id.btn_font);
        fontButton.setOnClickListener(rightClickListener);
        lightingButton = (Button) findViewById(com.tormelin.R.id.btn_lighting);
        lightingButton.setOnClickListener(rightClickListener);
        brightnessSeekBar = ((SeekBar) findViewById(com.tormelin.R.id.light_seekBar));
        brightnessSeekBar.setOnSeekBarChangeListener(lightSeekListener);
        RichTextBuilder.attach(brightnessSeekBar, lightSeekListener);

        // initMenu, applyTheme and updateBrightnessViews run only after every view above has been
        // found.
        initMenu();
        applyTheme();
        updateBrightnessViews();

    }

    private void updateBrightnessViews() {
        if(null!=brightnessRegulator)
        {
            // The seek bar follows the stored brightness only when a regulator exists.
            brightnessSeekBar.setProgress(brightnessRegulator.getBrightData());
        }
        progressText.setText(ReadSettings.getInstance().getProgressValue()+"");
        updateLightingButton(isDayMode);
    }

    public void startReadAloud() {
        if (!Utils.hasDebugFlags(65809, 1000))
            return;
        if (chapterHolder != null) {
            String reportUrl = getIntent().getStringExtra("key_primeval_url");
            chapterHolder.reportEvent(bookId, Utils.getUrlParam(reportUrl, "dstat"));
        }
        // Scrolling is stopped before read-aloud starts, so the two never run together.
        if (chapterChanging || autoScrolling) {
            setAutoScroll(false);
            stopRolling();
        }
        // This returns early when the player is in state 1 and isWaiting() is true.
        if (ttsPlayer != null && ttsPlayer.getPlayerState() == 1 && isWaiting())
            return;
        StatisticsHelper.onEvent(this, "20011", "文本阅读_朗读");
        if (isPanelVisible())
        {
            bottomPanel.setVisibility(View.GONE);
        }
        hideMenu();

        // 朗读只支持竖屏
        if (settingContent.getScreenOrientation() != 0) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                listenScreen = true;
                setScreen(0);
                return;
            } else {
                settingContent.setScreenOrientation(0);
                setScreen(0);
            }
        }
        if (AppConfig.CHECK_TTS_PLUGIN) {

            final String packageName = getPackageName();
            if (!BookPlaySettings.hasSelectFirstSet() && packageName.compareToIgnoreCase("com.example.textapp") == 0 && Build.VERSION.SDK_INT < 21) {
                try {
                    // The flag is set before the dialog is shown, so this prompt appears at most
                    // once even if show() throws. If it throws, playback still starts below.
                    BookPlaySettings.markSelectFirstSet();
                    createFileBrowserDialog().show();
                    return;
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }

        startVoicePlayback(true);
    }

    // 切换系统亮度与自定义亮度
    private void updateLightingButton(boolean isDayMode) {
        // The lighting button changes only when both the seek bar and the regulator exist.
        if(null!=brightnessSeekBar && null!=brightnessRegulator)
        {
            if (isDayMode) {
                lightingButton.setBackgroundDrawable(DayNightResources.getDrawable("text_more_setting_btn_nor", settingContent.isNightMode()));
            } else {
                lightingButton.setBackgroundDrawable(DayNightResources.getDrawable("text_setting_system_btn_nor_new", settingContent.isNightMode()));
            }
            brightnessRegulator.userSystemLight(isDayMode);
        }
    }

    private void setLightSeekEnabled(boolean isEnabled) {
        if(null!=brightnessSeekBar)
        {
            brightnessSeekBar.setEnabled(isEnabled);
            RichTextBuilder.refresh(brightnessSeekBar);
        }
    }

    private void initMenu() {
        // The four-item top menu, which includes update and error report, is used only for books
        // with an id that are not epub. Index 2 in refreshMenuItemState is the update item of this
        // layout.
        if (!TextUtils.isEmpty(bookId)
            && !isFileType(".epub")
            ) {
            menuBackground = new MenuBackground(this, new int[] { com.tormelin.R.string.menu_search_text, com.tormelin.R.string.menu_short_cut
                    , com.tormelin.R.string.menu_update, com.tormelin.R.string.error_report }, new String[] { "text_top_search_selector", "text_top_createcut_selector",
                    "text_top_updatetip_selector", "text_top_error_report" }, new View.OnClickListener[] { searchClickListener, shortcutClickListener,
                    updateClickListener, centerClickListener });
        } else {
            menuBackground = new MenuBackground(
                    this,
                    new int[] { com.tormelin.R.string.menu_search_text, com.tormelin.R.string.menu_short_cut },
                    new String[] { "text_top_search_selector", "text_top_createcut_selector" },
                    new View.OnClickListener[] { searchClickListener, shortcutClickListener });
        }
    }

    final void refreshMenuItemState() {

        String path = "";
        if (!TextUtils.isEmpty(bookId)) {
            path = findBookPath(bookId, "");
        } else if (!TextUtils.isEmpty(webBookId)) {
            path = findBookPath(webBookId, "");
        }

        // Only NDL files with file type 5 are checked, and only while their update notice has not
        // been clicked. The update item is highlighted when the pushed entry reports an update.
        if (!TextUtils.isEmpty(path) && CdlUtil.isNdlFile(path)) {
            BookShelfEntry bse = CdlUtil.toBookShelfEntry(path);
            if (bse != null && bse.fileType == 5) {
                boolean isClicked = PushUpdateManager.isClicked(bse.bookId);
                if (!isClicked) {
                    BookShelfEntry netBse = PushUpdateManager.findEntry(bse.bookId);
                    // If there is no pushed entry, the source type of the local entry is reset to
                    // 0.
                    if (netBse == null) {
                        bse.sourceType = 0;
                    }
                    chapterLoaded = netBse != null && netBse.hasUpdate;
                    if (chapterLoaded) {
                        menuBackground.setItemSelected(2, true);
                    } else {
                        menuBackground.setItemSelected(2, false);
                    }
                }
            }
        }
    }

    /**
     * 底部菜单项对应的图标
     */
    private int getBottomIconRes(String text_tag) {
        // Tags that match no known label get the contents icon.
        int id = com.tormelin.R.drawable.text_bottom_contents_selector;
        if (text_tag.equals(getResources().getString(com.tormelin.R.string.contents))) {
            id = com.tormelin.R.drawable.text_bottom_contents_selector;
        } else if (text_tag.equals(getResources().getString(com.tormelin.R.string.book_comment))) {
            id = com.tormelin.R.drawable.text_bottom_skip_selector;
        } else if (text_tag.equals(getResources().getString(com.tormelin.R.string.label_reader_book))) {
            id = com.tormelin.R.drawable.text_bottom_listen_selector;
        } else if (text_tag.equals(getResources().getString(com.tormelin.R.string.label_screen_scroll))) {
            id = com.tormelin.R.drawable.text_bottom_scroll_selector;
        } else if (text_tag.equals(getResources().getString(com.tormelin.R.string.head_id_setting))) {
            id = com.tormelin.R.drawable.text_bottom_setting_selector;
        }
        return id;
    }

    private void initBottomMenu() {
        bottomGridView = (DragGridView) findViewById(com.tormelin.R.id.dragGridView);
        // Dragging is disabled, so items keep the order they are built in.
        bottomGridView.setCanDrag(false);
        BottomMenuAdapter adapter = new BottomMenuAdapter(this);
        bottomGridView.setAdapter(adapter);
        // This must run after setAdapter, because loadBottomMenu casts the grid's adapter to
        // BottomMenuAdapter. With null it falls back to cached menu data.
        loadBottomMenu(null);

        bottomGridView.setOnItemClickListener(new BottomMenuItemClickListener(this));
    }

    public boolean isScrollingMode() {
        return chapterChanging;
    }

    private void requestMenuData() {
        if (TextUtils.isEmpty(bookId))
            return;
        // The cache file is "temp/80009" + bookId. loadBottomMenu and hasVoiceButton read the same
        // path, so all three must stay in step.
        String temp = StoragePaths.getAbsolutePath("temp" + File.separator + "80009" + bookId);
        NetWriter postData = new NetWriter();
        postData.append("bid", bookId);
        String url = postData.url(80009);
        dataPullover.pullData(DataPullover.Protocol.ACT, 80009, url, ProtocolData.Response_80009.class, null, temp,
                new MenuDataPullListener(this), true);
    }

    /**
     * Finds the first grid item whose text equals the comment label and sets its count. If there
     * is no such item, for example because there is no book id, nothing happens.
     */
    void updateBookCommentCount(String commentCount) {
        ListAdapter bookListAdapter = bottomGridView.getAdapter();
        int count = bookListAdapter.getCount();
        String bookComment = ResourceUtil.getString(com.tormelin.R.string.book_comment);
        for (int i = 0; i < count; i++) {
            Object data = bookListAdapter.getItem(i);
            if (data instanceof Map) {
                Map<?, ?> map = (Map<?, ?>) data;
                Object mapValue = map.get("item_text");
                if (bookComment.equals(mapValue)) {
                    @SuppressWarnings("unchecked")
                    Map<Object, Object> item = (Map<Object, Object>) map;
                    item.put("item_count", commentCount);
                    if (bookListAdapter instanceof BaseAdapter) {
                        ((BaseAdapter) bookListAdapter).notifyDataSetChanged();
                    }
                    return;
                }
            }
        }
    }

    void updateDownloadVisibility(ProtocolData.Response_80009 menuData) {
        // 处理下载按钮
        View downloadBtn = findViewById(com.tormelin.R.id.txt_download);
        // Download shows when a readuserdo action can be derived or a chapter URL exists. It is
        // then hidden again if there is no menu data or the book is multi-volume.
        boolean isShowDownload = !TextUtils.isEmpty(getReadUserDoUrl()); // 有下载url时显示
        if (hasChapterUrl())
        {
            isShowDownload = true;
        }

        if (isShowDownload) {
            // 无菜单数据或多卷时不显示
            if (menuData == null || "1".equals(menuData.isMulity)) {
                isShowDownload = false;
            }
        }

        downloadBtn.setVisibility(isShowDownload ? View.VISIBLE : View.GONE);
    }

    void loadBottomMenu(ProtocolData.Response_80009 menuData) {
        String[] texts = getResources().getStringArray(com.tormelin.R.array.text_menu_bottom_item);
        int[] iconIds = ResourceUtil.getIntArray(com.tormelin.R.array.text_menu_bottom_item_drawable);
        String temp = StoragePaths.getAbsolutePath("temp" + File.separator + "80009" + bookId);
        if(null == menuData)
        {
            menuData = dataPullover.loadCachedData(DataPullover.Protocol.ACT, ProtocolData.Response_80009.class, temp);
        }
        // When the build flag is on, the voice button is forced on by setting the flag on the
        // loaded menu data.
        if (AppConfig.SHOW_VOICE_BUTTON && menuData != null) {
            menuData.isShowVoiceBtn = true;
        }
        // The read-aloud item needs the resource flag, menu data (fresh or cached), and the
        // server's voice flag. The comment item below needs a book id.
        boolean readAloudEnable = ResourceUtil.getBoolean(com.tormelin.R.bool.showReadVoice) && menuData != null && menuData.isShowVoiceBtn;
        boolean hasBookId = !StringUtil.isEmpty(bookId);
        String voiceRead = ResourceUtil.getString(com.tormelin.R.string.label_reader_book);
        String comment = ResourceUtil.getString(com.tormelin.R.string.book_comment);
        // The loop is sized by the icon array, so the text array must hold at least as many
        // entries.
        int count = iconIds.length;
        List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < count; i++) {
            boolean needAdd = true;
            if (texts[i].equals(voiceRead) && !readAloudEnable) {
                needAdd = false;
            }
            if (texts[i].equals(comment) && !hasBookId) {
                needAdd = false;
            }
            if (needAdd) {
                Map<String, Object> data = new HashMap<String, Object>();
                data.put("item_image", iconIds[i]);
                data.put("item_text", texts[i]);
                data.put("item_count", "");
                datas.add(data);
            }
        }

        int dataSize = datas.size();
        BottomMenuAdapter gridAdapter = (BottomMenuAdapter) bottomGridView.getAdapter();
        gridAdapter.setData(datas);

        // There is one column per visible item, so the bar always fits in a single row.
        bottomGridView.setNumColumns(dataSize);
    }

    public boolean hasVoiceButton() {
        String temp = StoragePaths.getAbsolutePath("temp" + File.separator + "80009" + bookId);
        // This reads the cache only and returns false when nothing is cached. It does not apply
        // the SHOW_VOICE_BUTTON override that loadBottomMenu does.
        ProtocolData.Response_80009 menuData = dataPullover.loadCachedData(DataPullover.Protocol.ACT, ProtocolData.Response_80009.class, temp);
        if (menuData != null)
            return menuData.isShowVoiceBtn && ResourceUtil.getBoolean(com.tormelin.R.bool.showReadVoice);
        return false;
    }

    /**
     * Saves the item texts joined with a leading "/". For example, items "A" and "B" give "/A/B".
     * An empty text is stored as the read-aloud label. item_text must be a String.
     */
    private void saveMenuData(List<Map<String, Object>> datas) {
        if(datas!=null && datas.size()>0)
        {
            String text = "";
            String read_book = getResources().getString(com.tormelin.R.string.label_reader_book);
            for(int i = 0; i < datas.size(); i++)
            {
                String data = (String)datas.get(i).get("item_text");
                if(!TextUtils.isEmpty(data))
                {
                    text += "/" + datas.get(i).get("item_text");
                }
                else
                {
                    text += "/" + read_book;
                }
            }
            
            if(!TextUtils.isEmpty(text))
            {
                // Mode 0 is a private preference file, and commit() writes synchronously.
                SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences("menu_data", 0);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("menu_data", text);
                editor.commit();
            }
        }
    }
    
    private String loadMenuData() {
        SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences("menu_data", 0);
        // Returns "" when nothing has been saved yet.
        return sp.getString("menu_data", "");
    }

    public void onMenuItemClick(String text) {
        if (text.equals(getResources().getString(com.tormelin.R.string.contents))) {
            // Clicks on the contents item within 2 seconds of the last accepted one are ignored.
            // Only accepted clicks move the timestamp.
            if (System.currentTimeMillis() - lastContentsClickTime < 2000) {
                return;
            }
            lastContentsClickTime = System.currentTimeMillis();
            StatisticsHelper.onEvent(this, "20002", "文本阅读_目录");
            hideMenu(false);  // 关闭菜单栏
            // isCatalogOpened is only ever set to true here.
            if(existsChapterRecord())
            {
                isCatalogOpened = true;
            }
            
            // When opened from the chapter screen, the contents click always returns here.
            // Purchase is checked only for online read or listen actions.
            if (this.from != null && this.from.equals("chapteractivity"))  
            {
                String key_primeval_url = getIntent().getStringExtra("key_primeval_url");   
                if(key_primeval_url!=null &&(key_primeval_url.contains("ndaction:readonline") || key_primeval_url.contains("ndaction:listenonline")))
                {
                    ensurePurchased();
                }
                return;
            } 
            else if ((this.from != null && this.from.equals("online")) || (getIntent().getExtras().getString("key_primeval_url")!=null && 
                    (getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline") || getIntent().getExtras().getString("key_primeval_url").contains("ndaction:listenonline"))))
            {
                ensurePurchased();
                return;
            }
            else if (!TextUtils.isEmpty(webBookName)) {
                openWebChapterList();
                return;
            } else if (isFileType(".ndz")) {
                resetToStart();
                return;
            } else if (isFileType(".ndb")) {
                resetToStart();
                return;
            } else if (isFileType(".umd")) {
                resetToStart();
                return;
            } else if (isFileType(".chm")) {
                resetToStart();
                return;
            } else if (isFileType(".epub")) {
                resetToStart();
                return;
            } else if (isFileType(".rar") || isFileType(".zip")) {
                // Compressed books are handed to CompressFileActivity together with the current
                // chapter and position, and this activity finishes. The location and section
                // offset come from the page methods in page mode 0 and from the scroll methods
                // otherwise.
                Intent intent = new Intent(this, CompressFileActivity.class);
                intent.putExtra("compressfilepath", absolutePath);
                final String markKey = extractBookId(getIntent().getStringExtra("key_primeval_url"));
                intent.putExtra("filepath", absolutePath);
                intent.putExtra("markBookId", markKey);
                intent.putExtra("chapterIndex", chapterIndex);
                intent.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
                intent.putExtra("chapterName", chapterName);
                intent.putExtra("read_location",
                        settingContent.getPageMode() == 0 ? textDraw.getPageLocation() : textDraw.getScrollLocation());
                intent.putExtra("percent", statePanel.getPercent());
                intent.putExtra("_index",
                        settingContent.getPageMode() == 0 ? textDraw.getPageSectOffset() : textDraw.getScrollSectOffset());
                startActivity(intent);
                finish();
                return;
            } else {
                EventReporter.record(36, 0);
                openChapterList(true, 0);
            }

        } else if (text.equals(getResources().getString(com.tormelin.R.string.content_jump))) {
            StatisticsHelper.onEvent(this, "20005", "文本阅读_跳转");
            // The jump item only opens the progress panel when it is hidden. If it is already
            // visible, control falls through and the menu is hidden.
            if (jumpPanel.getVisibility() != View.VISIBLE) {
                EventReporter.record(33, 0);
                showProgressPanel();
                return;
            }
        } else if (text.equals(getResources().getString(com.tormelin.R.string.label_reader_book))) {
            if (!readVoiceEnabled) {
                Toast.makeText(getApplicationContext(), com.tormelin.R.string.tip_robotvoice_not_support, Toast.LENGTH_SHORT).show();
                return;
            }
            startReadAloud();
        } else if (text.equals(getResources().getString(com.tormelin.R.string.label_screen_scroll))) {
            StatisticsHelper.onEvent(this, "20004", "文本阅读_滚屏");
            // chapterChanging is also what isScrollingMode() reports. When it is set, the scroll
            // item calls setAutoScroll(true) instead of entering scroll mode again.
            if (chapterChanging) {// 停止滚动
                setAutoScroll(true);
            } else {
                // The page controller is reset before switching to scrolling. Page mode 0 goes
                // through startScrollMode(). Any other mode enables scroll mode directly, turns
                // off the auto scroller and reapplies settings.
                textDraw.getPageController().reset();
                if (settingContent.getPageMode() == 0) {
                    ReadSettings.getInstance().smoothScroll = false;
                    startScrollMode();
                } else
                {
                    if (isShowTitleBar()) {
                        // Scroll model 1 selects smooth scrolling. Every other value selects
                        // stepped scrolling.
                        if (Utils.getCrollModel() == 1) {
                            ReadSettings.getInstance().smoothScroll = true;
                            setScrollMode(true);
                        } else {
                            ReadSettings.getInstance().smoothScroll = false;
                            setScrollMode(true);
                        }
                        chapterChanging = true;
                        if (autoScroller != null)
                            autoScroller.setEnabled(false);
                        applySettings();
                    } else {
                        chapterChanging = true;
                        setScrollMode(true);
                        if (autoScroller != null)
                            autoScroller.setEnabled(false);
                        applySettings();
                    }
                }
            }
        } else if (text.equals(getResources().getString(com.tormelin.R.string.head_id_setting))) {
            StatisticsHelper.onEvent(this, "20033", "文本阅读_更多");
            showSettingPanel();
            // The first time the setting panel opens in this activity, a setup task is posted 5 ms
            // later. It therefore runs after showSettingPanel() has returned.
            if (firstMenuOpen) {
                firstMenuOpen = false;
                new Handler().postDelayed(new SettingPanelInitTask(this), 5);

            }

        } else if (text.equals(getResources().getString(com.tormelin.R.string.book_comment))) {
            // Any failure while opening the detail page is logged, and the menu is still handled
            // afterwards.
            try {
               openBookDetailPage(true);
            } catch (Throwable e) {
                Logger.e(e);
            }
        }
        // skipMenuFlag lets one click keep the menu open. It is cleared after every click,
        // whatever branch ran. Branches that return early skip both the hide and the reset.
        if (menuView.getVisibility() == View.VISIBLE && !skipMenuFlag) {
            hideMenu();
        }
        skipMenuFlag = false;
    }

    final void updateReadProgress() {
        try {
            // Mode 0 is paged and mode 1 is scrolling. Any other mode keeps the previous position
            // and offset.
            switch (settingContent.getPageMode()) {
                case 0:
                    lastPosition = textDraw.getPageLocation();
                    sectOffset = textDraw.getPageSectOffset();
                    break;
                case 1:
                    lastPosition = textDraw.getScrollLocation();
                    sectOffset = textDraw.getScrollSectOffset();
                    break;
                default:
                    break;
            }

            // Percent read is readOffset / totalSize * 100, rounded to two decimals. For example,
            // 1234 of 10000 gives 12.34. The bar works in tenths of a percent, so it gets
            // round(12.34 * 10) = 123.
            progressPercent = (float) textDraw.getReadOffset()
                    / bookFile.getTotalSize()
                    * 100.0F;
            progressPercent = Math.round(progressPercent * 100) / 100.0f;
            progressBar.setProgress(Math.round(progressPercent * 10));
            percentText.setText(progressPercent + "%");
            
            // The chapter button is enabled exactly when a page turn is possible, and it is marked
            // selected when a page turn is not possible.
            chapterButton.setEnabled(textDraw.getPageController().canTurnPage());
            chapterButton.setSelected(!textDraw.getPageController().canTurnPage());
        } catch (Exception e) {
            Logger.e(e);
        }
    }
    

    private void updateBackground() {

        if (settingContent.isNightMode()) {
            findViewById(com.tormelin.R.id.btn_left).setBackgroundResource(com.tormelin.R.drawable.text_bg_night);
        } else {
            findViewById(com.tormelin.R.id.btn_left).setBackgroundResource(com.tormelin.R.drawable.text_bg_day);
        }

    }

    /**
     * mContext must be an Activity here, or the cast fails.
     */
    final void executeReadUserDo(String serverUrl, String paidStatus) {
        NdActionExecutor.executeReaduserdo(
                (Activity) mContext,
                serverUrl, paidStatus, null, new ReadUserDoListener(this), -1);

    }

    // 由原始的readonline地址拼出readuserdo下载地址
    final String getReadUserDoUrl() {
        // Builds the download action from the original online-read action. "readonline" becomes
        // "readuserdo", "&restype=5" is removed, and everything from the last comma onward becomes
        // ",10)". For example, "ndaction:readonline(U&restype=5,3)" becomes
        // "ndaction:readuserdo(U,10)". Without a comma, every ")" gets ",10)" in front of it. A
        // null or empty extra is returned unchanged.
        String key_primeval_url = getIntent().getStringExtra("key_primeval_url");
        if (!TextUtils.isEmpty(key_primeval_url)) {
            String url = key_primeval_url.replace("readonline", "readuserdo");
            if (url.contains("&restype=5"))
                url = url.replace("&restype=5", "");
            if (url.contains(","))
                key_primeval_url = url.replace(url.substring(url.lastIndexOf(",")), ",10)");
            else {
                key_primeval_url = url.replace(")", ",10)");
            }
        }
        return key_primeval_url;
    }

	@Override
	public boolean isSpecialFlow() {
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
					progressBar.setThumb(DayNightResources.getDrawable("seekbar_thumb_text", settingContent.isDayMode()));
				}
				findViewById(R.id.btn_real_voice).setBackgroundResource(DayNightResources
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
			adLoader.refreshBackground();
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
			chapterNameViews[i].setBackgroundDrawable(DayNightResources.getDrawable("text_seting_turnpages_bg", daymode));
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
			Drawable fontReduce = DayNightResources.getDrawable("font_reduce", daymode);
			fontMinText.setBackgroundDrawable(DayNightResources.getDrawable("texter_speed_slow_bg_selector", daymode));
			fontMinText.setCompoundDrawablesWithIntrinsicBounds(fontReduce, null, null, null);
			fontMinText.setTextColor(daymode ? fontMinText.getContext().getResources().getColor(R.color.text_color_selector) : Color.parseColor("#64ffffff"));
		}
		if (fontAddView != null) {
			Drawable fontAdd = DayNightResources.getDrawable("font_add", daymode);
			fontAddView.setBackgroundDrawable(DayNightResources.getDrawable("texter_speed_fast_bg_selector", daymode));
			fontAddView.setCompoundDrawablesWithIntrinsicBounds(fontAdd, null, null, null);
			fontAddView.setTextColor(daymode ? fontAddView.getContext().getResources()
					.getColor(R.color.text_color_selector) : Color.parseColor("#64ffffff"));
		}
		if (lightnessMinView != null) {
			lightnessMinView.setBackgroundDrawable(DayNightResources.getDrawable("lightness_min_selector", daymode));
		}
		if (lightnessMaxView != null) {
			lightnessMaxView.setBackgroundDrawable(DayNightResources.getDrawable("lightness_max_selector", daymode));
		}
		if (moreSettingButton != null) {
			Drawable more = DayNightResources.getDrawable("more_setting", daymode);
			moreSettingButton.setCompoundDrawablesWithIntrinsicBounds(null, null, more, null);
			moreSettingButton.setTextColor(daymode ? getResources().getColor(
					R.color.text_color_selector) : Color.parseColor("#64ffffff"));
		}
		if (fontButton != null) {
			fontButton.setBackgroundDrawable(DayNightResources.getDrawable("text_more_setting_btn_font_new", daymode));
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

	void setTopWizardShown(boolean bool) {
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

	public String getBookAutoByBookId(String bookId) {
		ArrayList<BookShelfItemHelper.BookShelfItem> bookList = DbManager.getBookCacheDb().queryByBookId(bookId);
		// Only the first matching entry's author is used. A null or empty list gives null.
		if (bookList != null && bookList.size() > 0) {
			return bookList.get(0).bookAuthor;
		}
		return null;
	}

	public String getBookAuthor(String bookId) {
		BookShelfItemHelper.BookShelfItem book = DbManager.getBookCacheDb().findFirstByBookId(bookId);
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
			ChapterLocation state = getChapterLocation();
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
		if (!ResourceUtil.getBoolean(R.bool.showReadVoice)) {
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
}
