/*
 * Supplies cover images for bookshelf items and stores them in a raw binary cache. It picks a
 * preset, custom or cached cover for each item, builds covers from book image files scaled to the
 * default cover size, and composes folder covers as a 2x2 grid of up to four children. Cache files
 * are written only by writeBitmapData and read only by readBitmapData. Those two methods share the
 * reusable pixelBuffer and pixelBytes under a lock on the singleton. The default cover's pixel
 * size, loaded lazily, drives all scaling and the folder layout. New cover paths are recorded
 * through coverRecords, and every cache write clears the coverFileNames directory listing.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfItemHelper.BookShelfItem;
import com.tormelin.bookshelfdb.BookShelfDbHelper;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.BitmapUtil;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.util.Utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class BookShelfCoverCache {
	
	/**
	 * Upper bound on the pixel byte count readBitmapData accepts: 2 * 1024 * 1024 = 2,097,152
	 * bytes. For example, a 600x800 RGB_565 bitmap needs 960,000 bytes and passes.
	 */
	private static final int MAX_BITMAP_BYTES = 1024 * 1024 * 2;	//最大2M的文件
	/**
	 * Shared by every loadScaledCover call, which rewrites inSampleSize before each decode, so the
	 * constructor's value is only a starting point.
	 */
	private BitmapFactory.Options decodeOptions;
	/**
	 * Private, so getInstance is the only way to create the object. An inSampleSize of 4 decodes
	 * at a quarter of the width and height.
	 */
	private BookShelfCoverCache() {
		coverRecords =DbManager.getBookCacheDb();
		decodeOptions=new Options();
		decodeOptions.inSampleSize = 4;//加载里指定缩放比例
	}

	/**
	 * Also the lock object for writeBitmapData and readBitmapData. Because the constructor is
	 * private, it is always set before any instance method can run.
	 */
	private static BookShelfCoverCache instance;
	private Drawable folderBackground = null;
	/**
	 * Zero means not loaded yet; getDefaultWidth and getDefaultHeight fill both fields together
	 * from the default cover bitmap.
	 */
	private int defaultWidth = 0;
	private int defaultHeight = 0;
	/**
	 * Zero means not loaded yet; getFolderWidth and getFolderHeight fill both fields from the
	 * folder background bitmap.
	 */
	private int folderWidth;
	private int folderHeight;

	/**
	 * Scratch buffers reused across cache reads and writes. They only grow, when a bitmap needs
	 * more bytes, and are touched only inside synchronized(instance).
	 */
	private ByteBuffer pixelBuffer = null;
	private byte[] pixelBytes = null;

	/**
	 * Cached listing of the covers directory; null marks it stale so the next query lists the
	 * directory again.
	 */
	private String[] coverFileNames = null;

	private BookShelfDbHelper coverRecords = null;

	/**
	 * Creates the single instance on the first call and returns that same object afterwards.
	 */
	public static final BookShelfCoverCache getInstance() {
		if (instance == null) {
			instance = new BookShelfCoverCache();
		}
		return instance;
	}

	/**
	 * Only coverType 2 with an index from 0 to 6 keeps its index; everything else gives -1,
	 * including index 101 and a null item. buildCoverPath uses this value in its hash key.
	 */
	public int getCoverIndex(BookShelfItem item) {
		if (item == null || item.coverType != 2
				|| item.coverIndex > 6 || item.coverIndex <= -1) {
			return -1;
		}
		return item.coverIndex;
	}

	/**
	 * For coverType 2, indices 0 to 5 give a preset and 6 gives the scaled image at customCover.
	 * Indices above 100 go to getPresetCover, which knows only 101 and returns null for others
	 * such as 102. Null results from these branches are returned as is. All other items, including
	 * null, get the default cover.
	 */
	public Drawable getCoverDrawable(BookShelfItem item) {
		if (item != null) {
			if (item.coverType == 2) {
				if (item.coverIndex <= 5 && item.coverIndex > -1) {
					return getPresetCover(item.coverIndex);
				} else if (item.coverIndex == 6) {
					return loadScaledCover(item.customCover);
				} else if (item.coverIndex > 100) {
					return getPresetCover(item.coverIndex);
				}
			}
		}
		return getDefaultCover();
	}
	/**
	 * Loads a new drawable from resources on every call; its bitmap size defines the default cover
	 * width and height.
	 */
	public final Drawable getDefaultCover() {
		Resources resources = ApplicationInit.appContext.getResources();
		return resources.getDrawable(R.drawable.shelf_default_cover);
	}

	/**
	 * True for null items and any coverType other than 2; these are the items whose cover comes
	 * from the cached cover file.
	 */
	public boolean isDefaultCover(BookShelfItem item) {
		if (item == null || item.coverType != 2) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True only for coverType 2 items whose coverIndex is not 6; null items, other cover types and
	 * index 6 give false.
	 */
	public boolean isCustomCover(BookShelfItem item) {
		if (item == null || item.coverType != 2
				|| item.coverIndex == 6) {
			return false;
		} else {
			return true;
		}
	}

	public final boolean isValidPath(String path) {
		return BookShelfPaths.isValidPath(path);
	}

	/**
	 * Expects a non-null item; an empty bookCover path gives false without touching the file
	 * system.
	 */
	public boolean hasBookCoverFile(BookShelfItem item) {
		if ((TextUtils.isEmpty(item.bookCover))) {
			return false;
		} else {
			File tmpFile = new File(item.bookCover);
			return (tmpFile != null && tmpFile.exists());
		}
	}
	/**
	 * The file must be in the cache format written by writeBitmapData, not an ordinary image; a
	 * missing file gives null.
	 */
	public Bitmap loadBitmapFromPath(String path){
		File tmpFile = new File(path);
		if(tmpFile==null||!tmpFile.exists()){
			return null;
		}else if (tmpFile != null && tmpFile.exists()) {
			return loadBitmapFile(tmpFile);
		} else {
			return null;
		}
	}
	/**
	 * 加载封面
	 * 
	 * @param item
	 * @param autoGenerate
	 *            如果没有封面，则自动生成 return
	 */
	public Bitmap loadCachedCover(BookShelfItem item, boolean autoGenerate) {
		// The cache location is derived from absolutePath, not from bookCover.
		String bookCover = BookShelfPaths.getCoverPath(item.absolutePath);
		File fileCover = new File(bookCover);
		if (fileCover == null || !fileCover.exists()) {
			if (!autoGenerate) {
				return null;
			} else {
				ensureCover(item);
			}
		}
		// Checked again because ensureCover may have just written this file. ensureCover can also
		// return early when bookCover exists elsewhere, and then this still finds nothing and
		// returns null.
		if (fileCover != null && fileCover.exists()) {
			return loadBitmapFile(fileCover);
		} else {
			return null;
		}
	}
	
	/**
	 * Default-cover items first try their cached cover, generating it if missing. Items without
	 * one fall back to the getCoverDrawable bitmap, and only that fallback gets a title drawn.
	 */
	public Bitmap drawCoverWithText(BookShelfItem item,String text, int w, int h) {
		
			boolean needText = false;
			Bitmap bitMap = null;
			if (item != null && isDefaultCover(item)) {
				bitMap = loadCachedCover(item, true);
			}
			if (bitMap == null) {
				BitmapDrawable cover = ((BitmapDrawable) getCoverDrawable(item));
				if (cover != null) {
					bitMap = cover.getBitmap();
				}
				needText = true;
			}
			if (bitMap == null) {
				return null;
			}
			Bitmap cover = null;

			try {
				// At the target size, cover stays null and falls back to bitMap below when no text
				// is needed. When text is needed, an editable RGB_565 copy is drawn on instead of
				// the source bitmap.
				if (bitMap.getWidth() == w && bitMap.getHeight() == h) {
					if (!needText) {
						cover = null;
					} else if (needText && item != null && !TextUtils.isEmpty(item.absolutePath)) {
						cover = bitMap.copy(Config.RGB_565, true);
					} else {
						cover = bitMap.copy(Config.RGB_565, true); // 复制一个bitmap进行操作
					}
				} else {
					cover = Bitmap.createScaledBitmap(bitMap, w, h, true);
				}
				if(cover==null){
					cover=bitMap;
				}
				// && binds tighter than ||, so text is drawn when needText holds and either the
				// item has an absolutePath or text is non-empty. Empty text means the item's
				// display name is used.
				if (needText
						&& (item != null && item.absolutePath != null || !TextUtils
								.isEmpty(text))) {
					Paint paint = new Paint();
					paint.setColor(Color.BLACK);
					paint.setAntiAlias(true);
					paint.setTextSize(Utils.spToPx(9f)); 
					Canvas canvas = new Canvas(cover);
					if (TextUtils.isEmpty(text)) {
						drawFittedText(canvas,
								BookShelfEditor.getDisplayName(item), getCoverRect(cover.getWidth(),
										cover.getHeight()), paint);
					} else {
						drawFittedText(canvas,text, getCoverRect(cover.getWidth(),
								cover.getHeight()), paint);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				cover = null;
			}
			return cover;
	}
	/**
	 * Passing empty text makes drawCoverWithText draw the item's display name.
	 */
	public final Bitmap createCoverBitmap(BookShelfItem item, int w, int h){
		return drawCoverWithText(item, "", w, h);
		
	}
	/**
	 * 生成一个封面，如果已存在封面则不新生成
	 * 
	 * @param item
	 * @return
	 */
	public boolean ensureCover(BookShelfItem item) {
		// A bookId that parses to a negative number switches to the image beside bookCover, with
		// every "bpt" in the path replaced by "jpg", for example a.bpt to a.jpg. A non-numeric
		// bookId or a null bookCover throws here, is ignored, and the normal path runs instead.
		try {
			if (!TextUtils.isEmpty(item.bookId)
					&& Long.parseLong(item.bookId) < 0) {
				String tmp = item.bookCover.replace("bpt", "jpg");
				return saveCoverFromPath(item, tmp);
			}
		} catch (Exception e) {

		}
		// An existing bookCover file counts as done. Otherwise the book's image file is decoded
		// and written to the cache path.
		if (hasBookCoverFile(item)) {
			return true;
		}

		Bitmap target = generateCover(item);
		if (target != null) {
			writeCoverCache(item, target);
			return true;
		}
		return false;
	}

	/**
	 * 使用图片文件保存一个封面文件
	 * 
	 * @param item
	 * @param path
	 */
	public boolean saveCoverFromPath(BookShelfItem item, String path) {
		// Does nothing when bookCover already exists. Otherwise path must be an ordinary image
		// file, which is decoded, scaled to the default size and stored in cache format.
		if (hasBookCoverFile(item)) {
			return true;
		}
		Bitmap tmp = decodeScaledCover(item, path);
		if (tmp != null) {
			writeCoverCache(item, tmp);
			return true;
		} else {
			return false;
		}
	}

	public boolean saveCoverBitmap(BookShelfItem item, Bitmap bitmap) {
		// writeCoverCache recycles the bitmap it writes. When the given bitmap already has the
		// default size, scaleToCoverSize returns it unchanged, so the caller's own bitmap gets
		// recycled.
		if (hasBookCoverFile(item)) {
			return true;
		}
		Bitmap tmp = scaleToCoverSize(item, bitmap);
		if (tmp != null) {
			writeCoverCache(item, tmp);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the source itself when it already has the default size, otherwise a scaled copy; the
	 * source is never changed.
	 */
	public Bitmap scaleToCoverSize(BookShelfItem item, Bitmap srcBitmap) {
		if (srcBitmap == null) {
			LogUtil.error(" null error " + "bimap is null");
			return null;
		}
		if (srcBitmap.getWidth() == getDefaultWidth()
				&& srcBitmap.getHeight() == getDefaultHeight()) {
			// 已经是对的尺寸就不创建了
			return srcBitmap;
		}
		return Bitmap.createScaledBitmap(srcBitmap, getDefaultWidth(),
				getDefaultHeight(), true);
	}

	public Bitmap decodeScaledCover(BookShelfItem item, String path) {
		File tmpFile = new File(path);
		if (!tmpFile.exists()) {
			return null;
		}
		// RGB_565 uses 2 bytes per pixel, which halves the cached byte count compared with
		// ARGB_8888.
		BitmapFactory.Options bfo = new BitmapFactory.Options();
		bfo.inPreferredConfig = Config.RGB_565;
		bfo.inJustDecodeBounds = false;

		Bitmap bitmap = BitmapFactory.decodeFile(path, bfo);
		if (bitmap == null) {
			LogUtil.error(" null error " + path);
			return null;
		}
		if (bitmap.getWidth() == getDefaultWidth()
				&& bitmap.getHeight() == getDefaultHeight()) {
			// 已经是对的尺寸就不创建了
			return bitmap;
		}
		Bitmap target = Bitmap.createScaledBitmap(bitmap, getDefaultWidth(),
				getDefaultHeight(), true);
		// BitmapUtil.replaceBitmap receives the decoded bitmap and its scaled copy; only the
		// scaled copy is returned.
		BitmapUtil.replaceBitmap(bitmap, target);
		return target;
	}

	public Bitmap generateCover(BookShelfItem item) {
		// A null book file path ends the method at once. When no bookCover is recorded, the
		// database is pointed at the cache path before decoding, even if the decoding then fails.
		String realPath = BookShelfPaths.getBookFilePath(item.absolutePath);
		if (realPath == null) {
			return null;
		} else if ((TextUtils.isEmpty(item.bookCover))) {
			coverRecords.updateBookCover(item.absolutePath,
					BookShelfPaths.getCoverPath(item.absolutePath));
		}
		BitmapFactory.Options bfo = new BitmapFactory.Options();
		bfo.inPreferredConfig = Config.RGB_565;
		bfo.inJustDecodeBounds = false;

		Bitmap bitmap = BitmapFactory
				.decodeFile(realPath, bfo);
		if (bitmap == null) {
			LogUtil.error(" null error " + realPath);
			return null;
		}
		if (bitmap.getWidth() == getDefaultWidth()
				&& bitmap.getHeight() == getDefaultHeight()) {
			// 已经是对的尺寸就不创建了
			return bitmap;
		}
		Bitmap target = Bitmap.createScaledBitmap(bitmap, getDefaultWidth(),
				getDefaultHeight(), true);
		BitmapUtil.replaceBitmap(bitmap, target);
		return target;
	}

	/**
	 * 写坎存
	 */
	public void writeCoverCache(BookShelfItem item, Bitmap bitmap) {
		// An empty absolutePath writes nothing. After a successful write the bitmap is recycled,
		// so callers must not draw it afterwards. On an IOException the bitmap is left unrecycled
		// and coverFileNames is kept.
		if (!TextUtils.isEmpty(item.absolutePath)) {
			try {
				String coverFile = BookShelfPaths
						.getCoverPath(item.absolutePath);
				FileOutputStream outStream = new FileOutputStream(new File(
						coverFile));
				DataOutputStream dataOut = new DataOutputStream(outStream);
				try {
					writeBitmapData(bitmap, dataOut);
				} finally {
					// Closing the DataOutputStream also closes the FileOutputStream it wraps.
					dataOut.close();
				}

				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}

				coverFileNames = null;
			} catch (IOException e) {
				LogUtil.logException(e);
			}
		}
	}

	/**
	 * Same file format as writeCoverCache, but the bitmap is neither recycled nor is
	 * coverFileNames cleared. The result is true only after the whole bitmap was written; an empty
	 * path gives false.
	 */
	public boolean writeBitmapFile(String coverFile, Bitmap bitmap) {
		if (!TextUtils.isEmpty(coverFile)) {
			FileOutputStream outStream = null;
			DataOutputStream dataOut =null;
			try {
				outStream = new FileOutputStream(new File(coverFile));
				dataOut =new DataOutputStream(outStream);
				writeBitmapData(bitmap, dataOut);
				return true;
			} catch (IOException e) {
				LogUtil.logException(e);
			}finally{
				if(dataOut!=null){
					try {
						dataOut.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(outStream!=null){
					try {
						outStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return false;

	}

	/**
	 * Casts the default cover to BitmapDrawable and fills both default dimensions from one bitmap.
	 */
	public int getDefaultHeight() {
		if (defaultHeight == 0) {
			BitmapDrawable dr = ((BitmapDrawable) getDefaultCover());
			defaultWidth = dr.getBitmap().getWidth();
			defaultHeight = dr.getBitmap().getHeight();
		}
		return defaultHeight;
	}

	/**
	 * Fills both folder dimensions at once, so a later getFolderHeight call skips the resource
	 * load.
	 */
	public int getFolderWidth() {
		if (folderWidth == 0) {
			BitmapDrawable dr = ((BitmapDrawable) getFolderBackground());
			folderWidth = dr.getBitmap().getWidth();
			folderHeight = dr.getBitmap().getHeight();
		}
		return folderWidth;
	}

	public int getFolderHeight() {
		if (folderHeight == 0) {
			BitmapDrawable dr = ((BitmapDrawable) getFolderBackground());
			folderWidth = dr.getBitmap().getWidth();
			folderHeight = dr.getBitmap().getHeight();
		}
		return folderHeight;
	}

	/**
	 * Cached after the first load, unlike getDefaultCover, which loads again on every call.
	 */
	public Drawable getFolderBackground() {
		if (folderBackground == null) {
			folderBackground = ApplicationInit.appContext.getResources()
					.getDrawable(R.drawable.cover_background_min_folder);
		}
		return folderBackground;
	}

	public int getDefaultWidth() {
		if (defaultWidth == 0) {
			BitmapDrawable dr = ((BitmapDrawable) getDefaultCover());
			defaultWidth = dr.getBitmap().getWidth();
			defaultHeight = dr.getBitmap().getHeight();
		}
		return defaultWidth;
	}

	/**
	 * Only indices 0 to 5 and 101 map to drawables; any other index gives null. Index 0 is the
	 * same resource as getDefaultCover.
	 */
	public Drawable getPresetCover(int index) {
		switch (index) {
		case 0:
			return ApplicationInit.appContext.getResources().getDrawable(
					R.drawable.shelf_default_cover);
		case 1:
			return ApplicationInit.appContext.getResources().getDrawable(
					R.drawable.shelf_default_cover1);
		case 2:
			return ApplicationInit.appContext.getResources().getDrawable(
					R.drawable.shelf_default_cover2);
		case 3:
			return ApplicationInit.appContext.getResources().getDrawable(
					R.drawable.shelf_default_cover3);
		case 4:
			return ApplicationInit.appContext.getResources().getDrawable(
					R.drawable.shelf_default_cover4);
		case 5:
			return ApplicationInit.appContext.getResources().getDrawable(
					R.drawable.shelf_default_cover5);
		case 101:
			return ApplicationInit.appContext.getResources().getDrawable(
					R.drawable.shelf_default_cover101);
		}
		return null;
	}

	public Drawable loadScaledCover(String customCoverPath) {
		// A sample size of 4 reads a quarter of each side, so a tenth of the pixels. A size text
		// containing KB is parsed as a number: 230KB gives 4 and 85KB gives 1. Any text without
		// KB, such as a megabyte value, also gives 4.
		if (!TextUtils.isEmpty(customCoverPath)
				&& (new File(customCoverPath)).exists()) {
			String size = getFileSizeText(customCoverPath);
			if (size.contains("KB")) {
				float imgSize = Float.valueOf(size.replaceAll("KB", "")
						.toString());
				if (imgSize > 100) {
					decodeOptions.inSampleSize = 4;//加载里指定缩放比例
				} else {
					decodeOptions.inSampleSize = 1;
				}
			} else {
				decodeOptions.inSampleSize = 4;
			}

			Bitmap tmpBitmap = BitmapFactory.decodeFile(customCoverPath,
					decodeOptions);

			// A failed decode leaves tmpBitmap null, so cropToCover returns null and this method
			// returns null.
			Bitmap target = cropToCover(tmpBitmap);
			if (target == null) {
				return null;
			}
			
			BitmapUtil.replaceBitmap(tmpBitmap, target);
			// The default pixel size is passed through dpToPxInt, as if it were dp, to get the
			// final drawable size.
			return scaleDrawable(new BitmapDrawable(target),
					Utils.dpToPxInt((float) getDefaultWidth()),
					Utils.dpToPxInt((float) getDefaultHeight()));
		} else {
			return null;
		}
	}

	/**
	 * Crops the centre of the source to the default cover's aspect ratio. With a 120x160 default
	 * (0.75): a 400x400 source keeps a 300x400 strip starting at x=50, and a 300x600 source keeps
	 * 300x400 starting at y=100.
	 */
	public Bitmap cropToCover(Bitmap srcBitmap) {
		if (srcBitmap == null) {
			return null;
		}
		Bitmap target = null;
		int w = srcBitmap.getWidth();
		int h = srcBitmap.getHeight();
		if ((w * 1.0f) / h >= (getDefaultWidth() * 1.0f) / getDefaultHeight()) {
			// 横切
			int targetW = (int) ((h * 1.0f * getDefaultWidth()) / getDefaultHeight());
			target = Bitmap.createBitmap(srcBitmap, (w - targetW) / 2, 0,
					targetW, h);
		} else {
			// 竖切
			int targeth = (int) ((w * 1.0f * getDefaultHeight()) / getDefaultWidth());
			target = Bitmap.createBitmap(srcBitmap, 0, (h - targeth) / 2, w,
					targeth);
		}
		return target;
	}

	/**
	 * Bitmaps are ARGB_8888 unless the drawable reports itself as opaque, then RGB_565. A drawable
	 * without an intrinsic size reports -1, for which createBitmap throws.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {

		int width = drawable.getIntrinsicWidth(); // 取drawable的长宽
		int height = drawable.getIntrinsicHeight();
		Bitmap bitmap = Bitmap
				.createBitmap(
						width,
						height,
						drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
								: Bitmap.Config.RGB_565);// 取drawable的颜色格式

		Canvas canvas = new Canvas(bitmap); // 建立对应bitmap的画布
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas); // 把drawable内容画到画布中
		return bitmap;
	}

	/**
	 * The intrinsic size is read and the drawable rendered before BitmapUtil.recycleDrawable is
	 * called on it. The scale is then newSize / oldSize per axis, for example 300x400 to 240x320
	 * gives 0.8 on both.
	 */
	public static Drawable scaleDrawable(Drawable drawable, int newWidth,
			int newHeight) {
		// 得到图片的宽，高
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();

		Bitmap bitmap = drawableToBitmap(drawable);
		BitmapUtil.recycleDrawable(drawable);
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		float scaleWidht = ((float) newWidth) / width;

		float scaleHeight = ((float) newHeight) / height;
		matrix.postScale(scaleWidht, scaleHeight);
		// 得到新的图片
		Bitmap mbitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
		BitmapUtil.replaceBitmap(bitmap, mbitmap);
		return new BitmapDrawable(mbitmap);
	}

	/**
	 * Returns an empty string for a missing path or a directory, which loadScaledCover treats as a
	 * large file.
	 */
	public String getFileSizeText(String path) {
		File f = new File(path);
		if (f.exists() && f.isFile())
			return Utils.formatFileSize(f.length());
		return "";
	}

	/**
	 * 缓存下文件夹的封面，以供取封面使用
	 * 
	 * @param folderBook
	 * @param subBookItemList
	 */

	private void cacheSubCovers(BookShelfItem folderBook,
			ArrayList<BookShelfItem> subBookItemList) {
		if (subBookItemList == null) {
			subBookItemList = folderBook.getSubBookItems();
		}
		if (subBookItemList.size() == 0) {
			return;
		}
		// 只收集前面4本书
		for (int i = 0; i < subBookItemList.size() && i < 4; i++) {
			BookShelfItem subBook = subBookItemList.get(i);
			if (subBook.isFile() && isDefaultCover(subBook)
					&& isValidPath(subBook.absolutePath)) {
				ensureCover(subBook);
			}
		}

	}

	// 根据实际情况生成一个文件夹封面
	public Bitmap composeFolderCover(BookShelfItem folderBook,
			ArrayList<BookShelfItem> subBookItemList, boolean needSave) {
		// With needSave true, an existing cover is looked up by the folder's name prefix; with
		// false, the exact content-hash path is used. Either way an existing file is loaded and
		// returned unchanged.
		String coverPath = buildCoverPath(folderBook, subBookItemList,
				needSave);
		if (TextUtils.isEmpty(coverPath)) {
			return null;
		}
		File coverFile = new File(coverPath);
		if (coverFile.exists()) {
			return loadBitmapFile(coverFile);
		}
		cacheSubCovers(folderBook, subBookItemList);
		// Computed after cacheSubCovers because the hash includes whether each child's bookCover
		// file exists.
		String newPath = buildCoverPath(folderBook, subBookItemList, false);
		if (subBookItemList == null) {
			subBookItemList = folderBook.getSubBookItems();
		}
		Options bfo = new Options();
		bfo.inJustDecodeBounds = false;
		bfo.inPreferredConfig = Config.ARGB_4444;
		// Grid cells use indices 1 to 4, where index i+1 places child i through getFolderOffsetX
		// and getFolderOffsetY.
		Bitmap target = Bitmap.createBitmap(getDefaultWidth(),
				getDefaultHeight(), Config.ARGB_4444);

		Canvas canvas = new Canvas(target);
		int bookCount = subBookItemList.size();
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setTextSize(Utils.spToPx(6f));
		for (int i = 0; i < bookCount && i < 4; i++) {
			BookShelfItem subBook = subBookItemList.get(i);
			String title = BookShelfEditor.getDisplayName(subBook);

			Bitmap backgound = ((BitmapDrawable) getInstance()
					.getFolderBackground()).getBitmap();
			// ---------圆角封面背景---------
			Rect bounds = getCoverRect(backgound.getWidth(),
					backgound.getHeight());
			// Moves the title rectangle, computed in background coordinates, into this child's
			// cell.
			bounds.left += getFolderOffsetX(i + 1);
			bounds.right += getFolderOffsetX(i + 1);
			bounds.top += getFolderOffsetY(i + 1);
			bounds.bottom += getFolderOffsetY(i + 1);
			if (subBook.isClass()) {
				// ---------文件夹没有圆角封面---------
				canvas.drawBitmap(backgound, getFolderOffsetX(i + 1),
						getFolderOffsetY(i + 1), null);
				drawFittedText(canvas, title, bounds, paint);
			} else {
				// File children get the small rounded background. Their cover is inset by 3dp on
				// every side, and a title is drawn only when the cached cover was missing and the
				// fallback drawable is used.
				canvas.drawBitmap(((BitmapDrawable) ApplicationInit.appContext
						.getResources().getDrawable(
								R.drawable.cover_background_min)).getBitmap(),
						getFolderOffsetX(i + 1), getFolderOffsetY(i + 1), null);
				boolean ifCreate = false;
				Bitmap fg = null;
				if (isDefaultCover(subBook)) {
					fg = loadCachedCover(subBook, true);
				}
				try {
					if (fg == null) {
						ifCreate = true;
						fg = ((BitmapDrawable) getInstance().getCoverDrawable(
								subBook)).getBitmap();
					}

					Matrix matrix = new Matrix();

					// Stretches the cover to the background size less 6dp on each axis, for
					// example (100 - 9) / fg width when 6dp is 9px.
					matrix.postScale(
							((float) ((backgound.getWidth() - Utils
									.dpToPxInt(6f))) / fg.getWidth()),
							((float) ((backgound.getHeight() - Utils
									.dpToPxInt(6f))) / fg.getHeight())); // 长和宽放大缩小的比例
					matrix.postTranslate(getFolderOffsetX(i + 1)
							+ Utils.dpToPxInt(3f), getFolderOffsetY(i + 1)
							+ Utils.dpToPxInt(3f));
					// 得到新的图片
					canvas.drawBitmap(fg, matrix, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (ifCreate) {
					drawFittedText(canvas, title, bounds, paint);
				}
			}
		}
		try {
			// The listing is cleared first so the prefix query sees current files. The old prefix
			// match is deleted so a later query by prefix finds only the new file. Write failures
			// are ignored and the drawn bitmap is still returned.
			coverFileNames = null;//清除掉原来获取的封面list
			String existPath=buildCoverPath(folderBook, subBookItemList, true);
			if(!TextUtils.isEmpty(existPath)){
				new File(existPath).delete();
			}
			
			writeBitmapFile(newPath, target);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return target;

	}

	/**
	 * Draws at most two lines. Each line takes the longest prefix narrower than bounds.width,
	 * shrinking one character at a time. The first line is centred. A second line that still does
	 * not fit is left-aligned and ends in "...", so ABCDEFGHIJ with four characters per line gives
	 * ABCD then EFG.... An empty title draws nothing.
	 */
	public void drawFittedText(Canvas canvas, String title,
			Rect bounds, Paint paint) {
		int textY = bounds.top;
		for (int line = 0; line < 2; line++) {
			int breakIndex = title.length();
			int textWidth = 0;
			while (breakIndex > 0) {
				textWidth = (int) paint.measureText(title, 0, breakIndex);
				if (textWidth < bounds.width()) {
					break;
				}
				breakIndex--;
			}
			// Baseline of line n is bounds.top + n * (textSize + 1dp), so the first line's
			// baseline sits at bounds.top.
			textY = (int) (bounds.top + (paint.getTextSize() + Utils
					.dpToPxInt(1f)) * line);

			if (line == 1 && breakIndex < title.length() && breakIndex > 1) {
				String tempStr = title.substring(0, breakIndex - 1) + "...";
				canvas.drawText(tempStr, bounds.left,
						textY, paint);
				break;
			} else {

				if (breakIndex <= 0)
					break;
				int textX = bounds.left + (bounds.width() - textWidth)
						/ 2;
				canvas.drawText(title.substring(0, breakIndex), textX, textY,
						paint);
				if (breakIndex == title.length()) {
					break;
				} else {
					title = title.substring(breakIndex);
				}
			}
		}
	}

	/**
	 * The gap is (defaultWidth - 2 * bgWidth) / 3; odd indices sit at one gap, even indices at two
	 * gaps plus one background. For a default width of 120 and background width of 50, the x
	 * values are 6 and 62.
	 */
	private int getFolderOffsetX(int index) {
		int bgWidth = getInstance().getFolderWidth();
		int offsetX = (getDefaultWidth() - bgWidth * 2) / 3;
		if (index % 2 == 1) {
			return offsetX;
		} else {
			return offsetX * 2 + bgWidth;
		}
	}

	/**
	 * Indices 1 and 2 form the top row and 3 and 4 the bottom row. For a default height of 160 and
	 * background height of 70, the y values are 6 and 82.
	 */
	private int getFolderOffsetY(int index) {
		int bgHeight = getInstance().getFolderHeight();
		int offsetY = (getDefaultHeight() - bgHeight * 2) / 3;
		if (index <= 2) {
			return offsetY;
		} else {
			return offsetY * 2 + bgHeight;
		}
	}

	// 封面标题的位置
	private Rect getCoverRect(int width, int height) {
		Rect boundsRect = new Rect(0, 0, 0, 0);
		int txtWidth = (int) (width * 0.64);
		int txtHeight = (int) (height * 0.29);
		boundsRect.left = (width - txtWidth) / 2 + 1;
		boundsRect.right = boundsRect.left + txtWidth;
		boundsRect.top = txtHeight;
		boundsRect.bottom = txtWidth;
		return boundsRect;
	}

	private void loadCoverFileList() {
		// A null storage path, a plain file or a missing directory leaves the listing null.
		if (coverFileNames == null) {// 一次只加载次文件夹的文件就好了
			String mCoverCachePath = StoragePaths.getAbsolutePath("/covers");
			if (mCoverCachePath == null) {
				return;
			}
			File coverPath = new File(mCoverCachePath);
			if (coverPath.isFile() || !coverPath.exists()) {
				return;
			}
			coverFileNames = coverPath.list();
		}
	}

	/**
	 * Returns an empty string when the folder has no children. The prefix is "_", the hash of
	 * bookClass, fileName and "_".
	 */
	public String buildCoverPath(BookShelfItem item,
			ArrayList<BookShelfItem> subBookItemList, boolean needQuery) {
		if (subBookItemList == null) {
			subBookItemList = item.getSubBookItems();
		}

		if (subBookItemList == null || subBookItemList.size() == 0) {
			return "";
		}
		String existPrefix = "_" + item.bookClass.hashCode() + item.fileName
				+ '_';
		// Query mode searches the cached listing by prefix. If the result is empty or its file is
		// gone, it lists the directory again and returns whatever that second search finds.
		if (needQuery) {
			loadCoverFileList();
			String result = BookShelfPaths.findCoverFile(existPrefix,
					coverFileNames);
			if (!TextUtils.isEmpty(result) && new File(result).exists()) {
				return result;
			}
			// 重新加载下缓存列表
			coverFileNames = null;
			loadCoverFileList();
			return BookShelfPaths.findCoverFile(existPrefix, coverFileNames);
		} else {
			// Build mode keys the first four children: absolutePath plus _D for directories. For
			// files it adds _O when the cached cover exists, else the cover index, then imgUrl and
			// bookCover; a null value appends the text null. Any change there yields a new hash
			// and so a new file name.
			StringBuffer sb = new StringBuffer(2048);
			for (int i = 0; i < subBookItemList.size() && i < 4; i++) {
				BookShelfItem subBook = subBookItemList.get(i);
				sb.append(subBook.absolutePath);
				if (subBook.isDirectory()) {
					sb.append("_").append('D');
				} else {
					if (isDefaultCover(subBook) && hasBookCoverFile(subBook)) {
						sb.append("_").append('O');
					} else {
						sb.append(getCoverIndex(subBook));
					}
					sb.append(subBook.imgUrl);
					sb.append(subBook.bookCover);
				}
			}

			// The file name is "_" followed by the prefix, which also starts with "_", then the
			// hash and .bpt.
			return BookShelfPaths.getCoverDir().getAbsolutePath() + '/' + '_'
					+ existPrefix + BookShelfPaths.hashString(sb.toString())
					+ ".bpt";
		}
	}

	/**
	 * 读取封面缓存文件
	 * 
	 * @param coverFile
	 * @return
	 */
	public Bitmap loadBitmapFile(File coverFile) {
		// Read errors are printed and yield null. A bitmap whose pixel copy failed is still
		// returned, with its pixels unfilled.
		if (coverFile == null || !coverFile.exists()) {
			return null;
		} else {
			Bitmap bitmap = null;
			try {
				FileInputStream fin = new FileInputStream(coverFile);
				DataInputStream dataInput = new DataInputStream(fin);
				bitmap = readBitmapData(dataInput);
				dataInput.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}
	}

	/**
	 * 将Bitmap数据写入文件
	 * 
	 * @param bitmap
	 * @param dataOut
	 * @throws java.io.IOException
	 */
	private void writeBitmapData(Bitmap bitmap, DataOutputStream dataOut)
			throws IOException {
		// Header is seven ints: three zero placeholders, config code, rowBytes, height, width. It
		// is followed by the byte count and the raw pixels. The byte count is rowBytes * height,
		// for example 240 * 160 = 38,400 for a 120x160 RGB_565 bitmap.
		synchronized (instance) {
			dataOut.writeInt(0);
			dataOut.writeInt(0);
			dataOut.writeInt(0);
			dataOut.writeInt(configToInt(bitmap.getConfig()));
			dataOut.writeInt(bitmap.getRowBytes());
			dataOut.writeInt(bitmap.getHeight());
			dataOut.writeInt(bitmap.getWidth());
			int bmpSize = bitmap.getRowBytes() * bitmap.getHeight();
			if (pixelBuffer == null || bmpSize > pixelBuffer.capacity()) {
				pixelBuffer = ByteBuffer.allocate(bmpSize);
			}
			dataOut.writeInt(bmpSize);// 图片文件的大小
			pixelBuffer.position(0);
			bitmap.copyPixelsToBuffer(pixelBuffer);
			if (pixelBytes == null || bmpSize > pixelBytes.length) {
				pixelBytes = new byte[bmpSize];
			}
			pixelBuffer.position(0);
			pixelBuffer.get(pixelBytes, 0, bmpSize);
			dataOut.write(pixelBytes, 0, bmpSize);
			dataOut.flush();
		}
	}

	/**
	 * 读bitmap文件
	 * 
	 * @param dataInput
	 * @return
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public Bitmap readBitmapData(DataInputStream dataInput) throws IOException,
			ClassNotFoundException {
		// Mirrors writeBitmapData: the placeholders and rowBytes are read and ignored. A byte
		// count above MAX_BITMAP_BYTES, or a width or height of zero or less, gives null.
		synchronized (instance) {
			Bitmap bitmap = null;
			try {
				dataInput.readInt();
				dataInput.readInt();
				dataInput.readInt();
				Config config = intToConfig(dataInput.readInt());

				dataInput.readInt();
				int h = dataInput.readInt();
				int w = dataInput.readInt();
				int size = dataInput.readInt();
				if (size > MAX_BITMAP_BYTES) {
					LogUtil.error("Cache file size error! " + "+ size "
							+ size + " max size " + MAX_BITMAP_BYTES);
					return null;
				}
				if (w <= 0 || h <= 0) {
					return null;
				}
				if (pixelBytes == null || size > pixelBytes.length) {
					pixelBytes = new byte[size];
				}
				dataInput.read(pixelBytes);

				if (pixelBuffer == null || size > pixelBuffer.capacity()) {
					pixelBuffer = ByteBuffer.allocate(size);
				}
				pixelBuffer.position(0);
				pixelBuffer.put(pixelBytes);
				pixelBuffer.position(0);
				bitmap = Bitmap.createBitmap(w, h, config);
			} catch (Exception e) {
				LogUtil.error(e);
				return bitmap;
			}
			// A failed pixel copy is only logged; the bitmap created above is returned with its
			// initial pixels.
			try {
				bitmap.copyPixelsFromBuffer(pixelBuffer);
			} catch (Exception e) {
				LogUtil.error(e);
			}
			return bitmap;
		}
	}

	/**
	 * Codes 0 to 3 stand for RGB_565, ARGB_4444, ALPHA_8 and ARGB_8888; any other config,
	 * including null, is stored as 0.
	 */
	private int configToInt(Config config) {
		int code = 0;
		if (config == Config.RGB_565)
			code = 0;
		else if (config == Config.ARGB_4444)
			code = 1;
		else if (config == Config.ALPHA_8)
			code = 2;
		else if (config == Config.ARGB_8888)
			code = 3;
		else
			code = 0;
		return code;
	}

	/**
	 * Inverse of configToInt; unknown codes read back as RGB_565.
	 */
	private Config intToConfig(int config) {
		Config code = Config.RGB_565;
		switch (config) {
		case 0:
			code = Config.RGB_565;
			break;
		case 1:
			code = Config.ARGB_4444;
			break;
		case 2:
			code = Config.ALPHA_8;
			break;
		case 3:
			code = Config.ARGB_8888;
			break;
		default:
		}
		return code;
	}

	/**
	 * 刷新文件夹封面
	 * 
	 * @param folderBook
	 * @return
	 */
	public boolean refreshFolderCover(Context context, BookShelfItem folderBook) {
		// Only folders are redrawn. When the content-hash path equals the stored bookCover,
		// nothing changed and false is returned.
		if (!folderBook.isClass()) {
			return false;
		}
		String oldPath = folderBook.bookCover;

		String newPath = buildCoverPath(folderBook, folderBook.getSubBookItems(),
				false);

		if (newPath.equals(oldPath)) {
			return false;
		}

		ArrayList<BookShelfItem> subBookItemList = folderBook.getSubBookItems();

		Options bfo = new Options();
		bfo.inJustDecodeBounds = false;
		bfo.inPreferredConfig = Config.ARGB_4444;
		Bitmap target = Bitmap.createBitmap(getDefaultWidth(),
				getDefaultHeight(), Config.ARGB_4444);

		Canvas canvas = new Canvas(target);
		int bookCount = subBookItemList.size();
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setTextSize(Utils.spToPx(6f));
		for (int i = 0; i < bookCount && i < 4; i++) {
			BookShelfItem subBook = subBookItemList.get(i);
			String title = BookShelfEditor.getDisplayName(subBook);

			Bitmap backgound = ((BitmapDrawable) getInstance()
					.getFolderBackground()).getBitmap();
			// ---------圆角封面背景---------
			Rect bounds = getCoverRect(backgound.getWidth(),
					backgound.getHeight());
			bounds.left += getFolderOffsetX(i + 1);
			bounds.right += getFolderOffsetX(i + 1);
			bounds.top += getFolderOffsetY(i + 1);
			bounds.bottom += getFolderOffsetY(i + 1);
			if (subBook.isClass()) {
				// ---------文件夹没有圆角封面---------
				canvas.drawBitmap(backgound, getFolderOffsetX(i + 1),
						getFolderOffsetY(i + 1), null);
				drawFittedText(canvas, title, bounds, paint);
			} else {
				canvas.drawBitmap(((BitmapDrawable) ApplicationInit.appContext
						.getResources().getDrawable(
								R.drawable.cover_background_min)).getBitmap(),
						getFolderOffsetX(i + 1), getFolderOffsetY(i + 1), null);
				boolean ifCreate = false;// 是否需要在上面画标题
				Bitmap fg = null;
				// Unlike composeFolderCover, no cached child covers are used. Sources are tried in
				// order: customCover for index 6, or a preset with a title on top; then bookCover;
				// then imgUrl through ImageLoader at background size; last the default cover with
				// a title.
				if (subBook.coverType == 2) {
					if (subBook.coverIndex == 6) {
						fg = ImageLoader.getInstance().pullDrawabeSync(context,
								subBook.customCover, backgound.getWidth(),
								backgound.getHeight());
					} else {
						BitmapDrawable dr = ((BitmapDrawable) getInstance()
								.getPresetCover(subBook.coverIndex));
						fg = dr == null ? null : dr.getBitmap();
						ifCreate = fg != null;
					}

				}
				if (fg == null) {
					fg = ImageLoader.getInstance().pullDrawabeSync(context,
							subBook.bookCover, backgound.getWidth(),
							backgound.getHeight());
				}
				if (fg == null) {
					fg = ImageLoader.getInstance().pullDrawabeSync(context,
							subBook.imgUrl, backgound.getWidth(),
							backgound.getHeight());
				}
				if (fg == null) {
					fg = ((BitmapDrawable) getDefaultCover()).getBitmap();
					ifCreate = true;
				}
				try {

					Matrix matrix = new Matrix();

					matrix.postScale(
							((float) ((backgound.getWidth() - Utils
									.dpToPxInt(6f))) / fg.getWidth()),
							((float) ((backgound.getHeight() - Utils
									.dpToPxInt(6f))) / fg.getHeight())); // 长和宽放大缩小的比例
					matrix.postTranslate(getFolderOffsetX(i + 1)
							+ Utils.dpToPxInt(3f), getFolderOffsetY(i + 1)
							+ Utils.dpToPxInt(3f));
					// 得到新的图片
					canvas.drawBitmap(fg, matrix, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (ifCreate) {
					drawFittedText(canvas, title, bounds, paint);
				}
			}
		}
		try {
			// The grid is recycled right after writing. Only a successful write deletes the old
			// cover and stores newPath on the item and in the database. The method returns true
			// even when the write failed.
			boolean resut = writeBitmapFile(newPath, target);
			BitmapUtil.recycleBitmap(target);
			if (resut) {//写成功了才会去修改封面，删除原来的封面
				if (!StringUtil.isEmpty(folderBook.bookCover)) {
					new File(folderBook.bookCover).delete();
				}
				folderBook.bookCover = newPath;
				coverRecords.updateBookCover(folderBook.absolutePath,
						folderBook.bookCover);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	public boolean refreshFileCover(BookShelfActivity act, BookShelfItem item) {
		// Files whose bookCover already exists, and non-file items, return false. Without imgUrl,
		// bookCover becomes the book file path. With imgUrl, it becomes the cache path only when
		// ensureCover succeeds, and otherwise stays as it was. The database is updated and true
		// returned in both cases.
		if (!item.isFile() 
				|| (!StringUtil.isEmpty(item.bookCover) && new File(
						item.bookCover).exists())) {// 文件存在直接使用
			return false;
		} else {
			if (StringUtil.isEmpty(item.imgUrl)) {
				item.bookCover = BookShelfPaths.getBookFilePath(item.absolutePath);
			} else if (this.ensureCover(item)) {
				item.bookCover = BookShelfPaths.getCoverPath(item.absolutePath);
			}
			coverRecords.updateBookCover(item.absolutePath, item.bookCover);
			return true;
		}
	}
}
