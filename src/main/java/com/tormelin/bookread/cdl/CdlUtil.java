/*
 * Builds, finds and reads ".ndl" book packages, which are zip archives holding a BookInfo.xml
 * metadata document and, when one could be obtained, a cover.jpg. downloadAndSaveBook fetches book
 * info through a protocol request and writes it as XML into a per-book temp directory. It then
 * settles name clashes with existing packages, gets a cover (cached copy first, then up to two
 * downloads), zips both into a ".tmp" file that is renamed into place, and registers the result on
 * the shelf. saveWebBookToShelf follows the same path from a WebBook and records the package path
 * in SharedPreferences, where getWebBookName reads it. readCdlFile extracts BookInfo.xml into one
 * shared temp file and parses it into a CdlFile, which the directory searches and toBookShelfEntry
 * depend on.
 */
package com.tormelin.bookread.cdl;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfFileFilter;
import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.bookshelf.BookShelfPaths;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.changdulib.util.XmlUtil;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.download.DownloadFactory;
import com.tormelin.download.DownloadManager;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.BookChapterRequest;
import com.tormelin.util.NumberStringUtils;
import com.tormelin.util.ResourceUtil;
import com.tormelin.util.Utils;
import com.tormelin.util.file.FileBytes;
import com.tormelin.webbook.pojo.WebBook;
import com.tormelin.zip.ZipJNIInterface;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.tools.zip.ZipEntry;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xmlpull.v1.XmlSerializer;

public  class CdlUtil {
    /**
     * Size in bytes (8192) of the buffered zip output stream and of the copy buffer and input
     * buffer in addFileToZip.
     */
    private static int bufferSize = 8*1024;
    /**
     * Query parameter name that fixReadUrl rewrites; the first contains check is case-sensitive,
     * while individual keys are matched ignoring case.
     */
    private static String statKey = "dstat";

    static {
        // Runs once when the class is initialized, so every ZipJNIInterface.UnZip call below has
        // the native library loaded.
        Utils.loadNativeLibrary("unzip");
    }

    static byte[] emptyBytes = new byte[0];

    /**
     * Case-insensitive suffix test, so "Book.NDL" matches; a null or empty name returns false.
     */
    public final static boolean isNdlFile(String fileName) {
        return !TextUtils.isEmpty(fileName) && fileName.toLowerCase().endsWith(".ndl");
    }

    /**
     * Appends ".ndl" to the given name and resolves it through StoragePaths; an empty or null name
     * gives null instead.
     */
    public static String getNdlPath(String fileName) {
        return TextUtils.isEmpty(fileName) ? null : StoragePaths.getAbsolutePath(fileName + ".ndl");
    }

    /**
     * Skips extraction when a non-empty cover file is already present; otherwise extracts the
     * "cover.jpg" entry (entry names read as GBK) and returns whatever the native extractor
     * reports.
     */
    public static boolean ensureCoverExtracted(String ndlPath, String coverPath) {
        File coverFile = new File(coverPath);
        if (coverFile.exists() && coverFile.length() > 0) {
            return true;
        }
        return ZipJNIInterface.UnZip(ndlPath, "cover.jpg", coverPath, "GBK");
    }

    /**
     * 提取NDL内的cover.jpg到temp目录
     * @param ndlPath NDL文件路径
     * @return 提取后的封面文件路径，失败返回null
     */
    public static String extractCoverToTemp(String ndlPath) {
        // Every call uses the same fixed temp path, so each extraction overwrites the cover from
        // the previous call.
        String coverPath = StoragePaths.getAbsolutePath("/temp/ndlCover.jpg");
        File coverFile = new File(coverPath);
        // Only the parent directory has to exist; an existing file at coverPath is simply
        // overwritten by the extraction.
        if (!coverFile.exists()) {
            coverFile.getParentFile().mkdirs();
        }
        if (ZipJNIInterface.UnZip(ndlPath, "cover.jpg", coverPath, "GBK")) {
            return coverPath;
        }
        return null;
    }

    /**
     * Convenience entry point that always passes isAutoBuy as true.
     */
    public static void cacheWebBookAsync(boolean isUpdate, String bookName, String bId,int resType, String readUrl){
        startCacheTask(isUpdate,bookName,bId,resType,readUrl,true);
    }

    public static void startCacheTask(boolean isUpdate, String bookName, String bId,int resType, String readUrl,boolean isAutoBuy){
        // Each call starts its own CacheThread; nothing here prevents two threads caching the same
        // book at once.
        new CacheThread(isUpdate, bookName, bId,resType,readUrl,isAutoBuy).start();
    }

    /**
     * Returns the name saved by saveWebBookToShelf under "dbwebbook_<siteid>_<id>_bookName", but
     * only while the package file recorded for that site and id still exists; otherwise returns
     * "".
     */
    public static String getWebBookName(String siteid,String id,Handler handler){

        boolean isCache = isWebBookCached(siteid,id);

        if (isCache){
            return ApplicationInit.appContext.getSharedPreferences("setting",Context.MODE_PRIVATE).getString("dbwebbook_"+siteid+"_"+id+"_bookName","");
        }
        return "";
    }

