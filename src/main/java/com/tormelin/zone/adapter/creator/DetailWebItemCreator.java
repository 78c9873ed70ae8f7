/*
 * Builds and binds the header item of a detail page: the cover, title, rating, score, a small
 * title icon, the prices, a rich-text description and a blurred copy of the cover used as the item
 * background. createHolder and bindHolder forward to initViewHolder and bindItem. bindItem reads
 * the first child of the FormChild as a PortalItem_Style8 and fills each view through small
 * setters. Most of these setters do nothing for a null view or a zero id. The background is pulled
 * once per holder: CoverBlurProcessor crops and blurs the image, and CoverLoadCallback fades it in
 * and tags the holder's spacer, which stops later binds from pulling again.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookread.cdl.CdlUtil;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.common.view.RichTextBuilder;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.StyleItem;
import com.tormelin.zone.style.StyleHelper;
import com.tormelin.zone.style.view.IconView;
import com.tormelin.zone.style.view.StyleBookCoverView;

/**
 * 列表中的书籍封面.标题,评分等
 *
 */
public class DetailWebItemCreator extends LayoutItemCreator {

    /* 显示价格等的icon的大小 */
    public static final int iconSize = 13;

    /* 显示价格等的文字的大小 */
    public static final int labelSize = 13;
    
    /**
     * The PortalItem_Style8 from the last bind. It is kept on the creator rather than the holder,
     * so with several holders it reflects only the most recent bind.
     */
    ProtocolData.PortalItem_Style8 item;
    
    private FormChild creatorData;
    
    private int cachedState;
    
    public DetailWebItemCreator() {
        super(R.layout.style_detail_web);
    }

    /**
     * 子类可以通过复写本函数来使用子类封装的ViewHolder
     */
    protected ViewHolder2 initViewHolder(Context context, View itemLayout) {
        ViewHolder2 holder = new ViewHolder2();
        holder.itemView = itemLayout;// 将item layout与相应ViewHolder对象绑定，以便在findViewById时使用
        // Top padding is the top bar height, plus the navigation bar's top padding, plus 13 dp.
        // With a 96 px bar, no navigation padding and 13 dp converting to 26 px, the result is 122
        // px; the left, right and bottom padding stay unchanged.
        int padding_top = (int) (context.getResources().getDimension(R.dimen.syt_top_bar_height) + SmartBarUtils.getNavigationBarPaddingTop(context));
        padding_top += Utils.dpToPxSimple(13);
        holder.itemView.setPadding(holder.itemView.getPaddingLeft(),padding_top,holder.itemView.getPaddingRight(),holder.itemView.getPaddingBottom());
        holder.itemView.setBackgroundResource(R.drawable.bg_style_item_selector);
        // The spacer is not added to any layout. Its tag holds the background drawable once that
        // drawable is loaded, and a null tag means the blurred cover still has to be pulled.
        holder.spacer = new View(context);
        return holder;
    }

