/*
 * A floating player badge for voice playback, shown in its own WindowManager window inside a
 * SuspendingView that can tuck to the screen edge. The constructor registers it with
 * FloatingRegistry and registers a receiver for play state, progress and settle broadcasts. show
 * builds the hidden window once and creates a VoiceViewHolder, which binds cover, title and
 * progress. showIfNeeded reveals the window unless HomeState forbids it or the item is paused;
 * pause hides it, and release tears it all down.
 */
package com.tormelin.floating;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookshelf.SuspendingView;
import com.tormelin.changdulib.Logger;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.home.Changdu;
import com.tormelin.home.HomeState;
import com.tormelin.realvoice.receiver.MediaPlayReceiver;
import com.tormelin.util.Utils;
import com.syreno.imageviewlib.roundimageview.RoundedImageView;

public class VoiceFloatView extends FloatingItem implements SuspendingView.PositionProvider {
    private View voiceView;
    SuspendingView suspendingView = null;// 底部浮层
    private WindowManager windowManager = null;
    private View.OnClickListener clickListener = new VoiceClickListener(this);
    /**
     * Receiver handed this view; it is registered through initWindow in the constructor.
     */
    private MediaPlayReceiver playReceiver = new VoicePlayReceiver(this);
    /**
     * Action that VoiceClickListener dispatches on a tap.
     */
    String actionUrl;
    VoiceViewHolder viewHolder;
    Context context;
	private View anchorView;
	private HomeState homeState;
    
    /**
     * Receivers are registered before the WindowManager is fetched, and no window exists until
     * show.
     */
    public VoiceFloatView(Changdu c, View anchorView, HomeState homeState) {
        context = c;
        this.anchorView = anchorView;
        this.homeState = homeState;
        FloatingRegistry.getInstance().register(this);
        initWindow();
    }

