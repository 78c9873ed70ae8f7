package contentserver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tormelin.AnalyticsAgent;
import com.tormelin.AppConfig2;
import com.umeng.onlineconfig.OnlineConfigAgent;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

/**
 * The content server for a test, set up as the start sets it up: the JVM's one server, the app's
 * online settings written for it and taken by the app's online-config listener (as after an
 * earlier run of the app; the home screen applies them again), and its host in the host table
 * that NetWriter.GeUmengHost() returns, so that the app sends its https urls there as http.
 */
public final class TestServer {

	private TestServer() {
	}

	public static ContentServer start() throws IOException {
		ContentServer server = ContentServer.shared();
		server.writeSettings(new File(RuntimeEnvironment.getApplication().getFilesDir(), OnlineConfigAgent.SETTINGS_FILE));
		AppConfig2.apiHeaders.put(server.host(), server.host());
		AnalyticsAgent.getInstance().initAnalytics(RuntimeEnvironment.getApplication());
		shadowOf(Looper.getMainLooper()).idle();
		return server;
	}
}
