/*
 * Places a line's characters as x/y pairs in charPositions, and starts a new row whenever a
 * character's stored x does not advance past the previous one.
 */
package com.tormelin.bookread.text.readfile;

import com.tormelin.bookread.text.textpanel.LayoutConstants;

public class LineLayouter {
	/**
	 * charWidth holds per-char x positions or marker values. Each new row raises the y accumulator
	 * by align plus adapt, and the layout stops once the accumulator reaches lineWidth, leaving
	 * the last row index in lineRange[1]. Example: lineStart 0, align 30, adapt 5 and lineWidth
	 * 100 give rows at 30 and 65, then stop at 100.
	 */
	public static float layoutLine(float startX, float lineStart, float lineWidth, StringBuffer str, float[] charWidth, int[] breakRange, float align,
			float adapt, float[] charPositions, int[] lineRange) {

		int lineStartChar = 0;
		/* 布局一行 */

		int lineEnd = lineRange[1];
		lineStartChar = breakRange[lineRange[0]];// 行的起始字符索引

		int dstIndex = 0;

		float all = lineStart + align;

		for (int i = lineStartChar; i < str.length(); i++) {
			
			int direction = (int) charWidth[i];
			
			// Skipped chars get no slot in charPositions.
			if (direction == LayoutConstants.SKIP_MARK) {
				continue;
			}

			char c = str.charAt(i);

			/* 不是第一个字符 */
			if (i != lineStartChar) {
				/* A position not after the previous one starts a new line */
				if (charWidth[i] < charWidth[i - 1] + 0.001f) {
					if (direction != LayoutConstants.NO_WRAP_MARK) {
						all += align + adapt;

						if (all >= lineWidth) {
							lineRange[1] = lineEnd;
							return all;
						}
						++lineEnd;
					}
				}
			}

			charPositions[dstIndex] = charWidth[i] + startX;
			dstIndex++;

			charPositions[dstIndex] = all;
			dstIndex++;
		}
		return all;
	}

}
