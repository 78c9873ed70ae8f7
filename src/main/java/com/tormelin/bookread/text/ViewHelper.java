package com.tormelin.bookread.text;

import com.tormelin.setting.ReadSettings;
import com.tormelin.tts.TtsEngineFactory;

/**
 * The reader's listen settings: the mode that the speech engine reads in (setting 0 reads with the
 * local voices, any other online), and whether the listen panel counts as shown over the page.
 */
class ViewHelper {
	final TextViewerActivity activity;
	private boolean dayMode = true;

	ViewHelper(TextViewerActivity activity) {
		this.activity = activity;
	}

	void hide() {
		if (activity.textDraw != null) {
			activity.textDraw.setListenSettingShow(false);
		}
	}

	void applyListenSetting(int setting) {
		TtsEngineFactory.getEngine().setLocalMode(setting == 0);
	}

	void setDayMode(boolean dayMode) {
		this.dayMode = dayMode;
	}

	/**
	 * Follows the reading settings' day or night mode; force redraws the page even when it did
	 * not change.
	 */
	void updateTheme(boolean force) {
		boolean day = ReadSettings.getInstance().isDayMode();
		if ((force || day != dayMode) && activity.textDraw != null) {
			activity.textDraw.postInvalidate();
		}
		setDayMode(day);
	}
}
