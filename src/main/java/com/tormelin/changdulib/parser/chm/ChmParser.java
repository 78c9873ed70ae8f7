package com.tormelin.changdulib.parser.chm;

import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.io.ChmFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * A CHM book that is read: its contents (getIndexes) and its pages, which resolvePath unpacks
 * into ChmCache's folder so that the reader opens them as files. With image endings set, the
 * book's pictures are unpacked beside its pages too, so that the pages find them.
 */
public class ChmParser {

	private final ChmFile file;

	private final File folder;

	private String[] imageExtensions;

	private boolean imagesUnpacked;

	private ChmParser(ChmFile file) {
		this.file = file;
		this.folder = ChmCache.getFolder(file.getPath());
	}

	/** The book at path, or null when it is no CHM file that can be read. */
	public static ChmParser open(String path) {
		try {
			return new ChmParser(ChmCache.open(path));
		} catch (IOException e) {
			Logger.error("[ChmParser.open]" + path + " " + e);
			return null;
		}
	}

	public ChmFile getFile() {
		return file;
	}

	/** The entries of the book's contents, in order. */
	public List<CHMIndex> getIndexes() throws IOException {
		return CHMIndex.loadCatalog(file.getPath()).getIndexes();
	}

	/** The endings of the picture files (e.g. ".jpg") that are unpacked with the pages. */
	public void setImageExtensions(String[] extensions) {
		this.imageExtensions = extensions;
	}

	/**
	 * The file where the page at path in the book (e.g. "html/a.htm#part2") is unpacked; unpacks
	 * it unless that is done already.
	 */
	public String resolvePath(String path) throws IOException {
		String name = path.replace('\\', '/');
		int hash = name.indexOf('#');
		if (hash >= 0)
			name = name.substring(0, hash);
		while (name.startsWith("/"))
			name = name.substring(1);
		if (!file.exists(name))
			throw new IOException("no page " + path + " in " + file.getPath());
		File target = unpack(name);
		if (imageExtensions != null && !imagesUnpacked) {
			imagesUnpacked = true;
			for (String entry : file.list()) {
				if (isImage(entry))
					unpack(entry);
			}
		}
		return target.getAbsolutePath();
	}

	private boolean isImage(String name) {
		String lower = name.toLowerCase(Locale.ENGLISH);
		for (String ending : imageExtensions) {
			if (ending != null && ending.length() > 0 && lower.endsWith(ending.toLowerCase(Locale.ENGLISH)))
				return true;
		}
		return false;
	}

	private File unpack(String name) throws IOException {
		File target = new File(folder, name);
		if (!target.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator))
			throw new IOException("entry " + name + " lies outside " + folder);
		if (target.exists())
			return target;
		byte[] data = file.read(name);
		File parent = target.getParentFile();
		if (parent != null && !parent.exists())
			parent.mkdirs();
		FileOutputStream out = new FileOutputStream(target);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		return target;
	}
}
