/*
 * Builds a page block that shows the chapter text followed by a framed reload button, and asks for
 * the locked chapter to be reloaded when the button is tapped. The constructor fixes each
 * character's x position once: body text at the body size, and button text at 17 dp centred across
 * the width. layout(float, float, int) then assigns y positions, stacking the text, an 80 dp gap,
 * the button box with 13 dp inner spacing and another 80 dp, and returns the y below all of it.
 * draw2 draws from those positions, so layout must run first.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.tormelin.AppConfig;
import com.tormelin.AppConfig2;
import com.tormelin.R;
import com.tormelin.bookread.text.BookReadReceiver;
import com.tormelin.bookread.text.textpanel.LayoutConstants;
import com.tormelin.bookread.text.textpanel.TextTypesetter;
import com.tormelin.bookread.text.readfile.LineLayouter;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.ResourceUtil;
import com.tormelin.util.TextConverter;
import com.tormelin.util.Utils;

public class ReloadPage extends BaseTextPage implements DrawableBlock, TouchableBlock {

	private float height = 0;
	StringBuffer text2;
	/**
	 * One converter is shared by every instance and used only when AppConfig2.flagBf is set.
	 */
	static private TextConverter bufferHelper = new TextConverter();
	// 正文字体大小
	float savedTextSize;
	private float[] textPositions;
	float[] textCoords;
	StringBuffer reloadText;

	private float[] reloadPositions;
	float[] reloadCoords;
	RectF bounds;
	private float top;
	private float bottom;

	private static boolean debugEnabled = AppConfig.DEBUG;
	private int[] textIndices;
	private int[] reloadCharPositions;
	// 重读字体固定17个dp
	float reloadTextSize = Utils.dpToPx(17);

	public ReloadPage(ReloadPage other) {
		super(other);
		text2 = other.text2;
		savedTextSize = other.savedTextSize;
		height = other.height;
		top = other.top;
		bottom = other.bottom;
		textIndices = other.textIndices;
		textPositions = other.textPositions;
		textCoords = other.textCoords;
		reloadText = other.reloadText;
		reloadPositions = other.reloadPositions;
		reloadCoords = other.reloadCoords;
		// The arrays and the bounds rectangle are shared with the original, not copied, so a
		// layout on either instance moves the button for both.
		bounds = other.bounds;
		reloadCharPositions = other.reloadCharPositions;
	}

	public ReloadPage(StringBuffer content, LayoutConstants config, int startY) {
		super(content);
		text2 = content;
		bounds = new RectF();
		reloadText = new StringBuffer(ResourceUtil.getString(R.string.reload_string));
		if (AppConfig2.flagBf) {
			bufferHelper.convert(text2);
			bufferHelper.convert(reloadText);
		}

		layout(config, startY);
	}

	private void layout(LayoutConstants config, int startY) {
		textIndices = createIndexArray(text2, null);
		textCoords = config.layoutChars(text2, textIndices, startY);
		// The paint is switched to 17 dp to measure the button text and set back to this size at
		// the end; anything using the same paint in between sees the larger size.
		savedTextSize =  config.getPaint().getTextSize();

		config.getPaint().setTextSize(reloadTextSize);
		TextTypesetter.Config mlist = new TextTypesetter.Config();
		int scrWidth = config.getWidth();
		mlist.width = scrWidth;
		mlist.leftMargin = getLeftMargin();
		mlist.rightMargin = getRightMargin();
		mlist.lineSpace = ReadSettings.getInstance().getLineSpace();
		mlist.layoutMode = ReadSettings.getInstance().layoutMode;

		TextTypesetter layout = new TextTypesetter(config.getPaint(), mlist);
		reloadCharPositions = createIndexArray(reloadText, null);
		reloadCoords = layout.computeOffsets(reloadText, reloadCharPositions, 0);
		int reloadTextLen = reloadText.length();
		// 重读文字水平居中
		float size = (scrWidth - (reloadCoords[reloadTextLen - 1] - reloadCoords[0] + reloadTextSize)) / 2
				- reloadCoords[0];
		// Example: width 1080, text size 50, first x 30 and last x 230 give a span of 250, so the
		// shift is (1080 - 250) / 2 - 30 = 385. The first character then sits at 415 and the end
		// at 665, leaving 415 on each side. The button text must not be empty, since its last
		// index is read.
		for (int i = 0; i < reloadTextLen; i++) {
			reloadCoords[i] = reloadCoords[i] + size;
		}

		// The box is 246 dp wide and centred regardless of the text width.
		bounds.left = (scrWidth - Utils.dpToPxSimple(246)) / 2;
		bounds.right = (scrWidth + Utils.dpToPxSimple(246)) / 2;

		config.getPaint().setTextSize(savedTextSize);
	}

	@Override
	public float getHeight() {
		return height;
	}

	@Override
	public float getWidth() {
		return top;
	}

	@Override
	public float layout(float xOffset, float yOffset, int width) {
		StringBuffer text = text2;
		top = yOffset;
		// Two floats per character hold x and y, plus one spare.
		textPositions = Utils.ensureFloatArray(textPositions, 2 * text.length() + 1);
		int[] is = { 0, 0 };
		float paragraphSpacing = ReadSettings.getInstance().getParagraphSpacing();
		float height = LineLayouter.layoutLine(xOffset, yOffset, width, text,
				textCoords, textIndices, savedTextSize, paragraphSpacing, textPositions,
				is);
		// layoutLine returns the y below the text, and the box top sits 80 dp under it.
		yOffset = height + Utils.dpToPxSimple(80);
		bounds.top = yOffset;
		// 文字与边框之间的间距
		float start = yOffset + Utils.dpToPxSimple(13);
		reloadPositions = Utils.ensureFloatArray(reloadPositions, 2 * reloadText.length() + 1);
		height = LineLayouter.layoutLine(xOffset, start, width, reloadText,
				reloadCoords, reloadCharPositions, reloadTextSize, paragraphSpacing,
				reloadPositions, is);
		if (debugEnabled) {
			LogUtil.e(" textheight:" + (height - start) + ",reloadTextSize:"
					+ reloadTextSize + ",positon[1]" + reloadPositions[1]
					+ ",startPosition" + start);
		}
		// Below the button text the box gets a fifth of the text size plus the same 13 dp spacing,
		// and then 80 dp of empty space closes the block.
		bounds.bottom = height + (reloadTextSize / 5) + Utils.dpToPxSimple(13);
		bottom = bounds.bottom + Utils.dpToPxSimple(80);
		this.height = bottom - top;
		return bottom;
	}

	@Override
	public boolean isInRange(int childIndex, float yOffset) {
		
		return yOffset >= top && yOffset <= bottom ? true : false;
	}

	@Override
	public void draw2(Canvas canvasDroid, Paint text2PaintInfo) {
		if (!isVisible())
			return;

		// The body text is drawn before the paint is altered, so the pressed state never dims it.
		canvasDroid.drawPosText(text2.toString(), textPositions, text2PaintInfo);

		int alpha = text2PaintInfo.getAlpha();
		int color = text2PaintInfo.getColor();
		boolean antiAlias = text2PaintInfo.isDither();
		Paint.Style style = text2PaintInfo.getStyle();
		float width = text2PaintInfo.getStrokeWidth();

		text2PaintInfo.setDither(true);
		text2PaintInfo.setStyle(Paint.Style.STROKE);
		text2PaintInfo.setStrokeWidth(Utils.dpToPxSimple(1));
		// The pressed state halves the alpha of both the outline and the button text.
		if (isPressed()) {
			text2PaintInfo.setAlpha(128);
		}
		float radius = Utils.dpToPxSimple(5);
		canvasDroid.drawRoundRect(bounds, radius, radius, text2PaintInfo);

		text2PaintInfo.setStrokeWidth(width);
		text2PaintInfo.setStyle(style);

		float textSize = text2PaintInfo.getTextSize();

		text2PaintInfo.setTextSize(reloadTextSize);
		canvasDroid.drawPosText(reloadText.toString(), reloadPositions,
 text2PaintInfo);

		// Text size, alpha, colour and dither are restored here; stroke width and style were
		// already restored right after the box was drawn.
		text2PaintInfo.setTextSize(textSize);

		text2PaintInfo.setAlpha(alpha);
		text2PaintInfo.setColor(color);
		text2PaintInfo.setDither(antiAlias);
	}

	@Override
	protected boolean containsPoint(float x, float y) {
		
		return bounds.contains(x, y);
	}

	@Override
	protected void onPress() {
		refreshPanel();
		BookReadReceiver.sendInvalidate();
	}

	@Override
	protected void onRelease() {
		refreshPanel();
		BookReadReceiver.sendInvalidate();
	}

	@Override
	protected void onTap(int x, int y) {
		BookReadReceiver.sendLockChapterReload();
	}
}
