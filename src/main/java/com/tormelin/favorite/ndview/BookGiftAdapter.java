/*
 * Binds a list of gift offers, set through setGifts, to rows inflated from the gift layout. Each
 * row shows a name, a coin price and a remote image. It also turns three optional parts on or off
 * from the item's fields: a discount badge, a remaining ticket count and an animated hot marker.
 */
package com.tormelin.favorite.ndview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;
import com.tormelin.zone.style.view.GifView;

import java.util.ArrayList;

public class BookGiftAdapter extends BaseAdapter {

	/**
	 * Read by getView; null counts as an empty list because getCount then reports zero.
	 */
	private ArrayList<ProtocolData.BookGiftInfo> gifts = null;
	private Context context = null;
	private IDrawablePullover imagePuller;

	public BookGiftAdapter(Context context, IDrawablePullover imagePuller) {
		this.context = context;
		this.imagePuller = imagePuller;
	}

	/**
	 * Stores the list without notifying observers, so the caller must call notifyDataSetChanged
	 * for a list on screen to redraw.
	 */
	public void setGifts(ArrayList<ProtocolData.BookGiftInfo> items) {
		this.gifts = items;
	}

	@Override
	public int getCount() {
		return gifts != null ? gifts.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Read before any view work; the list view only asks for positions below getCount.
		ProtocolData.BookGiftInfo item = gifts.get(position);

		if (view == null) {
			view = View.inflate(context, R.layout.item_present_type, null);
		}

		// The holder comes from the view's tag only when the tag is a holder; otherwise a new
		// holder looks up the child views again.
		ViewHolder2 holder;
		if (view.getTag() instanceof ViewHolder2) {
			holder = (ViewHolder2) view.getTag();
		} else {
			holder = new ViewHolder2();
			holder.bindViews(view);
		}

		holder.nameText.setText(item.name);
		holder.priceText.setText(String.valueOf(item.coin));
		loadGiftImage(holder.image, item.imgSrc);

		// The badge shows only for discounts from 1 to 9: a discount of 8 shows "8", while 0 or 10
		// hide it.
		if ((item.discount > 0) && (item.discount < 10)) {
			holder.discountLayout.setVisibility(View.VISIBLE);
			holder.discountText.setText(String.valueOf(item.discount));
		} else {
			holder.discountLayout.setVisibility(View.GONE);
		}

		// Both branches set visibility explicitly because a recycled row may still show the
		// previous item's count.
		if (item.leftCount > 0) {
			holder.countLayout.setVisibility(View.VISIBLE);
			// The count is appended directly to the localized label, so a leftCount of 3 gives the
			// label followed by "3".
			holder.ticketNumText.setText(context.getResources().getString(R.string.present_ticket_num) + String.valueOf(item.leftCount));
		} else {
			holder.countLayout.setVisibility(View.GONE);
		}

		if (item.isHot) {
			holder.hotGif.setVisibility(View.VISIBLE);
			holder.hotGif.setMovieResource(R.drawable.hot_gif);
		} else {
			holder.hotGif.setVisibility(View.GONE);
		}
		return view;
	}

	public void clear() {

	}

	public class ViewHolder2 {

		ImageView image;
		TextView nameText;
		TextView priceText;
		TextView discountText;
		RelativeLayout discountLayout;
		RelativeLayout countLayout;
		TextView ticketNumText;
		GifView hotGif;

		void bindViews(View v) {
			image = (ImageView) v.findViewById(R.id.present_img);
			nameText = (TextView) v.findViewById(R.id.tv_present_name);
			priceText = (TextView) v.findViewById(R.id.present_price);
			discountText = (TextView) v.findViewById(R.id.present_discount);
			discountLayout = (RelativeLayout) v.findViewById(R.id.rt_discount);
			countLayout = (RelativeLayout) v.findViewById(R.id.rt_present_num);
			ticketNumText = (TextView) v.findViewById(R.id.present_ticket_num);
			hotGif = (GifView) v.findViewById(R.id.ivIsHot);
		}
	}

	/**
	 * Skips loading when the target view or the image loader is missing; otherwise it loads a 142
	 * by 142 dp image with the ticket drawable as placeholder.
	 */
	private void loadGiftImage(ImageView image, String uri) {
		if (null == image || null == imagePuller) {
			return;
		}

		imagePuller.pullForImageView(uri, R.drawable.present_ticket, Utils.dpToPxInt(142), Utils.dpToPxInt(142), 0, image);
	}

}
