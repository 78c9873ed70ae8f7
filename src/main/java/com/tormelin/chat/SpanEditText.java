package com.tormelin.chat;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.tormelin.chat.smiley.Smileyhelper;

/**
 * An edit box that shows the smiley tips typed or picked into it as their pictures.
 */
public class SpanEditText extends EditText {

	public SpanEditText(Context context) {
		this(context, null);
	}

	public SpanEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(new SmileyWatcher());
	}

	/** Shows the smileys again after each change. */
	class SmileyWatcher implements TextWatcher {

		private boolean applying;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (applying) {
				return;
			}
			applying = true;
			Smileyhelper.getInstance().applySpans(s, (int) getTextSize());
			applying = false;
		}
	}
}
