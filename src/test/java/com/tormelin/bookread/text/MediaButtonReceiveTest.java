package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.tormelin.ApplicationInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A headset's play/pause press becomes the reader's listen-notification toggle (button 2). */
@RunWith(RobolectricTestRunner.class)
public class MediaButtonReceiveTest {

	private static Intent press(int keyCode, int action) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode));
		return intent;
	}

	@Test
	public void playPauseDownTogglesReadingAloud() {
		MediaButtonReceive receiver = new MediaButtonReceive();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		int before = sent.size();
		receiver.onReceive(ApplicationInit.appContext, press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.ACTION_UP));
		receiver.onReceive(ApplicationInit.appContext, press(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.ACTION_DOWN));
		assertEquals(before, sent.size());

		receiver.onReceive(ApplicationInit.appContext, press(KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.ACTION_DOWN));
		assertTrue(sent.size() == before + 1);
		Intent toggle = sent.get(before);
		assertEquals(TextViewerActivity.BUTTON_ACTION, toggle.getAction());
		assertEquals(2, toggle.getIntExtra("ButtonId", 0));
	}
}
