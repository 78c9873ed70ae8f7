/*
 * Parses a tagged binary book file in one of three layouts and serves its pages, navigation and
 * metadata to a reader UI through one shared static instance. open() builds or replaces that
 * instance. The constructor opens a DataReader, and readByType chooses a parser from the header
 * type; each parser walks '#'-prefixed records into page entries, data blocks, notes or magazine
 * info, decrypting string fields with each record's int key. Paging keeps a window of three
 * PageLayers (previous, current, next) that switchPage shifts and refills, and navIndex points
 * into the current page's nav items. The static locate and locateAt helpers open the file on their
 * own to convert between a chapter/offset pair and a file position.
 */
package com.tormelin.changdulib.parser.ndb;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.tormelin.changdulib.io.DataReader;
import com.tormelin.changdulib.io.TextCodec;
import com.tormelin.changdulib.parser.ndb.bean.Annotation;
import com.tormelin.changdulib.parser.ndb.bean.BookInfo;
import com.tormelin.changdulib.parser.ndb.bean.BookSummary;
import com.tormelin.changdulib.parser.ndb.bean.Catalogue;
import com.tormelin.changdulib.parser.ndb.bean.ChapterCollection;
import com.tormelin.changdulib.parser.ndb.bean.ChapterEntry;
import com.tormelin.changdulib.parser.ndb.bean.ContentBlock;
import com.tormelin.changdulib.parser.ndb.bean.MagazineInfo;
import com.tormelin.changdulib.parser.ndb.bean.NavItem;
import com.tormelin.changdulib.parser.ndb.bean.PageEntry;
import com.tormelin.changdulib.parser.ndb.bean.PageLayer;
import com.tormelin.changdulib.parser.ndb.bean.SpecialPage;
import com.tormelin.changdulib.util.DeviceUtil;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.changdulib.util.storage.StorageInfo;
import com.tormelin.changdulib.util.storage.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Inflater;

public class PageBook {
  public static final boolean DEBUG = false;

  /**
   * Set by open() before parsing, because the magazine parser and isValid build the temp text and
   * cover file names from the part between its last '/' and last '.'.
   */
  public static  String filePath = null;
  /**
   * These are record ids: 0x82 is 130 and 0x83 is 131, which is why the literals 130 and 131
   * appear in some switches; 0xa is the id written as the literal 10.
   */
  private static final int COVER_KEY = 0x82;
  private static final int CHAPTER_KEY = 0xa;
  private static final int OFFSETS_KEY = 0x83;
  private static final int TEXT_KEY = 0x84;
  private static final int CATALOGUE_KEY = 0x85;
  
  /**
   * The book is added to BookCache only when parsing succeeds; after a failed parse the reader is
   * null, so isValid() reports false and open() rebuilds on the next call.
   */
  private PageBook(String path) {
    this.path = path;
    if (openAndRead()) {
      BookCache.add(path);
    }
  }

  public MagazineInfo getMagazineInfo() {
    return magazineInfo;
  }

  /**
   * A null path returns the current instance unchanged, which may be null. The instance is reused
   * only when it is valid and has the same path; otherwise reset() closes the old reader and
   * clears BookCache before the new book is parsed.
   */
  public static PageBook open(String path) {
    if (path == null) {
      return instance;
    }
    filePath = path;
    if (instance == null) {
      instance = new PageBook(path);
    } else if (!(instance.isValid() && path.equals(instance.path))) {
      instance.reset();
      instance = null;
      instance = new PageBook(path);
    }
    return instance;
  }

  /**
   * Unlike reset(), this only closes the reader and drops the instance; it does not recycle page
   * layers or clear BookCache.
   */
  public static void release() {
    if (instance != null) {
      closeQuietly(instance.reader);
    }
    instance = null;
  }

  public static PageBook getInstance() {
    return instance;
  }

  public String getPath() {
    return path;
  }

  public DataReader getReader() {
    return reader;
  }

  /**
   * The three window slots are checked first. A request for the current page whose curPage is null
   * falls through and builds a new layer. Example: with currentPage 5, a request for 6 returns the
   * preloaded nextPage if it is set. Layers built here are not loaded, and an index outside the
   * page list gives null, which leaves the window's neighbour slot empty at the first or last
   * page.
   */
  public PageLayer getLayer(int pageIndex) {
    if (pageIndex == this.currentPage) {
      if (this.curPage != null) {
        return this.curPage;
      }
    } else if ((pageIndex == this.currentPage + 1) && (this.nextPage != null)) {
      return this.nextPage;
    } else if ((pageIndex == this.currentPage - 1) && (this.prevPage != null)) {
      return this.prevPage;
    }

    if ((pageIndex < 0) || (pageIndex >= this.pageEntries.size())) {
      return null;
    }
    PageEntry entry = this.pageEntries.get(pageIndex);
    PageLayer layer = new PageLayer(entry);
    layer.setIndex(pageIndex);

    return layer;
  }

  /**
   * switchPage does nothing to the window when the index is unchanged, so this mainly refreshes
   * navItems and resets navIndex to 0.
   */
  public void jumpToCurrent() {
    gotoPage(this.pageIndex);
  }

  /**
   * An out-of-range index falls back to the current pageIndex instead of failing. navItems is
   * taken from the new curPage only if it exists; otherwise the old list stays.
   */
  public void gotoPage(int pageIndex) {
    if ((pageIndex < 0) || (pageIndex >= this.pageEntries.size())) {
      pageIndex = this.pageIndex;
    }
    switchPage(pageIndex);

    if (this.curPage != null)
      this.navItems = this.curPage.getNavItems();
  }

  /**
   * Shifts the window instead of reloading it. Example, current 5: target 6 recycles 4, moves 5 to
   * prev and 6 to current, then loads 7 as next; target 7 recycles 4 and 5, moves the old 6 to
   * prev and rebuilds current and next; any farther jump recycles all three.
   */
  private void switchPage(int pageIndex) {
    Logger.debug("[jumpTo]" + pageIndex);
    if (currentPage != pageIndex) {
      if (pageIndex == (currentPage + 1)) {
        recycleBlocks(prevPage);
        prevPage = curPage;
        curPage = nextPage;
        nextPage = null;
      } else if (pageIndex == (currentPage - 1)) {
        recycleBlocks(nextPage);
        nextPage = curPage;
        curPage = prevPage;
        prevPage = null;
      } else if (pageIndex == (currentPage + 2)) {
        recycleBlocks(prevPage, curPage);
        prevPage = nextPage;
        curPage = null;
        nextPage = null;
      } else if (pageIndex == (currentPage - 2)) {
        recycleBlocks(curPage, nextPage);
        nextPage = prevPage;
        prevPage = null;
        curPage = null;
      } else {
        recycleBlocks(prevPage, curPage, nextPage);
        prevPage = null;
        curPage = null;
        nextPage = null;
      }
      // The neighbours kept by the shift are released here, and only curPage is loaded in this
      // method; canPrev and hasNext later ask the neighbours isReady().
      recycleLayers(prevPage, nextPage);
      System.gc();

      // curPage is still null after a jump of two or more pages, or when the slot that moved in
      // was empty.
      if (curPage == null) {
        curPage = getLayer(pageIndex);
      }
      // A layer whose children are null counts as unloaded. A load failure is only logged, so
      // curPage stays set but has no children.
      if ((curPage != null) && (curPage.getChildren() == null)) {
        try {
          curPage.load(reader, 0, true);
        } catch (Throwable e) {
          Logger.error("[initPageLayer]" + e);
        }
      }
      // currentPage must hold the new index first: getLayer(pageIndex ± 1) then hits its neighbour
      // branches, finds the empty slots and builds new layers. At either end of the book it
      // returns null.
      currentPage = pageIndex;

      this.pageIndex = pageIndex;

      if (prevPage == null) {
        prevPage = getLayer(pageIndex - 1);
      }
      if (nextPage == null) {
        nextPage = getLayer(pageIndex + 1);
      }
    }
    // These are set even when the page did not change, so every call moves navigation back to the
    // first item.
    this.pageIndex = pageIndex;
    this.navIndex = 0;
  }

