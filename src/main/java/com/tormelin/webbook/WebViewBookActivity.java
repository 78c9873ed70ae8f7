/*
 * An activity that shows a web novel page in a WebView with a toolbar for going back, opening the
 * source URL, refreshing, switching to the reader, saving the whole book and opening the chapter
 * list. onCreate reads the book, site and chapter extras, inflates the layout, wires the clicks in
 * initViews and then calls loadBookInfo. loadBookInfo starts a RegularChapterThread when progress
 * is at most 1% and sets the title, which BookNameHandler updates later. onClick sends every
 * action through one switch, and the chapter list is opened with request 1238. Its result in
 * onActivityResult either relaunches the returned Intent or simply closes this screen.
 */
package com.tormelin.webbook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.AppConfig2;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.cdl.CdlUtil;
import com.tormelin.changdulib.Logger;
import com.tormelin.common.ToastUtil;
import com.tormelin.util.TextConverter;
import com.tormelin.util.Utils;
import com.ralmetix.util.SslCertChecker;

public class WebViewBookActivity extends BaseActivity implements View.OnClickListener {
    String bookId;
    String siteId;
    private String url;
    private ImageView freshButton;
    private TextView nameLabel;

    private BookNameHandler messageHandler;
    private TextView backButton;
    private RelativeLayout urlFromLayout, betterReadLayout, saveAllLayout, toChapterLayout;

    private TextView urlFromText;

    private WebView webView;
    /**
     * Static, so the name is shared by every instance of this activity. It is written by
     * loadBookInfo and by BookNameHandler, and read when opening the chapter list.
     */
    static String bookName;
    private long chapterId;
    private int chapterIndex;
    private boolean fromTextView;

    /**
     * 用于保存从阅读器打开过来的原始siteid， 以便于在结束的时候判断是否要重新打开该阅读器
     */
    private String initialSiteId;

    private RelativeLayout changeFromLayout;
    private static long mainChapterId;
    /**
     * Static and set from extras in onCreate. It is passed on to the chapter list as "filepath".
     */
    private static String chapterPath;

