/*
 * Text view that, on its first draw, rewrites its own text into lines that fit the view width and
 * cuts it to a line limit, ending the last kept line with an ellipsis. The limit is the view
 * height divided by the line height, unless setMaxLines set a value other than 1.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;

public class AutoTextView extends TextView {
	private boolean autoFitDone = false;

	/**
	 * A value of 1 means onDraw derives the line count from the view height instead.
	 */
	private int maxLinesLimit = 1;

	private String ellipsis = "...";

	public AutoTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoTextView(Context context) {
		super(context);
	}

	@Override
	public int getMaxLines() {
		return maxLinesLimit;
	}

	@Override
	public void setMaxLines(int maxLines) {
		super.setMaxLines(maxLines);
		this.maxLinesLimit = maxLines;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// the text is wrapped and ellipsized only once, on the first draw
		if (!autoFitDone) {
			autoFitDone = true;

			String content = super.getText().toString();
			Paint textPaint = super.getPaint();
			float availWidth = super.getWidth();
			int strLength = content.length();
			// For example, a height of 100 px with a line height of 24 px allows 4 lines.
			int maxLineCount = super.getHeight() / super.getLineHeight();
			if (this.maxLinesLimit != 1) {
				maxLineCount = this.maxLinesLimit;
			}
			super.setMaxLines(maxLineCount);
			// split the text into lines that fit the view width
			ArrayList<String> lines = new ArrayList<String>();
			int startPos = 0;
			int endPos = 1;
			while (startPos < strLength) {
				// The character just added is a newline, so the line ends before it and the next
				// line starts after it.
				if (content.substring(endPos - 1, endPos).equals("\n")) {
					lines.add(content.substring(startPos, endPos - 1));
					startPos = endPos++;
					continue;
				}

				// Adding the latest character overflowed the width, so the line ends before it and
				// that character starts the next line.
				if (textPaint.measureText(content, startPos, endPos) > availWidth) {
					lines.add(content.substring(startPos, endPos - 1));
					startPos = endPos - 1;
				} else if (endPos == strLength) {
					lines.add(content.substring(startPos, endPos));
					break;
				} else {
					++endPos;
				}
			}
			StringBuffer resultBuffer = new StringBuffer();
			if (lines.size() <= maxLineCount) {
				for (int i = 0; i < lines.size(); i++) {
					resultBuffer.append(i == 0 ? "" : "\n");
					resultBuffer.append(lines.get(i));
				}
			} else {
				for (int i = 0; i < maxLineCount; i++) {
					if (i == maxLineCount - 1) {
						// the last visible line is cut so that it still fits with the ellipsis
						String tempStr = "";
						// If the whole line plus ellipsis fits, it is kept; otherwise the prefix
						// grows one character at a time and is cut back one character at the first
						// prefix that no longer fits.
						if (textPaint.measureText(lines.get(i).toString() + ellipsis) <= availWidth) {
							tempStr = lines.get(i).toString() + ellipsis;
						} else {
							int tempEndPos = 1;
							while (lines.get(i).length() > 0) {
								if (textPaint.measureText(lines.get(i).substring(0, tempEndPos) + ellipsis) > availWidth) {
									tempStr = lines.get(i).substring(0,
											tempEndPos - 1)
											+ ellipsis;
									break;
								}
								tempEndPos++;
							}
						}
						lines.set(i, tempStr);
					}
					resultBuffer.append(i == 0 ? "" : "\n");
					resultBuffer.append(lines.get(i));
				}
			}
			super.setText(resultBuffer.toString());
		}

		super.onDraw(canvas);
	}
}
