/*
 * Finds the header views once in the constructor and then only changes them through small setters.
 * Which optional entries start visible is read from boolean resources at bind time.
 * setChargeAreaVisible and setChangduCoinVisible can change that later, and
 * AppConfig.forceShowEntries keeps those two shown whatever is passed. All clickable views share
 * one listener, so the caller tells them apart by view id.
 */
package com.tormelin.home;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.TextView;

import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.bookshelf.usergrade.ExpLevelView;
import com.tormelin.util.ResourceUtil;
import com.tormelin.util.Utils;
import com.syreno.imageviewlib.roundimageview.RoundedImageView;

/**
 * 主活动侧滑栏头部的view holder
 */
public class UserHeaderHolder {
    private RoundedImageView avatarView;
    private View vipView;
    private TextView nameView;
    private TextView nameTipView;
    private View changduCoinView;
    private View giftCoinView;
    private View chargeAreaView;
    private TextView changduCoinText;
    private TextView giftCoinText;
    private ExpLevelView expLevelView;
    private View rootView;
    private View personalView;
    private View signAreaView;

    public UserHeaderHolder(View view) {
        rootView = view;
        bindViews(view);
    }

    private void bindViews(View view) {
        // Methods are called on avatarView right after lookup, so a layout without R.id.avatar
        // throws here. The same holds for each view whose visibility is set below.
        avatarView   = (RoundedImageView) view.findViewById(R.id.avatar);
        vipView      = view.findViewById(R.id.vip);
        // A white border of 1 dp, converted to pixels, around an oval avatar.
        avatarView.setBorderWidth(Utils.dpToPxSimple(1.0F));
        avatarView.setBorderColor(ColorStateList.valueOf(Color.WHITE));
        avatarView.setOval(true);

        nameView     = (TextView) view.findViewById(R.id.name);
        // 查看详情按钮
        personalView = view.findViewById(R.id.iv_changdu_to_person);
        // The build resource decides whether the entry shows; GONE also takes it out of the
        // layout.
        personalView.setVisibility(ResourceUtil.getBoolean(R.bool.showPersonal)? View.VISIBLE : View.GONE);

        nameTipView  = (TextView) view.findViewById(R.id.tv_name_tip);

        expLevelView = view.findViewById(R.id.exp_level_view);

        changduCoinView = view.findViewById(R.id.changdu_coin);
        changduCoinView.setVisibility(ResourceUtil.getBoolean(R.bool.showGiftCoin)? View.VISIBLE : View.GONE);

        giftCoinView = view.findViewById(R.id.gift_coin);
        giftCoinView.setVisibility(ResourceUtil.getBoolean(R.bool.showGiftCoin)? View.VISIBLE : View.GONE);

        chargeAreaView = view.findViewById(R.id.rl_charge_area);
        chargeAreaView.setVisibility(ResourceUtil.getBoolean(R.bool.showChargeOnSlideMenu)? View.VISIBLE : View.GONE);

        signAreaView = view.findViewById(R.id.rl_sign_area);
        signAreaView.setVisibility(ResourceUtil.getBoolean(R.bool.showSignIn)? View.VISIBLE : View.GONE);

        changduCoinText = (TextView) view.findViewById(R.id.changdu_coin_textview);
        giftCoinText = (TextView) view.findViewById(R.id.gift_coin_textview);
    }

    public void setGiftCoinText(String text) {
        // This setter skips a missing view, while getGiftCoinText below needs the view to exist.
        if(giftCoinText != null) {
            giftCoinText.setText(text);
        }
    }

    public String getGiftCoinText() {
        // Reads the view's current text, so it returns whatever the last setter wrote, or the
        // layout's own text.
        return giftCoinText.getText().toString();
    }

    public void setChangduCoinText(String text) {
        if(changduCoinText != null) {
            changduCoinText.setText(text);
        }
    }

    public String getChangduCoinText() {
        return changduCoinText.getText().toString();
    }

    public void setChargeAreaVisible(boolean visible) {
        // true or forceShowEntries shows the area; it is hidden only for false with the flag off.
        chargeAreaView.setVisibility(visible || AppConfig.forceShowEntries ? View.VISIBLE : View.GONE);
    }

    public void setChangduCoinVisible(boolean visible) {
        changduCoinView.setVisibility(visible || AppConfig.forceShowEntries ? View.VISIBLE : View.GONE);
    }

    public void setTipVisibility(int visibility) {
        this.nameTipView.setVisibility(visibility);
    }

    public void setNameText(String text) {
        if(nameView != null) {
            nameView.setText(text);
        }
    }

    public void setClickListeners(View.OnClickListener listener) {
        // Eight views get the same listener; a missing name or tip view would throw here.
        avatarView.setOnClickListener(listener);
        nameView.setOnClickListener(listener);
        personalView.setOnClickListener(listener);
        nameTipView.setOnClickListener(listener);
        changduCoinView.setOnClickListener(listener);
        giftCoinView.setOnClickListener(listener);
        chargeAreaView.setOnClickListener(listener);
        signAreaView.setOnClickListener(listener);
    }

    public void hideOptionalViews() {
        // Gift coin, sign area, avatar and VIP badge keep their state, and the setters can show
        // the hidden views again.
        nameTipView.setVisibility(View.GONE);
        expLevelView.setVisibility(View.GONE);
        changduCoinView.setVisibility(View.GONE);
        chargeAreaView.setVisibility(View.GONE);
    }

    public void setAvatarResource(@DrawableRes int resId) {
        if(avatarView != null) {
            avatarView.setImageResource(resId);
        }
    }

    public void setAvatarBitmap(Bitmap bitmap) {
        if (avatarView != null) {
            avatarView.setImageBitmap(bitmap);
        }
    }

    public void setVipVisible(boolean visible) {
        if(vipView != null) {
            // INVISIBLE keeps the badge's space in the layout, unlike the GONE used elsewhere.
            vipView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setExpLevel(int expLevel, String expLevelImg) {
        if (expLevelView != null) {
            // A level of 0 or below hides the view; the image string is passed on only for
            // positive levels.
            if (expLevel > 0) {
                expLevelView.setVisibility(View.VISIBLE);
                expLevelView.setExpImgString(expLevelImg);
            } else {
                expLevelView.setVisibility(View.GONE);
            }
        }
    }
}
