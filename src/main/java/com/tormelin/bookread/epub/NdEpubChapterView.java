/*
 * Lays out one EPUB chapter row: an expand indicator, hidden until the row is marked as having
 * children, followed by the name, which takes the remaining width. The owner sets the name, child
 * status, expansion state and text color after construction.
 */
package com.tormelin.bookread.epub;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;

public class NdEpubChapterView extends LinearLayout
{

	private TextView nameView  = null;
	private TextView expandView = null;
	
	
	public NdEpubChapterView(Context context, int gId)
	{
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		expandView = new TextView(context);
		// The indicator carries the id passed to the constructor.
		expandView.setId(gId);
        expandView.setBackgroundDrawable(null);
		expandView.setVisibility(View.GONE);
		expandView.setClickable(false);
		expandView.setPadding(0, 0, 0, 0);
		addView(expandView, new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		nameView = new TextView(context);
		nameView.setTextSize(17);
		nameView.setTextColor(Color.BLACK);
		nameView.setClickable(false);
		nameView.setMaxLines(2);
		nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        nameView.setGravity(Gravity.CENTER_VERTICAL);
        nameView.setBackgroundDrawable(null);
		addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT, 1));
	}
	
	public void setChapterName(String name)
	{
		nameView.setText(name);
	}
	
	public void setClickListener(OnClickListener listener)
	{
		// Only the indicator gets the listener. setOnClickListener makes it clickable again,
		// despite the false set in the constructor.
		expandView.setOnClickListener(listener);
	}

	public void setHasChild(boolean hasChild)
	{
		if (hasChild) {
			expandView.setVisibility(View.VISIBLE);
		} else {
			expandView.setVisibility(View.GONE);
		}
	}
	
	public void setIsChild(boolean isChild)
	{
		// Child chapter names use a single line; other names wrap to at most two lines.
		if (isChild)
            nameView.setSingleLine();
        else {
        	nameView.setMaxLines(2);
        }
	}
	
	public void setExpanded(boolean expanded)
	{
		// Expansion state is shown by swapping the indicator's background drawable.
		if (expanded)
			expandView.setBackgroundResource(R.drawable.tree_expanded);
		else
			expandView.setBackgroundResource(R.drawable.tree_unexpanded);
	}
	
	public void setColor(int color)
	{
		nameView.setTextColor(color);
	}
	
	public void setColor(ColorStateList colors)
	{
		nameView.setTextColor(colors);
	}

}