    public void registerReceivers() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(MediaPlayReceiver.ACTION_PLAY_STATE);
            filter.addAction(MediaPlayReceiver.ACTION_PLAY_PROGRESS);
            filter.addAction(Changdu.ACTION_FLOAT_SETTLE);
            // A registration failure is logged, not thrown. unregisterReceivers handles failure
            // the same way.
            // From API 33 a runtime receiver of the app's own broadcasts must say it is not exported.
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(playReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(playReceiver, filter);
            }
        } catch (Throwable tr) {
            Logger.e(tr);
        }
    }

    public void unregisterReceivers() {
        try {
            if (context != null)
                context.unregisterReceiver(playReceiver);
        } catch (Throwable tr) {
            Logger.e(tr);
        }
    }

    private void initWindow() {
        registerReceivers();
        windowManager = (WindowManager) context.getSystemService(android.content.Context.WINDOW_SERVICE);
    }

    /**
     * Builds the window at most once. If building fails, voiceView stays null and no holder is
     * made, so a later call tries again.
     */
    public void show() {
        if (voiceView == null) {
            addVoiceView();
            if (voiceView != null)
                viewHolder = new VoiceViewHolder(voiceView);
        }
    }

    private void addVoiceView() {
        try {
            // Both must be null, so an existing window is never replaced; removeView clears both.
            if (voiceView == null && suspendingView == null) {
                voiceView = LayoutInflater.from(context).inflate(R.layout.voicefloatlayout, null);
                // The listener sits on the content view here, whereas SignFloatingView puts it on
                // the SuspendingView.
                voiceView.setOnClickListener(clickListener);
                LayoutParams params = new LayoutParams();

                if (anchorView != null && anchorView.getWindowToken() != null) {
    				params.type = LayoutParams.TYPE_APPLICATION_PANEL;
    				params.token = anchorView.getWindowToken();
    			} else {
    				params.type = LayoutParams.TYPE_APPLICATION;
    			}
                params.format = PixelFormat.RGBA_8888;
                params.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                params.width = LayoutParams.WRAP_CONTENT;
                params.height = LayoutParams.WRAP_CONTENT;

                suspendingView = new SuspendingView(context, windowManager, params, this);
                
                suspendingView.addView(voiceView);
                
                // Hidden before it is added, so the window first appears only through
                // showIfNeeded.
                hideView();
                
                params.x = 0;
                // y is positionY plus 50 dp, measured up from the bottom because of the BOTTOM
                // gravity.
                params.y = getTargetY();

                windowManager.addView(suspendingView, params);
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
            // On any failure both references are cleared so that show can try again.
            suspendingView = null;
            voiceView = null;
        }
    }

    /**
     * Skipped when HomeState says no float may show or when the item is paused. A window already
     * visible stays where it is; only a hidden one is revealed and moved to its default place.
     */
    public void showIfNeeded() {
    	if(homeState != null && !homeState.canShowFloat())
    		return;
    	
    	if(paused)
    		return;
    	
        if (suspendingView != null && suspendingView.getVisibility() != View.VISIBLE) {
            suspendingView.setVisibility(View.VISIBLE);
            moveToDefault();
        }
    }
    
    public void moveToDefault() {
    	if (suspendingView != null)
    		suspendingView.moveToWithCallback(0, getTargetY(), null);
    }

    public void hideView() {
        if (suspendingView != null) {
            suspendingView.setVisibility(View.GONE);
        }
    }

    /**
     * The holder is cleared along with the views, so the next show builds a fresh window and
     * holder; a removal error is printed and the references are still cleared.
     */
    public void removeView() {
        if (suspendingView != null && windowManager != null) {
            try {
                windowManager.removeView(suspendingView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            suspendingView = null;
            voiceView = null;
            viewHolder = null;
        }
    }

	@Override
	public int getTargetX() {
		// 70% of the content width, truncated: a width of 200 gives 140.
		return (int)(voiceView.getWidth() * 0.7f);
	}

	@Override
	public int getTargetY() {
		// positionY from FloatingItem plus 50 dp.
		return positionY + 0 + Utils.dpToPxSimple(50.0f);
	}

    @Override
    public void onScrollProgress(float progress) {
    	if(voiceView != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
    		voiceView.setAlpha(progress);
    }

	/**
	 * False when there is no window.
	 */
	public boolean isHidden() {
		return suspendingView != null ? suspendingView.isHidden() : false;
	}

	public void settle() {
		if(suspendingView != null)
			suspendingView.settleToEdge();;
	}

	/**
	 * Clears paused first, because showIfNeeded refuses to show while paused.
	 */
	@Override
	public void resume() {
		super.resume();
		
		showIfNeeded();
	}

	/**
	 * Marks the item paused before hiding, so showIfNeeded does nothing until resume.
	 */
	@Override
	public void pause() {
		super.pause();
		hideView();
	}

	/**
	 * Removes the window before leaving the registry and unregistering the play receiver.
	 */
	public void release() {
		removeView();
		FloatingRegistry.getInstance().unregister(this);
		unregisterReceivers();
	}

    /**
     * Holds the widgets of the voice layout and skips rebinding a cover URL that is already
     * loaded.
     */
    class VoiceViewHolder {
    	RoundedImageView headerImage;
        private TextView bookNameView;
        private TextView progressText;
        private ClipDrawable progressClip;
    	
    	String loadedCoverUrl;
        String boundName;
    	IDrawablePullover imagePuller = ImageLoader.getDrawablePullover();

        /**
         * Expects the layout to hold a header_img RoundedImageView and a bg_pro view whose
         * background is a LayerDrawable with a ClipDrawable layer of id clip; otherwise a cast
         * fails. The cover is drawn as an oval with a white border of width 2.
         */
        public VoiceViewHolder(View root) {
            headerImage = (RoundedImageView) root.findViewById(R.id.header_img);
            headerImage.setBorderWidth(2.0f);
            headerImage.setOval(true);
            headerImage.setBorderColor(ColorStateList.valueOf(Color.WHITE));
            
            bookNameView = (TextView) root.findViewById(R.id.book_name);
            progressText = (TextView) root.findViewById(R.id.string_pro);

            Drawable d = root.findViewById(R.id.bg_pro).getBackground();
            LayerDrawable ld = (LayerDrawable) d;

            Drawable clip = ld.findDrawableByLayerId(R.id.clip);
            progressClip = (ClipDrawable) clip;
        }

        public void loadCover(String coverUrl) {
            // The URL is compared ignoring case. loadedCoverUrl is set as soon as the 40 dp pull
            // starts, so a repeat call during a slow load is skipped too; PayActivityRegistry
            // receives the result.
            if (TextUtils.isEmpty(coverUrl) || coverUrl.equalsIgnoreCase(loadedCoverUrl)) {
                return;
            }

            imagePuller.pullDrawable(context, coverUrl, R.drawable.default_cover, Utils.dpToPxSimple(40.0f), Utils.dpToPxSimple(40.0f), new PayActivityRegistry(this));
            loadedCoverUrl = coverUrl;
        }
        
        public void setBookName(String bookName) {
            // Empty names are ignored, so the previous title stays.
            if (TextUtils.isEmpty(bookName) || bookName.equalsIgnoreCase(boundName)) {
                return;
            }

            bookNameView.setText(bookName);
        }
        
        /**
         * Sets the ClipDrawable level, whose range is 0 to 10000, from current over total: 30 of
         * 120 gives 0.25 × 10000 = 2500, a quarter shown. Values are clamped to that range. A
         * total of 0 gives infinity, clamped to 10000, or NaN when current is also 0, which casts
         * to 0.
         */
        public void setProgress(final int current, final int total) {
            String progressRatio = formatTime(current) + " / " + formatTime(total);
            progressText.setText(progressRatio);

            float percent = ((float) current / total) * 10000;
            if (percent > 10000) {
                percent = 10000;
            }

            if (percent < 0) {
                percent = 0;
            }

            progressClip.setLevel((int) percent);
        }
        /**
         * Formats as mm:ss with hours dropped: 3725 leaves 125 after whole hours, so it shows
         * 02:05, and 59 shows 00:59.
         */
        private String formatTime(final int time) {
            StringBuffer s = new StringBuffer();

            int minute = time % 3600 / 60;

            s.append((minute < 10 ? "0" : "") + minute + ":");

            int second = time % 3600 % 60;
            s.append((second < 10 ? "0" : "") + second);

            return s.toString();
        }

        /**
         * Cover and title each skip empty or unchanged input, but progress is redrawn on every
         * call.
         */
        public void bind(String bookName, String coverUrl, int current, int total) {
            loadCover(coverUrl);
            setBookName(bookName);
            setProgress(current, total);
        }
    }
}
