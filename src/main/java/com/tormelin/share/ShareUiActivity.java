/*
 * Shows a full-screen share chooser, with an optional face-to-face QR code mode chosen by an
 * intent extra. Callers stage the callback and content with setShareCallback, then open the screen
 * with startShareUi, which remembers the host statically. onCreate builds the platform list
 * through the ShareApi, and a tap on fl_share or a returned activity result closes the screen. The
 * QR mode stays open after a result.
 */
package com.tormelin.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.ActivityUtils;

import java.lang.ref.WeakReference;

public class ShareUiActivity extends BaseActivity implements View.OnClickListener {
	
	public static boolean isSharing = false;
	
	/**
	 * Static so that setShareCallback can stage content before the Activity exists.
	 */
	static String shareTitle;
	
	static String shareContent;
	
	static String shareUrl;

	static String shareImageUrl;
	
	static Object shareExtra;
	
	public static String shareMode = "1";
	
	/**
	 * 是否显示二维码面对面传书
	 */
	boolean showQrCode;
	
	public static String FACE_TO_FACE_KEY = "f2f_key";
	
	/**
	 * Held only between startShareUi and onDestroy.
	 */
	static Activity hostActivity;
	
	/**
	 * Held weakly, so the caller must keep its own strong reference or the callback may be
	 * collected before the share ends.
	 */
	static WeakReference<ShareCallback> listenerRef;
	
	static ShareCallback defaultListener = new ShareDownUpCallbackAdapter();
	
	ShareApi shareApi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate and setContentView to take effect. Only
		// launches without extras get it.
		if (getIntent().getExtras() == null) {
			setTheme(R.style.Theme_Share_Ui_Style);
		}
		shareApi = ShareManager.getShareApi(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_ui_layout);
		FrameLayout shareLayout = (FrameLayout) findViewById(R.id.share_layout);
		shareApi.configSharedView(shareLayout, null, new ShareUiSelectListener(this));
		findViewById(R.id.fl_share).setOnClickListener(this);
		
		// Runs after setContentView because showQrCodeView looks up views in the inflated layout.
		handleIntentExtras();
	}
	
	public void handleIntentExtras() {
		
		Bundle args = getIntent().getExtras();
		
		if (args != null) {
			
			// A missing key means false, so bundles without it show the plain chooser.
			showQrCode = args.getBoolean(FACE_TO_FACE_KEY, false);
			
			if (showQrCode)	{ // 显示二维码
				showQrCodeView();
			}
		}
	}
	
	public void showQrCodeView() {
		//有虚拟导航栏时缩小二维码图片
		int naviBarHeight = SmartBarUtils.getSystemNavigationBarHeight(this);
		if(naviBarHeight > 0){
			View qrcodeImageView = findViewById(R.id.qrcodeview);
			ViewGroup.LayoutParams lp = qrcodeImageView.getLayoutParams();
			// The cast covers only the dimension, and the halving is integer division. Example:
			// 300.7 px becomes 300, a 96 px bar takes off 48, and the result is a 252 px square.
			lp.width = lp.height = (int) this.getResources().getDimension(R.dimen.face2face_img_height) - naviBarHeight/2;
			qrcodeImageView.requestLayout();
		}
		
		NavigationBar bar = (NavigationBar) findViewById(R.id.navigationBar);
        bar.setTitle(getString(R.string.user_share_app));
        bar.setRightVisible(true);
        bar.setUpRightView(null, mContext
                .getResources().getString(R.string.close), mContext
                .getResources().getDrawable(R.drawable.btn_topbar_edge_selector),
        		R.color.btn_topbar_text_selector, new CloseClickListener(this));
        
        // Replaces the static drawable and colors above with the current skin's versions.
        bar.setUpRightViewBg(SkinManager.getInstance().getDrawable("btn_topbar_edge_selector"));
        bar.setUpRightViewTextColor(SkinManager.getInstance().getColorStateList("btn_topbar_text_selector"));
	}
	
	public static void setShareCallback(ShareCallback callback,
			String title, String content, String url, String imgUrl) {
		listenerRef = new WeakReference<ShareCallback>(callback);
		shareTitle = title;
		shareContent = content;
		shareUrl = url;
		shareImageUrl = imgUrl;
	}
	
	/**
	 * 采用默认配置弹出分享配置窗口
	 * @param activity
	 */
	public static void startShareUi(Activity activity) {
		startShareUi(activity, null);
	}
	
	public static void startShareUi(Activity activity,Bundle args) {
		// Set before launch so the host is known while this screen lives.
		hostActivity = activity;
		Intent intent = new Intent(activity, ShareUiActivity.class);
		if (args != null) {
			intent.putExtras(args);
		}
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		// An embedded host passes the fade to its parent too, so the parent's transition also
		// fades.
		if (activity.getParent() != null) {
			activity.getParent().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}

	@Override
	public void onClick(View v) {
		// Taps that ActivityUtils rejects for this view's hash code with the 3000 value are
		// dropped.
		if (!ActivityUtils.isClickValid(v.hashCode(), 3000)) {
			return;
		}
		switch(v.getId()) {
		case R.id.fl_share:
			finish();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result so the share SDK can finish its flow before the screen may close.
		shareApi.onActivityResult(requestCode, resultCode, data);
		if(!showQrCode)	//非二维码模式下关闭界面
			finish();
	}
	
	@Override
	protected void onDestroy() {
		hostActivity = null;
		super.onDestroy();
	}
	
}
