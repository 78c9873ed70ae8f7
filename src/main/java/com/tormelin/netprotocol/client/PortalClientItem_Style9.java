/*
 * Client-side form of a Style9 portal comment item. The copy constructor takes every field from a
 * parsed item, wraps each child comment in a PortalClientItem_Style9_Child, then calls turn().
 * turn() greys the name prefix of reply contents and renders the HTML fields into CharSequences,
 * adding smileys to the content. It then calls handleOnSubTitleImage, which pulls image URLs and
 * ids out of the subtitle into str_img and imageHasid_. getContent separately builds a star rating
 * from image spans, followed by rich text.
 */
package com.tormelin.netprotocol.client;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;

import com.tormelin.R;
import com.tormelin.bookread.ndb.parser.html.HtmlTextUtil;
import com.tormelin.chat.smiley.Smileyhelper;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.common.view.CenteredImageSpan;
import com.tormelin.netprotocol.ProtocolData;
import com.nd.android.util.xmlparser.XmlElement;
import com.nd.android.util.xmlparser.XmlParser;
import com.nd.android.util.xmlparser.exception.XmlFormatErrorException;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PortalClientItem_Style9 extends ProtocolData.PortalItem_Style9 implements Turnable{
	/**
	 * Parallel to str_img: for each parsed tag, its id attribute, or an empty string when the tag
	 * has none.
	 */
	public String[] imageHasid_;
	public String levelImgUrl_;
	public String[] str_img;
	public CharSequence content_;
	public CharSequence userName_;
	public CharSequence statInfo_;
	public CharSequence commentTitle_;
	public CharSequence supportList_;
	public CharSequence rightInfo_;

	/**
	 * Matches a whole img tag with a quoted src; only the full match (group 0) is used below.
	 */
	private static Pattern IMG_TAG_PATTERN = Pattern.compile("<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");

	public PortalClientItem_Style9()
	{
		super();
	}
	
	public PortalClientItem_Style9(ProtocolData.PortalItem_Style9 portalItem_Style9)
	{
		this.img = portalItem_Style9.img;
		this.bookHref = portalItem_Style9.bookHref;
		this.userName = portalItem_Style9.userName;
		this.userNameHref = portalItem_Style9.userNameHref;
		this.subTitle = portalItem_Style9.subTitle;
		this.commentTitle = portalItem_Style9.commentTitle ;
		this.content = portalItem_Style9.content ;
		this.statInfo = portalItem_Style9.statInfo ;
		this.score = portalItem_Style9.score ;
		this.upCount = portalItem_Style9.upCount ;
		this.msgCount = portalItem_Style9.msgCount ;
		this.rewardCoin = portalItem_Style9.rewardCoin ;
		this.isClub = portalItem_Style9.isClub ;
		this.isUp = portalItem_Style9.isUp ;
		this.href = portalItem_Style9.href ;
		this.replyHref = portalItem_Style9.replyHref ;
		this.maxRows = portalItem_Style9.maxRows ;
		this.isCommentDetail = portalItem_Style9.isCommentDetail ;
		this.hasUpVote = portalItem_Style9.hasUpVote ;
		// The list object is shared with the source item, so the in-place child replacement below
		// is also seen through the source.
		this.childList = portalItem_Style9.childList ;
		int childCount = (this.childList == null ? 0 : this.childList.size());
		for(int i = 0; i < childCount; i++){
			this.childList.set(i,new PortalClientItem_Style9_Child(this.childList.get(i)));
		}
		this.commentID = portalItem_Style9.commentID ;
		this.iD = portalItem_Style9.iD ;
		this.imgType = portalItem_Style9.imgType ;
		this.rightInfo = portalItem_Style9.rightInfo ;
		this.supportList = portalItem_Style9.supportList ;
		this.controlList = portalItem_Style9.controlList ;
		this.levelImgUrl = portalItem_Style9.levelImgUrl ;
		this.giftImgUrl = portalItem_Style9.giftImgUrl;
		this.giftNum = portalItem_Style9.giftNum;
		this.nType = portalItem_Style9.nType;
		this.isVip = portalItem_Style9.isVip;
		this.chapterName = portalItem_Style9.chapterName;
		turn();
	}

	@Override
	public void turn() {
		ImageLoader.getDrawablePullover();
		
		// 将回复的内容字体颜色改为#a2a2a2
		if (content != null) {
			// The name ends at the first colon. The full-width one is used when it comes first or
			// the half-width colon is missing or too early.
			int index = content.indexOf(":");
			// Example: "回复张三：好:x" gives index 6 and index_ 4. The full-width colon comes first and
			// lies past position 2, so index becomes -1 and the second branch greys "回复张三：".
			int index_ = content.indexOf("：");
			if (index_ > 2 && index_ < index)
				index = -1;
			boolean isReply = content.startsWith("回复")
					|| content.startsWith("回復");
			// Example: "回复张三:你好" has index 4 and becomes "<font color=#a2a2a2>回复张三:</font>你好".
			// Colons at position 2 or earlier, and contents not starting with either reply word,
			// leave content unchanged.
			if (isReply && index != -1 && index > 2) {
				content = "<font color=#a2a2a2>" + content.substring(0, index + 1)
						+ "</font>" + content.substring(index + 1);
			} else if (isReply && index_ != -1 && index_ > 2) {
				content = "<font color=#a2a2a2>" + content.substring(0, index_ + 1)
						+ "</font>" + content.substring(index_ + 1);
			}
		}
		SpannableStringBuilder ssb = new SpannableStringBuilder(
				HtmlTextUtil.fromHtml(content));
		// content_ is the displayable form, while content keeps the HTML with any added font tag.
		content_ = Smileyhelper.getInstance().formatSmileys(ssb);
		
		// These fields are only rendered from HTML, with no smiley or reply handling.
		commentTitle_ = HtmlTextUtil.fromHtml(commentTitle);
		userName_ = HtmlTextUtil.fromHtml(userName);
		rightInfo_ = HtmlTextUtil.fromHtml(rightInfo);
		supportList_ = HtmlTextUtil.fromHtml(supportList);
		statInfo_ = HtmlTextUtil.fromHtml(statInfo);
		
		handleOnSubTitleImage();
	}
	
	/**
	 * Builds a rating line: up to five full-star images, then 5 - star empty ones, two
	 * non-breaking spaces, and then the rich text with smileys. Example: star 3 gives three full
	 * and two empty; star 7 gives five full and no empty, since the second loop never runs. Star 0
	 * or less adds no stars and no spacing.
	 */
	private SpannableStringBuilder getContent(int star, String text,
			IDrawablePullover d, Context mContext) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		if (star > 0) {
			try {
				for (int i = 0; i < star && i < 5; i++) {			
					// Each star is placeholder text fully covered by a CenteredImageSpan, so the
					// drawable shows instead of the letters. The bounds use the drawable's own
					// size so the span can measure it.
					SpannableString starfull = new SpannableString("star_full");
					Drawable df = mContext.getResources().getDrawable(
							R.drawable.rating_star_full_s);
					df.setBounds(0, 0, df.getIntrinsicWidth(),
							df.getIntrinsicHeight());
					CenteredImageSpan fullImg = new CenteredImageSpan(df,
							DynamicDrawableSpan.ALIGN_BASELINE);
					starfull.setSpan(fullImg, 0, "star_full".length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					ssb.append(starfull);
				}
				for (int i = 0; i < 5 - star; i++) {
					SpannableString starempty = new SpannableString("star_empty");
					Drawable de = mContext.getResources().getDrawable(
							R.drawable.rating_star_empty_s);
					de.setBounds(0, 0, de.getIntrinsicWidth(),
							de.getIntrinsicHeight());
					CenteredImageSpan emptyImg = new CenteredImageSpan(de,
							DynamicDrawableSpan.ALIGN_BASELINE);
					starempty.setSpan(emptyImg, 0, "star_empty".length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					ssb.append(starempty);
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
			ssb.append(HtmlTextUtil.fromHtml("&nbsp;&nbsp;"));
		}
		CharSequence cr = Smileyhelper.getInstance().formatSmileys(
				com.tormelin.common.view.RichTextBuilder.build(mContext, text, d));

		// A null rich-text result appends nothing.
		ssb.append(cr == null ? "" : cr);
		return ssb;
	}
	
	/**
	 * 解析标题为<img/>标签
	 */
	private void handleOnSubTitleImage(){
		
		// Computed first, because the check below strips exactly the tag built from this cleaned
		// URL.
		this.levelImgUrl_ = processImageUrl(levelImgUrl);
				
		// subTitle and levelImgUrl must not be null. Images are parsed only when the subtitle
		// holds more than the level image tag and is not just "&nbsp;".
		boolean isTitleContstainImage = (!TextUtils.isEmpty(subTitle.replace("<img src='"+levelImgUrl_+"'/>", "")) &&  !subTitle.equals("&nbsp;"));
		// Example: subTitle "<img src='a.png'/>" with levelImgUrl "a.png" strips to empty, so
		// nothing is parsed and str_img and imageHasid_ keep their earlier values.
		if(isTitleContstainImage){
			Matcher matcher = IMG_TAG_PATTERN.matcher(subTitle);
			String currentImageTag;
			ArrayList<String> imageUrlList = new ArrayList<String>();
			while(matcher.find()){
				currentImageTag = matcher.group();
				imageUrlList.add(currentImageTag);
			}
			int count = imageUrlList.size();
			str_img = new String[count];
			// str_img first holds whole tags; the loop replaces each one with its cleaned src.
			imageUrlList.toArray(str_img);
			
			String imageId;
			imageHasid_ = new String[count];
			XmlElement xe;
			for(int i = 0 ; i < count; i++){
				try {
					xe = XmlParser.parseElement(str_img[i]);
					str_img[i] = processImageUrl(xe.getAttribute("src"));
					imageId = xe.getAttribute("id", "");
					imageHasid_[i] = imageId == null ? "" : imageId;
				} catch (XmlFormatErrorException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Strips id='word' attributes, the "<img src='" prefix and the "'/>" suffix, then trims.
	 * Example: "<img src='a.png' id='x1'/>" becomes "<img src='a.png'/>" and then "a.png". A bare
	 * URL is only trimmed.
	 */
	public String processImageUrl(String url){
		return url.replaceAll("\\s*id='\\w+'", "").replace("<img src='", "").replace("'/>", "").trim();
	}
	
}
