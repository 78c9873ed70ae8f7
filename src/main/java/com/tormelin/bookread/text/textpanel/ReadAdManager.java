/*
 * Places and renders ads inside the text reading panel and runs the reward flow that suppresses
 * them. One shared instance is bound to a container by attach, which must run first because the
 * other methods use the container, context, puller, record store and position history it sets. For
 * page ads, prepareNextPageAd or preparePrevPageAd decide whether a page bitmap carries an ad and
 * its Y slot, postAdvertise schedules a loader, attachAdToPage gives the bitmap a holder, and
 * layoutAd and drawAd move it onscreen or paint it into the page canvas. The reward path runs
 * showRewardDialog, RewardDialogCallback, fetchRewardAd and AdPullCallback into showRewardAds.
 */
package com.tormelin.bookread.text.textpanel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.util.Pools;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tormelin.AppConfig;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.advertise.AdListener2;
import com.tormelin.bookread.AdManager;
import com.tormelin.bookread.ChapterAdView;
import com.tormelin.bookread.text.ChapterPrefetcher;
import com.tormelin.bookread.text.RemoveAdDialog;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.PageTurnHelper;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.data.DataPullover;
import com.tormelin.event.StatCodes;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.ResourceUtil;
import com.tormelin.util.Utils;
import com.tormelin.zone.novelzone.NovelChapterManager;
import com.tormelin.zone.novelzone.ROBookChapter;

import java.util.ArrayList;

public class ReadAdManager {

    /**
     * Left margin in pixels that parks a holder far to the right while it stays VISIBLE, so it is
     * still laid out and drawAd can paint it into a page canvas without it showing over the text.
     */
    private static final int OFFSCREEN_MARGIN = 5000;

    /**
     * Despite the name, assignAdPosition uses this as the upper Y position of a page ad, 120dp in
     * pixels.
     */
    private static final int AD_BASE_WIDTH = Utils.dpToPxSimple(120.0F);

    /**
     * Lower Y position of a page ad: screen height minus 330dp, fixed once when the class loads.
     * Example: a 1920px screen at density 3 gives 1920 - 990 = 930.
     */
    private static final int AD_HEIGHT_LIMIT = Utils.getScreenSize()[1] - Utils.dpToPxSimple(330.0F);
    static ReadAdManager instance = null;
    DataPullover dataPuller;
    /**
     * Ad holders keyed by PageBitmap.hashCode(), so each page bitmap owns at most one holder;
     * drawAd, layoutAd and releaseAd look them up with the same key.
     */
    SparseArray<ViewGroup> adViewMap = new SparseArray<ViewGroup>();
    /**
     * History of chosen page-ad Y positions; forward turns add at the front and backward turns at
     * the back, and assignAdPosition reads the newest entries from that same end.
     */
    BoundedDeque<Float> adPositions;
    /**
     * Keeps up to 10 released holders for reuse by attachAdToPage; SimplePool drops releases
     * beyond that.
     */
    Pools.SimplePool<ViewGroup> viewPool = new Pools.SimplePool<ViewGroup>(10);
    Context context;
    private View.OnClickListener closeListener;
    private ExpiryMarkerBase recordStore;
    private ViewGroup adContainer;
    private int adWidth = Utils.dpToPxSimple(350.0F);
    /**
     * Height-to-width ratio for ad holders; resizeAdView and onSizeChanged derive heights from it.
     */
    public float heightRatio = 0.6f;
    /**
     * Initial value until onSizeChanged runs: 350dp times 0.6, so 1050px wide at density 3 gives
     * 630px.
     */
    private int adHeight = (int) (adWidth * heightRatio);

    /**
     * Lazily creates the single shared manager; synchronized so concurrent first calls cannot
     * create two.
     */
    public static synchronized ReadAdManager getInstance() {
        if (instance == null) {
            instance = new ReadAdManager();
        }
        return instance;
    }

