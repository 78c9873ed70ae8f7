/*
 * An enum singleton that tracks download progress per book in memory, saves fetched chapter text
 * to storage and records its path in the read-record database, and turns several JSON server
 * replies into pojo objects. processDownChapter joins these steps: it loads the stored per-site
 * regex config, decrypts and URL-decodes it, parses it with getSiteDatafromJson and picks the
 * entry for the requested site. It then fetches the chapter page through WebPageParser and passes
 * any non-empty text to saveWebBookText. Progress percentages live in one map keyed by
 * bookId_siteId, written by setBookDownStatus and read by getBookDownStatus. A separate observer
 * list lets listeners register for chapter-downloaded callbacks.
 */
package com.tormelin.webbook;

import android.os.Handler;
import android.text.TextUtils;

import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.webbook.pojo.DbWebChapter;
import com.tormelin.webbook.pojo.IdData;
import com.tormelin.webbook.pojo.SiteConfigData;
import com.tormelin.webbook.pojo.SiteData;
import com.tormelin.webbook.pojo.WebBook;
import com.tormelin.webbook.pojo.WebBookDetail;
import com.tormelin.webbook.pojo.WebBookSource;
import com.tormelin.webbook.pojo.WebChapter;
import com.tormelin.webbook.pojo.WebChapterList;
import com.tormelin.webbook.pojo.WebSourceList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络小说下载管理
 *
 */
public enum WebBookDownManager {
    /**
     * The single enum constant makes this a process-wide singleton, so the progress map and
     * observer list are shared by every caller, including different activities.
     */
    INSTANCE;

    // 数据结构是: key为bookid_siteid;value为下载进度（仅百分比）
    private HashMap<String, Integer> mapDownBookInfo = new HashMap<String, Integer>();
    /**
     * Observers receive chapter-downloaded callbacks in the order they were added.
     */
    private ArrayList<ChapterDownObserver> mNotifyObservers = new ArrayList<WebBookDownManager.ChapterDownObserver>();