    private static boolean isWebBookCached(String siteid,String id){
        boolean isExists = false;
        // Path recorded by saveWebBookToShelf; when the key is absent the empty default path is
        // what gets checked.
        String path = ApplicationInit.appContext.getSharedPreferences("setting",Context.MODE_PRIVATE).getString("dbwebbook_"+siteid+"_"+id,"");
        File file = new File(path);
        try{
            isExists = file.exists();
        }catch (Exception e)
        {
            Logger.e(e);
            isExists = false;
        }
        return isExists;
    }

    /**
     * A file counts as invalid when it is missing or when its parsed resultState is anything other
     * than 10000; downloadAndSaveBook uses this to decide whether a cached TempBookInfo.xml must
     * be downloaded again.
     */
    public static boolean isBookInfoInvalid(String path){
        boolean isBookInfoInvalid = true;
        File file = new File(path);
        if (file.exists()){
            byte [] fileContent = FileBytes.readFileBytes(file);
            ProtocolData.BookBasicInfo bookBasicInfo =
                    ProtocolData.getInstance().new BookBasicInfo(
                            fileContent);
            if (10000 == bookBasicInfo.resultState)
                isBookInfoInvalid = false;
        }
        return isBookInfoInvalid;
    }

    public static void cacheBookWithSize(boolean isUpadte, String bookName, String bId,
                                         int resType, String readUrl,int contentSize,int AddMode) {
        // Delegates with isAutoBuy true and an empty JionStr, so no support description is stored
        // for books added this way.
        downloadAndSaveBook(isUpadte, bookName, bId, resType, readUrl,contentSize,AddMode,true,"");
    }

    /**
     * 纠正阅读时连接中的dstat参数值，改成正确值
     */
    public static String fixReadUrl(String readUrl) {
        // Case-sensitive test: a URL mentioning the key only in another letter case is returned
        // unchanged.
        if (!readUrl.contains(CdlUtil.statKey)) return readUrl; // 不包含dstat

        // Example: "ndaction:readbook(base?id=7&dstat=2,guid:x)" is cut at the first comma and
        // becomes "ndaction:readbook(base?id=7&dstat=2)".
        if (readUrl.contains(",")) {
            // 去掉逗号后的参数，补回")"
            readUrl = readUrl.substring(0, readUrl.indexOf(",")) + ")";
        }

        if (readUrl.toLowerCase().contains("ndaction")) {
            // Takes the text between the first "(" and the final character (expected to be ")") as
            // the URL to parse; with no "(" after position 0 the whole string is parsed.
            int indexOf = readUrl.indexOf("(");
            String filterUrl = readUrl;
            if (indexOf > 0) {
                filterUrl = readUrl.substring(indexOf + 1, readUrl.length() - 1);
            }
            Uri uri;
            try {
                uri = Uri.parse(filterUrl);
            } catch (Throwable e) {
                return readUrl;
            }
            // getQueryParameterNames exists only from API level 11, so older devices get the URL
            // back unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                Set<String> parameterNames = uri.getQueryParameterNames();
                StringBuilder builder = new StringBuilder();
                if (parameterNames != null) {
                    // Rebuilds the query key by key: any key equal to dstat (ignoring case) gets
                    // BookChapterRequest.BOOK_TYPE_DEFAULT, other keys keep their first value;
                    // because the names come from a Set, repeated keys collapse into one.
                    for (String k : parameterNames) {
                        if (k.toLowerCase().equals(CdlUtil.statKey)) {
                            builder.append(String.format("&%s=%s", k, BookChapterRequest.BOOK_TYPE_DEFAULT));
                        } else {
                            builder.append(String.format("&%s=%s", k, uri.getQueryParameter(k)));
                        }
                    }
                }

                if (builder.length() > 0) {
                    // Drops the leading "&" added before the first pair.
                    builder.deleteCharAt(0);
                }
                // Swaps only the query part inside the full original string, keeping the prefix,
                // path and closing ")"; e.g. "...?id=7&dstat=3)" becomes
                // "...?id=7&dstat=<BOOK_TYPE_DEFAULT>)".
                return readUrl.replace(uri.getQuery(), builder.toString());
            } else {
                return readUrl;
            }
        }

