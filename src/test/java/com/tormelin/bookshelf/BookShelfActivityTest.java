package com.tormelin.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.AsyncTask;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.tormelin.AppConfig2;
import com.tormelin.OpenFileActivity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.home.HomeHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

/** The shelf screen, started alone as the home group's tab starts it, over the books folder. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfActivityTest {

	/**
	 * The scans that an earlier test's shelf left on AsyncTask's serial executor, and those that their
	 * ends start, end first: the books folder and its database are the JVM's, and a late scan would
	 * take this test's book into them for that shelf.
	 */
	@Before
	public void awaitEarlierScans() throws Exception {
		for (int round = 0; round < 3; round++) {
			FutureTask<Void> done = new FutureTask<Void>(() -> null);
			AsyncTask.SERIAL_EXECUTOR.execute(done);
			assertTrue(HomeHost.idleUntil(done::isDone));
		}
	}

	/** The shelf, once its scan of the books folder (a background task) shows the named book. */
	private BookShelfActivity startShelf(String shown) {
		// The download service binds as on a device: its binder is the service's own.
		DownloadManagerService service = Robolectric.buildService(DownloadManagerService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), DownloadManagerService.class), service.onBind(null));
		BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
		ShelfViews.idle(3000);
		HomeHost.idleUntil(() -> find(shelf.getBookshelfItems(), shown) != null);
		return shelf;
	}

	private static BookShelfItemHelper.BookShelfItem find(ArrayList<BookShelfItemHelper.BookShelfItem> items, String name) {
		for (BookShelfItemHelper.BookShelfItem item : items) {
			if (name.equals(item.fileName)) {
				return item;
			}
		}
		return null;
	}

	/** More books than a page of covers holds: the scan's books come onto the shelf's pages. */
	@Test
	public void shelfListsTheBooksOfTheBooksFolder() throws Exception {
		for (int i = 1; i <= 8; i++) {
			ShelfViews.write(new File(StoragePaths.getRootPath(), "Garden " + i + ".txt"), "A book.");
		}
		ShelfViews.write(new File(StoragePaths.getRootPath(), "Night Garden.txt"), "A book.");
		BookShelfActivity shelf = startShelf("Night Garden");
		BookShelfItemHelper.BookShelfItem book = find(shelf.getBookshelfItems(), "Night Garden");
		assertNotNull(shelf.getBookshelfItems().toString(), book);
		assertTrue(book.isFile());
		assertEquals(AppConfig2.rootTitle, book.bookClass);
	}

	@Test
	public void deleteTakesTheSelectedBookOffTheShelfAndDisk() throws Exception {
		File file = ShelfViews.write(new File(StoragePaths.getRootPath(), "Old Letters.txt"), "A book.");
		BookShelfActivity shelf = startShelf("Old Letters");
		BookShelfItemHelper.BookShelfItem book = find(shelf.getBookshelfItems(), "Old Letters");
		assertNotNull(book);
		shelf.setEditMode(true);
		shelf.getDelItems().add(book);

		new DeleteConfirmCallback(shelf).doButton2(0);
		// the delete task, done, empties the selection
		HomeHost.idleUntil(() -> shelf.getDelItems().isEmpty());

		assertFalse(file.exists());
		assertNull(DbManager.getBookCacheDb().findByPath(file.getAbsolutePath()));
		assertNull(find(shelf.getBookshelfItems(), "Old Letters"));
		assertEquals(0, shelf.getDelItems().size());
	}

	/** A keyword typed in the search box and sent with the search button lists the matching books, those inside folders too. */
	@Test
	public void searchFindsBooksAlsoInsideFolders() throws Exception {
		ShelfViews.write(new File(StoragePaths.getRootPath(), "Grey Harbour.txt"), "A book.");
		ShelfViews.write(new File(StoragePaths.getRootPath(), "Orchard.txt"), "A book.");
		File inFolder = ShelfViews.write(new File(StoragePaths.getRootPath(), "Harbour Songs.txt"), "A book.");
		BookShelfItemHelper.markFileNew(inFolder);
		DbManager.getBookCacheDb().createItem("/" + AppConfig2.rootTitle + "/Songs", "Songs", AppConfig2.rootTitle);
		BookShelfPaths.moveToClass(DbManager.getBookCacheDb().findByPath(inFolder.getAbsolutePath()),
				AppConfig2.rootTitle + "/Songs", DbManager.getBookCacheDb());
		BookShelfActivity shelf = startShelf("Grey Harbour");

		((EditText) shelf.findViewById(com.tormelin.R.id.search_text)).setText("Harbour");
		shelf.findViewById(com.tormelin.R.id.btn_search).performClick();
		HomeHost.idleUntil(() -> find(shelf.getBookshelfItems(), "Harbour Songs") != null);
		assertTrue(shelf.isSearching);
		assertNotNull(find(shelf.getBookshelfItems(), "Grey Harbour"));
		assertNotNull(find(shelf.getBookshelfItems(), "Harbour Songs"));
		assertNull(find(shelf.getBookshelfItems(), "Orchard"));
		assertNull(find(shelf.getBookshelfItems(), "Songs"));
	}

	/** The title bar's search button, tapped outside editing, puts the focus and the keyboard on the covers page's search box, which searches the shelf (of several pages). */
	@Test
	public void searchButtonFocusesThePagesSearchBox() throws Exception {
		ShelfViews.write(new File(StoragePaths.getRootPath(), "Quiet Bay.txt"), "A book.");
		for (int i = 0; i < 10; i++) {
			ShelfViews.write(new File(StoragePaths.getRootPath(), "Orchard " + i + ".txt"), "A book.");
		}
		BookShelfActivity shelf = startShelf("Orchard 9");
		shelf.findViewById(com.tormelin.R.id.shelf_search_img).performClick();
		ShelfViews.idle(1000);
		View page = shelf.shelfPagerAdapter.getCachedPageView(shelf.shelfPager.getCurrentItem());
		View box = ((View) page.getParent()).findViewById(com.tormelin.R.id.search_text);
		assertTrue(box.isShown());
		assertTrue(box.isFocused());
		assertTrue(shadowOf(shelf.getSystemService(InputMethodManager.class)).isSoftInputVisible());
		((EditText) box).setText("Bay");
		((EditText) box).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		HomeHost.idleUntil(() -> shelf.isSearching);
		assertNotNull(find(shelf.getBookshelfItems(), "Quiet Bay"));
		assertNull(find(shelf.getBookshelfItems(), "Orchard 9"));
	}

	/** The editor's shortcut button pins a desktop shortcut; tapped, it opens the book in its reader. */
	@Test
	public void editorShortcutOpensTheBook() throws Exception {
		File file = ShelfViews.write(new File(StoragePaths.getRootPath(), "Blue Lanterns.txt"), "A book.");
		ShadowStatFs.registerStats(StoragePaths.ROOT_PATH, 1000, 800, 800);
		BookShelfActivity shelf = startShelf("Blue Lanterns");
		// the editor of the book, as the edit bar's detail button opens it for the one book selected
		shelf.selectionController.showItemEditor(find(shelf.getBookshelfItems(), "Blue Lanterns"),
				View.inflate(shelf, com.tormelin.R.layout.shelf_book_layout, null));
		ShelfViews.idle(1000);
		assertTrue(shelf.selectionController.isShortcutShowing());
		assertEquals("桌面快捷方式", ((TextView) shelf.findViewById(com.tormelin.R.id.btn_create_book_shortcut)).getText().toString());
		shelf.findViewById(com.tormelin.R.id.btn_create_book_shortcut).performClick();

		List<ShortcutInfo> pinned = shelf.getSystemService(ShortcutManager.class).getPinnedShortcuts();
		assertEquals(1, pinned.size());
		assertEquals("Blue Lanterns", pinned.get(0).getShortLabel().toString());
		Intent shortcut = pinned.get(0).getIntent();
		assertEquals(OpenFileActivity.class.getName(), shortcut.getComponent().getClassName());
		OpenFileActivity opener = Robolectric.buildActivity(OpenFileActivity.class, shortcut).setup().get();
		ShelfViews.idle(300);
		Intent read = shadowOf(opener).getNextStartedActivity();
		assertNotNull("the shortcut opens nothing", read);
		assertEquals(TextViewerActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(file.getAbsolutePath(), read.getStringExtra("absolutePath"));
	}
}
