/*
 * Holds references to the child views of a comment list row, so a reused row can be rebound
 * without repeated lookups. initViews must be called once with the row's root before any field is
 * used. It looks up each view by id, makes the avatar oval, adds line spacing to the content text
 * and collects the VIP star images. The avatar, content and star layout views must exist in the
 * layout, because methods are called on them right after lookup.
 */
package com.tormelin.zone.adapter.creator;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.util.Utils;
import com.tormelin.zone.style.view.StyleBookCoverView;
import com.syreno.imageviewlib.roundimageview.RoundedImageView;

class CommentItemHolder implements ItemHolder {

	public View root;
	View panelLeft;
	View panelRight;
	View top;
	View bottom;
	View vipIcon;
	RoundedImageView avatar;
	ImageView appCover;
	ImageView newsCover;
	StyleBookCoverView coverView;
	ImageView giftImg;
	public TextView giftNum;
	TextView statInfo;
	TextView score;
	ImageView vipV;
	public ImageView subTitleNew1;
	public ImageView subTitleNew2;
	public ImageView subTitleNew3;
	View reward;// 打赏标签
	public LinearLayout vipStarLayout;
	/**
	 * Filled by initViews with exactly eight slots, in order from vip_1 to vip_8.
	 */
	public ImageView[] vipStars;
	TextView userName;
	TextView commentTitle;
	TextView content;
	TextView chapterName;
	public View replyImageView;
	ViewStub childPanel;
	CommentHolder commentHolder;
	View itemLayout;
	View bottomSection;
	View statSection;
	View imageContainer;
	ImageView levelImage;
	ImageView heroLvImage;
	ImageView topImage;
	ImageView tag1Image;

	public void initViews(View root) {
		this.panelLeft = root.findViewById(R.id.panel_left);
		this.panelRight = root.findViewById(R.id.panel_right);

		this.top = root.findViewById(R.id.top);
		this.bottom = root.findViewById(R.id.bottom);

		this.vipIcon = root.findViewById(R.id.vip_icon);

		this.avatar = (RoundedImageView) root.findViewById(R.id.avatar);
		// Draws the avatar image clipped to an oval.
		avatar.setOval(true);
		this.appCover = (ImageView) root.findViewById(R.id.app_cover);
		this.newsCover = (ImageView) root.findViewById(R.id.news_cover);

		this.coverView = (StyleBookCoverView) root.findViewById(R.id.cover);
		this.giftImg = (ImageView) root.findViewById(R.id.gift_img);
		this.giftNum = (TextView) root.findViewById(R.id.gift_num);
		this.statInfo = (TextView) root.findViewById(R.id.statInfo);

		this.score = (TextView) root.findViewById(R.id.score);

		this.vipV = (ImageView) root.findViewById(R.id.vip_v);
		this.subTitleNew1 = (ImageView) root.findViewById(R.id.subTitle_new1);
		this.subTitleNew2 = (ImageView) root.findViewById(R.id.subTitle_new2);
		this.subTitleNew3 = (ImageView) root.findViewById(R.id.subTitle_new3);

		this.reward = root.findViewById(R.id.reward);
		vipStarLayout = (LinearLayout) root.findViewById(R.id.vip_star);
		// Star ids are resolved by name at runtime, so the star layout must define ids vip_1
		// through vip_8 for every slot to hold a view.
		vipStars = new ImageView[8];

		Resources res = root.getResources();
		String packageName = root.getContext().getPackageName();
		for (int i = 0; i < vipStars.length; i++) {
			vipStars[i] = (ImageView) vipStarLayout.findViewById(res.getIdentifier("vip_" + (i + 1), "id", packageName));
		}

		this.userName = (TextView) root.findViewById(R.id.userName);

		this.commentTitle = (TextView) root.findViewById(R.id.commentTitle);
		this.content = (TextView) root.findViewById(R.id.content);
		// Adds 2 dp of extra space between content lines and keeps the normal line-height
		// multiplier of 1.
		float dp = Utils.dpToPxSimple(2f);
		content.setLineSpacing(dp, 1f);
		this.replyImageView = root.findViewById(R.id.replyImageView);

		// The child panel is only found here, not inflated.
		this.childPanel = (ViewStub) root.findViewById(R.id.child_panel);

		this.chapterName = (TextView) root.findViewById(R.id.chapter_name);

		this.itemLayout = root.findViewById(R.id.item_layout);
		this.bottomSection = root.findViewById(R.id.bottom_section);
		this.statSection = root.findViewById(R.id.stat_section);
		// The level and badge images are optional: a layout without level_image skips them.
		this.levelImage = (ImageView) root.findViewById(R.id.level_image);
		this.imageContainer = root.findViewById(R.id.image_container);
		this.heroLvImage = (ImageView) root.findViewById(R.id.hero_lv_image);
		this.topImage = (ImageView) root.findViewById(R.id.top_image);
		this.tag1Image = (ImageView) root.findViewById(R.id.tag1_image);

		this.root = root;
	}

}
