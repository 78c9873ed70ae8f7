/*
 * Part of the stand-in for the app's content server, which can't be had: the skin that the app's
 * start asks for. The data folder's skins/ holds it, a folder named by its package: skin.properties
 * (its record) and the plain files of its package (AndroidManifest.xml, res/). 40035 answers its
 * record (Response_40035) with the address of its package, /skins/<package>.apk: the package that the
 * build packs from those files with aapt, as it packs the app's resources (target/skins, or where the
 * system property contentserver.skins names).
 */
package contentserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

class SkinActions {
	/** The folder of the skin packages that the build made. */
	private static final File PACKAGES = new File(System.getProperty("contentserver.skins", "target/skins"));

	private final File folder;
	private final Properties record = new Properties();

	private SkinActions(File folder) throws IOException {
		this.folder = folder;
		try (Reader in = new InputStreamReader(new FileInputStream(new File(folder, "skin.properties")),
				StandardCharsets.UTF_8)) {
			record.load(in);
		}
	}

	static void register(ContentServer server, File data) throws IOException {
		File[] skins = new File(data, "skins").listFiles(File::isDirectory);
		if (skins == null || skins.length == 0) {
			return;
		}
		SkinActions skin = new SkinActions(skins[0]);
		String path = "/skins/" + skins[0].getName() + ".apk";
		server.action(40035, request -> request.ok(skin.record(server.baseUrl() + path)));
		server.page(path, request -> skin.apk());
	}

	/**
	 * The skin's record: id, the package's url, begin and end, top font and colours, bottom font and
	 * colours, page colour.
	 */
	private Reply record(String url) {
		return Reply.of(Integer.parseInt(field("id")), url, field("begin"), field("end"),
				field("top_font"), field("top_on_color"), field("top_off_color"), field("bottom_font"),
				field("bottom_on_color"), field("bottom_off_color"), field("page_color"));
	}

	private String field(String name) {
		return record.getProperty(name, "").trim();
	}

	/** The skin's package, as the build packed it. */
	private byte[] apk() throws IOException {
		return Files.readAllBytes(new File(PACKAGES, folder.getName() + ".apk").toPath());
	}
}
