/*
 * Splits a list of books into ViewPager pages, each a grid of cover views built in code, with
 * cover clicks passed through PageItemClickListener to the listener set here. Grid size is fixed
 * in the constructor and getCount rounds the book count up to whole pages. instantiateItem builds
 * a fresh page each time, and getItemPosition returning POSITION_NONE makes the pager rebuild
 * every page after notifyDataSetChanged.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.BitmapUtil;
import com.tormelin.common.CoverDrawable;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.util.Utils;
import com.tormelin.zone.style.view.StyleBookCoverView;

import java.util.ArrayList;

public class RewardPagerAdapter extends android.support.v4.view.PagerAdapter {
	
	private IDrawablePullover pullover;
	private ArrayList<RecommendBook> items;
	private int rewardCount;
	private int rows;
	private int columns;
	private Context context;
	 
	public RewardPagerAdapter(Context context_, IDrawablePullover pullover_, int coverRow) {
		this.context = context_;
		this.pullover = pullover_;
		CoverDrawable data = CoverDrawable.getInstance();
		if(data.singleRow) {
			this.rows = 1;
			// In single-row mode the column count is the layout width divided by one default cover
			// plus padding on both sides, capped at 7; for example width 1080, cover 200 and
			// padding 10 give 1080 / 220 = 4.
			columns = Math.min(data.width/(BitmapUtil.getBitmapSize(BookCoverLayout.CoverStyle.getCoverResID(BookCoverLayout.CoverStyle.DEFAULT)).width + (BookCoverLayout.coverPadding << 1)), 7);
		}else {
			// Otherwise the caller's row count is used with three columns.
			this.rows = coverRow;
			this.columns = 3;
		}
	}

	public void setItems(ArrayList<RecommendBook> items_) {
		this.items = items_;
		// A null list counts as zero books, so getCount returns 0; the pager sees a new list only
		// after notifyDataSetChanged.
		this.rewardCount = this.items != null ? this.items.size() : 0;
	}
	
	AdapterView.OnItemClickListener itemClickListener;

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.itemClickListener = listener;
	}
	
	@Override
	public int getCount() {
		int column = rows * columns;
		// Ceiling division: 7 books with 2 rows of 3 give (7 + 5) / 6 = 2 pages.
		return  (rewardCount + column - 1)/column;
	}
	
	@Override
    public void setPrimaryItem(ViewGroup container, int position, Object obj) {
		super.setPrimaryItem(container, position, obj);
		container.requestLayout();
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Positions whose page came back null from instantiateItem have nothing to remove.
        if (object == null || !(object instanceof View))
            return;
        container.removeView((View) object);
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	// createPage returns null when there are no books or the page starts past the end; that
    	// null is then returned as the page key.
    	Object view= createPage(position, items);
    	if (view != null) {
			container.addView((View)view);
		} else
			view =null;
    	return view;
    }
    
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
    
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	private View createPage(int position, final ArrayList<RecommendBook> items) {
		LinearLayout pageView = null;
		if (items == null || items.isEmpty())
			return null;
		
		int count = items.size();
		// Index of the page's first book, e.g. page 1 with 2 rows and 3 columns starts at 6.
		int startIndex = position * rows * columns;
		if (startIndex >= count)
			return null;

		pageView = new LinearLayout(context);
		pageView.setOrientation(LinearLayout.VERTICAL);
		pageView.setPadding(0, Utils.dpToPxInt(8f), 0, Utils.dpToPxInt(5f));
		
		LinearLayout.LayoutParams widgetLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		widgetLayoutParams.weight = 1;
		
		LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rowLayoutParams.weight = 1;
		
		for (int row = 0; row < rows; row++) {

			LinearLayout rowView = new LinearLayout(context);
			rowView.setOrientation(LinearLayout.HORIZONTAL);
			rowView.setGravity(Gravity.TOP);
			int horizontalPadding = Utils.dpToPxInt(12.5f);
			rowView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
			
			for (int col = 0; col < columns; col++) {
				// Row-major index into the full list: on that page, row 1 column 2 is 3 + 6 + 2 =
				// 11.
				int index = row * columns + startIndex + col;

				View itemView = null;

				if (index < count) {
					final RecommendBook item = items.get(index);
					if (item != null) {
						itemView = createBookCover(item);
						itemView.setOnClickListener(new PageItemClickListener(this, itemView, index));
					}
				}
				
				// Slots past the end or holding null get an invisible placeholder cover, which
				// still takes up space so the last row keeps the same column positions.
				if(itemView == null) {
					itemView = createBookCover(null);
					itemView.setVisibility(View.INVISIBLE);
				}
				
				rowView.addView(itemView,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				
				// Weighted empty views between covers share the leftover width, spacing the covers
				// evenly.
				if(col < columns - 1) {
					View blankView = new LinearLayout(context);
					rowView.addView(blankView, widgetLayoutParams);
				}
			}
			
			pageView.addView(rowView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			
			// Likewise, weighted empty views between rows share the leftover height.
			if(row < rows - 1) {
				View line = new LinearLayout(context);
				pageView.addView(line, rowLayoutParams);
			}
		}

		return pageView;
	}
	
	private View createBookCover(RecommendBook item) {
		StyleBookCoverView cover = new StyleBookCoverView(context);
		cover.setBookNameTextSize(15);
		cover.setBookNameEllipsize(TextUtils.TruncateAt.END);
		cover.setDefaultBookCoverResId(R.drawable.default_cover_recommend);
		cover.setDrawablePullover(pullover);
		cover.setCornerGravity(5).setCornerMark(2, -1, -1, Utils.dpToPxInt(5f));

		if (item != null && !TextUtils.isEmpty(item.readPercent)) {
			cover.setBookReadPrecent(item.readPercent);
		}
		
		if(item != null) {
			cover.setImageUrl(item.imageUrl);
			cover.setBookName(item.bookName, false);
		}else {
			cover.setBookName(null, false);
		}
		
		// The same-author badge is shown only when sameAuthor equals 1.
		if (item != null && item.sameAuthor == 1) {
			cover.setBookSameAuto(context.getResources().getDrawable(R.drawable.show_end_author));
		}
		
		cover.setBookNameTextColor(ApplicationInit.appContext.getResources().getColor(R.color.uniform_text_1));
		// Two minimum lines keep covers with one-line titles the same height as those with two.
		cover.setBookNameMinLines(2);
		return cover;
	}
}
