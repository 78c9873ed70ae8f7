/*
 * An abstract FrameLayout base for reader layers that sets up the view during construction and
 * funnels delayed work through one Handler. initLayer creates the handler, optionally inflates a
 * layout, then calls the subclass's setupViews. This runs inside the super constructor, before
 * subclass field initializers. LayerHandler sends the fade message to fadeIn and all other codes
 * to handleLayerMessage. Results reach the owner through two optional callbacks, and getStyle
 * turns a TextStyle or the reader settings into color, size and flag values.
 */
package com.tormelin.bookread.ndb.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.tormelin.changdulib.io.TextCodec;
import com.tormelin.changdulib.parser.ndb.ResultCallback;
import com.tormelin.changdulib.parser.ndb.bean.BaseLayer;
import com.tormelin.changdulib.parser.ndb.bean.TextStyle;
import com.tormelin.setting.ReadSettings;

public abstract class BaseLayerView extends FrameLayout {
	protected static final int maxLevel = 10;
	protected static final float scaleRatio = 0.4f;
	/**
	 * canStep allows up while state is below this and down while it is above 0.
	 */
	protected static final int maxState = 4;
	protected int state = 0;
	/**
	 * fadeIn raises this from 0 in steps of 40 and stops at 200.
	 */
	private int alpha;
	protected float scale = 1f;
	
	/**
	 * Serves as both the alpha increment and the delay in milliseconds, so a full fade takes 5
	 * steps of about 40 ms.
	 */
	private static final int fadeStep = 40;
	private static final int fadeMessage = 10000;
	
	protected boolean onlineMode;
	
	/**
	 * Null when useHandler returns false. Every post and obtain method needs it, and only
	 * cancelMessages checks for null.
	 */
	protected Handler handler;
	
