/*
 * Handles clicks in the owner's side menu header by view id. Avatar and name open the personal
 * page or delegate to the arrow view. The recharge and changdu_coin views start recharge, and the
 * sign views call owner.onSignClicked or ask for login. The gift coin opens gift-money details,
 * the arrow opens profile editing filled from the session, and the phone-bind view opens phone or
 * mail binding depending on a resource flag. Login, edit and binding screens are started for a
 * result, so their outcome returns to the owner's onActivityResult.
 */
package com.tormelin.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.tormelin.R;
import com.tormelin.StatisticsHelper;
import com.tormelin.bookshelf.usergrade.GiftMoneyDetailsActivity;
import com.tormelin.bookshelf.usergrade.MailBindingActivity;
import com.tormelin.bookshelf.usergrade.PhoneBindingActivity;
import com.tormelin.bookshelf.usergrade.PersonalEditActivity;
import com.tormelin.common.BitmapUtil;
import com.tormelin.mvp.personal.PersonActivity;
import com.tormelin.util.ResourceUtil;
import com.tormelin.util.Utils;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;

import java.io.ByteArrayOutputStream;

/**
 * 菜单点击事件
 */

class MenuClickListener implements View.OnClickListener
{
    final Changdu owner;

    MenuClickListener(Changdu activity)
    {
        this.owner = activity;
    }

