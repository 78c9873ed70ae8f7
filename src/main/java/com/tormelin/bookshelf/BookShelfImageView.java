/*
 * Shelf cover image that picks a cover source for a shelf item and paints overlays on top of it.
 * setCurrentBookShelfItem stores the item and its title, then calls loadCover. onDraw layers, in
 * order: the title text, either a download-progress mask or the new-book badge, the comment badge,
 * a full mask when pressed or selected, and the selected badge. Width and height come from
 * onLayout and size every overlay, so any drawing before the first layout uses zero sizes. Paints
 * and rectangles are created on first use and reused afterwards.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.tormelin.ApplicationInit;
import com.tormelin.AppConfig2;
import com.tormelin.R;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.util.Utils;

import java.io.File;

public class BookShelfImageView extends ImageView {

	private Paint textPaint, maskPaint;
	private String text;
	private boolean textShow = true;
	/**
	 * Set by touch events and by setEffect; it is drawn as a full mask only while
	 * touchEffectEnabled is true.
	 */
	boolean pressed = false;
	private boolean touchEffectEnabled = true;
	/**
	 * -1 means no download. Values 0 to 100 mask the part still to load. Any value over 100 falls
	 * through to the new-book badge.
	 */
	private int downloadProgress = -1;
	private boolean selected = false;

	private Rect textRect = null;

	private static final String[] listFileExtensions;

	static {
		// Loaded once when the class loads, so ApplicationInit.appContext must already be set
		// before this view is first used. drawText strips these extensions from titles.
		listFileExtensions = ApplicationInit.appContext.getResources().getStringArray(R.array.list_file);
	}

	public BookShelfImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BookShelfImageView(Context context) {
		this(context, null);
	}

	public BookShelfImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	public void setSelected(boolean selected) {
		// Only this field is updated; onDraw reads it to add the full mask and the selected badge.
		this.selected = selected;
	}

	protected void drawContent(Canvas canvas) {
		// Draws just the image itself, with none of the overlays that onDraw adds.
		super.onDraw(canvas);
	}

	protected BookShelfItemHelper.BookShelfItem shelfItem;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		boolean showCustomCover = false;

		if (shelfItem != null) {
			// A custom cover forces the title to be drawn even when textShow is false.
			showCustomCover = BookShelfCoverCache.getInstance().isCustomCover(shelfItem);
		}

		if (showCustomCover || textShow) {
			drawText(canvas, text);
		}

		if (downloadProgress != -1 && downloadProgress <= 100) {
			// For example, progress 40 passes 0.6, which masks from 40% of the height down to the
			// bottom.
			drawMask(canvas, (100 - downloadProgress) * .01f);
		}else{
			drawNewFlag(canvas);
		}

		drawCommentFlag(canvas);

		if ((touchEffectEnabled && pressed) || selected) {
			// 100 is above the 99.9999 threshold, so the mask covers the whole view.
			drawMask(canvas, 100.f);
		}

		if (selected) {
			drawSelectedFlag(canvas);
		}
	}

	/**
	 * process is the share left to cover from the bottom, e.g. progress 30 gives 0.7, so top
	 * becomes 0.3 of the height. Values of 99.9999 or more reset top to 0.
	 */
	private void drawMask(Canvas canvas, float process) {
		if (maskPaint == null) {
			maskPaint = new Paint();
			maskPaint.setColor(ApplicationInit.appContext.getResources().getColor(R.color.alpha_gray));
		}
		// Built once from the size at first use; afterwards only its top edge changes.
		if (coverRect == null) {
			coverRect = new Rect(0, 0, width, height);
		}
		if (process < 99.9999f) {
			coverRect.top = (int) ((1 - process) * coverRect.bottom);
		} else {
			coverRect.top = 0;
		}
		canvas.drawRect(coverRect, maskPaint);

	}

	private void drawText(Canvas canvas, String name) {
		if (TextUtils.isEmpty(this.text)) {
			return;
		}
		if (TextUtils.isEmpty(name)) {
			return;
		}
		/** 先处理TXT文本上后缀名问题 */
		if (name.lastIndexOf('.') != -1) {
			for (String ext : listFileExtensions) {
				if (name.toLowerCase().endsWith(ext)) {
					name = name.substring(0, name.lastIndexOf('.'));
					break;
				}
			}
		}

		if (textPaint == null) {
			textPaint = new Paint();
			textPaint.setColor(Color.BLACK);
			textPaint.setAntiAlias(true);
			textPaint.setTextSize(Utils.spToPx(12.0F));
		}
		// computeTextRect resets the shared textRect each call, so the offsets added below do not
		// build up across draws.
		Rect textRect = computeTextRect(width, height);
		textRect.top += Utils.dpToPxInt(3.0F);
		textRect.bottom += Utils.dpToPxInt(6.0F);
		BookShelfCoverCache.getInstance().drawFittedText(canvas, name, textRect, textPaint);
	}

	private int width, height;
	Rect coverRect;

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			// The stored size changes only when the layout changed; otherwise the last values are
			// kept.
			width = right - left;
			height = bottom - top;
		}
	}

	private Rect computeTextRect(int mWidth, int mHeight) {
		if (textRect == null) {
			textRect = new Rect(0, 0, 0, 0);
		}
		// Centres a band 70% of the width wide. For a 100x140 view: length 70, left 16, right 86,
		// top 36, bottom 70, before drawText adds its dp offsets.
		int length = (int) (mWidth * 0.7D);
		textRect.left = (mWidth - length) / 2 + 1;
		textRect.right = (textRect.left + length);
		textRect.top = (int) (mHeight * 0.26D);
		textRect.bottom = length;
		return textRect;
	}

	/**
	 * 绘制新下载的书籍标示
	 */
	private void drawNewFlag(Canvas canvas) {
		if (shelfItem != null) {
			// The badge sits in the bottom-right corner. It is skipped for items with no path, or
			// when BookShelfItemHelper.prepareItem(shelfItem, false) returns false.
			if (shelfItem.absolutePath == null) {
				return;
			}
			if (!BookShelfItemHelper.prepareItem(shelfItem, false)) {
				return;
			}
			Drawable draw = (BitmapDrawable) ApplicationInit.appContext.getResources().getDrawable(
					R.drawable.book_new_flg);
			Bitmap bm = ((BitmapDrawable) draw).getBitmap();
			// 绘制最新标识
			canvas.drawBitmap(bm, this.width - bm.getWidth(), this.height - bm.getHeight(), null);
		}
	}

	private void drawCommentFlag(Canvas canvas) {
		if (shelfItem != null) {
			// Items flagged COMMENT get their badge in the top-left corner.
			if (shelfItem.flag == BookShelfItemHelper.ItemFlag.COMMENT) {
				Drawable draw = ApplicationInit.appContext.getResources().getDrawable(R.drawable.book_comment_flg);
				Bitmap bm = ((BitmapDrawable) draw).getBitmap();
				// 绘制评论标识
				canvas.drawBitmap(bm, 0, 0, null);
			}
		}
	}

	private void drawSelectedFlag(Canvas canvas) {
		Drawable draw = ApplicationInit.appContext.getResources().getDrawable(R.drawable.edit_book_cover_selected);
		Bitmap bm = ((BitmapDrawable) draw).getBitmap();
		// 绘制选中标识
		canvas.drawBitmap(bm, (width - bm.getWidth()) / 2, (height - bm.getHeight()) / 2, null);
	}

	public boolean isFolder() {
		// shelfItem stays null until setCurrentBookShelfItem runs, so that call must come first.
		return shelfItem.isDirectory();
	}

	/***** 外部调用 ****************************************************************************/
	@Deprecated
	public void setText(String text) {
		this.text = text;
	}

	public void setCurrentBookShelfItem(BookShelfItemHelper.BookShelfItem shelfItem) {
		this.shelfItem = shelfItem;
		// loadCover turns textShow back on only when it falls back to the default cover.
		textShow = false;
		// AppConfig2.flagBf selects the traditional-script file name as the title.
		this.text = AppConfig2.flagBf ? this.shelfItem.fileName_traditional : this.shelfItem.fileName;

		Drawable image = null;

		boolean showCustomCover = BookShelfCoverCache.getInstance().isCustomCover(shelfItem);

		if (showCustomCover) {
			// A custom cover set here stays in place, because loadCover returns early for custom
			// covers.
			image = getCoverDrawable(shelfItem.coverIndex);
		}

		if (image != null) {
			this.setImageDrawable(image);
		}

		loadCover();
		postInvalidate();
	}

	protected void loadCover() {

		this.shelfItem.isClass();

		boolean showCustomCover = BookShelfCoverCache.getInstance().isCustomCover(shelfItem);

		if (showCustomCover) {
			return;
		}
		// 添加书籍封面
		if (BookShelfAddHelper.isLastAddItem(this.shelfItem)) {
			this.setImageResource(R.drawable.shelf_add_book_layer);
		} else if (BookShelfAddHelper.isLastGameItem(shelfItem)) {
			this.setImageResource(R.drawable.shelf_add_game);
		} else {
			if (shelfItem.coverType == 2 && shelfItem.coverIndex == 6 && !StringUtil.isEmpty(shelfItem.customCover)) {
				ImageLoader.getInstance().pullForImageView(shelfItem.customCover, R.drawable.shelf_default_cover, this);
			} else if (!StringUtil.isEmpty(shelfItem.bookCover) && new File(shelfItem.bookCover).exists()) {
				ImageLoader.getInstance().pullForImageView(shelfItem.bookCover, R.drawable.shelf_default_cover, this);
			} else {
				if (!StringUtil.isEmpty(shelfItem.imgUrl)) {
					ImageLoader.getInstance().pullForImageView(shelfItem.imgUrl, R.drawable.shelf_default_cover, this);
				} else {
					// 设置默认封面
					textShow = true;
					this.setImageResource(R.drawable.shelf_default_cover);
				}
			}
		}
	}

	public void setTextViewMargin(int resId) {

	}

	public String getText() {
		return text;
	}

	public void setTextShow(Boolean textShow) {
		this.textShow = textShow;
	}

	public Boolean isTextShow() {
		return textShow;
	}

	private Handler handler = new CoverRedrawHandler(this);

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Masking with ACTION_MASK removes the pointer index, so multi-touch forms of an action
		// still match the cases.
		int actionCode = action & MotionEvent.ACTION_MASK;
		switch (actionCode) {
			case MotionEvent.ACTION_DOWN: {
				pressed = true;
				invalidate();
				// Message 0 is posted to CoverRedrawHandler 200 ms after the press.
				handler.sendMessageDelayed(handler.obtainMessage(0), 200);
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				break;
			}
			case MotionEvent.ACTION_UP: {
				pressed = false;
				invalidate();
				break;
			}
		}

		// Returns the ImageView result, so normal click and long-click handling still runs after
		// the pressed state changes.
		return super.onTouchEvent(event);
	}

	public void setEffect(boolean t) {
		// Sets pressed without invalidating, so the change appears on the next redraw.
		pressed = t;
	}

	public void setTouchEffectEnable(boolean touchEffect) {
		this.touchEffectEnabled = touchEffect;
	}

	public int getDownloadProgress() {
		return downloadProgress;
	}

	public void setDownloadProgress(int downloadProgress) {
		this.downloadProgress = downloadProgress;
	}

	public Drawable getCoverDrawable(int coverIndex) {
		// Indices 1 to 5 and 101 map to their own stock covers; any other index, such as 6, keeps
		// shelf_default_cover.
		int id = R.drawable.shelf_default_cover;

		switch (coverIndex) {
			case 1:
				id = R.drawable.shelf_default_cover1;
				break;
			case 2:
				id = R.drawable.shelf_default_cover2;
				break;
			case 3:
				id = R.drawable.shelf_default_cover3;
				break;
			case 4:
				id = R.drawable.shelf_default_cover4;
				break;
			case 5:
				id = R.drawable.shelf_default_cover5;
				break;

			case 101:
				id = R.drawable.shelf_default_cover101;
				break;
		}

		if (id == 0) {
			return null;
		}

		return getContext().getResources().getDrawable(id);
	}
}
