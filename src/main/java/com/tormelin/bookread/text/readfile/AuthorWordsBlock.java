/*
 * Lays out and draws a comment card: an author line, then optional title, content, HTML content
 * and tail parts, with a nine-patch background behind everything below the author. The building
 * constructor measures each part once through one TextTypesetter. layout stacks the parts downward
 * with resource-sized gaps and records the block's top, bottom and background bounds, so it must
 * run before draw2. draw2 paints the background and parts at reduced alpha. Only the tail part
 * takes touches, and a tap sends the comment's jump URL to BookReadReceiver.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.AppConfig;
import com.tormelin.AppConfig2;
import com.tormelin.R;
import com.tormelin.bookread.text.BookReadReceiver;
import com.tormelin.bookread.text.textpanel.LayoutConstants;
import com.tormelin.bookread.text.textpanel.TextTypesetter;
import com.tormelin.changdulib.chapter.ChapterBuffer;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.TextConverter;
import com.tormelin.util.Utils;

public class AuthorWordsBlock extends BaseTextPage implements DrawableBlock, TouchableBlock {
	public static final float NORMAL_LINE_SCALE = 1.0f;
	public static final float LARGE_LINE_SCALE = 1.2f;
	/**
	 * These static fields read resources through ApplicationInit.appContext when the class loads,
	 * so that context must already exist the first time this class is used.
	 */
	public static final int MAX_COMMENT_LENGTH = ApplicationInit.appContext.getResources().getInteger(R.integer.max_comment_word_lenght);
	private static boolean logEnabled = AppConfig.DEBUG;
	public static int avatarWidth = (int) ApplicationInit.appContext.getResources().getDimension(R.dimen.user_head_width);
	public static int avatarSize = avatarWidth;
	/**
	 * Horizontal room kept free left of every comment line: the avatar width plus 5dp. buildLayout
	 * adds it to the typesetter's left margin.
	 */
	public static int avatarSlotWidth = avatarWidth + Utils.dpToPxSimple(5);
	public static int commentPadding = Utils.dpToPxSimple(10);
	private static TextConverter debugLogger = new TextConverter();

	private ChapterBuffer.AuthorWord commentData = null;
	private float blockHeight = 0;
	private ChapterBuffer extraData = null;
	private RectF bounds = new RectF();
	private Bitmap background = BitmapFactory.decodeResource(ApplicationInit.appContext.getResources(), R.drawable.author_word_bg);
	private TextTypesetter textLayout;
	private float smallTextSize = Utils.spToPxDeprecated(ApplicationInit.appContext, 14);
	private float largeTextSize = Utils.spToPxDeprecated(ApplicationInit.appContext, 16);
	private int lineMargin = 6;

	com.tormelin.bookread.text.comment.CommentPart authorBlock;
	com.tormelin.bookread.text.comment.CommentPart titleBlock;
	com.tormelin.bookread.text.comment.CommentPart contentBlock;
	com.tormelin.bookread.text.comment.CommentPart footerBlock;
	com.tormelin.bookread.text.comment.CommentPart tailBlock;
	float typesetWidth;
	StringBuffer commentText;
	private float layoutTop;
	private float layoutBottom;

	/**
	 * Shares, rather than copies, the parts, the comment buffer and the bounds RectF with source,
	 * so a later layout of either block moves both backgrounds. Only the title part is re-pointed
	 * to this copy as its owner.
	 */
	public AuthorWordsBlock(AuthorWordsBlock source) {
		super(source);
		this.commentData = source.commentData;
		this.commentText = source.commentText;
		this.authorBlock = source.authorBlock;
		this.titleBlock = source.titleBlock;
		if (titleBlock != null) {
			((com.tormelin.bookread.text.comment.TitlePart) titleBlock).setOwner(this);
		}
		this.contentBlock = source.contentBlock;
		this.footerBlock = source.footerBlock;
		this.tailBlock = source.tailBlock;
		this.bounds = source.bounds;
		this.typesetWidth = source.typesetWidth;
		this.extraData = source.extraData;
		this.blockHeight = source.blockHeight;
		this.layoutTop = source.layoutTop;
		this.layoutBottom = source.layoutBottom;
	}

	/**
	 * Parts are built from commentData alone, so it must be non-null; drawHeight is not used while
	 * measuring.
	 */
	public AuthorWordsBlock(StringBuffer text, ChapterBuffer.AuthorWord commentData, LayoutConstants param, ReadSettings readSettings, int drawHeight) {
		super(text);
		this.commentData = commentData;
		StringBuffer comment = new StringBuffer(commentData.toString());
		if (AppConfig2.flagBf) {
			debugLogger.convert(comment);
		}
		buildLayout(param);
	}

	/**
	 * Measures every part. The caller's paint size is saved first and restored last, because parts
	 * are measured at smallTextSize, or at largeTextSize for the title. A part whose source text
	 * is empty stays null, and layout and draw2 skip it. The typesetter is created once and later
	 * reused through update, with both margins widened by commentPadding and the left one also by
	 * the avatar slot.
	 */
	private void buildLayout(LayoutConstants param) {
		float textSize = param.getPaint().getTextSize();
		param.getPaint().setTextSize(this.smallTextSize);
		typesetWidth = param.getWidth();
		if (typesetWidth <= 0 && AppConfig.DEBUG) {
			Logger.error("typeset width not set！！！！！！！！" + typesetWidth);
		}
		if (AppConfig.DEBUG) {
			Logger.error("typeset width  " + typesetWidth);
		}

		TextTypesetter.Config cfg = new TextTypesetter.Config();
		cfg.width = (int) typesetWidth;
		cfg.leftMargin = getLeftMargin() + commentPadding + avatarSlotWidth;
		cfg.rightMargin = getRightMargin() + commentPadding;
		cfg.lineSpace = lineMargin;
		cfg.layoutMode = 0;
		float baseWidth = lineMargin;
		if (textLayout == null) {
			textLayout = new TextTypesetter(param.getPaint(), cfg);
		} else {
			textLayout.update(param.getPaint(), cfg);
		}

		//作者
		authorBlock = new com.tormelin.bookread.text.comment.AuthorPart(textLayout, commentData.author, baseWidth);

		//标题
		if (!StringUtil.isEmpty(commentData.title)) {
			// Title is measured at the larger size, and the paint goes back to the small size for
			// the parts after it.
			textLayout.getPaint().setTextSize(largeTextSize);
			titleBlock = new com.tormelin.bookread.text.comment.TitlePart(textLayout, commentData.title, commentData.subtitle, baseWidth);
			((com.tormelin.bookread.text.comment.TitlePart) titleBlock).setOwner(this);
			textLayout.getPaint().setTextSize(smallTextSize);
		}

		//内容
		float textSize2 = textLayout.getPaint().getTextSize();
		// NORMAL_LINE_SCALE is 1, so the size is unchanged. Content and HTML parts get lineMargin
		// times 1.2 as their spacing value.
		textLayout.getPaint().setTextSize(textSize2 * NORMAL_LINE_SCALE);
		String contentText = truncateText(commentData.content, false);
		if (!StringUtil.isEmpty(contentText)) {
			contentBlock = new com.tormelin.bookread.text.comment.TextPart(textLayout, contentText, baseWidth * LARGE_LINE_SCALE);
		}
		//html
		String htmlText = truncateText(commentData.htmlContent, true);
		if (!StringUtil.isEmpty(htmlText)) {
			footerBlock = new com.tormelin.bookread.text.comment.TextPart(textLayout, htmlText, baseWidth * LARGE_LINE_SCALE);
		}
		textLayout.getPaint().setTextSize(textSize2);
		//tail
		if (!StringUtil.isEmpty(commentData.tail)) {
			// Line breaks are removed from the tail before it is measured.
			tailBlock = new com.tormelin.bookread.text.comment.TailPart(textLayout, commentData.tail.replace("\r\n", ""), baseWidth);
		}

		param.getPaint().setTextSize(textSize);
	}

	/**
	 * Returns "" for null or empty input; otherwise removes CRLF pairs and, past
	 * MAX_COMMENT_LENGTH, cuts and appends "...". With a limit of 100 and 150 characters, noPic
	 * keeps 100*7/10 = 70 characters and the plain path keeps 100.
	 */
	public String truncateText(String text, boolean noPic) {
		String result = text;
		if(TextUtils.isEmpty(text)) {
			return "";
		}
		result = text.replace("\r\n", "");
		if (result.length() > MAX_COMMENT_LENGTH) {
			if (noPic) {
				int cutWordNum = MAX_COMMENT_LENGTH * 7 / 10;
				// With a limit of 1, 1*7/10 is 0 in integer math, and the text is then kept whole.
				if (cutWordNum > 0) {
					result = result.substring(0, cutWordNum) + "...";
				}
			} else {
				result = result.substring(0, MAX_COMMENT_LENGTH) + "...";
			}
		}
		return result;
	}

	@Override
	public float getHeight() {
		return this.blockHeight;
	}

	@Override
	public float getWidth() {
		return this.typesetWidth;
	}

	@Override
	public float layout(float x, float top, int drawHeight) {
		float gap = ApplicationInit.appContext.getResources().getDimension(R.dimen.layoutGap);

		top += Utils.dpToPxSimple(10);
		this.layoutTop = top;
		top = authorBlock.layout(x, top, drawHeight);
		// Background bounds start here, below the author line, so the author sits above the card.
		float startTop = top;
		float left = getLeftMargin();
		float right = typesetWidth - getRightMargin();
		if (titleBlock != null) {
			top = titleBlock.layout(x, top, drawHeight);
		}
		if (contentBlock != null) {
			top += gap;
			top = contentBlock.layout(x, top, drawHeight);
		}
		if (footerBlock != null) {
			// After content, the HTML part gets three gaps in all; without content it gets one.
			if (contentBlock != null) {
				top += gap *2;
			}
			top += gap;
			top = footerBlock.layout(x, top, drawHeight);
		}
		if (tailBlock != null) {
			top += gap *2;
			top = tailBlock.layout(x, top, drawHeight);
		}

		// add up to three more gaps while they still fit into the draw height
		if (top < drawHeight) {
			int i = 0;
			while(i < 3){
				float yOffsetTem = top + gap;
				if(yOffsetTem < drawHeight){
					top = yOffsetTem;
					i ++;
				}else{
					break;
				}
			}
		}
		bounds.set(left, startTop, right, top);
		if (logEnabled) {
			Logger.info("作者的话，yOffset:" + top);
			Logger.error("yOffset:" + top + ",drawHeight:" + drawHeight);
		}
		layoutBottom = top;
		blockHeight = layoutBottom - layoutTop;
		return top;
	}

	@Override
	public void draw2(Canvas c, Paint p) {
		if (!isVisible())
			return;

		int oldAlpha = p.getAlpha();
		p.setAlpha(180);

		// A failure while building or drawing the nine-patch is printed and skipped, so the text
		// parts are still drawn.
		NinePatch patch;
		try {
			patch = new NinePatch(background, background.getNinePatchChunk(), null);
			patch.draw(c, new Rect((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
		} catch (Throwable e) {
			e.printStackTrace();
		}

		if (authorBlock != null) {
			authorBlock.draw(c, p);
		}

		if (titleBlock != null) {
			titleBlock.draw(c, p);
		}

		if (contentBlock != null) {
			contentBlock.draw(c, p);
		}

		if (footerBlock != null) {
			footerBlock.draw(c, p);
		}
		// Tail is told the block's pressed state before drawing, so it can show touch feedback.
		if (tailBlock != null) {
			((com.tormelin.bookread.text.comment.TailPart) tailBlock).setPressed(isPressed());
			tailBlock.draw(c, p);
		}

		p.setAlpha(oldAlpha);
	}

	@Override
	public boolean isInRange(int visibileTop, float visibleBottom) {
		// True when visibleBottom falls between layoutTop and layoutBottom, inclusive.
		return visibleBottom >= this.layoutTop && visibleBottom <= this.layoutBottom;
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
		BookReadReceiver.sendJump(commentData.jumpUrl);
	}

	@Override
	protected boolean containsPoint(float x, float y) {
		// Without a tail part the block never reports a hit.
		if (tailBlock == null) {
			return false;
		}
		return ((com.tormelin.bookread.text.comment.TailPart) tailBlock).contains(x, y);
	}
}
