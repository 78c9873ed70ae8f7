package com.tormelin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.tormelin.comic.NewComicActivity;
import com.tormelin.floating.SignFloatingView;
import com.tormelin.home.Changdu;
import com.tormelin.home.HomeHost;
import com.tormelin.realvoice.receiver.MediaPlayReceiver;
import com.tormelin.realvoice.receiver.RequestPlayStateReceiver;
import com.tormelin.realvoice.receiver.VoiceBuyRefreshReceiver;
import com.tormelin.realvoice.service.VoiceManagerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/**
 * Target SDK 34: a runtime receiver of the app's own broadcasts is registered not exported (one
 * without the flag makes Android 14 throw).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartTest.ShadowGroupChild.class, StartTest.ShadowGroup.class})
public class ReceiverFlagsTest {

	/** The export flags of the receiver registered for action (-1 if none is). */
	private static int flagsFor(String action) {
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (wrapper.intentFilter.hasAction(action)) {
				return wrapper.flags & (Context.RECEIVER_EXPORTED | Context.RECEIVER_NOT_EXPORTED);
			}
		}
		return -1;
	}

	@Test
	public void voiceServiceComicReaderAndSignViewListenOnlyToTheApp() {
		Robolectric.buildService(VoiceManagerService.class).create();
		assertEquals(Context.RECEIVER_NOT_EXPORTED, flagsFor(RequestPlayStateReceiver.ACTION));
		assertEquals(Context.RECEIVER_NOT_EXPORTED, flagsFor(VoiceBuyRefreshReceiver.ACTION));

		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		NewComicActivity.launch(host, "501", "海上城", "ndaction:readcomic(501)", "0", 0, "");
		Robolectric.buildActivity(NewComicActivity.class, shadowOf(host).getNextStartedActivity()).create();
		assertEquals(Context.RECEIVER_NOT_EXPORTED, flagsFor(NewComicActivity.ACTION_BOOK_BOUGHT));

		new SignFloatingView(host, null, null).show(null);
		assertEquals(Context.RECEIVER_NOT_EXPORTED, flagsFor(Changdu.ACTION_FLOAT_SETTLE));
	}

	@Test
	public void homeFloatingPlayerListensOnlyToTheApp() {
		HomeHost.startHome();
		assertEquals(Context.RECEIVER_NOT_EXPORTED, flagsFor(MediaPlayReceiver.ACTION_PLAY_PROGRESS));
	}
}
