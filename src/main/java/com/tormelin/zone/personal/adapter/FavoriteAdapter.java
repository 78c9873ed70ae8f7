/*
 * Adapts a list of ProtocolData.Favorite entries to meta_favorite_item rows, using
 * FavoriteViewHolder tags to reuse rows. The constructor reads the default_cover bitmap's size
 * once, so each newly inflated row's cover ImageView is laid out at that size. getView then asks
 * the inherited mDrawablePullover to load each entry's image into that view. The list comes from
 * setEntryList, and a null list counts as empty.
 */
package com.tormelin.zone.personal.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

public class FavoriteAdapter extends SuperAdapter{

	public static class FavoriteViewHolder extends ViewHolder{
		public ProtocolData.Favorite entry;
		
		public TextView name;
		public TextView author;
		public TextView type;
		public View more;
	}
	
	private ArrayList<ProtocolData.Favorite> entryList;
	
	private int coverWidth, coverHeight;
	
	private Activity activity;
	
	public FavoriteAdapter(Activity activity) {
		this.activity = activity;
		
		// The cast requires default_cover to be a bitmap drawable; its pixel width and height
		// become the cover size for new rows.
		Bitmap def = ((BitmapDrawable)activity.getResources().getDrawable(R.drawable.default_cover)).getBitmap();
		coverWidth = def.getWidth();
		coverHeight = def.getHeight();
	}

    public void setEntryList(ArrayList<ProtocolData.Favorite> entryList) {
        this.entryList = entryList;
    }

	@Override
	public int getCount() {
		return entryList != null ? entryList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return entryList != null ? entryList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		// A recycled view is reused only when its tag is a FavoriteViewHolder; otherwise a new row
		// is inflated and set up below.
		FavoriteViewHolder holder = (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof FavoriteViewHolder) 
				? (FavoriteViewHolder) convertView.getTag() : null;
		View entryView;
		if(holder == null) {
			entryView = View.inflate(activity, R.layout.meta_favorite_item, null);
			entryView.setBackgroundResource(R.drawable.list_selector);
			holder = new FavoriteViewHolder();
			entryView.setTag(holder);

			holder.imageView = (ImageView) entryView.findViewById(R.id.imgv);
			ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
			layoutParams.height = coverHeight;
			layoutParams.width = coverWidth;
            holder.imageView.setLayoutParams(layoutParams);

			holder.name = (TextView) entryView.findViewById(R.id.name);
			holder.author = (TextView) entryView.findViewById(R.id.author);
			holder.type = (TextView) entryView.findViewById(R.id.type);

			holder.more = entryView.findViewById(R.id.more);
		}else
			entryView = convertView;

		// Position, list view and image URL are written on every bind, reused rows included, so
		// the holder matches the entry currently shown.
		holder.position = position;
		holder.absListView = (AbsListView) container;
		ProtocolData.Favorite favorite = entryList.get(position);	
		if(favorite != null){
			holder.entry = favorite;
			holder.imageUrl = holder.entry.imageUrl;
			mDrawablePullover.pullForImageView(favorite.imageUrl, holder.imageView);

			holder.name.setText(favorite.bookName);
			holder.author.setText(favorite.authorName);
			holder.type.setText(favorite.cName);
			// INVISIBLE rather than GONE keeps the more view's space, so rows without an actionUrl
			// keep the same layout.
			holder.more.setVisibility(TextUtils.isEmpty(favorite.actionUrl) ? View.INVISIBLE : View.VISIBLE);
		}
		return entryView;
	}
}
