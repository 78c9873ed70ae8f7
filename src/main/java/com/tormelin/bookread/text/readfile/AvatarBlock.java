/*
 * Draws one line of name text, centred horizontally, with a square avatar image to its left. The
 * constructor measures character offsets and centres them. layout places the line vertically and
 * pins the avatar to its baseline. draw2 paints both, and keeps requesting the avatar from
 * ImageLoader until AvatarLoadCallback stores the bitmap and sets loaded. Any touch inside the
 * block's full-width bounds counts as a hit, and a tap sends the avatar's jump URL to
 * BookReadReceiver.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.AppConfig;
import com.tormelin.bookread.text.BookReadReceiver;
import com.tormelin.bookread.text.textpanel.LayoutConstants;
import com.tormelin.bookread.text.textpanel.TextTypesetter;
import com.tormelin.changdulib.chapter.ChapterBuffer;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.Utils;

public class AvatarBlock extends BaseTextPage implements DrawableBlock, TouchableBlock
{
    private static boolean logEnabled = AppConfig.DEBUG;
    private float nameTextSize=Utils.spToPxDeprecated(ApplicationInit.appContext,16);
    /**
     * Used as both width and height of avatarRect, so the avatar is square.
     */
    private float avatarHeight = Utils.dpToPxSimple(25);
    private float avatarGap = Utils.dpToPxSimple(14);
    private int borderWidth = Utils.dpToPxSimple(1);
    float  baseWidth = borderWidth;
    protected float[] positions;
    float[] xPositions;
    int[] charIndices;
    Rect avatarRect;
    Bitmap avatar;
    ChapterBuffer.AvatarInfo avatarSource;
    public boolean loaded=false;
    private RectF bounds;

    private float blockHeight=0;
    private float layoutTop, layoutBottom;

    public AvatarBlock(AvatarBlock source) {
        super(source);
        layoutTop = source.layoutTop;
        layoutBottom= source.layoutBottom;
        blockHeight= source.blockHeight;
        charIndices= source.charIndices;
        xPositions= source.xPositions;
        bounds= source.bounds;
        positions= source.positions;
        baseWidth= source.baseWidth;
        borderWidth= source.borderWidth;
        nameTextSize= source.nameTextSize;
        avatar= source.avatar;
        avatarRect= source.avatarRect;
        avatarSource= source.avatarSource;
    }

    /**
     * Measures text at nameTextSize and restores the caller's paint size before returning. Reads
     * xPositions[0], so the offsets must have at least one entry.
     */
    public AvatarBlock(StringBuffer text, ChapterBuffer.AvatarInfo avatarSource, LayoutConstants param)
    {
        super(text);

        this.avatarSource=avatarSource;

        //记住原来的字体大小
        float textSize=param.getPaint().getTextSize();
        param.reset();
        //重排
        param.getPaint().setTextSize(nameTextSize);
        int typesetWidth=param.getWidth();
        TextTypesetter.Config cfg = new TextTypesetter.Config();

        cfg.width=typesetWidth;
        cfg.leftMargin= getLeftMargin();
        cfg.rightMargin= getRightMargin();
        cfg.lineSpace=borderWidth;
        cfg.layoutMode=0;

        TextTypesetter layout = new TextTypesetter(param.getPaint(), cfg);
        charIndices=createIndexArray(text, charIndices);
        xPositions=layout.computeOffsets(text, charIndices, 1);

        // Each glyph is taken as nameTextSize wide for the right edge. Example: width 1000, last
        // offset 300 and size 40 give max 340 and offset 330, so every x moves right by 330. No
        // shift is made when the text already fills the width.
        float min = typesetWidth;
        float max=0;
        for (int i = 0; i < xPositions.length; i++) {
            max = Math.max(max, xPositions[i]+nameTextSize);
            min = Math.min(min, xPositions[i]);
        }
        float offset=(typesetWidth-max)/2;
        if(offset>0) {
            for (int i = 0; i < xPositions.length; i++) {
                xPositions[i] += offset;
            }
        }
        avatarRect = new Rect();
        // Avatar sits avatarGap to the left of the first character.
        avatarRect.left=(int)(xPositions[0]-(avatarHeight+avatarGap));
        avatarRect.right= (int) (avatarRect.left+avatarHeight);

        bounds = new RectF();
        bounds.left=0;
        bounds.right=typesetWidth;

        param.getPaint().setTextSize(textSize);
    }

    @Override
    public float getHeight() {
        return blockHeight;
    }

    @Override
    public float getWidth() {
        return bounds.width();
    }

    @Override
    public float layout(float x, float y, int drawHeight) {
        // Reset on every layout, so the next draw2 asks for the avatar again.
        loaded=false;

        //top gap
        layoutTop = y;
        y += Utils.dpToPxSimple(20);

        bounds.top=y;

        // Two coordinates per character, plus one spare slot.
        positions=Utils.ensureFloatArray(positions, text.length()*2+1);

        int[] indices=new int[]{0,0};

        y = LineLayouter.layoutLine(x,y,drawHeight,text,xPositions,charIndices,nameTextSize,baseWidth,positions,indices);

        //avatar
        avatarRect.bottom= (int) (y+nameTextSize/5);
        avatarRect.top=(int) (avatarRect.bottom-avatarHeight);

        //bottom gap
        y+= Utils.dpToPxSimple(10);

        bounds.bottom=y;

        layoutBottom=y;
        blockHeight= layoutBottom -layoutTop;
        return y;
    }

    @Override
    public void draw2(Canvas c, Paint p) {
        if(!isVisible()) return;

        int alpha=p.getAlpha();
        int orgColor = p.getColor();
        float orgTextSize = p.getTextSize();

        p.setTextSize(nameTextSize);

        p.setColor(ReadSettings.getInstance().getTextColor());

        // Pressed state draws the name at half alpha as feedback; the avatar uses the same paint.
        if (isPressed()) {
            p.setAlpha(128);
        }
        else {
            p.setAlpha(255);
        }

        c.drawPosText(text.toString(), positions, p);

        if(avatar !=null){
            c.drawBitmap(avatar,null, avatarRect,p);
        }

        // Until the callback sets loaded, each draw asks again, passing the default avatar
        // resource and the rect's size.
        if (!loaded) {

            ImageLoader.getInstance().pullDrawable(null, avatarSource.avatarUrl,R.drawable.default_avatar,avatarRect.width(),avatarRect.height(),new AvatarLoadCallback(this));
        }

        p.setAlpha(alpha);
        p.setColor(orgColor);
        p.setTextSize(orgTextSize);
    }

    @Override
    public boolean isInRange(int visibileTop,float visibleBottom){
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
        BookReadReceiver.sendJump(avatarSource.jumpUrl);
    }

    /**
     * The full-width bounds from the constructor and layout are the touch area.
     */
    @Override
    protected boolean containsPoint(float x, float y) {

        return bounds.contains(x,y);
    }

}
