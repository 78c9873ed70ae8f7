/*
 * Holds the record of one download (its name, category, file path, flag mask and install settings)
 * and acts on it when the download finishes. Static helpers turn category numbers into localized
 * labels and back, and build save paths in a folder for each category. onDownloadComplete branches
 * on the stored type: it can add books to the shelf and notify the top activity, install APKs,
 * unpack plugin archives, restart a matching voice playback or show a toast. The fields go through
 * a Parcel in a fixed order, and a set of alias accessors lets other callers read the same fields
 * under other names. Several labels are read when the class loads, so ApplicationInit.appContext
 * must be set before first use.
 */
package com.tormelin.download;

import android.app.Activity;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tormelin.AppConfig;
import com.tormelin.AppConfig2;
import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookplayer.BookPlaySettings;
import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.browser.compressfile.ZipCompressFile;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullover;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.netprotocol.NdPlugInData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.plugin.PlugInDetailActivity;
import com.tormelin.plugin.PluginManager;
import com.tormelin.realvoice.VoicePlayer;
import com.tormelin.realvoice.INetProcess;
import com.tormelin.realvoice.RealVoiceManager;
import com.tormelin.setting.TypefaceActivity;
import com.tormelin.util.NumberStringUtils;
import com.tormelin.util.ResourceUtil;
import com.tormelin.util.TextConverter;
import com.tormelin.util.Utils;
import com.tormelin.util.file.FileBytes;
import com.tormelin.zone.ndaction.NdActionExecutor;

import java.io.File;
import java.util.Locale;

/**
 * Serves as both the binder object and the parcel form of one download. asBinder hands back this
 * instance, and only the fields written in writeToParcel survive a trip through a Parcel.
 */
public class DownloadData extends Binder implements Parcelable, DownloadInfo {

	/** 初始 */
	public static final int STATE_NONE = 0;
	/** 准备好 */
	public static final int STATE_READY = 1;

	/** 初始模式 */
	public static final int MODE_NONE = 0;
	/** 准备好模式, 下载完成后自动安装 */
	public static final int MODE_READY = 1;

	/** 基本标记位 */
	public static final int FLAG_BASE = 1 << 28;
	/**
	 * Every FLAG_ value below ORs in FLAG_BASE (1 << 28), so a flag test needs both its own bit
	 * and the base bit. With flags = 1 alone isShelfAddFlag is false, while flags = FLAG_BASE | 1
	 * makes it true.
	 */
	public static final int FLAG_SHELF_ADD = FLAG_BASE | (1 << 0);
	public static final int FLAG_SHELF_ADD_ONLY = FLAG_BASE | (1 << 4);
	public static final int FLAG_COMPLETE = FLAG_BASE | (1 << 8);
	/** 试读（预览）版本 */
	public static final int FLAG_PREVIEW = FLAG_BASE | (1 << 12);
	/** epub试读版本 */
	public static final int FLAG_EPUB_PREVIEW = FLAG_BASE | (1 << 13);
	/** 覆盖已有文件 */
	public static final int FLAG_OVERWRITE = FLAG_BASE | (1 << 16);

	/**
	 * Category numbers are stored in the type field and carried by parcels and by parseCategory's
	 * numeric path. 7 has no constant here, so categoryName gives it the label_other text.
	 */
	public static final int CATEGORY_DEFAULT = 0;
	public static final int CATEGORY_SOFTWARE = 1;// 软件
	public static final int CATEGORY_UNUSED_2 = 2;

	public static final int CATEGORY_RING = 3;// 铃声

	public static final int CATEGORY_WALLPAPER = 4;// 壁纸

	public static final int CATEGORY_NOVEL = 5;// 小说

	public static final int CATEGORY_UNUSED_6 = 6;

	public static final int CATEGORY_MESSAGE = 8;// 信息

	public static final int CATEGORY_BOOK = 9;// 书籍

	public static final int CATEGORY_CARTOON = 10;// 漫画

	public static final int CATEGORY_NEWS = 11;// 新闻

	public static final int CATEGORY_FONT = 12;// 字体

	public static final int CATEGORY_SHAKESHARE = 13;// 摇摇分享

	public static final int CATEGORY_PLUGIN = 14;// 插件

	public static final int CATEGORY_THIRD_SOFTWARE = 15;// 第三方软件
	public static final int CATEGORY_THIRD_PLUGIN = 16;// 第三方插件
	public static final int CATEGORY_THIRD_SOFTWARE_UPDATE = 17;// 第三方软件更新

	// 游戏
	public static final int CATEGORY_GAME = 18;

	public static final int CATEGORY_VOICE = 19; // 录音包
	public static final int CATEGORY_GAME_ALT = 20; // 游戏包

