package com.tormelin.bookread.text;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import com.tormelin.HighlightStore;
import com.tormelin.bookplayer.ListenPanel;
import com.tormelin.bookplayer.ListenPanelCallback;
import com.tormelin.bookread.ndb.NdbType1Activity;
import com.tormelin.bookread.ndb.dialog.NdbErrorDialog;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.textpanel.PanelPadding;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.umd.UMDContents;
import com.tormelin.bookshelfdb.BookmarkDao;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.bookshelfdb.DownloadTaskDb;
import com.tormelin.bookshelfdb.HistoryDb;
import com.tormelin.changdulib.log.Logger;
import com.tormelin.common.CoverDrawable;
import com.tormelin.common.guide.WizardHelper;
import com.tormelin.common.widget.dialog.BuyDialog;
import com.tormelin.favorite.model.FavoriteBookItem;
import com.tormelin.favorite.model.FavoriteNote;
import com.tormelin.realvoice.notify.VoiceNotification;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.Utils;
import com.tormelin.util.progress.ProgressHelper;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;

import java.io.File;
import java.io.FileFilter;

public class TextViewerActivity extends ViewerActivity implements ProgressHelper.ProgressListener {
	public static final int CHAPTER_REQUEST_CODE = 100007;
	
	public static final int ACTION_CODE_JUMP = 1238;
	public static final int ACTION_CODE_SETTING = 1240;
	
	
	public static final int COUNT_FOUR = 4; 
	public static final int STATE_STOPPED = 6;
	public static final int READ_MODE_ALT = 12;
	public static final int NOTIFICATION_ID;
	
	TextDraw textDraw = null;
	private int sectOffset = 0;
	long lastPosition = 0L;
	volatile boolean chapterChanging = false;
	public boolean autoScrolling;//是否自动滚屏
	private DownloadTaskDb bookDb = DbManager.getDownloadTaskDb();
	
	View menuView = null;
	private View bookmarkView = null;
	boolean firstLoad = true;
	
	private Bundle pendingBundle =null;

	private ViewHelper listenSetting;
	
	/**是否是听书模式**/
	boolean listenScreen = false;
	ListenPanel ttsPlayer = null;
	private boolean isFromRabbitMq = false;
	String listenBookPath = null;
	String listenBookTitle = null;
	
	public Handler uiHandler = new UiHandler(this);
	ListenPanelCallback listenListener = new PlayerControlListener(this);
	
	BuyDialog waitingDialog;
	StatePanelView statePanel;
	StateBannerView stateBanner;
	ReadTimeTracker chapterHolder;
	int listenStartIndex;
	
	static final boolean DEBUG_LOG;
	
	
	public static final int DEFAULT_SCHEME_INDEX = 1;
	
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
	
	private String getBookName(){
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
		Cursor cursor = ndb.queryChapterRecords(keyword, whichSchemeRead);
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
			ViewerActivity.ChapterLocation position = restoreKeepAwake();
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
			item.setOffset(offset);
			item.setPath(path);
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
					if (!NdbType1Activity.isBookLoaded(filePath)) {
						NdbType1Activity.loadBook(filePath);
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
			if(!isFolderBook() && from != null){
				from.equals("chapteractivity");
			}
		} catch (Exception e) {
			Logger.error(e);
		}			
	}
	
	private void saveFavorite(FavoriteNote note) {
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
				savedTitle = absolutePath.substring(realPath.lastIndexOf('/') + 1);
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
			String bookid = getBookIdFromUrl(getIntent().getStringExtra("key_primeval_url"));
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
			String bookid = getBookIdFromUrl(getIntent().getStringExtra("key_primeval_url"));
			boolean success = bookmarkdao.updateBookmark(absolutePath, bookid, getIntent().getStringExtra("key_primeval_url"), chapterIndex, chapterName, mLocation, mIndex, mSelectionStartOffset, mSelectionEndOffset, offset, pdtIndex);
			return success;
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
	
	public static final String BUTTON_ACTION;
	public ButtonBroadcastReceiver buttonReceiver;
	
	public void showListenNotification() {
		try {
			String chapterName = "";
			String name = "";
			if (TextUtils.isEmpty(webBookName)) {
				// For a folder book, the title is the parent folder's name: "/a/b/c.txt" gives
				// "b". Otherwise it is the file name without its extension.
				if (isFolderBook()) {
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
			PendingIntent previousIntent = PendingIntent.getBroadcast(this, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			intent.putExtra("ButtonId", 3);
			PendingIntent nextIntent = PendingIntent.getBroadcast(this, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			Intent stopIntent = new Intent(this, Class.forName("com.tormelin.bookread.text.TextViewerActivity"));
			stopIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			stopIntent.setAction("listen_book");
			PendingIntent pendingIntent = PendingIntent.getActivity(TextViewerActivity.this, 1, stopIntent, 2);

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
		registerReceiver(buttonReceiver, filter);
	}


	
	final void cancelNotification() {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(NOTIFICATION_ID);
	}


	
	public static Bundle autoScrollBundle ;


	@Override
	protected void onLoadEnd() {
		super.onLoadEnd();
		// Shows the jump panel with argument 1 once loading ends.
		showJumpPanel(1);
	}
	

	
	class BooleanHolder {
		public boolean enabled;
		BooleanHolder(boolean b) {
			this.enabled = b;
		}
	}


	public class TextFileFilter implements FileFilter {
		@Override
		public boolean accept(File pathname) {
			// Accepts only names matching the text file endings.
			if (matchesSuffixResId(pathname.getName(), com.tormelin.R.array.fileEndingText))
				return true;
			return false;
		}
	}
	
}
