/*
 * Wraps TextView with setOriginalText overloads that each end in a plain setText; the resource-id
 * overload also sets end ellipsizing, and the line-count overrides only delegate to TextView.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 *	高级文本控件 
 */
public class SmartTextView extends TextView{
    
    /**
     * 文字变化监听器
     *
     */
    public interface TextReadyListener{
        /**
         * 文字已准备好时，回调此方法
         * @param textView 文本控件
         */
        void onTextReady(SmartTextView textView);
    }
    
	public SmartTextView(Context context){
		super(context);
	}

	public SmartTextView(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	public SmartTextView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}

	/**
	 * 设置原始文字
	 * @param text 显示的文字
	 * @param textSource 文字来源
	 */
	public void setOriginalText(CharSequence text, String textSource) {
		// textSource is accepted but never read; the text is shown exactly as given.
		super.setText(text);
	}

	/**
	 * 直接设置原始文本，无任何处理。
	 * @param originalText 原始文字
	 */
	public void setOriginalText(CharSequence originalText) {
		super.setText(originalText);
	}

	/**
	 * 设置原始文字
	 * @param resId 原始文字ID
	 */
	public void setOriginalText(int resId) {
		// getString throws Resources.NotFoundException for an id that does not exist.
		String originalText = getContext().getResources().getString(resId);
		setOriginalText(originalText);
		// Ellipsizing is set after the text, and only by this overload; an END ellipsis appears
		// only when a line limit cuts the text.
		super.setEllipsize(TextUtils.TruncateAt.END);
	}
	
	@Override
	public void setMaxLines(int maxLines) {
		super.setMaxLines(maxLines);
	}

	@Override
	public void setLines(int lines) {
		super.setLines(lines);
	}
}
