/*
 * Draws a paragraph-comment badge showing a comment count beside a paragraph, and opens that
 * paragraph's comments when tapped. draw2 looks up the count in CommentCache by book id, chapter
 * id and the page's position. Only when there is at least one comment does it place the badge near
 * the setPosition point, pull it inside the right margin, and record badgeBounds and a larger
 * touchArea. hitTest tests touches against that touchArea, so a badge must be drawn before it can
 * be tapped. Press changes trigger a repaint so the drawable's pressed state shows, and paint
 * settings changed while drawing are restored before returning.
 */
package com.tormelin.bookread.text.readfile;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.tormelin.bookread.text.BookReadReceiver;
import com.tormelin.bookread.text.textpanel.PanelPadding;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.PageTurnHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.setting.ReadSettings;

/**
 * 段评标记
 */
public class CommentBadge implements DrawableBlock, TouchableBlock
{
    private Rect badgeBounds = new Rect();
    private Rect touchArea = new Rect();
    boolean pressed = false;
    boolean inside = false;
    private BaseChapter page;
    /**
     * These state sets are passed to the drawable and to the colour list; the empty set selects
     * the normal look.
     */
    static int[] pressedState = new int[] {android.R.attr.state_pressed};
    static int[] normalState = new int[0];

    private float posX;
    private float posY;
    /**
     * A single metrics object is shared by all badges and is overwritten by each getFontMetrics
     * call in draw2.
     */
    static Paint.FontMetrics fontMetrics = new Paint.FontMetrics();

    public void setPage(BaseChapter page)
    {
        this.page = page;
    }

    @Override
    public float layout(float xOffset, float yOffset, int width)
    {
        return 0;
    }
    
    /**
     * @param xOffset 点击点横坐标
     * @param yOffset 点击点纵坐标
     * @param event 点击事件行为
     */
    @Override
    public boolean hitTest(float xOffset, float yOffset, int event)
    {
        // DOWN inside starts a press and repaints. UP while pressed and inside opens the comments;
        // CANCEL only drops the press. MOVE leaving the area drops the press. Returns true only if DOWN landed inside
        // and the current point is inside too.
        boolean present = touchArea.contains((int) xOffset, (int) yOffset);

        switch (event)
        {
        case MotionEvent.ACTION_DOWN:
            inside = pressed = present;
            if (pressed)
            {
                // This repaint lets draw2 show the drawable in its pressed state.
                onClick();
            }
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            boolean touch = false;

            if (pressed && present)
            {
                touch = true;
            }

            // ACTION_CANCEL shares this branch but never opens comments.
            if (touch && event == MotionEvent.ACTION_UP)
            {
                openComments();
            }

            // The flag is cleared before the repaint below so the badge is redrawn in its normal
            // state.
            pressed = false;

            if (touch)
            {
                onClick();
            }

            break;
        case MotionEvent.ACTION_MOVE:
            if (pressed)
            {
                if (!present)
                {
                    pressed = false;
                    onClick();
                }
            }
            break;
        default:
            break;
        }
        
        return inside && present;
    }

    private void onClick()
    {
        page.refreshPanel();
        BookReadReceiver.sendInvalidate();
    }

    private void openComments()
    {
        BookChapterInfo chapterInfo = page.chapterInfo;
        if (chapterInfo == null || StringUtil.isEmpty(chapterInfo.bookId))
        {
            return;
        }

        // Only the first 60 characters of the paragraph are sent, so a 200-character paragraph is
        // cut to 60 and shorter text goes as it is.
        String paraContent = page.getBuffer().toString();

        if(paraContent.length() > 60)
        {
            paraContent = paraContent.substring(0, 60);
        }
        
        BookReadReceiver.sendParagraphComment(this.badgeBounds, chapterInfo.getChapterId(),paraContent, chapterInfo.bookId, page.position);
    }

