/*
 * Adapter that turns an array of chapters into list rows, one ROChapterItem per chapter. For each
 * row, bindItem sets the name, colours, background and price area. The first matching case decides
 * the price area: preview download, local copy, running batch download, free, unpaid or purchased.
 * Which chapters count as bought comes from a set of purchased ids supplied through setMarkedIds.
 * The highlighted row comes from selectedIndex. Chapters can be replaced later with setChapters.
 */
package com.tormelin.zone.novelzone;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.tormelin.AppConfig2;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.changdulib.Logger;
import com.tormelin.common.DayNightResources;
import com.tormelin.common.content.ContentActivity;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.Utils;
import com.tormelin.zone.chapterdownload.BatchPurchase;
import com.tormelin.zone.sessionmanage.UserSession;

import java.util.Set;

public class ChapterListAdapter extends BaseAdapter
{
	
    /**
     * These labels are read from the application context when the class is loaded, so
     * ApplicationInit.appContext must already be set before the adapter is first touched.
     */
    private static String freeLabel = ApplicationInit.appContext.getString(R.string.free);
    
    private static String subscribeManagerLabel = ApplicationInit.appContext.getString(R.string.label_subscribemanager);
    
	private static String purchasedLabel = ApplicationInit.appContext.getString(R.string.chapter_purchased);
	
	/**
	 * Overwritten by both constructors with 60dp converted to pixels. The literal 60 only applies
	 * until then.
	 */
	private int itemHeight = 60;
    
    private ROBookChapter[] chapters;
    
	private Context context;
	
	private ROChapterItem.OnChapterActionListener itemClickCallback;
	
	/**
	 * Position drawn as selected. A value that matches no position, such as the -1 passed by the
	 * load handler, highlights nothing.
	 */
	private int selectedIndex;
	
	/**
	 * In preview mode chapter names are shown whole, and a chapter with a download URL shows the
	 * subscribe-manager label.
	 */
	private boolean previewMode = false;
	
	/**
	 * Ids of chapters the current user has bought. While this is null, no chapter counts as
	 * marked.
	 */
	private Set<String> markedIds;
    
    /**
     * Preview constructor: it has no chapters and no callback, so getCount is 0 until setChapters
     * supplies an array.
     */
    public ChapterListAdapter(Context context)
    {
    	this.context = context;
    	itemClickCallback = null;
    	previewMode = true;
    	itemHeight = Utils.dpToPxInt(60.0F);
    }
    
    public ChapterListAdapter(Context context, ROBookChapter[] chapters, int selectedIndex,
			ROChapterItem.OnChapterActionListener callback)
	{
		this.context = context;
		this.chapters = chapters;
		this.selectedIndex = selectedIndex;
		itemClickCallback = callback;
		itemHeight = Utils.dpToPxInt(60.0F);
	}
	
	public void setMarkedIds(Set<String> markedIds)
	{
		this.markedIds = markedIds;
	}
	
	@Override
	public int getCount()
	{
		return chapters == null ? 0 : chapters.length;
	}
	
	/**
	 * Returns the position itself, boxed, not the chapter. Callers needing the chapter must index
	 * their own array.
	 */
	@Override
	public Object getItem(int position)
	{	
		return position;
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	private View bindView(int position, View view)
	{
		ROChapterItem item = null;
		// A convertView is reused only if it is an ROChapterItem not tagged "selected". The
		// selected row's view is never recycled into another position, and a fresh row is built at
		// full width and itemHeight instead.
		if (view != null
				&& view instanceof ROChapterItem
				&& !(view.getTag() != null && ((String) view.getTag())
						.equals("selected")))
		{
			item = (ROChapterItem) view;
		}
		else
		{
			item = new ROChapterItem(context);
			final AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					itemHeight);
			item.setLayoutParams(lp);
		}
		// Safe to index because getCount is 0 whenever chapters is null, so the list never asks
		// for a position here.
		ROBookChapter chapter = chapters[position];
		bindItem(position, chapter, item, isMarked(chapter), selectedIndex == position, itemClickCallback, previewMode);
		return item;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return bindView(position, convertView);
	}
	
