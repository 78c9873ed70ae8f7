/*
 * Shows a book's chapter bookmarks followed by one extra trailing row that offers a search for new
 * chapters. setChapters replaces the list and addChapter grows it, and both redraw.
 * setSelectedIndex marks one row for highlighting but does not redraw. Selected rows are tagged so
 * getView never reuses them for another position.
 */
package com.tormelin.favorite.ndview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.DayNightResources;
import com.tormelin.favorite.model.Bookmark;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.Utils;

import java.util.ArrayList;

public class ChapterListAdapter extends BaseAdapter {

	// the chapters list
	private ArrayList<Bookmark> chapters = new ArrayList<Bookmark>();
	private Context context = null;
	// selected item index
	private int selectedIndex = -1;
	/**
	 * The constructor replaces this with 60 dp converted to pixels.
	 */
	private int rowHeight = 60;

	public ChapterListAdapter(Context context) {
		rowHeight = Utils.dpToPxInt(60);
		this.context = context;
	}

	@Override
	public int getCount() {
		// One more than the chapter count for the search row: three chapters give a count of 4,
		// with position 3 as the search row.
		return chapters.size() + 1;
	}

	/**
	 * Does not notify; the caller must refresh the list for the highlight to move.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public void clear() {
		chapters.clear();
		notifyDataSetChanged();
		selectedIndex = -1;
	}

	@Override
	public Object getItem(int position) {
		// The search row and any out-of-range position return null.
		if (position >= 0 && position < chapters.size()) {
			return chapters.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setChapters(ArrayList<Bookmark> newChapters) {
		// Keeps the passed list itself, so later addChapter calls also add to the caller's list.
		selectedIndex = -1;
		chapters = newChapters;
		notifyDataSetChanged();
	}

	public void addChapter(Bookmark newChapter) {
		chapters.add(newChapter);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (position == chapters.size()) { // trailing row for searching new chapters

			// A fresh text view is built each time; this row never reuses convertView.
			TextView newChapter = new TextView(context);
			newChapter.setTextSize(17);
			newChapter.setText(context.getString(R.string.search_new_chapter));
			newChapter.setTextColor(ApplicationInit.appContext.getResources().getColorStateList(R.color.list_text_selector));
			newChapter.setMaxLines(2);
			newChapter.setGravity(Gravity.CENTER_VERTICAL);
			newChapter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, rowHeight));

			newChapter.setBackgroundResource(R.drawable.list_selector);
			newChapter.setPadding(10, 0, 10, 0);
			return newChapter;
		} else {
			NdChapterView chapter = null;
			// A new view is created when there is nothing to reuse, when the view is another type
			// such as the search row, or when it was tagged as the selected row. This keeps a
			// highlighted background from carrying over to another chapter.
			if (convertView == null || !(convertView instanceof NdChapterView) || (convertView.getTag() != null && ((String) convertView.getTag()).equals("selected"))) {
				chapter = new NdChapterView(context);
				chapter.setChapterName(chapters.get(position).getChapterName());
				chapter.setPercentView(chapters.get(position).getPercent());
			} else {
				chapter = (NdChapterView) convertView;
				chapter.setChapterName(chapters.get(position).getChapterName());
				chapter.setPercentView(chapters.get(position).getPercent());
			}
			chapter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, rowHeight));
			boolean night = ReadSettings.getInstance().isNightMode();
			if (position == selectedIndex) {
				// getView checks this tag to skip the view on reuse; unselected rows get a null
				// tag and can be recycled.
				chapter.setTag(new String("selected"));
				// Backgrounds follow the current night-mode setting; the selected row also gets a
				// fixed red text colour instead of the state list.
				chapter.setBackgroundResource(DayNightResources.getResourceId("drawable", "list_height_selector", R.drawable.list_height_selector, night));
				chapter.setColor(ApplicationInit.appContext.getResources().getColor(R.color.uniform_red));
			} else {
				chapter.setTag(null);
				chapter.setBackgroundResource(DayNightResources.getResourceId("drawable", "list_selector", R.drawable.list_selector, night));
				chapter.setColor(ApplicationInit.appContext.getResources().getColorStateList(R.color.uniform_list_text_selector));
			}
			chapter.setPadding(10, 0, 10, 0);
			return chapter;
		}

	}

}