	/**
	 * These labels are fetched when the class is first loaded, so ApplicationInit.appContext must
	 * already be set by then. The same texts serve as the folder names that categoryDir returns.
	 */
	public static final String LABEL_SOFTWARE = ApplicationInit.appContext.getString(R.string.label_software);

	public static final String LABEL_THEME = ApplicationInit.appContext.getString(R.string.label_theme);

	public static final String LABEL_RING = ApplicationInit.appContext.getString(R.string.label_ring);

	public static final String LABEL_WALLPAPER = ApplicationInit.appContext.getString(R.string.label_wallpaper);

	public static final String LABEL_NOVEL = ApplicationInit.appContext.getString(R.string.label_novel);

	public static final String LABEL_MESSAGE = ApplicationInit.appContext.getString(R.string.label_message);

	public static final String LABEL_BOOK = ApplicationInit.appContext.getString(R.string.label_book);

	public static final String LABEL_CARTOON = ApplicationInit.appContext.getString(R.string.label_cartoon);

	public static final String LABEL_NEWS = ApplicationInit.appContext.getString(R.string.label_news);

	public static final String LABEL_FONT = ApplicationInit.appContext.getString(R.string.font);

	/** 章节阅读音频文件目录 */
	public static final String VOICE_DIR = "download/章节阅读音频文件";

	/**
	 * Starts at -1, which is neither STATE_NONE nor STATE_READY, until setStatus is called.
	 */
	private int status = -1;// 状态
	private int type; // 类型
	private String installAction;// 安装方式
	private String iconUrl;// 缩略图
	/**
	 * Most string fields start as empty text rather than null; installAction and iconUrl are the
	 * exceptions. After readFromParcel, every parcelled string holds whatever the parcel had, and
	 * Parcel.readString can give null.
	 */
	private String packName = "";// 包名
	private String name = "";// 软件名称
	private String voiceName = "";// 语录名称
	private String extra = "";// 额外信息
	private String fileName = "";// 文件名
	private String filePath = "";// 文件路径
	private int fileSize = -1;// 文件大小
	private String md5 = "";// md5
	private int retryCount;
	/**
	 * Compared with 1 (MODE_READY) in the software branch of onDownloadComplete, where it makes
	 * the APK install at once.
	 */
	private int openMode = MODE_NONE; // 1: 下载完成后自动安装

	/**
	 * In onDownloadComplete, saveMode 1 makes a shake-share download stop at a toast. Any other
	 * value sends it on into the book branch.
	 */
	private int saveMode = 0;
	/**
	 * speed and description are not written to the parcel, so a copy rebuilt from one gets 0 and
	 * empty text.
	 */
	private int speed = 0;
    private String description = "";

	@Override
	public int getOpenMode() {
		return openMode;
	}

	@Override
	public void setOpenMode(int openMode) {
		this.openMode = openMode;
	}

	public DownloadData() {
	}

	/**
	 * Fills every parcelled field in the same order writeToParcel wrote them.
	 */
	public DownloadData(Parcel in) {
		readFromParcel(in);
	}

	public void setSubName(String subName) {
		this.subName = subName;
	}

	public String getSubName() {
		return subName;
	}

	/**
	 * The file ending or category name that the download action gives (Binder's getExtension()
	 * is another member, so this one has no getter of that name).
	 */
	public void setExtension(String extension) {
		this.extension = extension;
	}

