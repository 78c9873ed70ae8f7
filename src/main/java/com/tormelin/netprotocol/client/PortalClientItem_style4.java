/*
 * Client-side form of a Style4 two-line image-and-text item. The copy constructor copies each
 * parsed field and calls turn(), which renders the text fields into the trailing-underscore
 * CharSequences using pixel widths from resources. setsearchKey must come after turn(), because it
 * highlights the rendered fields rather than the raw strings.
 */
package com.tormelin.netprotocol.client;

import android.text.Html;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.TextHighlighter;
import com.tormelin.zone.style.StyleHelper;

/**
 * 图文双行样式
 * 
 *
 */
public class PortalClientItem_style4  extends ProtocolData.PortalItem_Style4 implements Turnable {

	public CharSequence subTitle_;
	public CharSequence statInfo_;
	public CharSequence title_;
	public CharSequence updateInfo_;
	public CharSequence introduce_;
	public CharSequence author_;
	public CharSequence anchor_;
	/**
	 * The last key passed to setsearchKey; turn() does not read it.
	 */
	public String searchKey;

	
	
	
	public PortalClientItem_style4() {
		super();
	}


	public PortalClientItem_style4(ProtocolData.PortalItem_Style4 item) {
		super();
		this.img = item.img;
		this.title = item.title;
		this.subTitleIcon = item.subTitleIcon;
		this.subTitle = item.subTitle;
		this.introduce = item.introduce;
		this.updateInfo = item.updateInfo;
		this.star = item.star;
		this.statInfo = item.statInfo;
		this.rightIcon = item.rightIcon;
		this.rightInfo = item.rightInfo;
		this.rightAction = item.rightAction;
		this.href = item.href;
		this.iD = item.iD;
		this.rightImg = item.rightImg;
		this.rightImgText = item.rightImgText;
		this.backGroundHref = item.backGroundHref;
		this.imgType = item.imgType;
		this.showType = item.showType;
		this.isRecommend = item.isRecommend;
		this.rightModel = item.rightModel;
		this.msgCount = item.msgCount;
		this.upCount = item.upCount;
		this.rewardCoin = item.rewardCoin;
		this.chapterID = item.chapterID;
		this.maskImg = item.maskImg;
		this.author = item.author;
		this.cName = item.cName;
		this.wordCount = item.wordCount;
		this.bookType = item.bookType;
		this.anchor = item.anchor;
		this.isSearch = item.isSearch;
		this.advertises = item.advertises;
		
		turn();
	}


	@Override
	public void turn() {
		
		IDrawablePullover d = ImageLoader.getDrawablePullover();
		// Dimension converted to whole pixels. subTitle and statInfo use this width; author and
		// anchor use authorWidth.
		int width = (int)ApplicationInit.appContext.getResources().getDimension(R.dimen.book_list_coin);
		subTitle_ = StyleHelper.parseStyledText(ApplicationInit.appContext, subTitle, d, width);
		statInfo_ = StyleHelper.parseStyledText(ApplicationInit.appContext, statInfo, d, width);
		// title_ keeps the raw title. updateInfo_ and introduce_ become an empty string when their
		// source is empty; otherwise they are converted to HTML and rendered.
		title_ = title;
		updateInfo_ = (StringUtil.isEmpty(updateInfo))?"": Html.fromHtml(StyleHelper.convertToHtml(updateInfo));
		introduce_ = (StringUtil.isEmpty(introduce))?"": Html.fromHtml(StyleHelper.convertToHtml(introduce));
		 
		
		int authorWidth = (int)ApplicationInit.appContext.getResources().getDimension(R.dimen.win_form_author_width);
		author_ = StyleHelper.parseStyledText(ApplicationInit.appContext, author, d, authorWidth);
		anchor_ = StyleHelper.parseStyledText(ApplicationInit.appContext, anchor, d, authorWidth);
	}
	
	/**
	 * subTitle_ and statInfo_ are not highlighted. Each call highlights the current rendered
	 * values, so a second call applies the new key to text that already carries the earlier
	 * highlighting, unless turn() runs in between.
	 */
	public void setsearchKey(String searchKey_) {
		this.searchKey = searchKey_;
		updateInfo_ = generateColorString(updateInfo_, searchKey);
		introduce_ = generateColorString(introduce_, searchKey);
		title_ = generateColorString(title_, searchKey);
		author_ = generateColorString(author_, searchKey);
		anchor_ = generateColorString(anchor_, searchKey);
	}

	private CharSequence generateColorString(CharSequence source, String key) {
		return TextHighlighter.highlight(source, key);
	}


}
