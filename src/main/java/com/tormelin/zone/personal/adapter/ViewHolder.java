package com.tormelin.zone.personal.adapter;

import android.widget.AbsListView;
import android.widget.ImageView;

import com.tormelin.common.CoverDrawable;

/**
 * The views of one row of a personal list, with its picture: where it goes (imageView), from
 * where (imageUrl), its kind, shape and corner rounding, and the row's place in its list.
 */
public class ViewHolder {
	public int position;
	public AbsListView absListView;
	public ImageView imageView;
	public String imageUrl;
	public int imageType;
	public CoverDrawable imageShape;
	public int imageRoundPx;
}
