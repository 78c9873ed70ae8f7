package com.tormelin.changdulib.parser.chm;

import com.tormelin.changdulib.io.ChmFile;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One entry of a CHM book's contents: its name and the page that it opens (null for a heading
 * without a page). The contents come from the book's sitemap (the .hhc entry); a book without one
 * lists its pages by file name.
 */
public class CHMIndex {

	private static final Pattern OBJECT = Pattern.compile(
			"<object[^>]*type\\s*=\\s*[\"']?text/sitemap[\"']?[^>]*>(.*?)</object>",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	private static final Pattern PARAM = Pattern.compile("<param\\s([^>]*)>", Pattern.CASE_INSENSITIVE);

	private static final Pattern ATTRIBUTE = Pattern.compile(
			"(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

	private static final Pattern CHARSET = Pattern.compile("charset\\s*=\\s*[\"']?([\\w-]+)",
			Pattern.CASE_INSENSITIVE);

	private static final String[] PAGE_ENDINGS = {".htm", ".html", ".txt"};

	private final String name;

	private final String path;

	private String cacheKey;

	public CHMIndex(String name, String path) {
		this.name = name;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	/** The chapter's title: its name in the contents. */
	public String getTitle() {
		return name;
	}

	/** The page in the book (as the contents give it, e.g. "html\\a.htm#top"), or null. */
	public String getPath() {
		return path;
	}

	/** The name of the page's file, or null for an entry without a page. */
	public String getFileName() {
		if (path == null || path.length() == 0)
			return null;
		String file = path.replace('\\', '/');
		int hash = file.indexOf('#');
		if (hash >= 0)
			file = file.substring(0, hash);
		return file.substring(file.lastIndexOf('/') + 1);
	}

	public String getCacheKey() {
		return cacheKey;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	/** All the entries of a book's contents. */
	public static class Catalog {

		private final ArrayList<CHMIndex> indexes;

		Catalog(ArrayList<CHMIndex> indexes) {
			this.indexes = indexes;
		}

		public ArrayList<CHMIndex> getIndexes() {
			return indexes;
		}
	}

	/** The contents of the CHM book at file. */
	public static Catalog loadCatalog(String file) throws IOException {
		ChmFile chm = ChmCache.open(file);
		int[] offsets = readOffsets(chm);
		return new Catalog(offsets.length == 0 ? new ArrayList<CHMIndex>()
				: readIndexes(chm, offsets[0], offsets.length, null, 0));
	}

	/**
	 * Where each entry of the book's contents begins: its place in the text of the sitemap, or
	 * for a book without one, its number among the pages.
	 */
	public static int[] readOffsets(String file) throws IOException {
		return readOffsets(ChmCache.open(file));
	}

	private static int[] readOffsets(ChmFile chm) throws IOException {
		String sitemap = readSitemap(chm);
		if (sitemap == null) {
			int[] offsets = new int[listPages(chm).size()];
			for (int i = 0; i < offsets.length; i++)
				offsets[i] = i;
			return offsets;
		}
		List<Integer> starts = new ArrayList<Integer>();
		Matcher m = OBJECT.matcher(sitemap);
		while (m.find())
			starts.add(m.start());
		int[] offsets = new int[starts.size()];
		for (int i = 0; i < offsets.length; i++)
			offsets[i] = starts.get(i);
		return offsets;
	}

	/**
	 * Reads count entries of the contents, beginning with the one at offset (as readOffsets gives
	 * it); position is the number of that entry. Each entry gets cacheKey.
	 */
	public static ArrayList<CHMIndex> readIndexes(ChmFile chm, int offset, int count, String cacheKey, int position)
			throws IOException {
		ArrayList<CHMIndex> result = new ArrayList<CHMIndex>();
		String sitemap = readSitemap(chm);
		if (sitemap == null) {
			List<String> pages = listPages(chm);
			for (int i = offset; i < pages.size() && result.size() < count; i++) {
				String page = pages.get(i);
				String title = page.substring(page.lastIndexOf('/') + 1);
				int dot = title.lastIndexOf('.');
				result.add(new CHMIndex(dot > 0 ? title.substring(0, dot) : title, page));
			}
		} else {
			Matcher m = OBJECT.matcher(sitemap);
			int from = Math.max(0, Math.min(offset, sitemap.length()));
			while (result.size() < count && m.find(from)) {
				result.add(parseObject(m.group(1)));
				from = m.end();
			}
		}
		for (CHMIndex index : result)
			index.setCacheKey(cacheKey);
		return result;
	}

	private static CHMIndex parseObject(String body) {
		String name = null;
		String local = null;
		Matcher p = PARAM.matcher(body);
		while (p.find()) {
			String key = null;
			String value = null;
			Matcher a = ATTRIBUTE.matcher(p.group(1));
			while (a.find()) {
				String v = a.group(2) != null ? a.group(2) : a.group(3) != null ? a.group(3) : a.group(4);
				if ("name".equalsIgnoreCase(a.group(1)))
					key = v;
				else if ("value".equalsIgnoreCase(a.group(1)))
					value = unescape(v);
			}
			if ("Name".equalsIgnoreCase(key) && name == null)
				name = value;
			else if ("Local".equalsIgnoreCase(key) && local == null)
				local = value;
		}
		return new CHMIndex(name, local);
	}

	private static String unescape(String s) {
		if (s.indexOf('&') < 0)
			return s;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			int semi = c == '&' ? s.indexOf(';', i) : -1;
			if (semi > i && semi - i < 10) {
				String entity = s.substring(i + 1, semi);
				String plain = null;
				if (entity.equals("amp"))
					plain = "&";
				else if (entity.equals("lt"))
					plain = "<";
				else if (entity.equals("gt"))
					plain = ">";
				else if (entity.equals("quot"))
					plain = "\"";
				else if (entity.equals("nbsp"))
					plain = " ";
				else if (entity.startsWith("#")) {
					try {
						int code = entity.startsWith("#x") || entity.startsWith("#X")
								? Integer.parseInt(entity.substring(2), 16) : Integer.parseInt(entity.substring(1));
						plain = new String(Character.toChars(code));
					} catch (IllegalArgumentException e) {
					}
				}
				if (plain != null) {
					sb.append(plain);
					i = semi;
					continue;
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/** The text of the book's sitemap, or null when it has none. */
	static String readSitemap(ChmFile chm) throws IOException {
		String name = chm.find(".hhc");
		byte[] data = name == null ? null : chm.read(name);
		return data == null ? null : decode(data);
	}

	/** The pages of a book in the order of its directory. */
	static List<String> listPages(ChmFile chm) {
		List<String> pages = new ArrayList<String>();
		for (String name : chm.list()) {
			String lower = name.toLowerCase(Locale.ENGLISH);
			for (String ending : PAGE_ENDINGS) {
				if (lower.endsWith(ending)) {
					pages.add(name);
					break;
				}
			}
		}
		return pages;
	}

	/** The text of a page of the book: in the charset that it names, else UTF-8, else GBK. */
	static String decode(byte[] data) {
		Matcher m = CHARSET.matcher(new String(data, 0, Math.min(data.length, 1024), Charset.forName("ISO-8859-1")));
		if (m.find()) {
			try {
				return new String(data, m.group(1));
			} catch (java.io.UnsupportedEncodingException e) {
			}
		}
		try {
			return Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(data)).toString();
		} catch (CharacterCodingException e) {
			return new String(data, Charset.forName("GBK"));
		}
	}
}