    /**
     * Before dispatching, Utils.hasDebugFlags is called with the view's hash code and 1000, and
     * the click is dropped when it returns false.
     */
    @Override
    public void onClick(View v)
    {

        // 先检查是否符合条件，不符合则忽略事件
        if (!Utils.hasDebugFlags(v.hashCode(), 1000))
        {
            return;
        }

        // 根据事件源分发处理逻辑
        switch (v.getId())
        {
            case R.id.avatar: // 头像
            case R.id.name: // 名字
            case R.id.tv_name_tip:{
                // The showPersonal resource decides the target. When true, the personal page opens
                // only if a session user exists; when false, the click is forwarded to the arrow
                // view.
                if (ResourceUtil.getBoolean(R.bool.showPersonal)) {
                    // 个人主页
                    if (UserSession.getCurrentUser()!=null){
                        PersonActivity.startPerson(owner);
                    }
                }else {
                    // performClick runs the arrow view's own click listener, so avatar and name
                    // follow the arrow's behavior when the personal page is disabled.
                    owner.findViewById(R.id.iv_changdu_to_person).performClick();
                }
                break;

            }
            case R.id.recharge_button://充值
            case R.id.recharge_tx:
            case R.id.rl_charge_area:
                // Three views share this branch, and all log the same statistics event before
                // opening recharge.
                StatisticsHelper.onEvent(owner,"60001","侧边栏_菜单_充值");
                // 充值
                NdActionExecutor.createNdActionExecutor(owner).ndRecharge();
                break;
            case R.id.sign_button: // 签到
            case R.id.sign_tx: 
            case R.id.rl_sign_area:
                // 用户未登陆先提示登陆
                if (!UserSession.isLoggedIn())
                {
                    // A logged-out user is sent to the login screen with request code 1100, and no
                    // sign-in is attempted.
                    Intent i = new Intent(owner, UserLoginActivity.class);
                    owner.startActivityForResult(i, 1100);
                    break;
                }
                // 执行签到
                owner.onSignClicked();

                // 设置已签标记背景
                owner.signButton.setBackgroundResource(R.drawable.menu_header_signed_icon_selector);

                // The panel's pressed state is shown only when isPanelAvailable is true and a
                // controller exists.
                if (owner.isPanelAvailable()
                        && owner.panelController != null)
                {
                    owner.panelController.showPressedState();
                }

                break;
            case R.id.changdu_coin:
            case R.id.changdu_coin_textview:
                NdActionExecutor.createNdActionExecutor(owner).ndRecharge();
                break;
            case R.id.gift_coin:
                Intent giftMoneyDetailsIntent = new Intent(owner, GiftMoneyDetailsActivity.class);//跳转到GiftMoneyDetailsActivity  
                owner.startActivity(giftMoneyDetailsIntent);
                break;
            case R.id.iv_changdu_to_person: // 箭头
                // The session and the owner's isUserLoggedIn flag must both report a login;
                // otherwise the login screen opens with request code 1100.
                if (UserSession.isLoggedIn() && owner.isUserLoggedIn)
                {
                    StatisticsHelper.onEvent(owner,"60008","侧边栏_菜单_头像(个人主页)");
                    // 去到编辑用户信息页面
                    Intent pad = new Intent(owner, PersonalEditActivity.class);
                    // 如果头像不为空，将头像数据传入编辑页
                    if (!BitmapUtil.isRecycled(owner.avatarBitmap))
                    {
                        // The avatar is passed as PNG bytes only when the bitmap is not recycled;
                        // PNG compression ignores the quality value 100.
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        owner.avatarBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        pad.putExtra("img", baos.toByteArray());
                    }
                    // 填充编辑页信息
                    UserSessionInfo u = UserSession.getCurrentUser();
                    // Profile fields are copied from the current session as extras under fixed
                    // string keys.
                    pad.putExtra("name", u.getNickName());
                    pad.putExtra("gender", owner.getFirstSelectGender());
                    pad.putExtra("account", u.getUserId());
                    pad.putExtra("money", u.getMoney());
                    pad.putExtra("giftMoney", u.getGiftMoney());
                    pad.putExtra("vipscore", u.getAcc());
                    pad.putExtra("viplv", u.getVipLv());
                    pad.putExtra("infoUrl", u.getInfoUrl());
                    pad.putExtra("eMail", u.getEMail());
                    pad.putExtra("facebook", u.getFacebook());
                    pad.putExtra("isAutoAccount ", u.isAutoAccount());
                    pad.putExtra("explv", u.getExpLv());
                    // The head image URL goes through owner.stripAvatarUrl before being passed.
                    pad.putExtra("userImg", owner.stripAvatarUrl(u.getUserHeadImg()));
                    pad.putExtra("phone", u.getPhone());
                    pad.putExtra("expImg", u.getExpImg());
                    pad.putExtra("birthday", u.getBirthday());
                    pad.putExtra("province", u.getProvince());
                    pad.putExtra("city", u.getCity());
                    pad.putExtra("country", u.getCountry());
                    pad.putExtra("introduce", u.getIntroduction());

                    // 跳转到编辑页面
                    owner.startActivityForResult(pad, 9);
                }
                else
                {
                    Intent i = new Intent(owner, UserLoginActivity.class);
                    owner.startActivityForResult(i, 1100);
                }
                break;
            case R.id.iv_phone_bind:
                // The show_slide_bind_phone resource chooses phone binding when true and mail
                // binding when false; both screens start with request code 11100.
                boolean isPhoneBSildBind = owner.getResources().getBoolean(R.bool.show_slide_bind_phone);
                Intent slideBindIntent = new Intent(owner,PhoneBindingActivity.class);
                if(isPhoneBSildBind)
                {
                    slideBindIntent.setClass(owner,PhoneBindingActivity.class);
                    UserSessionInfo userSessionInfo = UserSession.getCurrentUser();
                    // Phone binding always receives from = true; phone number and account are
                    // added only when a session user exists.
                    slideBindIntent.putExtra("from", true);
                    if(userSessionInfo != null)
                    {
                        slideBindIntent.putExtra("phone",userSessionInfo.getPhone());
                        slideBindIntent.putExtra("account",userSessionInfo.getUserId());
                    }
                }
                else
                {
                    // Mail binding replaces the intent entirely and passes only the session's
                    // e-mail, when a session user exists.
                    slideBindIntent = new Intent(owner,MailBindingActivity.class);
                    UserSessionInfo userSessionInfo = UserSession.getCurrentUser();
                    if(userSessionInfo != null)
                    {
                        slideBindIntent.putExtra("eMail",userSessionInfo.getEMail());
                    }
                }
                owner.startActivityForResult(slideBindIntent, 11100);
                break;
            default:
                break;
        }
    }

}
