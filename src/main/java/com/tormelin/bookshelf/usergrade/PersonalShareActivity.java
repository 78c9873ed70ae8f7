/*
 * Full-screen card that shares the user's reading profile. onCreate wires the views and reads a
 * Response_121 through DataPullover.readData. If one is returned, it binds the user info, up to
 * three books, the weekly reading time and rank, and a head image sized to the user panel. It then
 * hands the share panel to the ShareApi from ShareManager. With no response it shows an error
 * toast and closes. Any touch outside the share panel also closes the screen, and every pending
 * transition uses the bottom slide animations.
 */
package com.tormelin.bookshelf.usergrade;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.PersonalDividerView;
import com.tormelin.R;
import com.tormelin.UserInfoView;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.mvp.personal.PersonalConstants;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.share.ShareApi;
import com.tormelin.share.ShareManager;
import com.tormelin.util.Utils;
import com.tormelin.zone.style.view.StyleBookCoverView;
import com.syreno.imageviewlib.roundimageview.RoundedImageView;

import java.util.List;

public class PersonalShareActivity extends BaseActivity {
    ShareApi shareApi;
    UserInfoView userInfoView;
    PersonalDividerView dividerView;//分割线
    RoundedImageView bgHead; //内容区域的图像
    RecentReadHolder recentReadHolder;
    FrameLayout sharePanel;
    private TextView readTimeView;//本周阅读
    private TextView readRankView;//本周排行
    TextView fromAppView;
    View userPanel;//由于共享内容图，所以需要一个ＶＩＥＷ，来端出共享区域的大小
    private View rootView;//点击区外的ＶＩＥＷ
    private TextView recentReadTitle;//可能会是最近阅读，可能是热门阅读title
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_personal_share);
        userInfoView = (UserInfoView) findViewById(R.id.user_info_view);
        readTimeView = (TextView) findViewById(R.id.msg_read_time);
        readRankView = (TextView) findViewById(R.id.msg_read_rank);
        fromAppView=(TextView)findViewById(R.id.from_app);
        userPanel = findViewById(R.id.panel_user);
        rootView = findViewById(R.id.root);
        sharePanel = (FrameLayout) findViewById(R.id.share_panel);

        dividerView = (PersonalDividerView) findViewById(R.id.personal_divider_view);
        dividerView.setColor(Color.WHITE, getResources().getColor(R.color.alpha_share_black));

        bgHead = (RoundedImageView) findViewById(R.id.bg_head);
        // Only the two top corners are rounded, by 15 dp each.
        int radius = Utils.dpToPxSimple(15.0F);
        bgHead.setCornerRadius(radius, radius, 0, 0);

        recentReadHolder = new RecentReadHolder(findViewById(R.id.recent_read));
        recentReadTitle=(TextView) findViewById(R.id.recent_read_tv);

        bindAppName();

        ProtocolData.Response_121 msg = new DataPullover()
                .readData(
                        DataPullover.Protocol.ACT,
                        ProtocolData.Response_121.class,
                        PersonalConstants.RESPONSE_121_URL
                );

        // Sharing and the outside-click listener are set up only after the profile has been bound;
        // a missing response skips both.
        if (null != msg) {
            // 设置用户信息
            bindProfile(msg);
            shareApi = ShareManager.getShareApi(this);
            shareApi.configSharedView(sharePanel, null, new PlatformShareListener(this), 1025);

            rootView.setOnClickListener(new RootClickListener(this));
        } else {
            ToastUtil.showToast(R.string.error_title);
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // The panel's on-screen rectangle is recomputed on every touch, so it follows layout
        // changes.
        Rect sharePanelRect = new Rect();
        sharePanel.getGlobalVisibleRect(sharePanelRect);

        // Touches inside the panel are dispatched as usual. Any other touch finishes the screen
        // and is reported as consumed.
        if (sharePanelRect.contains((int)ev.getX(),(int)ev.getY())){
            return super.dispatchTouchEvent(ev);
        } else {
            finish();
        }
        return true;
    }

    /**
     * 填补响应数据
     *
     * @param msg
     */
    private void bindProfile(ProtocolData.Response_121 msg) {
        userInfoView.bindUserInfo(msg.uInfo);
        // With no recent books, the hot-book list is shown and the section title is replaced with
        // hotTile. Otherwise the title set in the layout stays.
        if (msg.recentBooks.isEmpty()){
            recentReadTitle.setText(msg.hotTile);
            recentReadHolder.bind(msg.hotBooks);
        } else {
            recentReadHolder.bind(msg.recentBooks);
        }


        //本周阅读
        int weekTemHour = msg.uInfo.weekReadTime / 3600;
        int weekTemMinute = msg.uInfo.weekReadTime % 3600 / 60;
        String msgTime = String.format(getResources().getString(R.string.msg_read_time),
                weekTemHour, weekTemMinute);
        readTimeView.setText(msgTime);

        //本周排行
        String percent = (int) (msg.uInfo.rankPercent * 100) + "%";
        String msgRank = String.format(getResources().getString(R.string.msg_read_rank), percent);
        readRankView.setText(msgRank);

        //加载图像
        loadHeadImage(msg.uInfo.headImg, bgHead);
    }

    private void bindAppName() {
        fromAppView.setText(
                String.format(getResources().getString(R.string.txt_from_app), getResources().getString(R.string.app_name)));
    }

    public static void start(final Activity con) {
        Intent intent = new Intent(con, PersonalShareActivity.class);
        // The caller receives the result under request code 111.
        con.startActivityForResult(intent, 111);
    }
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // Every call uses the bottom slide animations, whatever arguments are passed.
        super.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_bottom);

    }
    /**
     * Holds the three book slots (left, center, right) and their cover views, set up once with the
     * same cover style.
     */
    private static class RecentReadHolder {
        View[] itemViews;
        StyleBookCoverView[] covers;

        public RecentReadHolder(View root) {
            itemViews = new View[] {
                    root.findViewById(R.id.left),
                    root.findViewById(R.id.center),
                    root.findViewById(R.id.right)
            };

            int count = itemViews.length;
            covers = new StyleBookCoverView[count];
            for (int i = 0 ; i < count ; i ++) {
                covers[i] = (StyleBookCoverView) itemViews[i].findViewById(R.id.bookCover);
                covers[i].setCoverStyle(BookCoverLayout.CoverStyle.LARGE);
                covers[i].setDefaultBookCoverResId(
                        BookCoverLayout.CoverStyle.getCoverResID(BookCoverLayout.CoverStyle.DEFAULT)
                );
                covers[i].setDrawablePullover(ImageLoader.getInstance());
                covers[i].setBookNameMinLines(1);
                covers[i].setBookNameSingleLine(true);
                covers[i].setBookNameEllipsize(TextUtils.TruncateAt.END);
            }
        }

        public void bind(List<ProtocolData.RecentRead> readList) {
            int count = itemViews.length;
            boolean hasValue;
            for (int i = 0 ; i < count ; i ++) {
                // Slots past the end of the list become INVISIBLE rather than GONE, so the
                // remaining slots keep their positions. An empty list hides all three.
                hasValue = i < readList.size();
                itemViews[i].setVisibility(hasValue ? View.VISIBLE : View.INVISIBLE);

                if (hasValue) {
                    ProtocolData.RecentRead recentRead = readList.get(i);
                    covers[i].setImageUrl(recentRead.coverUrl);
                    covers[i].setBookName(recentRead.bookName);
                }
            }
        }
    }

    private void loadHeadImage(String headImgUrl, final ImageView imgView) {
        // The root is measured at full screen size first, so userPanel has a measured width and
        // height before the first layout pass. HeadBitmapProcessor receives that size.
        rootView.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().heightPixels, View.MeasureSpec.EXACTLY));
        HeadBitmapProcessor imageSize = new HeadBitmapProcessor(this, userPanel.getMeasuredWidth(), userPanel.getMeasuredHeight());
        // avater_bg is the placeholder resource. The same HeadBitmapProcessor is passed both to
        // the loader and to HeadImageCallback.
        ImageLoader.getInstance().pullDrawable(this, headImgUrl, R.drawable.avater_bg, null,
                imageSize, new HeadImageCallback(this, imageSize, imgView));
    }
}
