/*
 * Grid of shelf items laid out as TableLayout rows, each row a ViewGroup of item cells, plus the
 * state for dragging an item between slots. The caller drives a drag: setDrawBitmap shows the
 * floating image in drawView, moveDrawView makes it follow the finger, updateDragPosition turns
 * the touch point into a slot index and reports slot changes to the SwitchDataListener or
 * CreateFolderListener, and resetDrag hides the image and clears the drag state. Slots are
 * numbered row by row, so setColCount, setRowCount and setItemCount must match the laid-out grid
 * before a drag starts.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.tormelin.R;
import com.tormelin.changdulib.Logger;
import com.tormelin.util.Utils;

public class BookShelfTableLayout extends TableLayout {

	private static final float DRAG_SCALE = 0.8f;
	
	private static final float NORMAL_SCALE = 1f;
	
	private static final int INVALID_INDEX = -1;

	private ImageView drawView;

	private int posLeft, posTop;

	private View hintView;

	private int rowCount, colCount;

	private Rect tmpRect = new Rect();

	private int itemWidth = 160;

	private int itemHeight = 145;

	private int itemCount = 0;

	private int currentPosition;

	private int lastPosition = INVALID_INDEX;

	private Point dragPoint;

	private Paint paint;

	private boolean inDrag = false;

	private SwitchDataListener switchDataListener;

	private CreateFolderListener createFolderListener;

	public BookShelfTableLayout(Context context) {
		super(context);
		initPaint();
	}

	public BookShelfTableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	private void initPaint() {
		// ViewGroups skip their own drawing by default; clearing the flag lets this layout's draw
		// pass run.
		this.setWillNotDraw(false);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(getResources().getColor(R.color.common_gray));
		// 18sp is converted to pixels for the current display, so the size follows the user's font
		// scale.
		float textSize = Utils.applyDimensionCtx(getContext(),
				TypedValue.COMPLEX_UNIT_SP, 18.0f);
		paint.setTextSize(textSize);
	}

	/**
	 * Slots are numbered row by row, e.g. row 1, column 2 with colCount 3 gives 1 * 3 + 2 = 5.
	 */
	private int computePosition(int x, int y) {
		int row = computeRow(x, y);
		int column = computeColumn(x, y);

		return row * colCount + column;
	}

	private int computeRow(int x, int y) {

		// Height is re-measured from the first row on every call, replacing any value from
		// setItemHeight; with no rows or an unmeasured row it stays 0 and row 0 is returned.
		itemHeight = 0;
		if (this.getChildAt(0) != null) {
			itemHeight = this.getChildAt(0).getHeight();
		}
		if (itemHeight == 0)
			return 0;
		// Points below the last row clamp to it: y 400 with height 145 gives row 2, which with
		// rowCount 2 becomes row 1.
		if (y / itemHeight >= rowCount) {
			return rowCount - 1;
		} else
			return y / itemHeight;
	}

	private int computeColumn(int x, int y) {
		// Width is taken from the first cell of the first row and overwrites the setItemWidth
		// value in the same way.
		itemWidth = 0;
		if (this.getChildAt(0) != null) {
			if (((ViewGroup) this.getChildAt(0)).getChildAt(0) != null)
				itemWidth = ((ViewGroup) this.getChildAt(0)).getChildAt(0)
						.getWidth();
		}
		if (itemWidth == 0) {
			return 0;
		}
		// Points on the left or right padding give -1; inside, e.g. x 350 with left padding 10 and
		// width 160 gives (350 - 10) / 160 = 2.
		if (x > this.getPaddingLeft()
				&& x < this.getWidth() - this.getPaddingRight()) {
			return (x - this.getPaddingLeft()) / itemWidth;
		} else {
			return -1;
		}
	}

	public int getItemCount() {
		return itemCount;
	}

	public void setDrawBitmap(Bitmap bmp, int x, int y) {
		// The parent is made visible first because resetDrag collapses it to GONE.
		if (drawView != null) {
			((View) drawView.getParent()).setVisibility(View.VISIBLE);
			int left = posLeft;
			int top = posTop - com.tormelin.common.StatusBarHelper.getStatusBarHeight(getContext());

			Logger.e("posLeft " + left);
			Logger.e("posTop " + top);
			
			drawView.setImageBitmap(bmp);
			AbsoluteLayout.LayoutParams params = ((AbsoluteLayout.LayoutParams) drawView
					.getLayoutParams());
			params.x = left;
			params.y = top;
			drawView.setLayoutParams(params);
			drawView.setVisibility(View.VISIBLE);
			drawView.invalidate();
			
			Logger.e("posLeft : " + drawView.getLeft());
			Logger.e("posTop  :" + drawView.getTop());

			int[] locations = new int[2];
			drawView.getLocationOnScreen(locations);

			Logger.e("posLeft111 : " + locations[0]);
			Logger.e("posTop111  :" + locations[1]);
			// A 50 ms scale to 120% with fill-after leaves the lifted image enlarged until it is
			// hidden or animated again.
			ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.2f, 1f,
					1.2f);
			scaleAnimation.setDuration(50);
			drawView.setAnimation(scaleAnimation);
			scaleAnimation.setFillAfter(true);
			drawView.startAnimation(scaleAnimation);
		}
	}

	/**
	 * Moves the view by the change since the previous event; the first event only records the point.
	 * resetDrag sets it to null. Positions set through layout() last only until the parent's next
	 * layout pass.
	 */
	public void moveDrawView(MotionEvent motionEvent) {

		if (drawView != null) {
			if (dragPoint == null) {
				dragPoint = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
			}
			// Applies only the change since the previous event, e.g. moving from (100, 200) to
			// (110, 190) shifts the view 10 right and 10 up.
			int left = drawView.getLeft() + (int) motionEvent.getX()
					- dragPoint.x;
			int top = drawView.getTop() + (int) motionEvent.getY() - dragPoint.y;
			dragPoint.set((int) motionEvent.getX(), (int) motionEvent.getY());

			Logger.e("posLeft " + left);
			Logger.e("posTop " + top);

			drawView.layout(left, top, left + drawView.getWidth(), top
					+ drawView.getHeight());
		}
	}

	/**
	 * colCount must be non-zero, or the integer arithmetic throws
	 * ArithmeticException.
	 */
	public Animation createMoveAnimation(int fromPos, int toPos) {
		// Example with colCount 4, itemWidth 160, itemHeight 145: from 1 to 6 gives x (5 % 4) *
		// 160 = 160 and y (1 - 0) * 145 = 145; from 6 to 1 gives -160 and -145.
		Animation translate = new TranslateAnimation(0, (toPos - fromPos)
				% colCount * itemWidth, 0, (toPos / colCount - fromPos / colCount)
				* itemHeight);
		translate.setDuration(200);
		translate.setFillAfter(true);
		return translate;
	}

	public boolean hasItemAt(final int index, int x, int y) {
		if (getItemCount() > index) {
			Rect rect = new Rect();
			int offset = index - getHeaderOffset();
			int i = offset / colCount;
			int j = offset % colCount;
			LinearLayout table = (LinearLayout) getChildAt(i);
			if (table != null) {
				table.getChildAt(j);
			}
		}
		return false;
	}

	private int getHeaderOffset() {
		return 0;
	}

	public void updateDragPosition(int x, int y) {
		int position = computePosition(x, y);
		// A result of -1 keeps the previous slot; the edge checks below can still override it.
		if (position != -1)
		{
			 currentPosition = position;
		}
	
		// Needs at least one row, since getChildAt returns null otherwise and this throws. Above
		// the first row maps to slot 0, and below the last row or right of the last row's end maps
		// to the last item.
		if (y < this.getChildAt(0).getTop()) {
			currentPosition = 0;
		} else if (y > this.getChildAt(this.getChildCount() - 1).getBottom()) {
			currentPosition = getItemCount() - 1;
		} else if (y > this.getChildAt(this.getChildCount() - 1).getTop()) {
			if (x > this.getChildAt(this.getChildCount() - 1).getRight()) {
				currentPosition = getItemCount() - 1;
			}
		}

		if (hintView != null) {
			hintView.setVisibility(View.VISIBLE);
		}
		// The first call after a reset only seeds lastPosition, so no listener fires for the
		// starting slot.
		if (lastPosition == INVALID_INDEX) {
			lastPosition = currentPosition;
		}
		// Fires once per change of slot and only for indices from 0 to itemCount - 1; e.g. moving
		// from slot 2 to 5 reports (2, 5), and later moves are then reported from 5.
		if (currentPosition != lastPosition && currentPosition > -1
				&& currentPosition < getItemCount()) {
			if (hasItemAt(currentPosition, x, y)) {
				// createFolderListener
				if (createFolderListener != null) {
					createFolderListener.onCreateFolder(lastPosition,
							currentPosition);
				}
			} else {
				// switchDataListener
				if (switchDataListener != null) {
					switchDataListener.onSwitchData(lastPosition,
							currentPosition);
				}
			}
			lastPosition = currentPosition;
		}
	}

	public void resetDrag() {
		if (drawView != null) {
			drawView.setVisibility(View.INVISIBLE);
			drawView.invalidate();
			((View) drawView.getParent()).setVisibility(View.GONE);
		}
		if (hintView != null) {
			hintView.setVisibility(View.VISIBLE);
		}
		// Clearing dragPoint makes the next moveDrawView start fresh instead of applying the old
		// offset, and INVALID_INDEX makes updateDragPosition reseed lastPosition.
		dragPoint = null;
		currentPosition = -1;
		lastPosition = INVALID_INDEX;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		super.onLayout(changed, l, t, r, b);
	}

	public void setSwitchDataListener(SwitchDataListener switchDataListener) {
		this.switchDataListener = switchDataListener;
	}

	public void setCreateFolderListener(
			CreateFolderListener createFolderListener) {
		this.createFolderListener = createFolderListener;
	}

	public interface EmptyAreaListener {
		public void onEmptyAreaClick();
	}

	/**
	 * Called by updateDragPosition with the previous and the new slot index when the dragged item
	 * moves to another slot.
	 */
	public interface SwitchDataListener {
		public void onSwitchData(int from, int to);
	}

	/**
	 * Gets the same previous and new slot indices as SwitchDataListener, in the branch taken when
	 * hasItemAt reports an item at the new slot.
	 */
	public interface CreateFolderListener {
		public void onCreateFolder(int from, int to);
	}

	public interface ItemCallback {
		public boolean isSelectable();

		public void onItemSelected(int id);
	}

	public interface PositionListener {
		public void onPositionChanged(int id);
	}

	public interface PositionFilter {
		public boolean acceptPosition(int id);
	}

	public interface OnActionListener {
		public void onAction();
	}

	/**
	 * Queried by BookShelfScrollView on release: canScrollUp decides whether to snap to the scroll
	 * distance, and canScrollDown is called just before that snap.
	 */
	public interface ShowTopListener {
		public boolean canScrollUp();

		public boolean canScrollUpAt(int id);

		public boolean canScrollDown();

		public boolean canScrollDownAt(int id);
	}

	public interface SelectedIdsProvider {
		public Integer[] getSelectedIds();
	}

	public int getRowCount() {
		return rowCount;
	}

	public int getColCount() {
		return colCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public void setColCount(int colCount) {
		this.colCount = colCount;
	}

	public void setItemHeight(int itemHeight) {
		this.itemHeight = itemHeight;
	}

	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	/**
	 * The ImageView must sit in an AbsoluteLayout, since setDrawBitmap casts its layout params to
	 * AbsoluteLayout.LayoutParams.
	 */
	public void setDrawView(ImageView drawView) {
		this.drawView = drawView;
	}

	/** Redraws the shelf page that the table shows. */
	public interface RefreshListener {
		public void refresh();
	}
}
