/*
 * Shows a sign-in view in which the share API lays out the platforms to pick from, and reports the
 * outcome to a listener supplied by the caller. start stores that listener in the static callback
 * field and launches the activity for a result. initView gets a ShareApi from ShareManager and
 * lets it fill the content view, with picks routed to AuthPlatformListener. Results return through
 * AuthCallback, which reads the same static field, so only one pending sign-in listener is held at
 * a time, and onDestroy clears it.
 */
package com.tormelin.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.changdulib.Logger;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.widget.BaseDownUpActivity;
import com.tormelin.share.ShareApi;
import com.tormelin.share.ShareListener;
import com.tormelin.share.ShareManager;
import com.tormelin.share.ShareUtils;
import com.tormelin.util.Utils;

public class AuthActivity extends BaseDownUpActivity implements View.OnClickListener {

	/**
	 * Request code that start passes to startActivityForResult.
	 */
	public static int requestCode = 2223;

	public final static String platformConfigKey = "KEY_PLATFORM_CONFIG";
	View contentView;
	ShareApi shareHelper;

	static ShareListener callback;
	
	/**
	 * Per-instance bridge that forwards share results to the static callback and finishes this
	 * activity on success.
	 */
	ShareListener listener = new AuthCallback(this);

	@Override
	protected View createContentView() {
		View view = inflateLayout(this);
		this.contentView = view.findViewById(R.id.content);
		return view;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		this.shareHelper = ShareManager.getShareApi(this);


		getIntent().getIntArrayExtra(platformConfigKey);
		this.shareHelper.configAuthView((ViewGroup) contentView, new AuthPlatformListener(this));
	}
	
	public static void start(Activity activity,ShareListener callback)
	{
		start(activity,null,callback);
	}
	
	public static void start(Activity activity,String platformConfig,ShareListener callback)
	{
		// The platforms extra is put into the intent only when the parse returns non-null, so
		// start(activity, callback) can launch without it.
		int[] platforms = ShareUtils.parsePlatforms(platformConfig);
		
		// Set before launching so that AuthCallback can find it; a second start call replaces the
		// first caller's listener.
		AuthActivity.callback = callback;
		
		Intent intent = new Intent(activity,AuthActivity.class);
		
		if(platforms != null)
			intent.putExtra(platformConfigKey, platforms);

		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onClick(View v) {

		int code = v.hashCode();
		if (!Utils.hasDebugFlags(code, 3000))
			return;
	}

	@Override
	protected void onDestroy() {

		// Cleared so the static field does not keep the caller's listener, or anything it
		// references, alive after this screen is gone.
		AuthActivity.callback=null;
		super.onDestroy();
	}

	protected View inflateLayout(Context context) {
		// Inflated with a null parent; createContentView then looks up R.id.content inside it as
		// the area the share API fills.
		return LayoutInflater.from(context)
				.inflate(R.layout.auth_dialog_layout, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the share API can complete flows that came back through another activity.
		this.shareHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (AppConfig.DEBUG) {
			Logger.e("ActivityManager.getInstance().getStackCount() ============="+ActivityStack.getInstance().getStackCount());
		}
		// The count is logged only in debug builds; when ActivityStack reports exactly one entry,
		// the activity finishes itself.
		if(ActivityStack.getInstance().getStackCount()==1){
			finish();
		}
	}
}
