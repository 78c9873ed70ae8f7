/*
 * Builds a user "hero" header card: a FrameLayout that inflates one of two layouts, new or legacy,
 * at construction and exposes setters for the avatar, account name, hint badge, stat text, level
 * image, greeting and VIP icon. Both layouts share a HeroViewHolder reached through heroViews, and
 * layout-specific holders add extra views. legacyViews is null in the new style and newViews is
 * null in the legacy style, so the legacy-only setters check for null and otherwise do nothing.
 * Images load through an IDrawablePullover, which must be supplied with setDrawablePullover before
 * any avatar or level setter runs.
 */
package com.tormelin.zone.style.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.RichTextBuilder;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;
import com.syreno.imageviewlib.roundimageview.RoundedImageView;

public class StyleHeroView extends FrameLayout {

    /**
     * Maps a hint badge look to an int code; the static lookups below turn each code into a text
     * colour and a background drawable.
     */
    public enum HintStyle {
        NONE(-1),
        GRAY(0),
        ORANGE(1),
        BLUE(2),
        GREEN(3);

        public final int value;
        HintStyle(int v) {
            this.value = v;
        }

        /**
         * Converts an int code back to a style: -1 gives NONE, 0 to 3 give the matching colour,
         * and any other number, such as 7, falls back to GRAY rather than failing.
         */
        public static HintStyle toHintStyle(int value) {
            HintStyle style;
            switch (value) {
                case -1:
                    style = NONE;
                    break;
                case 0:
                    style = GRAY;
                    break;
                case 1:
                    style = ORANGE;
                    break;
                case 2:
                    style = BLUE;
                    break;
                case 3:
                    style = GREEN;
                    break;
                default:
                    style = GRAY;
                    break;
            }
            return style;
        }

        /**
         * Switches on the style's code to pick a text colour; NONE (-1) has no case and lands on
         * the default hero_hint_gray_color, not the colour GRAY uses. A null style throws
         * NullPointerException when value is read.
         */
        public static int getHintTCResID(HintStyle style) {
            int resID;

            switch (style.value) {
                case 0:
                    resID = R.color.no_other;
                    break;
                case 1:
                    resID = R.color.no_1;
                    break;
                case 2:
                    resID = R.color.no_2;
                    break;
                case 3:
                    resID = R.color.no_3;
                    break;
                default:
                    resID = R.color.hero_hint_gray_color;
                    break;
            }

            return resID;
        }

        /**
         * NONE shares the gray drawable through the default branch, so a background is still set
         * even though setStyle hides the badge for NONE.
         */
        public static int getHintBGResID(HintStyle style) {
            int resID;

            switch (style.value) {
                case 0:
                    resID = R.drawable.hero_hint_gray;
                    break;
                case 1:
                    resID = R.drawable.hero_hint_orange;
                    break;
                case 2:
                    resID = R.drawable.hero_hint_blue;
                    break;
                case 3:
                    resID = R.drawable.hero_hint_green;
                    break;
                default:
                    resID = R.drawable.hero_hint_gray;
                    break;
            }

            return resID;
        }
    }

    /**
     * Points at the shared holder of whichever layout was inflated; it is set once in
     * setupHeroViews and is not null after construction.
     */
    public HeroViewHolder heroViews;
    NewHeroHolder newViews;
    LegacyHeroHolder legacyViews;
    /**
     * HeroViewHolder.bindViews reads this during inflation, so it must hold a style before
     * setupHeroViews runs.
     */
    private HintStyle hintStyle;
    private IDrawablePullover pullover;

    public StyleHeroView(Context context) {
        this(context, false);
    }

    public StyleHeroView(Context context, boolean newStyle) {
        this(context, null, newStyle);
    }

    public StyleHeroView(Context context, AttributeSet attrs, boolean newStyle) {
        super(context, attrs);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        // Must run before setupHeroViews: binding the hint view reads hintStyle, and a null style
        // would throw NullPointerException inside getHintTCResID.
        resetHintStyle();
        setupHeroViews(newStyle);
    }

    private void resetHintStyle() {
        hintStyle = HintStyle.GRAY;
    }

    /**
     * Inflates only one of the two layouts and creates only the matching holder, so the other
     * holder field stays null; heroViews is then taken from whichever holder exists.
     */
    private void setupHeroViews(boolean newStyle) {
        View heroVs;
        if (newStyle) {
            heroVs = View.inflate(getContext(), R.layout.style_hero_view_new, null);
            newViews = new NewHeroHolder(heroVs);
        }
        else {
            heroVs = View.inflate(getContext(), R.layout.style_hero_view, null);
            legacyViews = new LegacyHeroHolder(heroVs);
        }
        if (newViews != null) heroViews = newViews.heroViews;
        else heroViews = legacyViews.heroViews;
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(heroVs, layoutParams);
    }

