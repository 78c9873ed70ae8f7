package com.tormelin.chat.smiley;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tormelin.bookshelfdb.DbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The smiley panel under an edit box: a grid of the smileys (in mode 1 the recently used ones
 * first). A tap writes the smiley's tip into the edit box at its cursor and keeps it among the
 * recent ones.
 */
public class SmileyView extends LinearLayout {

	/** How many recent smileys are kept. */
	public static final int MAX_RECENT = 8;

	private static final int COLUMNS = 7;

	private EditText editText;

	private int mode;

	private final GridView grid;

	private final SmileyAdapter adapter = new SmileyAdapter();

	public SmileyView(Context context) {
		this(context, null);
	}

	public SmileyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		grid = new GridView(context);
		grid.setNumColumns(COLUMNS);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new SmileyClickListener());
		addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** The edit box that the smileys go into. */
	public void setParam(EditText editText) {
		this.editText = editText;
	}

	/** 1 lists the recently used smileys first, 0 all in their order. */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setType(int type) {
		setMode(type);
	}

	public void setDisplayMode(int displayMode) {
		setMode(displayMode);
	}

	/** Shows the panel (and hides the keyboard) or hides it. */
	public void setShow(boolean show) {
		if (show) {
			adapter.reload();
			if (editText != null) {
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				}
			}
		}
		setVisibility(show ? VISIBLE : GONE);
	}

	public boolean isShow() {
		return getVisibility() == VISIBLE;
	}

	/** Writes a smiley's tip at the edit box's cursor and keeps it among the recent ones. */
	void insert(SmileyRecord record) {
		if (editText == null || record == null) {
			return;
		}
		Editable text = editText.getText();
		int start = Math.max(editText.getSelectionStart(), 0);
		int end = Math.max(editText.getSelectionEnd(), 0);
		text.replace(Math.min(start, end), Math.max(start, end), record.tip);
		record.time = System.currentTimeMillis();
		DbManager.getReadRecordDb().saveSmiley(record, MAX_RECENT);
	}

	class SmileyClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			insert(adapter.getItem(position));
		}
	}

	class SmileyAdapter extends BaseAdapter {

		private final List<SmileyRecord> items = new ArrayList<SmileyRecord>();

		void reload() {
			items.clear();
			List<String> tips = new ArrayList<String>();
			if (mode == 1) {
				List<SmileyRecord> recent = DbManager.getReadRecordDb().querySmileys();
				if (recent != null) {
					for (SmileyRecord record : recent) {
						SmileyRecord known = Smileyhelper.getInstance().getRecord(record.tip);
						if (known != null && !tips.contains(known.tip)) {
							items.add(known);
							tips.add(known.tip);
						}
					}
				}
			}
			for (SmileyRecord record : Smileyhelper.getInstance().getAll()) {
				if (!tips.contains(record.tip)) {
					items.add(record);
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public SmileyRecord getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView
					: new ImageView(getContext());
			int size = (int) (32 * getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new GridView.LayoutParams(size, size));
			imageView.setImageDrawable(Smileyhelper.getInstance().getDrawable(getItem(position).path, size));
			return imageView;
		}
	}
}
