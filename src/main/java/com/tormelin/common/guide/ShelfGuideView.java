/*
 * Upgrade or first-run guide screen: onCreate inflates the layout, initViews wires a ViewPager of
 * full-screen images and a single version image, and updateViewVisibility shows one of them
 * depending on isUpgrade. The version image, the button on the last page and a drag past the last
 * page all lead to openGuideActivity, which starts GuideActivity and finishes the host unless mode
 * is 1. initViews must run before updateViewVisibility or onResume touch the views, and
 * onPageScrollStateChanged feeds the drag state that onPageScrolled checks.
 */
package com.tormelin.common.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.tormelin.ApplicationInit;
import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.util.Utils;
import com.tormelin.util.file.FileBytes;
import com.tormelin.zone.style.ZoneConfig;

import java.io.File;

public class ShelfGuideView implements ViewPager.OnPageChangeListener, GuideLifecycle {
	private ViewPager pager;

	/**
	 * Read once at construction; it sets the adapter's page count, the last-page test and the
	 * offscreen limit in onResume.
	 */
	private int pageCount = AppConfig.guidePageCount;

	/** 当前页 */
	private int currentPosition = 0;

	private ImageView versionImage;

	/** 手指一直在屏幕上滑动的时候 , 记录的是上一次滑动的位置信息 */
	private int lastOffset = 0;

	/**
	 * Shared by the version image and the last page's button.
	 */
	private View.OnClickListener clickListener = new ShelfGuideClickListener(this);

	private Activity activity;

	private boolean isUpgrade;
	private int mode;

	LayoutInflater layoutInflater;

	int screenHeight;

	public ShelfGuideView(Activity activity, boolean isUpgrade, int mode) {
		this.activity = activity;
		this.isUpgrade = isUpgrade;
		this.mode = mode;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		activity.setContentView(R.layout.layout_shelf_guide);
		
		initViews();
		updateViewVisibility();
		// Full screen is set after the content view is installed.
		activity.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if (savedInstanceState == null && !ApplicationInit.launched && mode != 1) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("firstFromShelfGuideActivity", true);
			
		}
	}

	@Override
	public void onResume(){
		if (pager != null) {
			// Keeps every page built once resumed, where initViews started with a limit of 1.
			// Example: with 5 pages, all 5 stay in memory.
			pager.setOffscreenPageLimit(pageCount);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only when mode equals this constant; any other key or mode returns
		// false for the host to handle.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (mode == -11589888)) {
			return true;
		}
		return false;
	}

	@Override
	public void onPause() {
		// Sets the exit animation when the host pauses.
		activity.overridePendingTransition(
				R.anim.none, R.anim.out_to_left);
	}

	/**
	 * Needs initViews to have run, since pager and versionImage are dereferenced here.
	 */
	public void updateViewVisibility() {
		if (isUpgrade) {
			pager.setVisibility(View.GONE);
			versionImage.setVisibility(View.VISIBLE);
		} else {
			pager.setVisibility(View.VISIBLE);
			versionImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Acts only for an upgrade: deletes the file at ZoneConfig.getConfigFilePath, printing and
	 * otherwise ignoring any Throwable.
	 */
	public void clearCache(){
		if (isUpgrade) {
			String path = ZoneConfig.getConfigFilePath();
			try {
				FileBytes.delete(new File(path));
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public void initViews() {
		// Both views must exist in layout_shelf_guide; a missing id leaves a null that fails on
		// the next call.
		pager = (ViewPager) activity.findViewById(R.id.guid_view_flow);
		versionImage = (ImageView) activity.findViewById(R.id.guide_version);
		versionImage.setOnClickListener(clickListener);
		pager.setBackgroundColor(activity.getResources().getColor(
				R.color.shelf_guide_bg));
		pager.setAdapter(new GuidePagerAdapter(activity));
		pager.setOffscreenPageLimit(1);
		pager.setOnPageChangeListener(this);
		layoutInflater = LayoutInflater.from(activity);

		screenHeight = activity.getWindowManager().getDefaultDisplay()
				.getHeight();
		
		activity.overridePendingTransition(
				R.anim.in_from_right, R.anim.out_to_left);
		return;
	}

	final void openGuideActivity() {
		// Mode 1 never opens GuideActivity, whether from the button, the image or the swipe. The
		// pages close as the guide comes in.
		if (mode != 1) {
			activity.startActivity(new Intent(activity, GuideActivity.class));
			activity.finish();
		}
	}

	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
		// 最后一页继续向左拖动时进入引导页
		if (position == pageCount - 1 && positionOffsetPixels == 0
				&& scrollState == 1) {
			// Fires when a drag (state 1) is held past the end of the last page, where the pager
			// reports the last position with a zero offset.
			openGuideActivity();
			
			lastOffset = positionOffsetPixels;
		} else {
			lastOffset = 0;
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPosition = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Saved so onPageScrolled can require a drag in progress, where 1 is ViewPager's dragging
		// state.
		scrollState = state;
	}

	private int scrollState;

	public class GuidePagerAdapter extends PagerAdapter {

		private Context context;

		public GuidePagerAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return pageCount;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final int pos = position;
			
			ImageView imageView = new ImageView(context);
			// Pages beyond index 4 get an ImageView with no background.
			switch (pos) {
			case 0:
				imageView.setBackgroundResource(R.drawable.upgrade_0);
				break;
			case 1:
				imageView.setBackgroundResource(R.drawable.upgrade_1);
				break;
			case 2:
				imageView.setBackgroundResource(R.drawable.upgrade_2);
				break;
			case 3:
				imageView.setBackgroundResource(R.drawable.upgrade_3);
				break;
			case 4:
				imageView.setBackgroundResource(R.drawable.upgrade_4);
				break;
			}

			RelativeLayout layout = new RelativeLayout(context);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			param.addRule(RelativeLayout.CENTER_IN_PARENT);
			layout.addView(imageView, param);

			// Only the last page gets the start button. Example: with pageCount 5, position 4 adds
			// it.
			if (position + 1 == getCount()) {
				// The image needs an id so the button's ALIGN_BOTTOM rule can refer to it.
				imageView.setId(10001);
				Button button = new Button(context);
				button.setText(R.string.guide_button_str);
				button.setTextColor(context.getResources().getColor(
						R.color.guide_button));

				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
				button.setGravity(Gravity.CENTER);

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						Utils.getDimenPx(R.dimen.guide_button_width), Utils.getDimenPx(R.dimen.guide_button_height));
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params.addRule(RelativeLayout.ALIGN_BOTTOM, 10001);
				params.bottomMargin = (int) context.getResources()
						.getDimension(R.dimen.upgrade_start_bottom);
				button.setLayoutParams(params);
				button.setBackgroundResource(R.drawable.upgrade_start_selector_new);
				button.setOnClickListener(clickListener);
				layout.addView(button, params);
			}
			container.addView(layout);
			return layout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public int getItemPosition(Object object) {
			// -2 is PagerAdapter.POSITION_NONE, so on notifyDataSetChanged the pager rebuilds
			// every page.
			return -2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page layout itself, so the key and the view are the same
			// object.
			return view == object;
		}

	}
}
