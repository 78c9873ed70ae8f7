/*
 * Draws a chapter title as a large first character followed by the rest of the title. The
 * constructor strips marks from the title, splits off the first character and measures the rest at
 * titleSize sp. Both line spacing and indent are scaled by getTitleScale, which shrinks them for
 * large reading fonts. layout places the first character on the first baseline and the rest
 * through LineLayouter, and must run before draw2.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.tormelin.ApplicationInit;
import com.tormelin.AppConfig;
import com.tormelin.bookread.text.textpanel.LayoutConstants;
import com.tormelin.bookread.text.textpanel.TextTypesetter;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.Utils;

public class TitleBlock extends BaseTextPage implements DrawableBlock, TouchableBlock {
	public static int titleSize = 25; //正文标题
	public static int dropCapSize = 34; //首字大字
	private static boolean logEnabled = AppConfig.DEBUG;
	float titleTextSize;
	public String title;

	public float[] titlePositions;
	public int[] positionIndices;
	public float[] lineOffsets;
	public String firstChar;
	public StringBuffer restText;
	private float indentWidth;
	private float lineHeight;
	private float[] firstCharPositions;

	private float top;
	private float bottom;
	private Rect bounds;
	private float heightOffset = 0;

	/**
	 * Stripping always leaves at least two characters, so both substring calls below have input.
	 */
	protected TitleBlock(StringBuffer title, LayoutConstants param) {
		super(title);
		StringBuffer strip = stripTitleMarks(title);
		firstChar = strip.substring(0, 1);
		restText = new StringBuffer(strip.substring(1));

		prepareLayout(param);
	}

	/**
	 * Position arrays are cloned, so a later layout of the copy leaves the source's glyphs in
	 * place. Offsets, indices and the bounds Rect are shared.
	 */
	protected TitleBlock(TitleBlock source) {
		super(source);
		this.top = source.top;
		this.bottom = source.bottom;
		this.heightOffset = source.heightOffset;
		this.titleTextSize = source.titleTextSize;
		this.title = source.title;
		this.firstChar = source.firstChar;
		this.restText = source.restText;
		this.positionIndices = source.positionIndices;
		this.lineOffsets = source.lineOffsets;
		this.indentWidth = source.indentWidth;
		this.lineHeight = source.lineHeight;
		this.bounds = source.bounds;
		this.titlePositions = source.titlePositions == null ? null : source.titlePositions.clone();
		this.firstCharPositions = source.firstCharPositions == null ? null : source.firstCharPositions.clone();
	}

	/**
	 * Measures restText only; the first character is placed in layout. Uses layout mode 2 and
	 * restores the paint's size before returning.
	 */
	public void prepareLayout(LayoutConstants param) {
		float scaleRatio = getTitleScale();//标题放大控制
		Paint paint = param.getPaint();

		float oldSize = paint.getTextSize();
		titleTextSize = Utils.spToPxApp((float) titleSize);
		paint.setTextSize(titleTextSize);

		TextTypesetter.Config cfg = new TextTypesetter.Config();
		cfg.width = param.getWidth();
		cfg.leftMargin = getLeftMargin();
		cfg.rightMargin = getRightMargin();
		// Reading line space times the title scale, truncated to an int.
		cfg.lineSpace = (int) (ReadSettings.getInstance().getLineSpace() * scaleRatio);
		cfg.layoutMode = 2;

		TextTypesetter layout = new TextTypesetter(param.getPaint(), cfg);
		positionIndices = createIndexArray(restText, (int[]) null);
		lineOffsets = layout.computeOffsets(restText, positionIndices, 1);

		indentWidth = ReadSettings.getInstance().getIndentWidth() * scaleRatio;

		paint.setTextSize(oldSize);
	}

	@Override
	public float getHeight() {
		return this.heightOffset;
	}

	@Override
	public float getWidth() {
		return this.top;
	}

	/**
	 * 60dp above the title, then titleTextSize more, puts top on the first baseline. The block
	 * ends 10dp below the position returned after the last line.
	 */
	@Override
	public float layout(float x, float top, int drawHeight) {
		//把marginTop放到这儿赋值
		this.top = top;
		//distance from top
		top += Utils.dpToPxSimple(60);

		top += titleTextSize;

		float leftMargin = getLeftMargin();
		// First character sits at the left margin on the first baseline.
		firstCharPositions = new float[2];
		firstCharPositions[0] = leftMargin;
		firstCharPositions[1] = top;
		titlePositions = Utils.ensureFloatArray(titlePositions, restText.length() * 2 + 1);

		int[] indices = new int[2];

		// LineLayouter fills titlePositions for the remaining characters, and the block continues
		// from the y it returns.
		top = LineLayouter.layoutLine(x, top, drawHeight, restText, lineOffsets, positionIndices, titleTextSize, indentWidth,
				titlePositions, indices);

		//distance to text
		top += Utils.dpToPxSimple(10);

		this.bottom = top;
		this.heightOffset = this.bottom - this.top;
		return top;
	}

	@Override
	public void draw2(Canvas c, Paint p) {
		// The first character is drawn at dropCapSize sp and the rest at titleTextSize. The
		// caller's paint size is restored afterwards.
		if (!isVisible())
			return;

		float oldSize = p.getTextSize();

		p.setTextSize(Utils.spToPxApp((float) dropCapSize));

		c.drawPosText(firstChar.toString(), firstCharPositions, p);

		p.setTextSize(titleTextSize);
		c.drawPosText(restText.toString(), titlePositions, p);

		p.setTextSize(oldSize);
	}

	@Override
	public boolean isInRange(int visibileTop, float visibleBottom) {
		return visibleBottom >= this.top && visibleBottom <= this.bottom;
	}

	/**
	 * 去掉章节标题中的符号
	 */
	private StringBuffer stripTitleMarks(StringBuffer title) {
		// Removes the listed bracket and quotation marks everywhere. Full-width parentheses are
		// removed only when the title starts with one.
		String s = title.toString();
		s = s.trim()
				.replace("\u300a", "")
				.replace("\u300b", "")
				.replace("\u3010", "")
				.replace("\u3011", "")
				.replace("\u201c", "")
				.replace("\u201d", "");
		if (s.startsWith("\uff08")) {
			s = s.replace("\uff08", "").replace("\uff09", "");//（序章） 中文括号去掉
		}
		// Example: "A" becomes "A  ", so the first character is "A" and the rest is two spaces; an
		// empty title becomes two spaces.
		if (s.length() <= 1) {
			s += "  ";
		}
		return new StringBuffer(s);
	}

	/**
	 * Returns 1.2 unless the title size (font size plus 12) times 1.2 exceeds 60, meaning font
	 * size above 38. In that case it returns round(60*scaledDensity) divided by
	 * round(titleSize*scaledDensity). Example: font size 63 and density 2 give 120/150 = 0.8.
	 */
	private float getTitleScale() {
		float scale = 1.2f;
		int titleSize = ReadSettings.getInstance().getFontSize() + 12;
		if (titleSize * 1.2 > 60.0) {//小标题文字缩放值
			float fontScale = ApplicationInit.appContext.getResources().getDisplayMetrics().scaledDensity;
			float denominatorFloat = (float) (Float.valueOf(new Float(titleSize * fontScale + 0.5f))
					.intValue());
			// A rounded denominator of 0 is replaced by 10, so the division cannot be by zero.
			denominatorFloat = denominatorFloat == 0 ? 10f : denominatorFloat;
			scale = (Float.valueOf(new Float(60f * fontScale + 0.5f))).intValue()
					/ denominatorFloat;
		}
		return scale;
	}

}
