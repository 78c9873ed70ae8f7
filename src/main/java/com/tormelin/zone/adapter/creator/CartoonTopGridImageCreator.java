/*
 * Renders one row of up to three cartoon cards from a FormChild whose children are
 * PortalItem_Style59 entries. createHolder calls createHolder14, which wraps the left, center and
 * right sub-views in CartoonCell objects. bindHolder casts its arguments and calls bindItem, which
 * sets the row's bottom padding, takes children 0 to 2 and passes each one to its cell's bindCell.
 * Each cell fills its cover, name and three type labels, then requests a mask image, which
 * CoverPullCallback applies when it arrives. The last bound FormChild and the latest mask URL are
 * kept on the creator, so every holder and cell it serves shares them.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.util.ResourceUtil;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;
import com.tormelin.zone.adapter.FormActionHelper;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.StyleItem;
import com.tormelin.zone.style.view.StyleBookCoverView;

public class CartoonTopGridImageCreator extends LayoutItemCreator {
	public static final String TAG = "com.tormelin.zone.adapter.creator.i";
	/**
	 * Last FormChild bound by this creator, shared by all its holders; createHolder14 clears it,
	 * and CartoonCell.bindCell passes it to FormActionHelper.bindAction.
	 */
	private FormChild currentItem;

	public class CartoonTopGridHolder implements ItemHolder {
		public View root;
		CartoonCell left;
		CartoonCell center;
		CartoonCell right;
		FormChild boundItem;
	}

	/**
	 * Most recently requested mask URL of any cell. CoverPullCallback applies a downloaded bitmap
	 * only while its url still equals this value, so a reply to an earlier request is dropped.
	 */
	String coverUrl;
	/** 当前Item实例缓存 */
	@SuppressWarnings("unused")
	private ProtocolData.PortalItem_Style59 cachedStyle;
	/** 图片下载器 */
	private IDrawablePullover imagePuller;

	@Override
	protected ItemHolder createHolder(Context context, View itemView) {
		return createHolder14(context, itemView);
	}

	@Override
	protected void bindHolder(ItemHolder holder, StyleItem data,
			IDrawablePullover imgPuller, Context context) {
		bindItem((CartoonTopGridHolder) holder, (FormChild) data, imgPuller,
				context);
	}
	
	public CartoonTopGridImageCreator() {
		super(R.layout.item_form_cartoon_top_grid_image);
	}

	/**
	 * Builds a holder from the inflated row by looking up the left, center and right sub-views by
	 * id. Clearing currentItem means the next bindItem with a non-null item cannot take the early
	 * return.
	 */
	protected CartoonTopGridHolder createHolder14(Context context, View view) {
		CartoonTopGridHolder holder = new CartoonTopGridHolder();
		holder.root = view;
		holder.left = new CartoonCell();
		holder.left.initViews(view.findViewById(R.id.left));
		holder.center = new CartoonCell();
		holder.center.initViews(view.findViewById(R.id.center));
		holder.right = new CartoonCell();
		holder.right.initViews(view.findViewById(R.id.right));
		currentItem = null;

		return holder;
	}

	protected void bindItem(CartoonTopGridHolder holder, FormChild data,
			IDrawablePullover imgPuller, Context context) {
		if (holder == null)
			return;
		// Skips rebinding only when the same instance is both the creator's last item and this
		// holder's last item. A holder moved to another row, or reused after a different row was
		// bound, is filled again.
		if (data == currentItem && data == holder.boundItem)
			return;
		currentItem = data;
		holder.boundItem = data;
		// Bottom padding is 0 while columnCount is below rowCount - 1 and 15dp otherwise; with
		// rowCount 4, columnCount 2 gives 0 and columnCount 3 gives 15dp.
		holder.root.setPadding(holder.root.getPaddingLeft(),
				holder.root.getPaddingTop(), holder.root.getPaddingRight(),
				(currentItem.columnCount < currentItem.rowCount - 1) ? 0
						: Utils.dpToPxSimple(15));

		// Each slot takes the child at its index, or null if there is none, so a row with two
		// children leaves the right cell invisible. A child of any other type makes the cast throw
		// ClassCastException.
		ProtocolData.PortalItem_Style59 leftItem = currentItem.children.size() > 0 ? (ProtocolData.PortalItem_Style59) currentItem.children
				.get(0) : null;
		ProtocolData.PortalItem_Style59 centerItem = currentItem.children.size() > 1 ? (ProtocolData.PortalItem_Style59) currentItem.children
				.get(1) : null;
		ProtocolData.PortalItem_Style59 rightItem = currentItem.children.size() > 2 ? (ProtocolData.PortalItem_Style59) currentItem.children
				.get(2) : null;

		holder.left.bindCell(context, currentItem.portalForm, leftItem, 0);
		holder.center.bindCell(context, currentItem.portalForm, centerItem, 1);
		holder.right.bindCell(context, currentItem.portalForm, rightItem, 2);
	}

	/**
	 * Views of one card, plus a reference to the enclosing creator that CoverPullCallback uses to
	 * read coverUrl.
	 */
	public class CartoonCell {
		final CartoonTopGridImageCreator creator = CartoonTopGridImageCreator.this;
		View root;
		StyleBookCoverView bookCover;
		TextView bookName;
		LinearLayout tagContainer;
		TextView typeLeft;
		TextView typeCenter;
		TextView typeRight;
		View[] typeViews;

		public void bindCell(Context context, ProtocolData.PortalForm form,
				ProtocolData.PortalItem_Style59 item, int rowColIndex) {
			// A positive rowCol caps the columns shown: with rowCol 2 the right cell (index 2)
			// becomes GONE and takes no space. A rowCol of zero or less shows all three cells.
			if (form.rowCol > 0) { //条件:有限制列数，且列索引超出限制列数
				if (rowColIndex >= form.rowCol) {
					root.setVisibility(View.GONE);
					return;
				}
			}
			
			// A missing item makes the cell INVISIBLE rather than GONE, so the other cells keep
			// their positions.
			root.setVisibility(
					item == null ? View.INVISIBLE : View.VISIBLE);
			if (item == null)
				return;

			// The loader has to be set before loadMaskCover runs, because that method requests
			// nothing while imagePuller is null.
			imagePuller = ImageLoader.getInstance();

			loadMaskCover(item.MskImg);
			bookCover.setBookCover(item.Cover,
					BookCoverLayout.CoverStyle.getCoverResID(BookCoverLayout.CoverStyle.DEFAULT),
							imagePuller);
			bookCover.setBookName(item.BookName);

			// BookType 1 gives the labels wrap-content widths. Any other type splits the row into
			// equal thirds, with weight 1 on each label out of a weight sum of 3.
			boolean hasTag = item.BookType == 1; // 1为人文

			tagContainer.setWeightSum(hasTag ? 0 : 3);
			// 设类型标签宽度
			for (View v : typeViews) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
				lp.weight = hasTag ? 0 : 1;
				lp.width = hasTag ? LinearLayout.LayoutParams.WRAP_CONTENT : 0;
			}
			// 类型标签还是数据标签
			int typeRight_visibility = View.INVISIBLE;
			int typeLeft_background = R.drawable.item_form_tag_bord_pink;
			int typeLeft_textColor = R.color.font_color_cartoon_pink;
			int typeCenter_textColor = R.color.uniform_new_gray_light;
			// Picks the left label's border and text colour and the center label's text colour:
			// blue and orange for type 1, pink for 2, green for 3. Any other type keeps the pink
			// and gray defaults set above.
			switch (item.BookType) {
			case 1: // 人文，有两个Title
				typeLeft_background = R.drawable.item_form_tag_bord_blue;
				typeLeft_textColor = R.color.font_color_cartoon_blue;
				typeCenter_textColor = R.color.uniform_score_font_orange; // Score color:orange
				break;
			case 2: // 漫画
				typeRight_visibility = View.VISIBLE;
				
				typeLeft_background = R.drawable.item_form_tag_bord_pink;
				typeLeft_textColor = R.color.font_color_cartoon_pink;
				typeCenter_textColor = R.color.uniform_new_gray_light;
				break;
			case 3:
				typeRight_visibility = View.VISIBLE;
				
				typeLeft_background = R.drawable.item_form_tag_bord_green;
				typeLeft_textColor = R.color.font_color_cartoon_green;
				typeCenter_textColor = R.color.uniform_new_gray_light;
				break;
			}
			typeRight.setVisibility(typeRight_visibility);

			typeLeft.setBackgroundResource(typeLeft_background);
			typeLeft.setTextColor(context.getResources().getColorStateList(
					typeLeft_textColor));

			typeCenter.setBackgroundResource(R.drawable.item_form_tag_bord_gray);
			typeCenter.setTextColor(context.getResources().getColorStateList(
					typeCenter_textColor));

			typeRight.setBackgroundResource(R.drawable.item_form_tag_bord_gray);
			typeRight.setTextColor(context.getResources().getColorStateList(
					R.color.uniform_new_gray_light));

			// Center and right labels start hidden and are shown only when this item supplies text
			// for them, so a reused cell does not keep showing the previous item's labels.
			typeCenter.setVisibility(View.INVISIBLE);
			typeRight.setVisibility(View.INVISIBLE);
			// Type 1 shows the Score followed by the point string. Types 2 and 3 show up to the
			// first two Tags, so a single tag leaves the right label hidden.
			switch (item.BookType) {
			case 1: // 人文，有两个tag
				typeLeft.setText(R.string.lable_humanistics);
				typeCenter.setText(item.Score
						+ ResourceUtil.getString(R.string.point_string));
				typeCenter.setVisibility(View.VISIBLE);
				break;
			case 2: // 漫画
				// 类型+两个tag
				typeLeft.setText(R.string.label_cartoon);
				if (item.Tags.size() > 0) {
					typeCenter.setText(item.Tags.get(0).Tag);
					typeCenter.setVisibility(View.VISIBLE);
				}
				if (item.Tags.size() > 1) {
					typeRight.setText(item.Tags.get(1).Tag);
					typeRight.setVisibility(View.VISIBLE);
				}
				break;
			case 3: // 音画
				typeLeft.setText(R.string.label_sound_comic);
				if (item.Tags.size() > 0) {
					typeCenter.setText(item.Tags.get(0).Tag);
					typeCenter.setVisibility(View.VISIBLE);
				}
				if (item.Tags.size() > 1) {
					typeRight.setText(item.Tags.get(1).Tag);
					typeRight.setVisibility(View.VISIBLE);
				}
				break;
			default: // 其他值
				break;
			}
			// Only BookType -1 removes the left label; every other value, unknown ones included,
			// keeps it visible.
			if (item.BookType == -1) {
				typeLeft.setVisibility(View.GONE);
			} else {
				typeLeft.setVisibility(View.VISIBLE);
			}

			// Binds the click action with the creator's currentItem, which bindItem sets just
			// before calling bindCell.
			FormActionHelper.bindAction(root, currentItem, item);
		}

		/**
		 * 遮罩图片
		 * 
		 * @param imageUrl
		 */
		public void loadMaskCover(String imageUrl) {
			// An empty URL clears any earlier mask. Otherwise the URL is saved on the creator
			// before the request so the callback can match the reply; a null imagePuller requests
			// nothing and leaves the old mask in place.
			if (TextUtils.isEmpty(imageUrl)) {
				bookCover.setBookMaskCover(null);
			} else if (imagePuller != null){
				coverUrl = imageUrl;
				imagePuller.pullDrawable(bookCover.getContext(), coverUrl,
						R.drawable.icon, 0, 0, new CoverPullCallback(this));
			}
		}

		/**
		 * Must run before bindCell. It looks up every view in the card and sets the cover to the
		 * LARGE style with a single-line book name; typeViews puts the three labels in order for
		 * the width loop in bindCell.
		 */
		public void initViews(View view) {
			root = view;
			bookCover = (StyleBookCoverView) view.findViewById(R.id.bookCover);
			bookCover.setBookNameSingleLine(true);
			bookName = (TextView) view.findViewById(R.id.message);
			tagContainer = (LinearLayout) view.findViewById(R.id.tag_cartoon);
			typeLeft = (TextView) view.findViewById(R.id.type_left);
			typeCenter = (TextView) view.findViewById(R.id.type_center);
			typeRight = (TextView) view.findViewById(R.id.type_right);
			typeViews = new View[] { typeLeft, typeCenter, typeRight };
			bookCover.setCoverStyle(BookCoverLayout.CoverStyle.LARGE);
		}

	}
}
