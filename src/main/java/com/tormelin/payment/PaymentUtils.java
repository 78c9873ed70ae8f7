/*
 * Static helpers for the chapter-purchase flow: they fetch and cache bought chapter ids, send
 * single and batch buy requests, map the replies into ResultMessage objects and show them.
 * fetchBoughtChapterIds is the only network path for bought ids, and isChapterPurchased,
 * markPurchased and getPurchasedIds build on it and on PurchaseCache. If the caller allows a retry
 * and the server answers 10003, the buy and check requests refresh the session and repeat once.
 * PurchaseTask runs requestBuy off the main thread, and DownloadTask acts on the download URLs it
 * yields. Both tasks report through PurchaseCallback, whose onPurchaseResult gets the final
 * message from onPostExecute.
 */
package com.tormelin.payment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tormelin.R;
import com.tormelin.bookread.cdl.CdlUtil;
import com.tormelin.browser.compressfile.ZipCompressFile;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.changdulib.util.UrlEncoder;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.widget.dialog.BuyDialog;
import com.tormelin.download.DownloadFactory;
import com.tormelin.download.DownloadManager;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.BookChapterRequest;
import com.tormelin.util.Utils;
import com.tormelin.zone.novelzone.ROBookChapter;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.login.SessionRefresher;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PaymentUtils
{
  /**
   * Type and key names for callers; none of these constants is read inside this class.
   */
  public static final String CARTOON_TYPE = "cartoon";
  public static final String DOWNLOAD_URL_KEY = "downloadUrl";
  public static final String EBOOK_TYPE = "ebook";
  public static final String EZINE_TYPE = "ezine";
  public static final String FONTCONFIG_TYPE = "fontconfig";
  public static final String ID_KEY = "id";
  public static final String NOVEL_TYPE = "novel";

  /**
   * Returns the text after the last underscore, so "12_34_567" gives "567". With no underscore,
   * lastIndexOf gives -1 and the whole value is kept. Null or empty input gives null.
   */
  public static String extractItemId(String value)
  {
    String itemId;
    if (!TextUtils.isEmpty(value))
      itemId = value.substring(value.lastIndexOf("_") + 1);
    else
      itemId = null;
    return itemId;
  }

  /**
   * Returns the cached set for the book unless forceRefresh is set. Otherwise it sends request
   * 20005 with the book id and, on resultState 10000, stores the ids as strings in PurchaseCache.
   * url and type are not used. With no network, no stream or another state, the result is an empty
   * set that is not stored.
   */
  public static Set<String> fetchBoughtChapterIds(String url, String bookId, int type, boolean forceRefresh)
          throws Exception
  {
    // isCached plants an empty fresh entry for an unknown book. So after a failed fetch, further
    // calls within four hours return that empty set instead of asking the network again.
    if (!forceRefresh && PurchaseCache.isCached(bookId))
      return PurchaseCache.getCachedIds(bookId);
    Set<String> ids = new HashSet<>();
    if (DownloadManager.isNetworkAvailable())
    {
      NetWriter writer = new NetWriter();
      writer.append("BookId", bookId);
      String requestUrl = writer.url(20005);
      InputStream stream = DownloadManager.create(DownloadFactory.HttpType.get).openStream(requestUrl, -1);
      if (stream != null)
      {
        // Only IOException is caught; any other exception reaches the caller once the finally
        // block has closed the stream.
        try
        {
          byte[] data = CdlUtil.readAllBytes(stream);
          ProtocolData.GetBuyChaptersInfoResponse response = ProtocolData.getInstance().new GetBuyChaptersInfoResponse(data);
          if (response.resultState == 10000)
          {
            // Each item is a Long id, stored as its decimal string so it can be matched against
            // chapter and item id strings.
            Iterator iterator = response.items.iterator();
            while (iterator.hasNext())
              ids.add("" + ((Long) iterator.next()).longValue());
            // With true, the entry survives when PurchaseCache had no remembered user and one is
            // now logged in; see putCachedIds there.
            PurchaseCache.putCachedIds(bookId, ids, true);
          }
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
        finally
        {
          try
          {
            stream.close();
          }
          catch (IOException e)
          {
            e.printStackTrace();
          }
        }
      }
    }
    return ids;
  }

  /**
   * Only entities with pay type 5 are looked up, always with a forced refresh. The entity's result
   * code is passed as type, which the fetch ignores. Errors are logged and give an empty set. The
   * returned set is a new one, so changing it does not touch the cache.
   */
  public static Set<String> getPurchasedIds(PaymentEntity entity)
  {
    Set<String> ids = new HashSet<>();
    if ((entity != null) && (entity.getPayType() == 5))
    {
      try
      {
        ids.addAll(fetchBoughtChapterIds(null, entity.getResId(), entity.getResultCode(), true));
      }
      catch (Exception e)
      {
        LogUtil.debug(e);
      }
    }
    return ids;
  }

  /**
   * Shows the main text, then ":" and each non-empty extra message followed by ";". For example,
   * "Failed" with ["a", ""] shows "Failed:a;". Null does nothing.
   */
  public static void showResultMessage(ResultMessage message)
  {
    if (message != null)
    {
      StringBuilder builder = new StringBuilder(TextUtils.isEmpty(message.getMessage()) ? "" : message.getMessage());
      List<String> messages = message.getMessages();
      // A non-empty list always adds ":", even when every entry is empty. The text is then not
      // empty, so the code fallback below is skipped and ":" alone is shown.
      if (messages != null && !messages.isEmpty())
      {
        builder.append(":");
        for (String text : messages)
        {
          if (!TextUtils.isEmpty(text))
          {
            builder.append(text);
            builder.append(";");
          }
        }
      }
      if (TextUtils.isEmpty(builder))
      {
        int textId = R.string.download_fail;
        int code = message.getCode();
        // Only when no text was built does the code choose the resource: -13 gives the data-format
        // hint, -11 the network error, and any other code the download-failure text.
        if (code != -13)
        {
          if (code == -11)
            textId = R.string.network_error;
        }
        else
        {
          textId = R.string.hint_data_format_error;
        }
        ToastUtil.showMessage(textId);
      }
      else
      {
        ToastUtil.showMessage(builder.toString());
      }
    }
  }

  /**
   * Uses fresh cached ids or fetches them. A chapter counts as bought when its chapter id or its
   * item id is in the set. A null chapter, an empty set or any error gives false.
   */
  public static boolean isChapterPurchased(String bookId, int type, ROBookChapter chapter)
  {
    boolean purchased = false;
    try
    {
      Set<String> ids = fetchBoughtChapterIds(null, bookId, type, false);
      if (chapter != null && ids != null && !ids.isEmpty())
      {
        if (!ids.contains(chapter.getChapterId()) && !ids.contains(chapter.getItemId()))
          return purchased;
        purchased = true;
      }
    }
    catch (Exception e)
    {
      LogUtil.error(e);
    }
    return purchased;
  }

  /**
   * Varargs form; a null or empty array does nothing.
   */
  public static void markPurchased(String bookId, int type, String... ids)
  {
    if (ids != null && ids.length > 0)
      markPurchased(bookId, type, Arrays.asList(ids));
  }

  /**
   * Does nothing for an empty book id or an empty collection. Errors are logged and swallowed.
   */
  public static void markPurchased(String bookId, int type, Collection<String> ids)
  {
    if (!TextUtils.isEmpty(bookId) && ids != null && !ids.isEmpty())
    {
      try
      {
        // A set served from PurchaseCache is the cached entry's own set, so addAll updates the
        // cache in place without restarting the entry's age. A set that was fetched but not stored
        // changes only locally.
        Set<String> cachedIds = fetchBoughtChapterIds(null, bookId, type, false);
        if (cachedIds != null)
        {
          cachedIds.addAll(ids);
        }
        else
        {
          Set<String> newIds = new HashSet<>();
          newIds.addAll(ids);
          PurchaseCache.putCachedIds(bookId, newIds, false);
        }
      }
      catch (Exception e)
      {
        LogUtil.error(e);
      }
    }
  }

  /**
   * Both tasks have private constructors, so these factories are the way to obtain them.
   */
  public static PurchaseTask createPurchaseTask(PurchaseCallback callback)
  {
    return new PurchaseTask(callback);
  }

  public static DownloadTask createDownloadTask(Activity activity, PaymentEntity entity, String saveDir, PurchaseCallback callback)
  {
    return new DownloadTask(activity, entity, saveDir, callback);
  }

  /**
   * Pulls request 20004 and uses the reply's state as the code. The item's message, link and tip
   * flag are copied when an item is present, otherwise the reply's error text. With no reply the
   * result keeps code -90.
   */
  public static ResultMessage requestBatchCheck(String url, boolean retryOnRelogin)
  {
    LogUtil.debug(">>>>>>> SumBatchPurchaseUrl: " + url);
    ResultMessage message = new ResultMessage(-90);
    ProtocolData.MultiBuyCheckResponse response = new DataPullover(Looper.getMainLooper())
            .pull(DataPullover.Protocol.ACT, 20004, url, ProtocolData.MultiBuyCheckResponse.class);
    if (response != null)
    {
      message = new ResultMessage(response.resultState);
      if (response.item != null)
      {
        message.setMessage(response.item.message);
        message.setHref(response.item.href);
        message.setNeedTips(response.item.needTips);
      }
      else
      {
        message.setMessage(response.errMsg);
      }
    }
    // Account fields are copied only when retry is allowed and a user is logged in; state 10011
    // also takes the error text as the message. On 10003, a successful session refresh repeats the
    // request once with retry off, and that result replaces this whole message.
    if (retryOnRelogin && response != null && UserSession.isLoggedIn())
    {
      if (response.resultState == 10011)
        message.setMessage(response.errMsg);
      message.imgUrl = response.imgUrl;
      message.linkUrl = response.linkUrl;
      message.money = response.money;
      message.giftMoney = response.giftMoney;
      message.need = response.need;
      if (response != null && response.resultState == 10003 && SessionRefresher.getInstance().refresh())
        message = requestBatchCheck(url, false);
    }
    return message;
  }

  /**
   * Pulls request 20003; the data argument is never sent. An empty url gives -20, and no reply
   * gives -90. Otherwise the reply is mapped by toBatchResult.
   */
  public static ResultMessage requestBatchPurchase(String url, byte[] data, boolean retryOnRelogin)
  {
    LogUtil.debug(">>>>>>> BatchPurchaseUrl: " + url);
    ResultMessage message = new ResultMessage(-90);
    if (!TextUtils.isEmpty(url))
    {
      ProtocolData.MultiBuyResponse response = new DataPullover(Looper.getMainLooper())
              .pull(DataPullover.Protocol.ACT, 20003, url, ProtocolData.MultiBuyResponse.class);
      if (response != null)
      {
        message = toBatchResult(response);
        // On 10003, if retry is allowed, a user is logged in and the session refresh succeeds, the
        // request is repeated once with retry off. The success branch is then skipped here,
        // because the repeated call runs it itself.
        if (retryOnRelogin && UserSession.isLoggedIn() && response != null && response.resultState == 10003
                && SessionRefresher.getInstance().refresh())
          message = requestBatchPurchase(url, null, false);
        else if (message.getCode() == 10000)
        {
          // The book id, dstat and chapter id are read back from the url's own parameters and
          // passed with the reply's items to BookChapterRequest.
          BookChapterRequest.requestChapterData(Utils.getUrlParam(url, BookChapterRequest.BOOK_ID_KEY), BookChapterRequest.DO_TYPE_FOUR,
                  BookChapterRequest.TYPE_ZERO, Utils.getUrlParam(url, BookChapterRequest.DSTAT_KEY),
                  Utils.getUrlParam(url, BookChapterRequest.CHAPTER_ID_KEY), "", response.items);
        }
      }
    }
    else
    {
      message = new ResultMessage(-20);
    }
    return message;
  }

  /**
   * Pulls request 20002. On state 10000 the result carries code 10000, the reply type, the error
   * text as an extra message and the download URL, and BookChapterRequest is notified with ids
   * from the url. Another state gives -12 with the state as text. An exception gives plain -12,
   * and an empty url or no reply gives -90.
   */
  public static ResultMessage requestBuy(String url, boolean retryOnRelogin)
  {
    ResultMessage message = new ResultMessage(-90);
    if (!TextUtils.isEmpty(url))
    {
      ProtocolData.BuyResponse response = new DataPullover(Looper.getMainLooper())
              .pull(DataPullover.Protocol.ACT, 20002, url, ProtocolData.BuyResponse.class);
      if (response != null)
        try
        {
          if (response.resultState == 10000)
          {
            message = new ResultMessage(10000);
            String downloadUrl = response.downloadUrl;
            if (!TextUtils.isEmpty(downloadUrl))
            {
              message = new ResultMessage(10000);
              int slashIndex = downloadUrl.lastIndexOf("/");
              int dotIndex = downloadUrl.lastIndexOf(".");
              // Only the part between the last '/' and a later last '.' is encoded, so "a/b/my
              // book.zip" becomes "a/b/my%20book.zip". A URL whose last dot lies before the last
              // slash is kept unchanged.
              if (slashIndex > 0 && dotIndex > slashIndex)
              {
                slashIndex++;
                // encode the file name part of the url, spaces as %20
                String fileName = UrlEncoder.encode(downloadUrl.substring(slashIndex, dotIndex), "utf-8").replace("+", "%20");
                downloadUrl = new StringBuilder(downloadUrl.substring(0, slashIndex)).append(fileName)
                        .append(downloadUrl.substring(dotIndex)).toString();
              }
              message.setDownloadUrl(downloadUrl);
            }
            message.setType(response.type);
            message.addMessage(response.errMsg);
            String bookId = Utils.getUrlParam(url, BookChapterRequest.BOOK_ID_KEY);
            String chapterId = Utils.getUrlParam(url, BookChapterRequest.CHAPTER_ID_KEY);
            String dstat = Utils.getUrlParam(url, BookChapterRequest.DSTAT_KEY);
            BookChapterRequest.requestChapterData(bookId, BookChapterRequest.DO_TYPE_THREE, BookChapterRequest.TYPE_ZERO, dstat, chapterId, "");
          }
          else
          {
            String errMsg = response.errMsg;
            message = new ResultMessage(-12, "" + response.resultState, errMsg);
            // Account fields are copied only when retry is allowed and a user is logged in. On
            // 10003, a successful session refresh repeats the call once with retry off, and that
            // result replaces this one.
            if (retryOnRelogin && UserSession.isLoggedIn())
            {
              message.imgUrl = response.imgUrl;
              message.linkUrl = response.linkUrl;
              message.money = response.money;
              message.giftMoney = response.giftMoney;
              message.need = response.need;
              if (response != null && response.resultState == 10003
                      && SessionRefresher.getInstance().refresh())
                message = requestBuy(url, false);
            }
          }
        }
        catch (Exception e)
        {
          message = new ResultMessage(-12);
          LogUtil.error(e);
        }
    }
    return message;
  }

  /**
   * On 10000 the message gets the download count, the error text as purchase tip and one download
   * URL per item, keyed by item id. Other states give -12 with the state as text, and null gives
   * -90. An exception is logged and keeps whatever had been built so far, possibly a code 10000
   * message with only some URLs.
   */
  public static ResultMessage toBatchResult(ProtocolData.MultiBuyResponse response)
  {
    ResultMessage message = new ResultMessage(-90);
    if (response != null)
    {
      try
      {
        if (response.resultState == 10000)
        {
          message = new ResultMessage(10000);
          message.setDownloadCount(response.downloadCount);
          message.setPurchaseTip(response.errMsg);
          ArrayList<ProtocolData.MultiBuyItem> items = response.items;
          if (items != null && items.size() > 0)
          {
            for (ProtocolData.MultiBuyItem item : items)
            {
              if (item != null)
              {
                // An item id with exactly three underscore parts is keyed by the last one, so
                // "a_b_c" becomes "c". Any other shape is used whole.
                String[] parts = item.itemId.split("_");
                String itemId = item.itemId;
                if (parts.length == 3)
                  itemId = parts[2];
                String downloadUrl = item.downloadUrl;
                // Items lacking an id or a URL add no entry. The URLs get the same file-name
                // encoding as in requestBuy.
                if (!TextUtils.isEmpty(itemId) && !TextUtils.isEmpty(downloadUrl))
                {
                  int slashIndex = downloadUrl.lastIndexOf("/");
                  int dotIndex = downloadUrl.lastIndexOf(".");
                  if (slashIndex > 0 && dotIndex > slashIndex)
                  {
                    slashIndex++;
                    // encode the file name part of the url, spaces as %20
                    String fileName = UrlEncoder.encode(downloadUrl.substring(slashIndex, dotIndex), "utf-8").replace("+", "%20");
                    downloadUrl = new StringBuilder(downloadUrl.substring(0, slashIndex))
                            .append(fileName).append(downloadUrl.substring(dotIndex)).toString();
                  }
                  message.putDownloadUrl(itemId, downloadUrl);
                }
              }
            }
          }
        }
        else
        {
          message = new ResultMessage(-12, "" + response.resultState, response.errMsg);
        }
      }
      catch (Exception e)
      {
        LogUtil.error(e);
      }
    }
    return message;
  }

  public void reset()
  {
  }

  /**
   * Holds optional positive and negative buttons for buildDialog, which reads them when it runs,
   * so set them first. A button whose listener is null is left off.
   */
  public static class DialogBuilder
  {
    private Activity activity;
    private DialogInterface.OnClickListener negativeListener;
    private int negativeLabel;
    private DialogInterface.OnClickListener positiveListener;
    private int positiveLabel;

    public DialogBuilder(Activity activity)
    {
      this.activity = activity;
    }

    public BuyDialog.AlertDialogBuilder buildDialog(int titleId, ResultMessage message, int defaultMessageId)
    {
      BuyDialog.AlertDialogBuilder dialogBuilder = new BuyDialog.AlertDialogBuilder(this.activity);
      dialogBuilder.setTitle(titleId);
      // The dialog text is the message's main text, else its first extra message, else the default
      // resource; a null message uses the default.
      if ((message != null) && (!TextUtils.isEmpty(message.getMessage())))
      {
        dialogBuilder.setMessage(message.getMessage());
      }
      else if ((message != null) && (message.getMessages() != null) && (message.getMessages().size() > 0))
      {
        dialogBuilder.setMessage((CharSequence) message.getMessages().get(0));
      }
      else
      {
        dialogBuilder.setMessage(defaultMessageId);
      }
      if (this.positiveListener != null)
        dialogBuilder.setPositiveButton(this.positiveLabel, this.positiveListener);
      if (this.negativeListener != null)
        dialogBuilder.setNegativeButton(this.negativeLabel, this.negativeListener);
      return dialogBuilder;
    }

    public void setNegativeButton(int label, DialogInterface.OnClickListener listener)
    {
      this.negativeLabel = label;
      this.negativeListener = listener;
    }

    public void setPositiveButton(int label, DialogInterface.OnClickListener listener)
    {
      this.positiveLabel = label;
      this.positiveListener = listener;
    }
  }

  /**
   * In the background, handles each ResultMessage with code 0 or 10000. onPreExecute must run
   * first, as AsyncTask.execute ensures, because it sets bookId from the entity title, entityType
   * from the pay type, a default save folder and the temp zip path.
   */
  public static class DownloadTask extends AsyncTask<ResultMessage, Void, ResultMessage>
  {
    private Activity activity;
    private String bookId;
    private PaymentUtils.PurchaseCallback callback;
    private PaymentEntity entity;
    private int entityType;
    private String saveDir;
    private String zipPath;

    private DownloadTask(Activity activity, PaymentEntity entity, String saveDir, PaymentUtils.PurchaseCallback callback)
    {
      this.activity = activity;
      this.entity = entity;
      this.saveDir = saveDir;
      this.callback = callback;
    }

    @Override
    protected ResultMessage doInBackground(ResultMessage... messages)
    {
      return downloadAndExtract(messages);
    }

    @Override
    protected void onPostExecute(ResultMessage message)
    {
      deliverResult(message);
    }

    /**
     * Called from onPostExecute on the UI thread; it hands the final message to the callback if
     * there is one.
     */
    protected void deliverResult(ResultMessage message)
    {
      super.onPostExecute(message);
      if (this.callback != null)
        this.callback.onPurchaseResult(message);
    }

    /**
     * Returns -90 when nothing was downloaded, -9 when a download or an unzip fails, or the unzip
     * result. With several messages, the last zip processed decides the result.
     */
    protected ResultMessage downloadAndExtract(ResultMessage... messages)
    {
      ResultMessage result = new ResultMessage(-90);
      if (messages != null && messages.length > 0)
      {
        for (ResultMessage message : messages)
        {
          if (message.getCode() == 0 || message.getCode() == 10000)
          {
            String downloadUrl = message.getDownloadUrl();
            // Entities with a pay type other than 6 are only handed to the callback on this
            // background thread, and the result stays -90. Type 6 is downloaded here as a zip and
            // unzipped into saveDir.
            if (this.entityType != 6)
            {
              if (this.callback != null)
                this.callback.onDownloadRequested(downloadUrl, this.bookId, this.entityType);
            }
            else
            {
              ResultMessage downloadResult = DownloadManager.create(DownloadFactory.HttpType.get).downloadToFile(downloadUrl, this.zipPath, -1);
              if (downloadResult != null && downloadResult.getCode() == 0)
              {
                result = ZipCompressFile.unzip(this.zipPath, this.saveDir, null, true);
                if (result == null)
                {
                  result = new ResultMessage(-9);
                  Log.e("PaymentFlowHelper", "DownloadAsyncTask deCompressZip fail");
                }
                else if (result.getCode() == 0)
                {
                  // The temp zip is deleted only after an unzip with code 0, so a failed unzip
                  // leaves it on disk.
                  File zipFile = new File(this.zipPath);
                  if (zipFile.exists())
                    zipFile.delete();
                }
              }
              else
              {
                result = new ResultMessage(-9);
              }
            }
          }
        }
      }
      return result;
    }

    @Override
    protected void onPreExecute()
    {
      super.onPreExecute();
      // Used when no folder is given, or an empty one.
      if (TextUtils.isEmpty(this.saveDir))
        this.saveDir = "download/";
      this.bookId = this.entity.getTitle();
      this.entityType = this.entity.getPayType();
      // Named with the current time in milliseconds, so each task gets its own zip under the
      // storage root's temp folder; all messages of one task share it.
      this.zipPath = (StoragePaths.getAbsolutePath("temp/") + System.currentTimeMillis() + ".zip");
    }
  }

  /**
   * Sends a buy request for each entity in turn and returns only the last result; with no
   * entities, or a null array, the result is -20.
   */
  public static class PurchaseTask extends AsyncTask<PaymentEntity, Void, ResultMessage>
  {
    private PaymentUtils.PurchaseCallback callback;

    private PurchaseTask(PaymentUtils.PurchaseCallback callback)
    {
      this.callback = callback;
    }

    @Override
    protected ResultMessage doInBackground(PaymentEntity... entities)
    {
      return queryPurchase(entities);
    }

    @Override
    protected void onPostExecute(ResultMessage message)
    {
      deliverResult(message);
    }

    protected void deliverResult(ResultMessage message)
    {
      super.onPostExecute(message);
      if (this.callback != null)
        this.callback.onPurchaseResult(message);
    }

    protected ResultMessage queryPurchase(PaymentEntity... entities)
    {
      ResultMessage message = new ResultMessage(-20);
      if (entities != null && entities.length > 0)
      {
        for (PaymentEntity entity : entities)
        {
          // A non-empty transaction id is used as the base URL, with BookId and ChapterId
          // appended. Otherwise the standard request 20002 URL is built.
          String baseUrl = entity.getTransactionId();
          String url;
          if (!TextUtils.isEmpty(baseUrl))
          {
            NetWriter writer = new NetWriter(baseUrl);
            writer.append("BookId", entity.getProductId());
            writer.append("ChapterId", entity.getChapterId());
            url = writer.url();
          }
          else
          {
            NetWriter writer = new NetWriter();
            writer.append("BookId", entity.getProductId());
            writer.append("ChapterId", entity.getChapterId());
            url = writer.url(20002);
          }
          // Retry is on, so a 10003 reply may refresh the session and repeat this request once.
          message = PaymentUtils.requestBuy(url, true);
        }
      }
      return message;
    }

    @Override
    protected void onPreExecute()
    {
      super.onPreExecute();
    }
  }

  /**
   * onPurchaseResult gets each task's final message from onPostExecute. DownloadTask calls
   * onDownloadRequested from its background thread for entities that are not type 6.
   */
  public static abstract interface PurchaseCallback
  {
    public abstract void onDownloadRequested(String downloadUrl, String bookId, int entityType);

    public abstract void onPurchaseResult(ResultMessage message);
  }
}
