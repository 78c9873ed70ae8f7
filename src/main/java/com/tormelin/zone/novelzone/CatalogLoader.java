/*
 * Fetches one page of a book's chapter catalog through protocol 1007 and caches it in a file under
 * "/temp/CatalogCache1/" whose name comes from a hash of the book and page. When online, the
 * cached file is backed up before each download and put back when the download fails or the server
 * sends no chapters. Sending the stored md5 lets the server answer without resending a catalog
 * that has not changed. parseChapters turns the file into ROBookChapter objects and stores the
 * book-wide metadata in fields. Those fields are what the ChapterSource getters report, so the
 * getters only make sense after a successful fetchChapters or loadChapters. Static helpers back up
 * and restore cache files, and other methods build payment entities and read the user's balance.
 */
package com.tormelin.zone.novelzone;

import android.os.FileUtils;
import android.os.Looper;
import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullover;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.PrefsUtil;
import com.tormelin.changdulib.util.hash.HashUtils;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.bookread.cdl.BookShelfEntry;
import com.tormelin.download.DownloadFactory.DownloadProgressListener;
import com.tormelin.download.DownloadManager;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.payment.PaymentEntity;
import com.tormelin.payment.PaymentUtils;
import com.tormelin.payment.SimplePaymentEntity;
import com.tormelin.util.file.FileBytes;
import com.tormelin.zone.personal.MetaDetailHelper;
import com.tormelin.zone.push.PushUpdateManager;
import com.tormelin.zone.sessionmanage.UserSession;

import java.io.File;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

// 目录集
public class CatalogLoader implements ChapterSource {
    /**
     * Package-visible so ProgressListener can write each download progress value here; getProgress
     * reads it back.
     */
    int progress;// 下载文件的进度
    private String caption;
    private String normalBaseUrl;
    private String vipBaseUrl;
    /**
     * Empty until a cached or parsed response supplies a value. It is sent as "recordmd5" and is
     * shared by every page fetched with this loader, so after page 1 is parsed its md5 also goes
     * with the request for page 2.
     */
    private String md5 = "";
    private int bookLicense;
    private boolean multiple;
    private String voiceBase;
    private boolean full;
    private int fullState;
    private int fullPrice;
    private int fullFlag;
    private int bookStat;
    /**
     * These four public fields are overwritten by each successful parse and hold the last page's
     * values.
     */
    public ArrayList<ProtocolData.MulityWMLInfo> wmlInfoList;
    public String vipPrompt;// 书籍VIP提示
    public String vipPromptLink;// 书籍VIP提示的链接地址
    public String freeTips = null;// 试读提示

    private String buyMessageFormat;
    private int recordCount;
    private int pageSize;
    private int pageIndex;
    private int pageCount;
    /** The free chapters of the page read last. */
    private int freeCount;

    /**
     * Before any parse, the loader reports page 1 of 1, licence 0, no base URLs and multiple set
     * to true.
     */
    public CatalogLoader() {
        this.pageCount = 1;
        this.pageIndex = 1;
        this.bookLicense = 0;
        this.normalBaseUrl = null;
        this.vipBaseUrl = null;
        this.multiple = true;
        md5 = "";
    }

    /**
     * Returns null and logs the error when the builder cannot be made or the stream cannot be
     * parsed, so callers must check for null.
     */
    public Document parseDocument(InputStream is) {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db;
        try {
            db = dbf.newDocumentBuilder();
            return db.parse(is);
        } catch (Exception e) {
            Logger.e(e);
            return null;
        }
    }

    /**
     * Same as the stream version, but parses a file; null on any failure.
     */
    public Document parseDocument(File file) {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db;
        try {
            db = dbf.newDocumentBuilder();
            return db.parse(file);
        } catch (Exception e) {
            Logger.e(e);
            return null;
        }
    }

    /**
     * Null when the stream does not parse or when getElementById finds no element with the id
     * "error".
     */
    public String getErrorText(InputStream is) {
        Document doc = parseDocument(is);
        Element error = doc == null ? null : doc.getElementById("error");
        return error == null ? null : error.getTextContent();
    }

