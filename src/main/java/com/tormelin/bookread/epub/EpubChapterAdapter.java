package com.tormelin.bookread.epub;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import java.util.ArrayList;

/**
 * The rows of the EPUB contents: the chapters of level 1, each followed by its sub-chapters while
 * it is expanded. A tap on a level 1 chapter that has sub-chapters expands or folds it.
 */
class EpubChapterAdapter extends BaseAdapter {
	private final Context context;
	private final int listStyle;
	private final ArrayList<EpubChapter> chapters = new ArrayList<EpubChapter>();
	private final ArrayList<Integer> visible = new ArrayList<Integer>();
	private int level1Count;
	private int selected = -1;

	EpubChapterAdapter(Context context, int listStyle) {
		this.context = context;
		this.listStyle = listStyle;
	}

	public void addChapter(EpubChapter chapter) {
		chapters.add(chapter);
		rebuild();
	}

	public void setLevel1Count(int count) {
		this.level1Count = count;
	}

	private void rebuild() {
		visible.clear();
		boolean open = true;
		for (int i = 0; i < chapters.size(); i++) {
			EpubChapter c = chapters.get(i);
			if (c.getLevel() <= 1) {
				visible.add(i);
				open = c.isExpanded();
			} else if (open) {
				visible.add(i);
			}
		}
	}

	/**
	 * Selects the chapter (an index among the added chapters); its parent is expanded so that it
	 * shows. Returns the row that shows it.
	 */
	public int selectChapter(int chapterOffset) {
		selected = chapterOffset;
		if (chapterOffset >= 0 && chapterOffset < chapters.size()) {
			for (int i = chapterOffset; i >= 0; i--) {
				if (chapters.get(i).getLevel() <= 1) {
					chapters.get(i).setExpanded(true);
					break;
				}
			}
			rebuild();
		}
		int row = visible.indexOf(chapterOffset);
		return Math.max(0, row);
	}

	/**
	 * The chapter (an index among the added chapters) that a row shows.
	 */
	public int getChapterOffset(int row) {
		return row >= 0 && row < visible.size() ? visible.get(row) : 0;
	}

	/**
	 * Expands or folds a level 1 chapter with sub-chapters; returns whether it did.
	 */
	public boolean handleExpand(int row) {
		int index = getChapterOffset(row);
		EpubChapter c = chapters.get(index);
		boolean hasChildren = index + 1 < chapters.size() && chapters.get(index + 1).getLevel() > c.getLevel();
		if (c.getLevel() > 1 || !hasChildren) {
			return false;
		}
		c.setExpanded(!c.isExpanded());
		rebuild();
		notifyDataSetChanged();
		return true;
	}

	@Override
	public int getCount() {
		return visible.size();
	}

	@Override
	public Object getItem(int position) {
		return chapters.get(visible.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		int index = visible.get(position);
		EpubChapter c = chapters.get(index);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad * Math.max(1, c.getLevel()), pad / 2, pad, pad / 2);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, c.getLevel() <= 1 ? 16 : 14);
		view.setText(c.getTitle());
		view.setSelected(index == selected);
		view.setTypeface(null, index == selected ? Typeface.BOLD : Typeface.NORMAL);
		return view;
	}
}
