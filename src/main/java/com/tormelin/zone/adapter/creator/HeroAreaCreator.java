/*
 * Shows up to six hero avatars from the first Style48 item of a form child, plus an icon link.
 * Each avatar has a level badge and a VIP marker. createView inflates the layout once per view and
 * keeps the views in a holder stored as the view's tag. bindHeroArea refills them only when the
 * holder was last bound to a different form, so rebinding the same form does nothing.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.Utils;
import com.tormelin.zone.adapter.FormActionHelper;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.style.view.IconView;
import com.syreno.imageviewlib.roundimageview.RoundedImageView;

import java.util.ArrayList;

public class HeroAreaCreator extends BaseItemCreator<FormChild> {

    public final static String className = PagerStyleCreator.class.getName();

    private static final boolean DEBUG5 = false;
    /**
     * The form most recently bound by this creator. It is shared by every holder the creator makes
     * and cleared whenever a new view is inflated.
     */
    private FormChild lastForm;


    /**
     * Arrays of six slots each, where index 0 is hero1 and index 5 is hero6 in the layout.
     * boundForm records which form the views currently show.
     */
    public class HeroAreaHolder implements ItemHolder {
        public RoundedImageView[] heroImages;
        public ImageView[] levelImages;
        public View[] heroContainers;
        public View[] vipViews;
        private IconView iconView;
        private FormChild boundForm;
    }

    protected void bindHeroArea(HeroAreaHolder holder, FormChild itemData,
                                    IDrawablePullover puller, Context context) {

        // The comparison is by reference. A recycled view still carries its previous boundForm, so
        // a different form forces a full rebind.
        if (holder.boundForm != itemData) {
            holder.boundForm = itemData;
            this.lastForm = itemData;

            ArrayList itemList = (ArrayList) this.lastForm.children;
            ProtocolData.PortalItem_Style48 style48 = null;
            int hero_count = 0;
            // Any failure while reading the first child leaves hero_count at 0. This covers an
            // empty list, an item of another style, or a null imgList. style48 may still be set,
            // and the check below then hides everything.
            try {
                style48 = (ProtocolData.PortalItem_Style48) itemList.get(0);
                hero_count = style48.imgList.size();
            } catch (Throwable e) {
                hero_count = 0;
            }

            // Hides every slot and the link before returning. The holder already points at this
            // form, so later calls with it also do nothing.
            if (style48 == null || style48.imgList == null || style48.imgList.isEmpty()) {
                for (int i = 0; i < 6; i++) {
                    holder.heroImages[i].setVisibility(View.GONE);
                    holder.levelImages[i].setVisibility(View.GONE);
                    holder.heroContainers[i].setVisibility(View.GONE);
                }
                holder.iconView.setVisibility(View.GONE);
                return;
            }


            context.getResources().getDimension(R.dimen.default_hero_icon_size);
            // The level badge width and height are in pixels and are passed to the puller as the
            // target size for each level image.
            int heroLevelW = (int) context.getResources().getDimension(
                    R.dimen.default_hero_level_width);
            int heroLevelH = (int) context.getResources().getDimension(
                    R.dimen.default_hero_level_height);


            // Only the first hero_count slots load images and update their VIP marker, and every
            // later slot is hidden. For example, with 4 heroes, slots 0 to 3 load their head and
            // level images and become visible, while slots 4 and 5 are set to GONE.
            for (int i = 0; i < 6; i++) {
                if (i < hero_count) {
                    puller.pullForImageView(style48.imgList.get(i).headUrl,
                            R.drawable.default_avatar, holder.heroImages[i]);
                    puller.pullForImageView(style48.imgList.get(i).levelUrl,
                            R.drawable.default_avatar, heroLevelW, heroLevelH, 0,
                            holder.levelImages[i]);

                    // The VIP marker appears only when isVip equals 1. Any other value hides it.
                    holder.vipViews[i].setVisibility(
                            style48.imgList.get(i).isVip == 1 ? View.VISIBLE : View.GONE);
                }
                holder.heroImages[i].setVisibility(i < hero_count ? View.VISIBLE : View.GONE);
                holder.levelImages[i].setVisibility(i < hero_count ? View.VISIBLE : View.GONE);
                holder.heroContainers[i].setVisibility(i < hero_count ? View.VISIBLE : View.GONE);
            }

            // The icon label comes from the item's rightText. FormActionHelper binds the icon's
            // click to this form and item.
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setIcon(style48.rightText);
            FormActionHelper.bindAction(holder.iconView, this.lastForm, style48);
        }
    }

    @Override
    public View createView(Context context, IDrawablePullover puller, FormChild itemData,
                        View convertView, ViewGroup parent) {
        HeroAreaHolder holder;
        // A recycled view is reused when its tag is any ItemHolder, and the cast assumes that
        // holder is a HeroAreaHolder.
        if (convertView != null && convertView.getTag() instanceof ItemHolder) {
            holder = (HeroAreaHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_form_hero_area_more, null);
            holder = new HeroAreaHolder();
            // initViewHolder
            holder.heroImages = new RoundedImageView[6];
            holder.levelImages = new ImageView[6];
            holder.heroContainers = new View[6];
            holder.vipViews = new View[6];

            holder.heroImages[0] = (RoundedImageView) convertView.findViewById(R.id.hero1);
            holder.vipViews[0] = convertView.findViewById(R.id.vip1);
            holder.levelImages[0] = (ImageView) convertView.findViewById(R.id.hero_1_level);
            holder.heroContainers[0] = convertView.findViewById(R.id.rl_hero1);
            holder.heroImages[1] = (RoundedImageView) convertView.findViewById(R.id.hero2);
            holder.vipViews[1] = convertView.findViewById(R.id.vip2);
            holder.levelImages[1] = (ImageView) convertView.findViewById(R.id.hero_2_level);
            holder.heroContainers[1] = convertView.findViewById(R.id.rl_hero2);
            holder.heroImages[2] = (RoundedImageView) convertView.findViewById(R.id.hero3);
            holder.vipViews[2] = convertView.findViewById(R.id.vip3);
            holder.levelImages[2] = (ImageView) convertView.findViewById(R.id.hero_3_level);
            holder.heroContainers[2] = convertView.findViewById(R.id.rl_hero3);
            holder.heroImages[3] = (RoundedImageView) convertView.findViewById(R.id.hero4);
            holder.vipViews[3] = convertView.findViewById(R.id.vip4);
            holder.levelImages[3] = (ImageView) convertView.findViewById(R.id.hero_4_level);
            holder.heroContainers[3] = convertView.findViewById(R.id.rl_hero4);
            holder.heroImages[4] = (RoundedImageView) convertView.findViewById(R.id.hero5);
            holder.vipViews[4] = convertView.findViewById(R.id.vip5);
            holder.levelImages[4] = (ImageView) convertView.findViewById(R.id.hero_5_level);
            holder.heroContainers[4] = convertView.findViewById(R.id.rl_hero5);
            holder.heroImages[5] = (RoundedImageView) convertView.findViewById(R.id.hero6);
            holder.vipViews[5] = convertView.findViewById(R.id.vip6);
            holder.levelImages[5] = (ImageView) convertView.findViewById(R.id.hero_6_level);
            holder.heroContainers[5] = convertView.findViewById(R.id.rl_hero6);
            holder.iconView = (IconView) convertView.findViewById(R.id.textView);
            // The label text is size 13 and the icon is 13dp square, converted to pixels. The
            // label colour is a state list taken from the skin manager.
            holder.iconView.setLabelTextSize(13.0f);
            holder.iconView.setIconShape(Utils.dpToPxSimple(13.0f), Utils.dpToPxSimple(13.0f));
            holder.iconView.setDrawablePullover(puller);
            holder.iconView.setLabelColor(SkinManager.getInstance().getColorStateList("uniform_red_gray_selector"));
            holder.iconView.setIconHorizontalAlign(false);
            // Every avatar is drawn as an oval.
            for (RoundedImageView imageView : holder.heroImages) {
                imageView.setOval(true);
            }
            // A freshly inflated holder has a null boundForm, so its first bind always fills the
            // views.
            lastForm = null;
            convertView.setTag(holder);
        }

        bindHeroArea(holder, itemData, puller, context);

        return convertView;
    }

}
