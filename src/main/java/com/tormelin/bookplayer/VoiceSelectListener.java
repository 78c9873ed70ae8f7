/*
 * Applies a voice chosen in the role radio group, where each button's tag holds "index:name". A
 * tag without a name starts the engine's voice setup and marks a resume as pending. Otherwise a
 * XunFeiBookPlayer takes the name, which is saved as the local or online role depending on play
 * mode. The list then scrolls to the button, and a running player is stopped and the countdown
 * refreshed.
 */
package com.tormelin.bookplayer;

import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

class VoiceSelectListener implements RadioGroup.OnCheckedChangeListener {
	final ListenPanel panel;

	VoiceSelectListener(ListenPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton radio = (RadioButton) panel.ttsRoleScrollView.findViewById(checkedId);
		String[] params = radio.getTag().toString().split(":");

		// A tag such as "3" or "3:" splits into a single part, since split drops trailing empty
		// strings.
		if (params.length < 2 || TextUtils.isEmpty(params[1])) {
			if (panel.player.getStatus() != BaseBookPlayer.STATE_STOPPED && panel.roleListLoaded) {
				panel.onResumeRequested();
			}
			com.tormelin.tts.TtsEngineFactory.getEngine().startVoiceSetup(panel.readerActivity);
			panel.pendingResume = true;
			return;
		}

		if (panel.player instanceof XunFeiBookPlayer) {
			((XunFeiBookPlayer) panel.player).setVoiceName(params[1]);
			if (panel.playerMode == 1) {
				BookPlaySettings.setLocalRoleName(params[1]);
			} else {
				BookPlaySettings.setOnlineRoleName(params[1]);
			}
		}

		// Scrolls by index-1 button widths: index 3 with width 120 gives 240; a non-numeric index
		// throws.
		panel.ttsRoleScrollView.scrollTo((Integer.parseInt(params[0]) - 1) * panel.ttsRoleButtonWidth, 0);

		if (panel.player != null && panel.player.getStatus() != BaseBookPlayer.STATE_STOPPED && panel.roleListLoaded) {
			panel.onPlaybackStopped(false, true);
			panel.refreshCountdown(false);
		}
	}
}
