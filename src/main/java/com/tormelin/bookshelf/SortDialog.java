/*
 * Bottom popup for choosing the shelf sort: modes 0, 1 and 2 belong to the fname, lib time and
 * read time panels, plus a folder-site toggle. It loads both values from ReadSettings and marks
 * the matching controls. On each click it updates the local value and redraws the marks. When a
 * listener exists and either value differs from the stored setting, it writes both values back and
 * tells the listener.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.tormelin.R;
import com.tormelin.bookread.text.BasePopupWindow;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.setting.ReadSettings;

public class SortDialog extends BasePopupWindow implements View.OnClickListener
{    
	private boolean changed = false;
	private OnSortListener listener;
	private SortViewHolder holder;
	
	DataPullover puller = new DataPullover();
	
    IDrawablePullover drawablePuller;

	/**
	 * 0, 1 or 2 once a sort panel is clicked; until then it holds the stored setting as loaded.
	 */
	int sortMode;
	
	int sortByFolder;
	
	public String title;
	
	public SortDialog(Context context, OnSortListener listener) {
		super(context);
		
		this.listener = listener;
		
		drawablePuller = ImageLoader.createDrawablePullover();
		
		// The cast assumes the holder kept by the base class is the one createHolder builds.
		this.holder = (SortViewHolder) getHolder();
	
		holder.folderSitePanel.setOnClickListener(this);
		holder.fnamePanel.setOnClickListener(this);
		holder.libTimePanel.setOnClickListener(this);
		holder.readTimePanel.setOnClickListener(this);
		
		// Both values start from the stored settings, so the marks show them before any click.
		sortByFolder = ReadSettings.getInstance().getSortByFolder();
		sortMode = ReadSettings.getInstance().getSortMode();
		
		updateSelection();
	}
	
	@Override
	protected View createView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		return inflater.inflate(R.layout.layout_shelf_sort, null);
	}
	
	@Override
	protected PopupHolder createHolder() {
		return new SortViewHolder();
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
			case R.id.panel_sort_fname:
				sortMode = 0;
				break;
			case R.id.panel_sort_lib_time:
				sortMode = 1;
				break;
			case R.id.panel_sort_read_time:
				sortMode = 2;
				break;
			case R.id.panel_folder_site:
				// Flips between 0 and 1; any other stored value becomes 0.
				sortByFolder = sortByFolder == 0 ? 1 : 0;
				break;
			default:
				break;
		}

		updateSelection();
		
		if (listener != null) {
			// Settings are written and the listener told only on a real change, so clicking the
			// mode already chosen just redraws; without a listener the choice stays local to the
			// dialog.
			if (sortMode != ReadSettings.getInstance().getSortMode() || sortByFolder != ReadSettings.getInstance().getSortByFolder()) {
				ReadSettings.getInstance().setSortMode(sortMode);
				ReadSettings.getInstance().setSortByFolder(sortByFolder);

				listener.onSortChanged(sortMode, sortByFolder);
			}
		}
	}
	
	private void updateSelection() {
		SortViewHolder holder = this.holder;
		
		holder.fnameRadio.setSelected(sortMode == 0);
		holder.libTimeRadio.setSelected(sortMode == 1);
		holder.readTimeRadio.setSelected(sortMode == 2);
		
		// The folder check is marked when sortByFolder is 0, not 1.
		holder.folderSiteCheck.setSelected(sortByFolder == 0);
	}
	
	/**
	 * Dismissal does nothing here; any change was already saved when it was clicked.
	 */
	@Override
	protected void onDismissed() {
	}
	
	public interface OnSortListener {
		void onSortChanged(int sortMode, int sortByFolder);
		
	}
	
	/**
	 * Holds the popup's views, which bindViews looks up by id under the inflated layout_shelf_sort
	 * root.
	 */
	public class SortViewHolder implements PopupHolder
	{
		View root;
		View folderSitePanel;
		View fnamePanel;
		View libTimePanel;
		View readTimePanel;
		View folderSiteCheck;
		View fnameRadio;
		View libTimeRadio;
		View readTimeRadio;
		
		@Override
		public void bindViews(View context)
		{
			root = context;
			folderSitePanel = context.findViewById(R.id.panel_folder_site);
			fnamePanel = context.findViewById(R.id.panel_sort_fname);
			libTimePanel = context.findViewById(R.id.panel_sort_lib_time);
			readTimePanel = context.findViewById(R.id.panel_sort_read_time);
			folderSiteCheck = context.findViewById(R.id.chk_folder_site);
			fnameRadio = context.findViewById(R.id.rdo_fname);
			libTimeRadio = context.findViewById(R.id.rdo_lib_time);
			readTimeRadio = context.findViewById(R.id.rdo_read_time);
		}
	}


	/** Shows the sort choices at the bottom of the screen. */
	public void display() {
		showAtBottom();
	}
}
