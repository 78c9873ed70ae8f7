package com.tormelin.changdulib.parser.ndb;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * What the header of an NDB book file tells: whether the path names one, and its kind
 * (1 a magazine, 2 a book with notes, 3 a book of pages; PageBook reads each).
 */
public class NdbFileInfo {

	/** The number that an NDB file begins with. */
	public static final int MAGIC = 1262634062;

	public static final int TYPE_MAGAZINE = 1;

	private final String path;

	private int type = -1;

	public NdbFileInfo(String path) {
		this.path = path;
		if (isNdbFile())
			type = readType(path);
	}

	/** The kind in the file's header: magic number, an unused int, then the kind; -1 for none. */
	private static int readType(String path) {
		RandomAccessFile file = null;
		try {
			file = new RandomAccessFile(path, "r");
			if (readInt(file) != MAGIC)
				return -1;
			readInt(file);
			return readInt(file);
		} catch (IOException e) {
			return -1;
		} finally {
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static int readInt(RandomAccessFile file) throws IOException {
		return Integer.reverseBytes(file.readInt());
	}

	/** Whether the path names an NDB file (which is kept by its path, not as a storage key). */
	public boolean isNdbFile() {
		return path != null && path.toLowerCase().endsWith(".ndb");
	}

	/** Whether the file is an NDB book that can be read. */
	public boolean isValid() {
		return type > 0;
	}

	public int getType() {
		return type;
	}

	public boolean isMagazine() {
		return type == TYPE_MAGAZINE;
	}

	/** Whether the path is an NDB book that opens through its own screens. */
	public boolean isNdbEntry() {
		return isValid();
	}

	public File getNdbFile() {
		return isValid() ? new File(path) : null;
	}

	public String getEntry() {
		return isValid() ? path : null;
	}

	public String getInfo() {
		return getEntry();
	}

	/** The book's name: the file's name without its extension; null for no NDB book. */
	public String getTitle() {
		if (!isValid())
			return null;
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/** The id of the online book that the file is; "" for a local file. */
	public String getBookId() {
		return "";
	}

	@Override
	public String toString() {
		return path;
	}
}
