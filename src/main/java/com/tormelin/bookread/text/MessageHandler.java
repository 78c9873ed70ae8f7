/*
 * Dispatches the reading screen's UI commands by message code, mostly by calling into the
 * activity: menus, panels, search, brightness, note popups, note lists, chapter loads and page
 * turns. Messages are ignored once the activity's isEnable flag is false. The two note popups,
 * contentPopup for a fresh selection and firstPopup for an existing note, are activity fields
 * shared with the click listeners built here; opening either one dismisses both first.
 */
package com.tormelin.bookread.text;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.tormelin.R;
import com.tormelin.StatisticsHelper;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.common.CoverDrawable;
import com.tormelin.common.StatusBarHelper;
import com.tormelin.common.ViewPictureActivity;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.favorite.BookNoteEditListActivity;
import com.tormelin.favorite.model.FavoriteBookItem;
import com.tormelin.setting.ReadSettings;
import com.tormelin.share.ShareHelper;
import com.tormelin.util.Utils;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.StringUtil;

class MessageHandler extends Handler {
	final TextViewerActivity activity;

	MessageHandler(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!activity.isEnable) {
			return;
		}

		// scaledDensity turns the setting's text size into pixels for the ERROR offset of the note
		// popups.
		float density = activity.getResources().getDisplayMetrics().scaledDensity;