	/**
	 * A chapter is marked if either its chapter id or its item id is in the set. A null set or
	 * null chapter gives false.
	 */
	private boolean isMarked(final ROBookChapter chapter)
	{
		return markedIds != null && chapter != null
				&& (markedIds.contains(chapter.getChapterId()) || markedIds.contains(chapter.getItemId()));
	}
	
	/**
	 * Binds one row. Null chapter or item is ignored. Every field that a branch may change is
	 * reset first, so a recycled row carries nothing over from its previous chapter.
	 */
	public void bindItem(int position, ROBookChapter chapter, ROChapterItem item, boolean marked,
			boolean selected, ROChapterItem.OnChapterActionListener itemClickCallback, boolean previewMode)
	{
		if (chapter == null || item == null)
		{
			return;
		}
		// Outside preview mode the first four characters of the chapter name are dropped
		String chapterName = chapter.getChapterName();
		// A name of four characters or fewer is shown whole. For example, "Ch12" stays "Ch12",
		// while "Ch12 Dawn" becomes " Dawn".
		item.setChapterName(previewMode == true || chapterName.length() <= 4 ? chapter
				.getChapterName() : chapter.getChapterName().substring(4));
		item.setChapterPrice(chapter, "", false);
		item.setId(position);
		item.setItemId(chapter.getItemId());
		// Cleared on every bind. Only the batch-download branch below installs a new listener.
		item.setWaittingClickListener(null);
		String coinText = null;
		boolean showPriceFlag = true;
		int chapterPrice = chapter.getChapterPrice();
		boolean isCharge = chapter.isCharge();
		int price_original = 0;
		// Cleared here. Only the unpaid-chapter branch sets an original price again.
		item.setCoinOriginal("");
		boolean needProcessTheme = false;
		if (context instanceof ContentActivity)
		{
			needProcessTheme = !((ContentActivity) context).customStyle;
		}
		// When the context is not a ContentActivity, or it keeps its own style (customStyle), night-mode
		// resources are always used.
		boolean isNightMode = needProcessTheme ? ReadSettings.getInstance().isNightMode() : true;
		if (selected)
		{
			item.setTag(new String("selected"));
			item.setColor(ApplicationInit.appContext.getResources().getColor(R.color.uniform_red));
			item.setBackgroundResource(DayNightResources.getResourceId("drawable", "list_height_selector", R.drawable.list_height_selector, isNightMode));
		}
		else
		{
			item.setTag(null);
			item.setColor(ApplicationInit.appContext.getResources().getColorStateList(
					R.color.uniform_list_text_selector));
			item.setBackgroundResource(DayNightResources.getResourceId("drawable", "list_selector", R.drawable.list_selector, isNightMode));
		}
		// Branch order matters: a chapter in preview with a download URL wins even if it is also
		// charged or in a batch task.
		if (previewMode && !TextUtils.isEmpty(chapter.getDownloadURL()))
		{
			coinText =  subscribeManagerLabel;
			item.setCoinVisibility(View.GONE);
			item.setHintDownloadVisibility(View.GONE);
            item.setWaittingDownloadVisibility(View.GONE);
		}
		else if (!TextUtils.isEmpty(NovelChapterManager
                .getLocalPath(chapter)) && !BatchPurchase.hasCount(BatchPurchase
						.joinKey(chapter.getItemId(), chapter.getChapterName())))
		{
			coinText = subscribeManagerLabel;
			item.setCoinVisibility(View.GONE);
			item.setHintDownloadVisibility(View.GONE);
            item.setWaittingDownloadVisibility(View.GONE);
		}
        else if (BatchPurchase.isTaskAlive()
                && ((!chapter.isCharge()) || (UserSession.getCurrentUser() != null && marked))
                && BatchPurchase.isChapterInTask(chapter))
        {            
            item.setCoinVisibility(View.GONE);
            item.setHintDownloadVisibility(View.GONE);
            item.setWaittingDownloadVisibility(View.VISIBLE);
            item.setWaittingPercent(BatchPurchase.getCount(BatchPurchase
                    .joinKey(chapter.getItemId(), chapter.getChapterName())));
			item.setWaittingClickListener(itemClickCallback != null ? new ChapterBuyClickListener(this,
					itemClickCallback, item, chapter) : null);
            coinText = "";
        }
		else if (!isCharge)
		{
			if (!AppConfig2.debugModeEnabled)
			{
				showPriceFlag = AppConfig2.debugModeEnabled;
			}
			else
			{
				coinText = freeLabel;
			}
			item.setCoinVisibility(View.GONE);
			item.setHintDownloadVisibility(View.GONE);
            item.setWaittingDownloadVisibility(View.GONE);
		}
		else if (UserSession.getCurrentUser() == null || !marked)
		{
			// One-digit prices get two trailing spaces: price 5 gives "5  ", price 12 gives "12".
			coinText = chapterPrice + ((chapterPrice / 10 == 0) ? "  " : "");
			if (chapter.getCoinimg() == 1)
			{
                item.setGiftCoin();
			}

			item.setWaittingDownloadVisibility(View.GONE);
			
			// If the original price does not parse, price_original stays 0. Any non-zero current
			// price then differs from it, and the raw original text is shown.
			try
			{
				price_original = Integer.parseInt(chapter.getCoin_original());
			}
			catch (Exception e)
			{
				Logger.logException(e);
			}
			// Chapters with coinimg 1, or any chapter in debug mode, always show the coin icon for
			// a non-zero price. Debug mode also hides the price text.
			if (chapter.getCoinimg() == 1 || AppConfig2.debugModeEnabled)
			{
				if (AppConfig2.debugModeEnabled)
				{
					showPriceFlag = false;
				}
				if (price_original != chapterPrice)
				{
					item.setCoinOriginal(chapter.getCoin_original());
				}
				item.setCoinVisibility(chapterPrice == 0 ? View.GONE : View.VISIBLE);
				item.setHintDownloadVisibility(View.GONE);
			}
			else
			{
				// Without the coin image, the icon appears only when the current price differs
				// from the original. On the else branch, debug mode is known to be off, so
				// showPriceFlag becomes false.
				if (price_original != chapterPrice)
				{
					item.setCoinOriginal(chapter.getCoin_original());
					item.setCoinVisibility(chapterPrice == 0 ? View.GONE : View.VISIBLE);
					item.setHintDownloadVisibility(View.GONE);
				}
				else
				{
					item.setCoinVisibility(View.GONE);
					item.setHintDownloadVisibility(View.GONE);
					showPriceFlag = AppConfig2.debugModeEnabled;
				}
			}
		}
		else
		{
			coinText = purchasedLabel;
			item.setCoinVisibility(View.GONE);
			item.setHintDownloadVisibility(View.GONE);
            item.setWaittingDownloadVisibility(View.GONE);
		}
		// Ad chapters hide all three indicators whatever branch ran above, but still receive the
		// computed coin text.
		if (chapter.adModel)
		{
			item.setCoinVisibility(View.GONE);
			item.setHintDownloadVisibility(View.GONE);
			item.setWaittingDownloadVisibility(View.GONE);
		}
		// This second call applies the final text and flag, replacing the empty values set at the
		// start of bindItem.
		item.setChapterPrice(chapter, coinText, showPriceFlag);
	}
    
    public int getSelectedIndex()
    {
        return selectedIndex;
    }
    
    public void setSelectedIndex(int selectedIndex)
    {
        this.selectedIndex = selectedIndex;
    }
    
    /**
     * The list is not notified here. Callers must call notifyDataSetChanged, or set the adapter
     * again, for rows to redraw.
     */
    public void setChapters(ROBookChapter[] chapters, int selectedIndex)
    {
    	this.chapters = chapters;
    	this.selectedIndex = selectedIndex;
   	}
    
}
