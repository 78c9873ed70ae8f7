package contentserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolPullTest;
import com.tormelin.netprotocol.netreader.NetWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's requests against its content server's stand-in, which refuses their https attempt at once. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProtocolPullTest.SleepingClock.class)
public class ContentServerTest {

	@Test
	public void httpsAttemptIsRefusedAtOnceAndAnsweredOverHttp() throws Exception {
		ContentServer server = TestServer.start();
		String url = new NetWriter().url(601);
		assertTrue(url, url.startsWith("https://" + server.host() + "/api.ashx?"));

		final ProtocolData.Response_601[] reply = new ProtocolData.Response_601[1];
		long start = System.nanoTime();
		new DataPullover().pull(DataPullover.Protocol.ACT, 601, url, ProtocolData.Response_601.class, null, null,
				new DataPullListener<ProtocolData.Response_601>() {
					public void onPulled(int protocol, ProtocolData.Response_601 data, DataPullover.PullResult result) {
						reply[0] = data;
					}

					public void onError(int protocol, int errorCode, DataPullover.PullResult result) {
					}
				}, false);
		// a plain server would hold the https attempt for its 30 s timeout; refused, http follows at once
		while (reply[0] == null && System.nanoTime() - start < 10_000_000_000L) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertNotNull("no reply within 10 s", reply[0]);
		assertEquals(10000, reply[0].resultState);
		assertEquals(601, (int) server.answered().get(server.answered().size() - 1));
	}
}
