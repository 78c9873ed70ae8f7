/*
 * Runs once a chapter has finished loading and laying out: it clears the saved auto-scroll state,
 * hides the waiting indicator, then either refreshes the view for listen mode or resets auto-play
 * and starts text-to-speech. It then re-arms auto-scroll loading, either jumps to the next page or
 * shows the viewer guide, and updates read progress when hasBookmark is set.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

import com.tormelin.changdulib.LogUtil;
import com.tormelin.common.guide.WizardHelper;
import com.tormelin.changdulib.Logger;

class InitFinishHandler extends Handler {

	final TextViewerActivity activity;

	InitFinishHandler(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		
		Logger.debug("log initFinishHandler");
		TextViewerActivity.autoScrollBundle = null;
		activity.chapterChangedFlag = true;
		Logger.debug("initfinish handler");
		activity.hideWaiting();
		if(activity.textDraw!=null){
			activity.textDraw.setWaiting(false);
		}
		//如果本章为阅读听书，则重新听该章书
		if (activity.listenScreen) {
			activity.listenScreen = false;
			activity.refreshTextView();
		} else if (activity.autoPlaybookMode != 0) {
			activity.autoPlaybookMode = 0;
			activity.autoScrollFlag = false;
			// Auto-play is reset here, and progressHandler gets an empty message 500 ms later; a
			// book opened to be listened to starts reading aloud.
			activity.progressHandler.sendEmptyMessageDelayed(0, 500l);
			activity.startTtsPlayer();
		}
		// Auto-scroll is paused and loadHandler asked to continue 3 seconds later only when the
		// activity is enabled and no chapter change is in progress.
		if( activity.isEnable && activity.autoScrolling && !activity.chapterChanging)
		{
			if(activity.autoScroller!=null){
				activity.autoScroller.setActive(false);
			}
			activity.loadHandler.sendEmptyMessageDelayed(0, 3000);
		}
		if (activity.needToJumpNext) {
			//在第一次分页结束后延时翻到下一页
			DelayedLayoutHandler delayedLayoutHandler = new DelayedLayoutHandler(this);
			delayedLayoutHandler.sendEmptyMessageDelayed(0, 100);
			activity.needToJumpNext = false;
		} else {
			try {
				WizardHelper.showWizard(activity, WizardHelper.Wizard.text_viewer);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (activity.hasBookmark) {
			activity.updateReadProgress();
			activity.hasBookmark = false;
		}
	}
}
