package com.tormelin.zone.ndaction;

import static com.tormelin.home.HomeHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookread.text.RemoveAdDialog;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadPanel;
import com.tormelin.zone.OnlineUser;
import com.tormelin.zone.novelzone.OnlineReadingTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.Collections;

import contentserver.Accounts;
import contentserver.ContentServer;
import contentserver.TestServer;

/**
 * The links of the pages that ask the content server for something: shares kept, the coin sign-in,
 * the proxy of a coin action, a web game with its app, the reward video and the remove-ad dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerLinksTest {

	private ContentServer server;
	private Activity page;
	private NdActionExecutor executor;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		page = Robolectric.buildActivity(Activity.class).setup().get();
		executor = NdActionExecutor.createNdActionExecutor(page);
	}

	private void dispatch(String link) {
		executor.cancelTimer();
		executor.dispatch(link, false);
	}

	private static boolean toast(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharesAreKeptByTheServer() {
		OnlineUser.signIn(server, "小舟", 0);
		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);

		// target 5: WeChat alone, shared at once
		dispatch("ndaction:shareto(target=5&title=山间小路&img=&Intro=一条山路&url=http://h/b?id=10001)");
		assertTrue(ShadowToast.getTextOfLatestToast(), idleUntil(() -> toast("已分享到微信，共分享1次")));
		dispatch("ndaction:webshare(target=5&title=发现&img=&Intro=好书&url=http://h/find)");
		assertTrue(ShadowToast.getTextOfLatestToast(), idleUntil(() -> toast("已分享到微信，共分享2次")));
	}

	@Test
	public void aShareWithALongUrlOrNoUrlIsShared() {
		OnlineUser.signIn(server, "小舟", 0);
		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);

		String longUrl = "http://h/" + String.join("", Collections.nCopies(120, "b")) + "?id=10001";
		dispatch("ndaction:shareto(target=5&title=山间小路&img=&Intro=一条山路&url=" + longUrl + ")");
		assertTrue(ShadowToast.getTextOfLatestToast(), idleUntil(() -> toast("已分享到微信，共分享1次")));
		dispatch("ndaction:shareto(target=5&title=山间小路&img=&Intro=一条山路)");
		assertTrue(ShadowToast.getTextOfLatestToast(), idleUntil(() -> toast("已分享到微信，共分享2次")));
	}

	@Test
	public void aTitleWithParenthesesLeavesTheSharedLinkWhole() {
		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);

		dispatch("ndaction:gameshare(target=5&title=灯塔小岛(上)&img=&Intro=一座小岛&url=http://h/game)");
		assertTrue(idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null));
		assertEquals("一座小岛 http://h/game", shadowOf(page).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
		dispatch("ndaction:shareto(target=5&title=山间小路(上)&img=&Intro=一条山路&url=http://h/b?id=10001)");
		assertTrue(idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null));
		assertTrue(shadowOf(page).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).endsWith(" http://h/b?id=10001"));
	}

	@Test
	public void theCoinSignInShowsTheCoinsAndIsKeptForTheDay() {
		Accounts.User user = OnlineUser.signIn(server, "青禾", 0);
		dispatch("ndaction:coinsign(from=welfare)");
		assertTrue(idleUntil(() -> toast("签到成功，获得10金豆")));
		assertEquals(10, user.giftMoney);
		assertTrue(user.signedDays.contains(LocalDate.now()));

		// once a day
		ShadowToast.reset();
		dispatch("ndaction:coinsign(from=welfare)");
		assertTrue(idleUntil(() -> server.answered().stream().filter(id -> id == 32011).count() == 2));
		assertEquals(10, user.giftMoney);
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aProxiedActionShowsItsReply() {
		Accounts.User user = OnlineUser.signIn(server, "松间", 0);
		dispatch("ndaction:proxyaction(action=32011)");
		assertTrue(idleUntil(() -> toast("签到成功，获得10金豆")));
		assertEquals(10, user.giftMoney);
		dispatch("ndaction:proxyaction(action=32011)");
		assertTrue(idleUntil(() -> toast("今天已签到")));
	}

	@Test
	public void aWebGameWithItsAppOffersItsDownload() {
		OnlineUser.signIn(server, "阿岛", 0);
		dispatch("ndaction:jumpwebgame(1,http://h/play,1,%E7%81%AF%E5%A1%94%E5%B0%8F%E5%B2%9B,,,0,com.tormelin.game.island)");
		assertTrue("nothing opened", idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null));
		Intent panel = shadowOf(page).getNextStartedActivity();
		assertEquals(DownloadPanel.class.getName(), panel.getComponent().getClassName());
		DownloadData data = panel.getParcelableExtra("download_data");
		assertEquals(server.fileUrl(new File(ContentServer.DATA, "games/island.apk")), data.getUrl());
		assertEquals("灯塔小岛", data.getName());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theRewardVideoAndTheRemoveAdDialogAnswerNoAd() throws Exception {
		String noVideo = page.getString(R.string.fail_to_reward_vedio);
		dispatch("ndaction:loadrewardadvertise(bookid=10001)");
		assertTrue(idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
		assertEquals(noVideo, ShadowToast.getTextOfLatestToast());
		assertTrue("the server has no answer", server.answered().contains(32010));

		ShadowStatFs.registerStats(StoragePaths.ROOT_PATH, 1 << 20, 1 << 20, 1 << 20);
		TextViewerActivity reader = OnlineReadingTest.readFirstChapter(server, "10001", "山间小路");
		ShadowToast.reset();
		NdActionExecutor.createNdActionExecutor(reader).cancelTimer();
		assertTrue(NdActionExecutor.createNdActionExecutor(reader).dispatch("ndaction:showremovead()", false));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof RemoveAdDialog && dialog.isShowing());
		TextView cancel = (TextView) dialog.findViewById(R.id.button1);
		TextView video = (TextView) dialog.findViewById(R.id.button2);
		assertEquals("取消", cancel.getText().toString());
		assertEquals("看视频", video.getText().toString());
		writePng(dialog.getWindow().getDecorView(), new File("target", "remove_ad.png"));

		video.performClick();
		assertTrue(idleUntil(() -> toast(noVideo)));
		assertTrue(!dialog.isShowing());
	}

	private static void writePng(View window, File file) throws Exception {
		window.measure(View.MeasureSpec.makeMeasureSpec(Math.max(320, window.getWidth()), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()),
				Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