    public void setDrawablePullover(IDrawablePullover pullover) {
        this.pullover = pullover;
    }

    /**
     * Stores the style, then applies its background and text colour to the hint; NONE makes the
     * badge INVISIBLE, which keeps its layout space, while every other style shows it.
     */
    public void setStyle(HintStyle style) {
        this.hintStyle = style;
        int hintBG = HintStyle.getHintBGResID(style);
        int hintTC = HintStyle.getHintTCResID(style);
        heroViews.hint.setBackgroundResource(hintBG);
        heroViews.hint.setTextColor(getResources().getColor(hintTC));
        heroViews.hint.setVisibility(style == HintStyle.NONE ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Passes a String rather than the int, because TextView.setText(int) would treat the number as
     * a string resource ID.
     */
    public void setHint(int hint) {
        heroViews.hint.setText(String.valueOf(hint));
    }

    /**
     * Loads the avatar through the pullover with default_head and the dp values 71, 71 and 3
     * converted to pixels; throws NullPointerException if setDrawablePullover has not been called.
     */
    public void setAvatarUrl(String url) {
        pullover.pullForImageView(
                url,
                R.drawable.default_head,
                Utils.dpToPxSimple(71),
                Utils.dpToPxSimple(71),
                Utils.dpToPxSimple(3),
                heroViews.avatar);
    }

    /**
     * Same as setAvatarUrl but passes 48dp instead of 71dp for the first two size arguments.
     */
    public void setAvatarUrl2(String url){
        pullover.pullForImageView(
                url,
                R.drawable.default_head,
                Utils.dpToPxSimple(48),
                Utils.dpToPxSimple(48),
                Utils.dpToPxSimple(3),
                heroViews.avatar);
    }

    public void setUserAccount(String userAccount) {
        heroViews.userAccount.setText(userAccount);
    }

    /**
     * A null or empty info returns at once, so any rank passed with it is ignored too. In the
     * legacy layout a non-empty rank is passed to setLevel as a level image URL.
     * LinkMovementMethod is set so clickable spans from RichTextBuilder respond to taps.
     */
    public void setStatInfo(String info, String rank) {
        if (TextUtils.isEmpty(info)) return;

        if (!TextUtils.isEmpty(rank) && legacyViews != null) {
            setLevel(rank, 0);
        }

        SpannableStringBuilder builder = RichTextBuilder.buildSpannable(getContext(), info);
        SpannableString msp = RichTextBuilder.toSpannableString(getContext(), builder);
        heroViews.statInfo.setText(msp);
        heroViews.statInfo.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setStatInfo(String info) {
        setStatInfo(info, null);
    }

    /**
     * The legacy rank views are shown even when statInfo is empty, because the early return only
     * leaves the inner call; in the new layout only the text is set.
     */
    public void setStatInfo(ProtocolData.PortalItem_Style10 data) {
        setStatInfo(data.statInfo);
        if (legacyViews != null) {
            legacyViews.showRankViews();
        }
    }

    /**
     * Only the legacy layout has a rank view, so in the new layout this call does nothing.
     */
    public void setRank(String info) {
        if (legacyViews != null) {
            SpannableStringBuilder builder = RichTextBuilder.buildSpannable(getContext(), info);
            SpannableString msp = RichTextBuilder.toSpannableString(getContext(), builder);
            legacyViews.rankView.setText(msp);
            legacyViews.rankView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null or empty URL hides the level image with GONE but is still passed to the pullover; the
     * legacy tip is shown only for a non-empty URL and is never hidden here.
     */
    public void setLevel(String url, int lv) {
        heroViews.level.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        pullover.pullForImageView(url, heroViews.level);
        if (legacyViews != null && !TextUtils.isEmpty(url)) {
            legacyViews.levelTip.setVisibility(View.VISIBLE);
        }
    }

    public void setLevel(ProtocolData.PortalItem_Style10 data, int lv) {
        setLevel(data.heroLevelImg, lv);
    }

    public void setFormatHello(int visibility) {
        heroViews.formatHello.setVisibility(visibility);
    }

    /**
     * Only 1 and 0 are acted on: 1 shows the icon, 0 makes it INVISIBLE so it keeps its space, and
     * any other value leaves the current visibility unchanged.
     */
    public void setVipShowIcon(int visible) {
        if (visible == 1){
            heroViews.vipIcon.setVisibility(View.VISIBLE);
        }else if (visible == 0){
            heroViews.vipIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        checkSingleChild();
    }
    /**
     * The constructor already adds the inflated hero layout, so any other child present when
     * inflation finishes pushes the count past one and throws IllegalArgumentException.
     */
    private void checkSingleChild() {
        int count = getChildCount();
        if (count > 1) {
            throw new IllegalArgumentException(this.getClass().getSimpleName() + " Usage Error!");
        }
    }

    /**
     * Legacy-only like setRank: the text goes through RichTextBuilder and the need view is made
     * visible; in the new layout the call does nothing.
     */
    public void setNeed(String info) {
        if (legacyViews != null) {
            SpannableStringBuilder builder = RichTextBuilder.buildSpannable(getContext(), info);
            SpannableString msp = RichTextBuilder.toSpannableString(getContext(), builder);
            legacyViews.needView.setText(msp);
            legacyViews.needView.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Binds the views both layouts share; its fields are private, but the enclosing view reads
     * them directly, as Java allows for inner classes.
     */
    class HeroViewHolder {

        private ImageView vipIcon, level;
        public RoundedImageView avatar;
        private TextView hint, userAccount, statInfo, formatHello;

        public HeroViewHolder(View rootView) {
            bindViews(rootView);
        }

        /**
         * Applies the current hintStyle's text colour and visibility to the hint while binding, so
         * before any setStyle call the hint uses GRAY's colour, though no background is set here;
         * the avatar is also made oval.
         */
        public void bindViews(View rootView) {
            hint = (TextView) rootView.findViewById(R.id.hint);
            hint.setTextColor(
                    StyleHeroView.this.getResources()
                            .getColor(
                                    HintStyle.getHintTCResID(StyleHeroView.this.hintStyle)
                            )
            );
            hint.setVisibility(StyleHeroView.this.hintStyle == HintStyle.NONE
                    ? View.INVISIBLE : View.VISIBLE);

            avatar = (RoundedImageView) rootView.findViewById(R.id.avatar);
            avatar.setOval(true);
            vipIcon = (ImageView) rootView.findViewById(R.id.vip_icon);
            userAccount = (TextView) rootView.findViewById(R.id.userAccount);
            formatHello = (TextView) rootView.findViewById(R.id.formatHello);
            statInfo = (TextView) rootView.findViewById(R.id.statInfo);
            level = (ImageView) rootView.findViewById(R.id.level);
        }
    }

    /**
     * Adds the legacy-only tip, rank and need views on top of the shared holder; showRankViews and
     * hideRankViews toggle all three together.
     */
    class LegacyHeroHolder {

        public TextView levelTip;
        public TextView rankView, needView;
        HeroViewHolder heroViews;

        public LegacyHeroHolder(View rootView) {
            heroViews = new HeroViewHolder(rootView);
            bindViews(rootView);
        }

        public void bindViews(View rootView) {
            levelTip = (TextView) rootView.findViewById(R.id.my_level_tip);
            rankView = (TextView) rootView.findViewById(R.id.id_rank);
            needView = (TextView) rootView.findViewById(R.id.need_fen);
        }

        public void showRankViews() {
            levelTip.setVisibility(View.VISIBLE);
            rankView.setVisibility(View.VISIBLE);
            needView.setVisibility(View.VISIBLE);
        }

        public void hideRankViews() {
            levelTip.setVisibility(View.GONE);
            rankView.setVisibility(View.GONE);
            needView.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the new layout's VIP and author badges on top of the shared holder; the two badges are
     * shown or hidden together.
     */
    class NewHeroHolder {

        HeroViewHolder heroViews;
        public ImageView vipBadge, authorBadge;

        public NewHeroHolder(View rootView) {
            heroViews = new HeroViewHolder(rootView);
            bindViews(rootView);
        }

        public void bindViews(View rootView) {
            vipBadge = (ImageView) rootView.findViewById(R.id.vip_v);
            authorBadge = (ImageView) rootView.findViewById(R.id.author);
        }

        public void showBadges() {
            authorBadge.setVisibility(View.VISIBLE);
            vipBadge.setVisibility(View.VISIBLE);
        }

        public void hideBadges() {
            authorBadge.setVisibility(View.GONE);
            vipBadge.setVisibility(View.GONE);
        }
    }
}
