package com.tormelin.realvoice;

import static com.tormelin.realvoice.RealVoiceBookTest.assertKept;
import static com.tormelin.realvoice.RealVoiceBookTest.open;
import static com.tormelin.realvoice.RealVoiceBookTest.serverAndService;
import static com.tormelin.realvoice.RealVoiceBookTest.tapDialogButton;
import static com.tormelin.realvoice.RealVoiceBookTest.text;
import static com.tormelin.realvoice.RealVoiceBookTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.realvoice.service.VoiceManagerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/**
 * The player of the catalogue's audio book, opened from its link against the content server, and
 * not played: its download button fetches the chapter once, and it opens a second time while its
 * service keeps the book, then on other books, each with its own price, author, reader and status.
 */
@RunWith(RobolectricTestRunner.class)
public class RealVoicePlayerTest {
	private ServiceController<VoiceManagerService> service;

	@Before
	public void setUp() throws Exception {
		service = serverAndService();
	}

	@Test
	public void theDownloadButtonFetchesTheChapterOnce() throws Exception {
		final RealVoiceActivity player = open(service).get();
		tapDialogButton(player.getString(R.string.cancel));
		player.findViewById(R.id.download).performClick();
		// the download's end is heard, so it is not started again
		final String done = player.getString(R.string.download_complete, "第一回 山口");
		waitFor("the download's end", () -> done.equals(ShadowToast.getTextOfLatestToast()));
		assertKept(player, "001");
		assertFalse(player.voiceService.isPlaying());
	}

	@Test
	public void thePlayerOpensASecondTime() throws Exception {
		ActivityController<RealVoiceActivity> first = open(service);
		waitFor("the book", () -> "山谷回声".equals(text(first.get(), R.id.book_name)));
		assertEquals("20", text(first.get(), R.id.book_coin));
		tapDialogButton(first.get().getString(R.string.cancel));
		first.get().exitActivity();
		first.pause().stop().destroy();

		// the service keeps the book: the screen takes it from there
		ActivityController<RealVoiceActivity> again = open(service);
		RealVoiceActivity second = again.get();
		assertEquals("山谷回声", text(second, R.id.book_name));
		assertEquals("第一回 山口", text(second, R.id.chapter_name));
		assertFalse(second.findViewById(R.id.voice_pre).isEnabled());
		assertTrue(second.findViewById(R.id.voice_next).isEnabled());
		second.exitActivity();
		again.pause().stop().destroy();

		// a book whose record has no price shows none, not the last book's
		ActivityController<RealVoiceActivity> third = open(service, "ndaction:tovoiceplayer(id=30002&type=1)");
		final RealVoiceActivity free = third.get();
		waitFor("the free book", () -> "林间晨歌".equals(text(free, R.id.book_name)));
		assertEquals("", text(free, R.id.book_coin));
		assertEquals("完结", text(free, R.id.book_statu));
		free.exitActivity();
		third.pause().stop().destroy();

		// nor the last book's author, reader or status
		final RealVoiceActivity bare = open(service, "ndaction:tovoiceplayer(id=30003&type=1)").get();
		waitFor("the bare book", () -> "无名之歌".equals(text(bare, R.id.book_name)));
		assertEquals("", text(bare, R.id.book_author) + text(bare, R.id.book_anchor) + text(bare, R.id.book_statu));
	}

	@Test
	public void theMenusUpdateReminderIsKeptAndShownWhenThePlayerOpensAgain() throws Exception {
		ActivityController<RealVoiceActivity> first = open(service);
		View update = menu(first.get());
		assertEquals(first.get().getString(R.string.menu_update), ((TextView) update).getText().toString());
		assertFalse(update.isSelected());
		update.performClick();
		waitFor("the reminder on", update::isSelected);
		assertEquals(first.get().getString(R.string.menu_update_tip), ShadowToast.getTextOfLatestToast());
		first.get().exitActivity();
		first.pause().stop().destroy();

		// the server keeps it: the player opened again shows it on, and a tap switches it off
		ActivityController<RealVoiceActivity> again = open(service);
		View kept = menu(again.get());
		assertTrue(kept.isSelected());
		kept.performClick();
		waitFor("the reminder off", () -> !kept.isSelected());
		// the menu opened again shows it off
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		assertFalse(menu(again.get()).isSelected());
	}

	/** Once the player has loaded the book, its top bar's right button: the menu's update row. */
	private static View menu(RealVoiceActivity player) throws Exception {
		waitFor("the book's info", () -> !player.isWaiting());
		rightButton(player.findViewById(R.id.navigationBar)).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.update);
	}

	private static View rightButton(View view) {
		if (shadowOf(view).getOnClickListener() instanceof MenuClickListener) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = rightButton(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
