/*
 * Handles app links once the main screen has started. It first reads a pending "uri" from the
 * "applinkData" preferences, opens it unless it is the literal text "null", and moves it to
 * "referrer_uri". Each stored referrer value is then sent with protocol 1029.
 * ReferrerReportCallback deletes a key only when the server accepts it, so a value that fails is
 * sent again on a later call. Finally, an ACTION_VIEW intent is handled. Opening a book requests
 * protocol 8004 and passes the reply to OpenBookCallback.
 */
package com.tormelin.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.tormelin.AppConfig;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.Utils;

public class AppLinkHandler {
  private static final String PREFS_NAME = "applinkData";

  private static final String KEY_REFERRER = "referrer";

  private static final String KEY_REFERRER_URI = "referrer_uri";

  /**
   * If bookId is not a number, Integer.valueOf throws. The Throwable is only printed, and the 8004
   * request below is still sent.
   */
  private static void openBookById(Activity activity, final String bookId,
      boolean needDonwload2Open) {
    // 如果该书已打开过或者已存在，跳过
    try {
      boolean hasIntegerNumber = Utils.hasDebugFlags(Integer.valueOf(bookId.trim()), 10000);
      if (!hasIntegerNumber) {
        LogUtil.logError("duplcate  bookId" + bookId);
        return;
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }

    // 在线打开当前书籍
    NetWriter netWriter = new NetWriter();
    netWriter.append("BookId", bookId);
    String url = netWriter.url(8004);
    new DataPullover().pullNdData(DataPullover.Protocol.ACT, 8004, url,
        ProtocolData.Response_8004_Book.class, null, null,
        new OpenBookCallback(needDonwload2Open, activity), true);

  }

  /**
   * 在主界面启动后处理整个applink相关内容 <br/>
   * <b>1.</b>当用户曾点击过某个链接后如果当前还没有被安装的处理逻辑<br/>
   * <b>2.</b>打开书籍链接<br/>
   */
  public static void handleIntent(Activity activity, Intent intent) {

    // The preference work is wrapped in a try, so a failure there still lets the intent handling
    // below run.
    try {
      SharedPreferences preferences = activity.getSharedPreferences(PREFS_NAME, 0);
      // 打开书籍链接
      String uri = preferences.getString("uri", "");
      if (!StringUtil.isEmpty(uri)) {
        // The literal "null" is consumed without opening anything. The line below then stores a
        // fixed URI with adid=nilValue as its referrer. Any other value, for example "x", is
        // stored unchanged as "referrer_uri".
        if (!"null".equalsIgnoreCase(uri)) {
          handleOpenWithUri(activity, Uri.parse(uri));
        }
        // 保存信息后清除
        android.content.SharedPreferences.Editor editor = preferences.edit();
        editor.remove("uri");
        editor.putString(KEY_REFERRER_URI, "null".equalsIgnoreCase(uri) ? "exampleapp://reader.example/openwith?adid=nilValue" : uri);
        editor.commit();
      }

      // Both keys are passed in. Each reportReferrer call returns early on its own if its key is
      // missing or empty.
      if (preferences.contains(KEY_REFERRER) || preferences.contains(KEY_REFERRER_URI)) {
        reportReferrer(activity, KEY_REFERRER);
        reportReferrer(activity, KEY_REFERRER_URI);
      }
    } catch (Throwable e) {
      LogUtil.logError(e);
    }

    String newIntentAction = intent.getAction();
    Uri newIntentUri = intent.getData();

    // Only VIEW intents are treated as links. Other actions leave the intent untouched here.
    if (Intent.ACTION_VIEW.equals(newIntentAction)) {
      handleOpenWithUri(activity, newIntentUri);
    }
  }

  /**
   * Sends one stored value and leaves it in place. The callback removes the key only on a
   * successful reply.
   */
  private static void reportReferrer(final Context context, final String shareReferenceKey) {
    SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, 0);
    if (!preferences.contains(shareReferenceKey)) {
      return;
    }

    final String value = preferences.getString(shareReferenceKey, "");
    // An empty value is kept under its key, so the contains check in handleIntent still passes on
    // later calls, but nothing is sent.
    if (StringUtil.isEmpty(value)) {
      return;
    }

    if (AppConfig.DEBUG) {
      Logger.writeLog("======shareReferenceKey==" + shareReferenceKey + "====================="
          + "value=" + value);
    }

    NetWriter netWriter = new NetWriter();
    netWriter.append("Content", value);
    String url = netWriter.url(1029);
    new DataPullover().pullNdData(DataPullover.Protocol.ACT, 1029, url,
        ProtocolData.BaseResponse.class, null, null,
        new ReferrerReportCallback(preferences, shareReferenceKey), false);
  }

  private static void handleOpenWithUri(Activity activity, Uri uri) {
    LogUtil.logError(uri);
    // Accepts the path with or without a leading slash. Links with any other path are ignored.
    if ("/openwith".equals(uri.getPath()) || "openwith".equals(uri.getPath())) {

      String bookId = uri.getQueryParameter("bookid");
      // Only needOpen=1 opens the reader. A missing or different value makes OpenBookCallback
      // download the book instead.
      boolean needOpenReader = "1".equals(uri.getQueryParameter("needOpen"));
      openBookById(activity, bookId, needOpenReader);
      LogUtil.logError("bookId:" + bookId);
    }
  }
}