  /**
   * PageLayer objects are passed here, so each is recycled as a ContentBlock; null slots are
   * skipped.
   */
  private void recycleBlocks(ContentBlock... blocks) {
    for (ContentBlock block : blocks) {
      if (block != null)
        block.recycle();
    }
  }

  private void recycleLayers(PageLayer... layers) {
    for (PageLayer layer : layers) {
      if (layer != null)
        layer.release();
    }
  }

  /**
   * Only curPage is recycled here; the reader is closed and set to null, and open() drops the
   * instance right after.
   */
  private void reset() {
    if (this.curPage != null) {
      this.curPage.recycle();
    }

    this.pageEntries = null;
    this.sortedIndexes = null;
    closeQuietly(this.reader);
    this.reader = null;
    BookCache.clear();
  }

  public SpecialPage getPageInfo() {
    // Throws when no page is current; getChapter relies on its own catch for that case.
    return this.curPage.getSpecialPage();
  }

  public boolean canNavigate() {
    // True only when each existing neighbour is ready; at the first or last page the missing side
    // counts as ready.
    return (canPrev()) && (hasNext());
  }

  private boolean canPrev() {
    return (!hasPrevPage()) || (prevPage.isReady());
  }

  private boolean hasNext() {
    return (!hasNextPage()) || (nextPage.isReady());
  }

  /**
   * Tries the cover block first, then a thumbnail of page 0. The blocks map is filled only by
   * readBookTag, so a magazine always takes the thumbnail path.
   */
  public Drawable getCoverDrawable(int width, int height) {
    Logger.debug("[getCoverDrawable]" + this.path);
    long originPos = this.reader.getPosition();
    try {
      Block coverBlock = getBlock(COVER_KEY);
      if (coverBlock != null) {
        reader.seek(coverBlock.offset);
        Drawable drawable = ContentBlock.decodeDrawable(reader, coverBlock.length, 0, width, height);
        if (drawable != null) {
          return drawable;
        }
      }
      return getLayer(0).getThumbnail(reader, width, height);
    } catch (Throwable e) {
      Logger.error("[getCoverDrawable]" + e);
      return null;
    } finally {
      // The saved position is restored so page loading that shares this reader is not moved; a
      // saved position of 0 is not restored.
      if (originPos > 0) {
        try {
          reader.seek(originPos);
        } catch (IOException e) {
        }
      }
    }
  }

  /**
   * An out-of-range index is clamped to the last chapter. Example: with 4 chapters, -1 or 9 both
   * give index 3. An empty list makes get(-1) throw, and the catch turns that into null.
   */
  public NavItem getChapter(int chapterIndex) {
    try {
      SpecialPage page = getPageInfo();
      List<NavItem> chapters = page.getChapters();
      if ((chapterIndex < 0) || (chapterIndex > chapters.size() - 1)) {
        chapterIndex = chapters.size() - 1;
      }
      return chapters.get(chapterIndex);
    } catch (Exception e) {
    }
    return null;
  }

  /**
   * Type 1 resolves a block inside the current page. Type 2 switches page, with the target clamped
   * to the page range (target 40 in a 30-page book gives 29). When leaving a page that has
   * attribute 3, pageIndex is saved so getSavedIndex can return to it. Any other type gives null.
   */
  public ContentBlock jumpToNav(NavItem item) {
    if (item == null) {
      return null;
    }
    ContentBlock result = null;
    switch (item.type) {
      case 1:
        result = resolveNav(item);
        break;
      case 2:
        int index = Math.min(Math.max(item.target, 0), this.pageEntries.size() - 1);
        if (hasCurrentSpecial()) {
          this.savedIndex = this.pageIndex;
        }
        switchPage(index);
        result = this.curPage;
    }

    return result;
  }

  /**
   * The item's target is used as a child index, clamped to the last child: target 7 with 3
   * children gives child 2. It needs both a non-empty child list and non-empty navItems. A
   * SpecialPage child gives null, and only a non-null result moves navIndex.
   */
  private ContentBlock resolveNav(NavItem item) {
    if (item == null)
      return null;
    short pageIndex = item.target;
    List<ContentBlock> blockList = this.curPage.getChildren();
    ContentBlock result = null;
    if ((blockList.size() > 0) && (this.navItems.size() > 0) && (pageIndex >= 0)) {
      ContentBlock block = blockList.get(Math.min(pageIndex, blockList.size() - 1));
      boolean valid = block instanceof SpecialPage;
      result = valid ? null : block;
    }
    if (result != null) {
      updateNavIndex(item);
    }
    return result;
  }

  public ContentBlock getChapterPage(int index) {
    NavItem item = getChapter(index);
    return resolveNav(item);
  }

  private void updateNavIndex(NavItem item) {
    int size = this.navItems.size();
    for (int i = 0; i < size; i++) {
      // Compared by identity, so only the same NavItem object taken from navItems updates
      // navIndex; an equal copy leaves it unchanged.
      if (this.navItems.get(i) == item) {
        this.navIndex = i;
        break;
      }
    }
  }

  public ContentBlock getCurrentLocation() {
    // Re-resolves whatever item nextNav or prevNav last selected; it needs navItems to be set and
    // non-empty.
    return jumpToNav(this.navItems.get(this.navIndex));
  }

  public boolean hasNextPage() {
    // Based on pageIndex, the page last requested, and not on the window's currentPage.
    return this.pageIndex < this.pageEntries.size() - 1;
  }

  public boolean hasPrevPage() {
    return this.pageIndex > 0;
  }

  public boolean nextPage() {
    if (hasNextPage()) {
      this.switchPage(this.pageIndex + 1);
      return true;
    }
    return false;
  }

  public boolean prevPage() {
    if (hasPrevPage()) {
      this.switchPage(this.pageIndex - 1);
      return true;
    }
    return false;
  }

  public boolean hasNextNav() {
    return this.navIndex < this.navItems.size() - 1;
  }

  public boolean hasNextInChapter() {
    // Requires the neighbour to be ready as well as marked continuous, so an unloaded next page
    // reports false.
    return hasNext() && this.nextPage != null && this.nextPage.isContinuous();
  }

  public boolean hasPrevInChapter() {
    return canPrev() && this.prevPage != null && this.prevPage.isContinuous();
  }

  public boolean nextNav() {
    // Only moves the index; callers then use currentNav or getCurrentLocation to act on the new
    // item.
    if (hasNextNav()) {
      this.navIndex += 1;
      return true;
    }
    return false;
  }

  public boolean hasPrevNav() {
    return this.navIndex > 0;
  }

  public boolean prevNav() {
    if (hasPrevNav()) {
      this.navIndex -= 1;
      return true;
    }
    return false;
  }

