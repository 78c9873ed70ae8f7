/*
 * Shows up to eight small level icons from a string of img tags. onFinishInflate gathers the eight
 * ImageViews into levelImages in a fixed order, so setExpImgString and setLevelSize both need
 * inflation to have finished first. setExpImgString turns the string into image names with
 * parseImages and hides every slot. It then starts an image pull for each non-empty name and shows
 * that slot. setLevelSize converts one dip size to pixels and applies it to every slot.
 */
package com.tormelin.bookshelf.usergrade;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Arrays;

import com.tormelin.R;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.util.Utils;

public class ExpLevelView extends LinearLayout {
	

	private ImageView crown1;
	private ImageView crown2;
	private ImageView sun1;
	private ImageView sun2;
	private ImageView month1;
	private ImageView month2;
	private ImageView star1;
	private ImageView star2;
	private ImageView[] levelImages;
	
	public ExpLevelView(Context context) {
		super(context);
		init(null, 0);
	}
	public ExpLevelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ExpLevelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		crown1 = (ImageView) findViewById(R.id.vip_crown1);
		crown2 = (ImageView) findViewById(R.id.vip_crown2);
		sun1 = (ImageView) findViewById(R.id.vip_sun1);
		sun2 = (ImageView) findViewById(R.id.vip_sun2);
		month1 = (ImageView) findViewById(R.id.vip_month1);
		month2 = (ImageView) findViewById(R.id.vip_month2);
		star1 = (ImageView) findViewById(R.id.vip_star1);
		star2 = (ImageView) findViewById(R.id.vip_star2);
		// The array order fixes the slot order: the first parsed name goes to crown1 and the
		// eighth goes to star2.
		levelImages = new ImageView[]{crown1, crown2, sun1, sun2, month1, month2, star1, star2};
	}
	
	private void init(AttributeSet attrs, int defStyle) {
		
	}
	/**
	 * 格式&lt;img src='###.png'/&gt;&lt;img src='###.png'/&gt;&lt;img src='###.png'/&gt;...&lt;-img-水平排列显示
	 * @param vipLevelString
	 */
	private String[] parseImages(String vipLevelString){
		if(!TextUtils.isEmpty(vipLevelString)){
			// A string that starts with the tag yields an empty first element. For example, "<img
			// src='a.png'/><img src='b.png'/>" splits into "", "a.png'/>" and "b.png'/>". The leading
			// empty element is dropped; other empty elements are kept, and their slot stays hidden.
			String [] vipLevels = vipLevelString.split("<img src='");
			if (vipLevels.length > 0 && vipLevels[0].isEmpty())
				vipLevels = Arrays.copyOfRange(vipLevels, 1, vipLevels.length);
			// Only the first eight entries are cleaned; any later ones are returned as they are,
			// but setExpImgString never shows them.
			for (int i = 0; i < vipLevels.length && i < 8; i++) {
				if(!TextUtils.isEmpty(vipLevels[i])){
					// After the split the opening tag is already gone, so this replace finds
					// nothing. The next one strips the closing part, turning "a.png'/>" into
					// "a.png".
					vipLevels[i] = vipLevels[i].replace("<img src='", "");
					vipLevels[i] = vipLevels[i].replace("'/>", "");
				}
			}
			return vipLevels;
		}
		return null;
	}
	/**
	 * vip等级，格式&lt;img src='###.png'/&gt;&lt;img src='###.png'/&gt;&lt;img src='###.png'/&gt;...&lt;-img-水平排列显示
	 * @param levaelString
	 */
	public void setExpImgString(String levaelString){
		String[] vipLeavels = parseImages(levaelString);
		//隐藏所有VIP标志
		for (int i = 0; i < levelImages.length; i++) {
			levelImages[i].setVisibility(View.GONE);
		}
		if(vipLeavels == null || vipLeavels.length <= 0)
			return;
		// Slot i gets the i-th name. An empty name leaves its slot hidden, so the later icons keep
		// their positions instead of moving left.
		for (int i = 0; i < vipLeavels.length && i < 8; i++) {
			if(!TextUtils.isEmpty(vipLeavels[i]))
				loadImage(levelImages[i], vipLeavels[i]);
		}
	}
	private void loadImage(ImageView imgView, String headImgUrl) {
		if (!TextUtils.isEmpty(headImgUrl)) {
			// Repeats the tag stripping; for names already cleaned by parseImages it changes
			// nothing.
			headImgUrl = headImgUrl.replace("<img src='", "");
			headImgUrl = headImgUrl.replace("'/>", "");
		} else
			headImgUrl = "";
		if (imgView != null && !TextUtils.isEmpty(headImgUrl)) {
			ImageLoader.getInstance().pullDrawable(getContext(), headImgUrl, 0, 0, 0,
					new ImagePullCallback(this,imgView));
			// The slot is made visible as soon as the pull starts, before the drawable arrives.
			// ImagePullCallback receives this view and the target ImageView.
			imgView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 设置等级图标大小，等级图标边长， 单位 dip
	 * @param size
	 */
	public void setLevelSize(int size){
		if(levelImages == null)
			return;
		// The size arrives in dip and is converted to pixels, and the margin is one sixth of the
		// side in integer division. For example, if 24 dip becomes 48 px, every slot is 48 by 48
		// with an 8 px left margin.
		size = Utils.dpToPxCtx(this.getContext(), size);
		int leftPadding = size / 6;
		LayoutParams params;
		for (ImageView imageView:levelImages) {
			params = (LayoutParams) imageView.getLayoutParams();
			params.width = size;
			params.height = size;
			params.leftMargin = leftPadding;
			imageView.setLayoutParams(params);
		}
	}
}
