/*
 * Binds a user profile, with avatar, nickname, introduction, level badge, VIP label and gender
 * icon, to child views inflated from layout. onFinishInflate finds and styles the children, so
 * bindUserInfo relies on inflation having finished. bindUserInfo fills them from a
 * ProtocolData.UserInfo and uses the locally chosen gender when the profile's value is not 1 or 2.
 */
package com.tormelin;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.bookshelf.usergrade.ExpLevelView;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.ResourceUtil;
import com.tormelin.util.Utils;
import com.syreno.imageviewlib.roundimageview.RoundedImageView;

public class UserInfoView extends LinearLayout {
private RoundedImageView avatarView;
    private TextView nameView;
    private TextView introView;
    private ImageView sexView;
    private ExpLevelView expLevelView;
    public UserInfoView(Context context) {
        super(context);
        init(null, 0);
    }

    public UserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public UserInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private TextView vipView;
    /**
     * Indexed by the sex value: 0 means no icon, 1 is boy and 2 is girl.
     */
    private int[] sexDrawables = new int[]{0, R.drawable.user_sex_boy, R.drawable.user_sex_gril};

    private void init(AttributeSet attrs, int defStyle) {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatarView = (RoundedImageView) findViewById(R.id.avatar);
        // Oval avatar with a 1dp opaque yellow border.
        avatarView.setOval(true);
        avatarView.setBorderWidth(Utils.dpToPxCtx(getContext(), 1.0F));
        avatarView.setBorderColor(ColorStateList.valueOf(0xffffff00));
        avatarView.setBorderWidth(Utils.dpToPxCtx(getContext(), 1.0F));
        nameView = (TextView) findViewById(R.id.name);
        sexView = (ImageView) findViewById(R.id.user_sex);
        vipView = (TextView) findViewById(R.id.tv_vip);

        introView = (TextView) findViewById(R.id.introduction);
        expLevelView = (ExpLevelView) findViewById(R.id.exp_level_view);
        expLevelView.setLevelSize(15);
        // When show_user_level is false the level view is hidden, and bindUserInfo then skips
        // setting its image.
        if (!ResourceUtil.getBoolean(R.bool.show_user_level)) {
            expLevelView.setVisibility(GONE);
        }
    }

    public void bindUserInfo(ProtocolData.UserInfo userInfo) {
        ImageLoader.getDrawablePullover().pullForImageView(userInfo.headImg, avatarView);
        nameView.setText(userInfo.nick);
        introView.setText(userInfo.introduction);
        if (ResourceUtil.getBoolean(R.bool.show_user_level)) {
            expLevelView.setExpImgString(userInfo.expImg);
        }
        // The label text is set even when hidden; it shows only when vipLv is above 0, e.g. vipLv
        // 3 shows VIP3.
        vipView.setText("VIP" + userInfo.vipLv);
        vipView.setVisibility(userInfo.vipLv > 0 ? VISIBLE : GONE);
        // The gender saved in the "setting" preferences under first_select_gender, or 3 when
        // unset.
        int sex = getContext().getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("first_select_gender", 3);

        // A value outside 1..2 is replaced on the passed object itself, so the caller's UserInfo
        // changes too.
        if (userInfo.sex <= 0 || userInfo.sex > 2) {
            userInfo.sex = sex;
        }
        // 超出图标范围时不显示性别图标
        int sexIndex = userInfo.sex >= 0 && userInfo.sex < sexDrawables.length ? userInfo.sex : 0;
        sexView.setImageResource(sexDrawables[sexIndex]);
    }

}