    /**
     * Stores a whole-number percentage for the book and site pair. When totalSize is 0, it returns
     * without touching any earlier entry, which avoids a division by zero.
     */
    private void setBookDownStatus(String siteId, String bookId, int curSize, int totalSize) {
        if (totalSize == 0)// 未提供总大小，不计算百分比
            return;
        try {
            // Integer division truncates. For example, 200 of 400 gives 50, and 3 of 400 gives
            // 300/400 = 0, which the next step raises to 1.
            int percent = curSize * 100 / totalSize;
            // A non-zero but tiny progress is shown as 1%, so callers can tell "started" apart
            // from 0, which means not started.
            if (curSize > 0 && percent == 0)
                percent = 1;// 至少显示1%
            // The key is bookId first, then siteId, and must be built the same way in
            // getBookDownStatus or lookups will miss.
            mapDownBookInfo.put(bookId + "_" + siteId, percent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取书籍下载状态 返回100为已下载完成
     * 
     * @param bookId
     * @return
     */
    public int getBookDownStatus(String siteId, String bookId) {
        // An unknown key yields 0, so a book never started and a book whose entry was cleared look
        // the same to callers.
        int percent = 0;
        String key = bookId + "_" + siteId;
        if (mapDownBookInfo.containsKey(key))
            percent = mapDownBookInfo.get(key);
        return percent;
    }

    // 清理下载状态
    public void clearBookDownStatus() {
        // Drops the progress of every book at once, not just one.
        if (mapDownBookInfo != null)
            mapDownBookInfo.clear();
    }

    /**
     * 获取图书正则&章节列表
     * 
     * @param bookId
     * @param forceReload
     *            是否强制重新加载
     */
    public void getRegularAndChapter(String siteId, String bookId, boolean forceReload) {
        // 重置正则
        WebBookPrefs.resetRegret();
        if (DbManager.getReadRecordDb().countWebChapters(siteId, bookId) > 0){
            // 如果已经有章节目录，则不需要再加载
            return;
        }
    }

    /**
     * 保存章节的网页文本内容
     * 
     * @param chapterId
     * @param chapterName
     * @param content
     * @return
     */
    public String saveWebBookText(String siteId, String bookId, long chapterId, String mainChapterId, int seri_number,
            String chapterName, String content) {

        // The chapter is first written to /download/<bookId>/<siteId>/<chapterId>.bak and only
        // renamed to .txt afterwards. A failed write deletes the .bak, so no .txt name is given to
        // it.
        String filepath = StoragePaths.getAbsolutePath("/download/" + bookId + "/" + siteId + "/" + chapterId + ".bak");
        File f = new File(filepath);
        try {
            // For a new file only the parent directories are made, and FileOutputStream creates
            // the file. An existing file is deleted and recreated so that old text does not
            // remain.
            if (!f.exists()) {
                f.getParentFile().mkdirs();
            } else {
                f.delete();
                f.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream(f);
            try {
                // getBytes() uses the platform default charset. A null content throws here, and
                // that is handled by the catch below like any other write error.
                fos.write(content.getBytes());
                fos.flush();
            } finally {
                // Closing in finally releases the stream even when write or flush throws.
                fos.close();
            }
        } catch (Exception ex) {
            // Write errors are logged and the partial file removed, and the method goes on to
            // check whether the file exists.
            Logger.e(ex);
            f.delete();
        }

        // An empty string is returned when nothing was saved, so callers can test the result for
        // emptiness.
        String newFilePath = "";
        if (f.exists()) {
            newFilePath = StoragePaths.getAbsolutePath("/download/" + bookId + "/" + siteId + "/" + chapterId + ".txt");
            // After the rename, the database row for this site, book and chapter is pointed at the
            // .txt path.
            try {
                // 文件重命名
                File newFile = new File(newFilePath);
                f.renameTo(newFile);
                // 更新数据库
                DbManager.getReadRecordDb().updateWebChapterText(siteId, bookId, chapterId, newFilePath);

            } catch (Exception e) {
                Logger.e(e);
            }
        }
        // Returns the .txt path on success, or "" when the write failed.
        return newFilePath;
    }

    /**
     * 处理下载章节
     * 
     * @param chapter
     */
    public void processDownChapter(String siteId, String bookId, WebChapter chapter) {
        // The regex state is reset before it is loaded, and every chapter download reloads and
        // re-parses the whole site config.
        WebBookPrefs.resetRegret();
        String strRegret = WebBookPrefs.loadString(WebBookPrefs.regretKey);
        try {
            // The stored string is DES-decrypted, then URL-decoded as UTF-8, and only then is it
            // JSON that getSiteDatafromJson can read.
            strRegret = URLDecoder.decode(WebBookPrefs.decryptDes(strRegret, "YOUR_DES_KEY"), "utf-8");
            SiteData siteData = getSiteDatafromJson(strRegret);
            List<IdData> sitedatas = siteData.getSitedatas();
            IdData theSiteData = null;
            // The first entry whose siteid matches wins. Null entries are skipped, and when no
            // entry matches, nothing is fetched.
            for (IdData sitedata : sitedatas) {
                if (sitedata != null && siteId.equals(sitedata.getSiteid())) {
                    theSiteData = sitedata;
                    break;
                }
            }
            // 有对应章节的正则，可以进行抓取
            if (theSiteData != null) {
                // 抓取
                String content = WebPageParser.fetchPage(chapter.getUrl(), theSiteData.getRegexList(),
                        theSiteData.getSiteCode(), theSiteData.getReplaceRegex());
                // A null or empty page result means nothing is saved and the database is left
                // unchanged.
                if (!TextUtils.isEmpty(content)) {
                    saveWebBookText(siteId, bookId, chapter.getId(), chapter.getMainchapterid(),
                            chapter.getSeri_number(), chapter.getName(), content);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 以下是章节即时下载的回调接口
    public interface ChapterDownObserver {
        void onChapterDown(DbWebChapter chapter);
    }

    /**
     * The same observer can be added twice and will then be called twice. removeNotifyObs takes
     * away only one occurrence.
     */
    public void setNotifyObs(ChapterDownObserver observer) {
        if (mNotifyObservers == null)
            mNotifyObservers = new ArrayList<WebBookDownManager.ChapterDownObserver>();
        mNotifyObservers.add(observer);
    }

    public void removeNotifyObs(ChapterDownObserver observer) {
        if (mNotifyObservers != null) {
            mNotifyObservers.remove(observer);
        }
    }

    /**
     * Runs on the caller's thread. Observers must not add or remove themselves inside
     * onChapterDown, because changing an ArrayList while iterating over it throws
     * ConcurrentModificationException.
     */
    private void onNotifyWebBookDown(DbWebChapter dbWebChapter) {
        if (mNotifyObservers == null)
            return;
        for (ChapterDownObserver observer : mNotifyObservers) {
            observer.onChapterDown(dbWebChapter);
        }
    }

    /**
     * json解析----刷新正则
     * 
     * @param json
     * @return
     */
    public SiteData getSiteDatafromJson(String json) {
        // Always returns a SiteData. When the JSON cannot be parsed, its list is empty, and
        // entries otherwise keep their array order.
        SiteData siteData = new SiteData();
        List<IdData> list = new ArrayList<IdData>();
        try {
            JSONObject oo = new JSONObject(json);
            JSONArray ja = oo.optJSONArray("sitedatas");
            if (ja != null) {
                int count = ja.length();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        JSONObject ja_i = ja.optJSONObject(i);
                        IdData idData = new IdData();
                        // Absent keys become "" through optString. Note that the JSON key
                        // "contentreplace" feeds setReplace and "sitecode" feeds setSiteCode.
                        idData.setSiteid(ja_i.optString("siteid"));
                        idData.setRegex((ja_i.optString("regex")));
                        idData.setBaseurl(ja_i.optString("baseurl"));
                        idData.setSiteCode(ja_i.optString("sitecode"));
                        idData.setReplace(ja_i.optString("contentreplace"));
                        list.add(idData);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        siteData.setSitedatas(list);
        return siteData;
    }

    /**
     * json解析,章节列表
     * 
     * @param json
     * @return
     */
    public WebChapterList getChapterListDatafromJson(String json) {
        // Absent numbers become 0 and absent strings become "". When the JSON cannot be parsed,
        // setResult is never reached and only the defaults remain.
        WebChapterList chapterList = new WebChapterList();
        try {
            JSONObject j_o = new JSONObject(json);
            chapterList.setCode(j_o.optInt("code"));
            chapterList.setMsg(j_o.optString("msg"));
            chapterList.setChapter_count(j_o.optInt("chapter_count"));

            JSONArray j_a = j_o.optJSONArray("result");
            List<WebChapter> resultlist = new ArrayList<WebChapter>();
            int count = 0;
            if (j_a != null) {
                count = j_a.length();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        JSONObject j_a_i = j_a.optJSONObject(i);
                        WebChapter chapter = new WebChapter();
                        // Chapter ids are read as long, while mainchapterid is kept as a string.
                        chapter.setId(j_a_i.optLong("id"));
                        chapter.setName(j_a_i.optString("name"));
                        chapter.setPrice(j_a_i.optInt("price"));
                        chapter.setUrl(j_a_i.optString("url"));
                        chapter.setMainchapterid(j_a_i.optString("mainchapterid"));
                        chapter.setSeri_number(j_a_i.optInt("seri_number"));
                        chapter.setSource(j_a_i.optString("source"));
                        resultlist.add(chapter);
                    }
                }
            }
            chapterList.setResult(resultlist);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return chapterList;
    }

    /**
     * json解析,网络书籍   详情
     * 
     * @param json
     * @return
     */
    public WebBookDetail getWebBookDetailDatafromJson(String json) {
        WebBookDetail bookDetail = new WebBookDetail();
        try {
            JSONObject j_o = new JSONObject(json);
            bookDetail.setCode(j_o.optInt("code"));
            bookDetail.setMsg(j_o.optString("msg"));
            JSONObject result = j_o.optJSONObject("result");
            // With no result object, the returned detail carries only code and msg, and its result
            // is left unset.
            if (result == null)
                return bookDetail;
            WebBook resOfBookDetail = new WebBook();
            resOfBookDetail.setId(result.optString("id"));
            resOfBookDetail.setSiteid(result.optString("siteid"));
            resOfBookDetail.setSource(result.optString("source"));
            resOfBookDetail.setName(result.optString("name"));
            resOfBookDetail.setThumb(result.optString("thumb"));
            resOfBookDetail.setAuthor(result.optString("author"));
            resOfBookDetail.setPub(result.optString("pub"));
            resOfBookDetail.setPubtime(result.optString("pubtime"));
            resOfBookDetail.setIntro(result.optString("intro"));
            resOfBookDetail.setBooksts(result.optString("booksts"));
            resOfBookDetail.setFree_chapter(result.optInt("free_chapter"));
            resOfBookDetail.setChaptercount(result.optInt("chaptercount"));
            resOfBookDetail.setChapter(result.optString("chapter"));
            resOfBookDetail.setUpdatetime(result.optString("updatetime"));
            resOfBookDetail.setWordSum(result.optInt("wordSum"));

            // The per-source list may be absent, in which case the book gets an empty source list
            // rather than none.
            JSONArray sublist = result.optJSONArray("source_list");
            List<WebBookSource> resOfSourcelist = new ArrayList<WebBookSource>();
            if (sublist != null) {
                int count = sublist.length();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        JSONObject sublist_i = sublist.optJSONObject(i);
                        WebBookSource sourcelist_i = new WebBookSource();
                        sourcelist_i.setId(sublist_i.optString("id"));
                        sourcelist_i.setSiteid(sublist_i.optString("siteid"));
                        sourcelist_i.setSource(sublist_i.optString("source"));
                        sourcelist_i.setChaptercount(sublist_i.optInt("chaptercount"));
                        resOfSourcelist.add(sourcelist_i);
                    }
                }
            }
            resOfBookDetail.setSource_list(resOfSourcelist);
            bookDetail.setResult(resOfBookDetail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bookDetail;
    }

    /**
     * json解析 网址配置管理
     * 
     * @param dateToSave
     */
    public SiteConfigData getSiteConfigDatafromJson(String dateToSave) {
        SiteConfigData dd = new SiteConfigData();
        try {
            JSONObject json = new JSONObject(dateToSave);
            dd.setCode(json.optInt("code"));
            // The result is kept as a raw string and is not parsed further here.
            dd.setResult(json.optString("result"));
            dd.setMsg(json.optString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dd;
    }

    /**
     * json解析-----来源json管理
     * 
     * @param json
     */
    public WebSourceList getWebSourceListDatafromJson(String json) {
        WebSourceList list = new WebSourceList();
        try {
            JSONObject jj = new JSONObject(json);
            list.code = jj.optInt("code");
            list.msg = jj.optString("msg");
            JSONArray result = jj.optJSONArray("result");
            if (result != null) {
                int count = result.length();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        JSONObject resul_i = result.optJSONObject(i);
                        // Each WebSource is an inner-class instance created through this list,
                        // then appended to list.result in array order.
                        WebSourceList.WebSource re_i = list.new WebSource();
                        re_i.bookid = resul_i.optString("bookid");
                        re_i.siteid = resul_i.optString("siteid");
                        re_i.name = resul_i.optString("name");
                        // mainchapterid is read as long here, unlike in
                        // getChapterListDatafromJson, where it is a string.
                        re_i.mainchapterid = resul_i.optLong("mainchapterid");
                        re_i.url = resul_i.optString("url");
                        re_i.source = resul_i.optString("source");
                        re_i.showsource = resul_i.optString("showsource");
                        re_i.current = resul_i.optInt("current");
                        re_i.id = resul_i.optLong("id");
                        list.result.add(re_i);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 存储该书籍所有内容
     * 
     * @param bookId
     * @param newHandler
     *            如果需要更新进度，则传入该Handler
     */
    public int processDBookAllSave(String siteId, String bookId, Handler newHandler) {
        // 保存结果，用于提示
        int result = 0;
        return result;
    }

}
