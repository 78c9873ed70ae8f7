/*
 * Builds the views and dialogs used to buy chapters: a pay panel with a message, a selectable
 * option line and a pay button, an optional two-column grid of purchase options, and an optional
 * auto-buy switch row. The grid and the auto-buy row each take their data from PurchaseInfoCache
 * when it already holds it. Otherwise they start request 10111 through a DataPullover and hand the
 * still-empty target layout to a callback object. showBuyDialog, showSimpleBuyDialog and
 * showBatchBuyDialog put these parts into a BuyDialog and show it unless the activity is
 * finishing. Views are found again later through the fixed ids LIST_LAYOUT_ID and
 * AUTO_BUY_SWITCH_ID. syncAutoBuyState compares the switch with the AutoBuyTag stored at build
 * time to decide whether to send a state change.
 */
package com.tormelin.zone.chapterdownload;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormelin.AppConfig2;
import com.tormelin.R;
import com.tormelin.changdulib.Logger;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.data.DataPullover.Protocol;
import com.tormelin.common.view.LeanTextView;
import android.widget.Switch;
import com.tormelin.common.widget.dialog.BuyDialog;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.MulityWMLInfo;
import com.tormelin.netprotocol.ProtocolData.Response_10111;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.Utils;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.style.ZoneConfig;

import java.util.ArrayList;

/**
 * Holds only static factories and helpers; the private constructor keeps it from being
 * instantiated.
 */
public class ChapterBuyDialogs {

	public static final int MODE_NORMAL = 0;// 普通模式（开关关闭、提示区显示）

	public static final int MODE_HIGHLIGHT = 1;// 推荐模式（开关打开、提示区显示）

	public static final int MODE_HIDE = 2;// 隐藏模式（提示区隐藏）

	/**
	 * Id given to the pay button in buildPayView, so a caller holding the returned panel can find
	 * that button with findViewById.
	 */
	public static final int BUY_BUTTON_ID = 52396;

	public static final String pandaMulityWmlListUrl = "pandamulitywmllisturl";

	/**
	 * Id set on the auto-buy container in createAutoBuyContainer. showBuyDialog looks it up inside
	 * listParent to pass that container to its confirm and key listeners, and gets null when no
	 * auto-buy container was added.
	 */
	private static final int LIST_LAYOUT_ID = 19890713;

	/**
	 * Id of the auto-buy Switch; syncAutoBuyState finds the switch through it.
	 */
	private static final int AUTO_BUY_SWITCH_ID = 19890927;

	private ChapterBuyDialogs() {

	}

	/**
	 * Appends the book id and resource type as raw query pairs, with no encoding and no check for
	 * an existing "?"; for example "" with book "123" and type 2 gives "&id=123&restype=2".
	 */
	public static String appendIdAndType(String url, String bookId, int type) {
		StringBuilder buf = new StringBuilder(url);
		buf.append("&id=" + bookId);
		buf.append("&restype=" + type);
		return buf.toString();
	}

	/**
	 * Adds the state pair the same way; applied to "&id=123&restype=2" with type 1 it yields
	 * "&id=123&restype=2&statetype=1".
	 */
	public static String appendStateType(String url, int type) {
		StringBuilder buf = new StringBuilder(url);
		buf.append("&statetype=" + type);
		return buf.toString();
	}

	/**
	 * Stacks three parts vertically: the message text, a selectable line whose selected state
	 * starts at needWarn and whose clicks go to linstener, and a bottom row holding one full-width
	 * pay button wired to buylistener. Nothing here changes the line's selected state after
	 * creation, and both dialog builders pass true for needWarn.
	 */
	public static View buildPayView(final Activity context, String txtBuy, boolean needWarn,
									View.OnClickListener linstener, View.OnClickListener buylistener) {
		LinearLayout view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);

		TextView txt = new TextView(context);
		txt.setTextSize(14f);
		txt.setTextColor(context.getResources().getColor(R.color.dialog_color_2));
		txt.setLineSpacing(Utils.dpToPx(6f), 1);
		txt.setText(txtBuy);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.leftMargin = lp.rightMargin = Utils.dpToPxInt(15f);
		lp.topMargin = Utils.dpToPxInt(20f);
		lp.bottomMargin = Utils.dpToPxInt(6f);
		view.addView(txt, lp);

