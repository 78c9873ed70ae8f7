/*
 * Builds one chapter-list row in code, with the chapter name on the left and the price on the
 * right. An optional struck-through old price sits beside the price. Between them is a container
 * holding a lock or coin icon and a download-waiting badge with a frame image and percent text.
 * RelativeLayout rules tie views together by fixed ids: 8691 price, 8692 old price, 8690 icon
 * container. Each view therefore sits left of the next, and the name is bounded by the container.
 * Setters change text, colors and visibility, and setWaittingPercent maps a 0–100 value onto
 * animation frames 1–8.
 */
package com.tormelin.zone.novelzone;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.AppConfig2;
import com.tormelin.R;
import com.tormelin.common.content.ContentActivity;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.ResourceUtil;
import com.tormelin.util.TextConverter;
import com.tormelin.util.Utils;

public class ROChapterItem extends RelativeLayout {
    /**
     * Renders a number with a percent sign, so 42 becomes "42%".
     */
    private static final String PERCENT_FORMAT = "%d%%";
    /**
     * INITIAL_FRAME and MAX_FRAME bound the frame numbers accepted by setWaittingFrame.
     */
    private static final int INITIAL_FRAME = 1;
    private static final int MAX_FRAME = 8;
    private static final int WAITTING_PADDING = Utils.dpToPxInt(5.0f);
    private Context context;
    private TextView priceView;
    private TextView strikeView;
    private TextView nameView;
    private ImageView lockView;
    private FrameLayout waittingLayout;
    private ImageView waittingImage;
    private TextView percentView;
    private String itemId;
    /**
     * One less than the number of download_waitting drawables; setWaittingPercent uses it to scale
     * percentages to frames.
     */
    private int maxFrameIndex;
    private ImageView hintDownloadView;
    private TextConverter textProcessor = new TextConverter();

