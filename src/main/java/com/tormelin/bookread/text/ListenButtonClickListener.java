/*
 * Starts text-to-speech reading from the listen button. After a repeat-click guard, it hides the
 * panel and menu, forces screen mode 0, and may show a one-time file browser before starting
 * playback.
 */
package com.tormelin.bookread.text;

import android.content.res.Configuration;
import android.os.Build;
import android.view.View;

import com.tormelin.AppConfig;
import com.tormelin.StatisticsHelper;
import com.tormelin.bookplayer.BookPlaySettings;
import com.tormelin.util.Utils;

class ListenButtonClickListener implements View.OnClickListener {
	final TextViewerActivity activity;

	ListenButtonClickListener(TextViewerActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		if (!Utils.hasDebugFlags(v.hashCode(), 1000)) { // 防连点
			return;
		}
		// Player state 1 with the activity waiting means loading is in progress, so the click is
		// dropped.
		if (activity.ttsPlayer != null && activity.ttsPlayer.getPlayerState() == 1) {
			if (activity.isWaiting()) {
				return;// 正在加载被启动状态此时不能操作
			}
		}
		StatisticsHelper.onEvent(activity, "20011", "文本阅读_朗读");

		if (activity.isPanelVisible()) {
			activity.bottomPanel.setVisibility(View.GONE);
		}
		activity.hideMenu();

		if (activity.settingContent.getScreenMode() != 0) {
			// In landscape, the switch to mode 0 is requested and the click ends here, with
			// listenScreen recording the request.
			if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
				activity.listenScreen = true;
				activity.setScreen(0);
				return;
			} else {
				// Already in portrait: the setting is persisted and playback continues below.
				activity.settingContent
						.setScreenMode(0);
				activity.setScreen(0);
			}
		}

		if (AppConfig.FOLDER_PICK_ENABLED) {
			String channelId = activity.getPackageName();
			// The browser is shown once, for one package name, on SDK versions below 21. If
			// showing it throws, playback starts instead.
			if (!BookPlaySettings.hasSelectFirstSet()
					&& channelId
							.compareToIgnoreCase("com.jiasoft.swreader") == 0
					&& android.os.Build.VERSION.SDK_INT < 21) {// 如果版本号大于21，则不弹出
				try {
					BookPlaySettings.markSelectFirstSet();
					activity.createFileBrowserDialog().show();
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		activity.startVoicePlayback(true);
	}
}