	public int getSpeed() {
		return speed;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public boolean isCompleteFlag() {
		return (flags & FLAG_COMPLETE) == FLAG_COMPLETE;
	}

	public int getFlags() {
		return flags;
	}

	/**
	 * Tests only bit 28, so any value built from FLAG_BASE passes, whatever its other bits.
	 */
	public boolean isBaseFlag() {
		return (flags & FLAG_BASE) != 0;
	}

	public boolean isShelfAddFlag() {
		return (flags & FLAG_SHELF_ADD) == FLAG_SHELF_ADD;
	}

	public boolean isShelfAddOnlyFlag() {
		return (flags & FLAG_SHELF_ADD_ONLY) == FLAG_SHELF_ADD_ONLY;
	}

	/**
	 * Replaces the whole mask. To add a single flag, OR it into getFlags() first.
	 */
	public void setFlags(int flags) {
		this.flags = flags;
	}

	/**
	 * Turns category text back into a number. A numeric string is parsed directly ("9" gives 9,
	 * CATEGORY_BOOK); other text is compared with each localized label in turn; null, empty or
	 * unmatched text gives CATEGORY_DEFAULT (0). The shake-share label has no match here, so it
	 * parses as 0, and the shared game label parses as CATEGORY_GAME (18), never 20.
	 */
	public static int parseCategory(String n) {
		if (!TextUtils.isEmpty(n)) {
			if (NumberStringUtils.isNumber(n)) {
				return Integer.valueOf(n);
			}
			if (ApplicationInit.appContext.getString(R.string.label_novel).equals(n)) {
				return CATEGORY_NOVEL;
			}
			if (ApplicationInit.appContext.getString(R.string.label_book).equals(n)) {
				return CATEGORY_BOOK;
			}
			if (ApplicationInit.appContext.getString(R.string.label_cartoon).equals(n)) {
				return CATEGORY_CARTOON;
			}
			if (ApplicationInit.appContext.getString(R.string.label_software).equals(n)) {
				return CATEGORY_SOFTWARE;
			}
			if (ApplicationInit.appContext.getString(R.string.label_ring).equals(n)) {
				return CATEGORY_RING;
			}
			if (ApplicationInit.appContext.getString(R.string.label_wallpaper).equals(n)) {
				return CATEGORY_WALLPAPER;
			}
			if (ApplicationInit.appContext.getString(R.string.label_message).equals(n)) {
				return CATEGORY_MESSAGE;
			}
			if (ApplicationInit.appContext.getString(R.string.label_news).equals(n)) {
				return CATEGORY_NEWS;
			}
			if (ApplicationInit.appContext.getString(R.string.font).equals(n)) {
				return CATEGORY_FONT;
			}
			if (ApplicationInit.appContext.getString(R.string.label_plugin).equals(n)) {
				return CATEGORY_PLUGIN;
			}
			if (ApplicationInit.appContext.getString(R.string.label_third_software).equals(n)) {
				return CATEGORY_THIRD_SOFTWARE;
			}
			// 第三方软件更新
			if ((ApplicationInit.appContext.getString(R.string.label_third_software) + "1").equals(n)) {
				// Matches the third-party software label with "1" appended, which is the text
				// categoryName builds for this category, so the two stay paired.
				return CATEGORY_THIRD_SOFTWARE_UPDATE;
			}
			if (ApplicationInit.appContext.getString(R.string.label_third_plug).equals(n)) {
				return CATEGORY_THIRD_PLUGIN;
			}
			if (ApplicationInit.appContext.getString(R.string.software_game).equals(n)) {
				return CATEGORY_GAME;
			}
            // VOICE_DIR is compared as a fixed string, not through a resource, so the voice
            // category's label and its folder are the same path.
            if (VOICE_DIR.equals(n)) {
                return CATEGORY_VOICE;
            }
		}
		return CATEGORY_DEFAULT;
	}

	/**
	 * Maps a category to its localized label, which also serves as its folder name. CATEGORY_GAME
	 * and CATEGORY_GAME_ALT share one label. Any number without a case, CATEGORY_DEFAULT included,
	 * gets the label_other text.
	 */
	public static String categoryName(int category) {
		String labal;
		switch (category) {
		case CATEGORY_SOFTWARE:
			labal = ApplicationInit.appContext.getString(R.string.label_software);
			break;
		case CATEGORY_RING:
			labal = ApplicationInit.appContext.getString(R.string.label_ring);
			break;
		case CATEGORY_WALLPAPER:
			labal = ApplicationInit.appContext.getString(R.string.label_wallpaper);
			break;
		case CATEGORY_NOVEL:
			labal = ApplicationInit.appContext.getString(R.string.label_novel);
			break;
		case CATEGORY_MESSAGE:
			labal = ApplicationInit.appContext.getString(R.string.label_message);
			break;
		case CATEGORY_BOOK:
			labal = ApplicationInit.appContext.getString(R.string.label_book);
			break;
		case CATEGORY_CARTOON:
			labal = ApplicationInit.appContext.getString(R.string.label_cartoon);
			break;
		case CATEGORY_NEWS:
			labal = ApplicationInit.appContext.getString(R.string.label_news);
			break;
		case CATEGORY_FONT:
			labal = ApplicationInit.appContext.getString(R.string.font);
			break;
		case CATEGORY_SHAKESHARE:
			labal = ApplicationInit.appContext.getString(R.string.shakeshare_in_label);
			break;
		case CATEGORY_PLUGIN:
			labal = ApplicationInit.appContext.getString(R.string.label_plugin);
			break;
		case CATEGORY_THIRD_SOFTWARE:
			labal = ApplicationInit.appContext.getString(R.string.label_third_software);
			break;
		case CATEGORY_THIRD_SOFTWARE_UPDATE:
			labal = ApplicationInit.appContext.getString(R.string.label_third_software) + "1";
			break;
		case CATEGORY_THIRD_PLUGIN:
			labal = ApplicationInit.appContext.getString(R.string.label_third_plug);
			break;
		case CATEGORY_GAME:
		case CATEGORY_GAME_ALT:
			labal = ApplicationInit.appContext.getString(R.string.software_game);
			break;
        case CATEGORY_VOICE:
            labal = VOICE_DIR;
            break;
		default:
			labal = ApplicationInit.appContext.getString(R.string.label_other);
			break;
		}
		return labal;
	}

	/**
	 * Only CATEGORY_DEFAULT goes to the plain "download" folder. Every other value, unknown ones
	 * too, uses categoryName, so an unknown category lands in the label_other folder.
	 */
	public static String categoryDir(int category) {
		if (category == CATEGORY_DEFAULT) {
			return "download";
		}
		return categoryName(category);
	}

	/**
	 * Shake-share files go straight under the separator root; all others go under their category
	 * folder plus a separator. That relative folder goes to StoragePaths.getWritablePath together
	 * with 20 * 1024 * 1024 = 20,971,520 bytes. The name is then appended, or the current time in
	 * milliseconds when the name is null or empty. Example: name "a.txt" with category 0 and
	 * separator "/" appends "a.txt" to getWritablePath("download/", 20971520).
	 */
	public static String buildPath(String name, int category) {
		String dir = (category == DownloadData.CATEGORY_SHAKESHARE) ? File.separator : categoryDir(category) + File.separator;

		return new StringBuffer().append(StoragePaths.getWritablePath(dir, 20 * 1024 * 1024L))
				.append(TextUtils.isEmpty(name) ? String.valueOf(System.currentTimeMillis()) : name).toString();
	}

	/**
	 * Uses the title stored in name and the category stored in type, so both should be set before
	 * the path is built.
	 */
	public String buildDownloadPath() {
		return buildPath(getName(), getType());
	}

	public boolean isAutoFinish() {
		return autoFinish;
	}

	public void setAutoFinish(boolean isAutoFinish) {
		autoFinish = isAutoFinish;
	}

	private String subName;
	private String extension;
	/**
	 * Defaults to true, so voice and default-branch downloads show their finish toast unless a
	 * caller turns it off. Neither this field nor hidden is parcelled.
	 */
	private boolean autoFinish = true;

	/** 连接下载成功 */
	public void onDownloadComplete() {

		// Does nothing when no file path was recorded, so every branch below works with a
		// non-empty path. The switch cases are ordered so that shake-share can fall through into
		// the book case.
		if (TextUtils.isEmpty(getFilePath())) {
			return;
		}

		BaseActivity nowActivity = null;

		switch (getType()) {
		// With saveMode 1 this case toasts and stops. Otherwise there is no break, so control
		// falls into the novel, book and cartoon case below; there the book check is false and
		// only the top activity is told.
		case CATEGORY_SHAKESHARE: {
			if (getSaveMode() == 1) {
				ToastUtil.show(R.string.software_download_end, getName());
				break;
			}
		}
		case CATEGORY_NOVEL:
		case CATEGORY_BOOK:
		case CATEGORY_CARTOON: {
			// Books carrying the base flag get a toast: the shelf-add flags win over the complete
			// flag, and a base flag with neither gives no toast. In all these cases the file is
			// still added to the shelf.
			if (getType() == CATEGORY_BOOK && isBaseFlag()) {
				if (isShelfAddOnlyFlag() || isShelfAddFlag()) {
					ToastUtil.show(String.format(ResourceUtil.getString(R.string.add_to_shelf), getName()));
				} else if (isCompleteFlag()) {
					ToastUtil.show(String.format(ResourceUtil.getString(R.string.download_complete), getName()));
				}
				BookShelfItemHelper.addNewItem(getFilePath());
			}

			// A missing or finishing top activity ends the case here, after any shelf work above,
			// so only the screen callback is skipped.
			BaseActivity activity = ActivityStack.getInstance().getTopActivity();
			if (activity == null || activity.isFinishing()) {
				break;
			}

			if (getType() == CATEGORY_BOOK) {
				if (isBaseFlag()) {
					// Books with the base flag use the two-argument form with false; their shelf
					// entry was already added above.
					activity.onDownloadComplete_book(this, false);
				} else {
					activity.onDownloadComplete_book(this);
				}
			} else {
				activity.onDownloadComplete(this);
			}
			break;
		}
		case CATEGORY_PLUGIN: {
			// Creates the plugin library folder, if needed, before any handler below uses it.
			new File(PluginManager.libDir).mkdirs();
			// An open plugin detail screen, found through PlugInCallback, takes over the finished
			// file. Only when none is found is the file handled here by its ending, compared in
			// lower case, so "X.APK" counts as an APK.
			BaseActivity plugInDetailActivity = ActivityStack.getInstance().findActivity(new PlugInCallback(this));
			if (plugInDetailActivity != null && plugInDetailActivity instanceof PlugInDetailActivity) {
				((PlugInDetailActivity) plugInDetailActivity).onDownloadComplete2(this);
			} else {
				String tempPath = getFilePath();
				if (tempPath.toLowerCase().endsWith(".apk")) {
					File temp = new File(tempPath);
					if (temp.exists() && temp.isFile()) {
						// The downloaded APK is moved to the plugin manager's listen-APK path and
						// installed from that path.
						File apk = new File(PluginManager.getListenApkPath());
						temp.renameTo(apk);
						Utils.installApk(ApplicationInit.appContext, apk.getAbsolutePath());
					}
				} else if (tempPath.toLowerCase().endsWith(".zip")) {
					// Holds a nonzero code until unzip replaces it; the install step below needs
					// code 0.
					ResultMessage result = new ResultMessage(-90);
					if (this != null) {
						File zipDownload = new File(getFilePath());
						if (zipDownload.exists()) {
							ZipCompressFile zip = new ZipCompressFile(getFilePath());
							String zipPath = getFilePath().substring(0, getFilePath().lastIndexOf(File.separator)) + File.separator;
							// System.mapLibraryName turns the plugin library name into the
							// platform's file name (on Android, "lib" + name + ".so"), and that
							// name is passed to unzip as the entry.
							String zipName = System.mapLibraryName(NdPlugInData.PlugInInfo.PDF.PLUGIN_PDF);
							Logger.debug("unZipInfo: " + zipPath + zipName);
							// deleteDownloadedFiles runs before extracting. deleteLibFiles and
							// handleInstallRequest(1, null) run only after unzip returns code 0.
							PluginManager.deleteDownloadedFiles();
							// the library goes where the install (PluginManager.handleInstallRequest) takes it from
							result = ZipCompressFile.unzip(getFilePath(), new File(PluginManager.getPdfFilePath()).getParent(), zipName, false);
							if (result.getCode() == 0) {
								PluginManager.deleteLibFiles();
								PluginManager.handleInstallRequest(1, null);
								ToastUtil.show(R.string.plugin_install_success, getName());
							} else {
								ToastUtil.show(R.string.plugin_install_fail, getName());
							}
						} else {
							ToastUtil.show(R.string.plugin_install_fail, getName());
						}
					}
				}
			}
			break;
		}
		case CATEGORY_SOFTWARE:

			// The software branch first looks up a link in the gift table, keyed by voiceName (the
			// URL in the alias accessors), and dispatches it on the top activity. When the lookup
			// throws, empty text is dispatched.
			nowActivity = ActivityStack.getInstance().getTopActivity();
			if (nowActivity != null) {
				NdActionExecutor.createNdActionExecutor(nowActivity).dispatch(resolveText(nowActivity, getVoiceName()), true);
			}

			// Installs when openMode is 1 or when the install action equals the localized
			// install-immediately label. The label is the receiver of equals, so a null
			// installAction just gives false.
			if (getOpenMode() == 1 || ApplicationInit.appContext.getString(R.string.label_install_immediately).equals(getInstallAction())) {
				Utils.installApk(ApplicationInit.appContext, getFilePath());
			}
			break;
		case CATEGORY_VOICE: {
			// Only a VoicePlayer whose current voice name equals this download's voiceName is
			// restarted. Its position and state are read first; it then stops, the /video folder
			// in the external cache dir is deleted, and playback restarts at the saved position.
			// The old state is put back only if it was playing before.
			INetProcess process = RealVoiceManager.getPlayer();

			if (process instanceof VoicePlayer) {
				int playerState = process.getPlayState();
				String nowPlayVoiceName = process.getVoiceName();
				boolean isPlaying = process.isPlaying();
				if (nowPlayVoiceName.equals(voiceName)) {// 当前播放的语录是下载回来的语录
					int nowPlayTime = process.getProgress();// 播放进度
					process.stop();// 停止正在播放的语录
					FileBytes.deleteDir(new File(ApplicationInit.appContext.getExternalCacheDir(), "/video"));// 删除缓存文件
					process.play(nowPlayVoiceName, nowPlayTime);// 继续当前播放的语录
					if (isPlaying) {
						// 还原播放状态
						process.setPlayState(playerState);
					}
				}
			}
			// autoFinish governs the toast only here and in the default branch; the other branches
			// ignore it.
			if (autoFinish) {
				ToastUtil.show(R.string.software_download_end, getName());
			}
			break;
		}
		case CATEGORY_FONT: {
			ActivityStack stack = ActivityStack.getInstance();
            // An open TypefaceActivity, found through TypefaceCallback, handles the font itself.
            // Otherwise success means the file exists and its path ends exactly in ".ttf" or
            // ".TTF", so a mixed-case ending such as ".Ttf" shows the download-fail text.
            BaseActivity activity = stack.findActivity(new TypefaceCallback(this));
			if (activity != null && activity instanceof TypefaceActivity) {
				((TypefaceActivity) activity).onFontDownloaded(this);
			} else {
				File file = new File(getFilePath());
				boolean isSuccess = false;
				if (file.exists()) {
					if ((getFilePath().endsWith(".ttf") || getFilePath().endsWith(".TTF"))) {
						isSuccess = true;
					}
				}
				String msg = ApplicationInit.appContext.getString(R.string.download_fail);
				if (isSuccess) {
					// When AppConfig2.flagBf is set, the name goes through TextConverter before it
					// is placed in the message.
					if (AppConfig2.flagBf) {
						msg = ApplicationInit.appContext.getString(R.string.hite_download_typeface, TextConverter.getInstance().convert(getName()));
					} else {
						msg = ApplicationInit.appContext.getString(R.string.hite_download_typeface, getName());
					}
				}
				ToastUtil.show(msg);
			}
			break;
		}
		case CATEGORY_THIRD_SOFTWARE: {
			// 第三方apk下载完成后直接安装。
			File file = new File(getFilePath());
			// A directory or a missing path is skipped silently, with no toast.
			if (file.exists() && file.isFile()) {
				Utils.installApk(ApplicationInit.appContext, file.getAbsolutePath());
			}
			break;
		}
		case CATEGORY_THIRD_PLUGIN: {
			// 第三方下载插件后解压zip。
			String tempPath = getFilePath();
			// Only zip files are handled; any other ending ends the case with no message. This
			// test lowers the ending with the default locale.
			if (tempPath.toLowerCase(Locale.getDefault()).endsWith(".zip")) {
				ResultMessage result = new ResultMessage(-90);
				if (this != null) {
					File zipDownload = new File(getFilePath());
					if (zipDownload.exists() && zipDownload.isFile()) {
						ZipCompressFile zip = new ZipCompressFile(getFilePath());
						String zipPath = getFilePath().substring(0, getFilePath().lastIndexOf(File.separator)) + File.separator;
						// An archive with no listed entries fails early, and this break leaves the
						// whole switch.
						if (zip.getEntryNames() == null || zip.getEntryNames().isEmpty()) {
							ToastUtil.show(R.string.plugin_install_fail, getName());
							break;
						}
						// Only the first entry name is used. After unzip is called with null
						// folder and entry arguments, the file at the archive's own folder plus
						// that name is copied into the plugin library folder. Example: /x/p.zip
						// whose first entry is a.so copies /x/a.so to libDir + "a.so".
						String zipName = zip.getEntryNames().get(0);
						Logger.debug("unZipInfo: " + zipPath + zipName);
						result = ZipCompressFile.unzip(getFilePath(), null, null, false);
						if (result.getCode() == 0) {
							FileBytes.copyFile(zipPath + zipName, PluginManager.libDir + zipName);
							ToastUtil.show(R.string.plugin_install_success, getName());
						} else {
							ToastUtil.show(R.string.plugin_install_fail, getName());
						}
					} else {
						ToastUtil.show(R.string.plugin_install_fail, getName());
					}
				}
			}
			break;
		}
		case CATEGORY_THIRD_SOFTWARE_UPDATE: {
			// The folder named by the third-party software label under the storage root is created
			// if missing. The APK is then moved to the path BookPlaySettings gives and installed
			// from there.
			String path = StoragePaths.getAbsolutePath("/" + ApplicationInit.appContext.getString(R.string.label_third_software) + "/");
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File temp = new File(getFilePath());
			if (temp.exists() && temp.isFile()) {
				File apk = new File(BookPlaySettings.getIflytekApkPath());
				temp.renameTo(apk);
				Utils.installApk(ApplicationInit.appContext, apk.getAbsolutePath());
			}
			break;
		}
		case CATEGORY_GAME:
			// Reports install "0" and download "1" for the package before starting the install.
			// CATEGORY_GAME_ALT below installs and toasts without a report.
			sendInstallReport(getPackName(), "0", "1");
			Utils.installApk(ApplicationInit.appContext, getFilePath());
			ToastUtil.show(R.string.software_download_end, getName());
			break;
		case CATEGORY_GAME_ALT:
			Utils.installApk(ApplicationInit.appContext, getFilePath());
			ToastUtil.show(R.string.software_download_end, getName());
			break;
		default:
			if (autoFinish) {
				ToastUtil.show(R.string.software_download_end, getName());
			}
			break;
		}
	}

	/**
	 * Returns the gift link stored for the code, or empty text when the database lookup throws;
	 * the exception is only logged. The activity argument is not read.
	 */
	private String resolveText(Activity activity, String code) {
        String text = "";
        try {
            text = DbManager.getDownloadGiftDb().getGiftHref(code);
        } catch (Exception e) { Logger.error(e); }
		return text;
	}

	@Override
	public int getRetryCount() {
		return retryCount;
	}

	@Override
	public void setRetryCount(int value) {
		retryCount = value;
	}

	@Override
	public String getMd5() {
		return md5;
	}

	@Override
	public void setMd5(String value) {
		md5 = value;
	}

	@Override
	public int getFileSize() {
		return fileSize;
	}

	@Override
	public void setFileSize(int value) {
		fileSize = value;
	}

	@Override
	public String getFilePath() {
		return filePath;
	}

	@Override
	public void setFilePath(String value) {
		filePath = value;
	}

	@Override
	public String getFileName() {
		return fileName;
	}

	@Override
	public void setFileName(String value) {
		fileName = value;
	}

	@Override
	public int getType() {
		return this.type;
	}

	@Override
	public void setType(int value) {
		this.type = value;
	}

	@Override
	public String getInstallAction() {
		return this.installAction;
	}

	@Override
	public void setInstallAction(String value) {
		this.installAction = value;
	}

	@Override
	public String getPackName() {
		return this.packName;
	}

	@Override
	public void setPackName(String value) {
		this.packName = value;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public void setName(String value) {
		this.name = value;
	}

	@Override
	public String getVoiceName() {
		return this.voiceName;
	}

	@Override
	public void setVoiceName(String value) {
		this.voiceName = value;
	}

	@Override
	public String getExtra() {
		return this.extra;
	}

	@Override
	public void setExtra(String value) {
		this.extra = value;
	}

	@Override
	public final int getStatus() {
		return status;
	}

	@Override
	public final void setStatus(int value) {
		status = value;
	}

	@Override
	public String getIconUrl() {
		return iconUrl;
	}

	@Override
	public void setIconUrl(String value) {
		iconUrl = value;
	}

	@Override
	public int getSaveMode() {
		return saveMode;
	}

	@Override
	public void setSaveMode(int value) {
		saveMode = value;
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	/**
	 * The bit mask read by the is...Flag tests. It is the last value in the parcel.
	 */
	private int flags = 0;

	/**
	 * Reads seven ints and nine strings in exactly the order writeToParcel writes them. Changing
	 * one side without the other shifts every later field. subName, extension, speed, description,
	 * autoFinish and hidden are not read.
	 */
	public void readFromParcel(Parcel source) {
		status = source.readInt();
		type = source.readInt();
		installAction = source.readString();
		iconUrl = source.readString();
		packName = source.readString();
		name = source.readString();
		fileName = source.readString();
		voiceName = source.readString();
		extra = source.readString();
		filePath = source.readString();
		fileSize = source.readInt();
		md5 = source.readString();
		retryCount = source.readInt();

		openMode = source.readInt();
		saveMode = source.readInt();
		flags = source.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(status);
		dest.writeInt(type);
		dest.writeString(installAction);
		dest.writeString(iconUrl);
		dest.writeString(packName);
		dest.writeString(name);
		dest.writeString(fileName);
		dest.writeString(voiceName);
		dest.writeString(extra);
		dest.writeString(filePath);
		dest.writeInt(fileSize);
		dest.writeString(md5);
		dest.writeInt(retryCount);
		dest.writeInt(openMode);
		dest.writeInt(saveMode);
		dest.writeInt(this.flags);
	}

	/**
	 * 上报下载包的下载和安装状态
	 */
	public void sendInstallReport(String packName, String install, String download) {
		// The argument order is install before download, but the values are appended in the
		// reverse order. The same action number builds the URL and is passed to pullNdData. The
		// request runs on a DataPullover made with the main Looper, and its result goes to a
		// ProtocolCallback holding this object.
		NetWriter writer = new NetWriter();
		writer.append("PackName", packName);
		writer.append("Download", download);
		writer.append("Install", install);
		String url = writer.url(80012);
		DataPullover dataPullover = new DataPullover(Looper.getMainLooper());
		dataPullover.pullNdData(DataPullover.Protocol.ACT, 80012, url, ProtocolData.BaseResponse.class, null, null, new ProtocolCallback(this), true);
	}

	public void setHidden(boolean b) {
		hidden = b;
	}

	public boolean isHidden() {
		return hidden;
	}

	private boolean hidden = false;

	/**
	 * True for every type except CATEGORY_GAME_ALT (20); CATEGORY_GAME (18) also returns true.
	 */
	public boolean isNotGame() {
		return getType() != CATEGORY_GAME_ALT;
	}

	/**
	 * Returns 0, the value of CATEGORY_DEFAULT.
	 */
	public static int getDefaultCategory() {
		return 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android's Parcel uses this static CREATOR field to rebuild instances of a Parcelable class.
	 */
	public static final android.os.Parcelable.Creator<DownloadData> CREATOR = new DownloadDataCreator();

	/*
	 * The forms that download actions and readers use. Each reads or writes one of the fields
	 * above: the id and task id are packName, the url voiceName, the title name, the category,
	 * file type and task type are type, the save path filePath, the book id iconUrl, the intro
	 * description, the display type flags, the download type saveMode, the read mode openMode and
	 * the volume ids extra.
	 */

	public String getId() {
		return packName;
	}

	/**
	 * Writing the id changes packName, which is also what getTaskId returns and what the game
	 * branch reports.
	 */
	public void setId(String id) {
		packName = id;
	}

	public String getTaskId() {
		return packName;
	}

	public int getTaskType() {
		return type;
	}

	public String getUrl() {
		return voiceName;
	}

	/**
	 * setUrl and setDownloadUrl write the same field, so the last call wins. It also changes
	 * getVoiceName, which the voice and software branches read.
	 */
	public void setUrl(String url) {
		voiceName = url;
	}

	public void setDownloadUrl(String url) {
		voiceName = url;
	}

	public void setTitle(String title) {
		name = title;
	}

	/**
	 * setCategory and setFileType both overwrite type. That value picks the branch in
	 * onDownloadComplete and the save folder.
	 */
	public void setCategory(int category) {
		type = category;
	}

	public int getFileType() {
		return type;
	}

	public void setFileType(int fileType) {
		type = fileType;
	}

	public String getSavePath() {
		return filePath;
	}

	public void setSavePath(String path) {
		filePath = path;
	}

	/**
	 * Computed fresh from name and type on each call, not taken from the stored filePath.
	 */
	public String getDefaultSavePath() {
		return buildDownloadPath();
	}

	public String getBookId() {
		return iconUrl;
	}

	public void setBookId(String bookId) {
		iconUrl = bookId;
	}

	public void setIntro(String intro) {
		description = intro;
	}

	public void setDisplayType(int displayType) {
		// Replaces the whole flag mask rather than adding to it.
		setFlags(displayType);
	}

	public int getDownloadType() {
		return saveMode;
	}

	public void setDownloadType(int downloadType) {
		saveMode = downloadType;
	}

	/**
	 * Returns saveMode, the same value as getDownloadType.
	 */
	public int getDownloadFlag() {
		return saveMode;
	}

	public int getReadMode() {
		return openMode;
	}

	public void setVolumeIds(String volumeIds) {
		extra = volumeIds;
	}

	public boolean isCompleted() {
		// isCompleted and isFinished both test FLAG_COMPLETE in the mask, not the status field.
		return isCompleteFlag();
	}

	public boolean isFinished() {
		return isCompleteFlag();
	}

	/** An online book's download: it carries the book id. */
	public boolean isOnline() {
		// The book id is stored in iconUrl, so any value set through setIconUrl also makes this
		// true.
		return !TextUtils.isEmpty(getBookId());
	}

	public boolean isLocal() {
		return !isOnline();
	}

	/** A kind that the reader opens. */
	public boolean isReadable() {
		return type == CATEGORY_NOVEL || type == CATEGORY_BOOK || type == CATEGORY_CARTOON || type == CATEGORY_NEWS
				|| type == CATEGORY_MESSAGE;
	}

	/** Saved outside the app's storage folder. */
	public boolean isExternalFile() {
		// An empty path counts as not external. Otherwise a plain prefix test against
		// StoragePaths.getRootPath decides.
		return !TextUtils.isEmpty(filePath) && !filePath.startsWith(StoragePaths.getRootPath());
	}

	public boolean isPreview() {
		// Like the other flag tests, this needs FLAG_BASE as well as its own bit (1 << 12).
		return (flags & FLAG_PREVIEW) == FLAG_PREVIEW;
	}

	public boolean isEpubPreview() {
		return (flags & FLAG_EPUB_PREVIEW) == FLAG_EPUB_PREVIEW;
	}

	public boolean isOverwrite() {
		return (flags & FLAG_OVERWRITE) == FLAG_OVERWRITE;
	}
}
