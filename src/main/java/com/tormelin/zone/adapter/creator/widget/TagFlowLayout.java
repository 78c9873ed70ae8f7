package com.tormelin.zone.adapter.creator.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A FlowLayout whose children are the tags of a TagAdapter; a click on a tag goes to the
 * OnTagClickListener with its position and item.
 */
public class TagFlowLayout extends FlowLayout {

	public interface OnTagClickListener<T> {
		/**
		 * @return true when the click was handled
		 */
		public boolean onTagClick(View view, int position, T item, FlowLayout parent);
	}

	private TagAdapter<?> adapter;
	private OnTagClickListener onTagClickListener;

	public TagFlowLayout(Context context) {
		super(context);
	}

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		onTagClickListener = listener;
	}

	public TagAdapter<?> getAdapter() {
		return adapter;
	}

	/**
	 * The old tags go; one view is made for each item of the new adapter.
	 */
	public void setAdapter(TagAdapter<?> adapter) {
		this.adapter = adapter;
		removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0, count = adapter.getCount(); i < count; i++) {
			View tagView = createTagView(adapter, i);
			tagView.setOnClickListener(new TagClickListener(i));
			addView(tagView);
		}
	}

	private <T> View createTagView(TagAdapter<T> adapter, int position) {
		return adapter.getView(this, position, adapter.getItem(position));
	}

	private class TagClickListener implements View.OnClickListener {
		private final int position;

		TagClickListener(int position) {
			this.position = position;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onClick(View v) {
			if (onTagClickListener != null && adapter != null) {
				onTagClickListener.onTagClick(v, position, adapter.getItem(position), TagFlowLayout.this);
			}
		}
	}
}