  public NavItem currentNav() {
    return navItems.get(navIndex);
  }

  // Header: magic number, an unused int, then the book type.
  public static int readFileType(DataReader reader) {
    // Returns -1 for a wrong magic value or any IO error. On success the reader is left just past
    // the 12-byte header, where each record loop starts.
    int result = -1;
    try {
      reader.seek(0L);
      int tag = reader.readInt();
      if (tag != 1262634062) {
        return result;
      }
      reader.readInt();
      result = reader.readInt();
    } catch (IOException e) {
    }
    return result;
  }

  public int getBookType() {
    return bookType;
  }

  private void readByType(DataReader reader) throws IOException {
    this.bookType = readFileType(reader);
    // Type 3 reads a page table, type 2 a book with notes, type 1 a magazine; any other value
    // throws, and openAndRead catches it.
    switch (this.bookType) {
    case 3:
      readPageEntries(reader);
      break;
    case 2:
      readAnnotations(reader);
      break;
    case 1:
      readMagazine(reader);
      break;
    default:
        throw new InvalidFormatException("invalid book type: " + this.bookType);
    }
  }

  /**
   * Any failure closes the reader and sets it to null, so isValid() reports false. It also returns
   * false when DataReader.open gives null.
   */
  private boolean openAndRead() {
    try {
      reader = DataReader.open(path);
      if (reader != null) {
        readByType(reader);
        return true;
      }
    } catch (Throwable e) {
      if (reader != null)
        try {
          reader.close();
          reader = null;
        } catch (IOException e1) {       
        }
      Logger.error("[read]" + path);
    }
    return false;
  }

