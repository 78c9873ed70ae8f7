package com.tormelin.realvoice.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.realvoice.VoicePathResolver;
import com.tormelin.realvoice.receiver.MediaPlayReceiver;
import com.tormelin.realvoice.receiver.RequestPlayStateReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The voice book service as RealVoiceActivity binds it: a chapter whose voice file is on the
 * device plays, its state goes out as broadcasts and answers a request for it, the place is kept,
 * the last chapter stops at its end, and unplugged earphones pause it.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceManagerServiceTest {
	private static final String URL = "http://voice.example.com/book/77/chapter3.mp3";

	@Before
	public void mediaFilesLastAMinute() {
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(60000, 0);
			}
		});
	}

	static ServiceController<VoiceManagerService> bind(String bookId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoiceManagerService.class);
		intent.putExtra(RealVoiceActivity.EXTRA_BOOK_ID, bookId);
		intent.putExtra(RealVoiceActivity.EXTRA_IS_XIMALAYA, false);
		ServiceController<VoiceManagerService> controller = Robolectric.buildService(VoiceManagerService.class, intent).create().bind();
		idle(10);
		return controller;
	}

	/** A chapter of the list (1009) whose voice is free, its file already downloaded. */
	static ProtocolData.Response_1009_PandaChapterInfoForBinary chapter(int index) throws Exception {
		ProtocolData data = new ProtocolData();
		ProtocolData.Response_1009_VoiceInfo voice = data.new Response_1009_VoiceInfo();
		voice.voice_url = URL;
		voice.voice_length = 60;
		ProtocolData.Response_1009_PandaChapterInfoForBinary chapter = data.new Response_1009_PandaChapterInfoForBinary();
		chapter.index = String.valueOf(index);
		chapter.license = "0";
		chapter.name = "第三章";
		chapter.voices = new ArrayList<ProtocolData.Response_1009_VoiceInfo>();
		chapter.voices.add(voice);
		File file = new File(new VoicePathResolver(RuntimeEnvironment.getApplication()).resolvePath(URL));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[4096]);
		}
		return chapter;
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
	}

	static List<Boolean> playStates() {
		List<Boolean> states = new ArrayList<Boolean>();
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (MediaPlayReceiver.ACTION_PLAY_STATE.equals(intent.getAction())) {
				states.add(intent.getBooleanExtra(MediaPlayReceiver.EXTRA_STATE, false));
			}
		}
		return states;
	}

	@Test
	public void localChapterPlaysPausesAndKeepsItsPlace() throws Exception {
		VoiceManagerService service = bind("77").get();
		assertEquals("77", service.bookId);
		service.voiceControl.applyChapterInfo(chapter(3));
		idle(10);
		assertTrue(service.voiceControl.isPlaying());
		assertEquals(3, service.voiceControl.getCurrentChapterIndex());
		assertEquals(URL, service.voiceControl.getCurrentAudioUrl());
		assertEquals(Boolean.TRUE, playStates().get(playStates().size() - 1));

		idle(5000);
		service.voiceControl.togglePlay();
		idle(10);
		assertFalse(service.voiceControl.isPlaying());
		assertEquals(Boolean.FALSE, playStates().get(playStates().size() - 1));
		int[] saved = DbManager.getReadRecordDb().getVoiceProgress("77" + RealVoiceActivity.BOOK_SUFFIX, null);
		assertEquals(3, saved[0]);
		assertTrue("position " + saved[1], saved[1] >= 4000);
	}

	@Test
	public void theLastChapterStopsAtItsEnd() throws Exception {
		VoiceManagerService service = bind("78").get();
		service.recordCount = 3;
		service.voiceControl.applyChapterInfo(chapter(3));
		idle(10);
		assertTrue(service.voiceControl.isPlaying());
		idle(61000);
		assertFalse(service.voiceControl.isPlaying());
		assertEquals(3, service.voiceControl.getCurrentChapterIndex());
		assertEquals(Boolean.FALSE, playStates().get(playStates().size() - 1));
	}

	@Test
	public void aStateRequestIsAnsweredAndEarphonesOutPause() throws Exception {
		VoiceManagerService service = bind("79").get();
		service.voiceControl.applyChapterInfo(chapter(2));
		idle(10);
		// the shelf's floating player asks what plays
		RequestPlayStateReceiver.requestPlayState(RuntimeEnvironment.getApplication());
		idle(10);
		Intent progress = null;
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (MediaPlayReceiver.ACTION_PLAY_PROGRESS.equals(intent.getAction())) {
				progress = intent;
			}
		}
		assertEquals("79" + RealVoiceActivity.BOOK_SUFFIX, progress.getStringExtra(MediaPlayReceiver.EXTRA_BOOK_KEY));
		assertEquals(String.format(VoiceManagerService.URL_FORMAT, "79", 1), progress.getStringExtra(MediaPlayReceiver.EXTRA_URL));
		assertEquals(60, progress.getIntExtra(MediaPlayReceiver.EXTRA_DURATION, 0));

		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		idle(10);
		assertFalse(service.voiceControl.isPlaying());
	}
}
