/*
 * Opens ComicIntroceImgActivity on the large version of one of three thumbnails. The clicked
 * view's tag must be an ArrayList of PortalItem_Style5_Img, whose BigImg URLs are copied by
 * position. The view id chooses the starting index, and every URL plus the style's ReadUrl is
 * added to the intent.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.R;
import com.tormelin.comic.ComicIntroceImgActivity;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;

import java.util.ArrayList;

/** 看大图 */
class ComicCoverClickListener implements View.OnClickListener {
	
	final WinMsgItemCreator owner;
	
	ComicCoverClickListener(WinMsgItemCreator owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		// The click is ignored unless Utils.hasDebugFlags accepts this view's hash code together
		// with 1000.
		if (!Utils.hasDebugFlags(v.hashCode(), 1000))
			return;
		Intent intent = new Intent(owner.context, ComicIntroceImgActivity.class);
		String[] imgUrl = null;
		Object tag = v.getTag();
		if (tag != null && tag instanceof ArrayList) {
			ArrayList<?> imgs = (ArrayList<?>) tag;
			// An entry that is not an image, or that has an empty BigImg, leaves null at its
			// position.
			imgUrl = new String[imgs.size()];
			for (int i = 0; i < imgs.size(); i++) {
				if (imgs.get(i) instanceof ProtocolData.PortalItem_Style5_Img) {
					ProtocolData.PortalItem_Style5_Img img = (ProtocolData.PortalItem_Style5_Img) imgs.get(i);
					if (!TextUtils.isEmpty(img.BigImg)) {
						imgUrl[i] = img.BigImg;
					}
				}
			}
		}
		if (imgUrl == null)
			return;

		int url = 0;
		// Any id other than the three thumbnails keeps index 0; a thumbnail whose own URL is empty
		// cancels the launch.
		switch (v.getId()) {
		case R.id.introce_img1:
			url = TextUtils.isEmpty(imgUrl[0]) ? -1 : 0;
			break;
		case R.id.introce_img2:
			url = TextUtils.isEmpty(imgUrl[1]) ? -1 : 1;
			break;
		case R.id.introce_img3:
			url = TextUtils.isEmpty(imgUrl[2]) ? -1 : 2;
			break;
		}

		if (url == -1)
			return;
		intent.putExtra("img_index", url);
		// 压入三张图片的URL地址
		String[] imgUrlKeys = new String[] { "img_url1",
				"img_url2",
				"img_url3" };
		// URL i is stored under img_url(i+1), so index 0 goes to img_url1.
		for (int i = 0; i <= imgUrl.length - 1; i++) {
			intent.putExtra(imgUrlKeys[i], imgUrl[i]);
		}
		intent.putExtra("read_url",
				owner.style.ReadUrl);
		owner.context.startActivity(intent);
	}

}
