/*
 * Handles a click on one slot of the editor's cover strip. The clicked view's tag gives the slot
 * index. Every slot except the last redraws the hint row and selection, writes the choice to the
 * current item, and copies the drawable to the shelf item's cover view. The last slot instead
 * opens an image browser for picking a picture.
 */
package com.tormelin.bookshelf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.R;
import com.tormelin.browser.filebrowser.FileImageBrowser;

class CoverSelectListener implements View.OnClickListener{

	final BookShelfEditor panel;
	
	CoverSelectListener(BookShelfEditor panel)
	{
		this.panel = panel;
	}

	@Override
	public void onClick(View sender)
	{
		BookShelfImageView selectedImage = (BookShelfImageView)sender;
		// The tag must hold an Integer slot index; it is stored on the panel before the branch, so
		// both paths see it.
		panel.selectedCover = (Integer) selectedImage.getTag();
		//点击最后的单元，进入相册选择封面
		if (panel.selectedCover < panel.coverPanel.getChildCount() - 1)
		{
			int childCount = panel.coverPanel.getChildCount();
			for (int i = 0; i < childCount; ++i)
			{
				View hint = panel.coverHintLayout.getChildAt(i);
				// Each slot in coverPanel is a container whose first child is the cover image; the
				// hint at the same index in coverHintLayout belongs to that slot.
				BookShelfImageView cover = (BookShelfImageView)((ViewGroup)panel.coverPanel.getChildAt(i)).getChildAt(0);
				
				// Every hint is reset to normal and hidden first, so only the chosen slot ends up
				// marked.
				hint.setBackgroundResource(R.drawable.hint_normal);
				
				hint.setVisibility(View.GONE);
				// 当为默认的空图不处理
				if (cover.getVisibility() == View.GONE)
					continue;
				// the hint shows again for a cover whose slot is shown
				hint.setVisibility(((View) cover.getParent()).getVisibility());

				if (panel.selectedCover == i)
				{
					panel.coverHintLayout.getChildAt(i).setBackgroundResource(R.drawable.hint_selected);
					cover.setSelected(true);
					
					// Slot 0 means the default cover, type 0 with index -1; a slot n above 0 maps
					// to type 2 with coverIndex n-1, so slot 3 gives index 2.
					if (panel.selectedCover == 0)
					{
						panel.currentItem.coverType = 0;
						panel.currentItem.coverIndex = -1;
						panel.activity.updateCoverIndex(panel.currentItem);
					}
					else
					{
						panel.currentItem.coverType = 2;
						panel.currentItem.coverIndex = panel.selectedCover - 1;
						panel.activity.updateCoverIndex(panel.currentItem);
					}

					if (panel.itemView != null)
					{
						BookShelfImageView coverDraw = (BookShelfImageView) panel.itemView.findViewById(R.id.shelf_cover);
						coverDraw.setImageDrawable(cover.getDrawable());
						//如果有选择封面，仍然显示书名，默认封面时隐藏书名
						coverDraw.setTextShow(i>0);
						coverDraw.invalidate();
					}
				}
				else
				{
					cover.setSelected(false);
				}
				
				cover.invalidate();
			}
			panel.coverHintLayout.invalidate();
			
			// In list mode the choice is saved at once and the list is redrawn to show the new
			// cover.
			if (panel.activity.isListModeEnabled())
			{
				panel.saveCoverChoice();
				//更新列表封面
				panel.activity.listAdapter.notifyDataSetChanged();
			}
		}
		else
		{
			Intent intent = new Intent(panel.activity, FileImageBrowser.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("curBookShelfItem", panel.currentItem);
			intent.putExtras(bundle);
			// 1020 is the request code that comes back with the browser's result.
			panel.activity.startActivityForResult(intent , 1020);
		}
	}
}
