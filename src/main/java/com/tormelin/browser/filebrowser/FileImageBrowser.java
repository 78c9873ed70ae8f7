package com.tormelin.browser.filebrowser;

import android.content.Intent;

import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.bookshelfdb.DbManager;

import java.io.File;

/**
 * Picks an image file as the custom cover of the shelf item in the "curBookShelfItem" extra; the
 * item comes back as "newItem".
 */
public class FileImageBrowser extends FileBrowser {

	private static final String[] IMAGE_ENDINGS = { ".jpg", ".jpeg", ".png", ".bmp", ".gif" };

	@Override
	protected boolean acceptFile(File file) {
		String name = file.getName().toLowerCase();
		for (String ending : IMAGE_ENDINGS) {
			if (name.endsWith(ending)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onFileSelected(File file) {
		BookShelfItemHelper.BookShelfItem item = (BookShelfItemHelper.BookShelfItem) getIntent()
				.getSerializableExtra("curBookShelfItem");
		if (item != null) {
			// Cover type 2 with index 6 is the custom image file.
			item.coverType = 2;
			item.coverIndex = 6;
			item.customCover = file.getAbsolutePath();
			DbManager.getBookCacheDb().updateCustomCover(item);
			Intent data = new Intent();
			data.putExtra("newItem", item);
			setResult(RESULT_OK, data);
		}
		finish();
	}
}
