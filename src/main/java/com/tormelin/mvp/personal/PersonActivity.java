/*
 * Shows a user's profile page. The header carries the weekly reading rank and up to three recently
 * read books, a blurred avatar forms the background, and the list holds the user's comments with
 * paging. onCreate reads the target user from the intent, builds the views and asks the presenter
 * to load. The presenter answers through the PersonView methods, and only showPersonData starts
 * the scroll listener that requests more comments. Helper listener classes in this package read
 * the package-private fields directly. On the user's own profile, a popup menu offers sharing,
 * label editing and private settings, and profile edits come back through onActivityResult.
 */
package com.tormelin.mvp.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.UserInfoView;
import com.tormelin.bookshelf.usergrade.PersonalShareActivity;
import com.tormelin.common.MenuBackground;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.common.view.RefreshGroup;
import com.tormelin.mvp.BaseMvpActivity;
import com.tormelin.mvp.MvpPresenter;
import com.tormelin.mvp.personal.adapter.CommentAdapter;
import com.tormelin.mvp.personal.adapter.CommentConverter;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.Utils;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;
import com.tormelin.zone.style.view.StyleBookCoverView;
import com.syreno.imageviewlib.roundimageview.newview.RoundImageView;

import java.util.ArrayList;

public class PersonActivity extends BaseMvpActivity implements View.OnClickListener ,PersonContract.PersonView{

    /**
     * Must equal the request code that PersonLabelClickListener passes to openEditProfile, or edit
     * results are ignored.
     */
    private static final int REQUEST_EDIT_PROFILE = 9964 ;

    /**
     * Intent keys. Without a user id, the page shows the current user.
     */
    public static String EXTRA_USER_SOURCE ="user_source";
    public static String EXTRA_USER_ID ="user_id";
    public static String EXTRA_IS_SELF ="is_self";

    RefreshGroup refreshGroup;
    /**
     * 包含了覆盖目录的区域
     */
    View topMainView;
    private UserInfoView userInfoView;
    private NavigationBar navigationBar;
    MenuBackground sharePopupMenu;
    /**
     * 列表控件Header
     */
    View headerView;
    /**
     * 列表控件Footer
     */
    private View footerView;
    ListView listView;
    private RoundImageView avatarView;
    private View readMoreDivider;
    private TextView readMoreView;
    private TextView commentTitleView;
    private TextView recentReadTitleView;
    private TextView rankView;
    private TextView shareView;
    private View recentReadView;
    /**
     * Fixed at three, matching the left, center and right book views in the header layout.
     */
    private RecentBookHolder[] recentBookHolders=new RecentBookHolder[3];
    private TextView commentView;
    private View loadMoreView;
    private View noRecordView;

    private CommentAdapter commentAdapter;

    /**
     * True unless the intent names a user other than the one logged in. It controls the share
     * link, the menu and the rank text.
     */
    private boolean isSelf =true;

    /**
     * 其他用户的userSource
     * */
    private String userSource ;
    /**
     * 其他用户的userId
     * */
    private String userId ;

    private IDrawablePullover imagePuller = ImageLoader.getInstance();

    /**
     * screenWidth and coverHeight (200 dp in pixels) give CoverBitmapProcessor the cover
     * proportions.
     */
    int screenWidth = ApplicationInit.appContext.getResources().getDisplayMetrics().widthPixels;
    int coverHeight=Utils.dpToPxSimple(200.0F);


    @Override
    protected MvpPresenter newPresenter() {
        return createPresenter();
    }

    protected PersonContract.PersonPresenter createPresenter(){
        return new PersonModelPresenterHolder(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_layout);
        readIntentExtras();
        // initViews reads isSelf, so the intent extras must be read first. Loading starts only
        // once the views the callbacks fill exist.
        initViews();
        ((PersonContract.PersonPresenter) getPresenter()).loadPerson(userId, userSource, isSelf);
    }

    private void readIntentExtras() {
        userSource =getIntent().getStringExtra(EXTRA_USER_SOURCE);
        userId =getIntent().getStringExtra(EXTRA_USER_ID);
        UserSessionInfo login = UserSession.getCurrentUser();
        // An empty user id, no logged-in user, or an id equal to the logged-in uid all count as
        // the user's own profile. For example, startPerson passes no id, so isSelf is true.
        isSelf =TextUtils.isEmpty(userId) ||login==null || login.getUid().toString().equals(userId);
    }

