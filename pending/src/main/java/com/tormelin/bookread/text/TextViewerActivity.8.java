package com.tormelin.bookread.text;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.bookplayer.BookPlaySettings;
import com.tormelin.bookplayer.ListenPanel;
import com.tormelin.bookplayer.ListenPanelCallback;
import com.tormelin.bookread.chm.CHMIndex2Activity;
import com.tormelin.bookread.epub.EpubInfoActivity;
import com.tormelin.bookread.epub.EpubParser;
import com.tormelin.bookread.ndb.NdbType1Activity;
import com.tormelin.bookread.text.textpanel.PendingJump;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.umd.UMDContents;
import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.browser.filebrowser.BookFileOpener;
import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.stat.EventReporter;
import com.tormelin.download.DownloadData;
import com.tormelin.plugin.PluginManager;
import com.tormelin.tips.TipsBuilder;
import com.tormelin.tips.TipsDialog;
import com.tormelin.tips.TipsType;
import com.tormelin.tts.TtsHelper;
import com.tormelin.util.Utils;
import com.tormelin.util.observer.ObserverHub;
import com.tormelin.webbook.pojo.DbWebChapter;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

public class TextViewerActivity extends ViewerActivity implements ObserverHub.Observer {

	public static final int CODE_100007 = 100007;
	public static final int CODE_6 = 6;
	public static final int CODE_8 = 8;
	public static final int CODE_10 = 10;
	public static final int CODE_1 = 1;
	public static Bundle savedBundle;
	public static final int CODE_1237 = 1237;
	public static final int CODE_1238 = 1238;
	public static final int CODE_1240 = 1240;
	public static final int CODE_111 = 111;
	public static final int CODE_MINUS_5 = -5;

	TextDraw textDraw = null;
	
	/**
	 * volatile, so a change made on one thread is seen by the others.
	 */
	volatile boolean autoScrolling = false; 
	

	StatePanelView statePanelView;

	ListenPanel listenPanel = null;			// 听书Bar
	
	PendingJump pendingJump = null;		//章节跳转
	public boolean listenPaused = false;
	

	boolean firstTurn = true;
	int playChapterIndex;

	String playBookName = null;
	String playChapterName = null;

	ReadTimeTracker readTimeTracker;

	public Handler uiHandler = new ReaderUiHandler(this);
	ListenPanelCallback listenCallback = new ReaderListenCallback(this);
	private View.OnClickListener primaryClickListener = new PrimaryClickListener(this);
	private View.OnClickListener secondaryClickListener = new SecondaryClickListener(this);
	private View.OnClickListener tertiaryClickListener = new TertiaryClickListener(this);

	/**
	 * Holder for a flag stored as a view tag and read by checkPowerTips.
	 */
	class BoolHolder {
		public boolean enabled;

		BoolHolder(boolean enabled) {
			this.enabled = enabled;
		}
	}

	/**
	 * Accepts only files whose names end with a suffix from the fileEndingText array.
	 */
	public class TextFileFilter implements FileFilter {
		@Override
		public boolean accept(File file) {
			if (TextViewerActivity.this.matchesSuffixResId(file.getName(), com.tormelin.R.array.fileEndingText)) {
				return true;
			}
			return false;
		}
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
			it.putExtra("percent", statePanelView.getPercent());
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
			openBook.putExtra("percent", statePanelView.getPercent());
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
			openBook.putExtra("percent", statePanelView.getPercent());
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
			it.putExtra("percent", statePanelView.getPercent());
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
			it.putExtra("percent", statePanelView.getPercent());
			it.putExtra("_index", settingContent.getLocateMode() == 0 ? textDraw.getBlockIndex() : textDraw.getCharIndex());
			
