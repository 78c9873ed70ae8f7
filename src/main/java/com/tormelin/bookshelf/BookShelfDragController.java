/*
 * Implements long-press drag-and-drop for book tiles laid out as rows of cells in a paged shelf,
 * plus dragging items out of a folder panel. Touch events enter through onTouchEvent, which
 * records the press and posts delayed messages to its handlers. Once dragView is set, moves go to
 * updateDrag or updateEditPanelDrop and the release goes to finishDrag. Tiles float in an
 * AbsoluteLayout overlay (container) while moving and are put back into their table cells
 * afterwards. The slot cache (pool and orignPosion, numbered row by row) is built lazily from the
 * current page and must be rebuilt after layout or page changes. setHost and setContainer must be
 * called before touches arrive.
 */
package com.tormelin.bookshelf;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.StatusBarHelper;
import com.tormelin.common.view.BookShelfViewPager;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.util.Utils;

public class BookShelfDragController {

    private static final int DRAG_DELAY_MS = 500;
    private static final int HOLD_TIMEOUT_MS = 600;
    private static final int TAP_DELAY_MS = 100;
    private static final int SETTLE_DELAY_MS = 200;
    private static final int EXTERNAL_SLOT_INDEX = 0x2711;
    private static final int FOLDER_SLOT_INDEX = 0x2711;
    private static final float PRESS_SCALE = 0.9f;
    private static final float PICKUP_SCALE = 1.2f;

    /**
     * Slot of the tile being dragged on dragPage; -1 means no drag, and FOLDER_SLOT_INDEX marks a
     * drag that began in the folder list.
     */
    int dragBookIndex = -1;
    /**
     * Slot whose cover is highlighted as a merge target, or -1.
     */
    int hoverIndex = -1;

    /**
     * 0 after a press or reset; set to 2 once the finger has moved farther than touchSlop from
     * downPosion, which turns a later release into a non-tap.
     */
    int gestureState = 0;
    /**
     * Offset of the touch point inside the dragged tile, subtracted in moveDragView so the tile
     * keeps its grip point under the finger.
     */
    int touchOffsetX = 0;
    int touchOffsetY = 0;
    boolean hasShowToast = false;
    private float[] downPosion;
    private final int touchSlop;
    boolean pendingLongPress = false;
    /**
     * Each handler holds this controller and is driven by message 0, posted with a delay from the
     * touch and release paths.
     */
    Handler scrollHandler = new DragFlagHandler(this);
    Handler positionHandler = new DragMoveHandler(this);
    Handler pressHandler = new DragStartHandler(this);
    private Handler slideBackHandler = new DragRefreshHandler(this);
    /**
     * 1 when the press began with the edit panel hidden, 2 when it was visible, 0 after the
     * release.
     */
    private int pressMode = 0;

    private BookShelfViewPager viewPager;
    /**
     * Screen position the tile animates back to when a drop is refused; getReturnTarget may
     * overwrite its x.
     */
    int[] dragCoverOriginPosion;

    /**
     * Cell view the dragged tile is returned to when it leaves the overlay.
     */
    View dragParent;
    /**
     * Tile views indexed by slot in row-by-row order, with null for hidden cells; orignPosion
     * holds the matching screen positions.
     */
    View[] pool = null;
    private Point[] orignPosion;
    BookShelfDragHost host;
    /**
     * False while the pager is scrolling or a release is being deferred; every event is then
     * swallowed.
     */
    boolean touchAble = true;

    /**
     * Set while the shift animation from animateShift is running; updateDrag ignores moves and a
     * release is deferred until it ends.
     */
    Boolean animating = false;
    /**
     * True while the dragged item is being moved from the edit panel back to the shelf; it also
     * changes how finishDrag puts the tile away.
     */
    private Boolean swapping = false;
    ViewGroup container;
    /**
     * Page the dragged tile currently belongs to; comparing it with getCurrentPage detects a drag
     * carried onto another page.
     */
    int dragPage;
    View dragView;
    float[] lastPoint;
    /**
     * Wall-clock time of the previous drag move, used with lastPoint to compute drag speed and to
     * spot a quick release.
     */
    long lastMoveX;
    /**
     * Time of the last hover cancellation; updateDrag makes no new decisions until DRAG_DELAY_MS
     * has passed since then.
     */
    long lastEdgeShift;