		TextView warn = new TextView(context);
		warn.setGravity(Gravity.CENTER_VERTICAL);
		warn.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(
				R.drawable.checkbox_2_selector), null, null, null);
		warn.setTextColor(context.getResources().getColor(R.color.dialog_color_3));
		warn.setCompoundDrawablePadding(Utils.dpToPxInt(3f));
		warn.setTextSize(12.0f);
		warn.setText(R.string.syn_check_autopay_and_predownload);
		warn.setSelected(needWarn);
		warn.setOnClickListener(linstener);
		lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = Utils.dpToPxInt(15f);
		lp.bottomMargin = Utils.dpToPxInt(10f);
		lp.topMargin = Utils.dpToPxInt(5f);
		view.addView(warn, lp);

		LinearLayout bottom = new LinearLayout(context);
		bottom.setOrientation(LinearLayout.HORIZONTAL);
		// The bottom row is padded 9dp at the sides and 15dp vertically; together with the
		// button's 4.5dp side margins this puts the button 13.5dp from each edge.
		int hpl = Utils.dpToPxInt(9f);
		int vpl = Utils.dpToPxInt(15f);
		bottom.setPadding(hpl, vpl, hpl, vpl);
		view.addView(bottom, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		// 购买按钮
		int edge = Utils.dpToPxInt(4.5f);
		LinearLayout.LayoutParams designParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		designParams.leftMargin = edge;
		designParams.rightMargin = edge;
		Button btn = new Button(context);
		btn.setBackgroundResource(R.drawable.uniform_blue_corner_8px_selector);
		btn.setGravity(Gravity.CENTER);
		btn.setEllipsize(TruncateAt.END);
		btn.setSingleLine(true);
		btn.setTextSize(17);
		btn.setTextColor(context.getResources().getColor(R.color.white));
		btn.setText(R.string.common_btn_pay);
		btn.setOnClickListener(buylistener);
		btn.setId(BUY_BUTTON_ID);
		bottom.addView(btn, designParams);
		return view;
	}

	/**
	 * Grid variant for the batch dialog: no side padding on the grid, no parent to reveal, auto
	 * false and no preloaded list, so the options come from the cache or from request 10111.
	 */
	public static View buildMenuView(Activity context, DataPullover pullover, String bookId, int index,
									 View.OnClickListener listener, BuyDialog dialog) {
		Insets menu = new Insets(0, Utils.dpToPxInt(6f), 0, Utils.dpToPxInt(8f));
		Insets item = new Insets(Utils.dpToPxInt(0f), 0, Utils.dpToPxInt(0f), 0);
		int column = Utils.dpToPxInt(15f);
		return buildMulityWmlLayout(context, null, menu, Utils.dpToPxInt(5f), item, column, pullover, bookId, index,
				listener, false, dialog, null);
	}

	/**
	 * Variant used inside showBuyDialog. It passes parent so it can be made visible, sets auto to
	 * true, and passes the caller's preloaded list, which is used instead of the cache or a
	 * request when it is non-empty.
	 */
	public static View buildMulityWmlView(Activity context, LinearLayout parent, DataPullover pullover, String bookId,
										  int index, View.OnClickListener listener, BuyDialog dialog, ArrayList<MulityWMLInfo> pandaMulityWMLInfoList) {
		Insets menu = new Insets(0, Utils.dpToPxInt(0f), 0, Utils.dpToPxInt(8f));
		Insets item = new Insets(Utils.dpToPxInt(10f), 0, Utils.dpToPxInt(10f), 0);
		int column = Utils.dpToPxInt(9f);
		return buildMulityWmlLayout(context, parent, menu, Utils.dpToPxInt(16f), item, column, pullover, bookId, index,
				listener, true, dialog, pandaMulityWMLInfoList);
	}

	/**
	 * Picks the data source in a fixed order. First, a non-empty list from the caller is wrapped
	 * in a new Response_10111 and applied at once. Next, a response held by PurchaseInfoCache is
	 * applied at once. Otherwise request 10111 is started and the container is given to a
	 * ResponseLoadListener along with every layout argument. The container is returned in all
	 * three cases, so callers can place it before its content exists.
	 */
	private static View buildMulityWmlLayout(Activity context, LinearLayout parent, final Insets menu, int marginTop,
											 final Insets item, int margin, DataPullover pullover, String bookId, int index, View.OnClickListener listener,
											 boolean auto, BuyDialog dialog, ArrayList<MulityWMLInfo> pandaMulityWMLInfoList) {
		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setOnTouchListener(new ConsumeTouchListener());

		if (pandaMulityWMLInfoList != null && !pandaMulityWMLInfoList.isEmpty()) {
			Response_10111 response = ProtocolData.getInstance().new Response_10111();
			response.pandaMulityWMLInfoList = pandaMulityWMLInfoList;
			applyMulityWmlResponse(response, context, parent, menu, marginTop, item, margin, auto, dialog, listener,
					container);
			return container;
		}

		if (PurchaseInfoCache.getInstance().hasResponse()) {
			applyMulityWmlResponse(PurchaseInfoCache.getInstance().getResponse(), context, parent, menu, marginTop,
					item, margin, auto, dialog, listener, container);
			return container;
		}

		// This request always sends ExcType 0, whatever index the caller gave.
		NetWriter w = new NetWriter();
		w.append("BookID", bookId);
		w.append("ExcType", 0);
		String url = w.url(10111);

		// First reads any stored bytes for this request synchronously. A NullPointerException from
		// pull is printed and leaves byteStr empty, and the async pull below still runs with that
		// value.
		NdAction.ActionParams params = NdAction.ActionParams.parse("ndaction:readbyte(" + url + ")");
		String byteStr = "";
		try {
			byteStr = pullover.pull(Protocol.ACT, 10111, null, params.getParams(), Response_10111.class);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		ResponseLoadListener listen = new ResponseLoadListener(context, parent, menu, marginTop, item, margin, auto,
				dialog, listener, container);

		try {
			pullover.pullAsync(Protocol.ACT, 10111, url, Response_10111.class, null, byteStr, listen, false);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return container;
	}

	/**
	 * Fills the container from response.pandaMulityWMLInfoList. In the auto variant it also
	 * reveals parent, which is listParent, created GONE in showBuyDialog. If the dialog is already
	 * showing, it is dismissed. Both show methods call show only after building the grid, so on
	 * the synchronous paths the dialog is not yet showing and stays open.
	 */
	static void applyMulityWmlResponse(Response_10111 response, Activity context, LinearLayout parent, Insets menu,
									   int marginTop, Insets item, int margin, boolean auto, BuyDialog dialog, View.OnClickListener listener,
									   LinearLayout container) {
		ArrayList<MulityWMLInfo> data = response.pandaMulityWMLInfoList;
		if (auto && null != parent) {
			parent.setVisibility(View.VISIBLE);
		}
		fillMulityWmlList(context, container, menu, marginTop, item, margin, data, listener, auto);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismissSafely();
		}
	}

	/**
	 * Hides parent instead of filling anything, and dismisses the dialog if it is showing.
	 */
	static void hideMulityWmlLayout(LinearLayout parent, BuyDialog dialog) {
		if (null != parent) {
			parent.setVisibility(View.GONE);
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismissSafely();
		}
	}

	/**
	 * Returns without adding anything when any argument it reads is null or the list is empty.
	 * Otherwise it adds a block holding a heading (the first entry of R.array.chapter_sale) and a
	 * bordered two-column grid. Each cell is tagged with its MulityWMLInfo and wired to listener.
	 */
	private static void fillMulityWmlList(Activity context, LinearLayout container, Insets menu, int marginTop,
			final Insets item, int margin, ArrayList<MulityWMLInfo> data, View.OnClickListener listener,
			boolean auto) {
		if (null == context || null == container || null == menu || null == item || null == data || data.isEmpty()
				|| null == listener) {
			return;
		}

		LinearLayout linear = new LinearLayout(context);
		linear.setOrientation(LinearLayout.VERTICAL);
		linear.setGravity(Gravity.CENTER_VERTICAL);
		linear.setPadding(menu.left, menu.top, menu.right, menu.bottom);
		container.addView(linear, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		String s[] = context.getResources().getStringArray(R.array.chapter_sale);
		final TextView menuName = new TextView(context);
		menuName.setTextColor(context.getResources().getColor(R.color.dialog_color_2));
		menuName.setTextSize(14);
		menuName.setText(s[0]);
		LinearLayout.LayoutParams menuNameParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		menuNameParam.gravity = Gravity.CENTER;
		menuNameParam.leftMargin = Utils.dpToPxInt(2f);
		menuNameParam.rightMargin = Utils.dpToPxInt(2f);
		linear.addView(menuName, menuNameParam);

		final LinearLayout itemLayout = new LinearLayout(context);
		itemLayout.setOrientation(LinearLayout.VERTICAL);
		itemLayout.setPadding(0, item.top, 0, item.bottom);
		itemLayout.setBackgroundResource(R.drawable.border);
		LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		itemLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		itemLayoutParams.topMargin = Utils.dpToPxInt(13f);
		linear.addView(itemLayout, itemLayoutParams);

		// A trailing "-1" option pointing at action 20004 is appended to the caller's list object
		// itself, so the preloaded or cached list holds it afterwards too. The contains check
		// decides, through MulityWMLInfo's equality, whether it is already present on a later
		// fill.
		MulityWMLInfo lastItem = ProtocolData.getInstance().new MulityWMLInfo();
		lastItem.href = AppConfig2.apiReqUrls + "?actionid=20004&typevalue=-1";
		lastItem.value = "-1";
		lastItem.name = context.getString(R.string.chapter_menu_last);

		if (!data.contains(lastItem)) {
			data.add(lastItem);
		}

		// Rows are count over two, rounded up. For example, 5 options give 2 rows plus 1 for the
		// remainder, 3 rows in all, and the sixth cell becomes an invisible placeholder.
		int count = data.size();
		int row = count / 2;
		int mod = count % 2;
		row = (mod == 0) ? row : (row + 1);
		int index = 0;
		for (int i = 0; i < row; i++) {
			LinearLayout rowLayout = new LinearLayout(context);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			rowLayout.setWeightSum(2);
			itemLayout.addView(rowLayout, rowParams);

			// A horizontal divider goes into itemLayout after every row except the last, so no
			// line sits under the bottom row.
			if (i < row - 1) {
				addDefaultDivider(context, itemLayout, false);
			}

			for (int j = 0; j < 2; j++) {
				LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT);
				columnParams.weight = 1;
				// index is the flat position in data; for example, row 1, column 1 gives 3.
				index = (i * 2) + j;

				View temp = null;

				if (index < count) {
					MulityWMLInfo wmlInfo = data.get(index);
					if (wmlInfo != null) {

						temp = createMulityWmlItem(context, wmlInfo);

						temp.setTag(wmlInfo);
						temp.setOnClickListener(listener);
					}
				}

				// Null entries and cells past the end get a placeholder built from an empty
				// option. INVISIBLE keeps its half of the weight sum of 2, so a lone last option
				// stays half width instead of stretching across the row.
				if (temp == null) {
					MulityWMLInfo emptyItem = ProtocolData.getInstance().new MulityWMLInfo();
					emptyItem.name = "";
					emptyItem.value = "0";
					emptyItem.discount = "0";
					emptyItem.href = "";
					temp = createMulityWmlItem(context, emptyItem);
					temp.setVisibility(View.INVISIBLE);
				}

				// This holds only for the second column (j == 1), so the 1px vertical divider is
				// added just before the right cell, between the two cells.
				if ((index + 1) % 2 == 0) {
					addDefaultDivider(context, rowLayout, true);
				}

				rowLayout.addView(temp, columnParams);
			}
		}
	}

	/**
	 * Adds a 1px line in R.color.uniform_line. When vertical it is 1px wide and full height;
	 * otherwise it is full width and 1px high. Insets, when given, become the line's margins; null
	 * leaves no margins.
	 */
	public static void addDivider(Activity context, ViewGroup parent, boolean vertical, Insets insets) {
		View itemDivider = new View(context);
		itemDivider.setBackgroundResource(R.color.uniform_line);

		LinearLayout.LayoutParams itemDividerParams = null;
		if (vertical) {
			itemDividerParams = new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT);
		} else {
			itemDividerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		}

		if (null != insets) {
			itemDividerParams.leftMargin = insets.left;
			itemDividerParams.topMargin = insets.top;
			itemDividerParams.rightMargin = insets.right;
			itemDividerParams.bottomMargin = insets.bottom;
		}

		parent.addView(itemDivider, itemDividerParams);
	}

	public static void addDefaultDivider(Activity context, ViewGroup parent, boolean vertical) {
		addDivider(context, parent, vertical, null);
	}

	/**
	 * Builds one grid cell: a centred label with the fixed height R.dimen.chapter_menu_height,
	 * plus a top-right badge showing the discount text over R.drawable.zhe. The badge is added
	 * only when discount is non-empty and not "0", so placeholder cells, which use "0", never get
	 * one.
	 */
	private static View createMulityWmlItem(Activity context, MulityWMLInfo info) {
		FrameLayout wmlItem = new FrameLayout(context);
		wmlItem.setBackgroundResource(R.drawable.uniform_white_gray_selector);

		TextView number = new TextView(context);
		number.setGravity(Gravity.CENTER);
		number.setTextColor(context.getResources().getColor(R.color.uniform_text_1));
		number.setTextSize(14.0f);

		String name = info.name;
		try {
			if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(info.value) && name.indexOf(info.value) != -1
					&& TextUtils.isDigitsOnly(info.value)) {
				int value = Integer.parseInt(info.value);
				if (value >= 100) {
					name = name;
				}
			}
		} catch (Exception ex) {
			Logger.e(ex);
			name = info.name;
		}

		number.setText(name);
		FrameLayout.LayoutParams numberParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		numberParams.gravity = Gravity.CENTER;
		numberParams.height = (int) context.getResources().getDimension(R.dimen.chapter_menu_height);

		wmlItem.addView(number, numberParams);

		if (!TextUtils.isEmpty(info.discount) && !info.discount.equals("0")) {
			LeanTextView discount = new LeanTextView(context);
			discount.setTextColor(context.getResources().getColor(R.color.white));
			discount.setTextSize(9f);
			discount.setFactorWidth(0.4f);
			discount.setBackgroundDrawable(getDiscountDrawable(context));
			discount.setText(info.discount);
			FrameLayout.LayoutParams discountParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			discountParams.gravity = Gravity.RIGHT | Gravity.TOP;
			wmlItem.addView(discount, discountParams);
		}

		return wmlItem;
	}

	/**
	 * Draws text onto an ARGB_8888 copy of R.drawable.buy_chapter_discount_bg made mutable, as a
	 * Canvas needs. Returns null when that drawable is not a BitmapDrawable.
	 */
	private static Bitmap createDiscountBadge(Activity context, String text) {
		Drawable d = context.getResources().getDrawable(R.drawable.buy_chapter_discount_bg);
		if (null == d || !(d instanceof BitmapDrawable)) {
			return null;
		}

		Bitmap ret = ((BitmapDrawable) d).getBitmap().copy(Config.ARGB_8888, true);

		int width = ret.getWidth();
		int height = ret.getHeight();

		Canvas canvas = new Canvas(ret);
		canvas.save();
		canvas.rotate(45f);

		float size = Utils.applyDimension(2, 11f);

		Paint p = new Paint();
		p.setFlags(Paint.ANTI_ALIAS_FLAG);
		p.setSubpixelText(true);
		p.setAntiAlias(true);

		// 文字居中
		p.setTextAlign(Align.CENTER);
		p.setTextSize(size);
		p.setColor(context.getResources().getColor(R.color.uniform_text_6));

		// After the 45-degree rotation about the top-left corner, the x-axis runs along the
		// diagonal. Half the diagonal therefore lands on the centre of a square image: 40x40 gives
		// sqrt(3200)/2 ≈ 28.3. The -3dp y value moves the baseline slightly off that diagonal.
		canvas.drawText(text, (float) Math.sqrt((width * 1f) * width + (height * 1f) * height) / 2,
				-Utils.dpToPx(3f), p);

		canvas.rotate(-45f);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return ret;
	}

	private static Drawable getDiscountDrawable(Activity context) {
		return context.getResources().getDrawable(R.drawable.zhe);
	}

	/**
	 * Builds a 57dp row whose title fills it and carries the tag and listener. The title's 30dp
	 * bottom padding leaves room for the description, placed bottom-left with an 8dp margin, and
	 * an arrow drawable sits centred at the right. resId must name a string array with at least
	 * two entries, title first.
	 */
	public static View createStyleItem(Activity context, int resId, final ItemIndexTag tag,
			View.OnClickListener listener) {
		String[] strings = context.getResources().getStringArray(resId);

		FrameLayout styleItem = new FrameLayout(context);

		TextView title = new TextView(context);
		title.setIncludeFontPadding(false);
		title.setGravity(Gravity.TOP | Gravity.LEFT);
		title.setBackgroundResource(R.drawable.bg_style_item_selector);
		title.setTextColor(context.getResources().getColorStateList(R.color.uniform_black_red_selector));
		title.setTextSize(17);
		title.setText(strings[0]);

		int pl = Utils.dpToPxInt(15f);
		int py = Utils.dpToPxInt(7f);
		title.setPadding(pl, py, 0, Utils.dpToPxInt(30f));
		title.setTag(tag);
		title.setOnClickListener(listener);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.height = Utils.dpToPxInt(57f);
		styleItem.addView(title, params);

		TextView description = new TextView(context);
		description.setIncludeFontPadding(false);
		description.setTextColor(context.getResources().getColor(R.color.uniform_light_gray));
		description.setTextSize(11);
		description.setText(strings[1]);

		description.setPadding(Utils.dpToPxInt(15f), 0, Utils.dpToPxInt(30f), 0);

		params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.LEFT | Gravity.BOTTOM;
		params.bottomMargin = Utils.dpToPxInt(8f);
		styleItem.addView(description, params);

		TextView arrow = new TextView(context);
		arrow.setBackgroundResource(R.drawable.right_more_selector);
		// With text size 0 the arrow's size comes only from its background drawable.
		arrow.setTextSize(0);

		params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		params.rightMargin = Utils.dpToPxInt(15f);
		styleItem.addView(arrow, params);

		return styleItem;
	}

	/**
	 * Same layout as createStyleItem but reads R.array.chapter_residual. The title's tag is a
	 * MulityWMLInfo whose value "-1" and href match the trailing option that fillMulityWmlList
	 * appends, so one click listener can handle both.
	 */
	public static View createResidualItem(Activity context, View.OnClickListener listener) {
		String[] strings = context.getResources().getStringArray(R.array.chapter_residual);

		MulityWMLInfo info = ProtocolData.getInstance().new MulityWMLInfo();
		info.href = AppConfig2.apiReqUrls + "?actionid=20004&typevalue=-1";
		info.value = "-1";

		FrameLayout styleItem = new FrameLayout(context);

		TextView title = new TextView(context);
		title.setIncludeFontPadding(false);
		title.setGravity(Gravity.TOP | Gravity.LEFT);
		title.setBackgroundResource(R.drawable.bg_style_item_selector);
		title.setTextColor(context.getResources().getColorStateList(R.color.uniform_black_red_selector));
		title.setTextSize(17);
		title.setText(strings[0]);

		int pl = Utils.dpToPxInt(15f);
		int py = Utils.dpToPxInt(7f);
		title.setPadding(pl, py, 0, Utils.dpToPxInt(30f));
		title.setTag(info);
		title.setOnClickListener(listener);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.height = Utils.dpToPxInt(57f);
		styleItem.addView(title, params);

		TextView description = new TextView(context);
		description.setIncludeFontPadding(false);
		description.setTextColor(context.getResources().getColor(R.color.uniform_light_gray));
		description.setTextSize(11);
		description.setText(strings[1]);

		description.setPadding(Utils.dpToPxInt(15f), 0, Utils.dpToPxInt(30f), 0);

		params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.LEFT | Gravity.BOTTOM;
		params.bottomMargin = Utils.dpToPxInt(8f);
		styleItem.addView(description, params);

		TextView arrow = new TextView(context);
		arrow.setBackgroundResource(R.drawable.right_more_selector);
		arrow.setTextSize(0);

		params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		params.rightMargin = Utils.dpToPxInt(15f);
		styleItem.addView(arrow, params);

		return styleItem;
	}

	/**
	 * Auto-buy row for the batch dialog: no parent to reveal, and show and loadStatus are both
	 * false.
	 */
	public static View createAutoBuyView(Activity context, DataPullover pullover, String bookId, int index) {
		Insets styleLayoutPadding = new Insets(Utils.dpToPxInt(0f), Utils.dpToPxInt(7f), Utils.dpToPxInt(0f),
				Utils.dpToPxInt(8f));
		return createAutoBuyContainer(context, null, styleLayoutPadding, pullover, bookId, index, false, false);
	}

	/**
	 * Variant for showBuyDialog. parent is listParent, which applyAutoBuyMode makes visible for a
	 * visible mode because loadStatus is true here.
	 */
	public static View createAutoBuyLayout(Activity context, LinearLayout parent, DataPullover pullover,
			String bookId, int index, boolean show) {
		Insets styleLayoutPadding = new Insets(Utils.dpToPxInt(0f), Utils.dpToPxInt(7f), Utils.dpToPxInt(0f),
				Utils.dpToPxInt(8f));
		return createAutoBuyContainer(context, parent, styleLayoutPadding, pullover, bookId, index, show, true);
	}

	/**
	 * Uses the mode cached for this book and index when there is one and applies it at once.
	 * Otherwise, when pullover is set, it requests 10111 with ExcType index and hands the layout
	 * and arguments to a StatusPullCallback. With no cache and no pullover the layout is returned
	 * empty.
	 */
	private static View createAutoBuyContainer(Activity context, LinearLayout parent, Insets styleLayoutPadding,
			DataPullover pullover, String bookId, int index, boolean show, boolean loadStatus) {
		LinearLayout styleLayout = new LinearLayout(context);
		styleLayout.setId(LIST_LAYOUT_ID);
		styleLayout.setOrientation(LinearLayout.VERTICAL);
		styleLayout.setOnTouchListener(new BlockTouchListener());
		styleLayout.setMinimumHeight(Utils.dpToPxInt(45f));

		if (PurchaseInfoCache.getInstance().isCached(bookId, index)) {
			int autoBuyMode = PurchaseInfoCache.getInstance().getCached(bookId, index);
			applyAutoBuyMode(autoBuyMode, styleLayout, context, parent, styleLayoutPadding, show, loadStatus);
			return styleLayout;
		}

		// With no auto URL configured, the 45dp minimum height is dropped to 0, so an empty layout
		// takes no space.
		if (TextUtils.isEmpty(ZoneConfig.getMultiWmlAutoUrl())) {
			styleLayout.setMinimumHeight(Utils.dpToPxInt(0f));
		}

		if (null != pullover) {
			// 取出自动购买的状态
			NetWriter w = new NetWriter();
			w.append("BookID", bookId);
			w.append("ExcType", index);
			String url = w.url(10111);

			NdAction.ActionParams params = NdAction.ActionParams.parse("ndaction:readbyte(" + url + ")");

			StatusPullCallback cb = new StatusPullCallback(bookId, index, styleLayout, context, parent,
					styleLayoutPadding, show, loadStatus);
			pullover.pullAsync(Protocol.ACT, 10111, url, Response_10111.class, null, null, cb, false);
		}
		return styleLayout;
	}

	/**
	 * MODE_NORMAL adds the switch row unchecked, MODE_HIGHLIGHT adds it checked, and MODE_HIDE
	 * hides layParent; any other value adds nothing. For the two visible modes, loadView is made
	 * visible only when loadStatus is set. Callers pass the auto-buy layout as layParent and the
	 * dialog's listParent as loadView.
	 */
	static void applyAutoBuyMode(int mode, LinearLayout layParent, Activity context, LinearLayout loadView,
			Insets styleLayoutPadding, boolean loadAction, boolean loadStatus) {
		switch (mode) {
		case MODE_NORMAL:
			if (loadStatus && null != loadView) {
				loadView.setVisibility(View.VISIBLE);
			}
			addAutoBuyRow(context, layParent, styleLayoutPadding, false, loadAction);
			break;
		case MODE_HIGHLIGHT:
			if (loadStatus && null != loadView) {
				loadView.setVisibility(View.VISIBLE);
			}
			addAutoBuyRow(context, layParent, styleLayoutPadding, true, loadAction);
			break;
		case MODE_HIDE:
			if (null != layParent) {
				layParent.setVisibility(View.GONE);
			}
		default:
			break;
		}
	}

	/**
	 * Returns without adding anything when context, layParent or the padding is null. Otherwise it
	 * adds one horizontal row: a label holding the second entry of R.array.chapter_autobuy,
	 * weighted to take the free width, and a 30x17dp Switch. The AutoBuyTag stores the starting
	 * state, and syncAutoBuyState compares the live state against it.
	 */
	private static void addAutoBuyRow(final Activity context, LinearLayout layParent, Insets styleLayoutPadding,
			boolean autoBuy, boolean loadAction) {
		if (null == context || null == layParent || null == styleLayoutPadding) {
			return;
		}
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		LinearLayout styleItemLayout = new LinearLayout(context);
		styleItemLayout.setOrientation(LinearLayout.HORIZONTAL);
		styleItemLayout.setGravity(Gravity.CENTER_VERTICAL);
		styleItemLayout.setPadding(styleLayoutPadding.left, styleLayoutPadding.top, styleLayoutPadding.right,
				styleLayoutPadding.bottom);
		layParent.addView(styleItemLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		String[] titles = context.getResources().getStringArray(R.array.chapter_autobuy);

		LinearLayout autoBuyLayout = new LinearLayout(context);
		autoBuyLayout.setOrientation(LinearLayout.VERTICAL);
		autoBuyLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams paramAutoBuyLy = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		paramAutoBuyLy.gravity = Gravity.CENTER;
		paramAutoBuyLy.weight = 1;
		styleItemLayout.addView(autoBuyLayout, paramAutoBuyLy);

		TextView autoBuyLabel = new TextView(context);
		autoBuyLabel.setIncludeFontPadding(false);
		autoBuyLabel.setTextColor(context.getResources().getColor(R.color.dialog_color_3));
		autoBuyLabel.setTextSize(12);
		autoBuyLabel.setText(titles[1]);
		LinearLayout.LayoutParams autoBuyLableParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		autoBuyLableParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		autoBuyLayout.addView(autoBuyLabel, autoBuyLableParams);

		Switch sbtn = new Switch(context);
		sbtn.setId(AUTO_BUY_SWITCH_ID);
		sbtn.setChecked(autoBuy);
		sbtn.setTag(new AutoBuyTag(autoBuy));
		sbtn.setOnCheckedChangeListener(new CheckedSelectListener());
		styleItemLayout.addView(sbtn, new LinearLayout.LayoutParams(Utils.dpToPxInt(30f), Utils.dpToPxInt(17f)));
	}

	/**
	 * Orders the scroll content. With isFree false (showBuyDialog passes the auto-buy layout as
	 * line), the order is list, empty spacer, line. With isFree true (the batch dialog), it is
	 * list, line, spacer, one style item per entry of styles, then a spacer and styleLayout when
	 * set. Null list and line are skipped.
	 */
	private static ArrayList<View> collectDialogViews(Activity context, View listParent, View styleLayout, View line,
			boolean isFree, View.OnClickListener listener) {
		ArrayList<View> ret = new ArrayList<View>();

		if (null != listParent) {
			ret.add(listParent);
		}

		if (null != line) {
			LinearLayout divider = new LinearLayout(context);
			if (!isFree) {
				ret.add(divider);
			}
			ret.add(line);

			if (isFree) {
				ret.add(divider);
			}
		}

		if (isFree) {
			// With a single entry the loop adds one item tagged ItemIndexTag(0) and no spacer
			// after it.
			int[] styles = { R.array.chapter_free };
			int length = styles.length;
			for (int i = 0; i < length; i++) {
				int resId = styles[i];
				View styleItem = ChapterBuyDialogs.createStyleItem(context, resId, new ItemIndexTag(i), listener);
				ret.add(styleItem);

				if (i != (length - 1)) {
					View line2 = new LinearLayout(context);
					ret.add(line2);
				}
			}
		}

		if (null != styleLayout) {
			View line2 = new LinearLayout(context);
			ret.add(line2);

			ret.add(styleLayout);
		}
		return ret;
	}

	/**
	 * Gives the ScrollView a single vertical LinearLayout, since a ScrollView holds one direct
	 * child, and appends the non-null views to it. A null or empty list leaves that wrapper empty.
	 * The same LayoutParams instance is shared by every child.
	 */
	private static void fillScrollView(Activity context, final ScrollView parent, ArrayList<View> views) {
		parent.setFadingEdgeLength(0);
		LinearLayout parentView = new LinearLayout(context);
		parentView.setOrientation(LinearLayout.VERTICAL);
		parent.addView(parentView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		if (null == views || views.isEmpty()) {
			return;
		}

		LayoutParams childParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		int count = views.size();
		for (int i = 0; i < count; i++) {
			View temp = views.get(i);
			if (null != temp) {
				parentView.addView(temp, childParams);
			}
		}
	}

	/**
	 * 加载书的购买对话框
	 * 
	 * @param context
	 *            上下文
	 * @param buyInfo
	 *            购买信息
	 * @param onCheckedChangeListener
	 *            购买选中框事件监听
	 * @param callbak
	 *            如果选购买时回调函数
	 * @param viewCallback
	 *            对话框关闭时调用
	 * @param autoBuyMode
	 *            为 MODE_HIGHLIGHT 时显示自动购买开关
	 * @param isFree
	 *            是否显示多格式购买链接
	 * @param rechargeText
	 *            充值链接的显示文字
	 * @param rechargeHref
	 *            充值的链接的URL
	 * @return 购买对话框实例
	 */
	public static BuyDialog showBuyDialog(Activity context, String buyInfo,
			final ViewCheckListener onCheckedChangeListener, final ActionCallback callbak,
			ViewCallback viewCallback, View.OnClickListener action, DataPullover pullover, String bookId, int index, int autoBuyMode,
			boolean isFree, String rechargeText, final String rechargeHref) {

		// Delegates with no preloaded list, so the option grid comes from the cache or request
		// 10111.
		return showBuyDialog(context, buyInfo, onCheckedChangeListener, callbak, viewCallback, action, pullover, bookId, index, autoBuyMode, isFree, null, rechargeText, rechargeHref);
	}

	/**
	 * Stacks a pay panel, then a recharge link (only when rechargeText and rechargeHref are both
	 * non-empty), then listParent. listParent starts GONE and is revealed by the grid or auto-buy
	 * code. The dialog can be cancelled by an outside touch, is shown only if the activity is not
	 * finishing, and is returned either way.
	 */
	public static BuyDialog showBuyDialog(final Activity context, String buyInfo,
			final ViewCheckListener onCheckedChangeListener, final ActionCallback callbak,
			ViewCallback viewCallback, View.OnClickListener action, DataPullover pullover, String bookId, int index, int autoBuyMode,
			boolean isFree, ArrayList<MulityWMLInfo> pandaMulityWMLInfoList, String rechargeText, final String rechargeHref) {
		BuyDialog.AlertDialogBuilder builder = new BuyDialog.AlertDialogBuilder(context, R.style.nd_alert_dialog);

		final LinearLayout container = new LinearLayout(context);
		builder.setView(container);

		BuyDialog alert = builder.create();
		alert.setOnDismissListener(new DismissListener(container, context, pullover, bookId, index, viewCallback));
		alert.setCanceledOnTouchOutside(true);

		// While BatchPurchase reports a live task, listParent keeps only its divider: no grid or
		// auto-buy row is built, and the lookup by LIST_LAYOUT_ID below returns null.
		boolean taskIsAlive = BatchPurchase.isTaskAlive();

		LinearLayout listParent = new LinearLayout(context);
		listParent.setOrientation(LinearLayout.VERTICAL);
		listParent.setVisibility(View.GONE);
		Insets dividerPadding = new Insets(Utils.dpToPxInt(10f), Utils.dpToPxInt(3f), Utils.dpToPxInt(10f),
				Utils.dpToPxInt(3f));
		addDivider(context, listParent, false, dividerPadding);

		if (!taskIsAlive) {
			LinearLayout scrollParent = new LinearLayout(context);
			scrollParent.setOrientation(LinearLayout.VERTICAL);

			int padding = Utils.dpToPxInt(10f);
			scrollParent.setPadding(padding, padding, padding, 0);
			listParent.addView(scrollParent, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));

			View listLayout = null;
			// The grid is built only when isFree is true, and the auto-buy row only in
			// MODE_HIGHLIGHT for a logged-in user.
			if (isFree) {
				listLayout = buildMulityWmlView(context, listParent, pullover, bookId, index, action, alert, pandaMulityWMLInfoList);
			}

			View styleLayout = null;
			if (autoBuyMode == ChapterBuyDialogs.MODE_HIGHLIGHT && UserSession.isLoggedIn()) {
				styleLayout = ChapterBuyDialogs.createAutoBuyLayout(context, listParent, pullover, bookId, index, isFree);
			}
			// The auto-buy layout goes into the line slot with isFree false, giving grid, spacer,
			// auto-buy row.
			ArrayList<View> views = collectDialogViews(context, listLayout, null, styleLayout, false, null);

			ScrollView scrollView = new ScrollView(context);
			fillScrollView(context, scrollView, views);
			scrollView.setBackgroundResource(R.color.uniform_new_white);
			scrollParent.addView(scrollView,
					new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}

		// 购买按钮

		View layoutList = listParent.findViewById(LIST_LAYOUT_ID);
		container.setOrientation(LinearLayout.VERTICAL);

		// layoutList is the auto-buy container when one was added, otherwise null. The confirm
		// listener and the key listener both receive it with the book and index.
		View bottomView = buildPayView(context, buyInfo, true, new SelectToggleClickListener(onCheckedChangeListener),
				new ConfirmClickListener(context, layoutList, pullover, bookId, index, callbak));

		container.addView(bottomView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		if (!TextUtils.isEmpty(rechargeText) && !TextUtils.isEmpty(rechargeHref)) {
			TextView top = new TextView(context);
			top.setGravity(Gravity.CENTER);
			top.setEllipsize(TruncateAt.END);
			top.setSingleLine(true);
			top.setTextSize(15);
			top.setTextColor(context.getResources().getColor(R.color.uniform_color_blue_selector));
			top.setText(rechargeText);
			top.setOnClickListener(new DispatchDismissListener(context, rechargeHref, alert));
			container.addView(top);
		}

		// listParent is added last, so the grid and auto-buy row appear below the pay button and
		// the recharge link.
		container.addView(listParent, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		DownloadKeyListener listener = new DownloadKeyListener(context, layoutList, pullover, bookId, index, viewCallback);
		builder.setTitle(R.string.hite_humoral);
		builder.setOnKeyListener(listener);
		if (null != context && !context.isFinishing()) {
			alert.show();
		}
		return alert;
	}

	/**
	 * Minimal form: a pay panel plus an empty, hidden listParent. Outside touches do not cancel
	 * it, pay clicks reach callbak through a DebouncedClickListener, and key events go to a
	 * CancelKeyListener holding viewCallback.
	 */
	public static BuyDialog showSimpleBuyDialog(final Activity context, String buyInfo,
			final ViewCheckListener onCheckedChangeListener, final ActionCallback callbak,
			final ViewCallback viewCallback) {
		BuyDialog.AlertDialogBuilder builder = new BuyDialog.AlertDialogBuilder(context);

		final LinearLayout container = new LinearLayout(context);
		builder.setView(container);

		BuyDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(false);

		LinearLayout listParent = new LinearLayout(context);
		listParent.setOrientation(LinearLayout.VERTICAL);
		listParent.setVisibility(View.GONE);


		// 购买按钮

		container.setOrientation(LinearLayout.VERTICAL);

		new ViewClickListener(viewCallback);
		View bottomView = buildPayView(context, buyInfo, true, new SelectToggleListener(onCheckedChangeListener), new DebouncedClickListener(callbak));

		container.addView(bottomView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		container.addView(listParent, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		CancelKeyListener listener = new CancelKeyListener(viewCallback);
		builder.setTitle(R.string.hite_humoral);
		builder.setOnKeyListener(listener);
		if (null != context && !context.isFinishing()) {
			alert.show();
		}
		return alert;
	}

	/**
	 * The close button and the key listener both receive the auto-buy layout, book and index. The
	 * scroll content holds the grid and the residual row when showList is true, and the auto-buy
	 * row when hasMenu is true and the user is logged in. The alert is created before the grid so
	 * the grid code can receive it.
	 */
	public static BuyDialog showBatchBuyDialog(final Activity context, View.OnClickListener listener,
			View.OnClickListener action, DataPullover pullover, String bookId, int index, boolean hasMenu,
			boolean showList) {
		BuyDialog.AlertDialogBuilder builder = new BuyDialog.AlertDialogBuilder(context);
		builder.setTitle(R.string.batch_buy);

		View styleLayout = null;
		if (hasMenu && UserSession.isLoggedIn()) {
			styleLayout = createAutoBuyView(context, pullover, bookId, index);
		}

		DialogFinishClickListener clickListener = new DialogFinishClickListener(context, styleLayout, pullover, bookId, index);
		KeyFinishListener keyListener = new KeyFinishListener(context, styleLayout, pullover, bookId, index);

		builder.setNegativeButton(R.string.close, clickListener);
		builder.setOnKeyListener(keyListener);


		ScrollView scrollParent = new ScrollView(context);
		builder.setView(scrollParent);

		final BuyDialog alert = builder.create();

		View listLayout = null;
		View padding = null;
		if (showList) {
			listLayout = buildMenuView(context, pullover, bookId, index, listener, alert);

			padding = createResidualItem(context, listener);
		}

		// Here the residual row takes the line slot, and action becomes the click listener of the
		// chapter_free style item.
		ArrayList<View> views = collectDialogViews(context, listLayout, padding, styleLayout, true, action);
		fillScrollView(context, scrollParent, views);

		if (null != context && !context.isFinishing()) {
			alert.show();
		}
		return alert;
	}

	/**
	 * Does nothing unless the layout is visible and holds the switch. A missing tag counts as
	 * "off". The current state is read from the switch's checked state, and a request is sent only when it
	 * differs from the tag, pullover is set and the action URL is non-empty.
	 */
	static void syncAutoBuyState(Activity context, View styleLayout, DataPullover pullover, String bookId, int index) {
		if (null == styleLayout || styleLayout.getVisibility() != View.VISIBLE) {
			return;
		}

		View sbtn = styleLayout.findViewById(AUTO_BUY_SWITCH_ID);
		if (sbtn == null) {
			return;
		}

		Object o = sbtn.getTag();
		boolean old = false;
		if (null != o && o instanceof AutoBuyTag) {
			AutoBuyTag tag = (AutoBuyTag) o;
			old = tag.checked;
		}

		// The view is found by id as a plain View, so a non-Switch view with that id is read
		// through its selected state instead.
		boolean checked = (sbtn instanceof Switch) ? ((Switch) sbtn).isChecked() : sbtn.isSelected();

		// The XOR is true only when the states differ: a false tag with a checked switch sends
		// statetype 1, and a true tag with an unchecked switch sends 0.
		if (old ^ checked) {

			if (null != pullover) {
				String statusUrl = ZoneConfig.passThrough(ZoneConfig.getMultiWmlAutoActionUrl());

				if (!TextUtils.isEmpty(statusUrl)) {
					// The parameters start from an empty string, giving for example
					// "&id=123&restype=2&statetype=1", which is sent together with statusUrl.
					String result = appendIdAndType("", bookId, index);
					result = appendStateType(result, checked ? 1 : 0);
					NdActionExecutor.executeReaduserdo(context, statusUrl, result, null, new EmptyReadUserDoListener());
				}
			}
		}
	}

	/**
	 * Plain pixel offsets for left, top, right and bottom, used as padding or margins; the values
	 * are not checked.
	 */
	static class Insets {
		public int left;
		public int top;
		public int right;
		public int bottom;

		public Insets(int left, int top, int right, int bottom) {
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}
	}

	/**
	 * Position of a style item within collectDialogViews, attached as the title's tag for the
	 * click listener.
	 */
	public static class ItemIndexTag {
		public int index;

		public ItemIndexTag(int index) {
			this.index = index;
		}
	}

	/**
	 * Switch state recorded when the auto-buy row was built, read by syncAutoBuyState.
	 */
	private static class AutoBuyTag {
		public boolean checked;

		public AutoBuyTag(boolean checked) {
			this.checked = checked;
		}
	}

	/**
	 * Receives the view and checked state of a toggle; showBuyDialog and showSimpleBuyDialog wrap
	 * it in the listener of the pay panel's option line.
	 */
	public static interface ViewCheckListener {
		public void onCheckedChanged(View view, boolean ischecked);
	}

	/**
	 * Work to run on confirming a purchase; handed to the pay button's listener.
	 */
	public static interface ActionCallback {
		public void execute();
	}

	/**
	 * Receives a view from the dialog's dismiss and key listeners.
	 */
	public static interface ViewCallback {
		public void accept(View view);
	}
}
