package com.tormelin.changdulib.io;

import org.apache.tika.exception.TikaException;
import org.apache.tika.parser.microsoft.chm.ChmExtractor;
import org.apache.tika.parser.microsoft.chm.DirectoryListingEntry;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A CHM (compiled HTML) file: the names of its entries and their content. Apache Tika's CHM
 * extractor reads the container and unpacks its LZX-compressed section. Names are given without
 * the leading '/' and compare without case, as CHM links do.
 */
public class ChmFile {

	private final String path;

	private final ChmExtractor extractor;

	/** The entries of the file by their lower-case name, in the order of its directory. */
	private final Map<String, DirectoryListingEntry> entries = new LinkedHashMap<String, DirectoryListingEntry>();

	public ChmFile(String path) throws IOException {
		this.path = path;
		InputStream in = new FileInputStream(path);
		try {
			extractor = new ChmExtractor(in);
		} catch (TikaException | RuntimeException e) {
			// the extractor fails on other files with runtime exceptions too (lengths past the data)
			throw new IOException("not a CHM file: " + path, e);
		} finally {
			in.close();
		}
		for (DirectoryListingEntry entry : extractor.getChmDirList().getDirectoryListingEntryList()) {
			String name = toKey(entry.getName());
			// the system entries of the container (::DataSpace, #SYSTEM, ...) hold no content
			if (name.length() > 0 && !name.startsWith(":") && !name.startsWith("#") && !name.startsWith("$")
					&& !name.endsWith("/"))
				entries.put(name, entry);
		}
	}

	private static String toKey(String name) {
		while (name.startsWith("/"))
			name = name.substring(1);
		return name.toLowerCase(Locale.ENGLISH);
	}

	public String getPath() {
		return path;
	}

	/** The names of the content entries, in the order of the file's directory. */
	public List<String> list() {
		List<String> names = new ArrayList<String>();
		for (DirectoryListingEntry entry : entries.values()) {
			String name = entry.getName();
			names.add(name.startsWith("/") ? name.substring(1) : name);
		}
		return names;
	}

	public boolean exists(String name) {
		return name != null && entries.containsKey(toKey(name));
	}

	/** The first entry whose name ends with suffix (e.g. ".hhc"), or null. */
	public String find(String suffix) {
		suffix = suffix.toLowerCase(Locale.ENGLISH);
		for (String name : list()) {
			if (name.toLowerCase(Locale.ENGLISH).endsWith(suffix))
				return name;
		}
		return null;
	}

	/** The content of the entry, or null when the file has no such entry. */
	public byte[] read(String name) throws IOException {
		DirectoryListingEntry entry = name == null ? null : entries.get(toKey(name));
		if (entry == null)
			return null;
		try {
			byte[] data = extractor.extractChmEntry(entry);
			return data == null ? new byte[0] : data;
		} catch (TikaException e) {
			throw new IOException("can't read " + name + " of " + path, e);
		}
	}
}
