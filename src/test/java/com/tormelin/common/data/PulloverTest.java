package com.tormelin.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tormelin.common.ViewPictureActivity;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolPullTest;
import contentserver.Reply;
import com.tormelin.netprotocol.parser.ProtocolParserFactoryTest;
import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.realvoice.service.VoiceManagerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Pulls as the screens make them, from a server on 127.0.0.1: a reply kept in its cache file and
 * read back when the server fails; an image fetched into a view (the picture screen), then taken
 * from its file when the server is gone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProtocolPullTest.SleepingClock.class)
public class PulloverTest {

	private HttpServer server;
	private String base;
	private volatile boolean failing;
	private final AtomicInteger imageHits = new AtomicInteger();
	private byte[] png;

	@Before
	public void startServer() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", bytes);
		png = bytes.toByteArray();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				byte[] body = new byte[0];
				if (ex.getRequestURI().getPath().equals("/cover.png")) {
					imageHits.incrementAndGet();
					body = png;
				} else if (!failing) {
					body = Reply.reply(10000, "", 117, "", ProtocolParserFactoryTest.chapterList());
				}
				ex.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
		ImageLoader.release();
	}

	@Test
	public void replyIsCachedAndStandsInWhenTheServerFails() throws Exception {
		DataPullover pullover = new DataPullover();
		ContentValues values = new ContentValues();
		values.put("BookId", 77);
		values.put("pi", 1);
		DataPullover.PullResult flag = new DataPullover.PullResult(5);
		String cachePath = pullover.getCachePath(DataPullover.Protocol.ACT, 117, flag, values,
				ProtocolData.Response_117.class);
		String url = base + "/api.ashx?act=117";
		// one file per parameters, whatever their order
		ContentValues same = new ContentValues();
		same.put("pi", 1);
		same.put("BookId", 77);
		assertEquals(cachePath, pullover.getCachePath(DataPullover.Protocol.ACT, 117, null, same,
				ProtocolData.Response_117.class));
		same.put("pi", 2);
		assertFalse(cachePath.equals(pullover.getCachePath(DataPullover.Protocol.ACT, 117, null, same,
				ProtocolData.Response_117.class)));

		Result<ProtocolData.Response_117> fresh = new Result<ProtocolData.Response_117>();
		pullover.pullNdData(DataPullover.Protocol.ACT, 117, url, ProtocolData.Response_117.class, flag, cachePath,
				fresh, true);
		fresh.await();
		assertEquals("Chapter 2", fresh.data.PandaChapterInfoList.get(1).Name);
		assertTrue("on the main thread", fresh.onMainThread);
		assertSame(flag, fresh.flag);
		assertFalse(flag.isOverdue);
		assertTrue(new File(cachePath).length() > 0);

		failing = true;
		Result<ProtocolData.Response_117> stale = new Result<ProtocolData.Response_117>();
		pullover.pullNdData(DataPullover.Protocol.ACT, 117, url, ProtocolData.Response_117.class, flag, cachePath,
				stale, true);
		stale.await();
		assertEquals("Chapter 2", stale.data.PandaChapterInfoList.get(1).Name);
		assertTrue("a cached reply is marked overdue", flag.isOverdue);

		DataPullover.PullResult cacheFlag = new DataPullover.PullResult(6);
		Result<ProtocolData.Response_117> cached = new Result<ProtocolData.Response_117>();
		pullover.pullCachedData(DataPullover.Protocol.ACT, 117, ProtocolData.Response_117.class, cacheFlag, cachePath,
				true, cached);
		cached.await();
		assertEquals(2, cached.data.PandaChapterInfoList.size());
		assertFalse("a file of today is not overdue", cacheFlag.isOverdue);

		Result<ProtocolData.Response_117> none = new Result<ProtocolData.Response_117>();
		pullover.pullNdData(DataPullover.Protocol.ACT, 117, url, ProtocolData.Response_117.class, null,
				cachePath + "-other", none, true);
		none.await();
		assertEquals(Integer.valueOf(DataPullover.ERROR_NO_DATA), none.error);
	}

	/** The listen screen's service asks for its book; with no reply the user reads the network message. */
	@Test
	public void failedVoiceBookPullTellsOfTheNetwork() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoiceManagerService.class);
		intent.putExtra(RealVoiceActivity.EXTRA_BOOK_ID, "77");
		intent.putExtra(RealVoiceActivity.EXTRA_IS_XIMALAYA, false);
		Robolectric.buildService(VoiceManagerService.class, intent).create().bind();
		for (long end = System.currentTimeMillis() + 60000; ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(RuntimeEnvironment.getApplication().getString(com.tormelin.R.string.network_anomaly),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelledPullTellsNoOne() throws Exception {
		DataPullover pullover = new DataPullover();
		Result<ProtocolData.Response_117> result = new Result<ProtocolData.Response_117>();
		pullover.pullNdData(DataPullover.Protocol.ACT, 117, base + "/api.ashx?act=117",
				ProtocolData.Response_117.class, null, null, result, false);
		pullover.cancelAll();
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertFalse(result.done);
	}

	@Test
	public void pictureScreenShowsTheImageThenItComesFromItsFile() throws Exception {
		String url = base + "/cover.png";
		// the reader opens a picture of the page so
		Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
		ViewPictureActivity.start(reader, url, "Book");
		Intent intent = shadowOf(reader).getNextStartedActivity();
		ViewPictureActivity screen = Robolectric.buildActivity(ViewPictureActivity.class, intent).setup().get();
		ImageView view = (ImageView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		for (long end = System.currentTimeMillis() + 60000; view.getDrawable() == null && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
		assertEquals(40, shown.getWidth());
		assertEquals(20, shown.getHeight());
		assertEquals("Book", screen.getTitle());
		view.performClick();
		assertTrue(screen.isFinishing());

		// out of memory and off the server: the file that the first pull wrote stands in
		ImageLoader.release();
		server.stop(0);
		assertTrue(ImageLoader.getInstance().getFile(url).isFile());
		final Bitmap[] got = new Bitmap[1];
		final boolean[] done = new boolean[1];
		ImageLoader.getInstance().pullDrawable(screen, url, 0, 20, 10, new IDrawablePullover.OnPullDrawableListener() {
			public void onPullDrawable(int resId, Bitmap bitmap, String pulled) {
				got[0] = bitmap;
				done[0] = true;
			}
		});
		for (long end = System.currentTimeMillis() + 60000; !done[0] && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertNotNull(got[0]);
		assertEquals(20, got[0].getWidth());
		assertEquals(10, got[0].getHeight());
		assertEquals(1, imageHits.get());

		assertNull(ImageLoader.getInstance().pullDrawabeSync(screen, base + "/missing.png"));
	}

	static class Result<T> implements DataPullListener<T> {
		volatile T data;
		volatile Integer error;
		volatile DataPullover.PullResult flag;
		volatile boolean onMainThread;
		volatile boolean done;

		public void onPulled(int protocol, T data, DataPullover.PullResult result) {
			this.data = data;
			finish(result);
		}

		public void onError(int protocol, int errorCode, DataPullover.PullResult result) {
			error = errorCode;
			finish(result);
		}

		private void finish(DataPullover.PullResult result) {
			flag = result;
			onMainThread = Looper.myLooper() == Looper.getMainLooper();
			done = true;
		}

		void await() throws InterruptedException {
			for (long end = System.currentTimeMillis() + 60000; !done && System.currentTimeMillis() < end;) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			assertTrue("no answer", done);
		}
	}
}
