package com.tormelin.changdulib.util.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Where the app's files lie on the storage, and the keys that databases keep for them. */
@RunWith(RobolectricTestRunner.class)
public class StoragePathsTest {

	@Test
	public void keysAndRelativePathsRoundTrip() {
		String path = StoragePaths.ROOT_PATH + "/Tormelin/books/a.txt";
		assertEquals("/sdcard/Tormelin/books/a.txt", StoragePaths.toStoragePath(path));
		assertEquals(path, StoragePaths.toFullPath(StoragePaths.toStoragePath(path)));
		// a folder that only begins like the key is no key
		assertEquals("/sdcardx/a.txt", StoragePaths.toFullPath("/sdcardx/a.txt"));
		assertEquals("/Tormelin/books/a.txt", StoragePaths.getRelativePath(path));
		assertEquals("/data/a.txt", StoragePaths.toStoragePath("/data/a.txt"));

		String primary = StoragePaths.getPrimaryRoot();
		assertEquals(primary + "/temp/x.txt", StoragePaths.getAbsolutePath("/temp/x.txt"));
		assertEquals(primary + "/temp/x.txt", StoragePaths.getAbsolutePath("temp/x.txt"));
		assertEquals(path, StoragePaths.getAbsolutePath(path));
		// a database's key stands for the same file
		assertEquals(path, StoragePaths.getAbsolutePath("/sdcard/Tormelin/books/a.txt"));
	}

	@Test
	public void anExistingCopyIsPreferred() throws Exception {
		assertNull(StoragePaths.find("/books/b.txt"));
		StorageInfo fresh = StoragePaths.locate("/books/b.txt", 0);
		assertFalse(fresh.exists());
		assertTrue(fresh.isPrimary());
		File onPhone = new File(StoragePaths.getPrimaryRoot() + "/books/b.txt");
		onPhone.getParentFile().mkdirs();
		assertTrue(onPhone.createNewFile());
		assertEquals(onPhone.getAbsolutePath(), StoragePaths.find("/books/b.txt"));
		assertTrue(StoragePaths.locate("books/b.txt", Long.MAX_VALUE).hasPrimary());
	}
}
