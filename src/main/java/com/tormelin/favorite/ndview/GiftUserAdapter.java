/*
 * Lists gift-giving users with an avatar, a name, a rank medal and a strip of the gifts each user
 * sent. setGifts replaces the list, and getView binds one user per row. getView rebuilds the gift
 * strip from scratch, adding one image-with-count block per gift. Images are fetched through the
 * IDrawablePullover passed in; without one, no image is loaded.
 */
package com.tormelin.favorite.ndview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;

import java.util.ArrayList;

public class GiftUserAdapter extends BaseAdapter {

	/**
	 * Null counts as empty because getCount then reports zero.
	 */
	private ArrayList<ProtocolData.GiftUserItem> gifts = null;
	private Context context = null;
	private IDrawablePullover imagePuller;

	public GiftUserAdapter(Context context, IDrawablePullover imagePuller) {
		this.context = context;
		this.imagePuller = imagePuller;
	}

	/**
	 * Does not redraw; the caller must notify the list.
	 */
	public void setGifts(ArrayList<ProtocolData.GiftUserItem> items) {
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
		ProtocolData.GiftUserItem item = gifts.get(position);

		if (view == null) {
			view = View.inflate(context, R.layout.item_present_list, null);
		}

		// The holder comes from the tag only when the tag is a holder; otherwise the child views
		// are looked up again.
		ViewHolder2 holder;
		if (view.getTag() instanceof ViewHolder2) {
			holder = (ViewHolder2) view.getTag();
		} else {
			holder = new ViewHolder2();
			holder.bindViews(view);
		}

		// The avatar and name are updated only when non-empty; empty values show the default
		// avatar and an empty name.
		if (!TextUtils.isEmpty(item.headImg))
			loadHeadImage(holder.headImage, item.headImg);
		else if (null != holder.headImage)
			holder.headImage.setImageResource(R.drawable.default_avatar);

		if (!TextUtils.isEmpty(item.name))
			holder.nameText.setText(item.name);
		else
			holder.nameText.setText("");

		// The rank is written before the visibility check, so even a hidden rank text holds the
		// number.
		holder.rankText.setText(String.valueOf(item.rank));

		// Ranks 1, 2 and 3 are made visible with a medal background; any other rank is hidden.
		if (item.rank > 0 && item.rank < 4) {
			holder.rankText.setVisibility(View.VISIBLE);

			// Only ranks 1 to 3 reach this chain, and each gets its own medal drawable.
			if (item.rank == 1) {
				holder.rankText.setBackgroundResource(R.drawable.present_top1);
			} else if (item.rank == 2) {
				holder.rankText.setBackgroundResource(R.drawable.present_top2);
			} else if (item.rank == 3) {
				holder.rankText.setBackgroundResource(R.drawable.present_top3);
			}

		} else {
			holder.rankText.setVisibility(View.GONE);
		}

		// The gift strip is always cleared and then filled only when the item has gifts.
		holder.giftLayout.removeAllViews();
		if ((null != item.gifts) && (item.gifts.size() > 0)) {
			for (int i = 0; i < item.gifts.size(); i++) {
				addGiftView(holder.giftLayout, item.gifts.get(i).img, String.valueOf(item.gifts.get(i).num));
			}
		}

		return view;
	}

	public void clear() {

	}

	public class ViewHolder2 {

		ImageView headImage;
		TextView nameText;
		TextView rankText;
		LinearLayout giftLayout;

		void bindViews(View v) {
			headImage = (ImageView) v.findViewById(R.id.user_head);
			nameText = (TextView) v.findViewById(R.id.user_name);
			rankText = (TextView) v.findViewById(R.id.user_index);
			giftLayout = (LinearLayout) v.findViewById(R.id.gift_layout);
		}
	}

	/**
	 * Loads a 50 by 50 dp avatar with the default avatar as placeholder and passes a 9 dp value as
	 * the extra argument; it returns early when the view or loader is missing.
	 */
	private void loadHeadImage(ImageView headView, String uri) {
		if (null == headView || null == imagePuller) {
			return;
		}

		imagePuller.pullForImageView(uri, R.drawable.default_avatar, Utils.dpToPxInt(50), Utils.dpToPxInt(50), Utils.dpToPxInt(9), headView);
	}

	/**
	 * Returns without loading when the view or the loader is missing; otherwise it makes the view
	 * visible and loads a 40 by 40 dp image with the ticket placeholder.
	 */
	public void loadTicketImage(ImageView imageView, String url) {

		if (null == imageView || null == imagePuller)
			return;
		imageView.setVisibility(View.VISIBLE);

		imagePuller.pullForImageView(url, R.drawable.present_ticket, Utils.dpToPxInt(40), Utils.dpToPxInt(40), Utils.dpToPxInt(9), imageView);
	}

	private void showText(TextView view, String str) {
		if (null == view)
			return;
		view.setText(str);
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds one gift block: the image gets id 1 and the count text gets id 2. The text is
	 * anchored to the image's bottom and right edges, so the count sits over the image's lower
	 * right corner.
	 */
	private void addGiftView(LinearLayout addLayout, String url, String text) {
		RelativeLayout layout = new RelativeLayout(context);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		linearParams.setMargins(0, 0, 10, 0);

		ImageView image = new ImageView(context);
		image.setId(1);
		loadTicketImage(image, url);
		RelativeLayout.LayoutParams ticketParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.addView(image, ticketParams);

		TextView textView = new TextView(context);
		// The text is parsed back to an integer to cap the label: a num of 1500 shows "999+",
		// while 42 shows "42".
		if (Integer.valueOf(text) > 999) {
			textView.setText("999+");
		} else {
			textView.setText(text);
		}

		textView.setTextColor(context.getResources().getColor(R.color.present_text_red));
		textView.setTextSize(12);
		textView.setId(2);
		textView.setPadding(0, 0, 4, 0);

		RelativeLayout.LayoutParams blockParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		blockParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
		blockParams.addRule(RelativeLayout.ALIGN_RIGHT, 1);
		layout.addView(textView, blockParams);

		// Each block gets a 10 px right margin to space the gifts in the strip.
		addLayout.addView(layout, linearParams);
	}
}
