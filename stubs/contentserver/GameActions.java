/*
 * Part of the stand-in for the app's content server, which can't be had: the web games that the
 * pages' jumpwebgame links name, from the data folder's games.properties. 11023 gives the game of
 * the request's gameid: its name, its app's package and the address of that package's file, which
 * the app offers to download (or launches, when the package is installed); a game without a file
 * plays in the browser (IsPlay).
 */
package contentserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

class GameActions {

	private final File data;
	private final Properties games = new Properties();

	private GameActions(File data) throws IOException {
		this.data = data;
		try (Reader in = new InputStreamReader(new FileInputStream(new File(data, "games.properties")), StandardCharsets.UTF_8)) {
			games.load(in);
		}
	}

	static void register(ContentServer server, File data) throws IOException {
		GameActions games = new GameActions(data);
		server.action(11023, games::game);
	}

	/** Response_11023: Name, PackageName, DownloadUrl, IsPlay; an unknown game is refused. */
	private byte[] game(Request request) {
		String key = "game." + request.param("gameid").trim() + ".";
		String name = games.getProperty(key + "name", "");
		if (name.isEmpty()) {
			return AccountActions.error(request, AccountActions.REFUSED, "没有这个游戏");
		}
		File apk = new File(data, games.getProperty(key + "apk", "").trim());
		String download = apk.isFile() ? request.server.fileUrl(apk) : "";
		return request.ok(Reply.of(name, games.getProperty(key + "package", "").trim(), download, download.isEmpty()));
	}
}