    /**
     * 绘制段评标记及评论数
     */
    @Override
    public void draw2(Canvas canvas, Paint paint)
    {
        // Nothing is drawn for a negative paragraph position or for an anchor whose x or y is not
        // above zero; touchArea then keeps its last bounds.
        if (page.position < 0)
            return;
        if (posX <= 0 || posY <= 0) {
			return;
		}

        BookChapterInfo chapterInfo = page.chapterInfo;
        if (chapterInfo == null || StringUtil.isEmpty(chapterInfo.bookId))
            return;

        ProtocolData.Response_31002_Item item = CommentCache.findItem(chapterInfo.bookId, chapterInfo.getChapterId(), page.position);

        if(item == null || item.commentCount <= 0)
        {
            return;
        }
        
        Drawable drawable = ReadSettings.getInstance().getCommentDrawable(item.HasSecret == 1);

        String commentNum = String.valueOf(item.commentCount);

        // Counts of 100 or more show three dots in place of the number, and the three-character
        // shift below also moves that text up.
        if (item.commentCount > 99)
        {
            commentNum = "...";
        }

        float textSize = paint.getTextSize();
        boolean underline = paint.isUnderlineText();
        boolean fakebold = paint.isFakeBoldText();
        float skewX = paint.getTextSkewX();
        int color = paint.getColor();

        paint.setTextSkewX(0);
        paint.setUnderlineText(false);
        paint.setFakeBoldText(false);

        paint.getFontMetrics(fontMetrics);
        float textHeight = fontMetrics.descent - fontMetrics.ascent;

        // 标记边长为行高的4/5
        int paraCountWidth = (int)textHeight * 4 / 5 ;
        // textHeight is truncated before the 4/5 scaling, so a 50.7 px line gives a 40 px side.
        // The badge is centred on the line's height: with a 50 px line and a 40 px side, its
        // bottom sits 5 px above the descent point. It starts one text size to the right of the
        // anchor.
        float startCordinateY = this.posY + fontMetrics.descent;
        
        int paraCountY = (int) (startCordinateY - (textHeight - paraCountWidth) / 2);
        int paraCountX = (int) (this.posX  + paint.getTextSize());
        
        float bizedge = PanelPadding.paddingRight;

        if (ReadSettings.getInstance().getPageTurnMode() == 1)
        {
            // In page-turn mode 1 the right limit also takes the page-turn margin.
            bizedge += PageTurnHelper.adjustMargin(PageTurnHelper.getMargin().left);
        }
        // 超出右边界时左移，超出过多则移到下一行
        if (paraCountX + paraCountWidth > canvas.getWidth() - bizedge)
        {
        	// Example: a canvas 1080 wide, bizedge 40, side 40 and paraCountX 1030 give overWidth
        	// 30 and x 1000. Because 30 exceeds half the side (20), the badge also drops by one
        	// text size.
        	float overWidth = (paraCountX + paraCountWidth) - (canvas.getWidth() - bizedge);
        	paraCountX = (int) (canvas.getWidth() - bizedge - paraCountWidth);
        	if( (int) overWidth > (paraCountWidth/2)){
        		paraCountY = (int) (paraCountY + textSize);
        	}
        }
        
        // The bounds are built with their bottom-left corner at the origin, then moved so that
        // corner lands on (paraCountX, paraCountY).
        this.badgeBounds.set(0, -paraCountWidth, paraCountWidth, 0);
        badgeBounds.offset(paraCountX, paraCountY);

        // The touch target extends 20 px beyond the badge on every side.
        touchArea.set(badgeBounds.left - 20, badgeBounds.top - 20, badgeBounds.right + 20, badgeBounds.bottom + 20);
        ColorStateList textColor = ReadSettings.getInstance().getCommentTextColor();
         int normalTextColor = 0;
        if (textColor != null)
        {
            // Badges with a secret comment use the pressed-state colour from the list as their
            // text colour; a colour of 0 leaves the paint's colour unchanged.
            if (item.HasSecret == 1)
            {
                normalTextColor = textColor.getColorForState(pressedState, textColor.getDefaultColor());
            }
            else
            {
                normalTextColor = textColor.getDefaultColor();
            }
        }
        canvas.save();
        drawable.setState(pressed ? pressedState : normalState);
        drawable.setBounds(badgeBounds);
        drawable.draw(canvas);
        if (normalTextColor != 0)
        {
            paint.setColor(normalTextColor);
        }
        
        // The count is drawn at half the body size and centred on the badge; the min with 0 keeps
        // its baseline at or above the badge's bottom edge.
        paint.setTextSize(textSize/2f);        
        float[] widths = new float[commentNum.length()];

        paint.getTextWidths(commentNum, widths);
        float textWdith = 0;

        for(int i=0;i<widths.length;i++)
        {
            textWdith += widths[i];
        }
        paint.getFontMetrics(fontMetrics);
        textHeight = fontMetrics.descent - fontMetrics.ascent;
        float commentTextX = (int) ((badgeBounds.width() - textWdith) / 2);
        float commentTextY = (int) Math.min(0, -((badgeBounds.height() - textHeight) / 2 + fontMetrics.descent));
        
        // 三个字符时文字上移
        if(commentNum.length() == 3){
        	commentTextY = (int)(commentTextY - textHeight/3f);
        }
        // 文字坐标相对于标记左下角，因此需要平移画布
        canvas.translate(paraCountX, paraCountY);
        
        canvas.drawText(commentNum, commentTextX, commentTextY, paint);
        paint.setTextSize(textSize);
        paint.setColor(color);
        paint.setTextSkewX(skewX);
        paint.setUnderlineText(underline);
        paint.setFakeBoldText(fakebold);

        // restore undoes the translate, since the paint fields were already reset one by one
        // above.
        canvas.restore();
    }

    /**
     * 设置段评标签显示的位置
     * @param right
     * @param bottom
     */
    public void setPosition(float right, float bottom) {
    	this.posX = right;
    	this.posY = bottom;
	}
    
    public void copyFrom(CommentBadge val)
    {
        this.badgeBounds.set(val.badgeBounds);
        this.touchArea.set(val.touchArea);

        // A copy starts unpressed; the page reference and the inside flag are not taken from val.
        this.pressed = false;

        this.posX = val.posX;
        this.posY = val.posY ;
    }
}
