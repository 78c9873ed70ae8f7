package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.StatisticsHelper;
import com.tormelin.bookplayer.BookPlaySettings;
import com.tormelin.bookplayer.ListenPanel;
import com.tormelin.bookplayer.ListenPanelCallback;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookshelf.synopsis.SynopsisActivity;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.bookshelfdb.DownloadTaskDb;
import com.tormelin.changdulib.readfile.TextFileEntry;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.changdulib.util.UrlEncoder;
import com.tormelin.changdulib.util.storage.StoragePath;
import com.tormelin.changdulib.util.storage.StorageUtils;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.BitmapUtil;
import com.tormelin.common.data.DataPullover;
import com.tormelin.mvp.endrecommend.EndRecommenActivity;
import com.tormelin.netprotocol.NdDataHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.setting.ReadSettings;
import com.tormelin.setting.SchemeItem;
import com.tormelin.setting.SchemeLoader;
import com.tormelin.share.ShareCallback;
import com.tormelin.util.DeviceInfo;
import com.tormelin.util.Utils;
import com.tormelin.util.event.EventCenter;
import com.tormelin.util.file.FileBytes;
import com.tormelin.zone.novelzone.ROBookChapter;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class TextViewerActivity extends ViewerActivity implements
        EventCenter.Listener {

    public static final String CHAPTER_NAME_KEY = "chapterName";
    public static final int ACTION_CODE_CONTENTS = 1237;
    public static final int ACTION_CODE_JUMP = 1238;
    public static final int ACTION_CODE_SETTING = 1240;
    public static final int REQUEST_LOGIN = 100006;
    public static final int CHAPTER_REQUEST_CODE = 100007;
    public static final int REQUEST_SHARE = 100008;
    public static final int REQUEST_COMMENT = 100009;
    public static final int REQUEST_REWARD = 100010;
    public static final int REQUEST_CATALOG = 100011;
    public static final int REQUEST_BOOKMARK = 100012;
    public static final int CODE_MINUS_1001 = -1001;

    public static final int DIALOG_AUDIO_BUSY = 111;

    ChapterServiceApi smartSplitBinder;

    PopupWindow firstPopup;
    PopupWindow contentPopup;
    public static final int COUNT_NINE = 9;

    /**
     * The setting preference name.
     */
    private static String prefsName;

    TextDraw textDraw = null;

    private DownloadTaskDb bookDb = DbManager.getDownloadTaskDb();

    View menuView = null;
    private View bookmarkView = null;
    private boolean autoScroll = false;
    
    private ViewHelper listenSetting;

    DataPullover dataPullover;

    ListenPanel ttsPlayer = null;

    boolean busyFlag = false;

    /**
     * Sets listenBookTitle, listenBookPath and listenStartIndex before a ListenPanel reads them.
     * Local books clear all three; net books keep the local .mp3 path and look up a remote voice
     * URL only when no usable local file remains.
     */
    final void prepareVoiceFile() {
        if (!isNetBook()) {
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
                                listenBookPath = roDownloader.getBookInfo().getVoiceUrlPrefix()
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

    public static final int ERROR_CODE_NEG12 = -12;
    public static final int READ_MODE_ALT = 12;
    private SchemeItem[] schemeListCache = null;
    private SchemeItem[] defaultSchemes = null;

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
                        TextFileEntry
                                .getEncodingCode(fullPath));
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

    ServiceConnection smartSplitConnection = new SmartSplitConnection(this);

    public class TextFileFilter implements FileFilter {

        @Override
        public boolean accept(File f) {
            if (TextViewerActivity.this.matchesSuffixResId(f.getName(), com.tormelin.R.array.fileEndingText)) {
                return true;
            } else {
                return false;
            }
        }

    }

    private void startVoicePlayback(boolean restart) {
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
            listenListener.setPlaying(true);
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
    
    String listenBookPath = null;
    String listenBookTitle = null;

    ListenPanelCallback listenListener = new PlayerControlListener(this);
    
    int listenStartIndex; 
    int readIndex = 0;
    public void setLoadingFlag(boolean loadingFlag) {
		this.loadingFlag = loadingFlag;
	}

	boolean fromReadFlag = false;
    public boolean isLoadingFlag() {
		return loadingFlag;
	}

	private boolean loadingFlag = false;
    private int lastIndex = 0;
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
    Handler repaintHandler = new CountdownHandler(this);
    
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


	private void showEndRecommend(int end) {
	        // Does nothing once the activity is no longer alive in ActivityStack. Past this check,
	        // menuView and bookmarkView must be non-null.
	        if (!ActivityStack.isAlive((Activity) this)) {
	            return;
	        }
            EndRecommenActivity.start(this, bookId, isShareable());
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
	protected void onReadingFinished() {
		super.onReadingFinished();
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
		String bookUrl = Utils.getCmdValue(getIntent().getStringExtra("key_primeval_url"));
		String para = bookId;
		if (TextUtils.isEmpty(para)) {
			para = getBookIdFromUrl(bookUrl);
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
			String detailUrl = Utils.buildBookDetailUrl(restype, para, Utils.getUrlParameter(bookUrl, "dstat"));
			data.putString("code_visit_url", detailUrl);
			if (isComment) {
				data.putBoolean("isFromRead", true);
			}
			data.putInt("PARAM_MODEL_CODE",
					1);
			AbstractActivityGroup.ActivityGroupHelper
					.startActivityInGroup(
							this,
							Utils.getDetailActivityClass(detailUrl),
							data,
							537001984);
		} else {
			AppraisedInfo info = NdDataHelper
					.getAppraisedInfo(absolutePath);
			if (info != null) {
				Bundle data = new Bundle();
				String detailUrl = Utils.buildAppraisedDetailUrl(info.resType, info.resId);
				data.putString("code_visit_url", detailUrl);
				data.putInt("PARAM_MODEL_CODE",
						1);
				AbstractActivityGroup.ActivityGroupHelper
						.startActivityInGroup(
								this,
								Utils.getDetailActivityClass(detailUrl),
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
        // Ignored while textDraw is null. On either exception the trace is printed and
        // onPositionChanged is not called.
        if (textDraw != null) {
            try {
                textDraw.jumpToOffset(offset, 0, 0);
                onPositionChanged();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPauseCleanup() {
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
        StoragePath storagePath = StorageUtils.getStoragePath(
                "/SettingScheme/", 0L);
        String fullPath = (storagePath.hasPrimary() ? storagePath
                .getPrimaryPath() : storagePath.getFallbackPath());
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

            boolean haveNoScheme = Utils
                    .isCustomScheme(ReadSettings.getInstance().getNightSchemeName());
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

            haveNoScheme = Utils.isCustomScheme(ReadSettings.getInstance().getDaySchemeName());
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
    private void selectScheme(boolean isFirst, int i) {
        // For the custom slot the temp scheme is applied if it exists. Otherwise it is built from
        // the first two colors of the current day or night mode, then saved and exported.
        if (isCurrentScheme(i)) {
            int[] textColors;
            PointF[] backgroundOffsets;
            float[] separatorParams;
            SchemeItem curScheme = SchemeLoader
                    .loadSchemeByName(Utils.getTempSchemeName());
            if (curScheme != null) {
                SchemeItem.apply(curScheme);
            } else {
            	String curFilename = Utils.getTempSchemeName();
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
                    FileBytes.exportScheme(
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
            BookReadReceiver.notifySettingChanged();
            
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
            FileBytes.writeSchemes(defaultSchemes);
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
        
        if (Utils.isCustomScheme(ReadSettings.getInstance().getSchemeName())) {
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
    
    private int schemeCount = 0;
    private File[] schemeFiles = null;
    private SchemeItem[] schemeAll = null;
    private SchemeItem[] daySchemes = null;
    private SchemeItem[] nightSchemes = null;

    private Drawable[] nightDrawables = null;
    private Drawable[] dayDrawables = null;
    private Drawable[] frameDrawables = null;
    private SchemeAdapter schemeAdapter = null;
    GridView schemeGrid = null;

    public static final short MAX_SETTING_COUNT = 15;

    boolean isDayMode2 = true;
    
    ReadTimeTracker chapterHolder;

    public static final int DEFAULT_SCHEME_INDEX = 1;

    class BooleanHolder {
        public boolean enabled;

        BooleanHolder(boolean enabled) {
            this.enabled = enabled;
        }
    }

    public boolean isShareable() {
        // Sharing requires a book id and no web book name.
        return !TextUtils.isEmpty(bookId) && !hasBookPath();
    }

    ShareCallback shareListener;
    private void initShareListener() {
        shareListener = new ReaderShareCallback(this);
    }

    boolean listenScreen = false;
    
    boolean returnedFromSettings = false;
}
