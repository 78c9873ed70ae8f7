/*
 * A relative-size text span that, besides scaling the text, paints it in the app's common blue
 * color in both the draw pass and the measure pass.
 */
package com.tormelin.zone.thirdpart;

import android.text.TextPaint;
import android.text.style.RelativeSizeSpan;

import com.tormelin.ApplicationInit;
import com.tormelin.R;

class BlueRelativeSizeSpan extends RelativeSizeSpan
{
	final SuggestAdapter adapter;

	BlueRelativeSizeSpan(SuggestAdapter param, float paramFloat)
	{
		super(paramFloat);
		adapter = param;
	}
	
	@Override
	public void updateDrawState(TextPaint paramTextPaint)
	{
		// The superclass scales the text size by the given factor first, and the color is then set
		// on the same paint, so both effects apply.
		super.updateDrawState(paramTextPaint);
    	paramTextPaint.setColor(ApplicationInit.appContext.getResources().getColor(R.color.common_text_blue));
	}
    
	@Override
	public void updateMeasureState(TextPaint paramTextPaint)
	{
		super.updateMeasureState(paramTextPaint);
    	// The measure pass gets the same color as the draw pass, so the two paint states match.
    	paramTextPaint.setColor(ApplicationInit.appContext.getResources().getColor(R.color.common_text_blue));
	}
}
