/*
 * Shows a chapter-purchase popup. The constructor stores its arguments, picks which layout
 * sections are visible and fills the title texts. It then either sends a protocol 10111 request,
 * whose answer BuyInfoCallback uses to bind price options, balance and auto-buy state, or, for the
 * special chapter type, shows the session user's money and binds the options passed in. All
 * clickable views share one onClick. The four price items and the two download views form a single
 * choice, and the selected view is stored as the confirm button's tag. Confirming sends that view
 * to wmlClickListener when its own tag is a MulityWMLInfo, and otherwise to fallbackClickListener.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.bookshelf.usergrade.VipMemberActivity;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.Utils;
import com.tormelin.zone.chapterdownload.ChapterBuyDialogs;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;
import com.tormelin.zone.style.ZoneConfig;
import com.syreno.imageviewlib.roundimageview.RoundedImageView;

import java.util.ArrayList;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.AppConfig2;

public class BuyChapterDialog extends BasePopupWindow implements View.OnClickListener{
	//默认选中的位置
	private int selectedIndex = 1;

	/**
	 * Holds whatever getCachePath returned, which is then handed to pullData; it stays null if
	 * getCachePath throws NullPointerException.
	 */
	private String pullResult;

	/**
	 * Gets the selected item view on confirm when that view's tag is a MulityWMLInfo;
	 * setWmlClickListener can replace it after construction.
	 */
	private View.OnClickListener wmlClickListener;

	/**
	 * Gets the selected view on confirm when its tag is anything else, such as the ItemIndexTag on
	 * the free-download view.
	 */
	private View.OnClickListener fallbackClickListener;

	private String bookId;

	/**
	 * Compared with 250251 by isSpecialType and sent along with bookId when the auto-buy state is
	 * reported.
	 */
	private int chapterType;
	/**
	 * The object getHolder() returns, kept with its concrete type; BuyInfoCallback reads and
	 * updates its views directly.
	 */
	BuyChapterViewHolder holder2;
	private DataPullover dataPullover;

	/**
	 * Added to the 10111 request only when non-empty; the shorter constructor passes an empty
	 * value, so no dstat parameter is sent.
	 */
	private String dstat = ""; // dstat传参

	private boolean canBuy; // 是否能够购买此章
	private String cannotBuyTip; // 不能购买时的提示语句

	/**
	 * Options supplied by the caller; when non-empty they override the server's list in
	 * BuyInfoCallback, and for the special type they are the only options bound.
	 */
	ArrayList<ProtocolData.MulityWMLInfo> wmlInfos = null; // 需要购买的价格信息列表

	public void setWmlClickListener(View.OnClickListener wmlClickListener) {
		this.wmlClickListener = wmlClickListener;
	}

	public BuyChapterDialog(Context context, String bookId, View.OnClickListener wmlClickListener, View.OnClickListener fallbackClickListener, int chapterType, boolean canBuy, String cannotBuyTip, ArrayList<ProtocolData.MulityWMLInfo> wmlInfos ){
		this(context,  bookId, wmlClickListener, fallbackClickListener, chapterType, canBuy, cannotBuyTip, wmlInfos, "");

	}

	public BuyChapterDialog(Context context, String bookId, View.OnClickListener wmlClickListener, View.OnClickListener fallbackClickListener, int chapterType, boolean canBuy, String cannotBuyTip, ArrayList<ProtocolData.MulityWMLInfo> wmlInfos , String dstat){
		super(context);
		this.bookId = bookId;
		this.wmlClickListener = wmlClickListener;
		this.fallbackClickListener = fallbackClickListener;
		this.chapterType = chapterType;
		this.canBuy = canBuy;
		this.cannotBuyTip = cannotBuyTip;
		this.wmlInfos = wmlInfos;
		this.dstat = dstat;

		dataPullover = new DataPullover();

		// getHolder comes from the base popup; the cast holds as long as createHolder yields a
		// BuyChapterViewHolder, which createViewHolder does.
		holder2 =  (BuyChapterViewHolder) getHolder();

		// canBuy and cannotBuyTip must already be assigned above, because the holder reads these
		// outer fields to choose the visible sections.
		holder2.refreshChargeState();
		bindAutoBuyTexts();

		if (!isSpecialType()) {
			// pullCallback is already non-null here, because field initializers run before the
			// rest of the constructor body.
			fetchBuyInfo();
		} else {
			// The special type sends no request, so the balance comes from the current session's
			// money and the auto-buy toggle is not set from the server.
			UserSessionInfo userInfo = UserSession.getCurrentUser();
			holder2.balanceText.setText(buildRewardText(this.context, userInfo.getMoney()));
		}

		// 加载 头像和 vip 点标
		loadAvatar(holder2.headImage, holder2.vipView);

		// 绑定监听事件
		bindClickListeners();

		// 默认选中
		holder2.itemViews.get(selectedIndex).performClick();

		// 特殊价格类型使用传入的数据
		if (isSpecialType()) {
			// Listeners were bound before the default performClick on itemViews index 1, so that
			// click already ran onClick: it selected the second price item and tagged the confirm
			// button with it. Binding the options afterwards is fine, because confirm reads the
			// item's tag only when tapped.
			holder2.applyCannotBuyLayout();
			holder2.bindWmlInfos(this.wmlInfos);
		}

	}

	/**
	 * Delegates to createViewHolder, which a subclass may override.
	 */
	@Override
	protected PopupHolder createHolder() {
		return createViewHolder();
	}

	/**
	 * 是否为特殊价格类型
	 */
	private boolean isSpecialType() {
		return chapterType == 250251;
	}


	private void bindClickListeners() {
		holder2.rootView.setOnClickListener(this);
		holder2.chargeText.setOnClickListener(this);
		holder2.confirmText.setOnClickListener(this);

		// Only indices 0 to 3 map to price holders; the two download views at indices 4 and 5 get
		// the listener directly below.
		for (int i = 0; i < holder2.itemViews.size(); i++) {
			BuyChapterDialog.PriceItemHolder priceItemHolder = null;
			if (i == 0)
				priceItemHolder = holder2.oneItem;
			else if (i == 1)
				priceItemHolder = holder2.twoItem;
			else if (i == 2)
				priceItemHolder = holder2.threeItem;
			else if (i == 3)
				priceItemHolder = holder2.fourItem;

			if (priceItemHolder != null)
				priceItemHolder.setClickListener((View.OnClickListener) this);
		}

		holder2.downloadResView.setOnClickListener(this);
		holder2.downloadFreeView.setOnClickListener(this);
		holder2.autoBuyText.setOnClickListener(this);
		holder2.vipCenterView.setOnClickListener(this);
	}

	// 发送10111协议获取用户当前的余币余额和VIP展示与否
	private void fetchBuyInfo() {
		// Request parameters are BookID, ExcType 0 and, when set, dstat; url(10111) turns them
		// into the request URL.
		NetWriter netWriter = new NetWriter();
		netWriter.append("BookID", bookId);
		netWriter.append("ExcType", 0);
		if(!TextUtils.isEmpty(dstat)) {
			netWriter.append("dstat", dstat);
		}

		String url = netWriter.url(10111);

		// Wraps the same URL as an ndaction readbyte action; only its getUrl() result is used, as
		// the argument to getCachePath.
		NdAction.ActionParams params = NdAction.ActionParams.create("ndaction:readbyte(" + url + ")");

		try {
			pullResult = dataPullover.getCachePath(DataPullover.Protocol.ACT,
					10111, null,
					params.getUrl(), ProtocolData.Response_10111.class);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		// Runs even when getCachePath failed, in which case pullResult is still null; results
		// arrive in pullCallback, a BuyInfoCallback.
		try {
			dataPullover.pullData(DataPullover.Protocol.ACT,
					10111, url,
					ProtocolData.Response_10111.class, null, pullResult,
					pullCallback, true);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public void clearPullCallback() {

		// Only clears this dialog's field; any reference already handed to pullData is a separate
		// reference and is not affected.
		if (null != pullCallback) {
			pullCallback = null;
		}
	}

	// 构建章节高亮文字
	public CharSequence buildChapterNumText(String text) {
		// Colours the first occurrence of text inside the formatted string. If text has length 2
		// and is first found at index 4, the span covers 4 to 6. If the template itself contains
		// text earlier, that earlier spot is coloured instead.
		String buyChapters = String.format(
				context.getString(R.string.buy_chapter_num), text);
		SpannableString spannableURL = new SpannableString(buyChapters);
		spannableURL.setSpan(
				new ForegroundColorSpan(context.getResources().getColor(
						R.color.uniform_text_3)), buyChapters.indexOf(text),
				buyChapters.indexOf(text) + text.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		return spannableURL;
	}

	// 绑定 自动购买文字
	public void bindAutoBuyTexts() {
		// chapter_autobuy needs at least two entries: index 0 becomes the title at 14sp and index
		// 1 the description at 10sp.
		String[] texts = context.getResources().getStringArray(
				R.array.chapter_autobuy);

		holder2.titleText.setText(texts[0]);
		holder2.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
		holder2.descText.setText(texts[1]);
		holder2.descText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0F);
	}

	/**
	 * Created during field initialization, before the constructor body runs, so fetchBuyInfo can
	 * pass it; clearPullCallback sets it back to null.
	 */
	DataPullListener<ProtocolData.Response_10111> pullCallback = new BuyInfoCallback(this);

	@Override
	protected View createView(Context context) {
		View sharedView = LayoutInflater.from(context).inflate(R.layout.store_buy_bookchapter, null);
		return sharedView;
	}

	protected BuyChapterViewHolder createViewHolder() {
		return new BuyChapterViewHolder();
	}

	@Override
	public CharSequence buildRewardText(Context context, int rewardValue) {
		// For 35 this yields "35" followed by present_yuebi, with characters 0 to 2 coloured; for
		// a negative value the minus sign is coloured too.
		String present = String.valueOf(rewardValue);
		String yuebi = present + context.getString(R.string.present_yuebi);
		SpannableString spannableURL = new SpannableString(yuebi);
		spannableURL.setSpan(
				new ForegroundColorSpan(context.getResources().getColor(
						R.color.uniform_text_5)), 0, present.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannableURL;
	}

	// 自动买章配置
	private void executeAutoBuy() {

		// Read after onClick has flipped the selection, so this is the new state: 1 when selected,
		// 0 otherwise.
		int stateType =  holder2.autoBuyText.isSelected()?1 : 0;

		// 调用接口 通知后台
		String automaticurl = ZoneConfig.getMultiWmlAutoActionUrl();
		// Nothing is sent when the auto-buy action URL is empty. The parameters carry bookId,
		// chapterType and stateType, and context must be an Activity for the cast.
		if (!TextUtils.isEmpty(automaticurl))
			NdActionExecutor.executeReaduserdo((Activity) context, automaticurl,
					ChapterBuyDialogs.appendStateType(ChapterBuyDialogs.appendIdAndType("", bookId, chapterType), stateType),
					null, new ReadUserDoCallback(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.root: {

				dismiss();
				break;
			}
			case R.id.charge_text:
				NdActionExecutor.createNdActionExecutor((Activity) context).ndRecharge();
				break;
			case R.id.comfire:
				// The confirm button's tag is the item view stored by the selection case below,
				// not the option data; the data is that view's own tag.
				View currentSelectedView = (View)v.getTag();
				if(currentSelectedView != null
						&& currentSelectedView.getTag() != null){
					// downloadResView carries a MulityWMLInfo tag, so confirming it goes to
					// wmlClickListener. downloadFreeView carries an ItemIndexTag and goes to
					// fallbackClickListener. A price item that was never bound has no tag, so
					// nothing happens.
					if (currentSelectedView.getTag() instanceof ProtocolData.MulityWMLInfo) {
						if (wmlClickListener != null)
							wmlClickListener.onClick(currentSelectedView);
					} else {
						if (fallbackClickListener != null)
							fallbackClickListener.onClick(currentSelectedView);
					}
				}
				break;
			case R.id.one:
			case R.id.two:
			case R.id.three:
			case R.id.four:
			case R.id.download_free:
			case R.id.download_res:
				// Single-choice selection by identity over all six views: the clicked view becomes
				// selected and is stored on the confirm button, and every other view is
				// deselected.
				for (int i = 0; i < holder2.itemViews.size(); i++) {
					if (v == holder2.itemViews.get(i)) {
						holder2.confirmText.setTag(holder2.itemViews.get(i));
						holder2.itemViews.get(i).setSelected(true);
					} else {
						holder2.itemViews.get(i).setSelected(false);
					}
				}
				break;
			case R.id.id_autobuy:
				// Toggled before executeAutoBuy so that the reported state matches the new
				// selection.
				v.setSelected(!v.isSelected());
				executeAutoBuy();
				break;
			case R.id.vip_member_center:
				// The dialog stays open and nothing happens unless Utils.hasDebugFlags accepts
				// this id together with 1000.
				if (!Utils.hasDebugFlags(v.getId(), 1000))
					return;

				VipMemberActivity.start(context, 1240);
				dismiss();
				return;
		}
	}
	/**
	 * Wraps one price option view; bindInfo stores the option data as the root view's tag, which
	 * onClick reads on confirm.
	 */
	public class PriceItemHolder {

		View rootView;

		TextView textView;

		TextView tipView;

		public PriceItemHolder(View rootView) {
			this.rootView = rootView;
			this.textView = (TextView) rootView.findViewById(R.id.id_text);
			this.tipView = (TextView) rootView.findViewById(R.id.id_tip);
		}

		// 设置委托点击监听
		public void setClickListener(View.OnClickListener clickListener) {
			rootView.setOnClickListener(clickListener);
		}

		public View getRoot() {
			return rootView;
		}

		/**
		 * A null option makes the view INVISIBLE, so it keeps its space, and leaves any earlier
		 * tag in place.
		 */
		public void bindInfo(ProtocolData.MulityWMLInfo mulityWMLInfo) {
			rootView.setVisibility(mulityWMLInfo == null ? View.INVISIBLE : View.VISIBLE);
			if (mulityWMLInfo == null) {
				// 隐藏
				return;
			}

			rootView.setTag(mulityWMLInfo);
			String value = mulityWMLInfo.value;

			// A value that is neither empty nor "0" is shown as a highlighted chapter count;
			// otherwise the option's name is shown.
			if (!StringUtil.isEmpty(value) && !"0".equals(value)) {
				textView.setText(buildChapterNumText(mulityWMLInfo.value));
			} else {
				textView.setText(mulityWMLInfo.name);
			}

			// 折扣提示
			if (TextUtils.isEmpty(mulityWMLInfo.discount) || mulityWMLInfo.discount.equals("0")) {
				// An empty or "0" discount removes the tip with GONE; any other discount is shown
				// exactly as given.
				tipView.setVisibility(View.GONE);
			} else {
				tipView.setText(mulityWMLInfo.discount);
				tipView.setVisibility(View.VISIBLE);
			}
		}
	}


	/**
	 * Holds the popup's views; bindViews fills the fields, which the dialog and BuyInfoCallback
	 * then read.
	 */
	public class BuyChapterViewHolder implements BasePopupWindow.PopupHolder {

		LinearLayout remainChapterLayout; 	// 剩余章节

		private View contentView;

		RoundedImageView headImage;	 // 头像

		public View vipView; // vip

		// 1 2 3 4号购买钮 数组
		ArrayList<View> itemViews = new ArrayList<View>();
		/**
		 * After bindViews, itemViews is ordered one, two, three, four, downloadResView,
		 * downloadFreeView, so index 1 is the second price item.
		 */
		PriceItemHolder oneItem, twoItem, threeItem, fourItem; // id one two three four

		View rootView;	// id root

		TextView chargeText; // 充值文字

		TextView balanceText;  // 余额文字

		TextView titleText;  // 标题文字

		TextView descText;	// 描述文字

		TextView confirmText; //确认购买钮

		TextView autoBuyText;  // 自动买章

		View downloadResView;  // 下载资源

		View downloadFreeView; // 下载免费章节

		View vipCenterView; // vip 会员中心 入口

		LinearLayout buyChapterLayout; // 购买章节布局

		/**
		 * Index 0 is the buy-chapter layout, 1 the remaining-chapter layout and 2 fill_view;
		 * refreshChargeState toggles them.
		 */
		View[] sectionViews = new View[3]; //三段式布局

		RelativeLayout cannotBuyLayout; // 不能购买的布局

		TextView cannotTipText; // 不能购买的文字


		@Override
		public void bindViews(View rootView) {
			// Kept so that applyCannotBuyLayout can look up views that are not stored in fields.
			contentView = rootView;

			oneItem =  new PriceItemHolder(rootView.findViewById(R.id.one));
			twoItem =  new PriceItemHolder(rootView.findViewById(R.id.two));
			threeItem = new PriceItemHolder(rootView.findViewById(R.id.three));
			fourItem = new PriceItemHolder(rootView.findViewById(R.id.four));

			downloadResView = rootView.findViewById(R.id.download_res);
			downloadFreeView = rootView.findViewById(R.id.download_free);
			vipCenterView = rootView.findViewById(R.id.vip_member_center);
			chargeText = (TextView) rootView.findViewById(R.id.charge_text);
			balanceText = (TextView) rootView.findViewById(R.id.read_reward_balance);

			this.rootView = rootView.findViewById(R.id.root);
			headImage = (RoundedImageView) rootView.findViewById(R.id.head);
			vipView = rootView.findViewById(R.id.id_vip);

			titleText = (TextView) rootView.findViewById(R.id.title);
			descText = (TextView) rootView.findViewById(R.id.id_des);

			confirmText = (TextView) rootView.findViewById(R.id.comfire);

			this.autoBuyText =  (TextView) rootView.findViewById(R.id.id_autobuy);

			this.buyChapterLayout = (LinearLayout) rootView.findViewById(R.id.ll_buychapter);
			this.remainChapterLayout = (LinearLayout) rootView.findViewById(R.id.ll_remain_chapter);

			this.sectionViews[0] = buyChapterLayout;
			this.sectionViews[1] = remainChapterLayout;
			this.sectionViews[2] = rootView.findViewById(R.id.fill_view);

			this.cannotBuyLayout =  (RelativeLayout) rootView.findViewById(R.id.rl_cannot_buy);
			this.cannotTipText = (TextView) rootView.findViewById(R.id.cannot_tip);

			headImage.setOval(true);
			// The free-download view is tagged with an ItemIndexTag, so confirming it goes to
			// fallbackClickListener.
			downloadFreeView.setTag(new ChapterBuyDialogs.ItemIndexTag(0));

			itemViews.add(oneItem.getRoot());
			itemViews.add(twoItem.getRoot());
			itemViews.add(threeItem.getRoot());
			itemViews.add(fourItem.getRoot());

			// Builds an option for the resource download view, with an href from apiReqUrls plus
			// actionid 20004 and typevalue -1, and value "-1". Because it is a MulityWMLInfo,
			// confirming it goes to wmlClickListener.
			ProtocolData.MulityWMLInfo itemTag = ProtocolData.getInstance().new MulityWMLInfo();
			itemTag.href = AppConfig2.apiReqUrls
					+ "?actionid=20004&typevalue=-1";
			itemTag.value = "-1";
			downloadResView.setTag(itemTag);

			// Appended after the four price items, so these two views sit at indices 4 and 5.
			itemViews.add(downloadResView);
			itemViews.add(downloadFreeView);
		}

		/**
		 * 更新充值状态
		 */
		public void refreshChargeState() {
			// 更新充值状态
			if (TextUtils.isEmpty(cannotBuyTip) && !canBuy) {
				// No tip and cannot buy: only the remaining-chapter section shows, and the
				// resource download option is hidden.
				cannotBuyLayout.setVisibility(View.GONE);
				sectionViews[0].setVisibility(View.GONE);
				sectionViews[1].setVisibility(View.VISIBLE);
				downloadResView.setVisibility(View.GONE);	// 隐藏下载资源跳转

				return;
			}

			// In every other case all three sections follow canBuy. For example, canBuy false with
			// a tip hides them and shows the cannot-buy layout with that tip.
			for (int i = 0; i < sectionViews.length; i++) {
				sectionViews[i].setVisibility(canBuy ? View.VISIBLE : View.GONE);
			}

			cannotBuyLayout.setVisibility(canBuy ? View.GONE : View.VISIBLE);
			// The tip text is written even when canBuy is true, although its layout is GONE in
			// that case.
			if (!TextUtils.isEmpty(cannotBuyTip)) {
				cannotTipText.setText(cannotBuyTip);
			}
		}

		/**
		 * Used for the special type. It hides the remaining-chapter and smart_layout areas;
		 * without a tip it sets ll_main to 190dp, and with a tip it shows the cannot-buy layout.
		 */
		public void applyCannotBuyLayout() {
			contentView.findViewById(R.id.ll_remain_chapter).setVisibility(View.GONE);
			contentView.findViewById(R.id.smart_layout).setVisibility(View.GONE);
			if (TextUtils.isEmpty(cannotBuyTip)){ //不显示的布局大小不对调整一下
				// The height change on the existing params takes effect only after requestLayout
				// on the next line.
				contentView.findViewById(R.id.ll_main).getLayoutParams().height = Utils.dpToPxSimple(190.0F);
				contentView.findViewById(R.id.ll_main).requestLayout();
			}else {
				cannotBuyLayout.setVisibility(View.VISIBLE);
			}

		}

		/**
		 * 绑定购买信息布局
		 * @param data
		 */
		public void bindWmlInfos(ArrayList<ProtocolData.MulityWMLInfo> data) {
			// Binds the first four options in order. With two options, one and two are filled
			// while three and four become INVISIBLE; options past the fourth are ignored.
			int size = data.size();
			PriceItemHolder[] holders = new PriceItemHolder[]{
					oneItem, twoItem, threeItem, fourItem};
			for (int i = 0, count = holders.length; i < count; i++) {
				PriceItemHolder holder = holders[i];
				holder.bindInfo(i < size ? data.get(i) : null);
			}
		}

	}
}