    public void attach(ViewGroup container) {
        // Re-attaching first returns the old holders to the pool and empties the previous
        // container, so adViewMap holds nothing from it.
        if (adContainer != null) {
            releaseAllAds();
        }
        dataPuller = new DataPullover();
        recordStore = new AdRewardMarker();
        //页面广告顶层容器
        adContainer = container;
        // When the resource flag disables ads, the whole container is hidden; the has*Ad checks
        // also return false in that case.
        adContainer.setVisibility(
                isAdEnabled() ? View.VISIBLE : View.GONE
        );
        context = adContainer.getContext();
        adPositions = new BoundedDeque<Float>(10);
        closeListener = new CloseAdClickListener(this);
    }

    public void showRewardAd(BookChapterInfo chapterInfo) {
        showRewardDialog(chapterInfo, null);
    }

    /**
     * A null response makes the dialog's second button fetch ads from the server; a non-null one
     * shows ads straight from that reply.
     */
    public void showRewardDialog(BookChapterInfo chapterInfo, final ProtocolData.Response_32010 response) {
        RemoveAdDialog removeAdDialog = new RemoveAdDialog(context);
        removeAdDialog.setListener(new RewardDialogCallback(this,response, chapterInfo));
        removeAdDialog.show();
    }

    public void requestRewardAd(BookChapterInfo chapterInfo) {
        fetchRewardAd(chapterInfo, null);
    }

    /**
     * Shows a waiting indicator, then requests the reward-ad reply asynchronously; AdPullCallback
     * hides the indicator and either shows the ads or a failure toast. A null listener leads
     * showRewardAds to use RewardAdListener.
     */
    public void fetchRewardAd(final BookChapterInfo chapterInfo, AdListener2 listener) {
        final ViewGroup container = adContainer;
        final String url = new NetWriter().url(32010);
        if (container != null && container.getContext() instanceof BaseActivity) {
            ((BaseActivity) container.getContext()).showWaiting(0);
        }
        // The callback keeps the container captured above and hides the indicator through it, even
        // if attach has swapped containers in the meantime.
        dataPuller.pullData(DataPullover.Protocol.ACT, 32010, url, ProtocolData.Response_32010.class, null, "", new AdPullCallback(this,container, chapterInfo, listener), true);
    }

    public void showRewardAdsFromResponse(BookChapterInfo chapterInfo, ProtocolData.Response_32010 response) {
        showRewardAds(chapterInfo, response, null);
    }

    public void showRewardAds(BookChapterInfo chapterInfo, ProtocolData.Response_32010 response, AdListener2 listener) {
        final long freeTime = response.adRewardTime;
        final int chapterIndex = chapterInfo.chapterIndex;
        String bookId = chapterInfo.bookId;
        // Without a caller listener, a RewardAdListener gets this store, the chapter key and
        // adRewardTime, so a completed reward is recorded; a caller-supplied listener replaces it
        // and no record is written here.
        ExpiryMarkerBase store = recordStore;
        //显示广告
        AdManager.showAds(adContainer, response.adIds, null, 0, listener == null ? new RewardAdListener(this,store, bookId, chapterIndex, freeTime) : listener);
    }

    /**
     * Fills a holder with the cached chapter's page ads, or with its chapter-end ads when
     * chapterEnd is set. Nothing is shown when the chapter is not cached or the chosen list is
     * null or empty.
     */
    private void fillAdsIntoHolder(BookChapterInfo chapterInfo, ChapterAdView holder, boolean chapterEnd) {

        final ViewGroup advertContent = holder.advertContent;
        String bookId = chapterInfo.bookId;
        int chapterIndex = chapterInfo.chapterIndex;
        ProtocolData.Response_32001 chapterCache = ChapterPrefetcher.getCachedChapter(bookId, chapterIndex);
        if (chapterCache == null) {
            return;
        }
        ArrayList<ProtocolData.Advertise> ads;
        if (!chapterEnd) {
            ads = chapterCache.adList;
        } else {
            ads = chapterCache.chapterEndList;
            // Only the chapter-end path clears old content first; for page ads the holder's
            // existing children stay in place when showAdsAtPosition runs.
            advertContent.removeAllViews();
        }
        if (ads == null || ads.size() == 0) {
            return;
        }
        // Chapter-end ads carry StatCodes.purchaseCode as their style while page ads carry none;
        // both are sized to adWidth.
        String style = chapterEnd ? StatCodes.purchaseCode : "";
        //显示广告
        AdManager.showAdsAtPosition(advertContent, ads, null, adWidth, style, new TextPanelAdListener(this,advertContent, ads, holder));
    }