    private void initViews() {
        refreshGroup = (RefreshGroup) findViewById(R.id.refreshGroup);
        refreshGroup.setMode(0);
        refreshGroup.prepare();
        headerView = View.inflate(this, R.layout.person_list_head_layout, null);

        userInfoView = (UserInfoView) findViewById(R.id.top_header);
        topMainView = findViewById(R.id.top_main_rl);
        loadMoreView = findViewById(R.id.load_more_fl);
        commentTitleView = (TextView) headerView.findViewById(R.id.comment);
        recentReadTitleView=(TextView) headerView.findViewById(R.id.person_recent_read_tv);
        noRecordView = headerView.findViewById(R.id.view_no_record);

        recentReadView = headerView.findViewById(R.id.recent_read);
        shareView = (TextView) findViewById(R.id.share_tv);
        // Only the user's own profile offers the share link.
        shareView.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        shareView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        shareView.getPaint().setAntiAlias(true);
        shareView.setOnClickListener(this);

        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setUpLeftBg(SkinManager.getInstance().getDrawable("btn_topbar_back_layer_selector"));
        // 使用透明背景
        navigationBar.setBarOpaque(0.0f, true);
        if (isSelf) {
            navigationBar.setUpRightViewBg(getResources().getDrawable(R.drawable.voice_menu_selector));
            // The three arrays are parallel: the label resource and name at index i belong to the
            // listener at index i.
            sharePopupMenu = new MenuBackground(this
                    , new int[]{R.string.share_title, R.string.personal_label, R.string.person_menu_private}
                    , new String[]{"person_menu_share", "person_menu_personal", "person_menu_private"},
                    new View.OnClickListener[]{
                            new ShareClickListener(this),
                            new PersonLabelClickListener(this),
                            new PrivateSettingClickListener(this),
                    });

            sharePopupMenu.setBackgroundResource(R.drawable.text_common_menu_bg_day);
            // The right button toggles the menu. For other users no menu is built, and
            // sharePopupMenu stays null.
            navigationBar.setUpRightListener(new MenuToggleListener(this));
        }

        // 书籍列表
        View viewItem = headerView.findViewById(R.id.left);
        // Each holder wraps one cover view. A click goes to onClick, which reads the href the
        // holder stored as the view's tag.
        recentBookHolders[0] = new RecentBookHolder(viewItem);
        viewItem.setOnClickListener(this);
        viewItem = headerView.findViewById(R.id.center);
        recentBookHolders[1] = new RecentBookHolder(viewItem);
        viewItem.setOnClickListener(this);
        rankView = (TextView) findViewById(R.id.person_rank);
        readMoreDivider = headerView.findViewById(R.id.read_more_divider);
        readMoreView = (TextView) headerView.findViewById(R.id.read_more_tv);
        readMoreView.setOnClickListener(this);
        viewItem = headerView.findViewById(R.id.right);
        recentBookHolders[2] = new RecentBookHolder(viewItem);
        viewItem.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.list);
        footerView = View.inflate(this, R.layout.person_list_foot_layout, null);
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        commentAdapter =new CommentAdapter(this);
        listView.setAdapter(commentAdapter);
    }

    private void addScrollListener() {
        listView.getViewTreeObserver().addOnScrollChangedListener(new CoverScrollListener(this));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 点击区域不在菜单区域内则隐藏菜单
        if (sharePopupMenu != null && sharePopupMenu.isShowing() && !sharePopupMenu.getBounds().contains(
                (int) ev.getRawX(), (int) ev.getRawY())) {
            sharePopupMenu.dismiss(this);
        }
        // The event is still passed on, so the tap that closes the menu also reaches the view
        // under it.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Starts the page without extras, which shows the current user's own profile.
     */
    public static void startPerson(Activity mActivity) {

        Intent intent = new Intent(mActivity, PersonActivity.class);
        mActivity.startActivity(intent);
    }

    /**
     * userId and userSource select another user. If userId equals the logged-in uid, the page
     * still treats it as the user's own profile.
     */
    public static void startPersonWithUser(Activity mActivity, String userId, String userSource) {

        Intent intent = new Intent(mActivity, PersonActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_USER_SOURCE, userSource);
        mActivity.startActivity(intent);
    }

    @Override
    public void showPersonData(ProtocolData.Response_121 response) {

        // Paging by scroll starts only after person data has been shown.
        addScrollListener();
        int resId = isSelf ? R.string.person_self_week_rank : R.string.person_week_rank;
        // weekReadTime is in seconds: 7530 gives 2 hours with 330 s left over, which is 5 minutes.
        int hour=response.uInfo.weekReadTime / 3600;
        int min=response.uInfo.weekReadTime % 3600 / 60;
        String s=getString(resId);
        // The format string takes hours, minutes and the rank as a string, in that order.
        String rank=String.format(s,hour, min,String.valueOf(response.uInfo.rank));
        rankView.setText(rank);
        if (!TextUtils.isEmpty(response.rBook_MoreTitle)) {
            readMoreView.setText(response.rBook_MoreTitle);
            // The link is kept as the tag and is dispatched by onClick. When the title is empty,
            // neither the text nor the tag changes.
            readMoreView.setTag(response.rBook_MoreLink);
        }
        ArrayList<ProtocolData.RecentRead> data = response.recentBooks;
        // At most three books are shown. With five entries, all three holders are bound; with two,
        // the third holder stays INVISIBLE, so the row keeps its layout.
        int recentBookSize = data == null ? 0 : Math.min(recentBookHolders.length, data.size());
        for (int i = 0; i < recentBookHolders.length; i++) {
            if (i < recentBookSize) {
                recentBookHolders[i].bind(data.get(i));
            }
            recentBookHolders[i].itemView.setVisibility(i < recentBookSize ? View.VISIBLE : View.INVISIBLE);
        }

        // With no recent books, the no-record view replaces the book row, its title and the
        // read-more link.
        boolean isEmptyCard = data == null || data.size() == 0;
        noRecordView.setVisibility(isEmptyCard ? View.VISIBLE : View.GONE);
        readMoreView.setVisibility(isEmptyCard ? View.GONE : View.VISIBLE);
        readMoreDivider.setVisibility(isEmptyCard ? View.GONE : View.VISIBLE);
        recentReadView.setVisibility(isEmptyCard ? View.GONE : View.VISIBLE);
        // Removing the header before adding it means the list ends up with exactly one copy of it.
        listView.removeHeaderView(headerView);
        listView.addHeaderView(headerView);

        userInfoView.bindUserInfo(response.uInfo);

        // The avatar goes through CoverBitmapProcessor to become the blurred background, and
        // CoverPullCallback fades the result in. The resource id of the default cover style is
        // passed as well.
        imagePuller.pullDrawable(this, response.uInfo.headImg, BookCoverLayout.CoverStyle.getCoverResID(BookCoverLayout.CoverStyle.DEFAULT), null, new CoverBitmapProcessor(this), new CoverPullCallback(this));

        if (!TextUtils.isEmpty(response.myComentTitle)) {
            commentTitleView.setText(response.myComentTitle);
        }
        if (!TextUtils.isEmpty(response.recentBookTitle)) {
            recentReadTitleView.setText(response.recentBookTitle);
        }
        // setData replaces the adapter's contents with the first page, while showComments appends
        // later pages.
        commentAdapter.setData(CommentConverter.convert(response.myComent));

        // The footer appears only when there are no comments. Removing it first means it is never
        // added twice.
        if (response.myComent == null || response.myComent.size() == 0) {
            listView.removeFooterView(footerView);
            listView.addFooterView(footerView);
        } else {
            listView.removeFooterView(footerView);
        }

    }

    @Override
    public void onLoadFailed() {
        // Only stops the loading indicator; the current content stays.
        refreshGroup.stopLoading();
    }

    @Override
    public void showUserInfo(ProtocolData.UserInfo userInfo) {

        // Guards against a call that arrives before initViews has run.
        if(userInfoView!=null)
            userInfoView.bindUserInfo(userInfo);
    }

    @Override
    public void showComments(ArrayList<ProtocolData.CommentGroup> commentBooks) {
        commentAdapter.appendData(CommentConverter.convert(commentBooks));
    }

    @Override
    public void setLoadFinished(boolean hasMore) {
        // false leaves load-more as it is; it is not switched off here.
        if (hasMore) {
            refreshGroup.enableLoadMore();
        }
    }

    /**
     * Binds one recent-book entry to its cover view and stores the entry's href as the view's tag
     * for onClick.
     */
    static class RecentBookHolder {
        private View itemView;
        private StyleBookCoverView coverView;

        public RecentBookHolder(View item) {
            itemView = item;

            coverView = (StyleBookCoverView) this.itemView.findViewById(R.id.bookCover);
            // Each holder's cover loads its image through the shared ImageLoader.
            coverView.setDrawablePullover(ImageLoader.getInstance());
        }

        public void bind(ProtocolData.RecentRead data) {
            coverView.setBookName(data.bookName);
            coverView.setImageUrl(data.coverUrl);
            itemView.setTag(data.href);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left:
            case R.id.center:
            case R.id.right:
            case R.id.read_more_tv:
                // 阅读更多
                String action = (String) v.getTag();
                NdActionExecutor.createNdActionExecutor(this).dispatch(action, false);

                break;
            case R.id.share_tv:
                PersonalShareActivity.start(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is read without a null check, so an OK result for this request must carry an
        // intent.
        if (resultCode == RESULT_OK && requestCode == REQUEST_EDIT_PROFILE) {
            // After a new avatar upload, the whole profile is reloaded. Otherwise only the edited
            // name, gender and introduction are sent to the presenter.
            if(data.getBooleanExtra("hasUploadPicture",false)){ //头像上传完毕
                ((PersonContract.PersonPresenter) getPresenter()).loadPerson(userId, userSource, isSelf);
            }else {
                String nickname = data.getStringExtra("name");
                // gender defaults to 0 when the extra is missing.
                int sex = data.getIntExtra("gender", 0);
                String description = data.getStringExtra("introduce");
                ((PersonContract.PersonPresenter) getPresenter()).updateProfile(nickname, sex, description);
            }
        }
    }


}