		switch (msg.what) {
		// -5 and -1 hide the end and head jump bars and also clear the text selection.
		case -5: {
			activity.hideEndJumpBar();
			activity.textDraw.clearSelect();
			break;
		}
		case -1: {
			activity.hideHeadJumpBar();
			activity.textDraw.clearSelect();
			break;
		}
		case 3:
			break;
		case 5:

			if(TextViewerActivity.DEBUG_LOG) Logger.error("HEAD_SHOW========================");
			activity.showHeadJumpBar();
			break;

		case 10:
			activity.refreshPage();
			break;

		// Closing an open brightness panel takes precedence; the menu is hidden only when no
		// brightness panel is showing.
		case -2: {
			if (activity.brightnessRegulator != null
					&& activity.brightnessRegulator.isBrightnessShow()) {
				activity.brightnessRegulator
						.hideBrightnessPanel();
				break;
			}
			if (activity.menuView.getVisibility() == View.VISIBLE) {
				activity.hideMenu();
			}
			break;
		}

		case 12: {
			activity.showSettingPanel();
			break;
		}

		case -12: {
			activity.hideSettingPanel();
			break;
		}
		case -6:{
			if (activity.ttsPlayer != null) {
				activity.ttsPlayer.setPlaying(false);
				activity.showListenNotification();
			}
			break;
		}
		case -8: {
			if (activity.textDraw != null) {
				activity.textDraw.setJumping(false);
			}
			break;
		}
		case -4: {
			if (activity.isPanelVisible()) {
				// 点击屏幕其他区域则取消查词
				activity.hideSearchPanel();
			}
			break;
		}
		case 4: {
			if (activity.isPanelHidden()) {
				activity.showSearchPanel();
			}
			break;
		}
		// obj must be a String; it goes to ViewPictureActivity together with the book name,
		// otherwise the message is dropped.
		case 9: {
			if (msg.obj != null && msg.obj instanceof String) {
				ViewPictureActivity.start(activity, (String) msg.obj, activity.getBookName());
			}
			break;
		}
		case 1: {
			activity.hideMenu();
			break;
		}
		// A tap is resolved in order: an open search panel closes and the method returns, else an
		// open brightness panel closes, else the menu toggles.
		case 2: {
			if (activity.isPanelVisible()) {
				activity.hideSearchPanel();
				return;
			}
			if (activity.brightnessRegulator != null
					&& activity.brightnessRegulator.isBrightnessShow()) {
				activity.brightnessRegulator
						.hideBrightnessPanel();
				break;
			}

			if (activity.menuView.getVisibility() != View.VISIBLE) {
				activity.showMenu();
			} else {
				activity.hideMenu();
			}
			break;
		}
		
		case 6: {
			if (activity.autoPlay) {
				activity.autoPlayNext(true);
			}
			break;

		}
		case 100007: {
			if (activity.contentPopup != null && activity.contentPopup.isShowing()) {
				activity.contentPopup.dismiss();
			}
			break;
		}

		case 100006: {
			if(activity.firstPopup != null && activity.firstPopup.isShowing()){
				activity.firstPopup.dismiss();
				activity.textDraw.setPopWndShowing(false);
			}
			break;
		}
		// Opens the popup for a fresh selection; both popups are closed first so only one is on
		// screen.
		case 100008: {
			if (activity.contentPopup != null && activity.contentPopup.isShowing()) {
				activity.contentPopup.dismiss();
			}
			if (activity.firstPopup != null && activity.firstPopup.isShowing()) {
				activity.firstPopup.dismiss();
				activity.textDraw.setPopWndShowing(false);
			}
			Logger.debug("MSG_OPEN_NOTE_ADD_WINDOW");
			LayoutInflater inflater = LayoutInflater.from(activity); // 更多浮动窗口布局
			View moreWindowLayout = inflater.inflate(
					R.layout.add_note, null);
			// Width wraps the content while height is the activity's note button height, which the
			// placement below reads back through getHeight().
			activity.contentPopup = new PopupWindow(
					moreWindowLayout, LayoutParams.WRAP_CONTENT,
					activity.getNoteButtonHeight());

				moreWindowLayout.findViewById(R.id.btn_note)
						.setOnClickListener(new RefreshNotesClickListener(this));
				View commentView = moreWindowLayout.findViewById(R.id.btn_comment);
				if (commentView != null) {
					// The comment button is shown only when the book has a non-empty id.
					commentView.setVisibility(StringUtil.isEmpty(activity.bookId)?View.GONE:View.VISIBLE);
					commentView.setOnClickListener(new BookmarkClickListener(this));
				}
				moreWindowLayout.findViewById(R.id.btn_copy)
						.setOnClickListener(new CopySearchClickListener(this));
				moreWindowLayout.findViewById(R.id.btn_cancel)
						.setOnClickListener(new WebSearchClickListener(this));
				
				// When sharing is unavailable the share button is hidden but still gets its
				// listener.
				if (!ShareHelper.isShareAvailable()) {
					moreWindowLayout.findViewById(R.id.btn_share).setVisibility(View.GONE);
				}
				
				moreWindowLayout.findViewById(R.id.btn_share)
				.setOnClickListener(new ShareClickListener(this));
				
				// ERROR pads for one text line: size 18 with density 2 gives (18 + 12) * 2 + 0.5 =
				// 60.5, truncated to 60 px.
				final int ERROR = (int) ((activity.settingContent
						.getTextSize() + 12) * density + 0.5F);
				// First choice is above the selection start: its line Y minus popup height minus
				// 35 dp, e.g. 400 - 120 - 70 = 210 at density 2.
				int touchPoint = (int) activity.textDraw
						.getLineY(activity.textDraw.getSelectStart()) - activity.contentPopup.getHeight()
						- Utils.dpToPxInt(35);
				final int height = activity.contentPopup.getHeight();
				int y = 0;
				// If that lands more than 10 dp above the status bar, or above the top in full
				// screen, the popup moves below the selection end by line spacing, ERROR and 15
				// dp, touchPoint adds 60 dp, and the note button takes the leftup background.
				if ((touchPoint) < (ReadSettings.getInstance().isFullScreen() ? 0
						: StatusBarHelper
								.getStatusBarHeight(activity)) - Utils.dpToPxInt(10f)) {
					y = (int) activity.textDraw.getLineY(activity.textDraw.getSelectEnd())
							+ Utils.dpToPxInt(ReadSettings.getInstance().getLineSpacing()) + ERROR + Utils.dpToPxInt(15F);
					touchPoint = Utils.dpToPxInt(60F) + y;
					moreWindowLayout.findViewById(R.id.btn_note).setBackgroundResource(
							R.drawable.note_btn_selector_leftup);
				}
				// Overflowing the view bottom, net of one line spacing, pulls touchPoint up to the
				// active cover's bottom minus the popup height.
				if (touchPoint + height - Utils.dpToPxInt(ReadSettings.getInstance().getLineSpacing()) > activity.textDraw.getViewHeight()) {
					if (CoverDrawable.getInstance().active) {
						touchPoint = CoverDrawable.getInstance().bottom - height;
					}
					// It is then shown at touchPoint only if it lies below y - 15 dp and the whole
					// popup still fits; when y stayed 0 the first test is just touchPoint > -15
					// dp. Otherwise it is centred with the leftdown background.
					if (touchPoint - (y  - Utils.dpToPxInt(15F)) > 0
							&& (activity.textDraw.getViewHeight() - touchPoint) > height) {
						activity.contentPopup.showAtLocation(
								activity.textDraw.getRootView(), Gravity.TOP,
								0,  touchPoint);
					} else {
						activity.contentPopup.showAtLocation(
								activity.textDraw.getRootView(), Gravity.CENTER,
								0, 0);
						moreWindowLayout.findViewById(R.id.btn_note).setBackgroundResource(
							R.drawable.note_btn_selector_leftdown);
				}
				} else {
					activity.contentPopup.showAtLocation(
							activity.textDraw.getRootView(), Gravity.TOP, 0,
							touchPoint);
				}
				activity.contentPopup.setFocusable(true);
			break;
		}
		// Opens the popup for an existing note; placement follows 100008 but is measured from the
		// note's own top and bottom.
		case 100009: {				
			
			if (activity.contentPopup != null && activity.contentPopup.isShowing()) {
				activity.contentPopup.dismiss();
			}
			if(activity.firstPopup != null && activity.firstPopup.isShowing()){
				activity.firstPopup.dismiss();
				activity.textDraw.setPopWndShowing(false);
			}
			// 更多浮动窗口布局
			LayoutInflater inflater = LayoutInflater.from(activity); 
			View moreWindowLayout = inflater.inflate(
					R.layout.edit_note, null);
			activity.firstPopup = new PopupWindow(
					moreWindowLayout, LayoutParams.WRAP_CONTENT,
					activity.getNoteButtonHeight());
				moreWindowLayout.findViewById(R.id.btn_color)
						.setOnClickListener(new ColorButtonListener(this));
				View commentView = moreWindowLayout.findViewById(R.id.btn_comment);
				if (commentView != null) {
					commentView.setVisibility(StringUtil.isEmpty(activity.bookId) ?View.GONE:View.VISIBLE);
					commentView.setOnClickListener(new CommentClickListener(this));
				}
				moreWindowLayout.findViewById(R.id.btn_copy)
				.setOnClickListener(new CopyTextClickListener(this));
				moreWindowLayout.findViewById(R.id.btn_delete)
						.setOnClickListener(new SaveNoteClickListener(this));
				if (!ShareHelper.isShareAvailable()) {
					moreWindowLayout.findViewById(R.id.btn_share).setVisibility(View.GONE);
				}
				moreWindowLayout.findViewById(R.id.btn_share).setOnClickListener(
						new ReadNoteClickListener(this));
				final int ERROR = (int) ((activity.settingContent
						.getTextSize() + 12) * density + 0.5F);
				// obj may carry the tapped Y as a Float, handed to getNoteTop with the editing
				// note; -1 is passed when it is absent.
				float hitY = -1f;
				if (msg.obj != null && msg.obj instanceof Float) {
					hitY = (Float) msg.obj;
				}
				int touchPoint = (int) activity.textDraw.getNoteTop(activity.textDraw.getEditingNote(), hitY)
						- activity.firstPopup.getHeight() - Utils.dpToPxInt(35);
				int y = 0;
				if ((touchPoint) < (ReadSettings.getInstance().isFullScreen() ? 0
						: StatusBarHelper
								.getStatusBarHeight(activity)) - Utils.dpToPxInt(10f)) {
					// Below the note the base is its bottom plus one line spacing, without the
					// ERROR and 15 dp terms of 100008, and touchPoint adds 60 dp.
					y = (int) activity.textDraw.getNoteBottom(activity.textDraw.getEditingNote())
							+ Utils.dpToPxInt(ReadSettings.getInstance().getLineSpacing());
					touchPoint = y + Utils.dpToPxInt(60F);
					moreWindowLayout.findViewById(R.id.btn_color).setBackgroundResource(
							R.drawable.note_btn_selector_leftup);
				}
				final int height = activity.firstPopup.getHeight();
				if (touchPoint + height - Utils.dpToPxInt(ReadSettings.getInstance().getLineSpacing()) > activity.textDraw.getViewHeight()) {
					if (CoverDrawable.getInstance().active) {
						touchPoint = CoverDrawable.getInstance().bottom - height;
					}
					if (touchPoint - (y  - Utils.dpToPxInt(15F)) > 0
							&& (activity.textDraw.getViewHeight() - touchPoint) > height) {
						activity.firstPopup.showAtLocation(
								activity.textDraw.getRootView(), Gravity.TOP,
								0,  touchPoint);
					} else {
						moreWindowLayout.findViewById(R.id.btn_color).setBackgroundResource(
								R.drawable.note_btn_selector_leftdown);
						activity.firstPopup.showAtLocation(
								activity.textDraw.getRootView(), Gravity.CENTER,
								0, 0);
				}
				} else {
					activity.firstPopup.showAtLocation(
							activity.textDraw.getRootView(), Gravity.TOP, 0,
							touchPoint);
				}
				activity.firstPopup.setFocusable(true);
				// Only this popup sets the view's popup flag to true; the colour dialog's
				// callbacks and the close cases here set it back to false.
				activity.textDraw.setPopWndShowing(true);
			break;
		}
		
		// obj is a comma-separated id list; two or more ids open BookNoteEditListActivity with the
		// ids under booknoteids and request code 101.
		case 100010: {
			String noteIds = (String) msg.obj;
			String[] notes = noteIds.split(",");	
			
			// An empty string splits into one empty element, so it takes the single-id branch.
			if(notes.length > 1){
				Intent intent = new Intent(activity, BookNoteEditListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("booknoteids",noteIds);
				intent.putExtras(bundle);
				activity.startActivityForResult(intent, 101);
			}else{
				FavoriteBookItem item = new FavoriteBookItem();
				Cursor cr = null;
				try {
					cr = DbManager.getReadRecordDb().queryNotesByIds(noteIds);
					// Only the first matching row is read, by fixed column positions; query errors
					// are logged and a non-null cursor is closed in finally.
					if(cr != null&&cr.getCount()>0){				
						cr.moveToFirst();
						item.setId(cr.getInt(0)); 
						item.setBookId(cr.getString(1)); 
						item.setType(cr.getInt(8)); 
						item.setMarkTime(cr.getLong(6)); 
						item.setOffset(cr.getLong(3)); 
						item.setBookName(cr.getString(2)); 
						item.setChapterIndex(cr.getInt(4)); 
						item.setNoteContent(cr.getString(9)); 
						item.setColor(cr.getInt(10)); 
						item.setChapterName(cr.getString(14)); 
						item.setStartOffset(cr.getLong(17));
						item.setEndOffset(cr.getLong(18));
						item.setPercent(cr.getInt(19));
						item.setSelectedText(cr.getString(20));
						
					}
				} catch (Exception e) {
					Logger.error(e);
				}finally{
					if(cr != null){
						cr.close();
					}
				}				

				if (activity.contentPopup != null && activity.contentPopup.isShowing()) {
					activity.contentPopup.dismiss();
				}
				if(activity.firstPopup != null && activity.firstPopup.isShowing()){
					activity.firstPopup.dismiss();
					activity.textDraw.setPopWndShowing(false);
				}			
				break;				
			}
			break;
		}
		// The statistics event is always recorded; the reward popup opens only for a non-empty
		// book id other than "0", replacing any one that is showing.
		case 100017:{
			StatisticsHelper.onEvent(activity,"20043", "阅读_赞赏");
			if(!TextUtils.isEmpty(activity.bookId) && !"0".equals(activity.bookId)) {
				if (activity.tipPopup != null && activity.tipPopup.isShowing()) {
					activity.tipPopup.dismiss();
				}
				activity.tipPopup = new RewardPopup(activity, activity.bookId, null);
				((RewardPopup) activity.tipPopup).showAtBottom();
			}
			break;
		}
		// A MotionEvent obj has its raw screen coordinates passed to hideBrightnessPanel; any
		// other obj uses the plain overload.
		case 100011: {
			if (activity.brightnessRegulator != null) {
				if(msg.obj!=null&&msg.obj instanceof MotionEvent){
					MotionEvent me = (MotionEvent) msg.obj;
					activity.brightnessRegulator.hideBrightnessPanel(new PointF(me.getRawX(),me.getRawY()));
				}else{
				activity.brightnessRegulator.hideBrightnessPanel();
				}
			}
			break;
		}
		// Starts a new search: result index back to 0, not finished, panel flagged as showing.
		case 100014: {
			activity.searchFinished = false;
			activity.searchIndex = 0;
			activity.searchPanelShowing = true;
			break;
		}
		case 100012: {
			activity.hideSearchInput();
			break;
		}
		// Auto brightness is turned off in settings and the regulator, and day mode, if on, is
		// switched off with theme colours reapplied.
		case 100015: {
			activity.settingContent.setAutoBrightness(false);
			if(activity.brightnessRegulator!=null){
				activity.brightnessRegulator.setAutoBrightnessOutside(false);
			}
			if(activity.isDayMode){
				activity.isDayMode = !activity.isDayMode;
				 activity.applyThemeColors(activity.isDayMode);
			}
			break;
		}
		case 11: {
			// The panel is past its last page: the reader turns to the next chapter.
			activity.gotoNextPage(false, true, 0, false, false);
			break;
		}
		// While a chapter is changing the menu just hides; otherwise it hides only when
		// preloadNextIfNeeded returns false.
		case 112: {
			if (activity.chapterChanging) {
				activity.hideMenu();
				
			} else {
				if (!activity.preloadNextIfNeeded()) {
					activity.hideMenu();
				}
			}
			break;
		}
			case 111: {
				activity.cacheEnabled = false;
				activity.loadOnlineChapter(activity.currentOnlineIndex);
				break;
			}
			
			// Runs ChapterLoadTask2 for the current chapter with the book's identity, source,
			// mode, origin and downloader, plus the activity.
			case 15:{
				new ChapterLoadTask2(activity.bookId,
						activity.getBookName(), activity.bookSource,
						activity.primevalUrl, activity.chapterIndex,
						activity.onlineMode, activity.from, activity.roDownloader, activity).execute();
				break;
			}
			default:
				break;
		}
	}
}
