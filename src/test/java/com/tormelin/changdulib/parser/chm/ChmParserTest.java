package com.tormelin.changdulib.parser.chm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tormelin.changdulib.util.storage.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

/**
 * A CHM book (book.chm: made by a CHM compiler from two pages and a GBK sitemap with a heading
 * between them) read as the CHM contents screen and the viewer read it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChmParserTest {

	private File copyBook() throws Exception {
		File book = new File(StoragePaths.getAbsolutePath("/books/book.chm"));
		book.getParentFile().mkdirs();
		try (InputStream in = getClass().getResourceAsStream("book.chm")) {
			Files.copy(in, book.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return book;
	}

	@Test
	public void contentsAndPagesOfTheBook() throws Exception {
		File book = copyBook();
		ChmParser parser = ChmParser.open(book.getAbsolutePath());
		List<CHMIndex> contents = parser.getIndexes();
		assertEquals(3, contents.size());
		assertEquals("第一章 A&B", contents.get(0).getTitle());
		assertEquals("p1.htm", contents.get(0).getFileName());
		assertEquals("卷", contents.get(1).getTitle());
		assertNull(contents.get(1).getFileName());
		assertEquals("第二章", contents.get(2).getTitle());

		String page = parser.resolvePath(contents.get(0).getPath());
		assertEquals("<html><body>p1</body></html>", new String(Files.readAllBytes(new File(page).toPath()), StandardCharsets.US_ASCII));
		assertTrue(page.startsWith(StoragePaths.getAbsolutePath("/temp/chm/book/")));

		// the contents list reads its entries a window at a time, from where each begins
		int[] offsets = CHMIndex.readOffsets(book.getAbsolutePath());
		List<CHMIndex> window = CHMIndex.readIndexes(parser.getFile(), offsets[1], 5, "key", 1);
		assertEquals(2, window.size());
		assertEquals("第二章", window.get(1).getTitle());
		assertEquals("key", window.get(1).getCacheKey());

		ChmCache.clear();
		assertFalse(new File(page).exists());
	}

	@Test
	public void otherFileOpensNothing() throws Exception {
		File file = new File(StoragePaths.getAbsolutePath("/books/plain.chm"));
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "<html>not compiled</html>".getBytes(StandardCharsets.US_ASCII));
		assertNull(ChmParser.open(file.getAbsolutePath()));
	}
}