			startActivityForResult(it, 10000 + 10);
		}
	}
	
	/**
	 * 将当前的阅读位置写入参数中
	 */
	private void fillReadPosition(TextPosition readPosition) {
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
		return (listenPanel != null) ? listenPanel.getPlayerState() : 3;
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
		if ( Utils.isAppInstalled(this, "com.snda.tts.service")) {
			// 判定Bar是否已经存在
			if (listenPanel == null) {
				prepareVoiceFile();
				listenPanel = new ListenPanel(TextViewerActivity.this, textDraw, listenCallback, playBookName, playChapterName,	// 创建Bar
						playChapterIndex, readTimeTracker);
				listenPanel.showListenPanel();					// 显示Bar
				listenPanel.switchPlayer(false);
			} else {
				listenPanel.switchPlayer(false);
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

		if (TtsHelper.getInstance().isServiceInstalled()) {// 判定Simulation 是否安装
			// 判定Bar是否已经存在
			if (listenPanel == null) {
				prepareVoiceFile();
				listenPanel = new ListenPanel(TextViewerActivity.this, textDraw, listenCallback, playBookName, playChapterName,	// 创建Bar
						playChapterIndex, readTimeTracker);
				listenPanel.showListenPanel();					// 显示Bar
				listenPanel.switchPlayer(false);
			} else {
				listenPanel.switchPlayer(false);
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
				String voiceName = TtsHelper.getInstance().getDownloadInfo().url;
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
	private void gotoPreviousPage(boolean fromUser, boolean modifyChapterState, boolean hideListen, boolean speedtouchEnable) {
		
		firstTurn = false;
		
		commitReadTime();
		
		boolean bl = false;
		
		if (autoScrolling) {
			switchAutoScroll(false);
			// Remember that auto-scroll was on, so the online load below can restore it through
			// pendingJump.
			bl = true;
		}
		
		saveProgress();


		dismissMenus();
		
		if (isOnlineReading() 
				&& getIntent().getExtras().getString("key_primeval_url") != null 
				&& (getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline")
						|| getIntent().getExtras().getString("key_primeval_url").contains("ndaction:listenonline"))) {	//在线内容的情况
			
			pendingJump = new PendingJump(null);
			
			pendingJump.setAutoScroll(bl);
			
			//开始去加载上一章的内容
			loadPreviousOnlineChapter(hideListen, speedtouchEnable);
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
			openSelectedEntry(false, hideListen ? -1 : 0, 0);
			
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
				position = UMDContents.findChapterOffset(osition, 1);
			}
			else {
				// The NDB file is parsed lazily, and only once, before any chapter lookup.
				if (!NdbType1Activity.isParsed(absolutePath)) {
					NdbType1Activity.parse(absolutePath);		
				}
				position = NdbType1Activity.findChapterOffset(osition, 1);
			}
			if (position == -1) {
				Toast.makeText(getApplicationContext(), com.tormelin.R.string.first_chapter,
						Toast.LENGTH_SHORT).show();
				return ;
			}

			// Put the buffer and the view into the waiting state before moving the offset, then
			// reload the content at the new position.
			bufferHandler.sendEmptyMessage(4);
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
			playTransition(com.tormelin.R.anim.in_from_left, com.tormelin.R.anim.out_to_right);
		}
		
	}
	
	/**
	 * All parameters are ignored; this only reloads currentOnlineIndex.
	 */
	private void openPreviousLegacy(boolean left, boolean speedtouchEnable, int random, boolean flag, boolean hideListen) {
		
		firstTurn = false;
		
		loadChapter(currentOnlineIndex);
	}
	
	
	/**
	 * 到下一页，或者下一章/已经到尾部了
	 */
	private void gotoNextPage(boolean fromUser, boolean modifyChapterState, int random, boolean speedtouchEnable, boolean hideListen) {
		firstTurn = false;

		commitReadTime();
		
		if (autoScrolling) {
			switchAutoScroll(false);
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
			loadNextOnlineChapter(fromUser, random, speedtouchEnable, hideListen);
			return ;
		}
		
		if (from != null && from.equals("RARBrowser")) {
			
			// The last entry of the list ends the book rather than moving past the end.
			if (filePosition == filePathList.size() - 1) {
				onBookEnd(-1);
				return;
			}
			
			if (!isNetworkRequired(random)) {
				if (textDraw != null && textDraw.isBurstEnabled() 
						&& speedtouchEnable) {
					// Save the turn arguments before the burst animation, so the later call
					// through the pendingJump check above can replay them.
					pendingJump = new PendingJump(null);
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
			
			openSelectedEntry(fromUser, speedtouchEnable ? -2 : 0, random);
			// When a network reload is required, openSelectedEntry reloads this activity in place,
			// so it must not be finished.
			if (isNetworkRequired(random)) {
				return ;
			}
			
			finish();
			playTransition(com.tormelin.R.anim.in_from_right, com.tormelin.R.anim.out_to_left);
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
				nextPoition = UMDContents.findChapterOffset(osition, 2);
			}else {
				if (!NdbType1Activity.isParsed(absolutePath)) {
					NdbType1Activity.parse(absolutePath);		
				}
				nextPoition = NdbType1Activity
				.findChapterOffset(osition, 2);
			}
			if (nextPoition == -1) {
				onBookEnd(-1);
				return ;
			}
			bufferHandler.sendEmptyMessage(4);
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
			loadNextOnlineChapter(fromUser, random, speedtouchEnable, false);
			return ;
		}
		
		// Plain text, a required network reload, or no next item skips the burst animation and
		// goes straight to jumpNext.
		if (isFileType(".txt") || isNetworkRequired(random) || !isNextAvailable()) {			
			//do nothing.
		} else {
			if (textDraw != null && textDraw.isBurstEnabled() 
					&& speedtouchEnable) {
				pendingJump = new PendingJump(null);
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
			playTransition(com.tormelin.R.anim.in_from_right, com.tormelin.R.anim.out_to_left);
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
				isLoading.compareAndSet(true, true);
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
	protected boolean jumpNext(boolean bl, int i) {
		if(isNetworkRequired(i)){
			if (!TextUtils.isEmpty(webBookName)) {
				if (chapterIndex > 0) {
					List<DbWebChapter> webChapters = DbManager.getReadRecordDb().getChapters(webBookId,
							webBookSiteId, chapterIndex - 1, 3);
					// A web book past index 0 needs exactly three neighbouring rows. Fewer, or a
					// null list, ends reading instead of jumping.
					if (webChapters == null	|| webChapters.size() != 3) {
						onReadingFinished();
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
					onReadingFinished();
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
					openTextViewer(absolutePath, nextChapterName, bl, 0, i);
				} else if (matchesSuffixResId(nextChapterName,
						com.tormelin.R.array.fileEndingHTML)) {
					startTextViewer(absolutePath, nextChapterName, bl, 0, i);
				}
			} else if (isFileType(".epub")) {
				// The parsed EPUB is cached in epubBook and reused on later jumps.
				if (epubBook == null) {
					epubBook = EpubParser.parse(absolutePath);
				}
				openEpubChapter(epubBook.getChapterPosition(chapterIndex), bl, -2, i);
			} else if (isFileType(".chm")) {
				openChmChapter(chmNextIndex, bl, -2, i);
			} else {
				if (nextFile == null) {
					Toast.makeText(this, com.tormelin.R.string.textBrowser_label_isEnd,Toast.LENGTH_SHORT).show();
					onReadingFinished();
					return false;
				}
				
				if (matchesSuffixResId(nextFile.getAbsolutePath(), com.tormelin.R.array.fileEndingText)) {
					openTextViewer(nextFile.getAbsolutePath(), null, bl, 0, i);
				} else if (matchesSuffixResId(nextFile.getAbsolutePath(),com.tormelin.R.array.fileEndingHTML)) {
					startTextViewer(nextFile.getAbsolutePath(), null, bl, 0, i);
				}
			}
			return true;
		}
		return super.jumpNext(bl, i);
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
				DbWebChapter wbc = DbManager.getReadRecordDb().getChapterByPath(absolutePath);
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

}
