package com.tormelin.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.tormelin.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.List;

/**
 * A wheel of text items whose listener hears of the item that the user settles on (once the
 * wheel stops turning).
 */
public class PickerView extends WheelView {

	public interface OnItemSelectListener {
		/** tag is the item's text. */
		public void onItemSelected(String tag, int position);
	}

	private OnItemSelectListener listener;
	private List<String> data;
	private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
	private int notified = -1;

	public PickerView(Context context) {
		this(context, null);
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					notifySelected();
				}
			}
		});
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChange(NumberPicker view, int state) {
				scrollState = state;
				if (state == SCROLL_STATE_IDLE) {
					notifySelected();
				}
			}
		});
	}

	private void notifySelected() {
		int position = getCurrentItem();
		if (position == notified || data == null || position >= data.size()) {
			return;
		}
		notified = position;
		if (listener != null) {
			listener.onItemSelected(data.get(position), position);
		}
	}

	public void setOnItemSelectListener(OnItemSelectListener listener) {
		this.listener = listener;
	}

	public void setData(List<String> items) {
		data = items;
		String[] texts = items == null ? new String[0] : items.toArray(new String[items.size()]);
		setViewAdapter(new ArrayWheelAdapter<String>(getContext(), texts));
	}

	/** Shows item position without telling the listener. */
	public void setSelected(int position) {
		setCurrentItem(position);
		notified = getCurrentItem();
	}
}