	public BaseLayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayer();
	}

	public BaseLayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayer();
	}

	public BaseLayerView(Context context) {
		super(context);
		initLayer();
	}

	private final void initLayer() {
		// The handler must exist before setupViews, since subclasses post from it.
		if (useHandler()) {
			initHandler();
		}
		ViewGroup layer = null;
		if (getLayoutId() > 0) {
			// Inflated with no root, so the layout is added with FrameLayout's default params, not
			// its own.
			layer = (ViewGroup) LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
			addView(layer);
		}
		setupViews(layer);
		alpha = 0;
	}
	
	public boolean canStep(boolean up) {
		// When not ready, both directions report false.
		if (!isReady()) {
			return false;
		} else if (up) {
			return state < maxState;
		} else {
			return state > 0;
		}
		
	}
	
	protected abstract void setupViews(ViewGroup layer);
	
	private ResultCallback<Integer> intCallback;
	private ResultCallback<BaseLayer> objectCallback;
	
	protected abstract int getLayoutId();

	protected boolean useHandler() {
		return true;
	}
	
	
	/**
	 * Replaces any earlier callback; passing null silences notifyCallback.
	 */
	public void setCallback(ResultCallback<Integer> intCallback){
		this.intCallback = intCallback;
	}
	
	public void setCallback2(ResultCallback<BaseLayer> objectCallback){
		this.objectCallback = objectCallback;
	}
	
	public abstract void setBaseLayer(BaseLayer object, Object... params) throws Exception;
	
	public void clear() {
		
	}
	
	public boolean isReady() {
		return true;
	}
	
	public void setOnlineMode(boolean mode) {
		onlineMode = mode;
	}
	
	public void onShown() {
	}
	
	public void onHidden() {
	}
	
	/**
	 * The meaning of the code is up to each subclass, for example 0, 1 or 2 from AdView's
	 * gestures.
	 */
	protected void notifyCallback(int what) {
		if (intCallback != null) {
			intCallback.onResult(Integer.valueOf(what));
		}
	}
	
	protected void notifyObjectCallback(BaseLayer value){
		if (objectCallback != null) {
			objectCallback.onResult(value);
		}
	}

	public void onReset() {
	}
	
	public View getContentView() {
		return this;
	}
	
	public Animation createScaleAnimation(double scal, double min) {
		float s = (float) scal;
		float m = (float) min;
		// The pivot is the current centre, so before layout it is (0,0). fillAfter holds the final
		// size; scal 1 with min 0.4 leaves the view at 40%.
		Animation scaleAnimation = new ScaleAnimation(s, m, s, m, getWidth() / 2, getHeight() / 2);
		scaleAnimation.setFillAfter(true);
		scaleAnimation.setDuration((int) 300);
		return scaleAnimation;
	}
	
	/**
	 * Returns {color, textSize, backcolor, flag}, with flag bit 1 for bold and bit 2 for italic.
	 * The TextStyle is used only when it is non-null and isB is true. Otherwise the settings give
	 * black on white at size 12 plus the font setting.
	 */
	public static int[] getStyle(Context context, TextStyle type, boolean isB) {
		int color;
		int textSize;
		int backcolor;
		int flag = 0;
		if (type != null && isB) {
			color = TextCodec.toColor(type.textColor);
			textSize = type.textSize;
			backcolor = TextCodec.toColor(type.backgroundColor);
			if (type.isBold()) {
				flag |= 1;
			}
			if (type.isItalic()) {
				flag |= 2;
			}
		} else {
			ReadSettings setting = ReadSettings.getInstance();
			color = context.getResources().getColor(android.R.color.black);
			textSize = 12 + setting.getFontSize();
			backcolor = context.getResources().getColor(android.R.color.white);
			if (setting.getBoldSetting() != null) {
				flag |= 1;
			}
			if (setting.getItalicSetting() != null) {
				flag |= 2;
			}
		}
		
		// Matching colors would make text invisible, so they fall back to black on white.
		if (color == backcolor) {
			color = Color.BLACK;
			backcolor = Color.WHITE;
		}
		return new int[]{ color, textSize, backcolor, flag };
	}

	private void fadeIn(){
		if (alpha < 200) {
			alpha += fadeStep;
			// Reschedules itself until alpha reaches 200.
			postEmptyDelayed(fadeMessage, fadeStep);
		}
		setBackgroundColor(Color.argb(alpha, 40, 40, 40));
	}
	
	
	public void setFadeEnabled(boolean flag){
		if (flag) {
			alpha = 0;
			setBackgroundColor(Color.argb(alpha, 40, 40, 40));
			// Restarts the fade from fully transparent.
			postEmptyDelayed(fadeMessage, fadeStep);
		}else{
			setBackgroundColor(Color.argb(200, 40, 40, 40));
		}
	}
	
	protected void cancelMessages(int what) {
		if (handler != null) {
			handler.removeMessages(what);
		}
	}
	
	protected void postMessage(Message msg) {
		// These post methods require useHandler() to be true.
		handler.sendMessage(msg);
	}
	
	protected void postEmptyMessage(int message) {
		handler.sendEmptyMessage(message);
	}
	
	protected void postObjectMessage(int message, Object object) {
		handler.sendMessage(handler.obtainMessage(message, object));
	}
	
	protected void replaceMessage(int what) {
		// Leaves exactly one queued message of this code.
		cancelMessages(what);
		postEmptyMessage(what);
	}
	
	protected void postEmptyDelayed(int message, long ms) {
		handler.sendEmptyMessageDelayed(message, ms);
	}
	
	protected void postObjectDelayed(int message, Object object, long ms) {
		handler.sendMessageDelayed(obtainMessage(message, object), ms);
	}
	
	protected void postMessageDelayed(Message msg, long ms) {
		handler.sendMessageDelayed(msg, ms);
	}
	
	protected void replaceEmptyDelayed(int message, long ms) {
		cancelMessages(message);
		postEmptyDelayed(message, ms);
	}
	
	protected void replaceObjectDelayed(int message, Object object, long ms) {
		cancelMessages(message);
		postObjectDelayed(message, object, ms);
	}
	
	protected Message obtainMessage(int message, Object object) {
		return handler.obtainMessage(message, object);
	}
	
	/**
	 * The no-argument Handler constructor binds it to the Looper of the thread that constructs the
	 * view.
	 */
	private class LayerHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == fadeMessage) {
				fadeIn();
			} else{
				handleLayerMessage(msg);
			}
		}
		
	}
	
	private void initHandler() {
		if (handler == null) {
			handler = new LayerHandler();
		}
	}
	
	protected void handleLayerMessage(Message msg) {
		
	}

}
