/*
 * Builds and binds a list row for a portal detail item, the first PortalItem_Style5 in a
 * FormChild's children. The row holds up to three intro cover images, a title and subtitle, an
 * underlined link or an inline web view for HTML, a collapsible introduction text, and a voice row
 * with a seek bar. createView builds the view tree in code, stores a ViewHolder2 as the root's tag
 * and then calls bindView, which fills the holder from the item. Click handling lives in listener
 * classes that receive this creator. Playback uses one static MediaPlayer shared by every
 * instance, and the expand flag is kept per item in its extras Bundle.
 */
package com.tormelin.zone.adapter.creator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.common.view.RichTextBuilder;
import com.tormelin.common.view.SuperWebView;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style5;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style5_Img;
import com.tormelin.util.Utils;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.StyleItem;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.style.ZoneConfig;
import com.tormelin.zone.style.view.StyleBookCoverView;
import com.ralmetix.util.SslCertChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * Raw and unchecked warnings are suppressed because children lists are cast to typed ArrayLists
 * without checks.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class WinMsgItemCreator extends BaseItemCreator<FormChild> {
    private static final String TAG = "WinMsgItemCreator";
    // Passed to RichTextBuilder.buildHtml together with the inline HTML in bindView.
    private static final int HTML_LIMIT = 27;

    // The item bound last. createView and bindView compare against it to skip rebinding the same
    // item, and createView clears it before binding so bindView proceeds.
    private FormChild formChild;
    private Drawable playIconDrawable;
    // Starts true. toggleExpand sets it to the opposite of extended, and bindView limits the intro
    // to maxRows only while it is true.
    private boolean expanded = true;
    private IDrawablePullover pullover;
    // Static, so every row and creator instance shares one player reference;
    // VoicePlayClickListener creates it on first play.
    public static MediaPlayer mediaPlayer;
    private long startTime = 0;
    private long endTime = 0;
    private long lastTime = 0;
    private long elapsedTime = 0;
    // Static reference to the voice title of the row most recently bound with a voice address.
    public static TextView voiceTitleView;
    // Seek bar of the row most recently bound with a voice address.
    public SeekBar seekBar;

    // Returns convertView untouched when data is the item bound last. Otherwise it reuses
    // convertView when its tag is an ItemHolder, or builds a new tree, and then binds data into
    // the holder.
    @SuppressLint("NewApi")
    @Override
    public View createView(Context context, IDrawablePullover drawablePullover, FormChild data,
                           View convertView, ViewGroup parent) {
        View result;
        // A repeat call with the item just bound falls through and returns convertView unchanged.
        if (formChild != data) {
            formChild = data;
            // Stored in the style field so the tree below can set its cover slots from this item's
            // IntroceImg list.
            style = ((ArrayList<PortalItem_Style5>) formChild.children).get(0);

            ViewHolder2 holder;
            // On the reuse path the tag is cast to ViewHolder2, so any ItemHolder stored on a
            // convertView must be one of these.
            if (convertView != null && convertView.getTag() instanceof ItemHolder) {
                holder = (ViewHolder2) convertView.getTag();
                result = convertView;
                // Cleared so that bindView, which returns early when formChild equals its
                // argument, binds this item.
                formChild = null;
            } else {
                holder = new ViewHolder2();

                Utils.dpToPxInt(15.0F);
                // Ten dp in pixels, used as the title's top margin.
                int sign = Utils.dpToPxInt(10.0F);

                LinearLayout root = new LinearLayout(context);
                LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                root.setOrientation(LinearLayout.VERTICAL);
                // Inflating with root as the parent attaches the cover layout to root and returns
                // root itself, so the lookups below search root.
                View introceView = LayoutInflater.from(context).inflate(R.layout.cartoon_detail_introce_img, root);

                holder.imgContainer = introceView.findViewById(R.id.introceImgs);
                List<PortalItem_Style5_Img> list = style.IntroceImg;

                holder.coverViews[0] = introceView.findViewById(R.id.introce_img1);
                holder.coverViews[1] = introceView.findViewById(R.id.introce_img2);
                holder.coverViews[2] = introceView.findViewById(R.id.introce_img3);

                // Hides the whole cover strip when the list is empty; with more than three images,
                // still only three slots exist.
                holder.imgContainer.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
                // Slots beyond the image count are INVISIBLE rather than GONE, so the filled slots
                // keep their positions. For example, two images show slots 0 and 1 and hide slot
                // 2.
                if (list.size() >= 3) {
                    holder.coverViews[0].setVisibility(View.VISIBLE);
                    holder.coverViews[1].setVisibility(View.VISIBLE);
                    holder.coverViews[2].setVisibility(View.VISIBLE);
                } else if (list.size() == 2) {
                    holder.coverViews[0].setVisibility(View.VISIBLE);
                    holder.coverViews[1].setVisibility(View.VISIBLE);
                    holder.coverViews[2].setVisibility(View.INVISIBLE);
                } else if (list.size() == 1) {
                    holder.coverViews[0].setVisibility(View.VISIBLE);
                    holder.coverViews[1].setVisibility(View.INVISIBLE);
                    holder.coverViews[2].setVisibility(View.INVISIBLE);
                }
                // Saved for ViewHolder2.bindCovers, which reads the creator's context field.
                this.context = context;
                for (int i = holder.coverViews.length - 1; i >= 0; i--) {
                    // All three slots share one listener; bindCovers later puts the image list in
                    // each slot's tag.
                    holder.coverViews[i].setOnClickListener(imageClickListener);
                }

                RelativeLayout container = new RelativeLayout(context);

                LinearLayout contentLayout = new LinearLayout(context);
                contentLayout.setOrientation(LinearLayout.VERTICAL);

                TextView titleView = new TextView(context);
                titleView.setTextColor(context.getResources().getColor(R.color.uniform_black));
                titleView.setTextSize(22);
                LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                titleParams.topMargin = sign;
                contentLayout.addView(titleView, titleParams);
                holder.titleView = titleView;

                TextView subtitleView = new TextView(context);
                subtitleView.setTextColor(context.getResources().getColor(R.color.uniform_light_gray));
                subtitleView.setTextSize(14);
                subtitleView.setEllipsize(TextUtils.TruncateAt.END);
                subtitleView.setSingleLine();
                LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                contentLayout.addView(subtitleView, subtitleParams);
                holder.subTitleView = subtitleView;
                // The subtitle's params are kept as titleParams; bindView changes their topMargin
                // to space the subtitle from the title.
                holder.titleParams = subtitleParams;

                TextView linkText = new TextView(context);
                linkText.setGravity(Gravity.CENTER);
                linkText.setTextSize(18);
                // setFlags replaces every paint flag, so anti-aliasing is switched back on
                // afterwards.
                linkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                linkText.getPaint().setAntiAlias(true);// 抗锯齿
                linkText.setTextColor(context.getResources().getColor(R.color.online_search_color));

                LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                textLayoutParams.gravity = Gravity.CENTER;
                textLayoutParams.topMargin = 20;
                textLayoutParams.bottomMargin = 20;
                contentLayout.addView(linkText, textLayoutParams);
                // The URL to visit is read from this view's tag, which bindView sets to the item's
                // href.
                linkText.setOnClickListener(new VisitUrlClickListener(this, context));
                holder.linkText = linkText;

                int padding2 = Utils.dpToPxInt(2.0F);

                contentLayout.setPadding(Utils.dpToPxInt(6.0F), padding2, padding2, padding2);
                contentLayout.setMinimumHeight(13);

                // The web view is inflated from this stub only when an item has HTML without an
                // href; the stub waits in the title's tag until then.
                ViewStub webViewStub = new ViewStub(context);
                webViewStub.setLayoutResource(R.layout.superwebviewlayout);
                LinearLayout.LayoutParams vLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                contentLayout.addView(webViewStub, vLp);
                holder.titleView.setTag(webViewStub);

                int lr = Utils.dpToPxInt(13.0F);
                // Three dp in pixels as a float, used as the intro text's extra line spacing.
                float space = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                        context.getResources().getDisplayMetrics());

                contentLayout.setPadding(lr, 0, 13, Utils.dpToPxSimple(5.0F));
                LinearLayout.LayoutParams splittitleParams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                textLayoutParams.gravity = Gravity.RIGHT;

                /******addvoicelayout****/
                RelativeLayout voiceLayout = new RelativeLayout(context);
                voiceLayout.setBackgroundResource(R.color.white);
                LinearLayout.LayoutParams voicelayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                voicelayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                voicelayoutParams.topMargin = 20;
                voicelayoutParams.leftMargin = 10;
                voicelayoutParams.rightMargin = 10;
                voiceLayout.setLayoutParams(voicelayoutParams);
                // voice title
                TextView voiceTitle = new TextView(context);
                // Bounds must be set because setCompoundDrawables, unlike the WithIntrinsicBounds
                // variant, draws with the drawable's own bounds.
                voiceDrawable = context.getResources().getDrawable(R.drawable.play_voice);
                voiceDrawable.setBounds(0, 0, voiceDrawable.getMinimumWidth(),
                        voiceDrawable.getMinimumHeight());
                voiceTitle.setSingleLine(true);
                voiceTitle.setEllipsize(TextUtils.TruncateAt.END);
                voiceTitle.setCompoundDrawables(voiceDrawable, null, null, null);
                voiceTitle.setCompoundDrawablePadding(10);
                voiceTitle.setBackgroundColor(context.getResources().getColor(R.color.alpha_white));
                voiceTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                voiceTitle.setTextSize(14);
                voiceTitle.getPaint().setAntiAlias(true);
                voiceTitle.setTextColor(context.getResources().getColor(R.color.uniform_black));
                // voice length
                TextView voiceLength = new TextView(context);
                voiceLength.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                voiceLength.setTextSize(14);
                // Id 1 is the anchor for the title's LEFT_OF rule below, so the title ends where
                // the length text begins.
                voiceLength.setId(1);
                voiceLength.getPaint().setAntiAlias(true);
                voiceLength.setTextColor(context.getResources().getColor(R.color.voicetime_color));
                RelativeLayout.LayoutParams voiceTitleParams = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                voiceTitleParams.addRule(RelativeLayout.LEFT_OF, 1);
                voiceTitleParams.leftMargin = 20;
                voiceTitleParams.topMargin = 22;
                voiceTitleParams.bottomMargin = 22;
                // The title is pinned between the parent's left edge and the length view.
                voiceTitleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                voiceTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                RelativeLayout.LayoutParams voiceLengthParams = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                voiceLengthParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                voiceLengthParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                voiceLengthParams.rightMargin = 20;
                voiceLengthParams.topMargin = 22;
                voiceLengthParams.bottomMargin = 22;

                voiceLayout.addView(voiceTitle, voiceTitleParams);
                voiceLayout.addView(voiceLength, voiceLengthParams);

                contentLayout.addView(voiceLayout);
                holder.voiceTitle = voiceTitle;
                holder.voiceLength = voiceLength;
                holder.voiceLayout = voiceLayout;

                /***********addSeekBar*************/
                LinearLayout.LayoutParams seekBarParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 10);
                seekBarParams.leftMargin = 10;
                seekBarParams.rightMargin = 10;
                SeekBar seekBar = new SeekBar(context);
                seekBar.setMinimumHeight(4);
                seekBar.setScrollBarStyle(R.style.SeekbarStyle);
                Drawable seekBarDrawable = context.getResources().getDrawable(R.drawable.voice_seekbar);
                Drawable thumb = context.getResources().getDrawable(R.drawable.seekbar_thumb);
                seekBar.setThumb(thumb);
                seekBar.setProgressDrawable(seekBarDrawable);
                contentLayout.addView(seekBar, seekBarParams);
                holder.voiceSeekBar = seekBar;

                TextView contentText = null;
                try {
                    contentText = new TextView(context);
                    contentText.setTextColor(context.getResources().getColor(R.color.uniform_text_21));
                    contentText.setTextSize(12);
                    contentText.setEllipsize(TextUtils.TruncateAt.END);
                    // Adds the three-dp extra spacing on top of a 1.2 line-height multiplier.
                    contentText.setLineSpacing(space, 1.2f);
                    contentLayout.addView(contentText, splittitleParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                holder.contentText = contentText;
                holder.contentParams = splittitleParams;

                ImageView extendView = new ImageView(context);
                extendView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                extendView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_extend_new));
                // The button toggles this intro text; its tag, set in bindView, carries the
                // FormChild that toggleExpand reads.
                extendView.setOnClickListener(new ToggleExtendClickListener(this, contentText));
                // Hidden until bindView finds the intro longer than maxRows.
                extendView.setVisibility(View.GONE);

                // getLineSpacingExtra is not available on every API level
                try{
                    // The extra spacing is added to the button's bottom margin below API 21.
                    int spacingExtra = (int) contentText.getLineSpacingExtra();
                    extendLineSpacing = spacingExtra;
                } catch (NoSuchMethodError e){
                    e.printStackTrace();
                    extendLineSpacing = 0;
                }

                int lineHeight = contentText.getLineHeight();

                // Fixed id so the extend button can align its right and bottom edges to the
                // content layout inside the RelativeLayout.
                contentLayout.setId(123456);
                RelativeLayout.LayoutParams extendViewLp = new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);

                // One text line tall, so the button sits on the intro's last line.
                LayoutParams extendViewLp3 = new LayoutParams(LayoutParams.WRAP_CONTENT, lineHeight);
                extendViewLp3.addRule(RelativeLayout.ALIGN_RIGHT, 123456);
                extendViewLp3.addRule(RelativeLayout.ALIGN_BOTTOM, 123456);
                extendViewLp3.rightMargin = lr / 3;
                // Below API 21 the margin also includes the text's extra line spacing;
                // toggleExpand applies the same rule when collapsing.
                if (Build.VERSION.SDK_INT < 21) {
                    extendViewLp3.bottomMargin = Utils.dpToPxSimple(5.0F) + extendLineSpacing;
                } else {
                    extendViewLp3.bottomMargin = Utils.dpToPxSimple(5.0F);
                }

                container.addView(contentLayout, extendViewLp);
                container.addView(extendView, extendViewLp3);
                holder.expandButton = extendView;

                // A tap anywhere on the content acts like a tap on the extend button while that
                // button is visible.
                contentLayout.setOnClickListener(new ProxyClickListener(this, extendView));
                holder.rootLayout = contentLayout;
                root.addView(container, rootParams);
                // The holder is the root's tag, so a later call can reuse this tree through
                // convertView.
                root.setTag(holder);
                formChild = null;
                result = root;
            }
            bindView(holder, data, drawablePullover, context);
        } else {
            result = convertView;
        }
        return result;
    }

    // Bound to the thread that creates the creator; VoicePlayClickListener posts progressTask to
    // it when playback starts.
    Handler handler = new Handler();
    Context context;
    // Current voice icon; the voice listener replaces it whenever playback state changes.
    Drawable voiceDrawable;
    // Item whose covers createView used to set the slots.
    ProtocolData.PortalItem_Style5 style;
    // Flipped by each toggleExpand call; true means the intro shows every line.
    boolean extended = false;
    // Extra line spacing of the intro in pixels, added to the button's bottom margin below API 21.
    private int extendLineSpacing = 0;

    // Holds the views that createView builds so bindView can refill them without lookups. It is
    // also the view tag that marks a row as reusable.
    class ViewHolder2 implements ItemHolder {
        LinearLayout.LayoutParams titleParams;
        public LinearLayout.LayoutParams contentParams;
        public ImageView expandButton;

        /**
         * Loader that bindCovers uses to fetch cover images.
         */
        public IDrawablePullover pullover = ImageLoader.getInstance();

        public TextView voiceTitle;// 增加声音标题view
        public TextView voiceLength;// 声音长度view
        public RelativeLayout voiceLayout;
        public SeekBar voiceSeekBar;

        public SuperWebView webView;
        public TextView titleView;
        public TextView subTitleView;
        public TextView linkText;

        public LinearLayout imgContainer;

        /**
         * A fixed three slots, so only the first three images of an item are ever shown.
         */
        public StyleBookCoverView[] coverViews = new StyleBookCoverView[3];

        public LinearLayout rootLayout;// 为了背景色
        public TextView contentText;

        private ViewHolder2() {
        }

        /**
         * Returns on an empty list. Only the first three images are bound, one per cover slot.
         * Every cover's tag holds the whole list.
         */
        public void bindCovers(List<PortalItem_Style5_Img> list) {
            if (coverViews == null || list.isEmpty())
                return;

            for (int i = 0; i < list.size() && i < coverViews.length; i++) {
                coverViews[i].setTag(list);
                // 为图片设置加载前景图片
                pullover.pullDrawable(context, list.get(i).Img, 0, 0, 0, null);
                // 为封面设置样式
                coverViews[i].setCoverStyle(BookCoverLayout.CoverStyle.LARGE);
                // 初始化封面图片
                coverViews[i].setBookCover(list.get(i).Img, 0, pullover);
            }
        }
    }

    // Called by the extend button's listener; v is that button, and bindView set its tag to the
    // bound FormChild. It records false under item_show_extend, flips extended, and sets the intro
    // to all lines or the item's maxRows, swapping the icon and bottom margin to match.
    void toggleExpand(View v, TextView contentText) {
        FormChild data = (FormChild) v.getTag();
        ImageView expandButton = (ImageView) v;

        ArrayList children = (ArrayList) data.children;
        PortalItem_Style5 detail = (PortalItem_Style5) children.get(0);
        // 将展开 扩展属性 存起来
        if (data != null) {
            setExtended(data, false);
        }
        if (contentText != null) {
            extended = !extended;
            // expanded holds the inverse so a later bindView keeps the collapsed or full state.
            expanded = !extended;
            // Example: with maxRows 4 the collapsed text uses setMaxLines(4); one tap sets
            // extended to true and lifts the limit to Integer.MAX_VALUE.
            contentText.setMaxLines(extended ? Integer.MAX_VALUE : detail.maxRows);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) expandButton.getLayoutParams();
            int bottomQS = 0;
            if (Build.VERSION.SDK_INT < 21) {
                bottomQS = extendLineSpacing;
            }
            // When expanded, the button sits flush at the bottom. When collapsed, it sits five dp
            // up, plus the line spacing below API 21, as in createView.
            lp.bottomMargin = extended ? 0 : Utils.dpToPxSimple(5.0F) + bottomQS;

            expandButton.setImageResource(extended ? R.drawable.icon_retract_new : R.drawable.icon_extend_new);
            expandButton.setLayoutParams(lp);
        }
    }

    // Fills the holder from the item's first child. It returns at once when data is already the
    // bound item, so createView clears formChild before calling it.
    protected void bindView(ViewHolder2 holder, FormChild data, IDrawablePullover pullover, Context context) {
        // Fifteen dp on each side is subtracted from the screen width when measuring the intro.
        int padding = Utils.dpToPxInt(15.0F);
        // Top margin for the intro: ten dp, or four dp when a title or subtitle is present.
        int sign = Utils.dpToPxInt(10.0F);

        if (this.formChild == data) {
            return;
        }
        this.formChild = data;
        // True when extras are missing or hold no item_show_extend flag; toggleExpand stores false
        // there.
        boolean isExtended = isExtended(formChild);
        ArrayList<PortalItem_Style5> list = (ArrayList<PortalItem_Style5>) formChild.children;
        PortalItem_Style5 style5 = list.get(0);

        // The subtitle gets ten dp above it when there is no title, and two dp when it follows
        // one.
        holder.titleParams.topMargin = Utils.dpToPxInt(TextUtils.isEmpty(style5.title) ? 10.0F : 2.0F);
        if (!TextUtils.isEmpty(style5.title) || !TextUtils.isEmpty(style5.subTitle)) {
            sign = Utils.dpToPxInt(4.0F);
        }

        // 封面一开始就设置好
        List<PortalItem_Style5_Img> covers = style5.IntroceImg;
        this.pullover = ImageLoader.getInstance();
        // Recomputed here because a reused holder may have been built for an item with a different
        // image count. For example, one image shows slot 0 and hides slots 1 and 2.
        holder.imgContainer.setVisibility(covers.isEmpty() ? View.GONE : View.VISIBLE);
        for (int i = 0; i < holder.coverViews.length; i++) {
            holder.coverViews[i].setVisibility(i < covers.size() ? View.VISIBLE : View.INVISIBLE);
        }
        holder.bindCovers(covers);

        boolean tt = !TextUtils.isEmpty(style5.title);
        holder.titleView.setVisibility(tt ? View.VISIBLE : View.GONE);
        if (tt) {
            holder.titleView.setText(style5.title);
        }
        boolean stt = !TextUtils.isEmpty(style5.subTitle);
        holder.subTitleView.setVisibility(stt ? View.VISIBLE : View.GONE);
        if (stt) {
            holder.subTitleView.setText(style5.subTitle);
            holder.titleParams.topMargin = Utils.dpToPxInt(TextUtils.isEmpty(style5.title) ? 10.0F : 2.0F);
        }

        // An inner HTML of just <br> counts as none.
        boolean hasHtml = !TextUtils.isEmpty(style5.innerHtml) && !"<br>".equals(style5.innerHtml.trim());
        boolean hasHref = !TextUtils.isEmpty(style5.href);
        holder.linkText.setVisibility(hasHtml && hasHref ? View.VISIBLE : View.GONE);
        // HTML with an href becomes underlined link text whose tag holds the URL for
        // VisitUrlClickListener.
        if (hasHtml && hasHref) {
            Spanned html = Html.fromHtml(style5.innerHtml);
            holder.linkText.setText(html);
            holder.linkText.setTag(style5.href);
        }

        // HTML without an href is shown in a web view instead, on the line-colored background with
        // no padding.
        if (hasHtml && !hasHref) {
            holder.rootLayout.setPadding(0, 0, 0, 0);
            holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.uniform_line));

            // A non-null tag means the stub is still uninflated. It is inflated once and the tag
            // is cleared, so a reused holder keeps its web view.
            if (holder.titleView.getTag() != null) {
                ViewStub stub = (ViewStub) holder.titleView.getTag();
                View layout = stub.inflate();
                SuperWebView webView = layout.findViewById(R.id.superwebview);
                holder.titleView.setTag(null);
                try {
                    webView.getSettings().setJavaScriptEnabled(true);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                webView.setBackgroundColor(context.getResources().getColor(R.color.common_background));
                // Link navigation inside the page is passed to DetailWebViewClient.
                webView.setWebViewClient(new DetailWebViewClient(context));
                holder.webView = webView;
            }

            // RichTextBuilder wraps the HTML with HTML_LIMIT, and the result is loaded with an
            // empty base URL as UTF-8 text/html.
            String html = RichTextBuilder.buildHtml(style5.innerHtml, HTML_LIMIT);
            holder.webView.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
        }

        boolean hasHtml2 = hasHtml && !hasHref;
        // Reset on every bind, so a reused row that showed HTML hides its web view for items
        // without inline HTML.
        if (holder.webView != null)
            holder.webView.setVisibility(hasHtml2 ? View.VISIBLE : View.GONE);
        boolean hasShowIntro = !TextUtils.isEmpty(style5.introduce);
        boolean hasShowVoice = !TextUtils.isEmpty(style5.voiceAddress);

        // Default from the stored flag; the intro measurement below replaces it when there is
        // intro text.
        holder.expandButton.setVisibility(isExtended ? View.GONE : View.VISIBLE);

        // 无内容，设置隐藏
        holder.contentText.setVisibility(hasShowIntro ? View.VISIBLE : View.GONE);
        if (hasShowIntro) {
            holder.contentParams.topMargin = sign;
            // A maxRows of zero or less means no limit.
            int maxRows = style5.maxRows > 0 ? style5.maxRows : Integer.MAX_VALUE;

            // 根据expanded，判断是否设置为可以展开的最大行数
            holder.contentText.setMaxLines(expanded ? maxRows : Integer.MAX_VALUE);
            try {
                // Newlines become <br/> so that Html.fromHtml keeps the line breaks.
                String content = style5.introduce.replaceAll("[\\n]", "<br/>");
                holder.contentText.setText(Html.fromHtml(content));
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            // toggleExpand reads the item back from this tag.
            holder.expandButton.setTag(formChild);
            String text = holder.contentText.getText().toString();

            // Lays out the plain text at screen width minus thirty dp to count its lines. For
            // example, maxRows 3 with 5 measured lines shows the button, while 3 lines or fewer
            // hides it.
            int width = context.getResources().getDisplayMetrics().widthPixels - padding * 2;
            StaticLayout layout = new StaticLayout(text, holder.contentText.getPaint(), width,
                    Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            int realLineNum = layout.getLineCount();
            holder.expandButton.setVisibility(maxRows >= realLineNum ? View.GONE : View.VISIBLE);
        }

        if (hasShowVoice) {
            holder.voiceLayout.setVisibility(View.VISIBLE);
            holder.voiceSeekBar.setVisibility(View.VISIBLE);
            // These references are overwritten on each bind that has a voice, so they point at the
            // row most recently bound with one.
            voiceTitleView = holder.voiceTitle;
            holder.voiceTitle.setText(style5.voiceTitle);
            holder.voiceLength.setText(style5.voiceLong);
            seekBar = holder.voiceSeekBar;
            holder.voiceSeekBar.setOnSeekBarChangeListener(seekBarListener);

            final String voiceAddress = style5.voiceAddress;

            // A new listener per bind carries this row's holder and voice URL.
            holder.voiceLayout.setOnClickListener(
                    new VoicePlayClickListener(this, context, holder, voiceAddress));

        } else {
            holder.voiceLayout.setVisibility(View.GONE);
            holder.voiceSeekBar.setVisibility(View.GONE);
        }
    }

    // Posted to handler when playback first starts.
    Runnable progressTask = new VoiceProgressUpdater(this);

    /**
     * 播放进度
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new VoiceSeekBarListener(this);

    // Shared by all three cover slots.
    private View.OnClickListener imageClickListener = new ComicCoverClickListener(this);

    // WebViewClient for the inline HTML: link loads go through NdActionExecutor, and
    // SslCertChecker decides SSL errors.
    static class DetailWebViewClient extends WebViewClient {

        Context context;

        public DetailWebViewClient(Context context) {
            this.context = context;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The URL goes through ZoneConfig.passThrough and is dispatched; returning true stops
            // the WebView loading it. The context must be an Activity, or the cast fails.
            return NdActionExecutor.createNdActionExecutor((Activity) context).dispatch(view,
                    ZoneConfig.passThrough(url), new UrlActionHandler(this), null, false);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Proceeds only when SslCertChecker.shouldProceed returns true; otherwise the load is
            // cancelled.
            if (SslCertChecker.shouldProceed(view, error))
                handler.proceed();
            else
                handler.cancel();
        }
    }

    // An item with no extras, or with no stored flag, counts as extended.
    private boolean isExtended(StyleItem data) {
        return data.extras == null ? true : data.extras.getBoolean("item_show_extend", true);
    }

    // Creates the extras Bundle on first use, so the flag stays on the item across rebinds.
    private void setExtended(StyleItem data, boolean isExtended) {
        if (data.extras == null) {
            data.extras = new Bundle();
        }

        data.extras.putBoolean("item_show_extend", isExtended);
    }
}
