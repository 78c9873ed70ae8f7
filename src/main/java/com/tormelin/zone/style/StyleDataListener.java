/*
 * Sets up a StyleActivity from a loaded page response, based on the first item of the first form.
 * A Style9 header turns on offline mode with comment input, parsing response.data into
 * Response_9002 for the send and upvote tags, selectedIndex, pendingCount and sort order. A
 * Style10 header shows an action button, and any other header resets the bottom bar. A Style58
 * header locks the page and puts an add-comment action in the top bar, and a Style8 header enters
 * browser mode, fills the collect state and share fields, and applies Style19 items. Unless an
 * early return fires, the head button, title, share buttons and guide are then refreshed; a failed
 * load shows an error title.
 */
package com.tormelin.zone.style;

import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.bugs.AndroidBug5497Workaround;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.guide.WizardHelper;
import com.tormelin.manager.CommentInputManager;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.common.CallbackRegistry;
import com.tormelin.zone.style.view.StyleLayout;

class StyleDataListener implements StyleLayout.LoadCallback {

	final StyleActivity activity;

	StyleDataListener(StyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadSucceeded(ProtocolData.Response_8001 response) {
		if (response == null) {
			return;
		}
		// hasLoaded and title are set before the form checks, so a response with no forms still
		// counts as loaded.
		activity.hasLoaded = true;
		activity.title = response.title;
		String buttonAction;
		ProtocolData.PortalItem_BaseStyle style;
		String readUserDoAction;
		// Without forms, only a non-empty errMsg is shown; the title, share buttons and guide are
		// not refreshed.
		if (response.formList == null || response.formList.isEmpty()) {
			if(!TextUtils.isEmpty(response.errMsg))
				ToastUtil.showToast(response.errMsg);
			return;
		}
		
		if(response.formList.get(0) == null || response.formList.get(0).dataItemList == null)
			return;
		// A Style50 first item hides the bottom menu, and the rest of setup still runs.
		if(response.formList.get(0).dataItemList.size()>0 && response.formList.get(0).dataItemList.get(0) instanceof ProtocolData.PortalItem_Style50) {
				activity.layoutController.setBottomMenuVisible(false);
		}

		// Exceptions from the steps below are printed and dropped, so the head button, title and
		// guide steps still run. Examples are a Style8 page with fewer than two or three forms, or
		// a Response_9002 with fewer than two controls.
		try {
			// 处理点赞和评论
			if (response.formList.get(0).dataItemList.size() > 0) {
				activity.headerStyle = response.formList.get(0).dataItemList.get(0);
				
				if (activity.headerStyle instanceof ProtocolData.PortalItem_Style9) {
					activity.isOffline = true;
					CommentInputManager.getInstance().reset();
					activity.workaround = AndroidBug5497Workaround.assistActivity(activity);

					// setFlagActive gets true only for a Style10 header.
					activity.setFlagActive(false);
					activity.response9002 = new ProtocolData().new Response_9002(response.data);
					response.data = null;// 解析后释放
					if (activity.response9002 != null) {
						// Controls are read by index. The first gives secondaryUrl and
						// selectedIndex from its caption, and the second gives tertiaryUrl and
						// pendingCount. A caption that is not an integer throws
						// NumberFormatException and skips the rest of this setup.
						activity.secondaryUrl = activity.response9002.controls.get(0).href;
						activity.tertiaryUrl = activity.response9002.controls.get(1).href;
						activity.selectedIndex = Integer.valueOf(activity.response9002.controls.get(0).caption);
						activity.pendingCount = Integer.valueOf(activity.response9002.controls.get(1).caption);
						activity.layoutController.setUpvoteTag(activity.tertiaryUrl);
						readUserDoAction = activity.secondaryUrl;
						// The send tag and the reply draft both use the readuserdo_url parameter
						// inside secondaryUrl, not secondaryUrl itself.
						readUserDoAction = NdAction.ActionParams.parse(readUserDoAction).getParameter("readuserdo_url");// 获取二次跳转链接
						activity.layoutController.setSendTag(readUserDoAction);
						activity.replyDraft.setReplyUrl(readUserDoAction);
						activity.sortOrder = activity.response9002.isSortAsc;// 正序逆序

						// applyIndex runs only after selectedIndex and sortOrder are both taken
						// from this response.
						activity.applyIndex();
						
						activity.layoutController.setUpvoteSelected(((ProtocolData.PortalItem_Style9)activity.headerStyle).hasUpVote == 1 ? true : false);
						// eventListener is registered under input_event only for a Style9 header.
						CallbackRegistry.getInstance().registerCallback("input_event", activity.eventListener);
					}
				}
				else if (activity.headerStyle instanceof ProtocolData.PortalItem_Style10)
				{
					buttonAction = response.buttonAction;
					activity.layoutController.setButtonAction(buttonAction);
					activity.setFlagActive(true);
					activity.layoutController.showActionButton();
					activity.isOffline = false;
				}
				else {
					activity.layoutController.resetBottomBar();
					activity.isOffline = false;
					activity.setFlagActive(false);
				}
				
				if (activity.headerStyle instanceof ProtocolData.PortalItem_Style58) {
					activity.title = response.title;
					// isLocked is set for a Style58 header and cleared for every other header on
					// each load.
					activity.isLocked = true;
					ProtocolData.PortalItem_Style58 style58 = (ProtocolData.PortalItem_Style58)activity.headerStyle;
					// The top bar's right text shows AddCommentWord, and a tap runs an
					// AddCommentClickListener holding this listener and the Style58 item.
					activity.layoutController.setRightText(style58.AddCommentWord, new AddCommentClickListener(this, style58));
				} else {
					activity.isLocked = false;
				}
				
				if (activity.headerStyle instanceof ProtocolData.PortalItem_Style8) {
					activity.isBrowserMode = true;
					// the loaded detail page stands under its top bar, with the collect button, as on a return
					activity.layoutController.applyLayoutMode(true);

					// The tip is shown only on a first share while Utils.isShareTipShown() returns
					// true, after which dismissShareTip is called.
					if (response.firstShare && Utils.isShareTipShown()) {
						activity.layoutController.setShareTipVisible(true);
						Utils.dismissShareTip();
					}
					else {
						activity.layoutController.setShareTipVisible(false);
					}
					activity.layoutController.setTopBarRightVisible(true);
					activity.collectStyle8 = (ProtocolData.PortalItem_Style8)activity.headerStyle;
					activity.layoutController.setCollectSelected(activity.collectStyle8.hasCollect == 1);
					activity.shareTitle = activity.collectStyle8.title;
					activity.shareImageUrl = activity.collectStyle8.img;
					activity.shareBookId = activity.collectStyle8.resID;
					// The second form's first item supplies the share description and link when it
					// is Style5. If the description is still empty, the third form's first item is
					// tried the same way.
					activity.footerStyle = response.formList.get(1).dataItemList.get(0);
					// 获取分享简介和链接
					if (activity.footerStyle instanceof ProtocolData.PortalItem_Style5) {
						activity.shareDescription = ((ProtocolData.PortalItem_Style5)activity.footerStyle).introduce;
						activity.shareUrlOverride = ((ProtocolData.PortalItem_Style5)activity.footerStyle).ShareLink;
					}
					if (TextUtils.isEmpty(activity.shareDescription)) {
						activity.bottomStyle = response.formList.get(2).dataItemList.get(0);
						if (activity.bottomStyle instanceof ProtocolData.PortalItem_Style5) {
							activity.shareDescription = ((ProtocolData.PortalItem_Style5)activity.bottomStyle).introduce;
							activity.shareUrlOverride = ((ProtocolData.PortalItem_Style5)activity.bottomStyle).ShareLink;
						}
					}
					// shareStory runs only after the title, image, book id, description and link
					// are all set.
					activity.shareStory();

					// If the last form's first item is Style19, unreadCount comes from the item
					// whose actionUrl contains actionid=30001, with the last match winning when
					// there are several. applyStyle19 gets true flags only when items exist.
					style = response.formList.get(response.formList.size() - 1).dataItemList.get(0);
					if (style instanceof ProtocolData.PortalItem_Style19) {
						activity.portalStyle19 = (ProtocolData.PortalItem_Style19)style;

						if (activity.portalStyle19.items != null && activity.portalStyle19.items.size() > 0) {
							for (int i = 0; i < activity.portalStyle19.items.size(); i++) {
								if (activity.portalStyle19.items.get(i).actionUrl.contains("actionid=30001")) {
									activity.unreadCount = activity.portalStyle19.items.get(i).newCount;
								}
							}
							activity.applyStyle19(activity.portalStyle19, true, true);
						} else {
							activity.applyStyle19(activity.portalStyle19, false, false);
						}
					}
					// isFromReadPage is handed to setScrollToCommont once, so later loads pass
					// false until it is set again.
					activity.getStyleLayout().setScrollToCommont(activity.isFromReadPage);
					activity.isFromReadPage = false;// 用完即重置
					activity.refreshUrl();
				}
				else {
					activity.isBrowserMode = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A headButton of 1 sets up the search button with false and keeps buttonAction as
		// actionUrl; both branches of the actionid=3006 check give the right view
		// title_old_subject.
		if (response.headButton == 1) {
			activity.layoutController.setupSearchButton(false);
			activity.actionUrl = response.buttonAction;
			if (activity.actionUrl.contains("actionid=3006")) {
				activity.layoutController.setupRightView(R.string.title_old_subject);
			}
			else {
				activity.layoutController.setupRightView(R.string.title_old_subject);
			}
		}
		// These run even when the header setup threw, as long as no early return fired.
		activity.applyTitle();
		activity.updateShareButtons();

		// 向导设置
		WizardHelper.postShowWizard(activity, activity.layoutController.getViewById(R.id.right_view), WizardHelper.Wizard.back_right);
	}

	@Override
	public void onLoadFailed(ProtocolData.Response_8001 response) {
		// The response is not read here; the title becomes the error text, the login state is
		// hidden, and the same guide is posted as on success.
		activity.title = activity.getResources().getString(R.string.error_title);
		activity.applyTitle();
		activity.hideLoginState();

		// 向导设置
		WizardHelper.postShowWizard(activity, activity.layoutController.getViewById(R.id.right_view), WizardHelper.Wizard.back_right);
	}

}
