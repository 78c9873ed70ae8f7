/*
 * Drives a sign-in screen: day cells grouped in week rows, make-up signing of missed days, a
 * Sunday lottery with a prize list and a result view, and also banners, an advert, recommended
 * books and an alert shown after signing. loadSignData, requestLotteryItems, requestLotteryDraw
 * and requestReplenishSign send requests 40046, 40048, 40049 and 40047 through one DataPullover,
 * and each request gets its own callback object. Views are filled by the binding methods here,
 * such as bindSignDays over signItems, showLotteryItems, showLotteryResult and showSignAlert.
 * Every tap goes to onClick, which passes dates between views through tags: a day cell's date
 * moves to the replenish button's tag and from there into requestReplenishSign. currentPopupView
 * records the last popup shown, so loadSignData and the back and menu keys can close it.
 */
package com.tormelin.sign;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.RotateDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.StatisticsHelper;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.common.view.RefreshGroup;
import com.tormelin.home.SignNotificationScheduler;
import com.tormelin.html.HtmlTagHandler;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.Utils;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class SignActivity extends BaseActivity implements View.OnClickListener {

    private static final int LEGACY_MAKEUP_STAT = 2;

    /**
     * bindSignDays compares signItem.stat against these four codes; any other value matches no
     * branch there, so the day's flag and text keep whatever state the reused cell last had.
     */
    private static final int STAT_UNAVAILABLE = 0; // 不可用状态（未来的日子）
    private static final int STAT_AVAILABLE = 1; // 可用状态（可签到未签到）
    private static final int STAT_MAKEUP = 2; // 补签状态（即可补签）
    private static final int STAT_SIGNED = 3; // 已经签名状态（即已签）

    // 不受点击间隔限制的控件
    private static Set<Integer> clickableIds = new HashSet<Integer>();
    static {
        // onClick skips its Utils.hasDebugFlags check for ids in this set; the sign checkbox is
        // the only id added, so it responds to every tap.
        clickableIds.add(R.id.sign_checkbox);
    }

    private NavigationBar navigationBar;

    private IDrawablePullover drawablePuller;

    private LinearLayout alertMainLayout; // 主体内容空间
    private View alertCloseView; // 关闭按钮
    private ViewStub alertSubStub;

    LinearLayout userReadBooksLayout; // 你可能喜欢的书籍

    View bannerContainer;
    private View lotteryView; // 抽奖
    private View signAlertView; // 签到警告
    private View placeholderView;
    private View replenishView; // 补签控件View

    private View orderListView;
    private View resultView; // 结果展示

    private View advContainer; // 广告展示容器
    View resultDetailView;
    View lastLotteryResultView;
    View signRulesView; // 签到规则
    View ruleTitleView;

    LinearLayout lastSignLayout; // 上次签到
    private LinearLayout signDaysLayout; // 签过的日子（即那排小蓝点点那一块）
    private LinearLayout lotteryPresentList; // 签到礼物列表
    LinearLayout lotteryContainer; // 抽奖物品容器

    private View expandView; // 折叠（即收起小蓝点）


    private View signCheckbox; // 签到复选框

    TextView signFlowWxText; // 签到微信第3方的提示
    TextView signLessText;

    TextView recommendMoreText; // 获取更多的链接

    TextView signCountText; // 已经签到几次
    TextView signResultText; // 签到奖励


    TextView ruleText; // 规则
    TextView replenishVoucherText; // 补签消耗
    TextView replenishExpText; // 补签获得经验
    TextView replenishHelpText; // 补签导购信息

    private ImageView resultImage; // 抽奖结果物品图片
    TextView gradeText; // 用户等级
    private TextView resultMessageText; // 抽奖结果的信息展示
    private TextView replenishCountText; // 剩余补签次数
    private TextView signText;
    private TextView advText;

    private Button replenishButton; // 补签控件上得按钮
    Button lotteryButton; //  抽奖控件上的按钮

    RefreshGroup refreshGroup;

    /**
     * Created with the activity; loadSignData recreates it if it is null, but the other request
     * methods use it as it is.
     */
    DataPullover dataPuller = new DataPullover();
    /**
     * A flat list that bindSignDays reads in chunks of seven: index i*7+j holds weekday j, Monday
     * first, of week row i.
     */
    List<ProtocolData.Response_40046_SignItem> signItems;
    /**
     * Set by showLotteryItems and searched by getLotteryImageUrl.
     */
    List<ProtocolData.Response_40048_Items> lotteryItems;
    ValueAnimator lotteryAnimator;

    /**
     * The popup shown last among the replenish, lottery and sign alert views; hiding a popup does
     * not clear it, so every reader checks its visibility first.
     */
    private View currentPopupView;

    /**
     * Remaining make-up count read by showReplenish; it must be non-null before any day cell opens
     * that popup.
     */
    AtomicInteger replenishableCount;
    AtomicInteger pendingCount;

    String signCountLabel;
    String signResultLabel;
    String replenishVoucherLabel;
    String replenishExpLabel;

    String signLessLabel;
    private String replenishCountLabel;
    private String lotteryResultLabel;

    private final int sunViewId = R.id.sun;
    /**
     * Order matches the seven cells of a week row, Monday first; bindSignDays pairs position j
     * with signItems entry row*7+j, so the Sunday cell is always the seventh.
     */
    private int[] weekViewIds = new int[] { R.id.mon, R.id.tues, R.id.wed, R.id.thur, R.id.fri, R.id.sat, R.id.sun };
    /**
     * Two banner slots, filled in this order by bindBanners.
     */
    private int[] bannerViewIds = new int[] { R.id.left, R.id.right };

    private RefreshGroup.HeaderRefreshListener headerRefreshListener = new SignRefreshListener(this);

    /**
     * Base for generated child ids: row or item i gets id i + 0xF0, so the third week row gets
     * 242; this lets rebinding find the same views again.
     */
    private final int itemIdBase = 0xF0;

    /**
     * Positive means collapsed; toggleExpanded flips it with bitwise NOT, and because it starts at
     * 1 the rows start collapsed.
     */
    private int expandState = 1; // 用于控制下面小蓝点的展开折叠

    private final int signYesterdayFlag = 1;
    private final int signTodayFlag = 2;
    private final int rotatingFlag = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);

        // A single image loader serves every image pull in this activity and is released in
        // onDestroy.
        drawablePuller = ImageLoader.createDrawablePullover();

        // Labels and views are set up before the first request because the binding methods read
        // these fields.
        initLabels();
        initViews();

        loadSignData();
    }

    /**
     * Uses the default display's metrics; TypedValue scales SP by the scaled density and the cast
     * truncates, so 15 sp at scaled density 1.5 gives 22.5 and returns 22.
     */
    public int spToPx(int sp) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, dm);
    }

    /**
     * Format patterns are loaded once; replenishCountLabel and lotteryResultLabel are later passed
     * to String.format with a single count argument.
     */
    private void initLabels() {
        signCountLabel = getString(R.string.sign_count);
        signResultLabel = getString(R.string.sign_result);

        replenishCountLabel = getString(R.string.sign_replenish_count);
        lotteryResultLabel = getString(R.string.sign_lottery_result);

        replenishVoucherLabel = getString(R.string.sign_replenish_voucher);
        replenishExpLabel = getString(R.string.sign_replenish_exp);
        signLessLabel = getString(R.string.sign_less);
    }

    private void initViews() {
        // title view
        navigationBar = findView(R.id.navigationBar);
        navigationBar.setTitle(getString(R.string.usergrade_sign));
        navigationBar.setUpRightView(null,
                getString(R.string.ruletitle),
                null,
                R.color.uniform_text_1,
                new SignActionClickListener(this));

        // 设置右上角字体颜色
        navigationBar.setUpRightViewTextColor(SkinManager.getInstance().getColorStateList("btn_topbar_text_selector"));


        ruleText = this.findView(R.id.rule);
        replenishView = this.findView(R.id.replenish);

        replenishButton = this.findView(R.id.replenish_btn);
        // The non-null placeholder tag stops onResume from starting a second load right after the
        // one in onCreate; later the tag carries the date to re-sign, or becomes null for
        // recharge.
        replenishButton.setTag(new Object());
        replenishButton.setOnClickListener(this);

        lotteryContainer = this.findView(R.id.lottery_container);

        resultMessageText = this.findView(R.id.result_msg);
        resultImage = this.findView(R.id.result_image);
        gradeText = this.findView(R.id.sign_grade);
        signText = this.findView(R.id.sign_txt);
        replenishCountText = this.findView(R.id.replenish_count);
        lotteryButton = this.findView(R.id.lottery_btn);
        lotteryButton.setOnClickListener(this);
        resultDetailView = this.findView(R.id.result_detail);
        resultDetailView.setOnClickListener(this);
        signFlowWxText = this.findView(R.id.sign_flow_wx);
        advText = this.findView(R.id.adv);
        advContainer = this.findView(R.id.adv_container);

        signCountText = findView(R.id.sign_count);

        // 签到信息
        signResultText = findView(R.id.sign_result);


        orderListView = this.findView(R.id.order_list);
        resultView = this.findView(R.id.result);

        replenishVoucherText = findView(R.id.replenish_voucher);
        replenishExpText = findView(R.id.replenish_exp);
        replenishHelpText = findView(R.id.replenish_help);

        userReadBooksLayout = findView(R.id.user_read_books);
        recommendMoreText = findView(R.id.recommend_more);
        lotteryView = this.findView(R.id.lottery);
        signAlertView = this.findView(R.id.sign_alert);
        alertCloseView = findViewById(R.id.sign_alert_close);
        alertMainLayout = (LinearLayout) findViewById(R.id.ll_alert_main);
        alertSubStub = (ViewStub) findViewById(R.id.sign_alert_sub);

        lotteryView.setOnClickListener(this);
        alertCloseView.setOnClickListener(this);
        signAlertView.setOnClickListener(this);
        replenishView.setOnClickListener(this);
        signResultText.setOnClickListener(this);
        recommendMoreText.setOnClickListener(this);

        refreshGroup = (RefreshGroup) findViewById(R.id.refresh_sign);
        refreshGroup.setMode(3);
        refreshGroup.applyMode();
        refreshGroup.setOnHeaderViewRefreshListener(headerRefreshListener);

        signDaysLayout = (LinearLayout)findView(R.id.sign_days);

        expandView = findView(R.id.expand);
        expandView.setOnClickListener(this);

        signCheckbox = findView(R.id.sign_checkbox);
        signCheckbox.setOnClickListener(this);
        // The checkbox starts from the stored preference, and onClick writes each change back.
        signCheckbox.setSelected(Utils.isSignTipShown());

        signLessText = findView(R.id.sign_less);

        lastLotteryResultView = findView(R.id.last_lottery_result); // 上次抽奖结果
        lastLotteryResultView.setOnClickListener(this);

        lotteryPresentList = (LinearLayout) findView(R.id.lottery_present_lists); // 本次抽奖物品展示


        signRulesView = findView(R.id.sign_rules);
        signRulesView.setOnClickListener(this);


        lastSignLayout = (LinearLayout) findView(R.id.last);
        ruleTitleView = findView(R.id.ruleTitle);
        bannerContainer = findView(R.id.banners);


        // The sign_bg background and the grade text share the same skin colour.
        findView(R.id.sign_bg).setBackgroundColor(SkinManager.getInstance().getColor("bg_sign_activity"));
        gradeText.setTextColor(SkinManager.getInstance().getColor("bg_sign_activity"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null tag means showReplenish last found no make-ups left and turned the button into a
        // recharge action; on return the data reloads and a new placeholder tag blocks repeated
        // loads.
        if (replenishButton.getTag() == null) {
            loadSignData();
            replenishButton.setTag(new Object());
        }
    }

    final void loadSignData() {
        // A visible replenish or lottery popup is closed first so it does not stay over the
        // reloaded data; the sign alert's id matches no case in dismissPopup, so that popup stays
        // as it is.
        if (currentPopupView != null) {
            // 存在 弹出View则 关闭弹出View
            if (currentPopupView.getVisibility() == View.VISIBLE) {
                dismissPopup(currentPopupView.getId());
            }
        }
        NetWriter nw = new NetWriter();
        // The URL for request 40046 is built, the waiting indicator is shown, and SignInfoCallback
        // receives the Response_40046.
        String url = nw.url(40046);

        showWaiting(0);
        if (dataPuller == null) {
            dataPuller = new DataPullover();
        }
        dataPuller.pullData(DataPullover.Protocol.ACT, 40046, url, ProtocolData.Response_40046.class, null, null,
                new SignInfoCallback(this), true);
    }

    protected void setAdvertisement(String text, String tag) {
        // Null or empty text hides the advert container; otherwise its tag holds the action string
        // that onClick passes to executeNdAction under the adv_container case.
        if (TextUtils.isEmpty(text)) {
            advContainer.setVisibility(View.GONE);
        } else {
            advContainer.setVisibility(View.VISIBLE);
            advText.setText(text);
            advContainer.setTag(tag);
            advContainer.setOnClickListener(this);
        }
    }

    void bindBanners(ArrayList<ProtocolData.Banner> banners) {
        // Shows at most two banners, in slot order, and stores each banner's link as its tag for
        // onClick; a single banner fills the left slot and hides the right one. banners must be
        // non-null.
        int max = Math.min(bannerViewIds.length, banners.size());

        for (int i = 0; i < max; i++) {
            ProtocolData.Banner banner = banners.get(i);
            ImageView imageView = (ImageView) findView(bannerViewIds[i]);
            imageView.setVisibility(View.VISIBLE);
            drawablePuller.pullForImageView(banner.image, 0, 336, 120, 8, imageView);

            imageView.setTag(banner.link);

            imageView.setOnClickListener(this);
        }
        // Unused slots become INVISIBLE, which keeps their space, and lose their tag and listener
        // so a stale link cannot fire.
        for (int i = max; i < bannerViewIds.length; i++) {
            ImageView imageView = (ImageView) findView(bannerViewIds[i]);
            imageView.setBackgroundResource(0);
            imageView.setVisibility(View.INVISIBLE);

            imageView.setTag(null);
            imageView.setOnClickListener(null);
        }
    }

    /**
     * Lays out one equal-width cell per item in lotteryPresentList, each with id i + itemIdBase,
     * and then trims any children beyond the item count.
     */
    private void bindLotteryItems(ArrayList<ProtocolData.Response_40046_LotteryItem> lotteryItems) {
        lotteryPresentList.removeAllViews();

        // One params object is shared by every cell; width 0 with weight 1 splits the row evenly,
        // so four items get a quarter each.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayoutParams.weight = 1;
        final int size = lotteryItems.size();
        for (int i = 0; i < size; i++) {
            ProtocolData.Response_40046_LotteryItem lotteryItem = lotteryItems.get(i);
            int idx = i + itemIdBase;
            View viewItem = lotteryPresentList.findViewById(idx);
            if (viewItem == null) {
                viewItem = View.inflate(this, R.layout.lottery_persent_item, null);
                viewItem.setId(idx);
            }
            ImageView imageView = (ImageView) viewItem.findViewById(R.id.image);
            TextView name = (TextView) viewItem.findViewById(R.id.name);
            TextView count = (TextView) viewItem.findViewById(R.id.count);

            drawablePuller.pullForImageView(lotteryItem.imgSrc, 0, 120, 120, 0, imageView);
            name.setText(lotteryItem.title);
            count.setText(lotteryItem.countStr);

            lotteryPresentList.addView(viewItem, linearLayoutParams);
        }
        lotteryPresentList.removeViews(size, lotteryPresentList.getChildCount() - size);
    }

    /**
     * Selects the Sunday cell according to sunChecked, sets the lottery icon and routes taps to
     * onClick.
     */
    private void bindSunDay(View viewItem, boolean sunChecked) {
        View sunItem = viewItem.findViewById(R.id.sun);
        ImageView image = (ImageView) sunItem.findViewById(R.id.sign);
        sunItem.setSelected(sunChecked);

        sunItem.setOnClickListener(this);
        image.setImageResource(R.drawable.sign_lottery);
    }

    /**
     * True while expandState is positive, which holds for 1 and not for -2.
     */
    private boolean isCollapsed() {
        return expandState > 0;
    }

    private void toggleExpanded() {
        // Bitwise NOT flips expandState between 1 and -2 (~1 = -2, ~-2 = 1), so isCollapsed
        // alternates between true and false on each call.
        expandState = ~expandState;

        boolean collapsed = isCollapsed();

        // The expand control shows as selected while the rows are expanded.
        expandView.setSelected(!collapsed);
    }

    /**
     * 请注意该方法与 用户签到状态密切相关，当用户状态改变时，下面一团小白点也要变化
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    void bindSignDays(boolean animation) {
        // With no day data nothing is bound, and rows from an earlier bind remain.
        if ((signItems == null) || signItems.isEmpty()) {
            return;
        }

        // 可以单独显示的天数
        final int maxDays = weekViewIds.length;
        // Only whole weeks are shown: 35 items give five rows, and 38 items also give five, so the
        // last three are never bound.
        final int maxDataLayouts = signItems.size() / maxDays;
        // Each date field is expected as an eight-digit yyyyMMdd string; a string that fails to
        // parse leaves that day's label null.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

        boolean collapsed = isCollapsed();

        // 折叠以及不折叠的方式调整
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Expanding installs a new LayoutTransition so rows animate in; collapsing removes it
            // so rows disappear without animation.
            if (!collapsed) {
                LayoutTransition lt = new LayoutTransition();
                signDaysLayout.setLayoutTransition(lt);
            } else {
                signDaysLayout.setLayoutTransition(null);
            }
        }



        for (int i = 0; i < maxDataLayouts; i++) {
            int layoutIndex = i + itemIdBase;
            // Rows are reused by their generated id and inflated only when missing; rows left over
            // are removed after the loop.
            View viewItem = signDaysLayout.findViewById(layoutIndex);
            if (viewItem == null) {
                viewItem = View.inflate(this, R.layout.activity_signs_layout, null);
                viewItem.setId(layoutIndex);
                signDaysLayout.addView(viewItem);

            }
            // While isCollapsed() is true, every week row is hidden first. The current-day check
            // further down then shows the single row that holds today.
            if (collapsed){ // 如果折叠了
                viewItem.setVisibility(View.GONE);
            } else {
                viewItem.setVisibility(View.VISIBLE);
            }

            // 下面是对数据的单独绑定和具体的实现
            for (int j = 0; j < maxDays; j++) {
                ProtocolData.Response_40046_SignItem signItem = signItems.get(i * maxDays + j);

                int dayIndex = weekViewIds[j];
                View dayItem = viewItem.findViewById(dayIndex);

                ImageView signFlag = (ImageView) dayItem.findViewById(R.id.sign);

                TextView day = (TextView) dayItem.findViewById(R.id.day);
                String dateValue = signItem.date;

                dayItem.setTag(signItem.date);
                // Clears any listener from an earlier bind because cells are reused; only valid
                // Sundays and make-up days get a listener again below.
                dayItem.setOnClickListener(null);

                String dateString;
                try {
                    // getDate returns the day of the month, so a date ending in 05 is shown as 5.
                    dateString = sdf.parse(dateValue).getDate() + "";
                } catch (ParseException ex) {
                    ex.printStackTrace();
                    dateString = null;
                }

                day.setText(dateString);

                // 类型，用于补签/ 抽奖或不能签
                int type = signItem.type;

                // A negative type counts as no type, and that day's label is left unselected.
                boolean valid = hasValidType(type);
                day.setSelected(valid);

                // Only the seventh cell has the lottery background; it is visible only for a valid
                // type and starts spinning when the item allows a lottery.
                if (dayIndex == sunViewId) {
                    boolean sunChecked = signItem.canLottery;

                    View lotteryBg = dayItem.findViewById(R.id.lottery);
                    lotteryBg.setSelected(sunChecked);
                    lotteryBg.setVisibility(valid ? View.VISIBLE : View.GONE);

                    // Clears the make-up marker stored under the cell's own id as a tag key;
                    // onClick treats a Sunday without it as a lottery tap. The STAT_MAKEUP branch
                    // below sets it again.
                    dayItem.setTag(dayIndex, null);
                    if (valid) {
                        dayItem.setOnClickListener(this);
                    }

                    if (sunChecked) {
                        Utils.createRotateAnimator(lotteryBg).start(); // 开始旋转
                    }
                }


                // 绑定最后一次签到的状态标识
                bindLastSignTag((ViewGroup) dayItem, signItem.type);

                if (signItem.stat == STAT_AVAILABLE) { // 本月某一天可签到未签到
                    signFlag.setSelected(false);
                    signFlag.setEnabled(true);

                    showPastDay(signFlag, day);
                } else if (signItem.stat == STAT_SIGNED) { // 该天已签到
                    signFlag.setSelected(true);
                    signFlag.setEnabled(false);

                    showPastDay(signFlag, day);
                } else if (signItem.stat == STAT_UNAVAILABLE) {
                    signFlag.setSelected(false);
                    signFlag.setEnabled(false);

                    showFutureDay(signFlag, day);
                } else if (signItem.stat == STAT_MAKEUP) { // 未签到，允许通过补签完成
                    signFlag.setSelected(true);
                    signFlag.setEnabled(true);

                    // A make-up day stores its id under its own id as the tag key, which makes the
                    // Sunday case in onClick fall through to the replenish popup; weekday cells
                    // are clickable only through this branch.
                    dayItem.setTag(dayIndex, dayIndex);
                    dayItem.setOnClickListener(this);

                    showMakeupDay(signFlag, day);
                }

                // Highlights today's cell and enables its label.
                dayItem.setSelected(signItem.currentDay);
                day.setEnabled(signItem.currentDay);

                if (signItem.currentDay){
                    if (collapsed){
                        viewItem.setVisibility(View.VISIBLE);
                    }
                }
            }

        }

        // Removes rows left from a longer earlier list; for example, if six rows were bound before
        // and five now, one row is removed.
        signDaysLayout.removeViews(maxDataLayouts, signDaysLayout.getChildCount() - maxDataLayouts);
        // Collapsing removes rows from view, so the refresh container is invalidated through the
        // UI queue.
        if (collapsed){
            refreshGroup.postInvalidate();
        }
    }

    /**
     * 过去的天 显示签到 ，比当前时间早（包括当天）
     */
    public void showPastDay(ImageView signFlag, TextView day) { // 表示该天可签到或已签到
        // Passing 0 removes the CENTER_IN_PARENT rule so the label falls back to its other layout
        // rules; the sign flag is shown and the text uses the sign_passed size.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) day.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        signFlag.setVisibility(View.VISIBLE);
        day.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sign_passed));
    }

    /**
     * 比当前时间新 不显示签到
     */
    public void showFutureDay(ImageView signFlag, TextView day) {
        // Centres the label alone in the cell, hides the flag and uses the sign_future text size.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) day.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        signFlag.setVisibility(View.GONE);
        day.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sign_future));
    }

    /**
     * 可补签的天 显示签到标记
     */
    public void showMakeupDay(ImageView signFlag, TextView day) { // 表示该天只能补签
        // Same layout as showPastDay; make-up days differ only in the selected and enabled flags
        // set in bindSignDays.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) day.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        signFlag.setVisibility(View.VISIBLE);
        day.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sign_passed));
    }

    /**
     * 只是根据 每个View的类型进行选择 是否绑定 view（即打标签） 少量涉及数据，因此直接穿type就行
     */
    public void bindLastSignTag(ViewGroup viewItem, int type) {
        // The label view is inflated into the cell the first time it is needed and reused
        // afterwards, so each cell holds at most one.
        TextView lastSignView = (TextView)viewItem.findViewById(R.id.last_tv);

        if (isLastSignType(type)) {
            if (lastSignView == null) {
                lastSignView = (TextView) View
                        .inflate(this, R.layout.last_sign_view, viewItem)
                        .findViewById(R.id.last_tv);
            }

            lastSignView.setVisibility(View.VISIBLE);
            // Type 2 gets sign_last_1 and type 3 gets sign_last_2, and only type 3 is shown as
            // selected.
            lastSignView.setText(lastSignLabelRes(type));
            lastSignView.setSelected(isLastSignSelected(type));
        } else {
            if (lastSignView != null) {
                lastSignView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 填充 可能喜欢的书籍
     * @param bookItems book列表（bean类型）
     * @return 填充完成的View，这样就可以先完成绑定 ，后添加到 ViewGroup上
     */
    private View inflateRecommendBooks(List<ProtocolData.Response_40046_BookItem> bookItems) {
        // Inflated without a parent so the caller decides where to attach it.
        View useReadBook = LayoutInflater.from(this).inflate(R.layout.sign_recommend_book_item, null);
        // 第一本书
        LinearLayout bookLayout1 = (LinearLayout) useReadBook.findViewById(R.id.user_read_book1);
        ImageView bookImg1 = (ImageView) useReadBook.findViewById(R.id.user_read_book_cover1);
        TextView bookName1 = (TextView) useReadBook.findViewById(R.id.user_read_book_name1);

        // 第二本书
        LinearLayout bookLayout2 = (LinearLayout) useReadBook.findViewById(R.id.user_read_book2);
        ImageView bookImg2 = (ImageView) useReadBook.findViewById(R.id.user_read_book_cover2);
        TextView bookName2 = (TextView) useReadBook.findViewById(R.id.user_read_book_name2);

        // 第三本书
        LinearLayout bookLayout3 = (LinearLayout) useReadBook.findViewById(R.id.user_read_book3);
        ImageView bookImg3 = (ImageView) useReadBook.findViewById(R.id.user_read_book_cover3);
        TextView bookName3 = (TextView) useReadBook.findViewById(R.id.user_read_book_name3);

        // 第四本书
        LinearLayout bookLayout4 = (LinearLayout) useReadBook.findViewById(R.id.user_read_book4);
        ImageView bookImg4 = (ImageView) useReadBook.findViewById(R.id.user_read_book_cover4);
        TextView bookName4 = (TextView) useReadBook.findViewById(R.id.user_read_book_name4);

        // 第五本书
        LinearLayout bookLayout5 = (LinearLayout) useReadBook.findViewById(R.id.user_read_book5);
        ImageView bookImg5 = (ImageView) useReadBook.findViewById(R.id.user_read_book_cover5);
        TextView bookName5 = (TextView) useReadBook.findViewById(R.id.user_read_book_name5);

        // 第六本书
        LinearLayout bookLayout6 = (LinearLayout) useReadBook.findViewById(R.id.user_read_book6);
        ImageView bookImg6 = (ImageView) useReadBook.findViewById(R.id.user_read_book_cover6);
        TextView bookName6 = (TextView) useReadBook.findViewById(R.id.user_read_book_name6);


        // All six slots start hidden; each check below shows slot n only when at least n books
        // exist, so three books fill slots 1 to 3, books past the sixth are ignored, and a null
        // list leaves every slot hidden.
        bookLayout1.setVisibility(View.GONE);
        bookLayout2.setVisibility(View.GONE);
        bookLayout3.setVisibility(View.GONE);
        bookLayout4.setVisibility(View.GONE);
        bookLayout5.setVisibility(View.GONE);
        bookLayout6.setVisibility(View.GONE);

        if (bookItems != null && bookItems.size() >= 1) {
            ProtocolData.Response_40046_BookItem book1 = bookItems.get(0);
            drawablePuller.pullForImageView(book1.cover, bookImg1);
            bookLayout1.setVisibility(View.VISIBLE);
            bookName1.setText(book1.bookName);

            bookLayout1.setOnClickListener(new BookClickListener(book1));
        }

        if (bookItems != null && bookItems.size() >= 2) {
            ProtocolData.Response_40046_BookItem book2 = bookItems.get(1);
            bookLayout2.setVisibility(View.VISIBLE);
            drawablePuller.pullForImageView(book2.cover, bookImg2);
            bookName2.setText(book2.bookName);
            bookLayout2.setOnClickListener(new BookClickListener(book2));
        }

        if (bookItems != null && bookItems.size() >= 3) {
            ProtocolData.Response_40046_BookItem book3 = bookItems.get(2);
            bookLayout3.setVisibility(View.VISIBLE);
            drawablePuller.pullForImageView(book3.cover, bookImg3);
            bookName3.setText(book3.bookName);
            bookLayout3.setOnClickListener(new BookClickListener(book3));
        }

        if (bookItems != null && bookItems.size() >= 4) {
            ProtocolData.Response_40046_BookItem book4 = bookItems.get(3);
            bookLayout4.setVisibility(View.VISIBLE);
            drawablePuller.pullForImageView(book4.cover, bookImg4);
            bookName4.setText(book4.bookName);
            bookLayout4.setOnClickListener(new BookClickListener(book4));
        }

        if (bookItems != null && bookItems.size() >= 5) {
            ProtocolData.Response_40046_BookItem book5 = bookItems.get(4);
            bookLayout5.setVisibility(View.VISIBLE);
            drawablePuller.pullForImageView(book5.cover, bookImg5);
            bookName5.setText(book5.bookName);
            bookLayout5.setOnClickListener(new BookClickListener(book5));
        }

        if (bookItems != null && bookItems.size() >= 6) {
            ProtocolData.Response_40046_BookItem book6 = bookItems.get(5);
            bookLayout6.setVisibility(View.VISIBLE);
            drawablePuller.pullForImageView(book6.cover, bookImg6);
            bookName6.setText(book6.bookName);

            bookLayout6.setOnClickListener(new BookClickListener(book6));
        }
        return useReadBook;
    }

    /**
     * Sends request 40048 with the tapped Sunday's date, and LotteryInfoCallback is given the same
     * date.
     */
    public void requestLotteryItems(String date) {
        NetWriter nw = new NetWriter();
        nw.append("date", date);
        String url = nw.url(40048);

        showWaiting(0);

        dataPuller.pullData(DataPullover.Protocol.ACT, 40048, url, ProtocolData.Response_40048.class,
                null, null, new LotteryInfoCallback(this, date), true);
    }

    /**
     * Sends request 40049 with the date that onClick reads from the lottery button's tag;
     * LotteryResultCallback receives the Response_40049.
     */
    public void requestLotteryDraw(String date) {
        NetWriter nw = new NetWriter();
        nw.append("date", date);
        String url = nw.url(40049);

        showWaiting(0);

        dataPuller.pullData(DataPullover.Protocol.ACT, 40049, url, ProtocolData.Response_40049.class,
                null, null, new LotteryResultCallback(this), true);
    }

    /**
     * Linear search that returns the image of the first item with a matching id; returns the empty
     * string when lotteryItems is null or nothing matches.
     */
    public String getLotteryImageUrl(int lotteryId) {
        String sourceUrl = "";

        if (lotteryItems != null) {
            for (ProtocolData.Response_40048_Items item: lotteryItems) {
                if (lotteryId == item.lotteryId) {
                    sourceUrl = item.imgSrc;
                    break;
                }
            }
        }

        return sourceUrl;
    }

    public void showLotteryItems(List<ProtocolData.Response_40048_Items> items) {
        lotteryItems = items;

        resultView.setVisibility(View.GONE);
        orderListView.setVisibility(View.VISIBLE);
        lotteryButton.setVisibility(View.VISIBLE);

        lotteryContainer.removeAllViews();

        final int size = items.size();
        // One row more than the number of full triples, and the loop breaks on an empty row: seven
        // items give rows of 3, 3 and 1; six items break on the third pass; an empty list breaks
        // on the only pass.
        final int rows = (size / 3) + 1;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int imagePx = getResources().getDimensionPixelSize(R.dimen.sign_lottery_size);
        int bottomMargin = getResources().getDimensionPixelSize(R.dimen.sign_lottery_margin);
        // These parameter objects are shared by every row and cell built below.
        LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        LinearLayout.LayoutParams rowParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rowParam.setMargins(0, 0, 0, bottomMargin);
        RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(imagePx, imagePx);
        imageParam.addRule(RelativeLayout.CENTER_IN_PARENT);

        for (int row = 0; row < rows; row++) {
            LinearLayout rowLayout = new LinearLayout(this);
            rowLayout.setWeightSum(3);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);

            // 每行三个物品
            int minIndex = 3 * row;
            int lastIndex = size - 1;
            // minIndex becomes the last index of this row, clipped to the end of the list: row 2
            // of seven items gives min(8, 6) = 6.
            minIndex = Math.min(minIndex + 2, lastIndex);
            if (row * 3 > minIndex){
                break;
            }
            for (int i = 3 * row; i <= minIndex; i++) {
                ProtocolData.Response_40048_Items item = items.get(i);
                ImageView image = new ImageView(this);
                RelativeLayout layout = new RelativeLayout(this);
                image.setScaleType(ImageView.ScaleType.FIT_XY);

                layout.addView(image, imageParam);
                rowLayout.addView(layout, contentParam);

                drawablePuller.pullForImageView(item.imgSrc, 0, imagePx, imagePx, 0, image);
            }

            lotteryContainer.addView(rowLayout, rowParam);
        }

        // The lottery popup becomes currentPopupView.
        showLotteryPanel();
    }

    public void showLotteryResult(String imageUrl, int count, String message) {
        resultView.setVisibility(View.VISIBLE);
        orderListView.setVisibility(View.GONE);
        lotteryButton.setVisibility(View.INVISIBLE);
        // Clears the previous prize image before the new one is pulled.
        resultImage.setImageResource(0);
        // message is used as a format pattern: newlines become <br/>, and its first specifier
        // receives lotteryResultLabel formatted with count. message must therefore be non-null and
        // contain no other % specifiers.
        resultMessageText.setText(Html.fromHtml(
                String.format(message.replaceAll("\n","<br/>"), String.format(lotteryResultLabel, count)), null, new HtmlTagHandler()));
        drawablePuller.pullForImageView(imageUrl, resultImage);
    }

    /**
     * Sends request 40047 for the given date, and SignResultCallback receives the BaseResponse.
     */
    public void requestReplenishSign(String date) {
        NetWriter nw = new NetWriter();
        nw.append("date", date);
        String url = nw.url(40047);

        showWaiting(0);

        dataPuller.pullData(DataPullover.Protocol.ACT, 40047, url, ProtocolData.BaseResponse.class,
                null, null, new SignResultCallback(this), true);
    }

    @Override
    protected void onDestroy() {
        // The loader is released before super.onDestroy and set to null, so a repeated call skips
        // the release.
        if (drawablePuller != null) {
            drawablePuller.releaseHolderCache();
            drawablePuller.releaseResource();
            drawablePuller.destroy();
            drawablePuller = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) { // 对于点击事件的统一处理
        // Unless the id is in clickableIds, a click goes on only when
        // Utils.hasDebugFlags(v.hashCode(), 500) returns true.
        if (!clickableIds.contains(v.getId()) && !Utils.hasDebugFlags(v.hashCode(), 500)) {
            return;
        }

        switch (v.getId()) {
            case R.id.replenish:
                hideReplenish();
                break;
            case R.id.common_back:
                finish();
                break;
            case R.id.adv_container:
            case R.id.left:
            case R.id.right:
                // Banner taps log a statistics event and then fall through with the advert and
                // link views to run the action string stored in the view's tag.
                if (v.getId() == R.id.left) {
                    StatisticsHelper.onEvent(this, "980001", "签到_广告_左边");
                } else if (v.getId() == R.id.right) {
                    StatisticsHelper.onEvent(this, "980002", "签到_广告_右边");
                }
            case R.id.result_detail:
            case R.id.last_lottery_result:
            case R.id.recommend_more:
            case R.id.sign_result:
            case R.id.sign_rules:
                // 执行精彩推荐的nd 操作
                executeNdAction((String)v.getTag());
                break;
            case R.id.sign_checkbox:
                // Toggles the checkbox and stores the new state; turning it on also schedules the
                // sign notification, while turning it off schedules nothing here.
                boolean selected = !v.isSelected();
                v.setSelected(selected);
                Utils.setSignTip(selected);
                if (selected) {
                    SignNotificationScheduler.scheduleSignNotification();
                }
                break;
            case R.id.sun:
                // A Sunday without the make-up marker opens the lottery list for its date; with
                // the marker it falls through to the weekday cases and opens the replenish popup.
                if (v.getTag(v.getId()) == null) {
                    requestLotteryItems((String)v.getTag());
                    break;
                }
            case R.id.mon:
            case R.id.tues:
            case R.id.wed:
            case R.id.thur:
            case R.id.fri:
            case R.id.sat:
                Object tag = v.getTag();
                // The cell's date becomes the replenish button's tag, which showReplenish may
                // replace with null.
                replenishButton.setTag(tag);

                showReplenish();
                break;
            case R.id.lottery:
                hideLotteryPanel();
                break;
            case R.id.lottery_btn:
                requestLotteryDraw((String)v.getTag());
                break;
            case R.id.replenish_btn:
                tag = v.getTag();
                // A date tag starts the make-up request; a null tag, set by showReplenish when no
                // make-ups remain, opens recharge instead.
                if (tag != null) {
                    requestReplenishSign((String)tag);
                } else {
                    NdActionExecutor.createNdActionExecutor((Activity)mContext).ndRecharge();
                }
                break;
            case R.id.sign_alert_close:
            case R.id.sign_alert:
                hideSignAlert();
                break;
            case R.id.expand: // 折叠
                // The state is flipped before rebinding so bindSignDays sees the new mode.
                toggleExpanded();
                bindSignDays(true);
                break;
            default:
                break;
        }

    }

    public void showReplenish() {
        currentPopupView = replenishView;
        replenishView.setVisibility(View.VISIBLE); // 显示该view

        // Reads replenishableCount; at zero the button is relabelled for recharge and its tag
        // cleared, so the next tap on the button calls ndRecharge instead of requesting a make-up.
        int replenishCount = replenishableCount.get();

        replenishCountText.setText(Html.fromHtml(String.format(replenishCountLabel, replenishCount), null, new HtmlTagHandler()));

        replenishButton.setText(replenishCount > 0 ? R.string.sign_replenish : R.string.usergrade_recharge);
        replenishButton.setTag(replenishCount > 0 ? replenishButton.getTag() : null);
    }

    public void hideReplenish() {
        replenishView.setVisibility(View.GONE);
    }

    public void showLotteryPanel() {
        currentPopupView = lotteryView;
        lotteryView.setVisibility(View.VISIBLE);
    }

    public void hideLotteryPanel() {
        lotteryView.setVisibility(View.GONE);

        // A visible result view means a draw has finished, so the sign data is reloaded.
        if (resultView.getVisibility() == View.VISIBLE) {
            loadSignData();
        }
    }

    public void showSignAlert(int point, String subTitle,
                              int type, List<ProtocolData.Response_40046_BookItem> bookItems,
                              List<ProtocolData.Response_40046_SubjectItem> subjectItems) {
        currentPopupView = signAlertView;

        // point fills the sign_alert_has pattern, and only the first subject item is used.
        signText.setText(String.format(getString(R.string.sign_alert_has), point));

        ProtocolData.Response_40046_SubjectItem subjectItem = null;
        if (subjectItems != null && !subjectItems.isEmpty()) {
            subjectItem = subjectItems.get(0);
        }

        bindAlertContent(subTitle, type, bookItems, subjectItem);

        signAlertView.setVisibility(View.VISIBLE);
    }

    public void hideSignAlert() {
        signAlertView.setVisibility(View.GONE);
    }


    public void bindAlertContent(String title, int type,
                                 List<ProtocolData.Response_40046_BookItem> bookItems,
                                 ProtocolData.Response_40046_SubjectItem subjectItem) {
        // The stub inflates only once; after that it has no parent and the check skips it, while
        // the findViewById calls below reach the inflated views.
        if (alertSubStub != null && alertSubStub.getParent() != null) {
            alertSubStub.inflate();
        }

        // An empty title leaves the previous subtitle text in place.
        if (!TextUtils.isEmpty(title)) {
            TextView text = (TextView)findViewById(R.id.sub_title);
            text.setText(title);
        }

        View bookLayout = findViewById(R.id.sign_alert_sub_special);
        View bookShelfLayout = findViewById(R.id.sign_alert_sub_book);
        View gotoDetailLayout = findViewById(R.id.goto_des);

        bookLayout.setVisibility(View.GONE);
        bookShelfLayout.setVisibility(View.GONE);

        // Type 1 with books shows up to three of them in the shelf slots, and type 2 with a
        // subject shows its cover, description and detail link; any other case leaves both areas
        // hidden.
        if (type == /* ProtocolData.Response_40046_SubjectItem = 2, book = 1 */ 1) {
            if ((bookItems != null) && (!bookItems.isEmpty())) {
                bookShelfLayout.setVisibility(View.VISIBLE);
                gotoDetailLayout.setVisibility(View.GONE);
                // Slots past the end of the list get null and keep whatever they showed before.
                BookSlot[] slots = new BookSlot[3];
                for (int i = 0; i < slots.length; i++) {
                    slots[i] = new BookSlot(i);
                    slots[i].bindViews(bookShelfLayout);
                    slots[i].bindBook(i < bookItems.size() ? bookItems.get(i) : null);
                }
            }
        }

        if ((type) == 2 && (subjectItem != null)) {
            bookLayout.setVisibility(View.VISIBLE);
            gotoDetailLayout.setVisibility(View.VISIBLE);

            ImageView coverView = (ImageView)bookLayout.findViewById(R.id.sign_alert_special_cover);
            TextView descView = (TextView)bookLayout.findViewById(R.id.sign_alert_special_des);

            drawablePuller.pullForImageView(subjectItem.imgSrc, coverView);
            descView.setText(subjectItem.desc);

            // Both views carry the subject link as their tag, and AlertClickListener runs it.
            bookLayout.setTag(subjectItem.link);
            gotoDetailLayout.setTag(subjectItem.link);

            AlertClickListener listener = new AlertClickListener();

            bookLayout.setOnClickListener(listener);
            gotoDetailLayout.setOnClickListener(listener);
        }
    }

    /**
     * Hides only the lottery or replenish popup; any other id, including the sign alert's, does
     * nothing.
     */
    public void dismissPopup(int invisibleViewId) {
        switch (invisibleViewId) {
            case R.id.lottery:
                hideLotteryPanel();
                break;
            case R.id.replenish:
                hideReplenish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always consumes the key: it closes a visible popup, or finishes the activity when
        // none is showing; with the sign alert visible, dismissPopup has no case for it, so
        // nothing closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentPopupView != null) {
                if (currentPopupView.getVisibility() == View.VISIBLE) {
                    dismissPopup(currentPopupView.getId());
                } else {
                    finish();
                }
            } else {
                finish();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Menu is consumed only when it closes a visible popup; otherwise the key goes to the
            // superclass.
            if ((currentPopupView != null) && (currentPopupView.getVisibility() == View.VISIBLE)) {
                dismissPopup(currentPopupView.getId());
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @SuppressWarnings("unchecked")
    public <E extends View> E findView(int resId) { // 返回类型强转
        return (E)findViewById(resId);
    }

    /**
     * 日历移动到星期一
     */
    private void rewindToMonday(Calendar calendar) {
        // Moves the given calendar back in place one day at a time; a Monday is left unchanged and
        // a Sunday moves back six days.
        while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) { // 当不为星期一的时候 减少1天
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
    }

    public WeekDays getDayOfWeekByDate(Calendar calendar) {
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);// 1=星期天 2=星期一 ... 7=星期六
        return getDayOfWeekByDate(dayOfWeek);
    }

    public WeekDays getDayOfWeekByDate(int dayOfWeek) {
        // Maps Calendar's Sunday-first numbering to this Monday-first enum: Monday 2 gives (2 + 5)
        // % 7 = 0, which is MON, and Sunday 1 gives 6, which is SUN.
        return WeekDays.values()[(dayOfWeek + 5) % 7];
    }

    /**
     * 检测是否是有效的 type ，即非负
     */
    private boolean hasValidType(int type) {
        return ((type) >= 0);
    }

    /**
     * 检测是否需要显示上次签到的标签
     */
    private boolean isLastSignType(int type) {
        return (type) == 3 || (type) == 2;
    }

    /**
     * 返回上次签到标签的文字资源
     */
    private int lastSignLabelRes(int type) {
        if ((type) == 2) {
            return R.string.sign_last_1;
        } else if ((type) == 3) {
            return R.string.sign_last_2;
        } else {
            // Other types return 0; bindLastSignTag calls this only after isLastSignType returns
            // true.
            return 0;
        }
    }

    /**
     * Only type 3 marks the last-sign label as selected.
     */
    private boolean isLastSignSelected(int type) {
        return type == 3;
    }

    private interface WeekDayInfo {
        int getNumOfDayInWeek();
        int getResourceNameOfDayInWeek();
    }

    /**
     * The constant order matches the index computed in getDayOfWeekByDate, so reordering the
     * constants changes which day each Calendar value maps to.
     */
    public enum WeekDays implements WeekDayInfo {
        MON {
            @Override
            public int getResourceNameOfDayInWeek() {
                return R.string.MON;
            }
        },
        TUES {
            @Override
            public int getResourceNameOfDayInWeek() {
                return R.string.TUES;
            }
        },
        WED {
            @Override
            public int getResourceNameOfDayInWeek() {
                return R.string.WED;
            }
        },
        THUR {
            @Override
            public int getResourceNameOfDayInWeek() {
                return R.string.THUR;
            }
        },
        FRI {
            @Override
            public int getResourceNameOfDayInWeek() {
                return R.string.FRI;
            }
        },
        SAT {
            @Override
            public int getResourceNameOfDayInWeek() {
                return R.string.SAT;
            }
        },
        SUN {
            @Override
            public int getResourceNameOfDayInWeek() {
                return R.string.SUN;
            }
        };
        @Override
        public int getNumOfDayInWeek() {
            // Ordinal minus one: MON gives -1 and SUN gives 5.
            return ordinal() - 1;
        }
        @Override
        public int getResourceNameOfDayInWeek() {
            // Default value; each of the seven constants overrides it with its own string
            // resource.
            return -1;
        }
    }

    private class BookClickListener implements View.OnClickListener { // 对于书本的点击事件

        private ProtocolData.Response_40046_BookItem book;

        public BookClickListener(ProtocolData.Response_40046_BookItem book) {
            this.book = book;
        }

        @Override
        public void onClick(View v) {
            // Taps for which Utils.hasDebugFlags(v.hashCode(), 1000) returns false are ignored.
            if (!Utils.hasDebugFlags(v.hashCode(), 1000)) {
                return;
            }

            // Runs the book's action and then closes the sign alert.
            executeNdAction(book.href);
            hideSignAlert();
        }
    }

    class AlertClickListener implements View.OnClickListener { // 对于专题的点击事件
        @Override
        public void onClick(View view) {
            // A null tag skips the action, but the alert still closes.
            if (view.getTag() != null) {
                executeNdAction((String)view.getTag());
            }

            hideSignAlert();
        }
    }

    /**
     * Listens to one ValueAnimator: each frame sets the RotateDrawable level from the animated
     * fraction and writes a rising "+n" count into the TextView; both are held through weak
     * references, so a cleared one is skipped.
     */
    class LotteryCountAnimator implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

        WeakReference<RotateDrawable> drawableRef;
        WeakReference<TextView> textRef;
        private long targetValue;
        private AtomicInteger updateCount;
        private final int stepDivisor = 5;

        private static final float MAX_LEVEL = 10000;

        public LotteryCountAnimator(RotateDrawable drawable, TextView textView, int count) {
            drawableRef = new WeakReference<RotateDrawable>(drawable);
            textRef = new WeakReference<TextView>(textView);
            updateCount = new AtomicInteger(0);
            // stepDivisor times count, so count 20 gives 100; compared against total play time in
            // milliseconds, this makes the shown number rise by one every 5 ms until it equals
            // count.
            targetValue = stepDivisor * count;
        }


        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {

        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {
            // Each repeat adds one to updateCount, which scales the running value computed in
            // onAnimationUpdate.
            updateCount.getAndIncrement();
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            RotateDrawable drawable = drawableRef.get();
            if (drawable != null) {
                // Drawable levels run from 0 to 10000, so the animated fraction is scaled by
                // MAX_LEVEL. For example, 0.5 gives level 5000.
                int l = (int) (MAX_LEVEL * animation.getAnimatedFraction()); // 设置图片旋转的角度
                drawable.setLevel(l);
            }

            if(animation.getAnimatedValue() != null) {
                int count = updateCount.get();
                // updateCount grows by one on each repeat and scales the duration before the current play time is added. The
                // result is compared with targetValue.
                long runningTime = ((long) count * animation.getDuration() + animation.getCurrentPlayTime());
                TextView tv = textRef.get();
                long value;
                // Below the target, the text shows the running value divided by 5 (running 55
                // shows "+11"). At or above it, the text shows exactly count ("+20" for count 20)
                // and this listener is removed from the animation.
                if (runningTime < targetValue) {
                    value = runningTime / stepDivisor;
                } else {
                    value = targetValue / stepDivisor;
                    animation.removeListener(this);
                }
                if (tv != null) {
                    tv.setText("+" + value);
                }
            }
        }
    }

    /** The books that the user may like, side by side: cover and name; a tap opens the book. */
    View buildBooksView(ArrayList<ProtocolData.Response_40046_BookItem> books) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Cover size is 60x80 dp converted with the screen density, so density 2 gives 120x160 px;
        // each cell has weight 1, so the books share the row evenly.
        float density = getResources().getDisplayMetrics().density;
        for (ProtocolData.Response_40046_BookItem book : books) {
            LinearLayout cell = new LinearLayout(this);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
            ImageView cover = new ImageView(this);
            cell.addView(cover, new LinearLayout.LayoutParams((int) (60 * density), (int) (80 * density)));
            drawablePuller.pullForImageView(book.cover, cover);
            TextView name = new TextView(this);
            name.setText(book.bookName);
            name.setSingleLine(true);
            cell.addView(name);
            cell.setOnClickListener(new BookClickListener(book));
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return row;
    }

    /**
     * One of three positions in the sign alert's book shelf; its views are found by resource name
     * at runtime.
     */
    public class BookSlot {

        private int index;
        private LinearLayout bookLayout;
        private ImageView coverView;
        private TextView nameView;

        private ProtocolData.Response_40046_BookItem book;

        public BookSlot(int idx) {
            // Stored one-based, so slot 0 binds the views named user_read_book1,
            // user_read_book_cover1 and user_read_book_name1.
            this.index = idx + 1;
        }

        public void bindViews(View rootView) {
            // getIdentifier looks the id up by name within this package and returns 0 when no such
            // name exists.
            bookLayout = (LinearLayout) rootView.findViewById(getResources()
                    .getIdentifier("user_read_book" + index, "id", getPackageName()));
            coverView = (ImageView) rootView.findViewById(getResources()
                    .getIdentifier("user_read_book_cover" + index, "id", getPackageName()));
            nameView = (TextView) rootView.findViewById(getResources()
                    .getIdentifier("user_read_book_name" + index, "id", getPackageName()));
        }

        public void bindBook(ProtocolData.Response_40046_BookItem bookItem) {
            // A null item leaves the slot's views and listener as they were.
            if (bookItem != null) {
                drawablePuller.pullForImageView(bookItem.cover, coverView); // 封面图
                nameView.setText(bookItem.bookName);

                bookLayout.setOnClickListener(new BookClickListener(bookItem));
            }
        }
    }
}
