package com.tormelin.zone.ndaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.tormelin.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadPanel;
import com.tormelin.favorite.model.Bookmark;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.novelzone.ROChapterActivity;
import com.tormelin.zone.novelzone.TROChapterActivity;
import com.tormelin.zone.personal.MetaDetailActivity;
import com.tormelin.zone.personal.MetaDetailHelper;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * An "ndaction:" link, parsed by ActionParams, found by NdAction.create and run by the executor,
 * as the style pages, the web pages and the reader dispatch their links.
 */
@RunWith(RobolectricTestRunner.class)
public class NdActionTest {

	private Activity host;
	private NdActionExecutor executor;

	@Before
	public void setUp() {
		host = Robolectric.buildActivity(Activity.class).setup().get();
		executor = NdActionExecutor.createNdActionExecutor(host);
		// the repeat guard is static: each test starts with its window closed
		executor.cancelTimer();
	}

	private Intent nextStarted() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(host).getNextStartedActivity();
	}

	@Test
	public void parseReadsNameUrlTagAndQuery() {
		NdAction.ActionParams params = NdAction.ActionParams.parse(" NdAction:ReadOnline(http://h/book?bookid=12&siteid=3,7) ");
		assertEquals("readonline", params.getAction());
		assertEquals("http://h/book?bookid=12&siteid=3", params.getUrl());
		assertEquals("7", params.getTag());
		assertEquals("12", params.getBookId());
		assertEquals("3", params.getParameter("siteid"));
		assertEquals("http://h/book", params.getPath());

		assertNull(NdAction.ActionParams.parse("http://h/book?bookid=12"));
		assertNull(NdAction.ActionParams.parse("ndaction:(http://h)"));
	}

	@Test
	public void parseGivesEachActionItsOwnFields() {
		NdAction.ActionParams userDo = NdAction.ActionParams.parse("ndaction:readuserdo(http://h/c?bookid=5,x,14)");
		assertEquals("http://h/c?bookid=5", userDo.getParameter("readuserdo_url"));
		assertEquals("14", userDo.getParameter("readuserdo_type"));
		assertEquals(NdDataConst.FrameUserDoType.CHAPTER, NdAction.parseUserDoType(userDo.getActionUrl()));
		assertEquals(NdDataConst.FrameUserDoType.NONE, NdAction.parseUserDoType("ndaction:readuserdo(http://h/c,x)"));

		NdAction.ActionParams download = NdAction.ActionParams.parse("ndaction:download(http://h/f.txt,txt,My%20Book,99)");
		assertEquals("http://h/f.txt", download.getUrl());
		assertEquals("txt", download.getParameter("file_extension"));
		assertEquals("My Book", download.getParameter("save_as_file_name"));
		assertEquals("99", download.getParameter("book_id"));

		NdAction.ActionParams sms = NdAction.ActionParams.parse("ndaction:paysmssend(10086,hello)");
		assertEquals("10086", sms.getParameter("phone"));
		assertEquals("hello", sms.getParameter("conent"));

		NdAction.ActionParams recharge = NdAction.ActionParams.parse("ndaction:rechargepandacoin(12,%E5%85%85%E5%80%BC)");
		assertEquals("12", recharge.getParameter("rechargepandacoin_pid"));
		assertEquals("充值", recharge.getParameter("message_recharge_panda_coin"));
	}

	@Test
	public void createFindsEachActionByItsName() {
		String[] names = {"login", "readuserdo", "readonline", "readbyte", "visit", "toinweb", "favorite",
				"download", "reload", "searchbook", "rechargepandacoin", "paysmssend", "share", "tovipcenter"};
		for (String name : names) {
			NdAction action = NdAction.create(host, name.toUpperCase());
			assertNotNull(name, action);
			assertEquals(name, action.getName());
			assertEquals(host, action.getActivity());
		}
		assertNull(NdAction.create(host, "nosuchaction"));
	}

	@Test
	public void loginLinkOpensTheLoginScreen() {
		assertTrue(executor.dispatch(new WebView(host), "ndaction:login()", null, null, false));
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(UserLoginActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(10, started.requestCode);

		// without a page, the link only tells whether the user is logged in
		executor.cancelTimer();
		assertTrue(executor.dispatch("ndaction:login()", false));
		assertEquals(host.getString(R.string.login_again), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pageLinksOpenTheirScreens() {
		assertTrue(executor.dispatch("ndaction:visit('http://h/page?x=1')", false));
		Intent visit = nextStarted();
		assertEquals(ShowInfoBrowserActivity.class.getName(), visit.getComponent().getClassName());
		assertEquals("http://h/page?x=1", visit.getStringExtra("code_visit_url"));

		assertTrue(executor.dispatch("ndaction:favorite()", false));
		Intent favorite = nextStarted();
		assertEquals(MetaDetailActivity.class.getName(), favorite.getComponent().getClassName());
		assertEquals("Favorite", ((MetaDetailHelper.Entry) favorite.getSerializableExtra("meta_data")).code);
	}

	@Test
	public void downloadLinkOpensTheDownloadPanelForItsFile() {
		assertTrue(executor.dispatch("ndaction:download(http://h/files/book.txt,1,My%20Book,99)", false));
		Intent panel = nextStarted();
		assertEquals(DownloadPanel.class.getName(), panel.getComponent().getClassName());
		DownloadData data = panel.getParcelableExtra("download_data");
		assertEquals("http://h/files/book.txt", data.getUrl());
		assertEquals("My Book", data.getName());
		assertEquals(1, data.getFileType());
		assertTrue(data.getSavePath(), data.getSavePath().contains("My Book"));
	}

	@Test
	public void chapterLinksOpenTheCatalogueOfTheBook() {
		String link = "ndaction:readuserdo(http://h/read?bookid=77&siteid=s1&name=Book,x,14)";
		assertTrue(executor.dispatch(link, false));
		Intent chapter = nextStarted();
		assertEquals(ROChapterActivity.class.getName(), chapter.getComponent().getClassName());
		assertEquals("77", chapter.getStringExtra("bookid"));
		assertEquals("s1", chapter.getStringExtra("siteid"));
		assertEquals("77", chapter.getStringExtra("markBookId"));
		assertFalse(chapter.getBooleanExtra("show_Content_Menu", true));
		// the reader and the catalogue read the book back from the link, as a readonline action
		assertEquals("ndaction:readonline(http://h/read?bookid=77&siteid=s1&name=Book,x)",
				chapter.getStringExtra("key_primeval_url"));

		assertTrue(executor.dispatch("ndaction:readuserdo(http://h/read?bookid=77&siteid=s1,x,10)", false));
		Intent batch = nextStarted();
		assertEquals(TROChapterActivity.class.getName(), batch.getComponent().getClassName());
		assertTrue(batch.getBooleanExtra("show_Content_Menu", false));
	}

	@Test
	public void aBookmarkOfAnOnlineChapterOpensItAsOnline() throws Exception {
		ShadowStatFs.registerStats(StoragePaths.ROOT_PATH, 1 << 20, 1 << 20, 1 << 20);
		File dir = new File(StoragePaths.getRootPath(), "download/Tide Lines");
		assertTrue(dir.mkdirs() && new File(dir, "info").createNewFile());
		File chapter = new File(dir, "Chapter 1.txt");
		assertTrue(chapter.createNewFile());
		Bookmark bookmark = new Bookmark();
		bookmark.setUrl("ndaction:readonline(http://h/read?bookid=77&siteid=s1&name=Tide Lines)");
		bookmark.setAbsolutePath(chapter.getAbsolutePath());
		assertTrue(executor.dispatch(bookmark));
		Intent reader = nextStarted();
		assertEquals(TextViewerActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals("online", reader.getStringExtra("from"));
	}

	@Test
	public void aBrowserLinkWithACommaInItsUrlOpensIt() {
		assertTrue(executor.dispatch("ndaction:tobrowser(http://h/page?ids=1,2)", false));
		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://h/page?ids=1,2", view.getDataString());
	}

	@Test
	public void aRepeatedLinkRunsOnceUntilItsWindowCloses() {
		String link = "ndaction:visit(http://h/page)";
		assertTrue(executor.dispatch(link, false));
		assertNotNull(nextStarted());
		// the repeat is swallowed (and still counts as handled)
		assertTrue(executor.dispatch(link, false));
		assertNull(nextStarted());
		// another link runs at once
		assertTrue(executor.dispatch("ndaction:visit(http://h/other)", false));
		assertNotNull(nextStarted());

		executor.cancelTimer();
		assertTrue(executor.dispatch("ndaction:visit(http://h/other)", false));
		assertNotNull(nextStarted());
	}

	@Test
	public void unknownLinksGoToTheBrowserAndClientCommandsRun() {
		final String[] overridden = new String[1];
		NdAction.UrlOverrideListener browser = new NdAction.UrlOverrideListener() {
			@Override
			public boolean shouldOverrideUrl(WebView webView, String url) {
				overridden[0] = url;
				return true;
			}
		};
		WebView page = new WebView(host);
		assertTrue(executor.dispatch(page, "ndaction:nosuchaction(x)", browser, null, false));
		assertEquals("ndaction:nosuchaction(x)", overridden[0]);
		assertFalse(executor.dispatch(null, "http://h/plain", null, null, false));

		assertEquals("Hi There", NdActionExecutor.getParameter("about:blank?do=smssend&SPNO=10086&text=Hi There", "&text="));
		assertEquals("10086", NdActionExecutor.getParameter("about:blank?do=smssend&SPNO=10086&text=Hi", "&spno="));
		assertEquals("", NdActionExecutor.getParameter("about:blank?do=smssend", "&text="));

		assertTrue(executor.dispatch(page, "About:Blank?do=BackToClient", browser, null, false));
		assertTrue(host.isFinishing());
	}
}