    public BookShelfDragController(BookShelfViewPager viewPager) {
        this.viewPager = viewPager;
        downPosion = new float[2];
        // Without a pager, the slop is read from the application context instead.
        if (viewPager == null) {
            touchSlop = ViewConfiguration.get(ApplicationInit.appContext).getScaledTouchSlop();
        } else {
            touchSlop = ViewConfiguration.get(viewPager.getContext()).getScaledTouchSlop();
        }
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true consumes the event, so all input is ignored while touch is disabled.
        if (!touchAble)
            return true;
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // A second finger going down while a drag is active blocks further input and posts a
            // delayed message instead of starting a new press.
            if (dragBookIndex != -1) {
                touchAble = false;
                Message msg = scrollHandler.obtainMessage(0);
                scrollHandler.sendMessageDelayed(msg, 100);
                return true;
            }
            downPosion[0] = ev.getX();
            downPosion[1] = ev.getY();
            gestureState = 0;
            pendingLongPress = true;
            // The press mode decides at release whether a plain tap opens the tile (mode 1) or
            // does nothing (mode 2).
            pressMode = isEditPanelVisible() ? 2 : 1;
            // The event is copied with MotionEvent.obtain because the framework recycles the
            // original after dispatch, while the handler reads it TAP_DELAY_MS later.
            Message msg = pressHandler.obtainMessage(0, MotionEvent.obtain(ev));
            pressHandler.sendMessageDelayed(msg, TAP_DELAY_MS);
            return true;
        } else if (dragView == null) {
            // Before a drag exists, moves only decide whether the gesture stayed within the touch
            // slop.
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                float range = distance(downPosion[0], downPosion[1], ev.getX(), ev.getY());
                if (range > touchSlop) {
                    if (pendingLongPress) {
                        pendingLongPress = false;
                    }
                    gestureState = 2;
                }
                return true;
            } else {
                if (pendingLongPress) {
                    pendingLongPress = false;
                }
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    // A release counts as a tap only if the press began with the panel hidden and
                    // the finger never left the slop; unlocked tiles are then handed to the host
                    // as a tap.
                    if (pressMode == 1 && gestureState < 2) {
                        int targetSlot = findTouchedSlot(ev);
                        if (targetSlot != -1) {
                            View touchedCell = pool[targetSlot];
                            if (touchedCell != null && !isSlotLocked(touchedCell)) {
                                host.returnViewToShelf(touchedCell);
                            }
                        }
                    }
                    pressMode = 0;
                    gestureState = 0;
                }
                return true;
            }
        } else {
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                if (isEditPanelVisible()) {
                    updateEditPanelDrop(ev);
                } else {
                    updateDrag(ev);
                }
                // lastPoint and lastMoveX are updated after the drag step, so the speed checks in
                // updateDrag compare this event against the previous one.
                lastPoint[0] = ev.getX();
                lastPoint[1] = ev.getY();
                float range = distance(downPosion[0], downPosion[1], lastPoint[0], lastPoint[1]);
                if (range > touchSlop) {
                    gestureState = 2;
                }
                lastMoveX = System.currentTimeMillis();
            } else {
                if (animating) {
                    // During a shift animation the release is deferred to a message posted
                    // SETTLE_DELAY_MS + 1 ms later, just after the 200 ms animation ends.
                    slideBackHandler.sendMessageDelayed(slideBackHandler.obtainMessage(0), SETTLE_DELAY_MS + 1);
                } else {
                    finishDrag();
                }
            }
            // Returns false while dragging, unlike the other branches, which consume the event.
            return false;
        }
    }

    public int getCurrentPage() {
        return viewPager.getCurrentPage();
    }

    public boolean isNotDragging() {
        return dragBookIndex == -1;
    }

    /**
     * Moves a view from its cell into the overlay without a visible jump: size and screen position
     * are read first, because after detaching the view no longer has a location in its cell.
     */
    void restoreToContainer(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        int[] position = getScreenPosition(view);
        // A view with no parent makes the cast call throw; that is logged and the view is still
        // added.
        try {
            ((ViewGroup) view.getParent()).removeView(view);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        container.addView(view);
        // The cast needs container to be an AbsoluteLayout, which makes addView give the child
        // absolute layout params.
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
        lp.x = position[0];
        lp.y = position[1];
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
        view.invalidate();
    }

    /**
     * Like restoreToContainer, but also lays the view out at once so it shows at the new position
     * before the next layout pass; the view must have a parent.
     */
    private void placeViewAt(View dragView, int[] position) {
        int width = dragView.getWidth();
        int height = dragView.getHeight();
        ((ViewGroup) dragView.getParent()).removeView(dragView);
        container.addView(dragView);
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) dragView.getLayoutParams();
        lp.x = position[0];
        lp.y = position[1];
        lp.width = width;
        lp.height = height;
        dragView.layout(position[0], position[1], position[0] + lp.width, position[1] + lp.height);
        dragView.setLayoutParams(lp);
        dragView.invalidate();
    }

    /**
     * Puts the cached tile for a slot back into its table cell, walking rows and columns in the
     * same row-by-row order as the cache; for example, with three columns, slot 4 is row 1, column
     * 1.
     */
    void attachToSlot(int index) {
        BookShelfTableLayout table = host.getTable();
        int rows = table.getChildCount();
        if (pool == null) {
            rebuildSlotCache();
        }
        View tile = null;
        if (pool != null && index >= 0 && index < pool.length) {
            try {
                tile = pool[index];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        int slot = 0;
        for (int r = 0; r < rows; r++) {
            ViewGroup row = (ViewGroup) table.getChildAt(r);
            int columns = row.getChildCount();
            for (int c = 0; c < columns; c++) {
                // A null tile or an index past the last cell leaves everything unchanged.
                if (slot == index && tile != null) {
                    tile.clearAnimation();
                    ViewGroup target = (ViewGroup) row.getChildAt(c);
                    target.setVisibility(View.GONE);
                    // The tile is moved only when it is still in the overlay; a tile already in a
                    // cell stays where it is.
                    if (container.indexOfChild(tile) > -1) {
                        container.removeView(tile);
                        target.addView(tile);
                    }
                    target.setVisibility(View.VISIBLE);
                    tile.requestLayout();
                    return;
                }
                slot++;
            }
        }
    }

    /**
     * Returns the cell at a row-by-row slot index, or null when the index is past the last cell.
     */
    private View getSlotView(int index) {
        BookShelfTableLayout table = host.getTable();
        int rows = table.getChildCount();
        int slot = 0;
        for (int r = 0; r < rows; r++) {
            ViewGroup row = (ViewGroup) table.getChildAt(r);
            int columns = row.getChildCount();
            for (int c = 0; c < columns; c++) {
                if (slot == index) {
                    return row.getChildAt(c);
                }
                slot++;
            }
        }
        return null;
    }

    /**
     * Hit-tests the event against each cached cover's screen rectangle and returns the first slot
     * hit, or -1; the bounds are exclusive, so a touch exactly on an edge misses.
     */
    int findTouchedSlot(MotionEvent ev) {
        if (pool == null) {
            rebuildSlotCache();
        }

        if (pool == null)
            return -1;
        int count = pool.length;
        int i = 0;
        for (; i < count; i++) {
            if (pool[i] == null)
                continue;

            View cover = pool[i].findViewById(R.id.shelf_cover);
            int[] position = getScreenPosition(cover);
            if (ev.getX() > position[0] && ev.getX() < (position[0] + cover.getWidth())
                    && ev.getY() > position[1] && ev.getY() < position[1] + cover.getHeight()) {
                return i;
            }

        }
        return -1;
    }

    /**
     * When the drag has been carried onto another page, rebinds it to the edge slot of the current
     * page and swaps the two items in the host; on the same page it returns target unchanged.
     */
    private int resolveDropSlot(int target, int movedEntryIndex) {
        if (dragBookIndex == -1)
            return 0;
        int edge = -1;
        // Dragging back from a later page lands on the last slot, and dragging forward lands on
        // slot 0.
        if (dragPage > getCurrentPage()) {
            edge = host.getBookCount() - 1;
        } else if (dragPage < getCurrentPage()) {
            edge = 0;
        }
        if (edge == -1)
            return target;

        // Global indices are page times slots per page plus slot; with 9 per page, slot 4 on page
        // 2 is 22 and slot 8 on page 1 is 17.
        int oldGlobal = host.getBookCount() * dragPage + dragBookIndex;
        int newGlobal = host.getBookCount() * getCurrentPage() + edge;
        host.swapSlots(oldGlobal, newGlobal);

        // The edge tile takes over the dragged tile's old cell, and that edge cell becomes the new
        // dragParent.
        View edgeView = pool[edge];
        View oldParent = (View) edgeView.getParent();
        ((ViewGroup) edgeView.getParent()).removeView(edgeView);
        ((ViewGroup) dragParent).addView(edgeView);
        dragParent = oldParent;
        dragPage = getCurrentPage();
        pool[edge] = dragView;
        dragBookIndex = edge;
        return dragBookIndex;
    }

    /**
     * Commits a reorder in the cache: each tile between the two slots moves one step toward from
     * and is reattached, then the dragged tile takes slot to. With from 2 and to 5, slots 3, 4 and
     * 5 move to 2, 3 and 4, and the dragged tile takes slot 5.
     */
    void shiftSlots(int from, int to) {
        if (pool == null) {
            rebuildSlotCache();
        }
        if (from == to)
            return;

        if (from < to) {
            int i = from;
            while (i < to) {
                pool[i] = pool[i + 1];
                attachToSlot(i);
                i++;
            }
        } else {
            int i = from;
            while (i > to) {
                pool[i] = pool[i - 1];
                attachToSlot(i);
                i--;
            }
        }

        pool[to] = dragView;
        dragBookIndex = to;

        // The snap-back target becomes the new slot's origin, so orignPosion[to] must not be null.
        dragCoverOriginPosion[0] = orignPosion[dragBookIndex].x;
        dragCoverOriginPosion[1] = orignPosion[dragBookIndex].y;

        dragParent = getSlotView(to);

        host.refreshLayout();
        LogUtil.e("dragBookIndex " + dragBookIndex);
    }

    /**
     * Animates the tiles between the two slots one step toward from, each floating in the overlay;
     * out-of-range or equal slots do nothing.
     */
    private void animateShift(int from, int to) {
        if (pool == null || from < 0 || from >= pool.length || to < 0 || to >= pool.length || from == to)
            return;
        AnimationSet set = new AnimationSet(true);
        Animation.AnimationListener listener = new MoveAnimationListener(this, to, from);
        if (from < to) {
            for (int i = from; i < to; i++) {
                restoreToContainer(pool[i + 1]);
                Animation translate = createShiftAnimation(i + 1, i);
                pool[i + 1].setAnimation(translate);
                set.addAnimation(translate);
                // All shift animations share one duration, so only the first one gets the
                // listener, and animating is raised together with it.
                if (i == from) {
                    animating = true;
                    translate.setAnimationListener(listener);
                }
            }
        } else {
            for (int i = to; i < from; i++) {
                restoreToContainer(pool[i]);
                Animation translate = createShiftAnimation(i, i + 1);
                pool[i].setAnimation(translate);
                set.addAnimation(translate);
                if (i == to) {
                    animating = true;
                    translate.setAnimationListener(listener);
                }
            }
        }
        // Keeps the dragged tile drawn above the shifting tiles.
        dragView.bringToFront();
        set.start();
    }

    /**
     * If either slot has no cached origin, the exception is logged and a zero-distance animation
     * of the same length is returned, so the caller's listener still fires.
     */
    private Animation createShiftAnimation(int fromSlot, int toSlot) {
        try {
            return createTranslateAnimation(new int[]{orignPosion[fromSlot].x, orignPosion[fromSlot].y}, new int[]{orignPosion[toSlot].x, orignPosion[toSlot].y});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return createTranslateAnimation(new int[]{0, 0}, new int[]{0, 0});
    }

    private Animation createTranslateAnimation(int[] fromCoord, int[] toCoord) {
        // Offsets are relative to the view's layout position; moving from (100,300) to (0,300)
        // gives dx -100 and dy 0.
        Animation translate = new TranslateAnimation(0, (toCoord[0] - fromCoord[0]), 0, (toCoord[1] - fromCoord[1]));
        translate.setDuration(SETTLE_DELAY_MS);
        // Without fill-after the view snaps back to its layout position when the animation ends,
        // so the layout has to be updated separately.
        translate.setFillAfter(false);
        return translate;
    }

    /**
     * Gives the view's screen position, minus the status bar height unless the translucent mode
     * applies; a null view yields (0,0), and on error whatever was filled so far.
     */
    int[] getScreenPosition(View target) {
        int[] point = new int[2];
        if (target == null)
            return point;
        try {
            target.getLocationOnScreen(point);
            if (!SmartBarUtils.isTranslucentApply()) {
                point[1] = point[1] - StatusBarHelper.getStatusBarHeight();
            }
        } catch (Throwable error) {
            LogUtil.e(error);
            LogUtil.e("$$  **** getViewPositon error ****");
        }
        return point;
    }

    /**
     * Fills the slot cache from the host's table; it does nothing without a host or table.
     */
    public void rebuildSlotCache() {
        if (host == null)
            return;

        BookShelfTableLayout table = host.getTable();
        if (table == null)
            return;

        int rowCount = table.getChildCount();
        int slot = 0;
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            ViewGroup row = (ViewGroup) table.getChildAt(rowIndex);
            int columnCount = row.getChildCount();
            // Both arrays are sized from the first row's column count and kept across rebuilds
            // while non-null; reset() clears both.
            if (pool == null) {
                pool = new View[rowCount * columnCount];
            }
            if (orignPosion == null) {
                orignPosion = new Point[rowCount * columnCount];
            }
            for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
                ViewGroup cellRoot = (ViewGroup) row.getChildAt(columnIndex);
                // Hidden cells get null entries, which the search and animation methods skip.
                if (cellRoot.getVisibility() == View.VISIBLE) {
                    pool[slot] = cellRoot.findViewById(R.id.shelf_book_view);
                    int[] coordinate = getScreenPosition(pool[slot]);
                    orignPosion[slot] = new Point(coordinate[0], coordinate[1]);
                } else {
                    pool[slot] = null;
                    orignPosion[slot] = null;
                }
                slot++;
            }
        }
    }

    void startPickupAnimation(View tile, int duration) {
        // Scales the tile to PICKUP_SCALE around its centre and keeps it enlarged afterwards
        // through fill-after.
        ScaleAnimation pickup = new ScaleAnimation(1f, PICKUP_SCALE, 1f, PICKUP_SCALE, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pickup.setDuration(duration);
        pickup.setFillAfter(true);
        tile.startAnimation(pickup);
    }

    /**
     * Marks hoverIndex as a merge target: its cover background grows to 1.1 and stays, and the
     * dragged tile drops its pickup scale and turns on its cover effect.
     */
    private void highlightHoverSlot() {
        try {
            ImageView background = (ImageView) pool[hoverIndex].findViewById(R.id.book_cover_bg);
            ScaleAnimation pulse = new ScaleAnimation(1f, 1.1f, 1f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            pulse.setDuration(100);
            pulse.setFillAfter(true);
            background.startAnimation(pulse);
            dragView.clearAnimation();
            BookShelfImageView dragCover = (BookShelfImageView) dragView.findViewById(R.id.shelf_cover);
            dragCover.setEffect(true);
            dragCover.invalidate();
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    /**
     * Undoes highlightHoverSlot. hoverIndex is cleared right after its cell is read, and the
     * dragged tile is rescaled from PRESS_SCALE to PICKUP_SCALE and kept there.
     */
    private void cancelHoverSlot() {
        try {
            View hoverCell = pool[hoverIndex];
            hoverIndex = -1;
            ImageView background = (ImageView) hoverCell.findViewById(R.id.book_cover_bg);
            ScaleAnimation pulse = new ScaleAnimation(1.1f, 1f, 1.1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            pulse.setDuration(100);
            pulse.setFillAfter(false);
            pulse.setAnimationListener(new CoverEffectListener(this, background));
            ScaleAnimation heroPulse = new ScaleAnimation(PRESS_SCALE, PICKUP_SCALE, PRESS_SCALE, PICKUP_SCALE, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            heroPulse.setDuration(100);
            heroPulse.setFillAfter(true);
            dragView.startAnimation(heroPulse);
            background.startAnimation(pulse);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    /**
     * Hidden views are left as they are; for visible ones, clearing the animations removes any
     * kept pickup or pulse scale.
     */
    void clearDragEffect(View slot) {
        if (slot.getVisibility() == View.VISIBLE) {
            BookShelfImageView image = (BookShelfImageView) slot.findViewById(R.id.shelf_cover);
            image.setEffect(false);
            image.invalidate();
            ((ImageView) slot.findViewById(R.id.book_cover_bg)).clearAnimation();
            slot.clearAnimation();
        }
    }

    /**
     * Ends a drag. A valid hover target commits the move through the host; otherwise the tile is
     * put back by a tap, by a swap cleanup or by a slide-back animation.
     */
    final void finishDrag() {
        if (dragView == null || dragBookIndex == -1) {
            hoverIndex = -1;
            return;
        }

        ((View) dragView.getParent()).invalidate();
        // A hover the host rejects falls through to the snap-back path.
        boolean shouldSnapBack = hoverIndex == -1;
        if (hoverIndex != -1) {
            if (!host.canSwapSlots(dragBookIndex, hoverIndex)) {
                hoverIndex = -1;
                shouldSnapBack = true;
            } else {
                // Folder drags and tiles carried onto another page go back to dragParent directly,
                // because their slot does not match the current page's cache.
                if (dragBookIndex == FOLDER_SLOT_INDEX || getCurrentPage() != dragPage) {
                    clearDragEffect(dragView);
                    container.removeView(dragView);
                    ((ViewGroup) dragParent).addView(dragView);
                } else {
                    attachToSlot(dragBookIndex);
                }

                ((BookShelfImageView) dragView.findViewById(R.id.shelf_cover)).setEffect(false);
                ((BookShelfImageView) dragView.findViewById(R.id.shelf_cover)).invalidate();

                ((View) dragView.getParent()).setVisibility(View.INVISIBLE);
                // The target's cover background loses its kept scale before the host stores the
                // new order.
                pool[hoverIndex].findViewById(R.id.book_cover_bg).clearAnimation();

                host.persistOrder(dragBookIndex, hoverIndex);
                dragView = null;
                dragBookIndex = -1;
                hoverIndex = -1;
                // Clearing pool makes the next use rebuild the cache from the updated layout.
                pool = null;
            }
        }

        if (shouldSnapBack) {
            // A release within 150 ms of the last move that never left the slop counts as a tap on
            // the tile, as long as the panel is hidden and the item is not locked.
            if (gestureState < 2 && System.currentTimeMillis() - lastMoveX < 150L && !isEditPanelVisible() && !isSlotLocked(dragView)) {
                clearDragEffect(dragView);
                container.removeView(dragView);
                ((ViewGroup) dragParent).addView(dragView);
                host.returnViewToShelf(dragView);
                dragView = null;
                dragBookIndex = -1;
                hoverIndex = -1;
                return;
            }

            if (swapping) {
                clearDragEffect(dragView);
                container.removeView(dragView);
                ((ViewGroup) dragParent).addView(dragView);
                dragView = null;
                dragBookIndex = -1;
                hoverIndex = -1;
                host.refreshLayout();
                return;
            }

            // The tile slides from where it is now to the snap-back target; dragView stays set
            // while this animation runs.
            int[] source = getScreenPosition(dragView);
            int[] target = getReturnTarget();
            Animation back = createTranslateAnimation(source, target);
            Animation.AnimationListener endListener = new DragEndAnimationListener(this);
            back.setAnimationListener(endListener);
            dragView.startAnimation(back);
        }

        hoverIndex = -1;
    }

    /**
     * When the page changed, x is moved just off the table, past the right edge if the drag began
     * on a later page, or one tile width left of 0 if earlier; y keeps the original value.
     */
    private int[] getReturnTarget() {
        if (getCurrentPage() != dragPage) {
            if (dragPage > getCurrentPage()) {
                dragCoverOriginPosion[0] = host.getTable().getWidth();
            } else {
                dragCoverOriginPosion[0] = dragView.getWidth() * -1;
            }
        }
        return dragCoverOriginPosion;
    }

    /**
     * Runs on each drag move. It moves the tile, then at most one action per DRAG_DELAY_MS window:
     * a page turn, a hover highlight, a reorder or a hover cancel.
     */
    private void updateDrag(MotionEvent ev) {
        if (dragView == null || animating)
            return;

        moveDragView(ev);
        if (System.currentTimeMillis() - lastEdgeShift > DRAG_DELAY_MS) {
            if (isHoldingDrag(ev)) {
                int direction = getPageSwipeDirection();
                if (direction != 0) {
                    turnPage(direction == 1);
                    return;
                }
            }
            // Speed is pixels per second between the last two moves; 4 px in 100 ms is 40 px/s,
            // which is slow enough for hover (under 80) but not for a reorder (under 25).
            if (isSlowMove(ev, 80) && hoverIndex == -1) {
                int candidate = findHoverTarget();
                if (candidate != -1) {
                    hoverIndex = candidate;
                    highlightHoverSlot();
                    return;
                }

                if (isSlowMove(ev, 25)) {
                    int reorder = findNearestSlot();
                    if (reorder != -1) {
                        // On the same page resolveDropSlot returns dragBookIndex, so the shift
                        // runs from the dragged slot to the nearest one.
                        int target = resolveDropSlot(dragBookIndex, reorder);
                        animateShift(target, reorder);
                        return;
                    }
                }
            }
            if (isDraggedFarEnough()) {
                // Cancelling a hover starts a new DRAG_DELAY_MS window before any further hover or
                // reorder.
                lastEdgeShift = System.currentTimeMillis();
                cancelHoverSlot();
                hoverIndex = -1;
            }
        }
    }

    private void moveDragView(MotionEvent ev) {
        int targetX = (int) ev.getX() - touchOffsetX;
        int targetY = (int) ev.getY() - touchOffsetY;

        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) dragView.getLayoutParams();
        lp.x = targetX;
        lp.y = targetY;
        dragView.setLayoutParams(lp);
        // Laying the view out at once keeps it under the finger without waiting for a layout pass.
        dragView.layout(targetX, targetY, (targetX + dragView.getWidth()), (targetY + dragView.getHeight()));
        ((View) dragView.getParent()).invalidate();
    }

    private boolean isSlowMove(MotionEvent ev, int speedThreshold) {
        float distance = distance(lastPoint[0], lastPoint[1], ev.getX(), ev.getY());
        // A move in the same millisecond divides by zero and gives Infinity or NaN, and neither
        // compares below the threshold, so it never counts as slow.
        float deltaTime = System.currentTimeMillis() - lastMoveX;
        float speed = distance * 1000 / deltaTime;
        return speed < speedThreshold;
    }

    private boolean isHoldingDrag(MotionEvent ev) {
        float distance = distance(lastPoint[0], lastPoint[1], ev.getX(), ev.getY());
        float deltaTime = System.currentTimeMillis() - lastMoveX;
        float speed = distance * 1000 / deltaTime;
        // A hold needs both a speed under 20 px/s and the Utils check with these two constants.
        return speed < 20 && Utils.hasDebugFlags(EXTERNAL_SLOT_INDEX, HOLD_TIMEOUT_MS);
    }

    /**
     * Returns the first cached slot whose origin lies within half a tile width of the tile's
     * top-left corner (60 px for a 120 px tile). The tile's own slot is skipped unless the drag
     * came from another page.
     */
    private int findNearestSlot() {
        int[] position = getScreenPosition(dragView);
        int i = 0;
        for (; i < pool.length; i++) {
            if (i != dragBookIndex || dragPage != getCurrentPage()) {
                if (orignPosion[i] == null)
                    continue;
                if (distance(orignPosion[i].x * 1.0f, orignPosion[i].y * 1f, position[0], position[1]) < (dragView.getWidth() / 2f)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private int getPageSwipeDirection() {
        int[] position = getScreenPosition(dragView);
        // -1 when more than half the tile is past the left edge and a previous page exists; 1 when
        // the tile's centre is past the table's right edge and a next page exists; the half width
        // uses integer division.
        if ((position[0] < 0 && Math.abs(position[0]) > dragView.getWidth() * 1 / 2) && (getCurrentPage() > 0)) {
            return -1;
        }
        if ((position[0] + dragView.getWidth() * 1 / 2) > host.getTable().getWidth() && (viewPager.getCurrentPage() < viewPager.getPageAdapter().getPageCount() - 1)) {
            return 1;
        }
        return 0;
    }

    private void turnPage(boolean next) {
        if (next) {
            viewPager.setCurrentItem(viewPager.getCurrentPage() + 1, true);
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentPage() - 1, true);
        }
    }

    /**
     * Finds a merge target within 40% of a tile width of the dragged tile. Locked items never
     * hover, locked slots are skipped, and a folder can only land on a folder: the first
     * non-folder in range ends the search with -1.
     */
    private int findHoverTarget() {
        BookShelfImageView image = (BookShelfImageView) dragView.findViewById(R.id.shelf_cover);
        if (isSlotLocked(dragView))
            return -1;

        Object tag = image.getTag();
        if (tag != null && tag instanceof ShelfEntry && ((ShelfEntry) tag).hasTitle())
            return -1;

        int[] position = getScreenPosition(dragView);
        int i = 0;
        for (; i < pool.length; i++) {
            if ((i != dragBookIndex) && orignPosion[i] != null) {
                if (distance(orignPosion[i].x, orignPosion[i].y, position[0], position[1]) < dragView.getWidth() * 4f / 10f) {
                    if (isSlotLocked(pool[i]))
                        continue;
                    if (image.isFolder()) {
                        BookShelfImageView slotImage = (BookShelfImageView) pool[i].findViewById(R.id.shelf_cover);
                        if (!slotImage.isFolder()) {
                            return -1;
                        } else {
                            return i;
                        }
                    }
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * A slot is locked when its cover's tag is a ShelfEntry with a title; the cover view must
     * exist.
     */
    private boolean isSlotLocked(View slot) {
        Object tag = ((BookShelfImageView) slot.findViewById(R.id.shelf_cover)).getTag();
        return tag != null && tag instanceof ShelfEntry && ((ShelfEntry) tag).hasTitle();
    }

    /**
     * A hover is dropped once the tile is more than 30% of a width from the target's origin; for a
     * 100 px tile it is entered within 40 px and dropped beyond 30 px.
     */
    private boolean isDraggedFarEnough() {
        if (hoverIndex == -1)
            return false;
        int[] position = getScreenPosition(dragView);
        float distance = distance(orignPosion[hoverIndex].x, orignPosion[hoverIndex].y, position[0], position[1]);
        return (distance > dragView.getWidth() * 3f / 10f);
    }

    /**
     * Euclidean distance; (0,0) to (3,4) gives 5.
     */
    private float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt(Math.pow(x1 - x2, 2f) + Math.pow(y1 - y2, 2f));
    }

    /**
     * Empties the overlay and clears the caches and drag state, and turns touch back on.
     */
    public void reset() {
        if (container != null) {
            container.removeAllViews();
        }
        pool = null;
        orignPosion = null;
        dragView = null;
        dragBookIndex = -1;
        hoverIndex = -1;
        touchAble = true;
        animating = false;
        gestureState = 0;
    }

    /**
     * State 0 turns touch back on, rebuilds the cache for the page now shown and rebinds a drag
     * carried across pages; state 1 blocks touch; other states change nothing.
     */
    public void onPageStateChanged(int state) {
        try {
            if (state == 0) {
                touchAble = true;
                LogUtil.e("onPageChanged");
                rebuildSlotCache();
                resolveDropSlot(0, 0);
            } else if (state == 1) {
                touchAble = false;
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    /**
     * Moves a tile dragged inside the edit panel. Once the finger rises above the panel's top, the
     * matching shelf tile takes over the drag, unless the parent class already holds that file
     * name.
     */
    private void updateEditPanelDrop(MotionEvent ev) {
        moveDragView(ev);
        if (swapping) {
            return;
        }

        if (!isEditPanelVisible())
            return;

        View panel = host.getRootView().findViewById(R.id.edit_panel);
        int[] panelScreenPosition = getScreenPosition(panel);
        if (ev.getY() < panelScreenPosition[1]) {
            View movedCover = dragView.findViewById(R.id.shelf_cover);
            ShelfEntry entry = (ShelfEntry) movedCover.getTag();
            BookShelfItemHelper.BookShelfItem item = entry.getItem();
            if (DbManager.getBookCacheDb().hasSameNameInClass(item.getParentBookClass(), item.fileName)) {
                // The warning is shown only once, while hasShowToast stays true.
                if (!hasShowToast) {
                    Toast.makeText(ApplicationInit.appContext, R.string.move_out_file_failed_for_same_name, Toast.LENGTH_SHORT).show();
                    hasShowToast = true;
                }
                return;
            } else {
                // swapping blocks re-entry from further moves until the handover below has
                // finished.
                swapping = true;
            }
            if (dragView != null) {
                // The item's shelf slot must be a valid cache index.
                int slot = host.indexOfItem(item);
                ((View) host.getRootView().getParent()).clearAnimation();
                if (dragView != null) {
                    rebuildSlotCache();
                    dragBookIndex = slot;
                    if (pool == null) {
                        rebuildSlotCache();
                    }
                    if (pool[slot] != null) {
                        if (!host.isEditing()) {
                            // The shelf tile becomes the dragged view: its cell and position
                            // become the return target, it moves into the overlay at the panel
                            // tile's place, and the panel tile is detached.
                            dragParent = (View) pool[slot].getParent();
                            dragCoverOriginPosion = getScreenPosition(pool[slot]);
                            pool[slot].setVisibility(View.INVISIBLE);
                            placeViewAt(pool[slot], getScreenPosition(dragView));
                            startPickupAnimation(pool[slot], 1);
                            if (dragView.getParent() != null) {
                                ((ViewGroup) dragView.getParent()).removeView(dragView);
                            }
                            dragView = pool[slot];
                            dragView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                host.onDragEnd();
                swapping = false;
            }
        } else {
            return;
        }
    }

    /**
     * Builds the cache on first use; it can still return null when the host or table is missing.
     */
    public View[] getSlotViews() {
        if (pool == null) {
            rebuildSlotCache();
        }
        return pool;
    }

    /**
     * Starts a drag from the folder list by hit-testing each visible book cell. The box is widened
     * by 2 dp on the left and right and by 4 dp at the bottom, but not at the top.
     */
    final boolean tryStartFolderDrag(MotionEvent ev) {
        swapping = false;
        View panel = host.getRootView();
        ListView listView = (ListView) panel.findViewById(R.id.folder_file_list);
        int row = 0;
        int columns;
        int column;
        int p;
        for (int i = listView.getChildCount(); row < i; ++row) {
            ViewGroup child = (ViewGroup) listView.getChildAt(row);
            if (child != null)
                for (columns = child.getChildCount(), column = 0; column < columns; ++column) {
                    View cell = child.getChildAt(column);
                    View innerCell = cell.findViewById(R.id.shelf_book_view);
                    View cover = cell.findViewById(R.id.shelf_cover);
                    if (innerCell.getVisibility() == View.VISIBLE) {
                        p = 2;
                        int[] position = getScreenPosition(cell);
                        if ((ev.getX() > position[0] - Utils.dpToPxInt(p))
                                && (ev.getX() < position[0] + cover.getWidth() + Utils.dpToPxInt(p))
                                && (ev.getY() > position[1]) && (ev.getY() - Utils.dpToPxInt(p) < position[1] + cover.getHeight() + Utils.dpToPxInt(p))) {
                            // The special index tells finishDrag that the tile came from the
                            // folder list.
                            dragBookIndex = FOLDER_SLOT_INDEX;
                            dragView = innerCell;
                            dragParent = cell;
                            return true;
                        }
                    }
                }
        }
        return false;
    }

    /**
     * A missing host or root view counts as the panel being hidden.
     */
    final boolean isEditPanelVisible() {
        try {
            return host.getRootView().getVisibility() == View.VISIBLE;
        } catch (NullPointerException error) {
            error.printStackTrace();
            return false;
        }
    }

    public void setHost(BookShelfDragHost dragHost) {
        this.host = dragHost;
    }

    class Cell {
        public int row;
        public int column;
    }

    /**
     * Callbacks the controller needs from the screen that owns the shelf: the table, item counts
     * and the data changes for swaps and drops.
     */
    public interface BookShelfDragHost {

        /**
         * Called with global indices, that is page times getBookCount plus slot.
         */
        void swapSlots(int currentSlot, int targetSlot);

        void returnViewToShelf(View tile);

        void refreshLayout();

        void resetTouch();

        BookShelfTableLayout getTable();

        /**
         * Called with the dragged slot and the hovered slot when a drop onto a target is accepted.
         */
        void persistOrder(int currentSlot, int targetSlot);

        boolean canSwapSlots(int currentSlot, int targetSlot);

        boolean isEditing();

        void moveSlot(int currentSlot, int targetSlot);

        void onDragEnd();

        int indexOfItem(BookShelfItemHelper.BookShelfItem item);

        View getRootView();

        /**
         * Used as the number of slots per page when global indices are computed.
         */
        int getBookCount();
    }
}
