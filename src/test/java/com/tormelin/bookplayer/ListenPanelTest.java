package com.tormelin.bookplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.browser.filebrowser.BookFileOpener;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.util.DebugFlags;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

/**
 * The reader's listen panel on the system speech engine: the page shown is spoken, paused,
 * resumed, and the sleep timer ends it; the speed and the voice are set in its settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ListenPanelTest {

	@Before
	public void installSpeechEngine() {
		// the guards against double taps (read aloud, play) keep their times from an earlier test
		DebugFlags.set(65809, 0);
		DebugFlags.set(R.id.img_stop, 0);
		ComponentName engine = new ComponentName("com.example.tts", "com.example.tts.Engine");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(engine);
		try {
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForService(engine,
					new IntentFilter(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static TextViewerActivity openBook() throws Exception {
		ShadowStatFs.registerStats(StoragePaths.ROOT_PATH, 1 << 20, 1 << 20, 1 << 20);
		File file = new File(StoragePaths.getRootPath() + "/books/listen.txt");
		file.getParentFile().mkdirs();
		StringBuilder text = new StringBuilder("第一章 山中来客\n");
		for (int i = 0; i < 400; i++) {
			text.append("第").append(i).append("行，风从山那边吹来。\n");
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.toString().getBytes("UTF-8"));
		}
		android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		BookFileOpener.create(host).open(file, false);
		Intent intent = shadowOf(host).getNextStartedActivity();
		TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class, intent).setup().get();
		for (long end = System.currentTimeMillis() + 60000; (textDraw(reader) == null || textDraw(reader).getState() != TextDraw.STATE_READY) && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			idle(100);
		}
		assertEquals(TextDraw.STATE_READY, textDraw(reader).getState());
		return reader;
	}

	static TextDraw textDraw(TextViewerActivity reader) throws Exception {
		java.lang.reflect.Field field = TextViewerActivity.class.getDeclaredField("textDraw");
		field.setAccessible(true);
		return (TextDraw) field.get(reader);
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
	}

	/** The reader's menu item "read aloud"; the device's speech engine then reports that it is ready. */
	static TextToSpeech startReading(TextViewerActivity reader) {
		reader.startReadAloud();
		idle(10);
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		assertNotNull("no speech engine is made", tts);
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return tts;
	}

	/** From here the engine starts the first piece of each run and speaks it without end. */
	static void holdSpeaking(TextToSpeech tts) {
		final UtteranceProgressListener engine = shadowOf(tts).getUtteranceProgressListener();
		tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			String run;

			@Override
			public void onStart(String utteranceId) {
				String next = utteranceId.substring(0, utteranceId.indexOf(':'));
				if (!next.equals(run)) {
					run = next;
					engine.onStart(utteranceId);
				}
			}

			@Override
			public void onDone(String utteranceId) {
			}

			@Override
			public void onError(String utteranceId) {
			}
		});
	}

	static ListenPanel panel(TextViewerActivity reader) throws Exception {
		java.lang.reflect.Field field = TextViewerActivity.class.getDeclaredField("ttsPlayer");
		field.setAccessible(true);
		return (ListenPanel) field.get(reader);
	}

	static String joined(TextToSpeech tts) {
		StringBuilder text = new StringBuilder();
		for (String piece : shadowOf(tts).getSpokenTextList()) {
			text.append(piece);
		}
		return text.toString().replaceAll("\\s", "");
	}

	/** The speech rate that the device's engine was given last, in hundredths (100 is normal). */
	static int rate(TextToSpeech tts) throws Exception {
		java.lang.reflect.Field field = TextToSpeech.class.getDeclaredField("mParams");
		field.setAccessible(true);
		return ((Bundle) field.get(tts)).getInt(TextToSpeech.Engine.KEY_PARAM_RATE, -1);
	}

	static void back(TextViewerActivity reader) {
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(10);
	}

	@Test
	public void readAloudSpeaksThePageThenTheNext() throws Exception {
		TextViewerActivity reader = openBook();
		TextDraw page = textDraw(reader);
		String first = page.getCurrentText();
		TextToSpeech tts = startReading(reader);
		idle(10);
		assertEquals(View.VISIBLE, reader.findViewById(R.id.LinearLayoutListener).getVisibility());
		assertEquals("第一章 山中来客\n", shadowOf(tts).getSpokenTextList().get(0));
		assertEquals(first.replaceAll("\\s", ""), joined(tts));

		// the page spoken to its end, the reader turns to the next, and speaks it a moment later; the turn reads the
		// chapter again on a thread of its own (the page is empty meanwhile): the clock waits for it
		String second = page.getCurrentText();
		for (long end = System.currentTimeMillis() + 60000; (second.isEmpty() || first.equals(second)) && System.currentTimeMillis() < end;) {
			Thread.sleep(10);
			idle(second.isEmpty() ? 0 : 10);
			second = page.getCurrentText();
		}
		assertTrue(second.length() > 0 && !first.equals(second));
		idle(400);
		assertEquals((first + second).replaceAll("\\s", ""), joined(tts));
	}

	@Test
	public void pauseStopsTheEngineAndPlayGoesOnAtThePiece() throws Exception {
		TextViewerActivity reader = openBook();
		TextToSpeech tts = startReading(reader);
		holdSpeaking(tts);
		idle(10);
		ListenPanel panel = panel(reader);
		assertTrue(panel.isSpeaking());
		int queued = shadowOf(tts).getSpokenTextList().size();

		idle(1600);
		reader.findViewById(R.id.img_stop).performClick();
		idle(10);
		assertTrue(shadowOf(tts).isStopped());
		assertEquals(BaseBookPlayer.STATE_PAUSED, panel.getPlayerState());

		idle(1600);
		reader.findViewById(R.id.img_stop).performClick();
		idle(10);
		assertEquals(BaseBookPlayer.STATE_PLAYING, panel.getPlayerState());
		assertTrue(shadowOf(tts).getSpokenTextList().size() > queued);
		assertEquals("第一章 山中来客\n", shadowOf(tts).getSpokenTextList().get(queued));
	}

	@Test
	public void sleepTimerPausesWhenItRunsOut() throws Exception {
		TextViewerActivity reader = openBook();
		TextToSpeech tts = startReading(reader);
		holdSpeaking(tts);
		idle(10);
		ListenPanel panel = panel(reader);
		reader.findViewById(R.id.time_30).performClick();
		idle(10);
		assertEquals(1200, reader.getReadIndex());
		idle(600 * 1000);
		assertTrue(panel.isSpeaking());
		idle(700 * 1000);
		assertEquals(0, reader.getReadIndex());
		assertEquals(BaseBookPlayer.STATE_PAUSED, panel.getPlayerState());
		assertTrue(shadowOf(tts).isStopped());
	}

	@Test
	public void engineThatFailsToStartIsShutAndToldOf() throws Exception {
		TextViewerActivity reader = openBook();
		reader.startReadAloud();
		idle(10);
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.ERROR);
		idle(10);
		assertEquals(reader.getString(R.string.error_iflytek_init), ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(tts).isShutdown());
		assertTrue(shadowOf(tts).getSpokenTextList().isEmpty());
	}

	@Test
	public void notificationOfAPauseGoesOnAndEndsListening() throws Exception {
		TextViewerActivity reader = openBook();
		TextToSpeech tts = startReading(reader);
		holdSpeaking(tts);
		idle(1600);
		reader.findViewById(R.id.img_stop).performClick();
		idle(10);
		NotificationManager manager = (NotificationManager) reader.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification paused = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("listen", paused.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(reader.getString(R.string.continue_game), paused.actions[0].title.toString());

		// the buttons' broadcasts: ButtonId 2 (request code 2) pauses or goes on, 3 ends listening
		assertEquals(2, shadowOf(paused.actions[0].actionIntent).getRequestCode());
		assertEquals(3, shadowOf(paused.actions[1].actionIntent).getRequestCode());
		reader.sendBroadcast(new Intent(TextViewerActivity.BUTTON_ACTION).putExtra("ButtonId", 2));
		idle(10);
		assertEquals(BaseBookPlayer.STATE_PLAYING, panel(reader).getPlayerState());
		Notification playing = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(reader.getString(R.string.comic_download_pause), playing.actions[0].title.toString());

		reader.sendBroadcast(new Intent(TextViewerActivity.BUTTON_ACTION).putExtra("ButtonId", 3));
		idle(10);
		assertTrue(panel(reader) == null);
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
	}

	/** The reader's phone-state receiver: an answered call pauses listening and its end goes on; pulled earphones pause it. */
	@Test
	public void anAnsweredCallOrPulledEarphonesPauseListening() throws Exception {
		TextViewerActivity reader = openBook();
		holdSpeaking(startReading(reader));
		idle(10);
		ListenPanel panel = panel(reader);
		assertTrue(panel.isSpeaking());
		reader.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		idle(10);
		TelephonyManager phone = (TelephonyManager) reader.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		idle(10);
		assertEquals(BaseBookPlayer.STATE_PAUSED, panel.getPlayerState());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		idle(10);
		assertEquals(BaseBookPlayer.STATE_PLAYING, panel.getPlayerState());

		reader.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		idle(10);
		assertEquals(BaseBookPlayer.STATE_PAUSED, panel.getPlayerState());
	}

	/** In 设置, faster, faster, slower: the label steps by 5 each, and play speaks on at 55 (1.1 of normal). */
	@Test
	public void speedButtonsStepTheLabelAndTheEngineRate() throws Exception {
		TextViewerActivity reader = openBook();
		TextToSpeech tts = startReading(reader);
		holdSpeaking(tts);
		idle(10);
		assertEquals(100, rate(tts));
		reader.findViewById(R.id.listen_setting).performClick();
		reader.findViewById(R.id.label_rapid).performClick();
		reader.findViewById(R.id.label_rapid).performClick();
		reader.findViewById(R.id.label_slow).performClick();
		idle(900);
		assertEquals("55", ((TextView) reader.findViewById(R.id.speed_text)).getText().toString());
		back(reader);
		int queued = shadowOf(tts).getSpokenTextList().size();
		reader.findViewById(R.id.img_stop).performClick();
		for (long end = System.currentTimeMillis() + 60000; shadowOf(tts).getSpokenTextList().size() == queued && System.currentTimeMillis() < end;) {
			Thread.sleep(10);
			idle(10);
		}
		// the run that the change stopped is spoken again
		assertEquals(BaseBookPlayer.STATE_PLAYING, panel(reader).getPlayerState());
		assertEquals("第一章 山中来客\n", shadowOf(tts).getSpokenTextList().get(queued));
		assertEquals(110, rate(tts));
	}

	/** The speed bar moved with the keys (no drag, the player is not told): the next run is spoken at its value. */
	@Test
	public void speedBarReachesTheEngineOnTheNextRun() throws Exception {
		TextViewerActivity reader = openBook();
		TextToSpeech tts = startReading(reader);
		reader.findViewById(R.id.listen_setting).performClick();
		SeekBar bar = (SeekBar) reader.findViewById(R.id.speed_seek);
		for (int i = 0; i < 6; i++) {
			bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		}
		assertEquals("80%", ((TextView) reader.findViewById(R.id.TextViewPercent2)).getText().toString());
		back(reader);
		reader.findViewById(R.id.img_stop).performClick();
		for (long end = System.currentTimeMillis() + 60000; rate(tts) != 160 && System.currentTimeMillis() < end;) {
			Thread.sleep(10);
			idle(10);
		}
		assertEquals(160, rate(tts));
	}

	/** 设置 shows the settings with the voices of the mode (local) in the controls' place; back gives them back. */
	@Test
	public void settingsShowTheVoicesAndLeaveTheSpeed() throws Exception {
		for (String name : new String[] { "zh-cn-x-local-a", "zh-cn-x-local-b", "zh-cn-x-network" }) {
			ShadowTextToSpeech.addVoice(new Voice(name, Locale.CHINA, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL,
					name.endsWith("network"), Collections.<String>emptySet()));
		}
		TextViewerActivity reader = openBook();
		holdSpeaking(startReading(reader));
		idle(10);
		View top = reader.findViewById(R.id.LinearLayouttop);
		View settings = reader.findViewById(R.id.listen_setting_panel);
		assertEquals(View.GONE, settings.getVisibility());
		for (int open = 0; open < 2; open++) {
			reader.findViewById(R.id.listen_setting).performClick();
			assertEquals(View.GONE, top.getVisibility());
			assertEquals(View.VISIBLE, settings.getVisibility());
			assertEquals(50, ((SeekBar) reader.findViewById(R.id.speed_seek)).getProgress());
			back(reader);
			assertEquals(View.VISIBLE, top.getVisibility());
			assertEquals(View.GONE, settings.getVisibility());
			assertEquals(50, BookPlaySettings.getPlaySpeed());
			// the button takes one tap a second
			idle(1100);
		}
		RadioGroup voices = (RadioGroup) reader.findViewById(R.id.role_group);
		TreeSet<String> names = new TreeSet<String>();
		for (int i = 0; i < voices.getChildCount(); i++) {
			names.add(((TextView) voices.getChildAt(i)).getText().toString());
		}
		assertEquals(2, voices.getChildCount());
		assertEquals(new TreeSet<String>(Arrays.asList("zh-cn-x-local-a", "zh-cn-x-local-b")), names);
	}
}
