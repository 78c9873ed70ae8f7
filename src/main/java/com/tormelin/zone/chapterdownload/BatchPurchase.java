/*
 * Static helpers for chapter batch purchase and chapter download. They keep a three-state
 * batch-purchase preference in the SYSTEM_SETTING shared preferences. They format chapter item ids
 * as <i> elements inside a <data> XML document and gzip strings to a file or byte array. They
 * route server result codes to login, recharge or a plain message. Two pieces of state are shared
 * across callers: a static count map, and the single current ChapterAdvancer task, which the task
 * helpers query and control.
 */
package com.tormelin.zone.chapterdownload;

import com.tormelin.changdulib.util.storage.StoragePaths;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.Logger;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.payment.PaymentUtils;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.novelzone.ROBookChapter;
import com.tormelin.zone.novelzone.TROChapterActivity;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSession;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPOutputStream;

public class BatchPurchase {
    private static final String BATCH_PURCHASE_KEY = "batch_purchase";

    /**
     * Stored under batch_purchase: 0 when never written, 1 after setBatchPurchaseSkipped(false),
     * -1 after setBatchPurchaseSkipped(true).
     */
    private static final int STATE_UNSET = 0;
    private static final int STATE_ENABLED = 1;
    private static final int STATE_SKIPPED = -1;

    private static final String ITEM_FORMAT = "<i>%s</i>";
    private static final String XML_FORMAT = "<?xml version=\"1.0\" encoding=\"utf-8\"?><data>%s</data>";

    /**
     * The one task shared by every task helper below; volatile so a write from one thread is seen
     * by readers on others. Null when no task is set or after stopCurrentTask.
     */
    private static volatile ChapterAdvancer currentTask;

    private static final String TOTAL_KEY = "total";

    /**
     * Holds per-chapter counts under joinKey keys and the overall total under TOTAL_KEY in the
     * same map, so clearing it resets both.
     */
    private static HashMap<String, Integer> counts = new HashMap<String, Integer>();

    public static boolean isBatchAllowed() {
        // True unless the stored state is exactly 1, so both an unset (0) and a skipped (-1) state
        // return true.
        return ApplicationInit.appContext.getSharedPreferences("SYSTEM_SETTING", Activity.MODE_PRIVATE)
                .getInt(BATCH_PURCHASE_KEY, STATE_UNSET) != STATE_ENABLED;
    }

    public static boolean isBatchPurchaseSkipped() {
        return ApplicationInit.appContext.getSharedPreferences("SYSTEM_SETTING", Activity.MODE_PRIVATE)
                .getInt(BATCH_PURCHASE_KEY, STATE_UNSET) == STATE_SKIPPED;
    }

    public static void setBatchPurchaseSkipped(boolean skipped) {
        // commit() writes synchronously on the calling thread.
        int state = skipped ? STATE_SKIPPED : STATE_ENABLED;
        ApplicationInit.appContext.getSharedPreferences("SYSTEM_SETTING", Activity.MODE_PRIVATE)
                .edit().putInt(BATCH_PURCHASE_KEY, state).commit();
    }

    private static final String FREE_TYPE_PREFIX = "freetype=";

    public static String getFreeTypeParam(String actionUrl) {
        // Returns the first &-separated parameter that starts with freetype=, or an empty string.
        // If NdAction can parse the action, its url is searched instead of the raw string.
        // Example: id=5&freetype=2&s=1 is cut at freetype= to freetype=2&s=1, split on &, and
        // yields freetype=2.
        String freeTypeParam = "";
        String params = actionUrl;
        NdAction.ActionParams actionParams = NdAction.ActionParams.parse(actionUrl);
        if (actionParams != null) {
            params = actionParams.getUrl();
        }
        if (!TextUtils.isEmpty(params) && params.contains(FREE_TYPE_PREFIX)) {
            params = params.substring(params.indexOf(FREE_TYPE_PREFIX));
            if (!TextUtils.isEmpty(params)) {
                String[] paramArray = TextUtils.split(params, "&");
                if (paramArray != null && paramArray.length > 0) {
                    int len = paramArray.length;
                    String paramStr;
                    for (int i = 0; i < len; i++) {
                        paramStr = paramArray[i];
                        if (!TextUtils.isEmpty(paramStr) && paramStr.toLowerCase().startsWith(FREE_TYPE_PREFIX)) {
                            freeTypeParam = paramStr;
                            break;
                        }
                    }
                }
            }
        }
        return freeTypeParam;
    }

    public static String joinKey(String bookId, String chapterName) {
        // Example: joinKey("12", "Ch 3") gives 12_Ch 3; ChapterDownloadTask builds counts keys
        // with it.
        return String.format("%1$s_%2$s", bookId, chapterName);
    }

    public static String formatChapterItemId(ROBookChapter chapter) {
        // Returns an empty string for a null chapter, otherwise <i>id</i>; charge status is not
        // checked here.
        StringBuilder builder = new StringBuilder();
        if (chapter != null) {
            builder.append(String.format(ITEM_FORMAT, chapter.getItemId()));
        }
        return builder.toString();
    }

