/*
 * Builds and binds one comment row of a portal list from the style_comment_newest layout. bindItem
 * draws the first child of the FormChild as a PortalClientItem_Style9 on a CommentItemHolder,
 * setting visibility, text, images, nested replies and click targets. The listener classes read
 * per-row data from view tags and call back into this creator, mostly through requestReplyRefresh.
 * That method registers a CommentReplyCallback under the comment's ID, so a later reply result
 * updates the form and refreshes the list. showPopup lays out action tabs in one static
 * PopupWindow shared by all instances, and init dismisses it.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.CallbackRegistry;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.client.PortalClientItem_Style9;
import com.tormelin.netprotocol.client.PortalClientItem_Style9_Child;
import com.tormelin.util.Utils;
import com.tormelin.util.netprotocol.ProtocolDataUtils;
import com.tormelin.zone.adapter.FormActionHelper;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.StyleItem;
import com.tormelin.zone.adapter.creator.widget.MockTabRprcoFormView;
import com.tormelin.zone.ndaction.NdActionExecutor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CommentItemCreator extends LayoutItemCreator
{
	private static final String TAG = "CommentItemCreator";
	/**
	 * Static, so both values are shared by every creator: showPopup skips one repeat request for
	 * the same commentID while skipNextPopup is set, and init resets both.
	 */
	private static boolean skipNextPopup;
	private static String lastCommentId = "";
	/**
	 * Each listener is created once per creator and shared by all rows it binds; the row-specific
	 * data travels in view tags.
	 */
	private View.OnClickListener replyClickListener = new ReplyClickListener2(this);
	private View.OnClickListener moreClickListener = new ForwardClickListener2(this);
	private View.OnClickListener itemClickListener = new FormClickListener2(this);
	private View.OnClickListener userClickListener = new UserClickListener(this);

	/**
	 * Overwritten by every bindItem call, so listeners and callbacks that read it at click time
	 * see the FormChild of the latest bind.
	 */
	FormChild adapterData;
	/**
	 * Static, so at most one popup exists across all creators; showPopup dismisses a showing one
	 * before replacing it.
	 */
	static PopupWindow popupWindow;
	
	@Override
	protected ItemHolder createHolder(Context context, View view)
	{
		return createCommentHolder(context, view);
	}

	@Override
	protected void bindHolder(ItemHolder holder, StyleItem data, IDrawablePullover puller, Context ctx)
	{
		// The adapter must pass holders made by createHolder and FormChild data, or these casts
		// throw ClassCastException.
		bindItem((CommentItemHolder) holder, (FormChild) data, puller, ctx);
	}

	public CommentItemCreator()
	{
		super(R.layout.style_comment_newest);
	}

	protected CommentItemHolder createCommentHolder(Context context, View view)
	{
		CommentItemHolder holder = new CommentItemHolder();
		holder.initViews(view);
		return holder;
	}
	
	protected void bindItem(CommentItemHolder holder, FormChild formData, IDrawablePullover puller, Context ctx)
	{
		boolean skipDraw = false;
		adapterData = formData;
		int commentType = adapterData.portalForm.commentType;
		List dataItemList = adapterData.children;
		// Only the first child is drawn; the list must be non-empty and its first entry a
		// PortalItem_Style9, which is later cast further to PortalClientItem_Style9.
		ProtocolData.PortalItem_Style9 portalitem = (ProtocolData.PortalItem_Style9) dataItemList.get(0);
		try
		{
			// A comment with no commentID is suppressed only when it is not the first entry of the
			// form's item list; index 0, or -1 when absent, still draws. Any exception is printed
			// and the row draws normally.
			if (StringUtil.isEmpty(portalitem.commentID))
			{
				int pos = adapterData.portalForm.dataItemList.indexOf(portalitem);
				if (pos > 0)
				{
					skipDraw = true;
				}
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		// Top and bottom are set on both paths so a recycled holder does not keep the previous
		// row's visibility.
		holder.top.setVisibility(skipDraw ? View.GONE : View.VISIBLE);
		holder.bottom.setVisibility(skipDraw ? View.GONE : View.VISIBLE);
		if (skipDraw)
		{
			return;
		}
		PortalClientItem_Style9 item = (PortalClientItem_Style9) portalitem;
		int rewardIntValue = ProtocolDataUtils.parseInt(item.rewardCoin);

		boolean hasBottomSection = false;
		// The bottom section hides only when all four are absent: no user name, no subtitle, not a
		// club and a reward of at most 0. A reward of "3" alone keeps it visible.
		if (!(TextUtils.isEmpty(item.userName) && TextUtils.isEmpty(item.subTitle)
				&& !ProtocolDataUtils.isTrue(item.isClub) && rewardIntValue <= 0))
		{
			hasBottomSection = true;
		}
		holder.bottomSection.setVisibility(hasBottomSection ? View.VISIBLE : View.GONE);

		int msgcountIntValue = ProtocolDataUtils.parseInt(item.msgCount);
		int upcountIntValue = ProtocolDataUtils.parseInt(item.upCount);
		boolean isupBoolean = ProtocolDataUtils.isTrue(item.isUp);
		boolean hasStatSection = false;
		// Same pattern: hidden only when statInfo is empty, message and up counts are both at most
		// 0 and isUp is false.
		if (!(TextUtils.isEmpty(item.statInfo) && msgcountIntValue <= 0 && upcountIntValue <= 0 && !isupBoolean))
		{
			hasStatSection = true;
		}
		holder.statSection.setVisibility(hasStatSection ? View.VISIBLE : View.GONE);

		bindCoverImages(holder, formData, portalitem, puller);
		bindImages(ctx, holder, item, puller);

		/*
		 * 当前这条评论的人名
		 */
		boolean gone = TextUtils.isEmpty(portalitem.userName);
		// Emptiness is tested on the raw field, while the shown text comes from the
		// underscore-suffixed client field.
		holder.userName.setVisibility(!gone ? View.VISIBLE : View.GONE);
		holder.userName.setText(!gone ? item.userName_ : "");
		/*
		 * 当前这条评论的第一行署名文字
		 */
		gone = TextUtils.isEmpty(portalitem.commentTitle);
		holder.commentTitle.setVisibility(!gone ? View.VISIBLE : View.GONE);
		holder.commentTitle.setText(!gone ? item.commentTitle_ : "");

		bindContent(holder, portalitem);
		holder.score.setText(portalitem.score + ctx.getString(R.string.point_string));

		// A zero score hides the label; any other value, negative included, shows, for example "5"
		// followed by the point string.
		if (portalitem.score == 0)
		{
			holder.score.setVisibility(View.GONE);
		}
		else
		{
			holder.score.setVisibility(View.VISIBLE);
		}
		gone = TextUtils.isEmpty(portalitem.statInfo);
		holder.statInfo.setVisibility(!gone ? View.VISIBLE : View.GONE);
		holder.statInfo.setText(!gone ? item.statInfo_ : "");
		String reward = portalitem.rewardCoin;
		try
		{
			if (!TextUtils.isEmpty(reward))
				Integer.parseInt(reward);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// The row gets the selector background only when href or replyHref is set; resource 0
		// clears any background left from a previous row.
		boolean isClickable = !TextUtils.isEmpty(portalitem.href) || !TextUtils.isEmpty(portalitem.replyHref);

		holder.itemLayout.setBackgroundResource(isClickable ? R.drawable.bg_style_item_selector : 0);

		// The reply icon shows when isCommentDetail is not true, and the local holds that
		// negation. Its tags feed FormClickListener2, which opens the action popup.
		boolean isCommentDetail = !ProtocolDataUtils.isTrue(item.isCommentDetail);
		holder.replyImageView.setVisibility(isCommentDetail ? View.VISIBLE : View.GONE);

		if (isCommentDetail)
		{
			holder.replyImageView.setOnClickListener(itemClickListener);
			holder.replyImageView.setTag(R.id.style_form_data, this.adapterData.portalForm);
			holder.replyImageView.setTag(R.id.style_click_wrap_data, portalitem);
		}

		bindChildComments(ctx, holder, item, puller);

		// The adapter's listener is wrapped so every row click first registers a reply refresh for
		// the comment.
		FormClickWrapper wrapper = new FormClickWrapper(this.adapterData.clickListener);

		// The high bits of type select the form style: a type of 0x0903 shifts to 9.
		FormActionHelper.bindFormClick(holder.itemLayout, wrapper, NdDataConst.FormStyle.toFormStyle(this.adapterData.type >> 8), portalitem, "");

		// FormClickWrapper reads this tag back as the form to refresh.
		holder.itemLayout.setTag(R.id.style_form_data, this.adapterData.portalForm);

		holder.chapterName.setText(portalitem.chapterName);
		holder.chapterName.setVisibility(TextUtils.isEmpty(portalitem.chapterName)?View.GONE:View.VISIBLE);
	}
	
	/**
	 * The child block is inflated from the childPanel stub the first time a row has content for it.
	 * Later binds reuse it and only toggle its visibility.
	 */
	private void bindChildComments(Context ctx, CommentItemHolder holder, PortalClientItem_Style9 item, IDrawablePullover puller)
	{
		// In comment-detail mode the nested block is hidden, if it was ever inflated, and nothing
		// else is bound.
		boolean isCommentDetail = ProtocolDataUtils.isTrue(item.isCommentDetail);
		
		if(isCommentDetail && holder.commentHolder != null)
		{
			holder.commentHolder.root.setVisibility(View.GONE);
		}
		// 评论详情中不显示子评论
		if(isCommentDetail)
		{
			return;
		}
		
		ArrayList<ProtocolData.PortalItem_Style9_Child> childList = item.childList;
		String supportList = item.supportList;
		// The block is needed when there is at least one child reply or a non-empty support list.
		boolean hasChildCommentStatement = (childList != null && childList.size() > 0) || (supportList != null && !TextUtils.isEmpty(supportList));
		
		if (hasChildCommentStatement && holder.commentHolder == null)
		{
			holder.commentHolder = new CommentHolder();
			View root = holder.childPanel.inflate();
			holder.commentHolder.initViews(root);
		}

		if (holder.commentHolder != null)
			holder.commentHolder.root.setVisibility(hasChildCommentStatement ? View.VISIBLE : View.GONE);

		if(!hasChildCommentStatement)
		{
			return;
		}
		
		int msgcount = ProtocolDataUtils.parseInt(item.msgCount);
		
		boolean hasSupport = !TextUtils.isEmpty(supportList);
		holder.commentHolder.supportList.setVisibility(hasSupport ? View.VISIBLE : View.GONE);
		
		// The divider between the support list and the replies shows only when both are present.
		holder.commentHolder.childDivider.setVisibility(hasSupport && msgcount > 0 ? View.VISIBLE : View.GONE);
		
		holder.commentHolder.supportList.setText(item.supportList_);
		
		int count = childList == null ? 0 : childList.size();
		// Exactly five slots are walked, so commentViews and dividerViews need at least five
		// entries. Children beyond the fifth are not shown, and unused slots are hidden.
		for (int i = 0; i < 5; i++)
		{
			if (i < count)
			{
				ProtocolData.PortalItem_Style9_Child child = childList.get(i);
				holder.commentHolder.commentViews[i].setText(((PortalClientItem_Style9_Child) child).content_);
				holder.commentHolder.commentViews[i].setOnClickListener(replyClickListener);
				holder.commentHolder.commentViews[i].setTag(R.id.style_click_wrap_data, item);
				// The child goes in the plain tag and its parent comment under
				// style_click_wrap_data, which is what ReplyClickListener2 reads.
				holder.commentHolder.commentViews[i].setTag(child);
			}
			
			holder.commentHolder.commentViews[i].setVisibility(i < count ? View.VISIBLE : View.GONE);

			// With up to four replies the divider after the last one is hidden, so a count of 3
			// shows dividers 0 and 1. With five or more, all five dividers show.
			if (count <= 4)
				holder.commentHolder.dividerViews[i].setVisibility(i < count - 1 ? View.VISIBLE : View.GONE);
			else
				holder.commentHolder.dividerViews[i].setVisibility(i < count ? View.VISIBLE : View.GONE);
		}
		
		// The more link counts from msgCount, not the list size: a msgCount of 8 reads as 3 more.
		boolean hasMore = msgcount > 5;
		holder.commentHolder.commentMore.setVisibility(hasMore ? View.VISIBLE : View.GONE);
		
		if (!hasMore)
		{
			return;
		}
		
		holder.commentHolder.commentMore.setBackgroundResource(R.drawable.bg_style_item_selector);
		holder.commentHolder.commentMore.setOnClickListener(moreClickListener);
		holder.commentHolder.commentMore.setText(String.format(ctx.getString(R.string.more_comment), msgcount - 5));
		// ForwardClickListener2 reads this holder back and forwards the click to the row layout.
		holder.commentHolder.commentMore.setTag(holder);
	}

	private void bindContent(CommentItemHolder holder, ProtocolData.PortalItem_Style9 item)
	{
		// Only the client subclass carries content_; other PortalItem_Style9 types leave the
		// content view as it was.
		if (item instanceof PortalClientItem_Style9)
		{
			holder.content.setText(((PortalClientItem_Style9) item).content_);
			boolean hasComment = !TextUtils.isEmpty(item.content);
			holder.content.setVisibility(hasComment ? View.VISIBLE : View.GONE);
		}
	}

	private void bindImages(final Context ctx, CommentItemHolder holder, PortalClientItem_Style9 item, IDrawablePullover puller)
	{
		// A layout without the level image skips every image view in this method.
		if (holder.levelImage == null)
			return;
		boolean hasLevelImage = !TextUtils.isEmpty(item.levelImgUrl);
		holder.levelImage.setVisibility(hasLevelImage ? View.VISIBLE : View.GONE);
		if (hasLevelImage)
		{
			puller.pullForImageView(item.levelImgUrl_, holder.levelImage);
		}

		String[] imgs = item.str_img;
		boolean hasImages = imgs != null && imgs.length != 0;
		holder.imageContainer.setVisibility(hasImages ? View.VISIBLE : View.GONE);
		// All three badges are hidden first, so a recycled row shows only the badges named in this
		// item.
		holder.heroLvImage.setVisibility(View.GONE);
		holder.topImage.setVisibility(View.GONE);
		holder.tag1Image.setVisibility(View.GONE);
		if (hasImages)
		{
			// at most 8 images of other kinds are passed over
			int limit = 8;
			int imgLen = imgs.length;
			// imageHasid_ is indexed in step with str_img and must be at least as long. herolv,
			// top and tag1 entries never use up the limit, so the loop stops after the eighth
			// entry of any other kind even if a badge follows it.
			for (int i = 0; limit > 0 && i < imgLen; i++)
			{
				String imgHasid = item.imageHasid_[i];
				String url = imgs[i];
				if (imgHasid.equalsIgnoreCase("herolv"))
				{
					puller.pullForImageView(url, holder.heroLvImage);
					holder.heroLvImage.setVisibility(View.VISIBLE);
				}
				else if (imgHasid.equalsIgnoreCase("top"))
				{
					puller.pullForImageView(url, holder.topImage);
					holder.topImage.setVisibility(View.VISIBLE);
				}
				else if (imgHasid.equalsIgnoreCase("tag1"))
				{
					puller.pullForImageView(url, holder.tag1Image);
					holder.tag1Image.setVisibility(View.VISIBLE);
				}
				else
				{
					limit--;
				}
			}
		}
	}

	private void bindCoverImages(CommentItemHolder holder, StyleItem formData, ProtocolData.PortalItem_Style9 item, IDrawablePullover puller)
	{
		// imgType selects the image treatment. Each view is hidden when its type does not match,
		// so recycled rows do not keep stale images.
		boolean isBookCover = ProtocolDataUtils.parseInt(item.imgType) == NdDataConst.ImgType.BOOK_COVER.value;

		boolean isCommentDetail = ProtocolDataUtils.isTrue(item.isCommentDetail);
		// A book cover goes to the avatar when there is no bookHref or the row is in detail mode;
		// otherwise it goes to coverView, which is bound to the row's click listener.
		boolean isInAlt = (TextUtils.isEmpty(item.bookHref) || isCommentDetail);
		if (holder.avatar != null)
		{
			holder.avatar.setVisibility(isBookCover && isInAlt ? View.VISIBLE : View.GONE);

			holder.vipIcon.setVisibility(isInAlt && (item.isVip == 1) ? View.VISIBLE : View.GONE);

			if (isBookCover && isInAlt)
			{
				puller.pullForImageView(item.img, R.drawable.default_head, holder.avatar);
				// When the item has no user link, a null listener clears one left from a previous
				// row; the item tag is what UserClickListener reads.
				View.OnClickListener listener = TextUtils.isEmpty(item.userNameHref) ? null : userClickListener;
				holder.avatar.setOnClickListener(listener);
				holder.avatar.setTag(item);
			}
		}

		if (holder.coverView != null)
		{
			holder.coverView.setVisibility(isBookCover && !isInAlt ? View.VISIBLE : View.GONE);
			if (isBookCover && !isInAlt)
			{
				holder.coverView.setDrawablePullover(puller);
				holder.coverView.setImageUrl(item.img);
				FormActionHelper.bindItemClick(holder.coverView, formData.clickListener, NdDataConst.FormStyle.COMMENT, item);
			}
		}

		boolean isAppLogo = ProtocolDataUtils.parseInt(item.imgType) == NdDataConst.ImgType.APP_LOGO.value;
		if (holder.appCover != null)
		{
			holder.appCover.setVisibility(isAppLogo ? View.VISIBLE : View.GONE);

			if (isAppLogo)
			{
				// The app logo is requested at a fixed 53dp by 53dp.
				int size = Utils.dpToPxInt(53f);
				puller.pullForImageView(item.img, R.drawable.app_bg_1, size, size, Utils.dpToPxInt(10f),
						holder.appCover);
				FormActionHelper.bindItemClick(holder.appCover, formData.clickListener, NdDataConst.FormStyle.COMMENT, item);
			}
		}

		boolean isNewsCover = ProtocolDataUtils.parseInt(item.imgType) == NdDataConst.ImgType.NEWS_COVER.value;

		if (holder.newsCover != null)
		{
			holder.newsCover.setVisibility(isNewsCover ? View.VISIBLE : View.GONE);

			if (isNewsCover)
			{
				puller.pullForImageView(item.img, R.drawable.news_bg_1, holder.newsCover);
				FormActionHelper.bindItemClick(holder.newsCover, formData.clickListener, NdDataConst.FormStyle.COMMENT, item);
			}
		}
	}
	
	void showPopup(View anchor, ProtocolData.PortalItem_Style9 item, ProtocolData.PortalForm form)
	{
		if(item == null)
		{
			return;
		}
		// A repeat request for the same comment is swallowed once while skipNextPopup is set;
		// otherwise this comment becomes the last one shown.
		if(skipNextPopup && lastCommentId.equals(item.commentID))
		{
			skipNextPopup = false;
			return;
		}
		lastCommentId = item.commentID;

		Context context = anchor.getContext();
		boolean hasUpVote = ProtocolDataUtils.isTrue(item.hasUpVote);
		// The up-vote state is stored on the row data before the tabs are bound.
		adapterData.setBooleanValue("data_comment_has_up_vote", hasUpVote);
		LinearLayout container = new LinearLayout(context);
		container.setBackgroundResource(R.drawable.quick_bg_bg_new);
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setGravity(Gravity.CENTER);

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		
		ArrayList<ProtocolData.PortalItem_Style7> controlList = item.controlList;
		// controlList must be non-null; each entry becomes one tab.
		int tabCount = controlList.size();
		// Width is 96dp per tab, rounded to whole pixels. At density 2.0, three tabs give 192 * 3
		// = 576 px, and the 40dp height gives 80 px. Dividers add nothing to this figure.
		int _width = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96f, metrics) + 0.5) * tabCount;
		int _height = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40F, metrics) + 0.5);

		LinearLayout.LayoutParams wrapContentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		wrapContentParams.setMargins(Utils.dpToPxInt(4.0F), Utils.dpToPxInt(4.0F), Utils.dpToPxInt(4.0F), Utils.dpToPxInt(4.0F));
		container.setLayoutParams(wrapContentParams);

		LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		for (int i = 0; i < tabCount; i++)
		{
			ProtocolData.PortalItem_Style7 tab = controlList.get(i);
			// A null entry adds no tab, but it still gets a divider after it unless it is the last
			// one.
			if (tab != null)
			{
				MockTabRprcoFormView iv = new MockTabRprcoFormView(context);
				iv.setOnStyleClickListener(adapterData.styleListener);
				Bundle bundle = new Bundle();

				iv.bindStyle(tab, bundle);

				iv.setTag(form);
				container.addView(iv, viewParams);
			}

			if (i != tabCount - 1)
			{
				TextView divider = new TextView(context);
				divider.setBackgroundResource(R.drawable.quick_line);
				container.addView(divider, viewParams);
			}
		}

		if (popupWindow != null && popupWindow.isShowing())
		{
			popupWindow.dismiss();
		}
		popupWindow = new PopupWindow(container, _width, _height);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		// The popup sits left of the anchor, vertically centred on it. An anchor at y 1000 that is
		// 60 px tall, with an 80 px popup, gives y = 1000 + 30 - 40 = 990.
		popupWindow.showAtLocation(anchor, 
				Gravity.NO_GRAVITY,
				location[0] - popupWindow.getWidth(),
				location[1] + anchor.getHeight() / 2 - popupWindow.getHeight() / 2);
		// Focusable is changed after showing, so update() is needed for it to apply to the window
		// already on screen.
		popupWindow.setFocusable(true);
		popupWindow.update();

		popupWindow.setOnDismissListener(new PopupDismissListener2(this));
	}
	
	/**
	 * The upvote button of a comment page: its tag is the vote link, run as a readuserdo action;
	 * the new vote state comes back as a form event (CommentVoteHandler).
	 */
	public static void upvote(View button)
	{
		Object tag = button.getTag();
		// Non-string or empty tags, and contexts that are not an Activity, are ignored.
		if (tag instanceof String && !TextUtils.isEmpty((String) tag) && button.getContext() instanceof Activity)
		{
			NdActionExecutor.executeReaduserdo((Activity) button.getContext(), (String) tag, "", null, null);
		}
	}

	void requestReplyRefresh(Context ctx, ProtocolData.PortalForm form, ProtocolData.PortalItem_Style9 style)
	{
		// The Context is held weakly so the registered callback does not keep it reachable. The
		// callback is keyed by commentID.
		WeakReference<Context> wr = new WeakReference<Context>(ctx);
		CallbackRegistry.getInstance().registerCallback(style.commentID, new CommentReplyCallback(this, wr, style, form));
	}
	
	/**
	 * Registers the reply refresh for the comment before passing the click to the adapter's
	 * listener. The style_click_wrap_data tag must hold the comment (PortalItem_Style9).
	 */
	private class FormClickWrapper implements View.OnClickListener
	{
		public View.OnClickListener delegate;

		public FormClickWrapper(View.OnClickListener delegate)
		{
			this.delegate = delegate;
		}

		@Override
		public void onClick(View v)
		{
			ProtocolData.PortalForm	form = (ProtocolData.PortalForm)v.getTag(R.id.style_form_data);
			ProtocolData.PortalItem_Style9 comment = (ProtocolData.PortalItem_Style9) v.getTag(R.id.style_click_wrap_data);
			
			// Outside comment detail, a refresh is registered against the adapter's current form
			// as well as the form tagged on the view, both under the same commentID.
			if (!ProtocolDataUtils.isTrue(comment.isCommentDetail))
			{
				requestReplyRefresh(v.getContext(), adapterData.portalForm, comment);
			}
			requestReplyRefresh(v.getContext(), form, comment);
			
			// With a null delegate, the click only registers the refresh.
			if (delegate != null)
				delegate.onClick(v);
		}
	}

	public static void init()
	{
		// Nothing is reset when no popup is showing, so skipNextPopup and lastCommentId keep their
		// values.
		if (popupWindow != null && popupWindow.isShowing())
		{
			popupWindow.dismiss();
			popupWindow = null;
			skipNextPopup = false;
			lastCommentId = "";
		}
	}

}
