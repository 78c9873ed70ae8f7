/*
 * Shows a book synopsis taken from the CdlFile passed in the intent: cover, name, author, type
 * label, optional introduction, a link and confirm/cancel buttons. Its mode depends on the
 * internal book path extra. With a path, the cover comes from the shelf cache, the read URL is
 * dispatched on creation, and confirm returns the URL with result code 1. Without one, the cover
 * loads asynchronously, and confirm dispatches the read action from a matching StyleActivity on
 * the stack or from this screen. SynopsisClickListener routes clicks to confirm or finish, and
 * finish releases the cover loader.
 */
package com.tormelin.bookshelf.synopsis;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.AppConfig2;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.StatisticsHelper;
import com.tormelin.bookread.cdl.CdlFile;
import com.tormelin.bookread.text.AsyncLoader;
import com.tormelin.bookread.text.CoverImageLoader;
import com.tormelin.bookshelf.BookShelfCoverCache;
import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.BitmapUtil;
import com.tormelin.util.TextConverter;
import com.tormelin.util.Utils;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.style.StyleActivity;

public class SynopsisActivity extends BaseActivity {

    public static final int REQUEST_CODE = 100858687;
    public static final String INTERNAL_BOOK_PATH_KEY = "internal_bookpath";
    public static final String NDL_FILE_KEY = "ndlfile";
    public static final String READ_URL_KEY = "read_url";
    /** 书籍的内置存放地址 */
    String bookPath;
    /**
     * Must be supplied in the intent: initViews dereferences it in both modes.
     */
    private CdlFile cdlFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_synopsis);
        // Must run before initViews, which reads bookPath and cdlFile.
        loadIntentData();
        initViews();
    }

    /** 从上一个页面获取参数 */
    private void loadIntentData() {
        bookPath = getIntent().getStringExtra(INTERNAL_BOOK_PATH_KEY);
        cdlFile = (CdlFile) getIntent().getSerializableExtra(NDL_FILE_KEY);
        if (!TextUtils.isEmpty(bookPath)) {
            // Only the shelf mode dispatches on creation; the other mode waits for confirm.
            NdActionExecutor.createNdActionExecutor(this).dispatch(
                    cdlFile.getReadUrl(), 1, false);
        }
    }

    private View panelContain;
    private ImageView coverView;
    private TextView nameView, authorView, typeView;
    /**
     * Package-visible so the click listener can read the action string stored in its tag.
     */
    TextView urlView;
    private View lineTop, panelContent;
    private TextView contentView;
    private TextView okButton, cancelButton;
    /**
     * Created only in the non-shelf mode and released in finish.
     */
    private AsyncLoader coverLoader;

    private View rootView;

    private void initViews() {
        rootView = findViewById(R.id.root);
        rootView.setOnClickListener(clickListener);
        panelContain = findViewById(R.id.panel_contain);
        // Together with the click and touch listeners below, this keeps taps on the panel from
        // reaching the root view, whose click closes the screen.
        panelContain.setFocusable(true);// 禁止穿透操作
        panelContain.setOnClickListener(clickListener);
        panelContain.setOnTouchListener(new PanelTouchListener(this));

        coverView = (ImageView) findViewById(R.id.cover);
        if (!TextUtils.isEmpty(bookPath)) {
            Bitmap cover = BookShelfCoverCache.getInstance().loadCachedCover(
                    new BookShelfItemHelper.BookShelfItem(bookPath), true);
            coverView.setImageBitmap(cover);
        } else {
            if (coverLoader == null) {
                coverLoader = AsyncLoader.getInstance();
            }
            // The placeholder stays until the asynchronous load replaces it; a second default
            // bitmap is passed to the loader.
            coverView.setImageResource(R.drawable.default_cover_guess);
            CoverImageLoader.loadCover(coverView, coverLoader, cdlFile.getImgUrl(),
                    cdlFile.getBookName(),
                    BitmapUtil.getBitmap(R.drawable.shelf_default_cover));
        }

        nameView = (TextView) findViewById(R.id.name);
        nameView.setMaxLines(2);
        nameView.setEllipsize(TruncateAt.END);
        // chineseConverter is set by a field initializer, so it already exists when onCreate runs.
        nameView.setText(AppConfig2.flagBf ?chineseConverter.convert(
                cdlFile.getBookName()) : cdlFile.getBookName());

        authorView = (TextView) findViewById(R.id.author);
        authorView.setText(AppConfig2.flagBf ?chineseConverter.convert(
                cdlFile.getAuthor()) : cdlFile.getAuthor());

        typeView = (TextView) findViewById(R.id.type);
        // Falls back to 5 unless the type string is non-empty and all digits. For example, "8"
        // gives 8 and the book label, while "" or "abc" keeps 5 and the novel label.
        int resType = 5;
        if (!TextUtils.isEmpty(cdlFile.getResType())
                && TextUtils.isDigitsOnly(cdlFile.getResType())) {
            resType = Integer.parseInt(cdlFile.getResType());
        }
        typeView.setText(SynopsisHelper.getResTypeLabel(resType));

        urlView = (TextView) findViewById(R.id.url);
        urlView.setOnClickListener(clickListener);
        // The listener reads this action string when the link is clicked.
        urlView.setTag(Utils.buildReadByteActionDefault(resType,
                cdlFile.getBookId()));

        lineTop = findViewById(R.id.line_top);
        // The divider and introduction panel stay hidden unless the file has a non-empty
        // introduction.
        lineTop.setVisibility(View.GONE);
        panelContent = findViewById(R.id.panel_content);
        panelContent.setVisibility(View.GONE);
        contentView = (TextView) findViewById(R.id.content);
        contentView.setScrollContainer(true);
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (!TextUtils.isEmpty(cdlFile.getIntroduction())) {
            contentView.setText(AppConfig2.flagBf ?chineseConverter.convert(
                    cdlFile.getIntroduction()) : cdlFile.getIntroduction());
            lineTop.setVisibility(View.VISIBLE);
            panelContent.setVisibility(View.VISIBLE);
        }

        okButton = (TextView) findViewById(R.id.btn_ok);
        okButton.setText(R.string.synopsis_btn_ok);
        okButton.setOnClickListener(clickListener);

        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        cancelButton.setText(R.string.synopsis_btn_cancel);
        cancelButton.setOnClickListener(clickListener);
    }

    /** 确认后回调 */
    final void confirm() {
        if (!TextUtils.isEmpty(bookPath)) {
            SynopsisHelper.setSynopsisShown(SynopsisHelper.getBookKey(cdlFile));
            Intent data = new Intent();
            data.putExtra(READ_URL_KEY, cdlFile.getReadUrl());
            setResult(1, data);
        } else {
            StatisticsHelper
                    .onEvent(this, "20023", "文本阅读_菜单_尾页推荐1（猜你喜欢）");

            BaseActivity top = ActivityStack.getInstance().findActivity(
                    new StyleActivityCheck(this));

            // Uses the StyleActivity found on the stack as the dispatch context when one exists,
            // otherwise this activity.
            Utils.dispatchNdAction(
                    top != null && top instanceof StyleActivity
                            && ((StyleActivity) top).getModelCode() == 1 ? top
                            : this, cdlFile.getReadUrl(), true);
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    TextConverter chineseConverter = new TextConverter();

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // finish can run more than once, for example from a click and then the delayed handler;
        // nulling the loader makes later calls skip the release.
        if (coverLoader != null) {
            coverLoader.release();
            coverLoader = null;
        }
    }

    /**
     * Initialised with the object, before onCreate, so initViews can attach it to every view.
     */
    private OnClickListener clickListener = new SynopsisClickListener(this);

    @Override
    protected void enterAnimation() {
        // Zero animation resources, so the screen opens and closes without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void exitAnimation() {
        overridePendingTransition(0, 0);
    }
}
