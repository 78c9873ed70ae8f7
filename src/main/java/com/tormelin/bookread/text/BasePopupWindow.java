/*
 * Base for popups shown at the bottom of an activity. The constructor asks the subclass for its
 * content view and holder, sets the window to full width, wrap height, focusable, dismissed by
 * outside touches and resized for soft input, then binds the holder to that view. While a popup
 * exists the topmost AlphaSettable activity gets setAlpha(128), and DismissListener sets it back
 * to 0 and calls the onDismissed hook. Because createView and createHolder run inside this
 * constructor, they run before any subclass field initializers or constructor body.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.tormelin.AlphaSettable;
import com.tormelin.R;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;

public abstract class BasePopupWindow<VH extends BasePopupWindow.PopupHolder> extends PopupWindow{
	public Context context;
	private VH holder;
	
	public BasePopupWindow(Context context_) {
		super(context_);
		this.context = context_;
		View view = createView(context);
		setContentView(view);
		setFocusable(true);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.Recharge_popupwindow);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		holder = createHolder(); 
		holder.bindViews(view);
		setWindowAlpha(128);
		
		setOnDismissListener(new DismissListener(this));
	}

	protected void setWindowAlpha(int alpha) {
		if(context instanceof Activity) {
			Activity a = (Activity)context;
			// Walks up to the root activity, so an activity embedded in a parent passes the value
			// to the outermost one; contexts that are not activities are ignored.
			while(a.getParent() != null) {
				a = a.getParent();
			}
			if(a instanceof AlphaSettable) {
				((AlphaSettable)a).setAlpha(alpha);
			}
		}
	}
	
	protected void onDismissed() {
		
	}
	
	protected VH getHolder() {
		return holder;
	}
	
	protected abstract View createView(Context context_);
	protected abstract VH createHolder();
	
	public static interface PopupHolder{
		public void bindViews(View view);
	}
	
	public void loadAvatar(ImageView imageView, View vipIndicator) {
		UserSessionInfo user = UserSession.getCurrentUser();
		// A guest (no user) gets the default avatar.
		ImageLoader.getInstance().pullForImageView(user != null ? user.getUserHeadImg() : null, R.drawable.default_avatar, imageView);
		if(vipIndicator != null) {
			// The VIP indicator shows only for a signed-in VIP user; a null indicator is skipped.
			vipIndicator.setVisibility(user != null && user.isVip? View.VISIBLE : View.GONE);
		}
	}
	
	protected CharSequence buildRewardText(Context context, int reward){
		String curr = String.valueOf(reward);
		String money = curr + context.getString(R.string.present_yuebi);
		SpannableString sp = new SpannableString(money);
		ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.uniform_text_5));
		// Only the number is colored: for reward 35 the span covers the two characters of "35",
		// not the currency text after it.
		sp.setSpan(span, 0, curr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return sp;
	}

	/**
	 * Needs an Activity context. Any other context, or a failed show, is logged, the window alpha is
	 * reset and the popup stays hidden.
	 */
	public void showAtBottom() {
		try{
			showAtLocation(((Activity)context).getWindow().getDecorView(),
					Gravity.BOTTOM, 0,
					0);
		}catch(Throwable e){
			LogUtil.e(e);
			setWindowAlpha(0);
		}
	}
}
