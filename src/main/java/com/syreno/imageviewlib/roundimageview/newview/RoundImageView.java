package com.syreno.imageviewlib.roundimageview.newview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.syreno.imageviewlib.R;
import com.syreno.imageviewlib.roundimageview.RoundedImageView;

/**
 * A round image view set up from the layout: circle, border_width and border_color
 * (RoundImageViewAttrs).
 */
public class RoundImageView extends RoundedImageView {

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageViewAttrs);
		setCircle(a.getBoolean(R.styleable.round_imageview_circle, false));
		setBorderWidth(a.getDimension(R.styleable.round_imageview_border_width, 0));
		setBorderColor(a.getColor(R.styleable.round_imageview_border_color, 0));
		a.recycle();
	}

	/** Round (a circle in a square view) or the plain image. */
	public void setCircle(boolean circle) {
		setOval(circle);
	}
}