    /**
     * Makes at most 10 attempts and requests garbage collection before each one. It returns
     * whether the last attempt deleted the file: success on the 3rd attempt stops the loop with
     * cnt 3 and returns true.
     */
    public static boolean deleteWithRetry(File file) {
        boolean deleted = false;
        int cnt = 0;
        File targetFile = file;
        while (!deleted && cnt < 10) {
            cnt++;
            Logger.info("try to delete file " + targetFile.getName() + " cnt:" + cnt);
            System.gc();
            deleted = targetFile.delete();
        }
        return deleted;
    }

    /**
     * @param bookId
     *            书籍ID
     * @param siteId
     *            书籍分站
     * @return 无序的目录，不分页
     */
    @Override
    public ROBookChapter[] loadChapters(String bookId, String bookName, String siteId, int pageIndex, int pageSize) throws Exception {
        // Uses bookName as the cache-file stem and as the chapters' book name, never clears the
        // cache and sends no child ids.
        return fetchChapters(bookId, bookName, siteId, pageIndex, pageSize, false, null);
    }

    /**
     * 备份目录数据
     */
    public static boolean backupCache(String bookId, String fileBaseName) {
        // The path is the writable "/temp/" directory, then the hash of bookId, then fileBaseName
        // and ".xml". An existing file is renamed to the same path plus ".bck"; the result is
        // false when there is no file or the rename fails.
        StringBuffer buf = new StringBuffer(bookId);
        HashUtils hashUtils = new HashUtils();
        String filePath = StoragePaths.getWritablePath("/temp/", 20 * 1024 * 1024L);
        String fullPath = PrefsUtil.normalizePath(new StringBuffer(filePath).append(hashUtils.hash(buf.toString())).append(fileBaseName).append(
                ".xml").toString());
        File file = new File(fullPath);
        if (file.exists()) {
            return file.renameTo(new File(fullPath + ".bck"));
        }
        return false;
    }