    public ROChapterItem(Context context) {
        super(context);
        this.context = context;
        setGravity(Gravity.CENTER_VERTICAL);
        // If there are nine such drawables, numbered 0 to 8, this gives 8.
        maxFrameIndex = ResourceUtil.countDrawables("download_waitting") - 1;

        RelativeLayout.LayoutParams priceParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        priceParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        priceParams.addRule(RelativeLayout.CENTER_VERTICAL);

        priceView = new TextView(context);
        priceView.setTextSize(15.0f);
        // Right margin of 10 raw pixels, not dp.
        priceParams.setMargins(0, 0, 10, 0);
        priceView.setId(8691);
        priceView.setSingleLine();
        priceView.setGravity(Gravity.CENTER_VERTICAL);
        addView(priceView, priceParams);
        
        
        RelativeLayout.LayoutParams oldPriceParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Puts the old price directly left of the price view through its id.
        oldPriceParams.addRule(RelativeLayout.LEFT_OF, 8691);
        oldPriceParams.addRule(RelativeLayout.CENTER_VERTICAL);
        oldPriceParams.rightMargin= Utils.dpToPxInt(3);

        strikeView = new TextView(context);
        strikeView.setTextSize(13.0f);
        priceParams.setMargins(0, 0, 10, 0);
        strikeView.setId(8692);
        strikeView.setSingleLine();
        strikeView.setGravity(Gravity.CENTER_VERTICAL);
        strikeView.setTextColor(this.context.getResources().getColor(R.color.uniform_light_gray));
        strikeView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        strikeView.setVisibility(View.GONE);
        addView(strikeView, oldPriceParams);

		LayoutParams giftParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The container sits left of the old price. While that view is GONE, RelativeLayout
		// follows its own LEFT_OF rule, so the container lines up left of the price instead.
		giftParams.addRule(RelativeLayout.LEFT_OF, 8692);
		giftParams.addRule(RelativeLayout.CENTER_VERTICAL);
		giftParams.rightMargin = Utils.dpToPxInt(3);

		FrameLayout giftBagLayout = new FrameLayout(this.context);

		giftBagLayout.setId(8690);
		addView(giftBagLayout, giftParams);

        FrameLayout.LayoutParams lockParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lockParams.gravity = Gravity.CENTER;
        // The icon is a 15 dp square with 3 dp margins on both sides.
        lockParams.height = Utils.dpToPxInt(15);
        lockParams.width = Utils.dpToPxInt(15);
        lockParams.setMargins(Utils.dpToPxInt(3),0,Utils.dpToPxInt(3),0);

		// One LayoutParams object, centering its view, is shared by the waiting layout, its image
		// and the percent text.
		FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bottomParams.gravity = Gravity.CENTER;
        lockView = new ImageView(context);

		boolean isNightMode = false;

		// Night icons are used only when the context is a ContentActivity that follows the reading
		// mode (not customStyle) and ReadSettings reports night mode.
		if(this.context instanceof ContentActivity){
			isNightMode = !((ContentActivity)this.context).customStyle && !ReadSettings.getInstance().isDayMode();
		}

		if(isNightMode){
			lockView.setImageResource(R.drawable.dn_night_changdu_lock);
		}else{
			lockView.setImageResource(R.drawable.dn_day_changdu_lock);
		}

		giftBagLayout.addView(lockView, lockParams);

        /*-------------------等待下载相关-----------------------*/
        waittingLayout = new FrameLayout(this.context);
        waittingLayout.setPadding(WAITTING_PADDING, WAITTING_PADDING, WAITTING_PADDING, WAITTING_PADDING);
        waittingLayout.setBackgroundResource(R.drawable.transparent_black_selector);

		waittingLayout.setId(8593);

		giftBagLayout.addView(waittingLayout, bottomParams);

        waittingImage = new ImageView(context);
        // Shows the first frame before any progress is reported.
        setWaittingFrame(INITIAL_FRAME);
        waittingLayout.addView(waittingImage, bottomParams);

        percentView = new TextView(this.context);
        percentView.setGravity(Gravity.CENTER);
        percentView.setText("0%");
        percentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        percentView.setTextColor(Color.BLACK);
        percentView.setVisibility(View.GONE);
        waittingLayout.addView(percentView, bottomParams);
        /*------------------------------------------------*/

        RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        nameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        nameParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Bounded on the left by the parent and on the right by the icon container. With at most
        // two lines and an end ellipsis, long names are cut off instead of overlapping the price.
        nameParams.addRule(RelativeLayout.LEFT_OF,8690);

		// An exception here is printed and the row is left without a name view.
		try{
			nameView = new TextView(context);
			nameView.setTextSize(15.0f);

			nameView.setMaxLines(2);
			//设置下省略号
			nameView.setEllipsize(TextUtils.TruncateAt.END);
			nameView.setPadding(10, 0, 10, 0);
			nameView.setGravity(Gravity.LEFT);

			addView(nameView, nameParams);
		}catch (Exception e){
			e.printStackTrace();
		}
    }

    /**
     * true makes both the name and the price blue and bold (style 1); false makes them black with
     * normal style (0).
     */
    public void setLightCurrentIndexView(boolean state) {
        int fontColor = state ? Color.BLUE : Color.BLACK;
        priceView.setTextColor(fontColor);
        priceView.setTypeface(Typeface.DEFAULT, state ? 1 : 0);

        nameView.setTextColor(fontColor);
        nameView.setTypeface(Typeface.DEFAULT, state ? 1 : 0);
    }

    public void setChapterName(String name) {
        if (name == null)
            return;
        // The name goes through TextConverter only while AppConfig2.flagBf is set. A null name
        // leaves the previous text in place.
        String infoText = AppConfig2.flagBf ? (textProcessor != null ? textProcessor.convert(name) : name) : name;

        nameView.setText(infoText);
    }

    /**
     * Checks run in order: a null price leaves the text alone, and an ad chapter clears it. "0"
     * shows the free string whatever hasBatch is. Otherwise hasBatch decides: for example, "12"
     * shows "12" when true and "" when false. A non-null price needs a non-null chapter, and
     * hasBatch is unboxed once the price is not "0".
     */
    public void setChapterPrice(ROBookChapter chapter, String price, Boolean hasBatch) {
        if (price == null) {
            return;
        }

        if(chapter.adModel){
            priceView.setText("");
            return;
        }

        if (price.equals("0")) {
            priceView.setText(context.getString(R.string.free));
        } else if (!hasBatch) {
            priceView.setText("");
        }else {
            priceView.setText(price);
        }
    }

