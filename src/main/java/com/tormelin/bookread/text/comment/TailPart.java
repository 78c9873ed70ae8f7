package com.tormelin.bookread.text.comment;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tormelin.bookread.text.textpanel.TextTypesetter;

/**
 * The tail of the author's words: the link that the block's tap follows. It is underlined, and
 * drawn at full alpha while pressed.
 */
public class TailPart extends CommentPart {

	private boolean pressed;

	public TailPart(TextTypesetter typesetter, String tail, float lineSpace) {
		super(typesetter, tail, lineSpace);
		paint.setUnderlineText(true);
	}

	public void setPressed(boolean pressed) {
		this.pressed = pressed;
	}

	public boolean contains(float x, float y) {
		return bounds.contains(x, y);
	}

	@Override
	public void draw(Canvas canvas, Paint p) {
		int alpha = p.getAlpha();
		if (pressed) {
			p.setAlpha(255);
		}
		super.draw(canvas, p);
		p.setAlpha(alpha);
	}
}