    /**
     * @return 是否成功
     */
    public static boolean restoreCache(String fileBaseName) {
        // Handles only the first matching backup, and File.listFiles returns files in no fixed
        // order. Online, the backup is deleted and the result of that deletion is returned.
        // Offline, the trailing ".bck" is cut off and the file is renamed back to its original
        // path.
        String filePath = new String(StoragePaths.getWritablePath("/temp/", 20 * 1024 * 1024L));
        File dir = new File(filePath);
        if (dir.exists() && dir.isDirectory()) {
            BackupFileFilter filter = new BackupFileFilter(fileBaseName);
            File[] files = dir.listFiles(filter);
            if (null != files && files.length > 0 && files.length > 0) {
                File file = files[0];
                if (DownloadManager.isNetworkAvailable()) {
                    return file.delete();// 删除备份文件
                }
                String oriName = file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf(".bck"));
                return file.renameTo(new File(oriName));
            }
        }
        return false;
    }

    /**
     * @param siteId
     *            书籍分站
     * @return 无序目录，不分页
     */
    public ROBookChapter[] fetchChapters(String productId, String outBookId, String siteId, int pageIndex, int pageSize,
                                         boolean clearCache, String childNids) throws Exception {
        // Null when no cache path comes back, for example when offline with no cached file;
        // otherwise the file is parsed, with outBookId used as the book name.
        String catalogFile = fetchCatalogFile(productId, outBookId, siteId, pageIndex, pageSize, clearCache, childNids);
        if (TextUtils.isEmpty(catalogFile)) {
            return null;
        } else {
            return parseChapters(new File(catalogFile), productId, siteId, outBookId);
        }
    }

    /**
     * 拼接协议请求内容
     *
     * @param bookId
     * @param siteId
     * @param pageIndex
     * @param pageSize
     * @param md5
     * @return
     */
    @Override
    public String requestUrl(String bookId, String bookName, String siteId, int pageIndex, int pageSize, String md5, String childNids) {
        // Builds the protocol 1007 URL with BookId, SiteId, pi, ps and recordmd5. A non-empty
        // childNids is appended unchanged to the end of the URL.
        NetWriter writer = new NetWriter();
        writer.append("BookId", bookId);
        writer.append("SiteId", siteId);
        writer.append("pi", pageIndex);
        writer.append("ps", pageSize);
        writer.append("recordmd5", md5);

        String url = writer.url(1007);
        if (!TextUtils.isEmpty(childNids)) {
            url += childNids;//拼接地址
        }
        return url;
    }

    /**
     * 获取缓存的目录，有网络时每次下载
     *
     * @param bookId
     *            书籍ID
     * @param siteId
     *            书籍站点ID
     * @return 目录文件
     */
    public String fetchCatalogFile(String bookId, String fileBaseName, String siteId, int pageIndex, int pageSize, boolean clearCache, String childNids) {
        // Online, the method downloads each time and falls back on the previous file; offline, it
        // returns the cached file as long as clearCache is false.
        HashUtils hashUtils = new HashUtils();
        String filePath = StoragePaths.getWritablePath("/temp/CatalogCache1/", 20 * 1024 * 1024L);
        // Pages of the same book with the same page index and size map to the same file, because
        // the hashed key is built from exactly those values.
        String fullPath = PrefsUtil.normalizePath(new StringBuffer(filePath).append(hashUtils.hash(
                getFileName(bookId, fileBaseName, siteId, pageIndex, pageSize, clearCache, childNids))).append(fileBaseName).append(
                ".xml").toString());
        try {
            File file = new File(fullPath);
            // 即使是已经下载过的目录文件，通过协议来判断是否有新章节，有则要重新下载。
            if (DownloadManager.isNetworkAvailable()) {
                File orgFile = null;
                // A cached file of zero length counts as absent: it gets no backup and supplies no
                // md5.
                if (null != file && file.exists() && file.length() > 0) {
                    // 拿到MD5,然后判断是否需要重新下载
                    if (TextUtils.isEmpty(md5)) {
                        byte[] bufData = FileBytes.readBytes(file);
                        if (bufData != null) {
                            ProtocolData.GetChaptersResponse response = ProtocolData.getInstance().new GetChaptersResponse(bufData);
                            if (response.resultState == 10000 && response.pandanotes.size() > 0) {
                                md5 = response.md5;
                            }
                        }
                    }
                    // The copy is made and the original deleted so the download writes a fresh
                    // file while the old content survives in the backup.
                    orgFile = new File(fullPath + ".bck");// 备份文件
                    FileUtils.copyFile(file, orgFile);

                    file.delete();
                }
                ResultMessage message = downloadAndVerify(requestUrl(bookId, fileBaseName, siteId, pageIndex, pageSize, md5, childNids), fullPath,
                        true, -1, downloadCallback);
                // On any non-zero result code, the backup, if one was made, is copied back over
                // the failed file.
                if (message.getCode() != 0) {// 下载不成功
                    if (null != orgFile && orgFile.exists()) {
                        file.delete();
                        FileUtils.copyFile(orgFile, file);
                        orgFile.delete();// 下载失败的则回复之前内容,并且要清理备份.
                    }
                } else {
                    // downloadAndVerify sets the data to "1" only when the new file holds
                    // chapters. Any other value, such as a reply without chapters because the md5
                    // still matched, brings back the backed-up content.
                    String isChange = message.getData();
                    if (TextUtils.isEmpty(isChange) || !isChange.equalsIgnoreCase("1")) { // 不需要重下,
                        if (null != orgFile && orgFile.exists()) {
                            file.delete();
                            FileUtils.copyFile(orgFile, file);
                            orgFile.delete();// 恢复原有内容，并且清理备份.
                        }
                    }
                }
                // Removes the backup on every online path, including when it has already been
                // restored.
                if (null != orgFile && orgFile.exists()) {
                    orgFile.delete();
                }
                // Returns the path even when the download failed and there was no backup;
                // parseChapters then finds no usable file and returns null.
                return fullPath;
            } else {
                // Offline with clearCache true, the user sees a network-error toast and gets null
                // even when a cached file exists.
                if (clearCache) {
                    ToastUtil.show(R.string.network_error);
                } else {
                    if (file.exists() && file.isFile()) {
                        return fullPath;
                    }
                }
                return null;
            }
        } catch (Exception e) {
            // Any exception along the way is logged and the method returns null.
            Logger.e(e);
        }
        return null;
    }

    /**
     * The key a catalog page is cached under (hashed, with the book name, into the file name):
     * "&BookId=12&siteID=3&pi=2&ps=50".
     */
    public String getFileName(String bookId, String fileBaseName, String siteId, int pageIndex, int pageSize,
                              boolean clearCache, String childNids) {
        // clearCache, fileBaseName and childNids do not enter the key, so requests that differ
        // only in childNids share a cache file.
        StringBuffer buf = new StringBuffer();
        buf.append("&BookId=" + bookId);
        buf.append("&siteID=" + siteId);
        buf.append("&pi=" + pageIndex);
        buf.append("&ps=" + pageSize);
        return buf.toString();
    }

    /**
     * Passes download progress through ProgressListener into the progress field.
     */
    private DownloadProgressListener downloadCallback = new ProgressListener(this);

    /**
     * Synchronized, so one loader runs one download at a time. The result's data is set to "1"
     * only when the downloaded file parses with at least one chapter, and a parse error is printed
     * and ignored.
     */
    private synchronized ResultMessage downloadAndVerify(String url, String filePath, boolean forceRefresh, int timeoutSeconds,
                                                         DownloadProgressListener l) {
        ResultMessage result = DownloadManager.getInstance().download(url, filePath, forceRefresh, timeoutSeconds,
                l);

        try {
            File file = new File(filePath);
            byte[] bufData = FileBytes.readBytes(file);
            if (bufData != null) {
                ProtocolData.GetChaptersResponse response = ProtocolData.getInstance().new GetChaptersResponse(bufData);
                if (response != null && response.pandanotes != null && response.pandanotes.size() > 0)
                    result.setData("1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 获取余额
     *
     * @return int数组，0余额，1代金币
     */
    public int[] getBalance() {
        // Reads the user info response for protocol 1001. Both values stay 0 unless resultState is
        // 10000: a successful reply with money 50 and giftMoney 20 gives {50, 20}.
        DataPullover dp = new DataPullover(Looper.getMainLooper());
        String url = MetaDetailHelper.getUrl(1001, null);
        ProtocolData.GetUserInfoResponse response = dp.fetchData(DataPullover.Protocol.ACT, 1001,
                url, ProtocolData.GetUserInfoResponse.class);
        int balance = 0;
        int cashback = 0;
        if (response.resultState == 10000) {
            balance = response.money;
            cashback = response.giftMoney;
        }
        return new int[] { balance, cashback };
    }

    /**
     * @param chapter
     *            章节内容
     * @param recoupMethod
     *            购买方式
     * @param resultCode
     *            购买的结果
     * @return 构建后的PaymentEntity
     */
    public PaymentEntity buildPaymentEntity(ROBookChapter chapter, String recoupMethod, int resultCode, boolean isStaticCharged) {
        // The chapter's book id fills both bookId and productId.
        PaymentEntity entity = new SimplePaymentEntity();
        entity.setBookId(chapter.getBookId());
        entity.setProductId(chapter.getBookId());
        entity.setChapterId(chapter.getChapterId());
        entity.setKey(chapter.getItemId());
        entity.setTitle(chapter.getChapterName());
        int price = chapter.getChapterPrice();
        // The pay type is picked in this order. A price of 0 on a free chapter uses the normal
        // base and type 1. A price of 0 on a charged chapter uses the VIP base and type 4.
        // Otherwise isStaticCharged gives the VIP base and type 4. Anything else gets the VIP base
        // and type 8: a price of 30 without isStaticCharged ends up as type 8.
        if (price == 0 && !chapter.isCharge()) {
            entity.setTransactionId(getNormalBaseUrl());// 免费章节
            entity.setPayType(1); // 购买免费章节
        } else if (price == 0 && chapter.isCharge()) {
            entity.setTransactionId(getVipBaseUrl());// VIP
            // 免费章节
            entity.setPayType(4); // 购买VIP免费章节
        } else if (isStaticCharged) {
            // VIP免费章节
            entity.setTransactionId(getVipBaseUrl());// VIP
            // 免费章节
            entity.setPayType(4); // 购买VIP免费章节
        } else {// 收费章节
            entity.setTransactionId(getVipBaseUrl());// VIP
            entity.setPayType(8); // 购买VIP章节
        }

        entity.setPrice(price);
        entity.setPayMethod(recoupMethod);
        entity.setResourceType(6);
        // The description is the format from the last parsed catalog, and null before any parse.
        entity.setDescription(buyMessageFormat);
        entity.setAccountName(chapter.getBuymessagevalue());
        entity.setResultCode(resultCode);
        entity.setRedirectUrl("true");
        return entity;
    }

    /**
     * 获取授权范围
     *
     * @return
     */
    public int getBookLicense() {
        return bookLicense;
    }

    /**
     * 获取免费章节基址
     *
     * @return
     */
    @Override
    public String getNormalBaseUrl() {
        return normalBaseUrl;
    }

    /**
     * 获取付费章节基址
     *
     * @return
     */
    @Override
    public String getVipBaseUrl() {
        return vipBaseUrl;
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public int getRecordCount() {
        return recordCount;
    }

    @Override
    public int getPageCount() {
        return pageCount;
    }

    @Override
    public String getMd5() {
        return md5;
    }

    @Override
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getBuyMessageFormat() {
        return buyMessageFormat;
    }

    public String getCaption() {
        return caption;
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }

    @Override
    public boolean isMultiple() {
        return multiple;
    }

    public String getVoiceBase() {
        return voiceBase;
    }

    @Override
    public boolean isFull() {
        return full;
    }

    @Override
    public int getFullState() {
        return fullState;
    }

    @Override
    public int getFullPrice() {
        return fullPrice;
    }

    public void setFullFlag(int fullFlag) {
        this.fullFlag = fullFlag;
    }

    @Override
    public int getFullFlag() {
        return fullFlag;
    }

    public int getBookStat() {
        return bookStat;
    }

    public boolean hasFreeTips() {
        return !TextUtils.isEmpty(freeTips);
    }

    /**
     * Always false when clearCache is true or the file is missing or empty. Otherwise it is true
     * when the reply's expireTimeSpan in seconds has passed since the file was last modified.
     * Failing that, an age threshold applies: 0 ms when the page is the last one (pageIndex >=
     * pageNum), else 86,400,000 ms. An unfinished page modified 25 hours ago is therefore expired.
     */
    private boolean isCacheExpired(boolean clearCache, File file) {
        if (!clearCache && null != file && file.exists() && file.length() > 0) {
            ProtocolData.GetChaptersResponse response = null;
            byte[] data = FileBytes.readBytes(file);
            NetReader netReader = new NetReader(FileBytes.readBytes(file));
            boolean isComplete = false;
            if (netReader != null && netReader.check()) {
                response = ProtocolData.getInstance().new GetChaptersResponse(data);
                if (response != null && response.resultState == 10000) {
                    if ((response.pageinfo != null) && (response.pageinfo.pageIndex >= response.pageinfo.pageNum))
                        isComplete = true;
                }
                if (response.expireTimeSpan > 0) {
                    long diffInSec = (System.currentTimeMillis() - file.lastModified()) / 1000;
                    if (diffInSec > response.expireTimeSpan)
                        return true;
                }
            }

            long time = isComplete ? 0 : 86400000L;
            // 大于一天就要重下.
            if (System.currentTimeMillis() - file.lastModified() > time) {
                return true;
            }
        }

        return false;
    }

    /**
     * The file is deleted when it is missing, empty, unreadable or has a resultState other than
     * 10000, so the next fetch starts over. Book-wide fields change only on a 10000 reply. Such a
     * reply without chapters still updates them, returns null and keeps the file.
     */
    private ROBookChapter[] parseChapters(File file, String productId, String siteId, String bookName) {
        if (file == null || !file.exists() || file.length() <= 0) {
            if (file != null)
                file.delete();
            return null;
        }
        byte[] data = FileBytes.readBytes(file);

        if (data == null) {
            file.delete();
            return null;
        }
        ProtocolData.GetChaptersResponse response = ProtocolData.getInstance().new GetChaptersResponse(data);
        if (response.resultState == 10000) {

            buyMessageFormat = response.buymessageformat;
            caption = response.caption;
            // The base URLs come URL-encoded in the reply and are decoded before they are stored.
            normalBaseUrl = URLDecoder.decode(response.normalBaseUrl);
            vipBaseUrl = URLDecoder.decode(response.vipBaseUrl);
            // A non-numeric bookLicense, license or coin throws NumberFormatException, which is
            // not caught here and reaches the caller of fetchChapters.
            bookLicense = Integer.parseInt(response.bookLicense);
            voiceBase = URLDecoder.decode(response.voiceBase);
            md5 = response.md5;
            if (response.pandanotes.size() > 0) {
                ROBookChapter[] chapters = new ROBookChapter[response.pandanotes.size()];
                int pos = 0;
                for (ProtocolData.PandaChapterInfoForBinary it : response.pandanotes) {
                    chapters[pos] = new ROBookChapter();
                    // The chapter index counts from 0 within this page, not across the whole book.
                    chapters[pos].setChapterIndex(pos);
                    chapters[pos].setBookId(productId);
                    chapters[pos].setSiteId(siteId);
                    chapters[pos].setBookName(bookName);
                    chapters[pos].setChapterId(it.id);
                    chapters[pos].setChapterName(it.name);
                    chapters[pos].setCharge(Integer.parseInt(it.license));
                    chapters[pos].setDownloadURL(it.url);
                    chapters[pos].setChapterPrice(Integer.parseInt(it.coin));
                    // An item id of three parts keeps only the last one: "12_34_56" becomes "56",
                    // while "12_34" is kept whole.
                    String[] itemArray = it.itemid.split("_");
                    String itemid = it.itemid;
                    if (itemArray.length == 3) {
                        itemid = itemArray[2];
                    }
                    chapters[pos].setItemId(itemid);
                    chapters[pos].setCoin_original(it.coin_original);
                    chapters[pos].setBuymessagevalue(it.buymessagevalue);
                    chapters[pos].setVoice_url(it.voice_url);
                    chapters[pos].setVoice_length(it.voice_length);
                    chapters[pos].setVoice_length(it.voice_length);
                    chapters[pos].setLock(it.isLock);
                    chapters[pos].adModel = it.adModel == 1;
                    pos++;
                }

                // Recounted for each parsed page: a chapter is free when its price is 0 or less
                // and it is not charged.
                freeCount = 0;
                for (ROBookChapter chapter : chapters) {
                    if (chapter.getChapterPrice() <= 0 && !chapter.isCharge()) {
                        freeCount++;
                    }
                }
                recordCount = response.pageinfo.recordNum;
                pageSize = response.pageinfo.pageSize;
                pageIndex = response.pageinfo.pageIndex;
                pageCount = response.pageinfo.pageNum;
                // multiple is true only when bookismulity is "0", and full only when isfull is
                // "1". fullState keeps the numeric isfull, and Integer.valueOf throws on a
                // non-numeric value.
                multiple = "0".equals(response.bookismulity);
                full = "1".equals(response.isfull);
                fullState = Integer.valueOf(response.isfull);
                fullPrice = response.fullPrice;
                // fullFlag becomes 1 once a whole-book price above 0 is seen and stays that way
                // through later parses; only setFullFlag lowers it.
                if (fullPrice > 0 && fullFlag == 0) {
                    fullFlag = 1;
                }
                bookStat = response.bookStat;

                // When fullState is 2, every chapter id on this page is added to the set that
                // fetchBoughtChapterIds returns. A failure there is printed and the parse carries
                // on.
                if (fullState == 2) {
                    try {
                        Set<String> bouhgts = PaymentUtils.fetchBoughtChapterIds(null, productId,
                                5, true);
                        for (int i = 0; i < chapters.length; i++) {
                            bouhgts.add(chapters[i].getChapterId());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                int isdaoban = response.isdaoban;
                String fromurl = response.fromurl;
                int coinimg = response.coinimg;

                // Tags each chapter with the page index and coin image from this reply.
                if (null != chapters && chapters.length > 0) {
                    for (ROBookChapter chapter : chapters) {
                        if (chapter != null) {
                            chapter.setPageIndex(pageIndex);
                            chapter.setCoinimg(coinimg);
                        }
                    }
                }
                freeTips = response.freeTips;
                wmlInfoList = response.pandaMulityWMLInfoList;
                vipPrompt = response.vipPromptStr;
                vipPromptLink = response.vipPromptLink;
                // 本地记录的总章节数比接口返回的大时，以本地为准
                applyLocalRecordCount(productId);
                return chapters;
            }
        } else {
            file.delete();
        }
        return null;
    }

    /**
     * Example: chapterCount 120 with pageSize 50 gives pageCount 3. 100 with 50 gives 2,
     * because a partial page is rounded up. A pageSize of 0 throws ArithmeticException.
     */
    private void applyLocalRecordCount(String bookId) {
        // Does nothing when the bookshelf has no entry for the book or its count is not larger
        // than recordCount.
        BookShelfEntry book = PushUpdateManager.findEntry(bookId);
        if (null != book) {
            // 存在相应的章节数值
            if (recordCount < book.chapterNum) {
                recordCount = book.chapterNum;
                pageCount = (recordCount + pageSize - 1) / pageSize;
            }
        }
    }

    @Override
    public String getFreeTips() {
        return freeTips;
    }

    @Override
    public ArrayList<ProtocolData.MulityWMLInfo> getWmlInfoList() {
        return wmlInfoList;
    }

    @Override
    public String getVipPrompt() {
        return vipPrompt;
    }

    @Override
    public String getVipPromptLink() {
        return vipPromptLink;
    }

    /*
     * ChapterSource's chapter-menu slots, on this catalog's data: the purchase base (VIP chapters),
     * the download base (free chapters), the licence (0 by chapter, 2 and 3 whole book), the
     * whole-book state (1 sold whole, 2 bought whole), whether a whole-book price is offered,
     * whether several chapters may be bought at once, and the tip shown when they may not.
     */
    @Override
    public String getChapterListUrl() {
        return getVipBaseUrl();
    }

    @Override
    public String getReferer() {
        return getNormalBaseUrl();
    }

    @Override
    public int getBookType() {
        return bookLicense;
    }

    @Override
    public int getSiteFlag() {
        return fullState;
    }

    @Override
    public boolean isVip() {
        return fullFlag == 1;
    }

    @Override
    public boolean isOffline() {
        return multiple;
    }

    @Override
    public String getCharset() {
        return freeTips;
    }

    @Override
    public ArrayList<ProtocolData.MulityWMLInfo> getWmlInfos() {
        return wmlInfoList;
    }

    /**
     * The session id and user name come from UserSession, not from the catalog.
     */
    @Override
    public String getSessionId() {
        return UserSession.getSessionId();
    }

    @Override
    public String getUserName() {
        return UserSession.getUserName();
    }

    /**
     * The reply's record count, or the larger local bookshelf count set by applyLocalRecordCount.
     */
    @Override
    public int getChapterCount() {
        return recordCount;
    }

    /**
     * The page index from the last successful parse, and 1 before any.
     */
    @Override
    public int getCurrentPage() {
        return pageIndex;
    }

    @Override
    public String getBookTitle() {
        return caption;
    }

    /**
     * The catalog is downloaded synchronously, with no session that DownloadFactory could cancel:
     * -1.
     */
    @Override
    public int getDownloadCount() {
        return -1;
    }

    @Override
    public int getFreeCount() {
        return freeCount;
    }
}