    protected void bindItem(ViewHolder2 holder, final FormChild data, IDrawablePullover pullover, Context context) {

        // This compares by reference with the FormChild last bound into this holder. Binding the
        // same FormChild object again is skipped, while an equal but distinct object is bound again.
        if (holder.data == data) {
            return;
        }
        holder.data = data;
        this.creatorData = data; 
        // Only the first child is used, and it must be a PortalItem_Style8; an empty children list
        // throws on get(0).
        item = (ProtocolData.PortalItem_Style8) data.children.get(0);

        // 将封面信息放入缓存
        CdlUtil.putCoverCache(item.resID, item.img);

        // 标题
        setTitleText(holder.itemView, R.id.title, item.title, item.titleMessage);

        // 评分
        setRatingBar(holder.itemView, R.id.star, item.star);

        // 仅保存评分小数点后一位
        setScoreText(holder.itemView, R.id.score, item.star);

        // 标题旁边的小图标
        setHtmlImage(holder.itemView, R.id.book_level, item.titleMessage, pullover);

        // 封面
        setBookCover(holder.itemView, R.id.cover, item.img, item.maskImg, pullover);

        // 价格
        if (item.priceIcon.contains(context.getResources().getString(R.string.batch_buy_old_price))){

        	// 若包含新旧价格，则对价格样式做相关处理
        	setPriceOldNew(holder.itemView, R.id.price1, R.id.price2, R.id.price3, item.priceIcon, pullover);
        	// This branch runs when priceIcon contains the old-price string. It shows price1 to
        	// price3 and hides the single price icon, while the else branch does the reverse, so a
        	// reused view never shows both.
        	IconView iconView = (IconView) holder.itemView.findViewById(R.id.price);
        	iconView.setVisibility(View.GONE);

        }else{
        	
        	// The separate old and new price views are hidden while the single-price icon is shown.
        	for (int priceId : new int[]{R.id.price1, R.id.price2, R.id.price3}) {
        		View priceView = holder.itemView.findViewById(priceId);
        		if (priceView != null) {
        			priceView.setVisibility(View.GONE);
        		}
        	}
        	// Unlike the lookups just above, this one has no null check, so the layout must
        	// contain R.id.price.
        	holder.itemView.findViewById(R.id.price).setVisibility(View.VISIBLE);
        	setPriceIcon(holder.itemView, R.id.price, item.priceIcon, pullover);
        	
        }

        // 介绍
        setClickableText(holder.itemView, R.id.bookOtherInfo, item.bookOtherInfo, pullover);

        // 设置背景
        if (holder.spacer.getTag() == null) {
            // 封面模糊处理的宽度和高度
            holder.itemView.measure(
            		View.MeasureSpec.makeMeasureSpec(+ context.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    );
            // Measuring with at most the screen width and an unspecified height gives the item's
            // natural size, which becomes the blur target size. This happens only until
            // CoverLoadCallback has tagged the spacer.
            int bluredBitmapWidth = holder.itemView.getMeasuredWidth();
            int bluredBitmapHeight = holder.itemView.getMeasuredHeight();

            // The default cover resource is passed along with the URL. The processor crops and
            // blurs the loaded bitmap, and the callback fades the result in as the item
            // background.
            pullover.pullDrawable(context,
                                item.img, BookCoverLayout.CoverStyle.getCoverResID(BookCoverLayout.CoverStyle.DEFAULT),// 默认封面
                                null, new CoverBlurProcessor(this,bluredBitmapWidth, bluredBitmapHeight), new CoverLoadCallback(this,context, holder));
        }
    }

    /**
     * 设置评定星体
     *
     * @param view
     * @param viewId
     * @param star
     */
    private void setRatingBar(View view, int viewId, String star) {
        if (view == null || viewId == 0) {
            return;
        }

        RatingBar ratingBar = (RatingBar) view.findViewById(viewId);
        // A missing star leaves the bar as it was, and a non-numeric star makes Float.parseFloat
        // throw NumberFormatException.
        final boolean hasStar = !TextUtils.isEmpty(star);
        if (hasStar && ratingBar != null) {
            ratingBar.setRating(Float.parseFloat(star));
        }
    }


    /**
     * 设置书籍评分
     *
     * @param view
     * @param viewId
     * @param score:保存评分小数点后一位
     */
    private void setScoreText(View view, int viewId, String score) {
        if (view == null || viewId == 0) {
            return;
        }

        TextView scoreTextView = (TextView) view.findViewById(viewId);
        final boolean hasScore = !TextUtils.isEmpty(score);
        if (hasScore && scoreTextView != null) {
            // Rounds to one decimal place: "4.26" becomes 42.6, rounds to 43 and prints 4.3, while
            // "4" prints 4.0 because the result is a float.
            scoreTextView.setText(("" + Math.round(Float.parseFloat(score) * 10) / (float) 10));
        }
    }


    /**
     * 设置书籍封面
     *
     * @param view
     * @param viewId
     * @param imgUrl
     * @param maskImageUrl
     * @param pullover
     */
    private void setBookCover(View view, int viewId, String imgUrl, String maskImageUrl, IDrawablePullover pullover) {
        if (view == null || viewId == 0 || imgUrl == null) {
            return;
        }

        // The cover view is used without a null check, so R.id.cover must exist in the layout; a
        // null imgUrl skips the whole setup.
        StyleBookCoverView bookCoverView = (StyleBookCoverView) view.findViewById(viewId);
        bookCoverView.setCoverStyleWithoutShadow(BookCoverLayout.CoverStyle.LARGER);
        bookCoverView.setDrawablePullover(pullover);
        bookCoverView.setDefaultBookCoverResId(R.drawable.shelf_default_cover1);
        bookCoverView.setMainImageUrl(imgUrl);
        bookCoverView.setMaskImageUrl(maskImageUrl);
        bookCoverView.setIsNeedImageSelector(false);
    }

    /**
     * 设置文本内容
     *
     * @param view
     * @param viewId
     * @param titleText
     */
    private void setTitleText(View view, int viewId, String titleText, String html) {
        if (view == null || viewId == 0) {
            return;
        }

        TextView textView = (TextView) view.findViewById(viewId);
        // An empty title leaves the view's current text, which on a reused view can be an earlier
        // item's title.
        if (!TextUtils.isEmpty(titleText) && textView != null) {
            textView.setText(titleText);
        }
    }

    /**
     * 设置可点击的文本内容
     *
     * @param view
     * @param viewId
     * @param text
     */
    private void setClickableText(View view, int viewId, String text, IDrawablePullover pullover) {
        if (view == null || viewId == 0) {
            return;
        }

        TextView textView = (TextView) view.findViewById(viewId);
        if (textView != null) {
            textView.setCursorVisible(false);
        }

        if (!TextUtils.isEmpty(text) && textView != null) {
            // Each bind creates a new UrlClickListener, and links in the formatted text are routed
            // through it to FormActionHelper.
            final UrlClickListener listener = new UrlClickListener(this);
            RichTextBuilder.applyRichText(view.getContext(), textView, StyleHelper.formatStyleText(text), listener, -1);
        }
    }

    /**
     * 设置标题旁的小图标
     * @param view
     * @param viewId
     * @param html
     * @param pullover
     */
    private void setHtmlImage(View view, int viewId, String html, IDrawablePullover pullover) {
        if (view == null || viewId == 0) {
            return;
        }

        ImageView imageView = (ImageView) view.findViewById(viewId);

        String url = "";
        if (!TextUtils.isEmpty(html)) {
            // Strips "&nbsp;", the "<img src='" prefix and the "'/>" suffix, leaving the bare URL:
            // "&nbsp;<img src='u'/>" becomes "u". Empty html passes "" to the pullover.
            url = html.replace("&nbsp;", "").replace("<img src='", "").replace("'/>", "");
        }

        // The pull runs even for an empty URL, so the image view is handed to the pullover on
        // every bind.
        pullover.pullForImageView(url, imageView);
    }

    /**
     * 设置价格图标
     *
     * @param view
     * @param viewId
     * @param html
     * @param pullover
     */
    private void setPriceIcon(View view, int viewId, String html, IDrawablePullover pullover) {
        // A null pullover skips the icon entirely and leaves whatever the view showed before.
        if (view == null || viewId == 0 || pullover == null) {
            return;
        }

        IconView iconView = (IconView) view.findViewById(viewId);
        if (iconView != null) {
            iconView.setDrawablePullover(pullover);
            iconView.setLabelColor(Color.WHITE, Color.WHITE);
            iconView.setLabelTextSize(labelSize);
            iconView.setIconShape(Utils.dpToPxSimple(iconSize), Utils.dpToPxSimple(iconSize));
            iconView.setIcon(html);
        }
    }


    /**
     * 设置新、旧价格
     *
     * @param view
     * @param viewId1
     * @param viewId2
     * @param viewId3
     * @param html
     * @param pullover
     */
    private void setPriceOldNew(View view, int viewId1, int viewId2, int viewId3, String html, IDrawablePullover pullover) {
    	
    	Context context = view.getContext();
    	
    	if (view == null || viewId1 == 0 || viewId2 == 0 || pullover == null) {
            return;
        }

    	// The old part runs from the last old-price string up to the last new-price string, and
    	// the new part runs from there to the end. If these strings are OLD and NEW, the html "OLD
    	// 9 NEW 5<font>x</font>" gives "OLD 9 " and "NEW 5<font>x</font>". A missing string, or
    	// the two in the other order, makes substring throw.
    	String oldPriceHTML = html.substring(
    			html.lastIndexOf(context.getResources().getString(R.string.batch_buy_old_price)), 
    			html.lastIndexOf(context.getResources().getString(R.string.batch_buy_new_price)));
    	String newPriceHTML = html.substring(html.lastIndexOf(context.getResources().getString(R.string.batch_buy_new_price)));
    	// The label runs from the last "<font" onward, here "<font>x</font>"; if the new part has
    	// no "<font", lastIndexOf gives -1 and substring throws.
    	String newPriceHTMLLabel = newPriceHTML.substring(newPriceHTML.lastIndexOf("<font"));
    	// Removing the label leaves the price part, here "NEW 5", which goes to the new-price
    	// icon.
    	String newPriceHTMLPrice = newPriceHTML.replace(newPriceHTMLLabel, "");
    	
        IconView oldPriceIconView = (IconView) view.findViewById(viewId1);
        IconView newPriceIconView = (IconView) view.findViewById(viewId2);
        TextView textView = (TextView) view.findViewById(viewId3);
        
        if (oldPriceIconView != null) {
        	oldPriceIconView.setVisibility(View.VISIBLE);
        	
        	oldPriceIconView.setDrawablePullover(pullover);
        	oldPriceIconView.setLabelColor(Color.WHITE, Color.WHITE);
        	oldPriceIconView.setLabelTextSize(labelSize);
        	oldPriceIconView.setIconShape(Utils.dpToPxSimple(iconSize), Utils.dpToPxSimple(iconSize));
        	oldPriceIconView.setIcon(oldPriceHTML);
        }
        
        if (newPriceIconView != null) {
        	newPriceIconView.setVisibility(View.VISIBLE);
        	
        	newPriceIconView.setDrawablePullover(pullover);
        	newPriceIconView.setLabelColor(Color.WHITE, Color.WHITE);
        	newPriceIconView.setLabelTextSize(labelSize);
        	newPriceIconView.setIconShape(Utils.dpToPxSimple(iconSize), Utils.dpToPxSimple(iconSize));
        	newPriceIconView.setIcon(newPriceHTMLPrice);
        }
        
        if (textView != null) {
        	textView.setVisibility(View.VISIBLE);
        	
        	// The label is HTML, so it is parsed before display rather than set as raw text.
        	textView.setText(Html.fromHtml(newPriceHTMLLabel));
        	textView.setTextSize(labelSize);
        }
    }
    
    /**
     * spacer carries the loaded background as its tag. data is the FormChild last bound into this
     * holder, and bindItem compares it by reference.
     */
    public class ViewHolder2 implements ItemHolder {
        public View itemView;
        public View spacer;
        public FormChild data;
    }

    @Override
    protected ItemHolder createHolder(Context context, View itemLayout) {
        return initViewHolder(context, itemLayout);
    }

    @Override
    protected void bindHolder(ItemHolder holder, StyleItem data,
            IDrawablePullover pullover, Context context) {
        // The casts mean that only ViewHolder2 holders and FormChild data may reach this creator.
        bindItem((ViewHolder2) holder, (FormChild) data, pullover, context);
    }
}