    /**
     * fetch1为true时只取第一个
     */
    public static String buildChargeItemIds(List<ROBookChapter> chapters, boolean fetch1) {
        // Null and free chapters are skipped. With fetch1 only the first element is examined, so a
        // free first chapter gives an empty result even if later ones charge. Example: [A charge
        // id 7, B free, C charge id 9] gives <i>7</i><i>9</i>, or <i>7</i> with fetch1.
        StringBuilder builder = new StringBuilder();
        if (chapters != null && !chapters.isEmpty()) {
            if (fetch1) {
                ROBookChapter chapter = chapters.get(0);
                if (chapter != null && chapter.isCharge()) {
                    builder.append(String.format(ITEM_FORMAT, chapter.getItemId()));
                }
            } else {
                for (ROBookChapter chapter : chapters) {
                    if (chapter != null && chapter.isCharge()) {
                        builder.append(String.format(ITEM_FORMAT, chapter.getItemId()));
                    }
                }
            }
        }

        return builder.toString();
    }

    public static String wrapXmlData(String itemIds) {
        // Null or empty input still yields the XML declaration with an empty <data></data>.
        return String.format(XML_FORMAT, TextUtils.isEmpty(itemIds) ? "" : itemIds);
    }

    /**
     * Gzips the string's bytes in the platform default charset straight to path, overwriting it.
     * Any failure, including a null itemIds, is only logged, so the caller gets no signal.
     */
    public static void saveGzipFile(String path, String itemIds) {
        FileOutputStream fos = null;
        GZIPOutputStream gzipOutputStream = null;
        try {
            File file = new File(path);
            fos = new FileOutputStream(file);
            gzipOutputStream = new GZIPOutputStream(fos);
            gzipOutputStream.write(itemIds.getBytes());
            gzipOutputStream.flush();
            fos.flush();

            gzipOutputStream.close();
            fos.close();
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (null != gzipOutputStream) {
                try {
                    gzipOutputStream.close();
                } catch (Exception ex) {
                    Logger.logException(ex);
                }
            }
            if (null != fos) {
                try {
                    fos.close();
                } catch (Exception ex) {
                    Logger.logException(ex);
                }
            }
        }
    }

    /**
     * 将字符串gzip压缩，结果写入文件，读取文件的byte数组
     */
    public static byte[] compressToBytes(String itemIdStr) {
        byte[] result = null;
        String fileName;
        // Null or empty input skips all file work and returns null.
        if (!TextUtils.isEmpty(itemIdStr)) {
            fileName = StoragePaths.getAbsolutePath("/temp/upload.zip");

            // 删除旧文件
            File file = new File(fileName);
            file.delete();

            FileOutputStream fos = null;
            BufferedOutputStream bos = null;
            GZIPOutputStream gzout = null;
            try {
                fos = new FileOutputStream(fileName);
                bos = new BufferedOutputStream(fos);
                // gzout wraps bos, which wraps fos; closing gzout in the finally block writes the
                // gzip trailer and closes the streams beneath it.
                gzout = new GZIPOutputStream(bos);

                // Encoded as UTF-8, unlike saveGzipFile.
                gzout.write(itemIdStr.getBytes("utf-8"));
                gzout.flush();
            } catch (Exception e) {
                Logger.error(e);
                // A failed write or close returns null before the file is read back.
                return null;
            } finally {
                if (null != gzout) {
                    try {
                        gzout.close();
                    } catch (Exception ex) {
                        Logger.logException(ex);
                        return null;
                    }
                }
            }

            // Reads the finished gzip file back into memory in chunks of up to 2048 bytes; a read
            // failure is logged and leaves result null.
            InputStream is = null;
            try {
                is = new BufferedInputStream(new FileInputStream(fileName));
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] bytes = new byte[2048];
                int len = 2048;
                while ((len = is.read(bytes, 0, len)) != -1) {
                    baos.write(bytes, 0, len);
                }
                baos.flush();
                result = baos.toByteArray();
            } catch (Exception ex) {
                Logger.error(ex);
            } finally {
                if (null != is) {
                    try {
                        is.close();
                    } catch (Exception ex) {
                        Logger.logException(ex);
                    }
                }
            }
        }