        return readUrl;
    }

    /**
     * Returns without effect on an empty name or id or a resType of -1. Unless isUpdate is set, an
     * existing package anywhere under the app folder with the same id and resType also stops it.
     * Every failure after that point is logged and ends the method without throwing.
     */
    public static void downloadAndSaveBook(boolean isUpdate, String bookName, String bId,
                                           int resType, String url,int contentSize,int AddMode,boolean isAutoBuy,String JionStr) {

        if (bookName == null || bookName.equals(""))
            return;
        if (bId == null || bId.equals(""))
            return;
        if (resType == -1)
            return;

        String saveDir = StoragePaths.getRootPath()
                + StoragePaths.getAppFolder();

        // An update skips the search so that an existing package is rebuilt rather than kept.
        boolean bookExit = !isUpdate && hasMatchingBookInDir(saveDir,bId,""+resType);

        if (!bookExit) {
            // Used for the temp directory and package file name; it may gain a numeric suffix
            // below if a different book already owns this name.
            String tempBookName = sanitizeFileName(bookName);
            NetWriter writer = new NetWriter();
            writer.append("resType", resType);
            writer.append("resId", bId);
            // Builds the request URL from the two parameters and the code 40004.
            String mBuffer = writer.url(40004);
            String BookInfoSavePath = StoragePaths.getWritablePath(
                    "/temp/" + tempBookName + "/" + "TempBookInfo.xml",
                    20971520L);
            boolean tryDownload = false;
            // A TempBookInfo.xml left over from an earlier run is reused only if it parses with
            // resultState 10000; otherwise it is fetched again.
            if (isBookInfoInvalid(BookInfoSavePath))
                tryDownload = true;
            if (tryDownload) {
                // Two download attempts; after each failure any partly written file is deleted,
                // and a second failure abandons the book.
                if (DownloadManager.getInstance(DownloadFactory.HttpType.get)
                        .download(mBuffer.toString(), BookInfoSavePath, true, -1).getResultCode() != 0) {
                    File f = new File(BookInfoSavePath);
                    if (f.exists())
                        f.delete();

                    if (DownloadManager.getInstance(DownloadFactory.HttpType.get)
                            .download(mBuffer.toString(), BookInfoSavePath, true, -1).getResultCode() != 0) {

                        f = new File(BookInfoSavePath);
                        if (f.exists())
                            f.delete();

                        return; // 获取书籍基本信息失败
                    }
                }
            }

            try {
                byte[] fileBytes = FileBytes.readFileBytes(new File(
                        BookInfoSavePath));

                ProtocolData.BookBasicInfo bookBasicInfo = ProtocolData
                        .getInstance().new BookBasicInfo(fileBytes);

                // Any other state stops here; the finally block below still removes the temp
                // directory.
                if (bookBasicInfo.resultState != 10000)
                    return;// 返回协议出错

                String bname = bookBasicInfo.bookName;
                String authorname = bookBasicInfo.authorName;
                String imgUrl = bookBasicInfo.imgUrl;
                String intro = bookBasicInfo.introduce;
                String updatetime = bookBasicInfo.updatetime;
                String chapternum = ""
                        + bookBasicInfo.chapterNum;

                long update1 = 0;
                // A non-empty updatetime that does not match "yyyy-MM-dd HH:mm:ss" throws
                // ParseException, which the outer catch logs before returning, so no package is
                // written.
                if (!TextUtils.isEmpty(updatetime)) {
                    update1 = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss").parse(updatetime)
                            .getTime() / 1000;
                }

                // Writes a "data" root with the tags readCdlFile reads back; a serializer
                // exception is only logged, leaving whatever partial text was already written in
                // stringWriter.
                XmlSerializer serializer = Xml.newSerializer();

                StringWriter stringWriter = new StringWriter();
                try {
                    serializer.setOutput(stringWriter);
                    serializer.startDocument("UTF-8", null);
                    serializer.startTag("", "data");
                    // 书名
                    serializer.startTag("", "bookname");
                    serializer.text(bname);
                    serializer.endTag("", "bookname");
                    // 作者
                    serializer.startTag("", "author");
                    serializer.text(authorname);
                    serializer.endTag("", "author");

                    serializer.startTag("", "bookId");
                    serializer.text(bId);
                    serializer.endTag("", "bookId");

                    serializer.startTag("", "resType");
                    serializer.text(String.valueOf(resType));
                    serializer.endTag("", "resType");
                    // 图片地址
                    serializer.startTag("", "imgUrl");
                    serializer.text(imgUrl);
                    serializer.endTag("", "imgUrl");

                    // 阅读地址
                    serializer.startTag("", "readUrl");
                    String readUrl = fixReadUrl(url);

                    // 去掉readUrl中的guid参数
                    int tagIndex = readUrl.lastIndexOf(",");
                    // Removes the text from the last comma up to, but not including, the final
                    // character when it carries "guid:"; e.g. "readbook(u,guid:ab)" gives sub
                    // ",guid:ab" and becomes "readbook(u)".
                    if(tagIndex > -1){
                        String sub = readUrl.substring(tagIndex,readUrl.length() - 1);
                        if(sub.contains("guid:")){
                            String newReadUrl = readUrl.replace(sub,"");
                            serializer.text(newReadUrl);

                            Logger.e("readUrl: " + readUrl);
                            Logger.e("newReadUrl: " + newReadUrl);
                        }else{
                            serializer.text(readUrl);
                        }

                    }else{
                        serializer.text(readUrl);
                    }

                    serializer.endTag("", "readUrl");
                    // 简介
                    serializer.startTag("", "introduction");
                    serializer.text(intro);
                    serializer.endTag("", "introduction");
                    // 最后更新时间
                    serializer.startTag("", "updatetime");
                    serializer.text(updatetime);
                    serializer.endTag("", "updatetime");
                    // 章节数
                    serializer.startTag("", "chapternum");
                    serializer.text(chapternum);
                    serializer.endTag("", "chapternum");

                    serializer.endTag("", "data");
                    serializer.endDocument();

                } catch (Exception e) {
                    Logger.printThrowable(e);
                }

                String upDateInfo = stringWriter.toString();

                // Named from the server's book name rather than the caller's, so it can sit in a
                // different temp directory than TempBookInfo.xml and the cover.
                String bookInfo = "/temp/" + sanitizeFileName(bname) + "/" + "BookInfo.xml";
                String BookInfoPath = StoragePaths.getWritablePath(
                        bookInfo,
                        20971520L);// 书籍基本信息

                File bookInfoFile = new File(BookInfoPath);
                // 写入书籍基本信息
                try {
                    // FileOutputStream does not create missing parent directories, so they are
                    // made first.
                    if (!bookInfoFile.exists()) {
                        bookInfoFile.getParentFile().mkdirs();
                    }
                    FileOutputStream fos = new FileOutputStream(bookInfoFile);
                    try {
                        // String.getBytes uses the platform default charset, which on Android is
                        // UTF-8, matching the encoding declared in the XML.
                        fos.write(upDateInfo.getBytes());
                        fos.flush();
                    } finally {
                        fos.close();
                    }

                } catch (Exception e) {
                    Logger.e(e);
                }

                // A failed write is only logged above; this check is what stops the method when no
                // info file exists.
                if (!bookInfoFile.exists())
                    return;

                String cdlPath = "/" + tempBookName + ".ndl";
                // StoragePaths.find may return a package with this name from any storage location,
                // including one outside the root path.
                String existingCdlPath = StoragePaths.find(cdlPath);
                // Inside this labeled block, "break trust" continues to the cover step with the
                // current name, while "return" abandons the book.
                trust: {
                    String coverPath = StoragePaths.getAbsolutePath("/temp/" + tempBookName + "/" + "cover.jpg");
                    // A same-named package found outside StoragePaths.getRootPath() (compared
                    // ignoring case) is treated as an update, so it is deleted and rebuilt.
                    if (!TextUtils.isEmpty(existingCdlPath)
                            && !existingCdlPath.toLowerCase().startsWith(StoragePaths.getRootPath().toLowerCase())) {
                        isUpdate = true;
                    }
                    if (isUpdate) {
                        // Keeps deleting and searching again until find returns nothing, which
                        // removes copies that sit in more than one location.
                        while (!TextUtils.isEmpty(existingCdlPath)) {
                            File oldNdlFile = new File(existingCdlPath);
                            oldNdlFile.delete();
                            existingCdlPath = StoragePaths.find(cdlPath);
                        }
                    } else if (!TextUtils.isEmpty(existingCdlPath)) {
                        // An unreadable existing package yields null, and the build goes on under
                        // the same name, overwriting it.
                        CdlFile existingFile = readCdlFile(existingCdlPath);
                        if (existingFile == null) {
                            break trust;
                        }
                        // Treated as a different book when the id differs (ignoring case), the
                        // stored resType is missing, or it differs numerically; a non-numeric
                        // stored resType throws, and the outer catch abandons the build.
                        if (!bId.equalsIgnoreCase(existingFile.getBookId())
                                || TextUtils.isEmpty(existingFile.getResType())
                                || resType != Integer.parseInt(existingFile.getResType())) {
                            // 同名的不同书籍，在文件名后加序号
                            int sameNameIndex = 0;
                            // Tries suffixes until neither a package nor a temp cover exists under
                            // the new name; e.g. if "Book" and "Book1" are taken, the name becomes
                            // "Book2".
                            while (!TextUtils.isEmpty(existingCdlPath) || !TextUtils.isEmpty(coverPath)) {
                                sameNameIndex++;
                                bname = tempBookName + String.valueOf(sameNameIndex);
                                cdlPath = "/" + bname + ".ndl";
                                existingCdlPath = StoragePaths.find(cdlPath);
                                coverPath = StoragePaths.find("/temp/" + bname + "/" + "cover.jpg");
                            }
                            tempBookName = bname;
                            break trust;
                        }

                        // The same book already has a package and no update was asked for, so
                        // nothing is rebuilt.
                        return;
                    }
                }

                // A non-empty temp cover is reused; otherwise the cached cover copy is tried, then
                // up to two downloads, each failure deleting the partial file.
                String bookcoverFile = StoragePaths.getWritablePath(
                        "/temp/" + tempBookName + "/" + "cover.jpg",
                        20971520L);
                File cFile = new File(bookcoverFile);
                if (!cFile.exists() || cFile.length() == 0) {
                    if (!copyCachedCover(bId, bookcoverFile)) {

                        if (DownloadManager.getInstance(DownloadFactory.HttpType.get).download(
                                imgUrl, bookcoverFile, true, -1).getResultCode() != 0) {
                            cFile.delete();

                            if (DownloadManager.getInstance(DownloadFactory.HttpType.get).download(
                                    imgUrl.toString(), bookcoverFile, true, -1).getResultCode() != 0) {
                                cFile.delete();
                            }

                        }
                    }
                }

                // The archive is written to a ".tmp" sibling and renamed only after the stream is
                // closed, so the final path never holds a half-written zip.
                String saPath = StoragePaths.getWritablePath(cdlPath, 20971520L);
                try {
                    String TempZip = saPath + ".tmp";
                    File file = new File(TempZip);
                    ZipOutputStream output = new ZipOutputStream(
                            new BufferedOutputStream(new FileOutputStream(
                                    file), bufferSize));
                    try {
                        // An empty basePath puts entries at the archive root as "BookInfo.xml" and
                        // "cover.jpg", the names readCdlFile and ensureCoverExtracted extract.
                        addFileToZip(bookInfoFile, output, "");

                        try {
                            // Failing to add the cover is not fatal; the package then holds only
                            // the metadata.
                            if (cFile.exists())
                                addFileToZip(cFile, output, "");
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    } finally {
                        output.close();
                    }

                    file.renameTo(new File(saPath));

                    // If a shelf cover already exists for this package, the method returns here,
                    // skipping the auto-buy flag and shelf registration.
                    String shelfPath = BookShelfPaths.getShelfPath(saPath);
                    File shelfFile = new File(shelfPath);
                    if (shelfFile == null) return;
                    if (shelfFile.exists()) return;

                    // Moving the cover out of the temp directory keeps the cleanup in the finally
                    // block from deleting it.
                    cFile.renameTo(shelfFile);

                    if(isAutoBuy){
                        // Records the book id with true in the "new_online_book_statu"
                        // preferences; commit() writes synchronously.
                        ApplicationInit.appContext.getSharedPreferences("new_online_book_statu", Context.MODE_PRIVATE).edit().putBoolean(bId,true).commit();
                    }

                    // Only a package not yet on the shelf is added, and JionStr is stored only in
                    // that case.
                    if (!BookShelfItemHelper.hasItem(saPath)) {
                        BookShelfItemHelper.touchItem(saPath, isAutoBuy);

                        if (!TextUtils.isEmpty(JionStr)){
                            DbManager.getBookCacheDb().updateSupportDes(bId, JionStr);
                        }
                    }
                } catch (Exception e) {
                    Logger.e(e);
                }
            } catch (Exception e) {
                Logger.printThrowable(e);
                return;
            } finally {
                // 清理临时目录
                String targetTempPath = StoragePaths.find("/temp/" + tempBookName);
                Logger.printMessage(targetTempPath);
                if (!TextUtils.isEmpty(targetTempPath)) {
                    File cacheFile = new File(targetTempPath);

                    if (cacheFile.isDirectory()) {
                        String[] tempFiles = cacheFile.list();
                        for (int i = 0; i < tempFiles.length; i++) {
                            File deleteTempFile = new File(cacheFile
                                    .getAbsolutePath() + "/" + tempFiles[i]);
                            deleteTempFile.delete();
                        }
                    }
                    cacheFile.delete();
                }
            }
        }
    }

    /**
     * Unlike downloadAndSaveBook, this replaces any package of the same name without comparing
     * ids, and it writes resType -9 and a "readwebbook(siteid,id)" read URL.
     */
    public static void saveWebBookToShelf(WebBook book){
        String name = book.getName();
        String webId = book.getId();
        String bookimg = book.getThumb();

        if (name == null || name.equals(""))
            return;
        if (webId == null || webId.equals(""))
            return;
        
        String tempBookName = sanitizeFileName(name);

        try {
            XmlSerializer serializer = Xml.newSerializer();// 序列化xml文件

            StringWriter stringWriter = new StringWriter();
            try {
                serializer.setOutput(stringWriter);
                serializer.startDocument("UTF-8", null);
                serializer.startTag("", "data");
                // 书名
                serializer.startTag("", "bookname");
                serializer.text(name);
                serializer.endTag("", "bookname");
                // 作者
                serializer.startTag("", "author");
                serializer.text(book.getAuthor());
                serializer.endTag("", "author");

                serializer.startTag("", "bookId");
                serializer.text(webId);
                serializer.endTag("", "bookId");

                serializer.startTag("", "resType");
                serializer.text(String.valueOf(-9));
                serializer.endTag("", "resType");
                // 图片地址
                serializer.startTag("", "imgUrl");
                serializer.text(bookimg);
                serializer.endTag("", "imgUrl");

                // 阅读地址
                serializer.startTag("", "readUrl");

                // Starts with "readwebbook", which normalizeReadUrl returns unchanged when the
                // package is read back.
                serializer.text("readwebbook("
                        + book.getSiteid() + "," + webId + ")");

                serializer.endTag("", "readUrl");
                // 简介
                serializer.startTag("", "introduction");
                serializer.text(book.getIntro());
                serializer.endTag("", "introduction");
                // 最后更新时间
                serializer.startTag("", "updatetime");
                serializer.text(book.getUpdatetime());
                serializer.endTag("", "updatetime");
                // 章节数
                serializer.startTag("", "chapternum");
                serializer.text("" + book.getChaptercount());
                serializer.endTag("", "chapternum");

                serializer.endTag("", "data");
                serializer.endDocument();
            } catch (Exception e) {
                Logger.printThrowable(e);
            }

            String informations = stringWriter.toString();

            String BookInfoPath = StoragePaths.getWritablePath(
                    "/temp/" + tempBookName + "/" + "BookInfo.xml",
                    20971520L);// 书籍信息临时存放地址

            File be = new File(BookInfoPath);
            // 把书籍信息写到xml文件
            try {
                if (!be.exists())
                    be.getParentFile().mkdirs();
                FileOutputStream fos = new FileOutputStream(be);
                try {
                    fos.write(informations.getBytes());
                    fos.flush();
                } finally {
                    fos.close();
                }
            } catch (Exception e) {
                Logger.e(e);
            }

            if (be.exists()) {
                String cdlPath = "/" + tempBookName + ".ndl";
                String existingCdlPath = StoragePaths.find(cdlPath);
                String coverPath = StoragePaths.getAbsolutePath("/temp/" + tempBookName + "/" + "cover.jpg");
                // Every package with this name is deleted, whichever book it held, before the new
                // one is built.
                while (!TextUtils.isEmpty(existingCdlPath)) {
                    File oldNdlFile = new File(existingCdlPath);
                    oldNdlFile.delete();
                    existingCdlPath = StoragePaths.find(cdlPath);
                }
                // 下载书籍封面
                String bookcoverPath = StoragePaths.getWritablePath(
                        "/temp/" + tempBookName + "/" + "cover.jpg",
                        20971520L);
                File cf = new File(bookcoverPath);
                if (!cf.exists() || cf.length() == 0) {
                    // The web book id is the key for the cover cache.
                    if (!copyCachedCover(webId, bookcoverPath)) {
                        if (DownloadManager.getInstance(DownloadFactory.HttpType.get).download(
                                bookimg, bookcoverPath, true, -1).getResultCode() != 0) {
                            cf.delete();
                            // 下载失败，再下载一次
                            if (DownloadManager.getInstance(DownloadFactory.HttpType.get).download(
                                    bookimg.toString(), bookcoverPath, true, -1).getResultCode() != 0) {
                                cf.delete();
                            }
                        }
                    }
                }

                // 打包ndl文件
                String saPath = StoragePaths.getWritablePath(cdlPath, 20971520L);
                try {
                    String TempZip = saPath + ".tmp";
                    File file = new File(TempZip);
                    ZipOutputStream output = new ZipOutputStream(
                            new BufferedOutputStream(new FileOutputStream(
                                    file), bufferSize));
                    try {
                        if (be.isFile()) {
                            addFileToZip(be, output, "");
                        }
                        if (cf.isFile()) {
                            addFileToZip(cf, output, "");
                        }
                    } finally {
                        output.close();
                    }
                    file.renameTo(new File(saPath));

                    // Stores the package path and the book name, which isWebBookCached and
                    // getWebBookName read back using the same key pattern.
                    SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
                    sp.edit().putString("dbwebbook_" + book.getSiteid() + "_"
                            + webId, saPath).commit();
                    sp.edit().putString("dbwebbook_" + book.getSiteid() + "_"
                            + webId + "_bookName", name).commit();
                    boolean r = DbManager.getReadSettingsDb()
                            .insertWebBook(saPath, book.getSiteid(), webId, name);

                    // A failed database insert is only logged; the shelf steps below still run.
                    if (!r) {
                        Log.e("CDLUtil", "insertWebBookRecord error");
                    }

                    String shelfPath = BookShelfPaths.getShelfPath(saPath);
                    File sf = new File(shelfPath);
                    // An existing shelf cover ends the method before the cover is moved or the
                    // shelf item is added.
                    if (sf == null || sf.exists()) return;

                    cf.renameTo(sf);

                    if (!BookShelfItemHelper.hasItem(saPath)) {
                        BookShelfItemHelper.addNewItem(saPath);
                    }
                } catch (Exception e) {
                    Logger.e(e);
                }

            }
        } catch (Exception e) {
            Logger.printThrowable(e);
            return;
        } finally {
            // 清理临时目录
            String targetTempPath = StoragePaths.find("/temp/" + CdlUtil.sanitizeFileName(name));
            Logger.printMessage(targetTempPath);
            if (!TextUtils.isEmpty(targetTempPath)) {
                File cacheFile = new File(targetTempPath);

                if (cacheFile.isDirectory()) {
                    String[] tempFiles = cacheFile.list();
                    for (int i = 0; i < tempFiles.length; i++) {
                        File deleteTempFile = new File(cacheFile
                                .getAbsolutePath() + "/" + tempFiles[i]);
                        deleteTempFile.delete();
                    }
                }
                cacheFile.delete();
            }
        }
    }


    public static String sanitizeFileName(String name) {
        // Swaps ":", "?", "<" and ">" for full-width counterparts and removes "|", "\", the double
        // quote, "/" and "*"; e.g. "A:B/C?" becomes "A：BC？". A null name throws, so callers check
        // for it first.
        return name.replace(":", "：")
                .replace("|", "")
                .replace("\\", "")
                .replace("\"", "")
                .replace("/", "")
                .replace("?", "？")
                .replace("*", "")
                .replace("<", "《")
                .replace(">", "》");
    }

    /**
     * Depth-first search through subdirectories; every ".ndl" file is unzipped through readCdlFile
     * and must match id and resType exactly, case included. Any exception is logged and the result
     * is false.
     */
    public static boolean hasMatchingBookInDir(String dir, String bookId, String resType) {
        try {
            File saveDirFile = new File(dir);
            File[] fileList = saveDirFile.listFiles();
            if (fileList != null && fileList.length > 0) {
                for (File f : fileList) {
                    if (f.isDirectory()) {
                        if (hasMatchingBookInDir(f.getAbsolutePath(), bookId, resType)) {
                            return true;
                        }
                        continue;
                    }

                    if (!isNdlFile(f.getName())) continue;

                    CdlFile bookFile = readCdlFile(f.getAbsolutePath());
                    if (bookFile != null && bookId.equals(bookFile.getBookId()) &&
                            resType.equals(bookFile.getResType())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }

        return false;
    }

    /**
     * Same search as hasMatchingBookInDir, but the listing goes through a ShelfFileFilter built
     * from three string-array resources, and it returns the first matching absolute path or null.
     */
    public static String findMatchingBookFile(String dir, String bookId, String resType) {
        try {
            File saveDirFile = new File(dir);
            String[] bookshelfFilter = ResourceUtil.getStringArray(R.array.bookShelfFilter);
            String[] bookshelfIncludeFolder = ResourceUtil.getStringArray(R.array.bookShelfIncludeFolder);
            String[] listFile = ResourceUtil.getStringArray(R.array.list_file);
            BookShelfFileFilter fileFilter = new BookShelfFileFilter(bookshelfFilter,bookshelfIncludeFolder,listFile);
            File[] fileList = saveDirFile.listFiles(new ShelfFileFilter(fileFilter));
            if (fileList != null && fileList.length > 0) {
                for (File f : fileList) {
                    if (f.isDirectory()) {
                        String path = findMatchingBookFile(f.getAbsolutePath(), bookId, resType);
                        if (!TextUtils.isEmpty(path)) {
                            return path;
                        }
                        continue;
                    }

                    if (!isNdlFile(f.getName())) continue;

                    CdlFile bookFile = readCdlFile(f.getAbsolutePath());
                    if (bookFile != null && bookId.equals(bookFile.getBookId()) &&
                            resType.equals(bookFile.getResType())) {
                        return f.getAbsolutePath();
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }

        return null;
    }

    private static void addFileToZip(File srcFile, ZipOutputStream zipOut,
                                     String basePath) throws FileNotFoundException, IOException {
        // Joins the base path and file name with the platform separator, except at the root where
        // basePath is blank.
        basePath += basePath.trim().length() == 0 ? "" : File.separator;
        basePath += srcFile.getName();
        // Re-reads the name's Latin-1 bytes as GB2312; for ASCII names such as BookInfo.xml and
        // cover.jpg the result is unchanged.
        String unionPath = new String(basePath.getBytes("8859_1"), "GB2312");
        if (!srcFile.isDirectory())// 当不是目录的时候要处理的内容
        {
            byte[] buffer = new byte[bufferSize]; // 创建缓冲数组
            // 构建输入流,包装到缓冲流里
            BufferedInputStream bis = new BufferedInputStream(
                    new FileInputStream(srcFile), bufferSize);
            try {
                ZipEntry zipEntry = new ZipEntry(unionPath);
                // putNextEntry写入封装进Zip输出流里
                zipOut.putNextEntry(zipEntry);
                int readCount = 0; // 记录读出的字节数
                // 从输入流里(读入到buffer里)
                while ((readCount = bis.read(buffer)) != -1) {
                    zipOut.write(buffer, 0, readCount);
                }
            } finally {
                bis.close();
            }
            // Each file gets its own closed entry so the next putNextEntry starts a new one.
            zipOut.flush();
            zipOut.closeEntry();
        } else {

            // A directory is not stored as an entry; its children are added recursively under the
            // converted path.
            File[] files = srcFile.listFiles();
            for (File f : files) {
                addFileToZip(f, zipOut, unionPath);
            }
        }
    }

    /**
     * Synchronized because every call extracts into the same temp BookInfo.xml, and the lock stops
     * one call overwriting it while another parses. Returns null for an empty path, a failed
     * extraction or an error before the CdlFile exists; an error afterwards, such as a bad
     * updatetime, returns the fields filled so far.
     */
    public static synchronized CdlFile readCdlFile(String path) {

        if(StringUtil.isEmpty(path))
            return null;

        CdlFile cFile = null;

        String tempPath = StoragePaths.getWritablePath("/temp/" + "BookInfo.xml", 20971520L);
        File bookInfoXml = new File(tempPath);

        if (!bookInfoXml.exists())
            bookInfoXml.getParentFile().mkdirs();

        try {

            if (ZipJNIInterface.UnZip(path, "BookInfo.xml", tempPath, "GBK")) {

                DocumentBuilderFactory factory = DocumentBuilderFactory
                        .newInstance();

                DocumentBuilder builder = factory.newDocumentBuilder();

                Document doc = builder.parse(bookInfoXml);

                if (doc == null)
                    return null;

                Element root = doc.getDocumentElement();

                if (root == null)
                    return null;

                cFile = new CdlFile();

                cFile.setBookName(XmlUtil.getChildText(root, "bookname"));

                cFile.setAuthor(XmlUtil.getChildText(root, "author"));

                cFile.setBookId(XmlUtil.getChildText(root, "bookId"));

                cFile.setResType(XmlUtil.getChildText(root, "resType"));

                cFile.setImgUrl(XmlUtil.getChildText(root,
                        "imgUrl"));

                cFile.setReadUrl(normalizeReadUrl(XmlUtil.getChildText(root,
                        "readUrl")));
                cFile.setIntroduction(XmlUtil.getChildText(root,
                        "introduction"));

                String times = XmlUtil.getChildText(root,
                        "updatetime");

                if (!TextUtils.isEmpty(times)) {

                    // Parsed in the default time zone and stored as whole seconds.
                    long time = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
                            .parse(times).getTime() / 1000;

                    cFile.setUpdatetime(time);
                }

                cFile.setChapternum(NumberStringUtils.parseIntSafe(
                        XmlUtil.getChildText(root, "chapternum")));
            }
        }
        catch (Throwable e) {
            e.printStackTrace();
        }

        return cFile;
    }

    public static String normalizeReadUrl(String src) {
        // Web book URLs such as the one in this existing comment are kept exactly as written.
        if(src.startsWith("readwebbook")) { // readwebbook(1,12345)
            return src;
        }

        // 取括号内地址的查询参数，拼接到默认地址上
        int indexOf = src.indexOf('(');
        if(indexOf > 0) {
            int lastIndexOf = src.lastIndexOf(')');
            if(lastIndexOf > indexOf) {
                String head = src.substring(0,indexOf);
                String bracket = src.substring(indexOf + 1,lastIndexOf);
                String params = bracket.substring(bracket.indexOf("?") + 1,bracket.length());
                String readUrl = null;
                // When the default URL already holds a "?", the params are appended directly with
                // no separator added.
                if(NetWriter.GeDefaultUrl().contains("?")) {

                    readUrl = NetWriter.GeDefaultUrl() + params;
                } else {

                    readUrl = NetWriter.GeDefaultUrl() + "?" + params;
                }
                return head + "(" + readUrl + ")";
            }
        }

        // Reached when there is no "(" after position 0 or no ")" after it.
        return null;
    }

    public static BookShelfEntry toBookShelfEntry(String filePath) {
        // Missing or unreadable files give null instead of a partial entry.
        if(TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            return null;
        }
        CdlFile cdlFile = readCdlFile(filePath);
        if(cdlFile == null) {
            return null;
        }

        // A resType that NumberStringUtils cannot parse falls back to 5, and the time field is the
        // start of today in seconds.
        return new BookShelfEntry(null,cdlFile.getBookId(),cdlFile.getBookName(),NumberStringUtils.parseIntOrDefault(cdlFile.getResType(),5)
                ,getTodayStartSeconds(),cdlFile.getReadUrl(),false,cdlFile.getChapternum(),0,"");
    }


    /**
     * Copies the shelf item's fields without opening the package; the file only has to exist, and
     * its fileName becomes the book name.
     */
    public static CdlFile toCdlFile(BookShelfItemHelper.BookShelfItem bookShelfItem) {
        if(TextUtils.isEmpty(bookShelfItem.absolutePath) || !new File(bookShelfItem.absolutePath).exists()) {
            return null;
        }
        CdlFile cdlFile = new CdlFile();
        cdlFile.setBookName(bookShelfItem.fileName);
        cdlFile.setAuthor(bookShelfItem.bookAuthor);
        cdlFile.setBookId(bookShelfItem.bookId);
        cdlFile.setResType(String.valueOf(bookShelfItem.resType));
        cdlFile.setImgUrl(bookShelfItem.imgUrl);
        cdlFile.setReadUrl(bookShelfItem.readUrl);
        cdlFile.setIntroduction(bookShelfItem.introduction);
        cdlFile.setUpdatetime(bookShelfItem.updateTime);
        cdlFile.setChapternum(bookShelfItem.chapterNum);
        return cdlFile;
    }
    /**
     * Reads in 1 KB chunks until end of stream and closes the stream after a full read.
     */
    public static byte[] readAllBytes(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buff = new byte[1024];
        int read;
        while ((read = is.read(buff)) != -1) {
            bos.write(buff, 0, read);
        }
        is.close();
        return bos.toByteArray();
    }

    /**
     * Local midnight of the current day in the default time zone, as seconds since the epoch.
     */
    public static long getTodayStartSeconds() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * Maps a book id to its cover URL; putCoverCache fills it, copyCachedCover reads it, and this
     * class never removes entries.
     */
    private static HashMap<String,String> coverCache = new HashMap<String,String>();

    public static void putCoverCache(String nid,String url){
        // Empty ids or URLs are ignored; a second put for the same id replaces the earlier URL.
        if (coverCache == null || TextUtils.isEmpty(nid) || TextUtils.isEmpty(url))
            return;
        coverCache.put(nid, url);
    }

    /**
     * Copies a cover already saved under Images/ with the file name BookShelfPaths derives from
     * the cached URL. It returns false when no URL is cached or that file is missing or empty,
     * which makes callers download instead. True means the source existed and copyFile was called.
     */
    public static boolean copyCachedCover(String nid,String savePath){
        if(TextUtils.isEmpty(nid) || coverCache == null || !coverCache.containsKey(nid))
            return false;

        String imgPath = String.format("Images/%1$s", BookShelfPaths.getCoverFileName(coverCache.get(nid)));
        String fullPath = StoragePaths.getAbsolutePath(imgPath);
        File imgFile = new File(fullPath);
        if(!imgFile.exists() || imgFile.length() <= 0)
            return false;

        FileBytes.copyFile(fullPath,savePath);
        return true;
    }
}
