/*
 * TextView that records at inflation whether its XML sets the unnamespaced boolean attribute
 * book_name to true; built from code with no attributes, it records false.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class DeclareTextView extends TextView {
	
	private boolean hasBookNameAttr;
	
	public DeclareTextView(Context context) {
		this(context, null);
	}
	
	public DeclareTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		hasBookNameAttr = attrs != null && attrs.getAttributeBooleanValue(null, "book_name", false);
	}

	public boolean hasBookNameAttr() {
		return hasBookNameAttr;
	}
}