    /**
     * Schedules a ChapterAdLoader on the container: at once when the page already has content,
     * otherwise after 500 ms.
     */
    private void postAdvertise(BookChapterInfo chapterInfo, PageBitmap pageBitmap) {
        boolean fillImmediately = pageBitmap.getContent() != null && !pageBitmap.getContent().isEmpty();
        adContainer.postDelayed(
                new ChapterAdLoader(this,pageBitmap, chapterInfo),
                fillImmediately ? 0 : 500
        );

    }

    /**
     * Ensures the page bitmap has a holder in the container, taking it from adViewMap, then the
     * pool, then a fresh inflation, and binds the chapter and close listener before filling ads.
     */
    void attachAdToPage(BookChapterInfo chapterInfo, PageBitmap pageBitmap, boolean chapterEnd) {

        if (AppConfig.DEBUG) {
            LogUtil.e("fillAdvertiseForBitmapOnMainThread" + chapterInfo + ",pagebitmap.hashCode:" + pageBitmap.hashCode());
        }
        // The bitmap's hashCode is the map key, so two bitmaps with equal hash codes would share
        // one holder.
        int viewId = pageBitmap.hashCode();
        ViewGroup advertiseHolder = adViewMap.get(viewId);
        if (advertiseHolder == null) {
            advertiseHolder = viewPool.acquire();
            if (advertiseHolder == null) {
                advertiseHolder = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_read_advertise, null);
            }
            // addView must come before the LayoutParams cast below: a view inflated with a null
            // root has no params until the container supplies them, and they must be
            // FrameLayout.LayoutParams for the cast to hold.
            adContainer.addView(advertiseHolder);
            adViewMap.put(viewId, advertiseHolder);
        }
        ((FrameLayout.LayoutParams) advertiseHolder.getLayoutParams()).leftMargin = OFFSCREEN_MARGIN;
        resizeAdView(advertiseHolder);
        // The ChapterAdView wrapper is cached in the holder's tag, so a pooled holder keeps its
        // wrapper when reused.
        ChapterAdView adView = (ChapterAdView) advertiseHolder.getTag();
        if (adView == null) {
            adView = new ChapterAdView(advertiseHolder);
            advertiseHolder.setTag(adView);
        }
        adView.bindChapter(chapterInfo);
        adView.setCloseClickListener(closeListener);
        fillAdsIntoHolder(chapterInfo, adView, chapterEnd);
    }

    public ProtocolData.Response_32001 getAdResponse(BookChapterInfo chapterInfo) {
        return ChapterPrefetcher.getCachedChapter(chapterInfo.bookId, chapterInfo.chapterIndex);
    }

    /**
     * Bottom ads need all of these: ads enabled, a chapter with a book id, a known chapter with
     * adModel set, and a cached chapter with a non-empty bottomAdList.
     */
    public boolean hasBottomAd(BookChapterInfo chapterInfo) {
        if (!isAdEnabled()) {
            return false;
        }
        if (chapterInfo == null)
            return false;
        if (StringUtil.isEmpty(chapterInfo.bookId))
            return false;
        NovelChapterManager manager = NovelChapterManager.getInstance(context);
        if (manager == null)
            return false;
        ROBookChapter chapter = manager.getChapterByIndex(chapterInfo.chapterIndex);
        if (chapter == null)
            return false;
        if (!chapter.adModel){
            return false;
        }
        ProtocolData.Response_32001 response = chapterInfo == null ? null : getAdResponse(chapterInfo);
        if (response == null || response.bottomAdList == null || response.bottomAdList.size() == 0)
            return false;
        // Even then, a chapter for which recordStore.isFresh returns true gets no ad;
        // RewardAdListener.onAdReward writes records under this same book and chapter key.
        return recordStore == null || !recordStore.isFresh(chapterInfo.bookId, chapterInfo.chapterIndex);
    }

    /**
     * Call only after hasBottomAd returns true, because the cached chapter is used without a null
     * check.
     */
    public void loadBottomAd(View bottomAdvSeparator, ViewGroup advertiseHolder, ViewGroup advertiseContent, BookChapterInfo chapterInfo) {
        // The measured width is 0 until the content view has been measured.
        int width = advertiseContent.getMeasuredWidth();
        ProtocolData.Response_32001 cachedChapter = ChapterPrefetcher.getCachedChapter(chapterInfo.bookId, chapterInfo.chapterIndex);
        //显示广告
        AdManager.showAdsAtPosition(advertiseContent, cachedChapter.bottomAdList, null, width, StatCodes.shareCode, new AdViewListener(this,advertiseHolder, bottomAdvSeparator));
    }

    /**
     * Same chain of checks as hasBottomAd, applied to chapterEndList.
     */
    public boolean hasChapterEndAd(BookChapterInfo chapterInfo) {
        if (!isAdEnabled()) {
            return false;
        }
        if (chapterInfo == null)
            return false;
        if (StringUtil.isEmpty(chapterInfo.bookId))
            return false;
        NovelChapterManager manager = NovelChapterManager.getInstance(context);
        if (manager == null)
            return false;
        ROBookChapter chapter = manager.getChapterByIndex(chapterInfo.chapterIndex);
        if (chapter == null)
            return false;
        if (!chapter.adModel)
            return false;
        ProtocolData.Response_32001 response = chapterInfo == null ? null : getAdResponse(chapterInfo);
        if (response == null || response.chapterEndList == null || response.chapterEndList.size() == 0)
            return false;
        return recordStore == null || !recordStore.isFresh(chapterInfo.bookId, chapterInfo.chapterIndex);
    }

    /**
     * Same chain of checks as hasBottomAd, applied to adList, the list that prepareNextPageAd and
     * preparePrevPageAd rotate.
     */
    public boolean hasPageAd(BookChapterInfo chapterInfo) {
        if (!isAdEnabled()) {
            return false;
        }
        if (chapterInfo == null)
            return false;
        if (StringUtil.isEmpty(chapterInfo.bookId))
            return false;
        NovelChapterManager manager = NovelChapterManager.getInstance(context);
        if (manager == null)
            return false;
        ROBookChapter chapter = manager.getChapterByIndex(chapterInfo.chapterIndex);
        if (chapter == null)
            return false;
        if (!chapter.adModel){
            return false;
        }
        ProtocolData.Response_32001 response = chapterInfo == null ? null : getAdResponse(chapterInfo);
        if (response == null || response.adList == null || response.adList.size() == 0)
            return false;
        return recordStore == null || !recordStore.isFresh(chapterInfo.bookId, chapterInfo.chapterIndex);
    }

    /**
     * Clears the page's ad flag but still posts the loader for that page.
     */
    public void resetPageAd(BookChapterInfo chapterInfo, PageBitmap currPageBitmap, RingBuffer<PageBitmap> pageBuffers) {
        currPageBitmap.shouldInjectAdvertise = false;
        postAdvertise(chapterInfo, currPageBitmap);
    }

    /**
     * Decides whether a page reached by turning forward carries an ad, and if so rotates the ad
     * list and picks the ad's Y position.
     */
    public void prepareNextPageAd(BookChapterInfo chapterInfo, PageBitmap currPageBitmap, RingBuffer<PageBitmap> pageBuffers) {
        boolean shouldInjectAdvertise = hasPageAd(chapterInfo);
        final ProtocolData.Response_32001 chapterCache = ChapterPrefetcher.getCachedChapter(chapterInfo.bookId, chapterInfo.chapterIndex);
        // When hasPageAd is true, the same cache lookup has just returned a non-empty adList, so
        // chapterCache and remove(0) below are usable. showType is how many buffered pages must
        // all exist and carry no ad.
        if (shouldInjectAdvertise) {
            if (ReadSettings.getInstance().getPageTurnMode() == 0) {
                int currIndex = pageBuffers.headIndex();
                int size = pageBuffers.capacity();
                // Mode 0 walks showType slots from the head and wraps at capacity: head 3,
                // capacity 5 and showType 3 check slots 3, 4 and 0.
                for (int i = 0; i < chapterCache.showType; i++) {
                    PageBitmap bitmap = pageBuffers.getAtIndex((currIndex + i) % size);
                    if (bitmap == null || bitmap.shouldInjectAdvertise) {
                        shouldInjectAdvertise = false;
                        break;
                    }
                }
            } else {
                // Other modes check fixed slots from 1, or from 2 when slot 1 is empty; showType 2
                // checks slots 1 and 2, or 2 and 3.
                PageBitmap bitmap = pageBuffers.getAtIndex(1);
                int startIndex = bitmap == null ? 2 : 1;
                for (int i = 0; i < chapterCache.showType; i++) {
                    bitmap = pageBuffers.getAtIndex(startIndex + i);
                    if (bitmap == null || bitmap.shouldInjectAdvertise) {
                        shouldInjectAdvertise = false;
                        break;
                    }
                }
            }
        }

        currPageBitmap.shouldInjectAdvertise = shouldInjectAdvertise;
        if (shouldInjectAdvertise) {
            // An offset of 0 counts as off page in drawAd and layoutAd, so the ad stays hidden
            // until a positive adOffsetY is assigned.
            currPageBitmap.adOffsetY = 0f;
            // Moves the first ad to the end so successive ad pages cycle through the list;
            // assignAdPosition then reads the new head.
            final ProtocolData.Advertise removeItem = chapterCache.adList.remove(0);
            chapterCache.adList.add(removeItem);
            assignAdPosition(chapterCache, currPageBitmap, false);
        }
        postAdvertise(chapterInfo, currPageBitmap);
    }

    /**
     * Mirror of prepareNextPageAd for backward turns: it checks slots going backwards and records
     * the chosen position at the back of the history.
     */
    public void preparePrevPageAd(BookChapterInfo chapterInfo, PageBitmap currPageBitmap, RingBuffer<PageBitmap> pageBuffers) {
        boolean shouldInjectAdvertise = hasPageAd(chapterInfo);
        final ProtocolData.Response_32001 chapterCache = ChapterPrefetcher.getCachedChapter(chapterInfo.bookId, chapterInfo.chapterIndex);
        if (shouldInjectAdvertise) {
            if (ReadSettings.getInstance().getPageTurnMode() == 0) {
                int currIndex = pageBuffers.tailIndex();
                int size = pageBuffers.capacity();
                for (int i = 0; i < chapterCache.showType; i++) {
                    // The double modulo keeps the index non-negative: tail 1, capacity 5 and i 3
                    // give (-2 % 5 + 5) % 5 = 3.
                    PageBitmap currBitmap = pageBuffers.getAtIndex(((currIndex - i) % size + size) % size);
                    if (currBitmap == null || currBitmap.shouldInjectAdvertise) {
                        shouldInjectAdvertise = false;
                        break;
                    }
                }
            } else {
                // Checks downward from slot 3, or from 2 when slot 3 is empty; showType 2 checks
                // slots 3 and 2, or 2 and 1.
                PageBitmap currBitmap = pageBuffers.getAtIndex(3);
                int startIndex = currBitmap == null ? 2 : 3;
                PageBitmap bottomBitmap;
                for (int i = 0; i < chapterCache.showType; i++) {
                    bottomBitmap = pageBuffers.getAtIndex(startIndex - i);
                    if (bottomBitmap == null || bottomBitmap.shouldInjectAdvertise) {
                        shouldInjectAdvertise = false;
                        break;
                    }
                }
            }
        }

        currPageBitmap.shouldInjectAdvertise = shouldInjectAdvertise;
        if (shouldInjectAdvertise) {
            currPageBitmap.adOffsetY = 0f;
            final ProtocolData.Advertise removeItem = chapterCache.adList.remove(0);
            chapterCache.adList.add(removeItem);
            assignAdPosition(chapterCache, currPageBitmap, true);
        }
        if (AppConfig.DEBUG) {
            LogUtil.e("pageBitmap:" + currPageBitmap + ",shouldInjectAdvertise:" + currPageBitmap.shouldInjectAdvertise);
        }
        postAdvertise(chapterInfo, currPageBitmap);

    }

    /**
     * Sets the page's adPositionY from the head ad: adPos 1 means the upper slot, any other
     * non-zero value the lower slot, and 0 lets the history decide.
     */
    private void assignAdPosition(ProtocolData.Response_32001 chapterCache, PageBitmap pageBitmap, boolean setPositionBack) {
        final ProtocolData.Advertise removeItem = chapterCache.adList.get(0);
        if (removeItem.adPos == 0) {
            final int posSize = adPositions.size();
            // 只有最近 adPosType 个位置都在上方时，才放到下方
            boolean allAtBase = true;
            // Reads adPosType newest history entries from the end that matches the turn direction.
            // Example: with adPosType 2 and two upper entries the lower slot is chosen, while any
            // lower or missing entry gives the upper slot. With adPosType 0 the loop never runs,
            // so the lower slot is chosen.
            for (int i = 0; i < chapterCache.adPosType; i++) {
                final int posIndex = setPositionBack ? posSize - i - 1 : i;
                Float pos = adPositions.getItem(posIndex);
                if (pos == null || pos == AD_HEIGHT_LIMIT) {
                    allAtBase = false;
                    break;
                }
            }

            pageBitmap.adPositionY = allAtBase ? AD_HEIGHT_LIMIT : AD_BASE_WIDTH;
            // Only positions decided from the history are recorded; fixed adPos values leave the
            // history unchanged.
            if (setPositionBack) {
                adPositions.pushBack(pageBitmap.adPositionY);
            } else {
                adPositions.pushFront(pageBitmap.adPositionY);
            }
        } else {
            pageBitmap.adPositionY = removeItem.adPos == 1 ? AD_BASE_WIDTH : AD_HEIGHT_LIMIT;
        }
    }

    public boolean isAdEnabled() {
        return ResourceUtil.getBoolean(R.bool.support_read_advertise);
    }

    /**
     * Paints the page's holder into the page canvas at the page origin plus the left reading
     * margin and adOffsetY. Only pages flagged for an ad whose offset lies strictly between 0 and
     * contentHeight are drawn.
     */
    public void drawAd(PageBitmap pageBitmap, Canvas canvas, float x, float y, Paint bgPaint) {
        if (adContainer == null || pageBitmap == null) {
            return;
        }
        if (pageBitmap.shouldInjectAdvertise) {
            ViewGroup advertiseHolder = adViewMap.get(pageBitmap.hashCode());
            if (advertiseHolder != null) {
                if (pageBitmap.adOffsetY > 0 && pageBitmap.contentHeight > pageBitmap.adOffsetY) {
                    // save and restore undo the translate, so later drawing on this canvas is
                    // unaffected.
                    canvas.save();
                    canvas.translate(x + getLeftMargin(), pageBitmap.adOffsetY + y);
                    advertiseHolder.draw(canvas);
                    canvas.restore();
                }
            }
        }
    }

    /**
     * Positions a page's holder over the live view: onscreen at startX plus the left margin when
     * its offset lies inside the content, parked at OFFSCREEN_MARGIN otherwise.
     */
    public void layoutAd(PageBitmap pageBitmap, int startX, int startY) {
        if (adContainer == null || pageBitmap == null) {
            return;
        }
        if (AppConfig.DEBUG) {
            LogUtil.e("MapSize:" + adViewMap.size() + ",poolSize:" + viewPool);
        }
        boolean offPage = (pageBitmap.adOffsetY <= 0 || pageBitmap.contentHeight <= pageBitmap.adOffsetY);
        ViewGroup advertiseHolder = adViewMap.get(pageBitmap.hashCode());
        if (advertiseHolder != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) advertiseHolder.getLayoutParams();
            params.leftMargin = offPage ? OFFSCREEN_MARGIN : startX + getLeftMargin();
            // topMargin is startY plus adOffsetY, plus the status bar height only outside
            // full-screen mode and when SmartBarUtils reports translucency applied.
            params.topMargin = (int) (startY + pageBitmap.adOffsetY + (ReadSettings.getInstance().fullScreen ? 0 : (SmartBarUtils.isTranslucentApply() ? SmartBarUtils.getStatusBarHeight(context) : 0)));
            advertiseHolder.setLayoutParams(params);
            advertiseHolder.setVisibility(pageBitmap.shouldInjectAdvertise ? View.VISIBLE : View.GONE);
            // Only an onscreen holder that already shows ad content gets an AdViewCleaner posted
            // to it.
            if (!offPage && pageBitmap.shouldInjectAdvertise) {
                ChapterAdView adView = (ChapterAdView) advertiseHolder.getTag();
                if (adView != null && adView.advertContent.getChildCount() > 0) {
                    advertiseHolder.post(new AdViewCleaner(this,adView));
                }
            }
        }
    }

    public void recordAdExposure(long timeMs) {
        recordStore.saveExpiry("", 0, timeMs);
    }

    private int getLeftMargin() {
        return Utils.dpToPxInt((float) ReadSettings.getInstance().getLeftMarginDp());
    }

    /**
     * Parks each buffered page's holder offscreen and sets its visibility from the page's ad flag;
     * empty slots and pages without a holder are skipped.
     */
    public void updateAdVisibility(RingBuffer<PageBitmap> pageBuffers) {
        final int capacity = pageBuffers.capacity();
        for (int i = 0; i < capacity; i++) {
            PageBitmap pageBitmap = pageBuffers.getAtIndex(i);
            if (pageBitmap == null) {
                continue;
            }
            ViewGroup advertiseHolder = adViewMap.get(pageBitmap.hashCode());
            if (advertiseHolder == null) {
                continue;
            }
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) advertiseHolder.getLayoutParams();
            params.leftMargin = OFFSCREEN_MARGIN;
            advertiseHolder.setLayoutParams(params);
            advertiseHolder.setVisibility(pageBitmap.shouldInjectAdvertise ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Recomputes the ad size for a new view size and resizes every existing holder; a zero or
     * negative size is ignored.
     */
    public void onSizeChanged(int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        boolean readFromLeave = ReadSettings.getInstance().getPageTurnMode() == 1;
        final Rect rect = PageTurnHelper.getMargin();
        final int paddingLeft = ReadSettings.getInstance().isFullPadding() ? rect.left : PageTurnHelper.adjustMargin(rect.left);
        final int paddingRight = ReadSettings.getInstance().isFullPadding() ? rect.right : 0;
        // Page padding is subtracted only in page-turn mode 1. Example: width 1080, mode 1,
        // paddings 40 and 40 and margins 30 and 30 give 1080 - 80 - 60 = 940 wide and 940 * 0.6 =
        // 564 high.
        adWidth = width - (readFromLeave ? paddingLeft + paddingRight : 0) - getLeftMargin() - getRightMargin();
        adHeight = (int) (adWidth * heightRatio);
        relayoutAllAds();
    }

    private int getRightMargin() {
        return Utils.dpToPxInt((float) ReadSettings.getInstance().getRightMarginDp());
    }

    private void relayoutAllAds() {
        int size = adViewMap.size();
        for (int i = 0; i < size; i++) {
            ViewGroup adHolder = adViewMap.valueAt(i);
            resizeAdView(adHolder);
        }
    }

    /**
     * Applies adWidth and heightRatio to both the holder and its advert_content child.
     */
    private void resizeAdView(ViewGroup adHolder) {
        ViewGroup.LayoutParams layoutParams = adHolder.getLayoutParams();
        layoutParams.width = adWidth;
        layoutParams.height = (int) (layoutParams.width * heightRatio);
        adHolder.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams contentLayout = adHolder.findViewById(R.id.advert_content).getLayoutParams();
        contentLayout.width = adWidth;
        contentLayout.height = (int) (layoutParams.width * heightRatio);
    }

    /**
     * Clears adViewMap unless the container belongs to a different activity; a null container or a
     * non-activity context also leads to clearing. The views stay in the container and are not
     * returned to the pool.
     */
    public void clearAdsForActivity(Activity readTextViewActivity) {
        if (adContainer != null && adContainer.getContext() instanceof Activity) {
            Activity adContainerActivity = (Activity) adContainer.getContext();
            if (adContainerActivity != readTextViewActivity) {
                return;
            }
        }
        adViewMap.clear();
    }

    /**
     * Returns every mapped holder to the pool, then empties the container and the map.
     */
    public void releaseAllAds() {
        int size = adViewMap.size();
        for (int i = 0; i < size; i++) {
            ViewGroup adHolder = adViewMap.valueAt(i);
            // SimplePool.release throws when a holder is already pooled; the catch lets the loop
            // go on with the rest.
            try {
                viewPool.release(adHolder);
            } catch (Throwable e) {
            }
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        adViewMap.clear();
    }

    /**
     * Detaches one page's holder and returns it to the pool so a later attachAdToPage can reuse
     * it.
     */
    public void releaseAd(PageBitmap pageBitmap) {
        if (pageBitmap != null) {
            int viewId = pageBitmap.hashCode();
            ViewGroup adHolder = adViewMap.get(viewId);
            adViewMap.remove(viewId);
            adContainer.removeView(adHolder);
            try {
                viewPool.release(adHolder);
            } catch (Throwable e) {
            }
        }
    }

    public int getAdWidth() {
        return adWidth;
    }

    public int getAdHeight() {
        return adHeight;
    }

    /**
     * Posts an AdPauseTask through each holder that has ad content, so the work runs later on the
     * main thread rather than inside this loop.
     */
    public void pauseAds() {
        int size = adViewMap.size();
        for (int i = 0; i < size; i++) {
            ViewGroup adHolder = adViewMap.valueAt(i);
            ChapterAdView adView = (ChapterAdView) adHolder.getTag();
            if (adView != null && adView.advertContent.getChildCount() > 0) {
                adHolder.post(new AdPauseTask(this,adView));
            }
        }
    }

    /**
     * Works like pauseAds but posts an AdRefreshTask instead.
     */
    public void refreshAds() {
        int size = adViewMap.size();
        for (int i = 0; i < size; i++) {
            ViewGroup adHolder = adViewMap.valueAt(i);
            ChapterAdView adView = (ChapterAdView) adHolder.getTag();
            if (adView != null && adView.advertContent.getChildCount() > 0) {
                adHolder.post(new AdRefreshTask(this,adView));
            }
        }
    }

    public interface AdEventListener {
        void onAdAction();
    }
}
