/*
 * A campaign or sign-in badge floats over an activity in its own WindowManager window, wrapped in
 * a SuspendingView that can slide to the screen edge. show builds the window hidden; loadImage,
 * loadImageAndAutoHide or showSign set its picture; and showWhenReady reveals it, either at once
 * or after WaitForScrollThread sees the view stop waiting. A state number kept as the
 * SuspendingView's id drives behaviour: show and showSign set 1 and the image callbacks set 2.
 * Only state 1 gets the tip window, and only state 2 settles on the ACTION_FLOAT_SETTLE broadcast.
 */
package com.tormelin.floating;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.tormelin.R;
import com.tormelin.bookshelf.SuspendingView;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.home.Changdu;
import com.tormelin.netprotocol.NdDataHelper;
import com.tormelin.os.CompatHelper;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.Utils;
import com.tormelin.wait.WaitCondition;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SignFloatingView extends FloatingItem implements SuspendingView.PositionProvider {
	/**
	 * Delay in milliseconds before HideRunnable, posted by ImageShownCallback, sends the window to
	 * the edge.
	 */
	protected static final long DISMISS_DELAY_MS = 4000;
	/**
	 * Fractions of the sign drawable height and of the shown image width, used by getTargetY and
	 * getTargetX.
	 */
	private static final float heightRatio = 0.555f;
	private static final float widthRatio = 0.666f;
	
	SuspendingView suspendingView;
	/**
	 * Visibility recorded by pause, so that resume shows the window again only if it was showing.
	 */
	boolean								wasVisible;
	GifDrawable gifDrawable;
	private SignReceiver receiver;
	/**
	 * Tracks registry membership, so that show registers again after dismiss without adding the
	 * item twice.
	 */
	private boolean registered;
	IDrawablePullover drawablePuller;
	/**
	 * URL of the last requested image. It is set before the pull, so a repeat call for the same
	 * URL is skipped, and GifLoadCallback reads it to find the cached file.
	 */
	String currentImageUrl;
	GifImageView gifView;
	View signView;
	private View tipView;
	private WindowManager windowManager;
	private View anchorView;
	/**
	 * When present and not asking to wait, show releases the SuspendingView's waiter at once.
	 */
	private WaitCondition checker;
	private Context context;

	/**
	 * Registers with FloatingRegistry at once; dismiss unregisters it and show registers it again.
	 */
	public SignFloatingView(Context context, View anchorView, WaitCondition checker) {
		super();
		this.context = context;
		this.anchorView = anchorView;
		this.checker = checker;
		FloatingRegistry.getInstance().register(this);
		registered = true;
		initServices();
	}

	private void initServices() {
		windowManager = (WindowManager) context.getSystemService(android.content.Context.WINDOW_SERVICE);
		drawablePuller = ImageLoader.getDrawablePullover();
	}

	/**
	 * Does nothing while signView exists, so repeated calls keep one window; dismiss clears
	 * signView to allow a rebuild. Any exception during the build is printed and swallowed.
	 */
	public void show(View.OnClickListener listener) {
		if (signView != null)
			return;

		try {
			LayoutParams suspendWindow = new LayoutParams();

			// With an anchor that is attached, the window is a panel tied to the anchor's window
			// token; otherwise it is a plain application window.
			if (anchorView != null && anchorView.getWindowToken() != null) {
				suspendWindow.type = LayoutParams.TYPE_APPLICATION_PANEL;
				suspendWindow.token = anchorView.getWindowToken();
			} else {
				suspendWindow.type = LayoutParams.TYPE_APPLICATION;
			}
			suspendWindow.format = PixelFormat.RGBA_8888;
			// Not focusable and not touch-modal, so touches outside the badge still reach the
			// activity beneath; FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen
			// bounds.
			suspendWindow.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_LAYOUT_NO_LIMITS;
			suspendWindow.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			suspendWindow.width = LayoutParams.WRAP_CONTENT;
			suspendWindow.height = LayoutParams.WRAP_CONTENT;

			suspendingView = new SuspendingView(context, windowManager, suspendWindow, this);

			// The settle receiver is registered once per object and only release unregisters it,
			// so dismiss and show cycles reuse it.
			if (receiver == null) {
				receiver = new SignReceiver();
				IntentFilter filter = new IntentFilter();
				filter.addAction(Changdu.ACTION_FLOAT_SETTLE);
				// From API 33 a runtime receiver of the app's own broadcast must say it is not exported.
				if (Build.VERSION.SDK_INT >= 33) {
					context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
				} else {
					context.registerReceiver(receiver, filter);
				}
			}

			// State 1 is set before the content exists; the image callbacks later move it to 2.
			setState(1);

			suspendingView.setOnClickListener(listener);

			signView = LayoutInflater.from(context).inflate(R.layout.float_layout, null);
			WindowManager.LayoutParams sParams = new LayoutParams();
			sParams.gravity = Gravity.CENTER;
			gifView = (GifImageView) signView.findViewById(R.id.gif_view);
			DisplayMetrics dm = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(dm);
			// Offsets count from the right-bottom corner, so x 0 hugs the right edge and
			// getTargetY lifts the window up.
			if (dm.widthPixels > 0 && dm.heightPixels > 0) {
				suspendWindow.x = 0;
				suspendWindow.y = getTargetY();
			}

			suspendingView.addView(signView, sParams);

			if (checker != null && !checker.shouldWait())
				suspendingView.notifyWaiter();

			// The window is added while GONE; a later showWhenReady or HideRunnable makes it
			// visible.
			hideView();

			windowManager.addView(suspendingView, suspendWindow);
			if (!registered) {
				FloatingRegistry.getInstance().register(this);
				registered = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void wakeUp() {
		if (suspendingView != null)
			suspendingView.notifyWaiter();
	}

	public void hideView() {
		if (suspendingView != null) {
			suspendingView.setVisibility(View.GONE);
		}
	}

	/**
	 * Removes the window and drops the view, its content and the GIF, so show can rebuild from
	 * scratch; the broadcast receiver stays registered.
	 */
	public void dismiss() {
		if (windowManager != null && suspendingView != null) {
			FloatingRegistry.getInstance().unregister(this);
			registered = false;
			windowManager.removeViewImmediate(suspendingView);
			signView.setBackgroundDrawable(null);
			suspendingView = null;
			signView = null;
			gifDrawable = null;
		}
	}
	
	public void reloadImage() {
		loadImage(false);
	}

	/**
	 * Skips when there is no window, when Utils reports no suspending campaign, or when the image
	 * URL is empty or equals the current one ignoring case. The pull asks for a 120 dp square, and
	 * GifLoadCallback finishes the display.
	 */
	public void loadImage(boolean withWait) {
		String url;
		if (suspendingView == null || signView == null || !Utils.isSuspendingCampaignShown()) {
			return;
		}
		
		url = Utils.getSuspendingCampaignImg();
		if (url.equalsIgnoreCase(currentImageUrl) || TextUtils.isEmpty(url) || drawablePuller == null) {
			return;
		}

		currentImageUrl = url;
		int imageSize = Utils.dpToPxSimple(120.0f);
	
		drawablePuller.pullDrawable(context, currentImageUrl, 0, imageSize, imageSize, 0, new GifLoadCallback(this, withWait));
	}

	/**
	 * Unlike loadImage, it neither checks nor sets currentImageUrl, so each call pulls again, and
	 * ImageShownCallback later sends the window to the edge.
	 */
	public void loadImageAndAutoHide() {
		String url;
		if (suspendingView == null || signView == null) {
			return;
		}
		
		url = Utils.getSuspendingCampaignImg();
		if (TextUtils.isEmpty(url) || drawablePuller == null) {
			return;
		}

		int imageSize = Utils.dpToPxSimple(120.0f);
	
		drawablePuller.pullDrawable(context, url, 0, imageSize, imageSize, 0, new ImageShownCallback(this));
	}

	/**
	 * Clearing the resource first drops any earlier background before the bitmap replaces it.
	 */
	void setBackgroundBitmap(Bitmap bitmap) {
		if (signView != null) {
			signView.setBackgroundResource(0);
		}
		Drawable d = new BitmapDrawable(context.getResources(), bitmap);
		CompatHelper.setBackground(signView, d);
	}

	final void showAfterWait() {
		showWhenReady(false);
	}

	/**
	 * Removal errors are ignored and the reference is cleared either way, so a second call does
	 * nothing.
	 */
	public void removeTipView() {
		if (tipView != null) {
			try {
				windowManager.removeView(tipView);
			} catch (Throwable tr) {
			}
			tipView = null;
		}
	}
	
	public void showSign() {
		showSign(true);
	}

	/**
	 * Needs a window and a true Utils.isSuspendingSignShown. setState(1) comes after
	 * showWhenReady, so a tip added during that call needs the state to be 1 already.
	 */
	public void showSign(boolean autoSettlement) {
		if (suspendingView == null || !Utils.isSuspendingSignShown()) {
			return;
		}

		Drawable d = SkinManager.getInstance().getDrawable("sign_01");
		CompatHelper.setBackground(signView, d);
		
		showWhenReady(autoSettlement);
		
		setState(1);
	}

	/**
	 * When the view is waiting and autoSettlement is false, showing is left to a
	 * WaitForScrollThread. Otherwise the wait flag is cleared, and the window is shown, moved to
	 * its default place and given its tip at once.
	 */
	public void showWhenReady(boolean autoSettlement) {
		if (suspendingView.isWaiting() && !autoSettlement) {
			new WaitForScrollThread(this).start();	
		}else {
			suspendingView.setWait(false);
			suspendingView.setVisibility(View.VISIBLE);

			moveToDefault();

			addSignTip();

			Changdu.signFloatState = 3;		
		}
	}
	
	/**
	 * Adds the tip only in state 1 and when NdDataHelper.isNeedSignTip is true; any old tip is
	 * removed first, so at most one exists.
	 */
	final void addSignTip() {
		if (NdDataHelper.isNeedSignTip() && suspendingView != null && suspendingView.getId() == 1) {
			WindowManager.LayoutParams signTip = new WindowManager.LayoutParams();
			if (anchorView != null && anchorView.getWindowToken() != null) {
				signTip.type = LayoutParams.TYPE_APPLICATION_PANEL;
				signTip.token = anchorView.getWindowToken();
			} else {
				signTip.type = LayoutParams.TYPE_APPLICATION;
			}
			signTip.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
			signTip.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			signTip.format = PixelFormat.RGBA_8888;
			signTip.width = LayoutParams.WRAP_CONTENT;
			removeTipView();
			tipView = View.inflate(context, R.layout.float_text, null);
			// The tip is offset from the right by the badge height, is as tall as the badge, and
			// sits at the badge's y.
			signTip.height = signTip.x = getViewHeight();
			signTip.y = getTargetY();
			try {
				windowManager.addView(tipView, signTip);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Moves to x 0 and the computed y, with no completion callback.
	 */
	final void moveToDefault() {
		suspendingView.moveToWithCallback(0, getTargetY(), null);
	}

	/**
	 * Two thirds of the shown image width, truncated: a width of 150 gives 150 × 0.666 = 99.9, so
	 * 99.
	 */
	@Override
    public int getTargetX() {
		return (int) (getViewWidth() * widthRatio);
	}

	/**
	 * Scales 0.555 of the sign_01 height by its ratio to the shown image height, adds 50 dp, then
	 * adds the navigation bar height when the context is an Activity. Example: sign_01 at 200 and
	 * a shown height of 100 give 200 × 0.555 × 2 = 222 plus padding; a shown height of 0 or -1
	 * uses factor 1, giving 111 plus padding.
	 */
	@Override
    public int getTargetY() {
		int defaultPadding = Utils.dpToPxSimple(50.0f);
		int viewStart = getViewHeight();
		float actualHeight = getDrawableHeight();
		return (int) (actualHeight * heightRatio * (viewStart > 0 ? actualHeight / viewStart : 1f) + defaultPadding) + (context instanceof Activity ? SmartBarUtils.getSystemNavigationBarHeight((Activity) context) : 0);
	}

	@Override
    public void onScrollProgress(float progress) {
		// setAlpha exists only from Honeycomb on, so older systems skip the fade.
		if (signView != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			signView.setAlpha(progress);
	}

	/**
	 * Uses the packaged sign_01 drawable, not the skinned one that showSign sets, and returns 0 if
	 * it is null.
	 */
	public int getDrawableHeight() {
		Drawable d = context.getResources().getDrawable(R.drawable.sign_01);
		if (d == null)
			return 0;
		return d.getIntrinsicHeight();
	}

	/**
	 * Uses the GIF's intrinsic height when a GIF is loaded, else the background's. It returns 0
	 * with no content, a window that is not visible or no drawable, and -1 in any state other than
	 * 1 or 2.
	 */
	public int getViewHeight() {
		if (signView == null)
			return 0;

		Drawable d = signView.getBackground();
		if (gifDrawable != null) {
			d = gifDrawable;
		}
		if (suspendingView.getVisibility() != View.VISIBLE || d == null) {
			return 0;
		}

		int height = d.getIntrinsicHeight();

		if (suspendingView.getId() == 1) {
			return height;
		} else if (suspendingView.getId() == 2) {
			return height;
		} else {
			return -1;
		}
		
	}

	/**
	 * Same rules as getViewHeight, applied to the intrinsic width.
	 */
	public int getViewWidth() {
		Drawable d = signView.getBackground();
		if (gifDrawable != null) {
			d = gifDrawable;
		}
		if (suspendingView.getVisibility() != View.VISIBLE || d == null) {
			return 0;
		}

		int width = d.getIntrinsicWidth();

		if(suspendingView.getId() == 1) {
			return width;
		} else if(suspendingView.getId() == 2) {
			return width;
		} else {
			return -1;
		}
	}

	/**
	 * settle, isHidden and snap delegate to the SuspendingView and need show to have built it.
	 */
	public void settle() {
		suspendingView.settleToEdge();
	}

	public boolean isHidden() {
		return suspendingView.isHidden();
	}

	public void snap() {
		suspendingView.snapToEdge();
	}

	public void showPressedState() {
		if (signView != null) {
			Drawable sign02 = SkinManager.getInstance().getDrawable("sign_02");
			CompatHelper.setBackground(signView, sign02);
		}
	}

	/**
	 * Removes the window, unregisters from FloatingRegistry and unregisters the settle receiver,
	 * but unlike dismiss it keeps the view fields.
	 */
	public void release() {
		if (windowManager != null && suspendingView != null) {
			FloatingRegistry.getInstance().unregister(this);
			windowManager.removeViewImmediate(suspendingView);
			signView.setBackgroundDrawable(null);
		}
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * The state is stored as the SuspendingView's id; with no window it is dropped, and getState
	 * then reports 0.
	 */
	public void setState(int state) {
		if (suspendingView != null) {
			suspendingView.setId(state);
		}
	}

	public int getState() {
		if (suspendingView != null) {
			return suspendingView.getId();
		} else {
			return 0;
		}
	}

	/**
	 * Shows again through showWhenReady(false), so a waiting view defers to WaitForScrollThread.
	 */
	@Override
	public void resume() {
		super.resume();
		if (wasVisible)
			showAfterWait();
	}

	/**
	 * Visibility is read before hiding, or resume could never restore it; this needs the window to
	 * exist.
	 */
	@Override
	public void pause() {
		wasVisible = suspendingView.getVisibility() == View.VISIBLE;
		super.pause();
		hideView();
	}

	/**
	 * The bottom offset plus the badge height, which is the badge's top edge measured from the
	 * screen bottom.
	 */
	public int getTotalHeight() {
		return getTargetY() + getViewHeight();
	}
	
	/**
	 * Settles the badge to the edge on ACTION_FLOAT_SETTLE, but only in state 2, which the image
	 * callbacks set.
	 */
	class SignReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (suspendingView != null) {
				if(getState() == 2)
					suspendingView.settleToEdge();
			}
		}
	}

}
