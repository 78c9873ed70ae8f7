/*
 * Receives outside intents and turns each one into an opened book or a reader action, then
 * finishes itself unless a PDF was opened. onCreate follows one of three routes. A
 * READ_NDACTION_KEY extra is dispatched straight to NdActionExecutor. The chapter-notification
 * action builds ActionParams from the pushed URL. VIEW or MAIN intents resolve a local path from a
 * file, http(s) or content URI, downloading or copying into the temp storage folder when needed,
 * and pass the file to BookFileOpener. The overridden start methods add FROM_OUTSIDE_EXTRA to
 * every Intent launched through this activity.
 */
package com.tormelin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.tormelin.browser.filebrowser.BookFileOpener;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.ResultMessage;
import com.tormelin.download.DownloadFactory;
import com.tormelin.download.DownloadManager;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.NdActionExecutor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.List;

/**
 * 打开外部文件
 */

public class OpenFileActivity extends Activity {
    /**
     * Intent action for chapter push notifications; its extras are key_primeval_url, chapterIndex
     * and need_to_jump_next.
     */
    public static final String CHAPTER_NOTIFICATION_ACTION = "com.tormelin.zone.chapter.push.ChapterNotification";
    /**
     * Boolean extra that addOutsideFlag sets, always to true, on each Intent launched through this
     * activity's start methods.
     */
    public static final String FROM_OUTSIDE_EXTRA = "from_the_outside";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String action = intent.getAction();
        // Null when the intent has no extras, which skips the action-key check below.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            String actionKey = bundle.getString("READ_NDACTION_KEY");
            // A non-empty action key wins over the intent action: it is dispatched and the
            // activity finishes without looking at the data URI.
            if (!TextUtils.isEmpty(actionKey)) {
                NdActionExecutor.createNdActionExecutor(OpenFileActivity.this).dispatch(actionKey, false);
                finish();
                return;
            }
        }

        /** 启动指定章节 */
        if (CHAPTER_NOTIFICATION_ACTION.equals(action)) {
            String url = intent.getStringExtra("key_primeval_url");
            String chapterIndex = intent.getStringExtra("chapterIndex");
            boolean needToJumpNext = intent.getBooleanExtra("need_to_jump_next", false);

            // When parse gives null, nothing is executed and onCreate falls through to finish() at
            // the end.
            NdAction.ActionParams actionParams = NdAction.ActionParams.parse(url);
            if (null != actionParams) {// 从下发内容中获取url生成ActionParams
                actionParams.setChapterIndex(chapterIndex);
                if (needToJumpNext) {
                    // The flag is added as the string "1" only when true and is absent otherwise.
                    actionParams.addParam("need_to_jump_next", "1");
                }
                //使用当前显示的Activity创建NdActionExecutor
                Activity activity = ActivityStack.getInstance().getCurrentActivity();
                // Falls back to this activity when ActivityStack reports no current one.
                NdActionExecutor.createNdActionExecutor(activity != null ? activity : this).executeNdAction(actionParams);
            }
        }

        /** 打开指定文件 */
        else if (android.content.Intent.ACTION_VIEW.equals(action) || Intent.ACTION_MAIN.equals(action) ) {
            Uri uri = intent.getData();
            String oldUri = intent.getStringExtra("uri");

            // Nothing to open: there is neither a data URI nor a "uri" path extra.
            if (TextUtils.isEmpty(oldUri) && uri == null) {
                finish();
                return;
            }
            String filePath = "";
            // A "uri" extra, when present, replaces the data URI and is treated as a plain file
            // path.
            if (!TextUtils.isEmpty(oldUri)) {
                uri = Uri.fromFile(new File(oldUri));
            }
            // The scheme of fileUrl picks the branch: file, http/https, content, or anything else,
            // which only shows a hint.
            String fileUrl = uri.toString();
            if (URLUtil.isFileUrl(fileUrl)) {
                // 安卓7.0及以上优先使用intent中的"uri"字段
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    // When the extra exists, its raw string is used as the path; otherwise the
                    // path comes from the data URI.
                    oldUri = intent.getStringExtra("uri");
                    if(oldUri != null){
                        filePath = oldUri;
                    } else {
                        filePath = uri.getPath();
                    }
                } else {
                    filePath = uri.getPath();
                }

            } else if (URLUtil.isNetworkUrl(uri.toString())) {
                final String url = uri.toString();
                int index = url.lastIndexOf("/") + 1;
                String name = "";
                if (index > 0) {
                    name = url.substring(index);
                }
                // The download goes under temp/ in app storage; a name such as ".." would resolve
                // outside temp/, and the next check refuses it.
                final String destDir = StoragePaths.getAbsolutePath("temp/" + name);
                // A refused name shows a read-error toast, then falls through to finish() because
                // filePath is still empty.
                if (!staysInParentFolder(destDir)) {
                    Toast.makeText(this, getString(R.string.common_message_fileReadError, url), Toast.LENGTH_SHORT).show();
                } else {
                    // 在后台线程下载，下载完成后回到主线程打开文件
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The download blocks, so it runs on this worker thread; the result is
                            // handled on the UI thread because that code shows toasts, opens the
                            // file and finishes the activity.
                            final ResultMessage msg = DownloadManager.create(DownloadFactory.HttpType.get).download(url, destDir, -1);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    File file = new File(destDir);
                                    // A null message is not counted as a failure; in that case the
                                    // file's existence decides.
                                    if (msg != null && msg.getCode() != 0) {
                                        Toast.makeText(OpenFileActivity.this, getString(R.string.common_message_fileReadError, url), Toast.LENGTH_SHORT).show();
                                    } else if (file.exists()) {
                                        BookFileOpener.create(OpenFileActivity.this).open(file);
                                        // For PDFs the activity is left running, as in the
                                        // synchronous path at the end of onCreate.
                                        if (BookFileOpener.isPdf(destDir)) {
                                            return;
                                        }
                                    }
                                    finish();
                                }
                            });
                        }
                    }).start();
                    // Returning skips the finish() at the end; the posted runnable finishes the
                    // activity once the download has been handled.
                    return;
                }
            } else if (URLUtil.isContentUrl(uri.toString())) {
                boolean gotPath = false;
                // On N and later, a content URI is traced back to a real file by finding, among
                // the providers of all installed packages, the one that owns the URI's authority.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 通过反射从FileProvider获取文件路径
                    PackageManager packageManager = getPackageManager();
                    List<PackageInfo> packageInfos = packageManager.getInstalledPackages(PackageManager.GET_PROVIDERS);
                    if (packageInfos != null) {
                        String oriClassName = FileProvider.class.getName();
                        for (PackageInfo pkgInfo : packageInfos) {
                            ProviderInfo[] providers = pkgInfo.providers;
                            if (providers != null && providers.length > 0) {
                                for (ProviderInfo provider : providers) {
                                    // The first provider whose authority matches ends the inner
                                    // loop through break, whether or not it is a FileProvider; the
                                    // outer package loop still goes on.
                                    if (uri.getAuthority().equals(provider.authority)) {
                                        if (provider.name.equalsIgnoreCase(oriClassName)) { // 针对FileProvider类型
                                            try {
                                                //noinspection JavaReflectionMemberAccess
                                                Method mGeneratePathStrategies = FileProvider.class.getDeclaredMethod("getPathStrategy", Context.class, String.class);
                                                mGeneratePathStrategies.setAccessible(true);
                                                Object mPathStrategy = mGeneratePathStrategies.invoke(null, this, uri.getAuthority());

                                                if (mPathStrategy != null) {
                                                    String strategyCls = FileProvider.class.getName() + "$PathStrategy";
                                                    Method fileForUri = Class.forName(strategyCls).getDeclaredMethod("getFileForUri", Uri.class);
                                                    fileForUri.setAccessible(true);
                                                    Object ret = fileForUri.invoke(mPathStrategy, uri);
                                                    // Only a readable File is accepted; otherwise
                                                    // gotPath stays false and the fallbacks below run.
                                                    if (ret instanceof File && ((File) ret).canRead()) {
                                                        filePath = ((File) ret).getAbsolutePath();
                                                        gotPath = true;
                                                    }
                                                }
                                            } catch (NoSuchMethodException e) {
                                                // Any reflection failure is only printed; gotPath
                                                // stays false, so the fallbacks below handle the
                                                // URI.
                                                e.printStackTrace();
                                            } catch (InvocationTargetException e) {
                                                e.printStackTrace();
                                            } catch (IllegalAccessException e) {
                                                e.printStackTrace();
                                            } catch (ClassNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            Logger.error(provider);
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                // Fallbacks: HTML file provider URIs use their path directly, email attachment
                // URIs are refused with a toast, and any other content is copied into a
                // timestamped temp file.
                if (!gotPath) {
                    if (uri.getHost().contains("com.android.htmlfileprovider")) {
                        filePath = uri.getPath();
                    }else if (uri.getHost().contains("com.android.email.AttachmentProvider")) {
                        Toast.makeText(OpenFileActivity.this, getString(R.string.common_message_emailReadError, uri.toString()), Toast.LENGTH_LONG).show();
                        finish();
                        return;
                    } else{ // 将content内容复制到temp目录
                        Logger.debug("uri:" + uri);
                        // The MIME type picks the temp file's extension; with no type the content
                        // can't be named, so the activity gives up.
                        String type = getContentResolver().getType(uri);

                        if (type == null) {
                            Toast.makeText(OpenFileActivity.this, getString(R.string.common_message_fileReadError, uri.toString()), Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        }
                        Logger.debug("type:" + type);
                        long currentTimeMillis = System.currentTimeMillis();

                        if (type.toLowerCase().equals("text/plain")) {
                            // E.g. text/plain at time 1700 gives temp/1700temp.txt.
                            filePath = StoragePaths.getAbsolutePath("temp/" + currentTimeMillis + "temp.txt");
                        } else {
                            String typeLower = type.toLowerCase();
                            // Any type containing bmp becomes just "bmp"; with no slash
                            // lastIndexOf gives -1, index 0, and the name stays "bmp".
                            // application/pdf gives pdf after the slash.
                            if (typeLower.contains("bmp")) {
                                typeLower = "bmp";
                            }
                            int index = typeLower.lastIndexOf("/") + 1;
                            String name = typeLower;
                            if (index > 0) {
                                name = typeLower.substring(index);
                            }
                            filePath = StoragePaths.getAbsolutePath("temp/" + currentTimeMillis + "temp." + name);
                        }

                        BufferedInputStream res_in = null;
                        BufferedOutputStream res_out = null;
                        try{
                            res_in = new BufferedInputStream(getContentResolver().openInputStream(uri));
                            byte[] buffer = new byte[1024];
                            int length = -1;
                            File file = new File(filePath);
                            // Creates the temp folder tree and an empty file before the output
                            // stream is opened.
                            if(!file.exists()){
                                file.getParentFile().mkdirs();
                                file.createNewFile();
                            }
                            res_out = new BufferedOutputStream(new FileOutputStream(file));
                            // read returns -1 at end of stream, and that ends the copy.
                            while((length = res_in.read(buffer))>0){
                                res_out.write(buffer, 0, length);
                            }
                            res_out.flush();
                        }catch (Exception e){
                            Toast.makeText(OpenFileActivity.this, getString(R.string.common_message_fileReadError, fileUrl), Toast.LENGTH_SHORT).show();
                            // Clearing the path makes the open step at the end skip this file.
                            filePath = "";
                        }finally {
                            // Both streams are closed even after a failure; an error while closing
                            // is only logged.
                            try {
                                if(res_out != null){
                                    res_out.close();
                                }
                                if(res_in !=null){
                                    res_in.close();
                                }
                            } catch (Exception e) {
                               Logger.printException(e);
                            }
                        }
                    }
                }
            } else {
                // Unknown scheme: the URL is decoded for the hint text, and filePath becomes null,
                // which TextUtils.isEmpty also treats as empty.
                Toast.makeText(this, getString(R.string.hint_type_other, URLDecoder.decode(fileUrl)), Toast.LENGTH_LONG).show();
                filePath = null;
            }

            // Shared end of the file, content and "uri" routes: the file is opened if it exists,
            // and the activity stays alive only for a PDF.
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                Logger.debug(file.getAbsolutePath());
                if (file.exists()) {
                    BookFileOpener.create(this).open(file);
                    // Returning here skips finish(), so after a PDF is opened this activity stays
                    // on the stack.
                    if(BookFileOpener.isPdf(filePath)){
                        return;
                    }
                }
            }
        }

        // Reached by every route that didn't return early, including failures and non-PDF opens.
        finish();
    }

    /**
     * Each start method is overridden so that any Intent launched through this activity carries
     * FROM_OUTSIDE_EXTRA.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        addOutsideFlag(intent);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivity(Intent intent) {
        addOutsideFlag(intent);
        super.startActivity(intent);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode) {
        addOutsideFlag(intent);
        return super.startActivityIfNeeded(intent, requestCode);
    }

    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode) {
        addOutsideFlag(intent);
        super.startActivityFromChild(child, intent, requestCode);
    }

    /**
     * Null intents are ignored; otherwise the extra is set to true, replacing any earlier value.
     */
    public void addOutsideFlag(Intent intent) {
        if (intent != null){
            intent.putExtra(FROM_OUTSIDE_EXTRA,true);
        }
    }

    /**
     * True only when the canonical parent of path equals the canonical form of its literal parent:
     * temp/book.txt passes, while temp/.. fails. A path with no parent, or an IOException while
     * resolving, also gives false.
     */
    private static boolean staysInParentFolder(String path) {
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent == null) {
                return false;
            }
            File canonicalParent = file.getCanonicalFile().getParentFile();
            return canonicalParent != null && canonicalParent.equals(parent.getCanonicalFile());
        } catch (IOException e) {
            return false;
        }
    }
}
