/*
 * Renders a FormChild as one book card showing cover, book name, anchor and chapter count, all
 * taken from the first entry of its children. The holder looks up and configures the views once,
 * and bindData fills them. The creator remembers the FormChild it last bound and skips a repeat
 * bind of the same object. It clears that memory whenever a new holder is created, so the first
 * bind into a fresh view is not skipped.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.StyleItem;
import com.tormelin.zone.style.view.StyleBookCoverView;

/**
 * 栏目58形式：封面、书名、主播与章节数
 */
@SuppressWarnings("unused")
public class Style58ItemCreator extends LayoutItemCreator {
	
	public class Style58Holder implements ItemHolder {
		StyleBookCoverView coverView;
		
		TextView bookNameView;

		TextView anchorView;

		TextView numView;

		public void bindViews(View view) {
			// 封面
			coverView = (StyleBookCoverView) view.findViewById(R.id.cover);
			// The cover is given its style, its placeholder resource and the shared image loader
			// before any URL is set, so that setImageUrl in bind has a loader to use.
			coverView.setCoverStyle(BookCoverLayout.CoverStyle.DEFAULT);
			coverView.setDefaultBookCoverResId(BookCoverLayout.CoverStyle.getCoverResID(BookCoverLayout.CoverStyle.DEFAULT));
			coverView.setDrawablePullover(ImageLoader.getDrawablePullover());
			// 书籍名称
			bookNameView = (TextView) view.findViewById(R.id.bookName);
			// 主播
			anchorView = (TextView) view.findViewById(R.id.anchor);
			// 章节总数
			numView = (TextView) view.findViewById(R.id.num);
		}

		public void bind(ProtocolData.PortalItem_Style58 item) {
			if (item != null) {
				coverView.setImageUrl(item.Cover);
				bookNameView.setText(item.BookName);
				anchorView.setText(item.Anchor);
				numView.setText(item.ChapterNum);
			}
		}
	}

	private FormChild currentData;

	public Style58ItemCreator() {
		super(R.layout.style_form58);
	}
	
	protected Style58Holder createHolder9(Context context, View view){
		Style58Holder holder = new Style58Holder();
		holder.bindViews(view);
		// Cleared here so the identity check in bindData cannot skip the first bind into this
		// newly created view.
		currentData = null;
		return holder;
	}
	
	protected void bindData (Style58Holder holder, FormChild data, IDrawablePullover drawablePullover, android.content.Context context){
		if (holder == null)
			return;

		// This is a reference comparison against a single field shared by the creator, so passing
		// the same FormChild object again returns before any view is touched.
		if (data == currentData)
			return;
		// An empty child list leaves the views as they were and does not update currentData, so
		// the next call with this data tries again.
		if (data.children.isEmpty())
			return;
		currentData = data;
		// Only the first child is shown; it must be a PortalItem_Style58 or the cast fails.
		holder.bind((ProtocolData.PortalItem_Style58) currentData.children.get(0));
	}
	
	@Override
	protected ItemHolder createHolder(Context context, View view) {
		return createHolder9(context, view);
	}

	@Override
	protected void bindHolder(ItemHolder itemHolder, StyleItem styleData, IDrawablePullover drawablePullover, Context context) {
		bindData((Style58Holder) itemHolder, (FormChild)styleData, drawablePullover, context);
	}
	
}