  /**
   * For a magazine, the extracted text file /temp/<base name>.txt must also exist on primary or
   * secondary storage; the check reads the static instance and filePath.
   */
  public boolean isValid() {
    if (reader == null)
      return false;

    if (instance.getBookType() == 1) {
      StorageInfo info = StoragePaths.locate("/temp/" + filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf(".")) + ".txt", 0L);
      return info.hasPrimary() || info.hasSecondary();
    }
    return true;
  }

  public boolean isDeviceMatch(Context context) {
    // A file without a device id record matches every device.
    if (StringUtil.isEmpty(this.deviceId)) {
      return true;
    }
    String devId = getDeviceId(context);
    Logger.debug(new StringBuilder().append(this.deviceId).append(",,").append(devId).toString());
    return this.deviceId.equals(devId);
  }

  private String digest;
  private String extra;

  /**
   * Tries, in order: the DeviceUtil device id, the hardware id, the Wi-Fi MAC with ':', '-' and
   * '.' removed (for example "AA:BB:CC:11:22:33" becomes "AABBCC112233"), then android_id, and
   * finally the stored fake serial. A MAC equal to the fixed string below is replaced by
   * android_id. Errors in the fallbacks are only logged.
   */
  public static String getDeviceId(Context context) {
    if (context == null)
      return getOrCreateFakeSn();
    String devId = DeviceUtil.getDeviceId(context);
    if (TextUtils.isEmpty(devId)) {
      try {
        devId = DeviceUtil.getHardwareId(context);
        if (TextUtils.isEmpty(devId)) {
          WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
          devId = wm.getConnectionInfo().getMacAddress();
          if (!TextUtils.isEmpty(devId)) {
            devId = devId.replaceAll(":", "");
            devId = devId.replaceAll("-", "");
            devId = devId.replaceAll("\\.", "");
            if (devId.equalsIgnoreCase("020000000000"))
              devId = Settings.Secure.getString(context.getContentResolver(), "android_id");
          } else if (TextUtils.isEmpty(devId)) {
            devId = Settings.Secure.getString(context.getContentResolver(), "android_id");
          }
        }
      } catch (Throwable e) {
        Logger.logException(e);
      }
    }
    if (TextUtils.isEmpty(devId)) {
      devId = getOrCreateFakeSn();
    }
    return devId;
  }

  /**
   * Regroups pageEntries in place into the order type 1, type 3, type 0, type 2, and records how
   * many pages each type has in pageCounts. sortedIndexes keeps the new positions of the type 0
   * pages. Example: types [0,1,3,0,2] become [1,3,0,0,2], with counts 1,1,2,1 and sortedIndexes
   * [2,3]. Entries of any other type are dropped.
   */
  private void sortPages() {
    List<PageEntry> speciaList2 = new ArrayList<PageEntry>();
    List<PageEntry> specialList3 = new ArrayList<PageEntry>();
    List<PageEntry> specialList1 = new ArrayList<PageEntry>();
    List<PageEntry> contentList = new ArrayList<PageEntry>();
    this.sortedIndexes = new ArrayList<Integer>();
    
    for (PageEntry entry: pageEntries) {
      switch (entry.type) {
      case 1:
        speciaList2.add(entry);
        break;
      case 2:
        specialList3.add(entry);
        break;
      case 3:
        specialList1.add(entry);
        break;
      case 0:
        contentList.add(entry);
        break;
      }
    }
    
    this.pageEntries.clear();
    
    int index = 0;
    
    this.pageCounts[1] = speciaList2.size();
    this.pageEntries.addAll(speciaList2);
    
    this.pageCounts[3] = specialList1.size();
    this.pageEntries.addAll(specialList1);
    
    // The type 0 pages start right after the type 1 and type 3 groups, so their first position
    // equals the current list size.
    index = this.pageEntries.size();
    this.pageCounts[0] = contentList.size();
    for (int i = 0, size = contentList.size(); i < size; i++)
      this.sortedIndexes.add(Integer.valueOf(index + i));
    this.pageEntries.addAll(contentList);
    
    this.pageCounts[2] = specialList3.size();
    this.pageEntries.addAll(specialList3);
  }

  /**
   * Reads every header record into bookInfo and the blocks map, then seeks to block 10 and reads
   * Annotations until one reports failure. A record with id 18 may follow the notes. The page
   * table is then built from the text block, and the reader is returned to where the header loop
   * stopped.
   */
  private void readAnnotations(DataReader reader) throws IOException {
    bookInfo = new BookInfo();
    while (true) {
      if (reader.isEnd())
        break;
      if (!readInfoTag(reader))
        break;
    }
    // Block 10 must have been seen among the header records for the seek below to work.
    Block ncBlock = blocks.get(10);
    long originPos = reader.getFilePointer();
    reader.seek(ncBlock.offset);
    notes = new ArrayList<Annotation>();
    while (true) {
      Annotation note = new Annotation();
      if (!note.read(reader, 0, true)) {
        break;
      }
      notes.add(note);
      note.complete();
    }
    short tag = reader.readShort();
    // Id 18 carries the device id; its key and size are read here in the same order readBookTag
    // expects.
    if (tag == 18) {
      readBookTag(tag, reader.readShort(), reader.readInt(), reader);
    }
    readTextPages(reader);
    reader.seek(originPos);
  }

  // The pages of a book with notes: each entry of the text block is a title, then the page's
  // picture (an int length and its bytes), as readTitles walks them.
  private void readTextPages(DataReader reader) throws IOException {
    pageEntries = new ArrayList<PageEntry>();
    List<String> titles = readTitles();
    if (titles != null) {
      reader.seek(getBlock(TEXT_KEY).offset);
      for (String title : titles) {
        // Skips the two bytes after the title length plus the title bytes, so the entry offset
        // points at the int length of the page's picture. The picture is then skipped to reach the
        // next title.
        int length = reader.readShort();
        reader.skip(2 + Math.max(0, length));
        PageEntry e = new PageEntry();
        e.offset = (int) reader.getPosition();
        e.setTitle(title);
        pageEntries.add(e);
        reader.skip(reader.readInt());
      }
    }
    // Sorting is needed even for this layout, because pageCounts and sortedIndexes are set only by
    // sortPages.
    sortPages();
  }

  public Annotation getNote(int i) {
    if ((i >= 0) && (this.notes != null) && (i < this.notes.size())) {
      return this.notes.get(i);
    }
    return null;
  }

  public int getNoteCount() {
    return this.notes == null ? 0 : this.notes.size();
  }

  /**
   * The offset block holds 4-byte ints; a length that is not a multiple of 4 gives null. Example:
   * length 12 gives three offsets. The shared reader is left after the block.
   */
  public int[] readOffsets() {
    if (this.blocks == null) {
      return null;
    }
    Block block = this.blocks.get(Integer.valueOf(OFFSETS_KEY));
    if ((block == null) || (block.length < 0) || (block.length % 4 != 0))
      return null;
    try {
      this.reader.seek(block.offset);
      int[] result = new int[block.length / 4];
      for (int i = 0; i < result.length; i++) {
        result[i] = this.reader.readInt();
      }
      return result;
    } catch (IOException e) {
    }
    return null;
  }

  /**
   * Each entry is a short title length, 2 skipped bytes, the title decrypted with the block's key
   * and then decoded, an int body size and the body. Example: a 10-byte title with a 200-byte body
   * adds 218 to i. A zero-length title adds null, so the list stays aligned with the page entries.
   * The reader position is not restored.
   */
  public List<String> readTitles() {
    if (this.blocks == null) {
      return null;
    }
    Block block = this.blocks.get(Integer.valueOf(TEXT_KEY));
    if (block == null) {
      return null;
    }
    try {
      this.reader.seek(block.offset);
      List<String> list = new ArrayList<String>();
      int i = 0;
      while (i < block.length) {
        int length = this.reader.readShort();
        this.reader.skip(2);
        if (length > 0) {
          byte[] data = new byte[length];
          this.reader.read(data, 0, length);
          list.add(TextCodec.decode(Encypt.decrypt(data, block.key)));
        } else {
          list.add(null);
        }
        int size = this.reader.readInt();
        this.reader.skip(size);
        i += (8 + (size + length));
      }

      return list;
    } catch (IOException e) {
    }
    return null;
  }

  /**
   * Record parsing fills the blocks map and the page table; any failure is rethrown as an
   * IOException so openAndRead reports the book as unreadable.
   */
  private void readPageEntries(DataReader reader) throws IOException {
    Logger.debug("read Magazine");
    try {
      pageEntries = new ArrayList<PageEntry>();
      bookInfo = new BookInfo();
      while (true) {
        if (reader.isEnd())
          break;
        if (!readPageTag(reader))
          break;
      }
      sortPages();
    } catch (Exception e) {
      Logger.error("read3" + e);
      throw new IOException("read3", e);
    }
  }

  /**
   * After the records, the cover block's bytes are copied to /covers/<base name>.jpg and its path
   * is stored. Errors are only logged, so the book still opens. The finally block closes the temp
   * text file that inflateText may have opened during the record loop.
   */
  private void readMagazine(DataReader r)
      throws IOException {
    Logger.debug("read Magazine");
    try {
      magazineInfo = new MagazineInfo();
      while (true) {
        if (r.isEnd())
          break;
        if (!readMagazineRecord(r))
          break;
      }
      r.seek((long) magazineInfo.getCoverBlock().getOffset());

      String coverPath = StoragePaths.getAbsolutePath("/covers/" + filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf(".")) + ".jpg");
      File coverFile = new File(coverPath);
      
      FileOutputStream fos = new FileOutputStream(coverFile);
      try {
        if (coverFile != null) {
          byte[] temp = new byte[5000];
          int left;
          // Copies in chunks of up to 5000 bytes: a 12000-byte cover takes 5000, 5000 and 2000. A
          // short or failed read ends the copy early.
          for (int size = magazineInfo.getCoverBlock().getLength(); size > 0; ) {
            left = size > 5000 ? 5000 : size;
            int length = r.read(temp, 0, left);
            if (length <= 0)
              break;
            fos.write(temp, 0, length);
            size -= length;
          }
        }
      } finally {
        fos.close();
      }
      magazineInfo.setCoverPath(coverPath);
    } catch (Exception e) {
      Logger.error("read3" + e);
    } finally {
      if (this.tempFile != null) {
        try {
          this.tempFile.close();
        } catch (IOException e) {
        }
        this.tempFile = null;
      }
    }
  }

  /**
   * Non-text records go to readTag. A text record with key 0 is the chapter list; any other key is
   * a compressed body. The int after the header is the decryption key for both.
   */
  private boolean readMagazineRecord(DataReader reader) throws IOException {
    char tag = (char) reader.readByte();
    if (tag != '#') {
      return false;
    }
    short id = reader.readShort();
    short key = reader.readShort();
    int size = reader.readInt();
    if (id != TEXT_KEY)
      readTag(id, key, size, reader);
    else {
      int offset = reader.readInt();
      checkSize(reader, size);
      if (key == 0) {
        ChapterCollection ccoll = new ChapterCollection();
        // Each chapter adds 8 header bytes plus its title and body to readed. Bodies are skipped
        // here; only titles and chapter indexes are kept.
        for (int readed = 0; readed < size - 1; ) {
          int len = reader.readShort();
          short chapterIndex = reader.readShort();
          checkSize(reader, len);
          byte[] body = new byte[len];
          reader.readFully(body);
          String chapterTitle = TextCodec.decode(Encypt.decrypt(body, offset));
          ccoll.add(new ChapterEntry(chapterTitle, chapterIndex));
          readed += 8 + len;
          int bodySize = reader.readInt();
          reader.skip(bodySize);
          readed += bodySize;
        }
        this.magazineInfo.setChapters(ccoll);

        // When the text was extracted earlier, skipContent is set so later compressed bodies are
        // skipped instead of being inflated again.
        StorageInfo info = StoragePaths.locate("/temp/" + filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf(".")) + ".txt", 0L);
        String path = info.hasPrimary() ? info.getPrimaryPath() : info.getSecondaryPath();
        if (info.hasPrimary() || info.hasSecondary()) {
          skipContent = true;
          this.magazineInfo.setTextPath(path);
        }
      } else if (!this.skipContent) {
        // The body is decrypted first and then inflated and appended to the temp text file.
        byte[] bodyContent = new byte[size];
        reader.readFully(bodyContent);
        inflateText(Encypt.decrypt(bodyContent, offset));
      } else {
        reader.skip(size);
      }
      Logger.debug("[readContent]");
    }
    return true;
  }

  /**
   * Indexed by page type 0 to 3; the entries are set by sortPages and read by formatPageTitle,
   * pageIndexInType and getSavedIndex.
   */
  private int[] pageCounts = new int[4];
  private boolean skipContent = false;

  /**
   * The output buffer starts at four times the input length. Example: 1000 compressed bytes get a
   * 4000-byte buffer, doubled to 8000 if it fills before the stream ends.
   */
  private void inflateText(byte[] content) {
    if (skipContent)
      return;
    Inflater inflater = new Inflater();
    inflater.setInput(content);
    byte[] output = new byte[content.length * 4];
    try {
      int count = inflater.inflate(output);
      // text that packs tighter than four to one fills the buffer: grow it until all is out
      while (count == output.length && !inflater.finished()) {
        output = Arrays.copyOf(output, output.length * 2);
        count += inflater.inflate(output, count, output.length - count);
      }
      // ") " becomes a line break
      for (int i = 0; i < count - 1; i++) {
        if ((output[i] == 41) && (output[(i + 1)] == 32)) {
          output[i] = 10;
          output[(i + 1)] = 0;
        }
      }

      // The temp file is created once, on the first chunk. It is placed where StoragePaths.locate
      // finds room for this chunk's size, or else at the absolute temp path. Its folders are
      // created, and a two-byte char is written before any text.
      if (this.tempFile == null) {
        String temppath = "/temp/" + filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf(".")) + ".txt";
        StorageInfo info = StoragePaths.locate(temppath, count);
        String textPath = info.isAvailable() ? info.getPath() : StoragePaths.getAbsolutePath(temppath);
        this.magazineInfo.setTextPath(textPath);

        File situfile = new File(textPath);
        if ((situfile != null) && (!situfile.getParentFile().exists())) {
          situfile.getParentFile().mkdirs();
        }
        this.tempFile = new RandomAccessFile(situfile, "rw");
        this.tempFile.writeChar(65534);
      }
      // Every chunk is appended at the current end, so bodies keep file order.
      this.tempFile.seek(this.tempFile.length());
      this.tempFile.write(output, 0, count);
    } catch (Exception e) {
      Logger.logException(e);
    }
    // Frees the inflater's native memory even after a failure, since the catch does not return.
    inflater.end();
  }

  /**
   * The int after the header is the decryption key, and the size must fit in the rest of the file.
   * 0x82 only records where the cover bytes lie. 0x83 stores chapter offsets with 2 added to each
   * entry after the first: raw [0,100,250] becomes [0,102,252]. Ids 2 to 6, 9 and 16 to 18 are
   * read as decrypted strings, and the rest are skipped.
   */
  private void readTag(short id, short key, int size, DataReader reader)
      throws IOException {
    int offset = reader.readInt();
    checkSize(reader, size);
    // Id 9 bypasses the switch and goes straight to string reading.
    if (id != 9)
      switch (id) {
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
        break;
      case COVER_KEY:
        this.magazineInfo.setCoverBlock((int) reader.getPosition(), size);
        reader.skip(size);
        return;
      case OFFSETS_KEY:
        int[] offs = new int[size / 4];
        for (int i = 0; i < offs.length; i++) {
          int preOffset = i > 0 ? 2 : 0;
          offs[i] = (reader.readInt() + preOffset);
        }
        this.magazineInfo.setChapterOffsets(offs);
        return;
      default:
          switch (id) {
          case 16:
          case 17:
          case 18:
            break;
          default:
            reader.skip(size);
            return;
          }
      }
    byte[] content = new byte[size];
    reader.readFully(content);
    if (id == 17) {
      // The hex digest is taken from the raw bytes before decryption.
      digest = toHex(content);
    }
    content = Encypt.decrypt(content, offset);
    String value = TextCodec.decode(content);
    switch (id) {
    case 2:
      this.magazineInfo.setTitle(value);
      break;
    case 15:
      this.magazineInfo.setSerial(value);
      break;
    case 3:
      this.magazineInfo.setPublisher(value);
      break;
    case 16:
      this.magazineInfo.setCover(value);
      break;
    case 18:
      this.deviceId = value;
      break;
    case 9:
      this.magazineInfo.setDescription(value);
      break;
    case 17:
      this.magazineInfo.setName(value);
      break;
    case 4:
      // A date part is parsed as a short and stored as text; unparsable text such as "abc" is
      // stored as "-1".
      this.magazineInfo.setYear(parseShort(value, -1) + "");
      break;
    case 5:
      this.magazineInfo.setMonth(parseShort(value, -1) + "");
      break;
    case 6:
      this.magazineInfo.setDay(parseShort(value, -1) + "");
    }
  }

  /**
   * A record header is '#', a short id, a short key and an int size. Any other first byte ends the
   * caller's loop without an error.
   */
  private boolean readInfoTag(DataReader reader) throws IOException {
    char tag = (char) reader.readByte();
    if (tag != '#') {
      return false;
    }
    short id = reader.readShort();
    Logger.debug(new StringBuilder().append("id=").append(id).toString());
    short key = reader.readShort();
    int size = reader.readInt();

    readBookTag(id, key, size, reader);

    return true;
  }

  /**
   * A text record with key 0 holds 6-byte entries, each a short page type and an int offset. Type
   * 255 is stored as type 0, a content page. For a continuation entry, the record at the given
   * position is parsed recursively and the position is then restored, so the table can span
   * several records.
   */
  private boolean readPageTag(DataReader reader) throws IOException {
    char tag = (char) reader.readByte();
    if (tag != '#') {
      return false;
    }
    short id = reader.readShort();
    short key = reader.readShort();

    Logger.debug(new StringBuilder().append("id=").append(id).toString());
    int len = reader.readInt();
    if (id != TEXT_KEY) {
      readBookTag(id, key, len, reader);
    } else {
      // The key int of the page table is read and ignored here.
      reader.readInt();
      if (key == 0) {
        int i = 0;
        while (i < len - 1) {
          short pageType = reader.readShort();
          // 0xFFFF: the page table goes on at the given position
          if (pageType == -1) {
            int nextBlockLen = reader.readInt();
            long originPos = reader.getFilePointer();
            reader.seek((long) nextBlockLen);
            readPageTag(reader);
            reader.seek(originPos);
          } else {
            if (pageType == 255)
              pageType = 0;
            PageEntry e = new PageEntry();
            e.type = pageType;
            e.offset = reader.readInt();
            pageEntries.add(e);
          }
          // Continuation entries also count 6 bytes, since the type short and the position int
          // take the same room as a normal entry.
          i += 6;
        }
      }
      Logger.debug("[readContent]");
    }
    return true;
  }

  public String getTitle() {
    // bookInfo is created for types 2 and 3, so only magazines use the magazine name; the file
    // name is the last fallback.
    String title = this.bookInfo != null ? this.bookInfo.getName() : (this.magazineInfo != null ? this.magazineInfo.getName() : null);
    if (title != null) {
      return title;
    }
    File f = new File(this.path);
    return f.getName();
  }

  public BookInfo getBookInfo() {
    return this.bookInfo;
  }

  /**
   * Magazines fill only name, path, publisher and size. Books use the author as display name and
   * add category, serial, page count and the first page's title. Any exception gives null.
   */
  public BookSummary getBookSummary(String type) {
    try {
      BookSummary book = new BookSummary();

      if (bookType == 1) {
        book.setName(magazineInfo.getName());
        book.setDisplayName(magazineInfo.getName());
        book.setPath(this.path);
        book.setPublisher(magazineInfo.getPublisher());
        book.setFileSize(String.valueOf(reader.length()));
      } else {
        book.setName(this.bookInfo.getName());
        book.setDisplayName(this.bookInfo.getAuthor());
        book.setPath(this.path);
        book.setCategory(this.bookInfo.getCategory(type));

        book.setSerial(this.bookInfo.getSerial());

        if (this.pageEntries != null) {
          book.setPageCount(this.pageEntries.size());
          book.setFirstPageTitle(getPageTitle(0));
        }

        book.setPublisher(this.bookInfo.getPublisher());
        book.setFileSize(String.valueOf(reader.length()));
      }
      return book;
    } catch (Exception e) {
    }
    return null;
  }

  public String getExtra() {
    return extra;
  }

  public void setExtra(String extra) {
    this.extra = extra;
  }

  public String getCurrentText() {
    if (this.curPage != null) {
      return formatPageTitle(this.curPage.getEntry(), this.pageIndex);
    }
    return "";
  }

  public String getPageTitle(int index) {
    if ((index >= 0) && (index < this.pageEntries.size())) {
      return formatPageTitle(this.pageEntries.get(index), index);
    }
    return "";
  }

  /**
   * Numbering is added only when the type has more than one page. Example: pageCounts[1]=1, [3]=1,
   * [0]=5, so page 4 is the third content page, giving "3/5", or "Title[3/5]" when a title exists.
   */
  public String formatPageTitle(PageEntry pageEntry, int pageIndex) {
    String init = pageEntry.getTitle();
    if (pageCounts[pageEntry.type] > 1) {
      int typeIndex = pageIndexInType(pageEntry.type, pageIndex) + 1;
      if (StringUtil.isEmpty(init)) {
        init = typeIndex + "/" + pageCounts[pageEntry.type];
      } else {
        init = init + "[" + typeIndex + "/" + pageCounts[pageEntry.type] + "]";
      }
    }
    return init;
  }

  /**
   * Subtracts the group sizes in the order sortPages lays them out (1, 3, 0, 2), which turns a
   * book position into a position within its group.
   */
  private int pageIndexInType(int type, int pageIndex) {
    if (type == 1) {
      return pageIndex;
    }
    pageIndex -= pageCounts[1];
    if (type == 3) {
      return pageIndex;
    }
    pageIndex -= pageCounts[3];
    if (type == 0) {
      return pageIndex;
    }
    pageIndex -= pageCounts[0];
    if (type == 2) {
      return pageIndex;
    }
    Logger.debug("invalid page attrib:" + type);
    return -1;
  }

  /**
   * Block ids are stored as a Block, holding the body position, size and key, and their bodies are
   * skipped for later reading. A repeated id replaces the earlier block. String ids are decrypted
   * into bookInfo or deviceId, and id 17 also keeps a hex digest of its raw bytes. Other ids are
   * skipped.
   */
  private void readBookTag(short id, short key, int size, DataReader reader)
      throws IOException {
    int offset = reader.readInt();
    checkSize(reader, size);
    switch (id) {
    case COVER_KEY:
    case 131:
    case TEXT_KEY:
    case CATALOGUE_KEY:
    case 10:
      Block block = new Block(reader.getPosition(), size, offset);
      reader.skip(size);
      if (blocks == null)
        blocks = new HashMap<Integer, Block>();
      blocks.put(Integer.valueOf(id), block);
      break;
    case 2:
    case 3:
    case 4:
    case 5:
    case 6:
    case 9:
    case 14:
    case 15:
    case 16:
    case 17:
    case 18:
      byte[] content = new byte[size];
      reader.readFully(content);
      if (id == 17) {
        digest = toHex(content);
      }
      content = Encypt.decrypt(content, offset);
      String value = TextCodec.decode(content);
      switch (id) {
      case 2:
        this.bookInfo.setTitle(value);
        break;
      case 3:
        this.bookInfo.setAuthor(value);
        break;
      case 4:
        this.bookInfo.setYear(parseShort(value, -1));
        break;
      case 5:
        this.bookInfo.setMonth(parseShort(value, -1));
        break;
      case 6:
        this.bookInfo.setDay(parseShort(value, -1));
        break;
      case 14:
        this.bookInfo.setName(value);
        break;
      case 15:
        this.bookInfo.setSerial(value);
        break;
      case 16:
        this.bookInfo.setCover(value);
        break;
      case 18:
        this.deviceId = value;
        break;
      case 9:
        this.bookInfo.setDescription(value);
        break;
      default:
        break;
      }
      break;
    default:
      reader.skip(size);
    }
  }

  /**
   * Non-numeric text, or values outside the short range, return the default cast to short.
   */
  private static short parseShort(String s, int defaultValue) {
    try {
      return Short.parseShort(s);
    } catch (NumberFormatException e) {
    }
    return (short)defaultValue;
  }

  public int getSortedCount() {
    // sortedIndexes is set only by sortPages, so this applies to types 2 and 3.
    return this.sortedIndexes.size();
  }

  public int getPageCount() {
    return this.pageEntries.size();
  }

  public int getSortedIndex(int index) {
    return this.sortedIndexes.get(index).intValue();
  }

  public PageLayer getCurrentLayer() {
    return this.curPage;
  }

  public boolean isCurrentPartial() {
    return (this.curPage != null) && ((this.curPage.isHeadPartial()) || (this.curPage.isTailPartial()));
  }

  public boolean hasCurrentDecor() {
    return (this.curPage != null) && (this.curPage.hasDecor());
  }

  public boolean hasCurrentSpecial() {
    return (this.curPage != null) && (this.curPage.hasAttribute((short) 3));
  }

  public boolean hasCurrentAny() {
    return (isCurrentPartial()) || (hasCurrentDecor());
  }

  /**
   * Prefers the index saved by jumpToNav. Otherwise, when type 3 pages exist, it returns the first
   * of them, which comes right after the type 1 group (two type 1 pages give 2). Otherwise it
   * returns -1.
   */
  public int getSavedIndex() {
    if (this.savedIndex >= 0)
      return this.savedIndex;
    if (this.pageCounts[3] > 0) {
      return this.pageCounts[1];
    }
    return -1;
  }

  public int getNavIndex() {
    return this.navIndex;
  }

  public void setContext(Context context) {
    this.context = context;
  }

  private Block getBlock(int key) {
    return blocks == null ? null : blocks.get(Integer.valueOf(key));
  }

  /**
   * Parsed lazily and cached. A failure or a missing block leaves the cache empty, so a later call
   * tries again.
   */
  public Catalogue getCatalogue() {
    if (this.catalogue != null) {
      return this.catalogue;
    }
    
    try {
      Block block = getBlock(CATALOGUE_KEY);
      if (block == null)
        return null;

      Catalogue cat = new Catalogue(block.offset, block.length);
      cat.parse(reader, 0, false);
      this.catalogue = cat;
    } catch (Throwable e) {
      Logger.error("getCatalogue" + e);
    }
    return this.catalogue;
  }

  /**
   * Each thumbnail is 85 by 100. A page whose thumbnail fails gets a null slot, so the array
   * length always equals the page count.
   */
  public Drawable[] getAllThumbs() {
    Drawable[] des = new Drawable[getPageCount()];
    Drawable drawable = null;
    for (int i = 0; i < getPageCount(); i++) {
      drawable = null;
      try {
        drawable = getLayer(i).getThumbnail(getReader(), 85, 100);
      } catch (Exception e) {
        Logger.error("[getAllThumbs]" + e);
      }
      des[i] = drawable;
    }
    return des;
  }

  public Drawable[] getThumbs(int width, int height) {
    // A zero or negative size falls back to the default thumbnail size.
    if ((width > 0) && (height > 0)) {
      Drawable[] des = new Drawable[getPageCount()];
      Drawable drawable = null;
      for (int i = 0; i < getPageCount(); i++) {
        drawable = null;
        try {
          drawable = getLayer(i).getThumbnail(getReader(), width, height);
        } catch (Exception e) {
          Logger.error("[getAllThumbs]" + e);
        }
        des[i] = drawable;
      }
      return des;
    }
    return getAllThumbs();
  }

  /**
   * Uses its own reader, and reads only metadata and chapter offsets. Position = chapter offset +
   * offset within the chapter. Example: offsets [0,102,252], chapter 1, offset 50 gives 152, which
   * is 15% of a 1000-byte file. An out-of-range chapter gives null.
   */
  private static PageLocation locateInMagazine(LocationQuery location) {
    if (location == null)
      return null;
    DataReader reader = null;
    try {
      PageLocation result = null;
      reader = DataReader.open(location.getPath());
      if (reader != null) {
        int type = readFileType(reader);
        if (type == 1) {
          MagazineInfo magazine = new MagazineInfo();
          while (true) {
            if (reader.isEnd())
              break;
            if (!readMagazineEntry(reader, magazine))
              break;
          }
          if ((magazine.getChapterOffsets() != null) && (magazine.getChapterOffsets().length > location.getIndex())) {
            long offset = magazine.getChapterOffsets()[location.getIndex()] + location.getOffset();
            float percent = (float) offset / reader.length();
            result = new PageLocation(location.getPath(), offset, (int) (percent * 100.0F));
          }
        }
      }
      return result;
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      closeQuietly(reader);
    }
    return null;
  }

  /**
   * Finds the chapter that holds a file position. Example, offsets [0,102,252] and length 1000:
   * position 150 matches at i=2 and belongs to chapter 1, 48 bytes in, which is 32% of its 150
   * bytes. Position 300 passes every chapter start, so it falls to the last chapter, 48 bytes in,
   * which is 6% of its 748 bytes.
   */
  private static LocationQuery locateByOffset(String path, long offset) {
    DataReader reader = null;
    try {
      LocationQuery result = null;
      reader = DataReader.open(path);
      if (reader != null) {
        int type = readFileType(reader);
        if (type == 1) {
          MagazineInfo magazine = new MagazineInfo();
          while (true) {
            if (reader.isEnd())
              break;
            if (!readMagazineEntry(reader, magazine))
              break;
          }
          if ((magazine.getChapterOffsets() != null) && (magazine.getChapterOffsets().length > 0)) {
            int size = magazine.getChapterOffsets().length;
            for (int i = 0; i < size; i++) {
              if (i + 1 < size || (i > 0 && offset < magazine.getChapterOffsets()[i])) {
                if (offset <= magazine.getChapterOffsets()[i]) {
                  int index = offset != magazine.getChapterOffsets()[i] ? i - 1 : i;
                  long innerOffset = offset - magazine.getChapterOffsets()[index];
                  float percent = (float) innerOffset / (long) (magazine.getChapterOffsets()[(index + 1)] - magazine.getChapterOffsets()[index]);
                  return new LocationQuery(path, index, innerOffset, (int) (percent * 100.0F));
                }
              } else {
                // last chapter runs to the end of the file
                long innerOffset = offset - magazine.getChapterOffsets()[i];
                float percent = (float) innerOffset / (reader.length() - magazine.getChapterOffsets()[i]);
                result = new LocationQuery(path, i, innerOffset, (int) (percent * 100.0F));
              }
            }
          }
        }
      }
      return result;
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      closeQuietly(reader);
    }
    return null;
  }

  /**
   * A lighter form of readMagazineRecord for the static locators: text bodies are skipped whole,
   * and no temp files are touched.
   */
  private static boolean readMagazineEntry(DataReader reader, MagazineInfo magazine) throws IOException {
    char tag = (char) reader.readByte();
    if (tag != '#') {
      return false;
    }
    short id = reader.readShort();
    short key = reader.readShort();
    int length = reader.readInt();
    if (id != TEXT_KEY) {
      readMagazineTag(id, key, length, reader, magazine);
    } else {
      reader.readInt();
      reader.skip(length);
      Logger.debug("[readContent]");
    }
    return true;
  }

  /**
   * Only the 0x83 chapter offsets are kept, with the same +2 on every entry after the first as in
   * readTag, so both paths agree on positions. Everything else, strings included, is skipped.
   */
  private static void readMagazineTag(short id, short key, int length, DataReader reader, MagazineInfo magazine) throws IOException {
    reader.readInt();
    checkSize(reader, length);
    switch (id) {
      case 130:
        reader.skip(length);
        return;
      case 131:
        int[] offs = new int[length / 4];
        for (int i = 0; i < offs.length; i++) {
          int preOffset = i > 0 ? 2 : 0;
          offs[i] = (reader.readInt() + preOffset);
        }
        magazine.setChapterOffsets(offs);
        return;
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 9:
      case 16:
      case 17:
      case 18:
        break;
      default:
        reader.skip(length);
        return;
    }
    reader.skip(length);
  }

  /**
   * Here the location's offset is used as the table index and its index as a one-based distance
   * from that entry. Example: offsets [0,500,900], offset 1 and index 20 give 519. The percent is
   * passed through unchanged.
   */
  private static PageLocation locateIndexed(LocationQuery location) {
    if (location == null)
      return null;
    DataReader reader = null;
    try {
      PageLocation result = null;
      reader = DataReader.open(location.getPath());
      if (reader != null) {
        int type = readFileType(reader);
        if (type == 2) {
          HashMap<Integer, Block> blockMap = new HashMap<Integer, Block>();
          while (true) {
            if (reader.isEnd()) 
              break;
            if (!readMapEntry(reader, blockMap))
              break;
          }
          int[] offsets = readOffsetsFromMap(reader, blockMap);
          if ((offsets != null) && (offsets.length > location.getOffset())) {
            int offset = offsets[(int) location.getOffset()] + location.getIndex() - 1;
            result = new PageLocation(location.getPath(), offset, location.getPercent());
          }
        }
      }
      return result;
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      closeQuietly(reader);
    }
    return null;
  }

  /**
   * The inverse of locateIndexed: it finds the last table entry at or below pos. Example: offsets
   * [0,500,900] and pos 519 give entry 1 and distance 20, and locateIndexed maps these back to
   * 519. A pos past the last entry uses that last entry.
   */
  private static LocationQuery locateIndexedByPos(String path, int pos, int percent) {
    DataReader reader = null;
    try {
      LocationQuery result = null;
      reader = DataReader.open(path);
      if (reader != null) {
        int type = readFileType(reader);
        if (type == 2) {
          HashMap<Integer, Block> blockMap = new HashMap<Integer, Block>();
          while (true) {
            if (reader.isEnd()) 
              break;
            if (!readMapEntry(reader, blockMap))
              break;
          }
          int[] offsets = readOffsetsFromMap(reader, blockMap);
          int size = offsets == null ? 0 : offsets.length;
          if ((offsets != null) && (size > 0)) {
            int index = 0;
            for (int i = 0; i < size; i++) {
              if (pos < offsets[i]) {
                result = new LocationQuery(path, pos - offsets[index] + 1, index, percent);
                break;
              }
              index = i;
            }
            if (result == null) {
              result = new LocationQuery(path, pos - offsets[index] + 1, index, percent);
            }
          }
        }
      }
      return result;
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      closeQuietly(reader);
    }
    return null;
  }

  /**
   * The static counterpart of readOffsets, reading the 0x83 block from a map built by readMapTag.
   */
  private static int[] readOffsetsFromMap(DataReader reader, Map<Integer, Block> blockMap) {
    if ((blockMap == null) || (blockMap.size() <= 0))
      return null;
    Block block = blockMap.get(Integer.valueOf(OFFSETS_KEY));
    if ((block == null) || (block.length < 0) || (block.length % 4 != 0))
      return null;
    try {
      reader.seek(block.offset);
      int[] result = new int[block.length / 4];
      for (int i = 0; i < result.length; i++) {
        result[i] = reader.readInt();
      }
      return result;
    } catch (IOException e) {
    }
    return null;
  }

  private static boolean readMapEntry(DataReader reader, Map<Integer, Block> blockMap) throws IOException {
    char tag = (char) reader.readByte();
    if (tag != '#') {
      return false;
    }
    short id = reader.readShort();
    short key = reader.readShort();
    int size = reader.readInt();

    readMapTag(id, key, size, reader, blockMap);
    return true;
  }

  /**
   * Only block records are kept, with their body position, size and key; all metadata bodies are
   * skipped.
   */
  private static void readMapTag(short id, short key, int size, DataReader reader, Map<Integer, Block> blockMap) throws IOException {
    int offset = reader.readInt();
    checkSize(reader, size);
    switch (id) {
    case 10:
    case COVER_KEY:
    case 131:
    case TEXT_KEY:
    case CATALOGUE_KEY:
      Block block = new Block(reader.getPosition(), size, offset);
      reader.skip(size);
      blockMap.put(Integer.valueOf(id), block);
      break;
    case 2:
    case 3:
    case 4:
    case 5:
    case 6:
    case 9:
    case 14:
    case 15:
    case 16:
    case 18:
      reader.skip(size);
      break;
    default:
      reader.skip(size);
    }
  }

  /**
   * The file is opened only to read its type and is closed before the type-specific helper opens
   * it again. Type 3 passes the index through as the position; an unknown type gives null.
   */
  public static PageLocation locate(LocationQuery location) {
    PageLocation result = null;
    DataReader reader = DataReader.open(location.getPath());
    if (reader != null) {
      int type = readFileType(reader);
      closeQuietly(reader);
      switch (type) {
      case 3:
        result = new PageLocation(location.getPath(), location.getIndex(), location.getPercent());
        break;
      case 2:
        result = locateIndexed(location);
        break;
      case 1:
        result = locateInMagazine(location);
      }
    }
    return result;
  }

  /**
   * For type 3 the chapter index is -1 and the position is carried as the offset.
   */
  public static LocationQuery locateAt(String path, long at, int percent) {
    LocationQuery result = null;
    DataReader reader = DataReader.open(path);
    if (reader != null) {
      int type = readFileType(reader);
      closeQuietly(reader);
      switch (type) {
      case 3:
        result = new LocationQuery(path, -1, at, percent);
        break;
      case 2:
        result = locateIndexedByPos(path, (int) at, percent);
        break;
      case 1:
        result = locateByOffset(path, at);
      }
    }
    return result;
  }

  /**
   * -1 means no page was saved.
   */
  private int savedIndex = -1;
  /**
   * Integer.MIN_VALUE matches no real page, so the first switchPage takes the full-reload branch.
   */
  private int currentPage = 0X80000000;
  public int pageIndex = 0;
  /**
   * Index into navItems, moved by nextNav, prevNav and updateNavIndex and reset to 0 on every page
   * switch.
   */
  private int navIndex;
  private String path;
  private DataReader reader;
  private BookInfo bookInfo;
  private int bookType;
  private MagazineInfo magazineInfo;
  private List<Annotation> notes;
  private List<Integer> sortedIndexes;
  /**
   * Filled only by readBookTag, so it stays null for magazines.
   */
  private Map<Integer, Block> blocks;
  private Context context;
  private List<NavItem> navItems;
  private String deviceId;
  private PageLayer curPage;
  private PageLayer nextPage;
  private PageLayer prevPage;
  private List<PageEntry> pageEntries;
  private Catalogue catalogue;
  /**
   * Open only while readMagazine runs, and closed in its finally block.
   */
  private RandomAccessFile tempFile;
  private static PageBook instance;

  /**
   * Reads up to 256 bytes from an existing serial file. When none is found, it uses the current
   * time in milliseconds and writes it to the located storage path, and also under the root path
   * when that location lies elsewhere. Write failures are only logged, and the value is returned
   * either way.
   */
  public static String getOrCreateFakeSn() {
    String loc = StoragePaths.find("/download/backup/fakesn");
    
    String value = null;
    if (!TextUtils.isEmpty(loc)) {
      try {
        FileInputStream is = new FileInputStream(loc);
        byte[] buffer = new byte[256];
        int length = is.read(buffer);
        value = new String(buffer, 0, length);
        is.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    
    if (TextUtils.isEmpty(value)) {
      value = String.valueOf(System.currentTimeMillis());
      List<String> fileList = new ArrayList<String>();
      StorageInfo info = StoragePaths.locate("/download/backup/fakesn", 20971520L);
      if (info.isAvailable())
        fileList.add(info.getPath());
      if (!TextUtils.isEmpty(info.getPath()) && (!info.getPath().startsWith(StoragePaths.getRootPath())))
        fileList.add(StoragePaths.getRootPath() + "/download/backup/fakesn");
      for (int i = 0; i < fileList.size(); i++) {
        String path = fileList.get(i);
        File file = new File(path);
        try {
          if (!file.exists()) {
            file.getParentFile().mkdirs();
          }
          FileOutputStream fos = new FileOutputStream(file);
          fos.write(value.getBytes());
          fos.flush();
          fos.close();
        } catch (Exception e2) {
          Logger.logException(e2);
        }
      }
    }
    return value;
  }

  private static void checkSize(DataReader reader, long size) throws IOException {
    // Rejects a negative size or one past the remaining bytes. Example: length 1000, position 990,
    // size 20 throws, which stops the parse.
    if ((size < 0) || (size > reader.length() - reader.getPosition())) {
      throw new IOException("invalid block size: " + size);
    }
  }

  private static void closeQuietly(DataReader reader) {
    if (reader != null) {
      try {
        reader.close();
      } catch (IOException e) {
      }
    }
  }

  /**
   * Bytes are formatted with %x and no padding, so 0x05 gives "5" and 0xab gives "ab"; the string
   * length therefore varies with the content.
   */
  private String toHex(byte[] content) {
    if ((content == null) || (content.length <= 0)) {
      return null;
    }
    int size = content.length;
    StringBuffer data = new StringBuffer();
    for (int i = 0; i < size; i++) {
      data.append(String.format("%x", new Object[] { Byte.valueOf(content[i]) }));
    }

    return data.toString();
  }

  public String getSignature() {
    return this.digest;
  }

  /**
   * offset is the body's position, just past the record's key int; length is the body size; key is
   * that int, which readTitles passes to decryption.
   */
  private static class Block
  {
    long offset;
    int length;
    int key;

    Block(long offset, int length, int key) {
      this.offset = offset;
      this.length = length;
      this.key = key;
    }
  }
}