    private Intent resultIntent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("url");
            siteId = bundle.getString("siteId");
            // Keeps the site the screen was opened with, so that back and better-read can tell
            // whether the source changed before returning a result.
            initialSiteId = siteId;
            bookId = bundle.getString("bookId");
            chapterId = bundle.getLong("chapterId");
            chapterIndex = bundle.getInt("chapterIndex");
            fromTextView = bundle.getBoolean("from_text_view");
            // A missing long extra yields 0 from Bundle.getLong.
            mainChapterId = bundle.getLong("mainchapterid");
            chapterPath = bundle.getString("chapterPath");
        }

        setContentView(R.layout.layout_webviewbook);
        initViews();
        loadBookInfo();
    }

    // 初始化View
    private void initViews() {
        View topLayout = findViewById(R.id.layout_top);
        nameLabel = (TextView) topLayout.findViewById(R.id.name_label);
        backButton = (TextView) topLayout.findViewById(R.id.common_back);
        backButton.setBackgroundResource(R.drawable.btn_topbar_back_selector_new);
        backButton.setOnClickListener(this);

        changeFromLayout = (RelativeLayout) findViewById(R.id.rl_change_from);
        changeFromLayout.setOnClickListener(this);
        freshButton = (ImageView) topLayout.findViewById(R.id.view_fresh);
        freshButton.setOnClickListener(this);

        urlFromText = (TextView) findViewById(R.id.tv_urlFrom);
        urlFromLayout = (RelativeLayout) findViewById(R.id.rl_urlFrom);
        urlFromLayout.setOnClickListener(this);
        betterReadLayout = (RelativeLayout) findViewById(R.id.rl_betterRead);
        betterReadLayout.setOnClickListener(this);
        saveAllLayout = (RelativeLayout) findViewById(R.id.rl_saveAll);
        saveAllLayout.setOnClickListener(this);
        toChapterLayout = (RelativeLayout) findViewById(R.id.rl_toChapter);
        toChapterLayout.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.webview);
        // JavaScript is enabled so that script-driven novel pages render.
        webView.getSettings().setJavaScriptEnabled(true);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
            urlFromText.setText(url);
        }
        webView.setWebViewClient(new BookWebViewClient());
    }

    private void loadBookInfo() {
        int bookReadStatus = WebBookDownManager.INSTANCE.getBookDownStatus(siteId, bookId);
        // Both 0 (not started) and 1 (the minimum shown for a started download) count as not
        // loaded, so the waiting hint is shown and the chapter thread is started.
        if (bookReadStatus <= 1) {
            // 书籍下载
            showWaiting(R.string.hint_loading, true);
            new RegularChapterThread(this).start();
        }

        messageHandler = new BookNameHandler();
        // The label first gets the name returned now, and BookNameHandler replaces it when a
        // what==1 message arrives.
        bookName = CdlUtil.getWebBookName(siteId, bookId, messageHandler);

        // When AppConfig2.flagBf is set, the name is passed through TextConverter before it is
        // shown.
        nameLabel.setText(AppConfig2.flagBf ? TextConverter.getInstance().convert(bookName) : bookName );// ss_not_translate
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored unless Utils.hasDebugFlags returns true for this view's hash code and
        // 1000.
        if (!Utils.hasDebugFlags(v.hashCode(), 1000)) {
            return;
        }

        switch (v.getId()) {
            case R.id.common_back:
                // RESULT_OK with resultIntent is sent only when the site differs from the one the
                // screen opened with; otherwise the caller gets the default result.
                if (!initialSiteId.equalsIgnoreCase(siteId)) {
                    if (resultIntent != null) {
                        setResult(Activity.RESULT_OK, resultIntent);
                    }
                }
                finish();
                break;
            case R.id.rl_urlFrom:// 点击URL，跳转到原网页
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                }
                break;
            case R.id.view_fresh:// 刷新
                webView.reload();
                break;
            case R.id.rl_betterRead:
                // Opened from the reader, this returns to it by finishing. Otherwise, the chosen
                // chapter is downloaded and opened through ChapterOpenTask.
                if (fromTextView) {
                    if (!initialSiteId.equalsIgnoreCase(siteId)) {
                        if (resultIntent != null) {
                            setResult(Activity.RESULT_OK, resultIntent);
                        }
                    }
                    finish();
                } else {
                    downloadChapters(this, siteId, bookId, chapterId, chapterIndex);
                }
                break;
            case R.id.rl_saveAll:// 保存所有
                // 0 starts a full save, 100 or more shows "all saved", and any other value shows
                // the percent in the message. For example, 42 shows as 42 in the saving hint.
                int saveStatus = WebBookDownManager.INSTANCE.getBookDownStatus(siteId, bookId);
                if (saveStatus == 0)// 未保存，则开始保存
                {
                    WebBookDownManager.INSTANCE.processDBookAllSave(siteId, bookId, null);
                } else if (saveStatus >= 100)// 已保存成功(异常情况，就是已完成)
                {
                    ToastUtil.showToast(R.string.webbook_all_saved);
                } else// 正在保存
                {
                    ToastUtil.showToast(getString(R.string.webbook_all_saving, saveStatus));
                }
                break;
            case R.id.rl_change_from:// 更换源
                break;
            case R.id.rl_toChapter:// 目录
                openChapterList();
                break;
        }
    }

    /** 跳转章节列表 */
    private void openChapterList() {
        try {
            // 打开章节列表，传入章节序号、站点Id、图书Id和书名
            Intent intent = new Intent(this, WebBookChapterActivity.class);
            Bundle b = new Bundle();
            b.putInt("chapterIndex", chapterIndex);
            b.putString("siteid", siteId);
            b.putString("bookid", bookId);
            b.putString("bookname", bookName);
            // Tells the chapter list it was opened from the text viewer.
            b.putString("from", "TextViewer");
            intent.putExtras(b);
            intent.putExtra("chapterIndex", chapterIndex);
            intent.putExtra("filepath", chapterPath);
            intent.putExtra("chapterIndex", chapterIndex);
            // Request code 1238 must match the case in onActivityResult.
            startActivityForResult(intent, 1238);

        } catch (Exception ex) {
            Logger.e(ex);
        }
    }

    /**
     * @param curritem
     *            选中章节的Id
     */
    public void downloadChapters(Activity mActivity, String siteid, String webbookid, long curritem, int chapterIndex) {
        // Note the argument order: book id before site id, unlike this method's own parameters.
        new ChapterOpenTask(this, webbookid, siteid, curritem, mActivity).execute();
    }

    private class BookNameHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // 1: 书名加载完成
            if (msg.what == 1) {
                bookName = (String) msg.obj;
                if (nameLabel != null) {
                    nameLabel.setText(AppConfig2.flagBf ? TextConverter.getInstance().convert(bookName) : bookName);// ss_not_translate
                }
            }
        }
    }

    private class BookWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded inside this WebView, and returning true stops the system from
            // handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // SslCertChecker.shouldProceed decides whether the page continues; otherwise the load
            // is cancelled.
            if (SslCertChecker.shouldProceed(view, error))
                handler.proceed();
            else
                handler.cancel();
        }

    }

    // 重写onActivityResult方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1238:// 章节列表返回
                // On OK the returned Intent is launched as a new activity and this screen is
                // closed. Result code 100 closes it without launching anything.
                if (resultCode == RESULT_OK) {
                    // 重新以返回的Intent打开阅读器
                    startActivity(data);
                    finish();
                } else if (resultCode == 100) {
                    finish();
                }
                break;
        }

    }
}
