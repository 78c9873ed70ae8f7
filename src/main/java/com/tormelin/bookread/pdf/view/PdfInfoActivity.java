/*
 * Shows the PDF outline as an expandable list and returns the chosen entry. It reads the file path
 * and the current section offset from the launching intent, asks OutlineData for the item at that
 * offset and for the list around it, and marks that item as current. Tapping an entry with
 * children inserts or removes its descendants in place. Tapping a leaf either opens
 * PdfViewActivity directly when the screen was launched from outside, or finishes with RESULT_OK
 * and the leaf's page index.
 */
package com.tormelin.bookread.pdf.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.tormelin.BaseActivity;
import com.tormelin.bookread.pdf.OutlineData;
import com.tormelin.bookread.pdf.OutlineItem;
import com.tormelin.common.content.ContentActivity;

import java.util.ArrayList;

public class PdfInfoActivity extends ContentActivity {
	
	public static final String REQUEST_INFO_CONTENT = "code_request_info_content";
	public static final int REQUEST_CODE = 20;
	
	private OutlineItem currentItem;
	private OutlineAdapter adapter = null;
	private String absolutePath = null;
	private ArrayList<OutlineItem> outlineItems = new ArrayList<OutlineItem>();
	private int currentIndex;
	private int sectOffset;
	
	@Override
	public BaseActivity.ActivityType getActivityType() {
		return BaseActivity.ActivityType.pdf_info;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadIntentData();
		
		initView();
	}


	private void loadIntentData() {
		absolutePath = getIntent().getStringExtra("absolutePath");
		// -1 when the extra is absent; initView then skips scrolling to the current item.
		sectOffset = getIntent().getIntExtra("sectOffset",-1);
		currentItem = OutlineData.getOutlineItem(sectOffset);
		OutlineData.asOutlineItemList(outlineItems, currentItem);
		// -1 when the current item is null or is not in the list built above.
		currentIndex =indexOfItem(currentItem);
		
	}

	private int indexOfItem(OutlineItem outlineItem){
		if (outlineItems != null && outlineItem != null) {
			return outlineItems.indexOf(outlineItem);
		}
		return -1;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected void initTitle() {
		super.initTitle();
	}
	
	@Override
	protected void initView() {
		super.initView();
		setOrientationMode(2);
		setPayMode(0);
		// Empty mode 1 is chosen when OutlineData produced no entries.
		setEmptyMode(outlineItems == null || outlineItems.isEmpty() ? 1 : 0);
		
		extraView.setVisibility(View.GONE);
		
		adapter = new OutlineAdapter(this, outlineItems,currentIndex);
		listView.setAdapter(adapter);
		
		if (sectOffset != -1) {
			listView.setSelection(currentIndex);
			listView.requestFocus();
		}
	}
	
	@Override
	protected boolean onBackKey() {
			// The result code comes from the launching intent's key_end_content_list extra, and is
			// 0 when that extra is absent.
			setResult(getIntent().getIntExtra("key_end_content_list", 0));
			finish();
		return true;
	}
	
	@Override
	protected void onBackClick() {
		super.onBackClick();
		setResult(getIntent().getIntExtra("key_end_content_list", 0));
		finish();
	}

	@Override
	protected void onListItemClick(AdapterView<?> parent, View view, int pos, long id) {
		super.onListItemClick(parent, view, pos, id);
		if (outlineItems == null || outlineItems.isEmpty()) {
			return;
		}
		
		OutlineItem outlineItem = outlineItems.get(pos);
		if (outlineItem == null) {
			return;
		}
		if (outlineItem.hasSubItem) {
			if (outlineItem.hasSubItem && outlineItem.isExpanded == false) {// 展开下一层
				ArrayList<OutlineItem> subItems = OutlineData.getOutlineItems(outlineItem);
				if (subItems != null && !subItems.isEmpty())  {
					// Sub-items go directly after their parent, so every descendant sits below its
					// ancestor in list order; collapsing relies on this.
					outlineItems.addAll(pos + 1, subItems);
					outlineItem.isExpanded = true;
				}
			} else if (outlineItem.isExpanded) { //收起下一层
				ArrayList<OutlineItem> removeItems = new ArrayList<OutlineItem>(); 
				// One pass in list order catches all visible descendants: a child matches on its
				// parent, and a grandchild matches because its parent joined removeItems earlier
				// in the same pass. For example, collapsing A removes A1 and then A1a.
				for (OutlineItem item : outlineItems) {
					if (item != null) {
						if (item.parentItem == outlineItem || removeItems.contains(item.parentItem)) {
							removeItems.add(item);
						}
					}
				}
				outlineItems.removeAll(removeItems);
				outlineItem.isExpanded = false;
			}
			if (adapter != null) {
				// Insertions and removals shift positions, so the current item's index is
				// recomputed, or set to -1 when the item is hidden inside a collapsed branch.
				adapter.setCurrentIndex(outlineItems.contains(currentItem)?indexOfItem(currentItem):-1);
				adapter.notifyDataSetChanged();
			}
		} else {
			if(getIntent().getBooleanExtra("isFromExternal", false) )
				// The viewer takes pages from 1.
				PdfViewActivity.openPdf(this, absolutePath, outlineItem.pageIndex + 1);
			else
			{
				Intent intent = new Intent();
				// The returned offset is the 0-based page index, unlike the 1-based page passed to
				// openPdf above.
				intent.putExtra("sectOffset", outlineItem.pageIndex);
				intent.putExtra("absolutePath", absolutePath);
				setResult(RESULT_OK, intent);
			}
			finish();
		}
	}
	
	@Override
	protected void onListItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		super.onListItemLongClick(parent, view, position, id);
	}
	
	@Override
	protected void onRefresh() {
		super.onRefresh();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onPageSelected(int i) {
		super.onPageSelected(i);
	}
	
	@Override
	protected void onPageScrolled(int i) {
		super.onPageScrolled(i);
	}

	@Override
	protected Bundle getBookmarkBundle() {
		Bundle params = new Bundle();
		params.putInt("type", 1);
		params.putString("bookName", absolutePath);
		params.putString("bookID", getIntent().getStringExtra("markBookId"));
		params.putString("url", null);
		
		// The launch offset is used as the chapter index, and is -1 when none was given.
		params.putInt("chapterIndex", sectOffset);
		params.putString("chapterName", null);
		return params;
	}
}
