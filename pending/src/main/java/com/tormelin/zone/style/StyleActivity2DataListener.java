/*
 * Sets up a StyleActivity2 from a loaded page response, based on the type of the first item in the
 * first form. A Style9 header turns on self mode with comment input, parsing response.data into
 * Response_9002 for the reply and vote links and the sort settings. A Style10 header shows an
 * action button, and any other header resets the bottom bar. A Style58 header marks the page
 * closed and adds an add-comment button, and a Style8 header fills the share fields and loads
 * Style19 items. Unless an early return fires, the head button, title, bottom bar and guide are
 * then refreshed, while onLoadFailed shows an error title instead.
 */
package com.tormelin.zone.style;

import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.bugs.AndroidBug5497Workaround;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.guide.WizardHelper;
import com.tormelin.manager.CommentInputManager;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.common.CallbackRegistry;
import com.tormelin.zone.style.view.StyleLayout;

class StyleActivity2DataListener implements StyleLayout.LoadCallback {

	final StyleActivity2 activity;

	StyleActivity2DataListener(StyleActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadSucceeded(ProtocolData.Response_8001 response) {
		// A null response changes nothing, not even the title.
		if (response == null) {
			return;
		}
		activity.title = response.title;
		String buttonAction;
		ProtocolData.PortalItem_BaseStyle style;
		String readUserDoAction;
		// With no forms, the title is already set but the rest of setup is skipped, including the
		// title and bottom bar refresh; only a non-empty errMsg is shown.
		if (response.formList == null || response.formList.isEmpty()) {
			if(!TextUtils.isEmpty(response.errMsg))
				ToastUtil.showToast(response.errMsg);
			return;
		}

		// A missing first form or item list also ends setup here.
		if(response.formList.get(0) == null||response.formList.get(0).dataItemList==null)
			return;
		if(response.formList.get(0).dataItemList.size()>0&&response.formList.get(0).dataItemList.get(0) instanceof ProtocolData.PortalItem_Style50){
			activity.layoutHelper.applyStyle50();
			}


		// Any exception in this block is printed and swallowed, so the head button, title and
		// guide steps below still run. Examples are a Style8 page with fewer than two or three
		// forms, or a Response_9002 with fewer than two controls.
		try {
			// 处理点赞和评论
			if (response.formList.get(0).dataItemList.size() > 0) {
				activity.headerStyle = response.formList.get(0).dataItemList
						.get(0);

				if (activity.headerStyle instanceof ProtocolData.PortalItem_Style9) {
					activity.isSelfMode = true;
					CommentInputManager.getInstance().reset();
					activity.keyboardWorkaround = AndroidBug5497Workaround
							.assistActivity(activity);

					activity.hasVoice = false;
					activity.response9002 = new ProtocolData().new Response_9002(
							response.data);
					response.data = null;// 解析后释放
					// Controls are read by position. The first gives extraUrl and sortMode from
					// its caption, and the second gives otherUrl and mode. A caption that is not
					// an integer throws NumberFormatException and skips the rest of this setup.
					if (activity.response9002 != null) {
						activity.extraUrl = activity.response9002.controls.get(0).href;
						activity.otherUrl = activity.response9002.controls.get(1).href;
						activity.sortMode = Integer
								.valueOf(activity.response9002.controls.get(0).caption);
						activity.mode = Integer
								.valueOf(activity.response9002.controls.get(1).caption);
						activity.layoutHelper.setVote(activity.otherUrl);
						readUserDoAction = activity.extraUrl;
						// The reply URL is the readuserdo_url parameter inside extraUrl, not
						// extraUrl itself; both the layout and the reply helper get it.
						readUserDoAction = NdAction.ActionParams.parse(readUserDoAction).getParameter(
								"readuserdo_url");// 获取二次跳转链接
						activity.layoutHelper.setReplyUrl(readUserDoAction);
						activity.replyHelper.setDefaultUrl(readUserDoAction);
						activity.sortOrder = activity.response9002.isSortAsc;// 正序逆序

						// applySortMode runs only after sortMode and sortOrder are both taken from
						// this response.
						activity.applySortMode();
						
						activity.layoutHelper.setUpVoted(((ProtocolData.PortalItem_Style9)activity.headerStyle).hasUpVote == 1 ? true : false);
						// The activity's input callback is registered under input_event only on
						// this Style9 path.
						CallbackRegistry.getInstance().registerCallback(
								"input_event", activity.inputCallback);
					}
				} else if (activity.headerStyle instanceof ProtocolData.PortalItem_Style10)
				{
					buttonAction = response.buttonAction;
					activity.layoutHelper.setButtonAction(buttonAction);
					activity.hasVoice = true;
					activity.layoutHelper.showActionButton();
					activity.isSelfMode = false;
				} else
				{
					activity.layoutHelper.resetBottomBar();
					activity.isSelfMode = false;
					activity.hasVoice = false;
				}
				
				if(activity.headerStyle instanceof ProtocolData.PortalItem_Style58) {
					activity.title = response.title;
					// isClosed is set for a Style58 header and cleared for every other header on
					// each load.
					activity.isClosed = true;
					ProtocolData.PortalItem_Style58 style58 = (ProtocolData.PortalItem_Style58)activity.headerStyle;
					// The button's listener gets this data listener and the Style58 item.
					activity.layoutHelper.setAddCommentButton(style58.AddCommentWord, new ReadUserDoClickListener(this, style58));
				} else {
					activity.isClosed = false;
				}
				
				if (activity.headerStyle instanceof ProtocolData.PortalItem_Style8) {
					activity.loggedIn = true;

					// The share tip is shown only on a first share while Utils.isShareTipShown()
					// returns true, after which dismissShareTip is called.
					if (response.firstShare
							&& com.tormelin.util.Utils.isShareTipShown()) {
						activity.layoutHelper.setShareTipVisible(true);
						com.tormelin.util.Utils.dismissShareTip();
					} else {
						activity.layoutHelper.setShareTipVisible(false);
					}
					activity.layoutHelper.setShareEnabled(true);
					activity.style8Data = (ProtocolData.PortalItem_Style8) activity.headerStyle;
					activity.layoutHelper
							.setCollected(activity.style8Data.hasCollect == 1 ? true
									: false);
					activity.shareImageUrl = activity.style8Data.img;
					activity.shareTitle = activity.style8Data.title;
					activity.shareId = activity.style8Data.resID;
					// The share text and link come from the second form's first item when it is
					// Style5. If shareText is still empty, the third form's first item is tried
					// the same way.
					activity.footerStyle = response.formList.get(1).dataItemList
							.get(0);
					// 获取分享简介和链接
					if(activity.footerStyle instanceof ProtocolData.PortalItem_Style5) {
						activity.shareText = ((ProtocolData.PortalItem_Style5) activity.footerStyle).introduce;
						activity.shareUrl = ((ProtocolData.PortalItem_Style5) activity.footerStyle).ShareLink;
					}
					if (TextUtils.isEmpty(activity.shareText)) {
						activity.bottomStyle = response.formList.get(2).dataItemList
								.get(0);
						if (activity.bottomStyle instanceof ProtocolData.PortalItem_Style5) {
							activity.shareText = ((ProtocolData.PortalItem_Style5) activity.bottomStyle).introduce;
							activity.shareUrl = ((ProtocolData.PortalItem_Style5) activity.bottomStyle).ShareLink;
						}
					}
					activity.shareBook();

					// If the last form's first item is Style19, newCount is taken from the item
					// whose actionUrl contains actionid=30001, with the last match winning when
					// there are several. loadStyle19Items gets true flags only when items exist.
					style = response.formList.get(response.formList.size() - 1).dataItemList
							.get(0);
					if (style instanceof ProtocolData.PortalItem_Style19) {
						activity.style19Data = (ProtocolData.PortalItem_Style19) style;

						if (activity.style19Data.items != null
								&& activity.style19Data.items.size() > 0) {
							for (int i = 0; i < activity.style19Data.items
									.size(); i++) {
								if (activity.style19Data.items.get(i).actionUrl
										.contains("actionid=30001")) {
									activity.newCount = activity.style19Data.items
											.get(i).newCount;
								}
							}
							activity.loadStyle19Items(activity.style19Data,true,true);
						} else {
							activity.loadStyle19Items(activity.style19Data,false,false);
						}
					}
					// fromRead is passed to setScrollToCommont once and then cleared, so later
					// loads pass false until it is set again.
					activity.getStyleLayout().setScrollToCommont(
							activity.fromRead);
					activity.fromRead = false;// 用完即重置
					activity.reloadPage();
				} else {
					activity.loggedIn = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A headButton of 1 stores buttonAction as jumpUrl; both branches of the actionid=3006
		// check set the head button text to title_old_subject.
		if (response.headButton == 1) {
			activity.layoutHelper.setHeadButtonFlag(false);
			activity.jumpUrl = response.buttonAction;
			if (activity.jumpUrl.contains("actionid=3006")) {
				activity.layoutHelper.setHeadButtonText(R.string.title_old_subject);
			} else {
				activity.layoutHelper.setHeadButtonText(R.string.title_old_subject);
			}
		}
		// These run even when the header setup above threw, as long as no early return fired.
		activity.applyTitle();
		activity.updateBottomBar();

		// 向导设置
		WizardHelper.showWizardDelayed(activity,
				activity.layoutHelper.getRightButton(), WizardHelper.Wizard.back_right);
	}

	@Override
	public void onLoadFailed(ProtocolData.Response_8001 response) {
		// The response is not read here; the title becomes the error text, visibility is
		// refreshed, and the same delayed guide is shown as on success.
		activity.title = activity.getResources().getString(R.string.error_title);
		activity.applyTitle();
		activity.refreshVisibility();

		// 向导设置
		WizardHelper.showWizardDelayed(activity,
				activity.layoutHelper.getRightButton(), WizardHelper.Wizard.back_right);
	}

}
