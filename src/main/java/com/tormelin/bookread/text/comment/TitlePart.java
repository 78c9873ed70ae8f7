package com.tormelin.bookread.text.comment;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tormelin.bookread.text.readfile.BaseChapter;
import com.tormelin.bookread.text.textpanel.TextTypesetter;

/**
 * The title of the author's words, bold, with the subtitle on the lines below it (set at the same
 * size). It is drawn once its block (the owner) has been laid out.
 */
public class TitlePart extends CommentPart {

	private final CommentPart subtitle;
	private BaseChapter owner;

	public TitlePart(TextTypesetter typesetter, String title, String subtitle, float lineSpace) {
		super(typesetter, title, lineSpace);
		paint.setFakeBoldText(true);
		this.subtitle = subtitle == null || subtitle.length() == 0 ? null
				: new CommentPart(typesetter, subtitle, lineSpace);
	}

	public void setOwner(BaseChapter owner) {
		this.owner = owner;
	}

	@Override
	public float layout(float x, float top, int drawHeight) {
		float bottom = super.layout(x, top, drawHeight);
		if (subtitle != null) {
			bottom = subtitle.layout(x, bottom, drawHeight);
		}
		return bottom;
	}

	@Override
	public void draw(Canvas canvas, Paint p) {
		if (owner != null && owner.getHeight() <= 0) {
			return;
		}
		super.draw(canvas, p);
		if (subtitle != null) {
			subtitle.draw(canvas, p);
		}
	}
}
