/*
 * Part of the stand-in for the app's content server, which can't be had: its books, read from its
 * data folder. Each book is a folder books/<book id>/ with a book.properties (UTF-8: name, author,
 * type, category, intro, and whatever a kind of book needs more) and its chapters as the entries of
 * chapters/, in the order of their names: a text file each for a text novel (its first line is the
 * chapter's title); a comic or an audio book keeps its pictures or sound files there the same way.
 */
package contentserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class Catalogue {

	public static class Book {
		public final String id;
		public final File folder;
		private final Properties fields = new Properties();

		Book(File folder) throws IOException {
			this.folder = folder;
			id = folder.getName();
			try (Reader in = new InputStreamReader(new FileInputStream(new File(folder, "book.properties")), StandardCharsets.UTF_8)) {
				fields.load(in);
			}
		}

		/** A field of book.properties, "" when the book has none. */
		public String get(String name) {
			return fields.getProperty(name, "");
		}

		/** Sets a field for this run (kept in memory), such as a comment that a user posts. */
		public void set(String name, String value) {
			fields.setProperty(name, value);
		}

		/** Keeps value as the next of the numbered fields name.1, name.2 ... for this run; its number. */
		public synchronized int add(String name, String value) {
			int n = 1;
			while (get(name + "." + n).length() > 0) {
				n++;
			}
			set(name + "." + n, value);
			return n;
		}

		/** The names of its fields, those set for the run too. */
		public Set<String> names() {
			return fields.stringPropertyNames();
		}

		public String name() {
			return get("name");
		}

		public String author() {
			return get("author");
		}

		/** "text" for a text novel. */
		public String type() {
			return get("type");
		}

		/** The entries of chapters/, in the order of their names. */
		public List<File> chapters() {
			File[] entries = new File(folder, "chapters").listFiles();
			if (entries == null) {
				return Collections.emptyList();
			}
			Arrays.sort(entries);
			return Arrays.asList(entries);
		}

		/** A chapter's title: its field chapter.<name> (the name without .html), else the first line of a text chapter. */
		public String chapterTitle(File chapter) throws IOException {
			String title = get("chapter." + chapter.getName().replaceFirst("\\.html$", ""));
			if (title.length() > 0) {
				return title;
			}
			List<String> lines = Files.readAllLines(chapter.toPath(), StandardCharsets.UTF_8);
			return lines.isEmpty() ? chapter.getName() : lines.get(0).trim();
		}
	}

	private final List<Book> books = new ArrayList<Book>();

	Catalogue(File dataFolder) throws IOException {
		File[] folders = new File(dataFolder, "books").listFiles(File::isDirectory);
		if (folders != null) {
			Arrays.sort(folders);
			for (File folder : folders) {
				books.add(new Book(folder));
			}
		}
	}

	public List<Book> books() {
		return books;
	}

	/** The book of that id, or null. */
	public Book book(String id) {
		for (Book book : books) {
			if (book.id.equals(id)) {
				return book;
			}
		}
		return null;
	}
}