        return result;
    }

    public static void dispatchResultMessage(Activity activity, ResultMessage msg, OnFinishCallback callback) {
        // Null activity or message does nothing. Code 10003 clears the session and opens login for
        // a result with request code 4500. Code 10011 shows the recharge popup, whose listener
        // later finishes a chapter activity and runs callback. Any other code shows the message
        // and closes a TROChapterActivity. callback is used only in the 10011 branch.
        if (activity != null && msg != null) {
            Logger.log("$$  >>>: dispatchMessage:" + msg.getCode());
            switch (msg.getCode()) {
                case 10003:
                    // 需要重新登录
                    UserSession.setCurrentUser(null);
                    activity.startActivityForResult(new Intent(activity,
                            UserLoginActivity.class), 4500);
                    Logger.log("$$  >>>: UserLoginActivityUserLoinActivityUserLoginActivity:");
                    break;
                case 10011:
                    // 弹出充值
                    ActivityResultCallback rechargeResultListener = new ActivityResultCallback(activity, callback);
                    RechargePopup.getInstance().showPopup(
                            activity, ImageLoader.getInstance(), msg, rechargeResultListener, true);
                    break;
                default:
                    PaymentUtils.showResultMessage(msg);
                    if (activity != null && activity instanceof TROChapterActivity) {
                        activity.finish();
                    }
                    break;
            }
        }
    }

    public static void setTotal(int total) {
        // The total shares the counts map, so clearCounts and stopCurrentTask reset it to 0.
        if (null != counts) {
            counts.put(TOTAL_KEY, total);
        }
    }

    public static int getTotal() {
        int total = 0;
        if (null != counts && counts.containsKey(TOTAL_KEY)) {
            total = counts.get(TOTAL_KEY);
        }
        return total;
    }

    public static int getCount(String key) {
        // -1 means no entry; use hasCount to tell that apart from a stored -1.
        int count = -1;
        if (null != counts && counts.containsKey(key)) {
            count = counts.get(key);
        }
        return count;
    }

    public static boolean hasCount(String key) {
        return null != counts && counts.containsKey(key);
    }

    public static void putCount(String key, int count) {
        if (null != counts) {
            counts.put(key, count);
        }
    }

    public static void removeCount(String key) {
        if (null != counts) {
            counts.remove(key);
        }
    }

    public static void clearCounts() {
        if (null != counts) {
            counts.clear();
        }
    }

    //==========chapter task queue =============================
    public static boolean isTaskAlive() {
        // Needs both a task and isAlive(), so a task that is set but finished counts as not alive.
        return currentTask != null && currentTask.isAlive();
    }

    public static boolean isBackgroundTaskRunning() {
        return isTaskAlive() && currentTask instanceof ChapterBatchDownloader;
    }

    public static boolean isChapterDownloadRunning() {
        return isTaskAlive() && currentTask instanceof ChapterDownloadTask;
    }

    public static boolean isPreloadTaskRunning() {
        // Only the type is checked, not liveness, so this stays true until the task is replaced or
        // stopCurrentTask clears it; isChargeTaskRunning works the same way.
        return currentTask != null && currentTask instanceof PagedChapterDownloader;
    }

    public static boolean isChargeTaskRunning() {
        return currentTask != null && currentTask instanceof ChapterBatchDownloader;
    }

    public static boolean isChapterInTask(ROBookChapter chapter) {
        // Delegates to the task's shouldDownload filter; false when no task is set.
        return currentTask != null ? currentTask.shouldDownload(chapter) : false;
    }

    public static void setCurrentTask(ChapterAdvancer downloader) {
        // Replaces any previous task without stopping it; call stopCurrentTask first to clear its
        // pending work and the counts.
        currentTask = downloader;
    }

    public static void addTaskListener(ChapterAdvancer.Callback callback) {
        // Does nothing when no task is set, so set the task before adding a listener.
        if (currentTask != null) {
            currentTask.setCallback(callback);
        }
    }

    public static ChapterAdvancer getCurrentTask() {
        return currentTask;
    }

    public static void startTaskIfIdle() {
        // Starts the task only when its running flag is false.
        if (currentTask != null && !currentTask.running) {
            currentTask.start();
        }
    }

    /**
     * 设置task的状态
     */
    public static void updateTaskFlags(boolean stopped, boolean cancelled) {
        if (currentTask != null) {
            // The cancelled flag is set before stopDownload is called.
            currentTask.setCancelled(cancelled);
            currentTask.stopDownload(stopped);
        }
    }

    public static void setTaskName(String taskName) {
        if (currentTask != null) {
            currentTask.cancelChapter(taskName);
        }
    }

    public static void setTaskBookId(String bookId) {
        if (currentTask != null) {
            // The bookId is stored through setBaseUrl, and getTaskId reads it back with
            // getBaseUrl.
            currentTask.setBaseUrl(bookId);
        }
    }

    public static String getTaskId() {
        return currentTask != null ? currentTask.getBaseUrl() : null;
    }

    public static void stopCurrentTask() {
        // stop current task
        if (null != currentTask) {
            // Pending work is cleared, then counts and the total are emptied, then the reference
            // is dropped, so every task check above returns false.
            currentTask.clearPending();
        }
        clearCounts();
        currentTask = null;
    }

    public static int calcAbsoluteIndex(int chapterIndex, int pageIndex, int size) {
        // Converts a 1-based page and an offset within it to a position across all pages. Example:
        // chapterIndex 3 on pageIndex 2 with size 100 gives (2 - 1) * 100 + 3 = 103.
        return (pageIndex - 1) * size + chapterIndex;
    }

    public static boolean isBatchPurchaseSupported() {
        // Returns false whatever the stored preference is.
        return false;
    }

    /**
     * Run by ActivityResultCallback when the recharge popup closes.
     */
    public interface OnFinishCallback {
        void onFinish();
    }
}