	/**
	 * Swaps the icon for the coin image and resizes it to 18 by 12 dp. It reuses the constructor's
	 * params, so the centering and 3 dp margins stay.
	 */
	public void setGiftCoin(){
		lockView.setImageResource(R.drawable.gift_coin);
		FrameLayout.LayoutParams lockParams = (FrameLayout.LayoutParams) lockView.getLayoutParams();
		lockParams.gravity = Gravity.CENTER;
		lockParams.height = Utils.dpToPxInt(12);
		lockParams.width = Utils.dpToPxInt(18);
		lockView.setLayoutParams(lockParams);
	}

    public void setCoinVisibility(int visibility) {
        lockView.setVisibility(visibility);
    }

    public void setCoinOriginal(String price){
    }

    public void setHintDownloadVisibility(int visibility) {
        if (hintDownloadView != null) {
            hintDownloadView.setVisibility(visibility);
        }
    }

    /**
     * Hides or shows the whole waiting badge, image and percent text together.
     */
    public void setWaittingDownloadVisibility(int visibility) {
        waittingLayout.setVisibility(visibility);
    }

    /**
     *
     * @param percent 0 - 100
     */
    public void setWaittingPercent(int percent) {
        if(percent < 0){
            percentView.setText(String.format(PERCENT_FORMAT, 0));
            setWaittingFrame(INITIAL_FRAME);
        }else if(percent >= 100){
            percentView.setText(R.string.pad_text_complete);
            setWaittingFrame(MAX_FRAME);
        }else {
            percentView.setText(String.format(PERCENT_FORMAT, percent));
            setWaittingFrame(Math.max(INITIAL_FRAME, percent * maxFrameIndex / 100));
        }
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setWaittingClickListener(View.OnClickListener l){
        if(waittingLayout != null){
            waittingLayout.setOnClickListener(l);
        }
    }

    /**
     * Both overloads color only the name and price; the old price keeps its gray.
     */
    public void setColor(int c) {
        nameView.setTextColor(c);
        priceView.setTextColor(c);
    }

    public void setColor(ColorStateList c) {
        nameView.setTextColor(c);
        priceView.setTextColor(c);
    }

    /**
     * 设置动画帧
     * @param i 1 - 8
     */
    private void setWaittingFrame(int i) {
        // Frames outside 1 to 8, or a call made before the image exists, are ignored and the
        // current frame stays.
        if(waittingImage == null || i <= 0 || i > 8){
            return;
        }

        // Each accepted frame number loads the download_waitting drawable with the same number.
        switch (i){
            case 0:
                waittingImage.setImageDrawable(context.getResources().getDrawable(R.drawable.download_waitting_0));
                break;
            case 1:
                waittingImage.setImageDrawable(context.getResources().getDrawable(R.drawable.download_waitting_1));
                break;
            case 2:
                waittingImage.setImageDrawable(context.getResources().getDrawable(R.drawable.download_waitting_2));
                break;
            case 3:
                waittingImage.setImageDrawable(context.getResources().getDrawable(R.drawable.download_waitting_3));
                break;
            case 4:
                waittingImage.setImageDrawable(context.getResources().getDrawable(R.drawable.download_waitting_4));
                break;
            case 5:
                waittingImage.setImageDrawable(context.getResources().getDrawable(R.drawable.download_waitting_5));
                break;
            case 6:
                waittingImage.setImageDrawable(context.getResources().getDrawable(R.drawable.download_waitting_6));
                break;
            case 7:
                waittingImage.setImageDrawable(context.getResources().getDrawable(R.drawable.download_waitting_7));
                break;
            case 8:
                waittingImage.setImageDrawable(context.getResources().getDrawable(R.drawable.download_waitting_8));
                break;
        }
    }

    /**
     * Extends View.OnClickListener, so an implementation must provide onClick as well as
     * onChapterAction, which receives the view and a chapter id.
     */
    public interface OnChapterActionListener extends OnClickListener {
        void onChapterAction(View v, String firstChapterId);
    }

}
