/*
 * Client-side form of a child comment under a Style9 item. The copy constructor takes the parsed
 * fields and calls turn(). turn() puts a greyed "userName:" in front of the content, greys the
 * replied-to name inside content, and renders the HTML with smileys into content_.
 */
package com.tormelin.netprotocol.client;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.ndb.parser.html.HtmlTextUtil;
import com.tormelin.chat.smiley.Smileyhelper;
import com.tormelin.netprotocol.ProtocolData;

public class PortalClientItem_Style9_Child  extends ProtocolData.PortalItem_Style9_Child implements Turnable{
	public CharSequence content_;
	
	public PortalClientItem_Style9_Child()
	{
		super();
	}

	public PortalClientItem_Style9_Child(ProtocolData.PortalItem_Style9_Child portalItem_Style9_Child)
	{
		this.img = portalItem_Style9_Child.img ;
		this.bookHref = portalItem_Style9_Child.bookHref ;
		this.userName = portalItem_Style9_Child.userName ;
		this.userNameHref = portalItem_Style9_Child.userNameHref ;
		this.subTitle = portalItem_Style9_Child.subTitle ;
		this.commentTitle = portalItem_Style9_Child.commentTitle ;
		this.content = portalItem_Style9_Child.content ;
		this.statInfo = portalItem_Style9_Child.statInfo ;
		this.score = portalItem_Style9_Child.score ;
		this.upCount = portalItem_Style9_Child.upCount ;
		this.msgCount = portalItem_Style9_Child.msgCount ;
		this.rewardCoin = portalItem_Style9_Child.rewardCoin ;
		this.isClub = portalItem_Style9_Child.isClub ;
		this.isUp = portalItem_Style9_Child.isUp ;
		this.href = portalItem_Style9_Child.href ;
		this.replyHref = portalItem_Style9_Child.replyHref ;
		this.maxRows = portalItem_Style9_Child.maxRows ;
		this.isCommentDetail = portalItem_Style9_Child.isCommentDetail ;
		this.hasUpVote = portalItem_Style9_Child.hasUpVote ;
		this.commentID = portalItem_Style9_Child.commentID ;
		this.iD = portalItem_Style9_Child.iD ;
		this.imgType = portalItem_Style9_Child.imgType ;
		this.rightInfo = portalItem_Style9_Child.rightInfo ;
		turn();
	}
	
	@Override
	public void turn() {
		
		// The prefix colon is dropped when content starts with the reply string from resources.
		// Only the first two characters are compared, so only a two-character resource string can
		// match.
		String uname = "<font color=#a2a2a2 >" + userName + ":</font> ";
		// Content that is null, empty or one character long gets the prefix only.
		if(!TextUtils.isEmpty(content) && content.length() >= 2){
			String start = content.substring(0 , 2);
			if (start.equals(ApplicationInit.appContext.getResources().getString(R.string.user_do_reply))) {
				uname = uname.replaceAll(":", "");
			}
			int index = content.indexOf(":");
			int index_ = content.indexOf("：");
			// The name ends at the first colon: a full-width one before it is handled below.
			if (index_ >= 2 && index_ < index)
				index = -1;
			// Example: with content "XY李四:好" where "XY" is the reply string, index is 4 and the
			// name "李四:" is taken from position 2. Without that start, the name is taken from
			// position 1. Every occurrence of the name in content is wrapped, not just the first.
			if (index != -1 && index >= 2) {
				String uname_;
				if (start.equals(ApplicationInit.appContext.getResources().getString(R.string.user_do_reply))) {
					uname_ = content.substring(2, index + 1);
				} else {
					uname_ = content.substring(1, index + 1);// 获取回复人的名字
				}
				
				String unamehtml = "<font color=#a2a2a2 >" + uname_ + "</font> ";
				content = content.replace(uname_, unamehtml);
			}
			
			// Only used when no name was greyed at an ASCII colon above.
			// 将回复人和被回复人名变成a2a2a2颜色显示
			if (!(index != -1 && index >= 2) && index_ != -1 && index_ >= 2) {
				// Same extraction as above, but ending at the full-width colon.
				String uname_;
				if (start.equals(ApplicationInit.appContext.getResources().getString(R.string.user_do_reply))) {
					uname_ = content.substring(2, index_ + 1);
				} else {
					uname_ = content.substring(1, index_ + 1);// 获取回复人的名字
				}
				String unamehtml = "<font color=#a2a2a2 >" + uname_ + "</font> ";
				content = content.replace(uname_, unamehtml);
			}
		}
		
		// The prefix goes before content, so the greyed user name leads the rendered text.
		SpannableStringBuilder ssb = new SpannableStringBuilder(HtmlTextUtil.fromHtml(uname + content));
		content_ = Smileyhelper.getInstance().replaceSmileys(ssb);
	}

}
