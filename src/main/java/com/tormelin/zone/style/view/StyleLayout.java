/*
 * Shows a pull-to-refresh list of portal forms loaded by URL, and keeps a scroll history so going
 * back or reloading can put the list where it was. A load starts in startLoad, which either lets
 * NdActionExecutor handle the URL or calls pullData; results come back through PageListener or
 * RestoreListener into handleResult. handleResult updates the history (push, reset or go back) and
 * then hands the response to applyResponse, which rebuilds the adapter and restores the scroll.
 * currentIndex/currentUrl (the page being loaded), lastIndex/lastUrl (the page shown before) and
 * the stateExtras bundle are shared across these steps. Saved instance state holds one
 * HistoryState; after a restore, the next pull reads the cache instead of the network.
 */
package com.tormelin.zone.style.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tormelin.R;
import com.tormelin.tracker.ActionTracker;
import com.tormelin.common.BitmapUtil;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.StatusBarHelper;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.UrlUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.common.view.RefreshGroup;
import com.tormelin.common.view.ViewLifecycle;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.NdDataHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.client.PortalClientItem_style4;
import com.tormelin.util.Utils;
import com.tormelin.util.netprotocol.ProtocolDataUtils;
import com.tormelin.zone.BookStoreActivity;
import com.tormelin.zone.action.ActionUrlParser;
import com.tormelin.zone.adapter.CommentAdapter;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.FormDataMerger;
import com.tormelin.zone.adapter.ItemCreatorRegistry;
import com.tormelin.zone.adapter.StyleHelperItem;
import com.tormelin.zone.adapter.StyleItem;
import com.tormelin.zone.adapter.creator.FormCommentMerger;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.style.PagePullLoader;
import com.tormelin.zone.style.StyleHelper;
import com.tormelin.zone.style.StylePagination;
import com.tormelin.zone.style.ZoneConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements ViewLifecycle so that pause, resume and destroy reach every StyleView row currently
 * attached to the list.
 */
public class StyleLayout extends RefreshGroup implements ViewLifecycle {

	public static final String PARAM_MODEL_CODE = "PARAM_MODEL_CODE";

	/**
	 * Only MODEL_CODE_1 changes behaviour here, in handleSpecialForms; initFields sets
	 * MODEL_CODE_0 as the default.
	 */
	public static final int MODEL_CODE_0 = 0;
	public static final int MODEL_CODE_1 = 1;
	public static final int MODEL_CODE_2 = 2;
	public static final int MODEL_CODE_3 = 3;

	/**
	 * The paging footer; updatePagination puts it inside footerContainer only while more records
	 * remain to fetch.
	 */
	private View footerView;
	private FrameLayout footerContainer;
	private LinearLayout loadingLayout;
	private ImageView loadingImage;

	StyleListView listView;

	CommentAdapter adapter;

	private View errorView;
	private ZoneConfig zoneConfig;
	
	private FrameLayout.LayoutParams footerParams;
	
	private Bundle arguments;

	private LoadCallback loadCallback;
	private HistoryStack historyStack;

	/**
	 * The page being loaded. currentIndex also becomes the tag of the pull, and handleResult drops
	 * any result whose tag differs. -1 selects the plain push/pop use of historyStack; other
	 * values key history by index.
	 */
	private int currentIndex;
    private String currentUrl;
	
	/**
	 * The page that was shown before the current load; pushHistory and captureState record this
	 * page, not the current one.
	 */
	private int lastIndex;
    private String lastUrl;
	
	/**
	 * Up by one on each pushHistory, down by one on each popHistory, even when nothing was found;
	 * only describePosition reads it.
	 */
	private int historyLayer;
	
	/**
	 * While true, the loading overlay shows its picture; hideLoadingView sets it to false.
	 */
	private boolean firstLoad = true;

	/**
	 * Set by refresh to its resetHistory argument; pullData shows the loading overlay only when it
	 * is true.
	 */
	private boolean refreshing = true;

	private HistoryState cachedHistory;

	/**
	 * Makes handleSpecialForms act once; nothing in this class sets it back to false.
	 */
	private boolean handled = false;
	boolean pending = false;

	DataPullover dataPullover;
	private IDrawablePullover drawablePullover;

	StylePagination pagination;

	/**
	 * The last response applied; handleError uses it to decide between a toast (content already
	 * shown) and the error view.
	 */
	ProtocolData.Response_8001 response;

	private boolean viewPageDamping = true;
	private int modelCode;
	
	PagePullLoader pagePullLoader;
	
	/**
	 * Set by onRestoreInstanceState. While set, pullData reads from the cache through
	 * restoreListener, and handleResult takes its history state in place of the one it worked out.
	 */
	private SavedState savedState;
	
	private boolean scrollToComment;
	
	PageListener pageListener;
	private RestoreListener restoreListener;
	TabMergeListener tabMergeListener;
	private OnInterceptTouchListener interceptListener;

	private SuperStyleView.PaginationListener paginationListener = new StyleLayoutPaginationListener(this);

	private AbsListView.OnScrollListener scrollListener = new StyleLayoutScrollListener(this);

	private SuperStyleView.StyleClickListener styleClickListener;

	PagePullLoader.PageLoadListener pageLoadListener = new StyleLayoutPageListener(this);

	private RefreshGroup.HeaderRefreshListener headerRefreshListener = new StyleLayoutRefreshListener(this);

	public FormCommentMerger formCommentMerger = new FormCommentMerger(this);

	/**
	 * Extras that travel with history: captureState stores this same Bundle object in the
	 * HistoryState, so later puts also show up in states captured earlier. applyResponse replaces
	 * it with the restored state's bundle.
	 */
	private Bundle stateExtras;

	boolean hasNextPage;
	boolean isScrolling;
	boolean isFlinging;
	boolean isPageLoading;
	boolean pageLoadEnabled = true;
	boolean hasPrevPage;
	boolean dirty;
	
	/**
	 * When set, applyResponse posts a layout update 120 ms later, and scrollToCommentIfPending
	 * uses the flag once and then clears it.
	 */
	public void setScrollToCommont(boolean scrollToComment) {
		this.scrollToComment = scrollToComment;
	}

	
	public StyleLayout(Context context) {
		this(context, null);
	}

	public StyleLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressWarnings("deprecation")
	public StyleLayout(Context context, AttributeSet attrs, int defStyle) {
		// initFields must run before initViews, because createAdapter hands the adapter the
		// pagePullLoader that initFields creates.
		super(context, attrs, defStyle);
		initFields(context);
		initViews(context);
	}
	
	
	public void setModelCode(int modeCode) {
		this.modelCode = modeCode;
	}

	public void setViewPageDampingSupport(boolean support) {
		viewPageDamping = support;
	}

	private boolean handleSpecialForms(ArrayList<StyleHelper.StyleData> styleDatas) {
		boolean result = false;
		// Other model codes return false, so applyResponse does its normal scroll.
		switch (modelCode) {
			case MODEL_CODE_1: {
				// Empty data, no list or an earlier run also returns false.
				if (styleDatas == null || styleDatas.isEmpty() || listView == null || handled) {
					break;
				}
				handled = true;
				
				StyleHelper.StyleData styleData;
				ArrayList<ProtocolData.PortalForm> formList;
				ProtocolData.PortalForm formValue;
				NdDataConst.FormStyle style;
				int count;
				int stylePosition = 0;
				boolean signInStyle = false;
				count = styleDatas.size();
				// A sign-in form ends the whole scan. A comment reward form only ends the scan of
				// its own entry, so a later entry can still move stylePosition. Example: entries
				// [detail web, reward button, sign-in needed] give position 1 and then 2, and the
				// scan stops at 2.
				for (int i = 0; i < count && !signInStyle; i++) {
					styleData = styleDatas.get(i);

					if (styleData == null) {
						continue;
					}

					formList = styleData.getFormList();
					if (formList == null || formList.isEmpty()) {
						continue;
					}

					// stops scanning the forms of this entry once a target form is found
					boolean done = false;
					int size = formList.size();
					for (int k = 0; k < size && !done; k++) {
						formValue = formList.get(k);
						if (formValue == null) {
							continue;
						}

						// A DETAIL_WEB form does not stop the scan; it only copies its counts into
						// stateExtras.
						style = NdDataConst.FormStyle.toFormStyle(formValue.style);
						switch (style) {
							case SIGN_IN: {
								if (NdDataHelper.needSignIn()) {
									stylePosition = i;
									signInStyle = true;
									done = true;
								}
								break;
							}
							case DETAIL_WEB: {
								bindFlowerEggData(formValue.dataItemList);
								break;
							}
							case OPT_WIDGET_BUTTON: {
								if (isCommentRewardForm(formValue.dataItemList)) {
									stylePosition = i;
									done = true;
								}
								break;
							}
							default: {
								break;
							}
						}
					}
				}
				// Posted so the selection runs after the data set change just made; with no match
				// it selects entry 0. Returning true tells applyResponse to leave the scroll
				// alone.
				post(new SelectionRunnable(this, stylePosition));
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * 详情页鲜花和鸡蛋数量
	 * */
	private void bindFlowerEggData(ArrayList<ProtocolData.PortalItem_BaseStyle> dataItemList) {
		// Only the first item is read, and only when it is a PortalItem_Style8. The values
		// overwrite earlier ones in stateExtras, so they are kept with the next captured
		// HistoryState.
		if (dataItemList == null || dataItemList.isEmpty()) {
			return;
		}
		ProtocolData.PortalItem_BaseStyle baseStyle = dataItemList.get(0);
		if (baseStyle == null || !(baseStyle instanceof ProtocolData.PortalItem_Style8)) {
			return;
		}
		
		ProtocolData.PortalItem_Style8 style8 = (ProtocolData.PortalItem_Style8) baseStyle;

		putExtraSerializable("data_num_flower", ProtocolDataUtils.formatNum(style8.flowerNum));
		putExtraSerializable("data_num_egg", ProtocolDataUtils.formatNum(style8.eggNum));
		putExtraBoolean("data_has_flower", ProtocolDataUtils.toBoolean(style8.hasFlower));
		putExtraBoolean("data_has_egg", ProtocolDataUtils.toBoolean(style8.hasEgg));
		putExtraSerializable("data_old_panda_restype", Integer.valueOf(style8.oldPandaResType));
	}
	
	private boolean isCommentRewardForm(ArrayList<ProtocolData.PortalItem_BaseStyle> dataItemList) {
		// True only when the first item is a PortalItem_Style7 whose mockType equals
		// DETAIL_COMMENT_REWARD's value.
		if ( dataItemList == null || dataItemList.isEmpty()) {
			return false;
		}
		ProtocolData.PortalItem_BaseStyle baseStyle = dataItemList.get(0);
		if (baseStyle != null && baseStyle instanceof ProtocolData.PortalItem_Style7) {
			ProtocolData.PortalItem_Style7 style8 = (ProtocolData.PortalItem_Style7) baseStyle;
			if(style8 != null && style8.mockType == NdDataConst.MockType.DETAIL_COMMENT_REWARD.value)
			return true;
		}

		return false;
	}

	public void setArguments(Bundle arguments) {
		this.arguments = arguments;
	}

	public Bundle getArguments() {
		return arguments;
	}

	public boolean hasNextPage() {
		return hasNextPage;
	}

	public boolean hasPrevPage() {
		return hasPrevPage;
	}

	public void loadUrl(String url, boolean ignoreDataCache) {
		// Index -1 makes the history use stack push and pop and not index keys.
		loadUrl(-1, url, ignoreDataCache);
	}

	public void loadUrl(int index, String url, boolean ignoreDataCache) {
		// A PUSH load that keeps history, keeps the scroll and does not keep the layer.
		loadUrlWithOpt(index, url, StylePullFlag.HDOpt.PUSH, false, ignoreDataCache);		
	}
	
	public void loadUrl(String url, boolean resetHistory, boolean isShift, boolean keepScroll, boolean keepLayer) {
		loadUrlWithOpt(-1, url, StylePullFlag.HDOpt.PUSH, resetHistory, isShift, keepScroll, keepLayer);
	}
	
	public void loadUrl(String url, Bundle extras, boolean resetHistory, boolean isShift, boolean keepScroll, boolean keepLayer) {
		// The extras ride in the StylePullFlag and can be read back with getExtraString when the
		// result arrives.
		startLoad(-1, url, extras, StylePullFlag.HDOpt.PUSH, resetHistory, isShift, keepScroll, keepLayer);
	}

	private void loadUrlWithOpt(int index, String url, StylePullFlag.HDOpt opt, boolean resetHistory, boolean ignoreDataCache) {
		loadUrlWithOpt(index, url, opt, resetHistory, ignoreDataCache, true, false);
	}

	private void loadUrlWithOpt(int index, String url, StylePullFlag.HDOpt opt, boolean resetHistory, boolean ignoreDataCache,
								boolean keepScroll, boolean keepLayer) {
		startLoad(index, url, null, opt, resetHistory, ignoreDataCache, keepScroll, keepLayer);
	}
	
	private void startLoad(final int index, String url, Bundle extras, StylePullFlag.HDOpt opt, boolean resetHistory,
						   boolean ignoreDataCache, boolean keepScroll, boolean keepLayer) {
		// Recorded before the pull is made, so the result's tag can be matched against
		// currentIndex in handleResult.
		currentIndex = index;
        currentUrl = url;
		
		if (getContext() instanceof BookStoreActivity) {
			ActionTracker.onStoreLoadStart();
		}

		// The flag carries currentIndex as its tag, plus the history option and scroll choices
		// that handleResult reads.
		StylePullFlag flag = StylePullFlag.create(currentIndex, extras, opt, null, keepScroll, keepLayer);

		// pull remote data when the url is not handled locally
		if (!NdActionExecutor.executeReadByte(currentUrl, new ReadByteCallback(this, flag, resetHistory, ignoreDataCache))) {
			// Reached only when NdActionExecutor did not take the URL; the protocol number comes
			// from the action id parsed out of the URL.
			pullData(ActionUrlParser.parseActionId(currentUrl), currentUrl, flag, null, resetHistory, ignoreDataCache);
		}
	}

	protected View findTouchTarget(ViewGroup group, MotionEvent ev) {
		// Every touch is sent to the list, whatever the position.
		return listView;
	}

	public void refresh(boolean resetHistory, boolean ignoreDataCache) {
		refresh(resetHistory, ignoreDataCache, false, null, null);
	}
	
	public void refresh(boolean resetHistory, boolean ignoreDataCache, String[] needAdd, String[] needRemove) {
		refresh(resetHistory, ignoreDataCache, false, needAdd, needRemove);
	}
	
	public void refresh(boolean resetHistory, boolean ignoreDataCache, String[] needAdd) {
		refresh(resetHistory, ignoreDataCache, false, needAdd, null);
	}
	
	/**
	 * @param needAdd 追加到URL末尾字符之前的参数，内部自动加上&
	 * @param needRemove 从URL中移除的参数
	 */
	public void refresh(boolean resetHistory, boolean ignoreDataCache, boolean isRevise, String[] needAdd, String[] needRemove) {
		// With resetHistory the loading overlay shows at once, and refreshing tells pullData to
		// show it as well.
		if (resetHistory) {
			showLoadingView();
		}
		refreshing = resetHistory;
		String fixUrl = currentUrl;
		// 移除&foo=1&bar=2&type=female类似参数
		if (!TextUtils.isEmpty(fixUrl) && needRemove != null && needRemove.length > 0) {
			for (String removePrev : needRemove) {
				if (!TextUtils.isEmpty(removePrev)) {
					// A parameter that follows "?" is removed together with its trailing "&", if
					// any. For example, "p?k=1&m=2" minus "k=1" becomes "p?m=2". Any other
					// occurrence is removed together with its leading "&".
					if (fixUrl.indexOf("?" + removePrev) != -1) {
						fixUrl = fixUrl.indexOf("?" + removePrev + "&") != -1
								? fixUrl.replace(removePrev + "&", "")
								: fixUrl.replace("?" + removePrev, "?");
					} else if (fixUrl.indexOf("&" + removePrev) != -1) {
						fixUrl = fixUrl.replace("&" + removePrev, "");
					} else if (fixUrl.matches(".+&" + removePrev + ".+")) {
						fixUrl = fixUrl.replaceAll("&" + removePrev, "");
					}
				}
			}
		}
		// 追加&foo=1&bar=2&type=female类似参数
		if (needAdd != null && needAdd.length > 0) {
			StringBuffer stringBuffer = new StringBuffer(fixUrl);
			for (String addPrev : needAdd) {
				int position = fixUrl.length() - 1;
				stringBuffer.insert(position, "&" + addPrev);
			}
			fixUrl = stringBuffer.toString();
		}
		
		// Reloads the same index with RESET and resetHistory true; the pull itself uses
		// ignoreDataCache false. The caller's ignoreDataCache and isRevise go on as keepScroll and
		// keepLayer, and handleResult's RESET branch uses them.
		loadUrlWithOpt(currentIndex, fixUrl, StylePullFlag.HDOpt.RESET, true, false, ignoreDataCache, isRevise);
	}
	
	@Override
	public void onPause() {
		// Only rows attached to the list are reached; recycled rows are not.
		if (listView != null && listView.getChildCount() > 0) {
			final int childCount = listView.getChildCount();
			for (int i = 0; i < childCount; i++) {
				final View view = listView.getChildAt(i);
				if (view != null && view instanceof StyleView) {
					((StyleView)view).pause();
				}
			}
		}
	}
	
	@Override
	public void onResume() {
		if (listView != null && listView.getChildCount() > 0) {
			final int childCount = listView.getChildCount();
			for (int i = 0; i < childCount; i++) {
				final View view = listView.getChildAt(i);
				if (view != null && view instanceof StyleView) {
					((StyleView)view).resume();
				}
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// Pending page pulls are cancelled first and the loader is dropped, so no page can arrive
		// while the rows are being destroyed.
		if(pagePullLoader != null){
			pagePullLoader.cancelAll();
			pagePullLoader = null;
		}
		
		if (listView != null && listView.getChildCount() > 0) {
			final int childCount = listView.getChildCount();
			for (int i = 0; i < childCount; i++) {
				final View view = listView.getChildAt(i);
				if (view != null && view instanceof StyleView) {
					((StyleView)view).destroy();
				}
			}
		}
		if(adapter != null){
			adapter.destroy();
		}
	}

	public void setOnStyleClickListener(SuperStyleView.StyleClickListener listener) {
		// The listener is wrapped in a StyleClickDispatcher before it reaches the adapter; the
		// adapter exists from the constructor on.
		styleClickListener = new StyleClickDispatcher(this, listener);
		adapter.setOnStyleClickListener(styleClickListener);
	}
	
	private SparseArray<Bundle> toBundleArray(SparseArray<Object> objectArray) {
		// Returns null, not an empty array, for null or empty input, and keeps only Bundle values
		// under their keys.
		SparseArray<Bundle> array = null;
		if(objectArray != null && objectArray.size() > 0) {
			array = new SparseArray<>();
			int count = objectArray.size();
			for(int i = 0; i < count; i++){
				int key = objectArray.keyAt(i);
				Object value = objectArray.get(key);
				if(value != null && value instanceof Bundle) {
					array.put(key, (Bundle)value);
				}
			}
		}
		return array;
	}
	
	private SparseArray<Object> toObjectArray(SparseArray<Bundle> bundleArray) {
		// Returns null for null or empty input and skips null bundles; the inverse of
		// toBundleArray.
		SparseArray<Object> array = null;
		if(bundleArray != null && bundleArray.size() > 0) {
			array = new SparseArray<>();
			int count = bundleArray.size();
			for(int i = 0; i < count; i++){
				int key = bundleArray.keyAt(i);
				Bundle value = bundleArray.get(key);
				if(value != null) {
					array.put(key, value);
				}
			}
		}
		return array;
	}

	private void applyResponse(ProtocolData.Response_8001 response, HistoryState state, boolean shift, boolean restoreFooterView) {
		// The callback hears of success before the list is rebuilt.
		this.response = response;

	  if(loadCallback != null) {
		  loadCallback.onLoadSucceeded(this.response);
	  }
		
		boolean secondFormSpecial = false;
		
		SparseArray<Bundle> sizes = null;
		// A history state brings back both its extras bundle and the saved item sizes.
		if (state != null) {
			stateExtras = state.extras;
			sizes = toBundleArray(state.itemSizes);
		}
		
		// Receives handleResult's keepLayer; when true, the extras bundle taken from the state
		// above is emptied.
		if (restoreFooterView) {
			stateExtras.clear();
		}

		if (adapter != null) {
			// The adapter is cleared and given its item sizes before any data is set; with no
			// saved sizes it gets an empty array.
			adapter.clear();
			adapter.itemSizes = sizes == null?  new SparseArray<Bundle>() : sizes;
			
			// filter win_message forms
			filterForms(this.response);
			fillSearchKey(this.response.formList);

			// create data for bind
			ArrayList<StyleHelper.StyleData> styleDataList = StyleHelper.buildStyleData(this.response);
			adapter.setStyleData(styleDataList);
			adapter.notifyDataSetChanged();
			secondFormSpecial = handleSpecialForms(styleDataList);
		}

		if (scrollToComment) {
			postDelayed(new LayoutUpdateRunnable(this), 120);
		}
		
		// When handleSpecialForms posted its own selection, the scroll is left to it. Otherwise
		// shift (keepScroll) brings back the state's position, or the top when the state is null,
		// and a new page without shift starts at the top.
		if (!secondFormSpecial && listView != null) {
			if (shift) {
				setHistoryState(state);
			} else {
				listView.setSelectionFromTop(0, 0);
			}
		}
	}

	/**
	 * filter win_message forms
	 */
	public void filterForms(ProtocolData.Response_8001 response) {
		// Only WIN_MESSAGE forms are changed. Items whose innerHtml is just "<br>", or that have
		// no innerHtml, title, subTitle, href or introduce, are dropped, and the form is dropped
		// when no items are left. Example: items [" <br> ", title "T"] keep only the second.
		if (response == null || response.formList == null) {
			return;
		}
		
		List<ProtocolData.PortalForm> removeForms = new ArrayList<ProtocolData.PortalForm>(); // form
		List<ProtocolData.PortalItem_BaseStyle> removeItems = new ArrayList<ProtocolData.PortalItem_BaseStyle>(); // item

		for (ProtocolData.PortalForm portalForm : response.formList) {
			if (portalForm.style == NdDataConst.FormStyle.WIN_MESSAGE.value) {
				if(portalForm.dataItemList != null && portalForm.dataItemList.size() > 0) {
					
					removeItems.clear();

					for (ProtocolData.PortalItem_BaseStyle portalItem_BaseStyle : portalForm.dataItemList) {
						// Every item of a WIN_MESSAGE form is cast to PortalItem_Style5; innerHtml
						// may be null.
						ProtocolData.PortalItem_Style5 style5 = (ProtocolData.PortalItem_Style5) portalItem_BaseStyle;
						// trim() means "<br>" with spaces around it also counts as empty.
						if (style5.innerHtml != null && "<br>".equals(style5.innerHtml.trim())) {
							removeItems.add(style5);
							continue;
						}
						
						boolean innerHtmlHasContent = !TextUtils.isEmpty(style5.innerHtml) && !"<br>".equals(style5.innerHtml.trim());
						boolean hasTitle = !TextUtils.isEmpty(style5.title);
						boolean hasSubTitle = !TextUtils.isEmpty(style5.subTitle);
						boolean hasHref = !TextUtils.isEmpty(style5.href);
						boolean hasIntro = !TextUtils.isEmpty(style5.introduce);
						
						if (!innerHtmlHasContent && !hasTitle && !hasSubTitle && !hasHref && !hasIntro) {
							removeItems.add(style5);
						}
					}
					
					if (removeItems.size() > 0) {
						portalForm.dataItemList.removeAll(removeItems);
						removeItems.clear();
					}
				}

				// A WIN_MESSAGE form with a null item list is removed as well.
				if(portalForm.dataItemList == null || (portalForm.dataItemList.size() == 0)) {
					removeForms.add(portalForm);
				}
			}
		}
		// Removal waits until the loop is over, because changing the list inside a for-each would
		// throw ConcurrentModificationException.
		response.formList.removeAll(removeForms);
	}

	public void fillSearchKey(List<ProtocolData.PortalForm> formList) {
		if (formList == null)
			return;
		
		// An empty or missing search key leaves every item unchanged.
		String searchKey = getSearchKey();
		if (TextUtils.isEmpty(searchKey))
			return;
		for (ProtocolData.PortalForm portalForm : formList) {
			// Only PortalClientItem_style4 items inside WIN_MIX forms get the key.
			if (NdDataConst.FormStyle.WIN_MIX.value == portalForm.style) {
				for (ProtocolData.PortalItem_BaseStyle portalItem : portalForm.dataItemList) {
					if (portalItem instanceof PortalClientItem_style4) {
						((PortalClientItem_style4) portalItem).setsearchKey(searchKey);
					}
				}
			}
		}
	}

	public void setHistoryState(HistoryState state) {
		// position is the first visible row and offset that row's top, as captureState records
		// them; null goes to the top.
		if (state != null && listView != null) {
			listView.setSelectionFromTop(state.position, state.offset);
		} else if (listView != null) {
			listView.setSelectionFromTop(0, 0);
		}
	}
	
	private void pullData(int protocol, final String url, StylePullFlag flag, ContentValues cv, boolean resetHistory, boolean ignoreDataCache) {
		// Nothing is pulled when the protocol is -1, the URL is empty or no DataPullover has been
		// set.
		if (protocol != -1 && !TextUtils.isEmpty(url) && dataPullover != null) {
			String cacheKey = dataPullover.getCacheKey(
					DataPullover.Protocol.ACT, protocol, null, cv,
					ProtocolData.Response_8001.class);
			// After a restore the page comes from the cache, without the loading overlay, and the
			// result goes to restoreListener.
			if(savedState != null){
				if(loadingLayout != null){
					loadingLayout.setVisibility(View.INVISIBLE);
				}
				dataPullover.pullCache(
						DataPullover.Protocol.ACT, protocol,
						ProtocolData.Response_8001.class, flag,
						cacheKey, true, restoreListener);
			} else {
				// A normal pull goes through pageListener; the overlay shows only when the last
				// refresh asked to reset history.
				if(refreshing){
					showLoading(ignoreDataCache);
				}
				dataPullover.pullNdData(
						DataPullover.Protocol.ACT, protocol, UrlUtil.buildUrl(url),
						ProtocolData.Response_8001.class, flag,
						cacheKey,
						pageListener,
						resetHistory);
			}
		}
	}

	public boolean hasCommentForm() {
		// List positions count header views, so header rows give negative indexes and are skipped,
		// and an index past the adapter (the footer) ends the search with false. Example: 1
		// header, visible 0 to 3, checks adapter rows 0 to 2.
		int firstVisibleItem = listView.getFirstVisiblePosition();
		int lastVisibleItem = listView.getLastVisiblePosition();
		int headerSize = listView.getHeaderViewsCount();
		int size = adapter.getCount();

		boolean result = false;
		StyleItem item = null;
		FormChild child = null;
		int index = -1;
		for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
			index = i - headerSize;
			if (index >= size) {
				return false;
			}
			if (index < 0) {
				continue;
			}
			item = adapter.getStyleItem(index);
			if (item instanceof FormChild) {
				child = (FormChild) item;
				if (child != null && child.type == ItemCreatorRegistry.commentType0) {
					return true;
				}
			}
		}
		return result;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void scrollToComment() {
		// 0 means no comment form was found, so a comment form in row 0 never scrolls.
		int position = getCommentPosition();
		if (position != 0) {
			int height = SmartBarUtils.getNavigationBarHeight(getContext());
			// On KitKat and up the scroll is smooth; below, the row is selected, and on Honeycomb
			// and up it is moved again to sit below the navigation bar height.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				listView.smoothScrollToPositionFromTop(position + listView.getHeaderViewsCount(), height);
			} else {
				listView.setSelection(position + listView.getHeaderViewsCount());
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					listView.setSelectionFromTop(position + listView.getHeaderViewsCount(), height);
				}
			}
		}
	}
	
	public void scrollToCommentIfPending() {
		int position = getCommentPosition();
		if (position != 0) {
			int height = SmartBarUtils.getNavigationBarHeight(getContext());
			// The request is used once: the flag is cleared before the jump.
			if (scrollToComment) {
				scrollToComment = false;
				listView.setSelectionFromTop(position + listView.getHeaderViewsCount(), height);
			}
		}
	}
	
	public int getCommentPosition() {
		// Returns the adapter row of the first StyleHelperItem whose selected form is a COMMENT
		// form, or 0.
		int size = adapter.getCount();
		StyleItem item = null;
		StyleHelperItem styleItem = null;
		ProtocolData.PortalForm portalForm = null;
		int position = 0;
		for (int i=0; i<size; i++) {
			item = adapter.getStyleItem(i);
			if (item instanceof StyleHelperItem) {
				styleItem = (StyleHelperItem) item;

				portalForm = styleItem.styleData.getForm(styleItem.styleData.selectedIndex);
				if (portalForm != null && portalForm.style == NdDataConst.FormStyle.COMMENT.value) {
					position = i; 
					return position;
				}
			}
		}
		return position;
	}

	public void handlePulled(int protocol, ProtocolData.Response_8001 response,
							 DataPullover.PullResult flag) {
		handleResult(protocol, response, flag);
	}

	public void handleResult(int protocol, ProtocolData.Response_8001 response,
							 DataPullover.PullResult flag) {
		// Ends the header refresh whether or not the result still belongs to the current load.
		completeRefresh();

		// A result tagged with another index is stale, so only the overlay and error view are
		// hidden.
		if (flag != null && (flag.flag == currentIndex)) {
			boolean keepScroll = true, keepLayer = false;
			HistoryState state = null;
			if (flag instanceof StylePullFlag) {
				StylePullFlag f = (StylePullFlag)flag;
				keepLayer = f.keepLayer;
				keepScroll = f.keepScroll;
				// PUSH: a state kept under the new index is read back (index use only), then the
				// page being left is saved. Example: moving from index 1 to 2 reads key 3 and
				// writes the index-1 page under key 2.
				if (f.option == StylePullFlag.HDOpt.PUSH) {
					if (lastIndex >= 0) {
						state = popHistory();
					}
					pushHistory();
				} else if (f.option == StylePullFlag.HDOpt.RESET) {
					keepScroll = f.keepScroll;
					state = replaceHistory();
					resetState(keepScroll);
					if (adapter != null) {
						adapter.clear();
					}
				} else {
					if (f.state != null) {
						state = f.state;
						// current -> last
						lastIndex = currentIndex;
                        lastUrl = currentUrl;
					} else {
						state = popHistory();
						// current -> last
						lastIndex = currentIndex;
                        lastUrl = currentUrl;
					}
				}
			}
			// A state restored from saved instance state wins over the one worked out above, and
			// is used only once.
			if (savedState != null && savedState.historyState != null) {
                state = savedState.historyState;
                savedState = null;
			}
			
			applyResponse(response, state, keepScroll, keepLayer);
		}
		hideLoadingView();
		hideErrorView();
	}

	public void handleError(int protocol, int statusCode, DataPullover.PullResult flag) {
		completeRefresh();
		hideLoadingView();
		// With a page already shown, a failed load only shows a toast and keeps the content.
		if (response != null) {
			ToastUtil.show(R.string.tip_net_process);
		} else {
			showErrorView();
			if (loadCallback != null) {
				loadCallback.onLoadFailed(null);
			}
		}
	}

	/**
	 * 获取栈顶
	 */
	public HistoryState popHistory() {
		// Stack use (currentIndex < 0) removes the top entry; index use reads key currentIndex+1
		// and leaves it stored.
		HistoryState state = null;
		if (historyStack != null) {
			if (currentIndex < 0) {
				state = historyStack.pop();
			} else {
				int key = nextIndex(currentIndex);
				state = historyStack.get(key);
			}
		}
		historyLayer--;
		return state;
	}

	private void pushHistory() {
		// The page being left is recorded, and only when there is one; on the first load lastUrl
		// is empty and nothing is stored.
		if (historyStack != null && !TextUtils.isEmpty(lastUrl)) {
			HistoryState state = captureState();
			if (lastIndex < 0) {
				historyStack.push(state);
			} else {
				historyStack.put(nextIndex(lastIndex), state);
			}
		}
		// After this, last and current name the same page until the next load.
		lastIndex = currentIndex;
        lastUrl = currentUrl;
		historyLayer++;
	}
	
	/**
	 * 用当前状态覆盖相同索引的栈帧
	 */
	private HistoryState replaceHistory() {
		// The captured state describes lastIndex/lastUrl. Stack use swaps the top entry and
		// returns the new one; index use writes key currentIndex+1 and returns null.
		HistoryState state = null;
		if (historyStack != null && !TextUtils.isEmpty(currentUrl)) {
			state = captureState();
			if (currentIndex < 0) {
				historyStack.pop();
				historyStack.push(state);
				return state;
			} else {
				int key = nextIndex(currentIndex);
				historyStack.put(key, state);
			}
		}
		return null;
	}

	public HistoryState captureState() {
		HistoryState state = null;
        // No page shown before means no state.
        if (!TextUtils.isEmpty(lastUrl)) {
            int position = 0;
            int top = 0;
            if (listView != null && listView.getChildCount() > 0) {
                position = listView.getFirstVisiblePosition();
                View item = listView.getChildAt(0);
                // The offset is taken only from a visible first child; otherwise it stays 0.
                if (item != null && item.getVisibility() == View.VISIBLE) {
                    top = item.getTop();
                }
            }

            state = HistoryState.create(lastIndex, lastUrl, position, top);
            state.extras = stateExtras;
        }
		return state;
	}
	
	public HistoryState captureStateWithData(){
		HistoryState state = captureState();	
		// Adds the adapter's item sizes, so a restore can give them back to the adapter.
		if(state != null && adapter != null) {
			state.itemSizes = toObjectArray(adapter.itemSizes);
		}
		return state;
	}

	/**
	 * A page's place in history: its index, URL, first visible row and that row's top, with extras
	 * and item sizes. Fields are read from a Parcel in the order writeToParcel writes them.
	 */
	public static class HistoryState implements Parcelable {
		public static final Parcelable.Creator<HistoryState> CREATOR = new HistoryStateCreator();

		public int index;
		public String url;
		public int position;
		public int offset;
		public Bundle extras;
		public SparseArray<Object> itemSizes;

		public HistoryState() {
			super();
		}

		@Override
		public String toString() {
			return "index: " + index + ", url: " + url
					+ ", position: " + position + ", y: " + offset;
		}

		public HistoryState(Parcel source) {
			index = source.readInt();
			url = source.readString();
			position = source.readInt();
			offset = source.readInt();
			extras = source.readBundle();
			itemSizes = source.readSparseArray(getClass().getClassLoader());
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(index);
			dest.writeString(url);
			dest.writeInt(position);
			dest.writeInt(offset);
			dest.writeBundle(extras);
			dest.writeSparseArray(itemSizes);
		}

		public static HistoryState create(int index, String url, int position, int offset) {
			// An empty URL gives null, and callers treat null as "start at the top".
			if (!TextUtils.isEmpty(url)) {
				HistoryState state = new HistoryState();
				state.url = url;
				state.index = index;
				state.position = position;
				state.offset = offset;
				return state;
			}
			return null;
		}

		@Override
		public int describeContents() {
			return 0;
		}
	}

	/**
	 * Keeps entries in one SparseArray, under two kinds of keys: push and pop use top+1000, while
	 * put and get use the caller's key (index+1 here), so the two do not meet below index 999.
	 * size and isEmpty count only pushed entries.
	 */
	protected static class HistoryStack {
		private int top = -1;
		private SparseArray<HistoryState> states;

		public HistoryStack() {
			states = new SparseArray<HistoryState>();
		}

		public void push(HistoryState state) {
			if (states == null || state == null) {
				return;
			}
			// top is raised before use, so the first push is stored under 1000.
			states.put(toKey(++top), state);
		}

		public HistoryState pop() {
			HistoryState state = null;
			if (states == null) {
				return state;
			}
			if (!isEmpty()) {
				state = states.get(toKey(top));
				// When no entry is found at the top key, nothing is removed and top stays where it
				// is.
				if (state != null) {
					states.delete(toKey(top));
					top--;
				}
			}
			return state;
		}

		public void put(int key, HistoryState state) {
			if (states == null || state == null) {
				return;
			}
			states.put(key, state);
		}

		public HistoryState get(int key) {
			if (states != null) {
				return states.get(key);
			}
			return null;
		}

		public int size() {
			return top + 1;
		}

		public boolean isEmpty() {
			return top < 0;
		}

		public int getTop() {
			return top;
		}

		public void clear() {
			// Removes every entry.
			if (states != null) {
				states.clear();
			}
		}

		public int toKey(int index) {
			return index + 1000;
		}
	}

	/**
	 * Adds one HistoryState to the view's saved state; it is read back in the order it was
	 * written.
	 */
	public static class SavedState extends View.BaseSavedState {
		public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

		HistoryState historyState;

		public SavedState(Parcelable superState) {
			super(superState);
		}

		public SavedState(Parcel source) {
			super(source);
			historyState = (HistoryState) source.readParcelable(getClass().getClassLoader());
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeParcelable(historyState, flags);
		}
	}

	public final boolean hasExtra(String key) {
		if (stateExtras != null) {
			return stateExtras.containsKey(key);
		}
		return false;
	}
	
	public final void removeExtra(String key) {
		if (stateExtras != null) {
			stateExtras.remove(key);
		}
	}
	
	public final void clearExtras() {
		if (stateExtras != null) {
			stateExtras.clear();
		}
	}
	
	public final void putExtraInt(String key, int value) {
		putExtraInt(key, value, true);
	}
	
	public void putExtraInt(String key, int value, boolean overwrite) {
		// With overwrite false an existing key is kept. Example: putExtraInt("k", 2, false) after
		// "k" = 1 leaves 1. Every accessor here does nothing, or returns the default, when
		// stateExtras is null.
		if (stateExtras != null && (!stateExtras.containsKey(key) || overwrite)) {
			stateExtras.putInt(key, value);
		}
	}
	
	public final int getExtraInt(String key, int defaultValue) {
		if (stateExtras != null) {
			return stateExtras.getInt(key, defaultValue);
		}
		return defaultValue;
	}
	
	public final void putExtraBoolean(String key, boolean value) {
		putExtraBoolean(key, value, true);
	}
	
	public void putExtraBoolean(String key, boolean value, boolean overwrite) {
		if (stateExtras != null && (!stateExtras.containsKey(key) || overwrite)) {
			stateExtras.putBoolean(key, value);
		}
	}
	
	public final boolean getExtraBoolean(String key, boolean defaultValue) {
		if (stateExtras != null) {
			return stateExtras.getBoolean(key, defaultValue);
		}
		return defaultValue;
	}
	
	public final void putExtraSerializable(String key, Serializable serializable) {
		putExtraSerializable(key, serializable, true);
	}
	
	public void putExtraSerializable(String key, Serializable serializable, boolean overwrite) {
		if (stateExtras != null && (!stateExtras.containsKey(key) || overwrite)) {
			stateExtras.putSerializable(key, serializable);
		}
	}
	
	public final Serializable getExtraSerializable(String key) {
		if (stateExtras != null) {
			return stateExtras.getSerializable(key);
		}
		return null;
	}

	private class RestoreListener implements DataPullListener {

		@Override
		public void onPulled(int protocol, Object value, DataPullover.PullResult flag) {
			handleRestore(protocol, (ProtocolData.Response_8001) value, flag);
		}

		/**
		 * Shows the cached page, then drops the restore. When the cache says the data is out of
		 * date, a full reload with history reset follows.
		 */
		public synchronized void handleRestore(int protocol, ProtocolData.Response_8001 response, DataPullover.PullResult flag) {
			handlePulled(protocol, response, flag);
			savedState = null;
			if (flag != null && flag.isOverdue) {
				refresh(true, false);
			}

			if(response != null && !TextUtils.isEmpty(response.errMsg)) {
				ToastUtil.show(response.errMsg);
			}
		}

		@Override
		public synchronized void onError(int protocol,
				int statusCode, DataPullover.PullResult flag) {
			// A failed cache read drops the restore and reloads from scratch.
			savedState = null;
			refresh(true, false);
		}

	}

	private class PageListener implements DataPullListener {

		@Override
		public void onPulled(int protocol, Object value, DataPullover.PullResult flag) {
			handlePulledResult(protocol, (ProtocolData.Response_8001) value, flag);
		}

		public synchronized void handlePulledResult(int protocol, ProtocolData.Response_8001 response, DataPullover.PullResult flag) {
			// The tracker calls come after the page is shown; the start mark for the store page
			// comes from startLoad.
			handlePulled(protocol, response, flag);
			if(getContext() instanceof BookStoreActivity) {
				ActionTracker.onStoreLoadEnd();
			}
			ActionTracker.onPageLoaded();
			if(response != null && !TextUtils.isEmpty(response.errMsg)) {
				ToastUtil.show(response.errMsg);
			}
		}


		@Override
		public synchronized void onError(int protocol, int statusCode, DataPullover.PullResult flag) {
			handleError(protocol, statusCode, flag);
		}

	}

	class TabMergeListener implements DataPullListener {

		/**
		 * Private, so only this class creates it, in initFields.
		 */
		private TabMergeListener() {
		}

		@Override
		public void onPulled(int protocol, Object value, DataPullover.PullResult flag) {
			mergeTabs(protocol, (ProtocolData.Response_8001)value, flag);
		}

		public synchronized void mergeTabs(int protocol, ProtocolData.Response_8001 response, DataPullover.PullResult flag) {
			// Merging needs a response already on screen.
			if (listView == null || adapter == null || adapter.getCount() <= 0) {
				return;
			}

			boolean merged = false;
			// A current form with a tab button caption takes the data of every new form that has a
			// tab button caption and the same caption.
			for (ProtocolData.PortalForm master: StyleLayout.this.response.formList) {
				if (master != null && !TextUtils.isEmpty(master.tabButtonCaption)) {
					String caption = master.caption;
					for (ProtocolData.PortalForm slave : response.formList) {
						if (slave != null && !TextUtils.isEmpty(slave.tabButtonCaption)
								&& slave.caption.equals(caption)) {
							FormDataMerger.replaceForm(master, slave);
							merged = true;
						}
					}
				}
			}

			// The rows are rebuilt only when at least one form was replaced.
			if (merged) {
				adapter.refreshForms();
			}
		}

		@Override
		public synchronized void onError(int protocol, int statusCode, DataPullover.PullResult flag) {
			Log.e("StyleLayout", "OnPullRefreshDataListener error");
		}

	}

	/**
	 * The pull tag: the load's index as the flag, plus the history option, scroll choices, an
	 * optional state to return to and caller extras.
	 */
	protected static class StylePullFlag extends DataPullover.PullResult {
		public Bundle extras;

		public enum HDOpt {
			/**
			 * loadUrl sends PUSH and refresh sends RESET; handleResult treats every other value as
			 * going back.
			 */
			NONE, PUSH, RESET, GO_BACK
		};

		public HDOpt option;
		public boolean keepScroll, keepLayer;
		public HistoryState state;

		public StylePullFlag(int flag) {
			super(flag);
		}
		
		public String getExtraString(String key) {
			if (extras!= null && !TextUtils.isEmpty(key)) {
				return extras.getString(key);
			}
			return null;
		}
		
		public static StylePullFlag create(int flag, Bundle extras, HDOpt option, HistoryState state, boolean keepScroll, boolean keepLayer) {
			StylePullFlag styleFlag = new StylePullFlag(flag);
			styleFlag.extras = extras;
			styleFlag.option = option;
			styleFlag.state = state;
			styleFlag.keepScroll = keepScroll;
			styleFlag.keepLayer = keepLayer;
			return styleFlag;
		}
		
		@Override
		public String toString() {
			return "";
		}
	}

	public void postListRefresh() {
		if (adapter == null) {
			return;
		}
		// Posted, so the refresh runs after the current message.
		post(new ListRefreshRunnable(this));
	}

	public int getSecondFormSize() {
		if (response != null) {
			return response.formList.get(2).dataItemList.size();
		}
		return 0;
	}
	
	public String getSearchKey(){
		// "" when there are no arguments; getString may give null when the key is missing, and
		// fillSearchKey skips both.
		return arguments == null ? "" : arguments.getString("searchkey");
	}
	
	public View getListViewAsView(){
		return listView;
	}
	
	/** Lets the owner take a touch before the layout's children. */
	public interface OnInterceptTouchListener {
		public boolean onInterceptTouch(MotionEvent ev);
	}

	/** After a page came: the footer shows while pages remain, and the list shows the new items. */
	static void handlePageLoaded(StyleLayout layout, StylePagination pagination) {
		layout.updatePagination(pagination);
		layout.refreshAdapter();
	}

	/** Hides or shows the paging footer. */
	void updateGoneFlag(boolean gone) {
		if (footerView != null) {
			footerView.setVisibility(gone ? View.GONE : View.VISIBLE);
		}
	}

	/** Pulls the page of a readbyte link: its first argument, under the link's pull tag. */
	void pullReadByte(int pullTag, String path, StylePullFlag flag, String parameter, boolean resetHistory,
			boolean ignoreDataCache) {
		String url = path;
		if (!TextUtils.isEmpty(parameter)) {
			// Text before the first comma, trimmed. Example: "a/b, 3" gives "a/b". With no
			// parameter, path is used as it is.
			int comma = parameter.indexOf(',');
			url = (comma >= 0 ? parameter.substring(0, comma) : parameter).trim();
		}
		pullData(pullTag, url, flag, null, resetHistory, ignoreDataCache);
	}

	/** Whether the url must be loaded: it is not the one shown, or a reload is forced. */
	public boolean checkUrl(String url, boolean forceReload) {
		return forceReload || TextUtils.isEmpty(currentUrl) || !currentUrl.equals(url);
	}

	/** Loads the url (a filter of the page) when it is not the one shown, or when reset; says whether it did. */
	public boolean filter(String url, boolean reset) {
		if (!checkUrl(url, reset)) {
			return false;
		}
		loadUrl(url, true);
		return true;
	}

	/** Shows the url's page: as the new current url, or as a refresh of the current one. */
	public void update(String url, boolean updateUrl) {
		if (updateUrl) {
			loadUrl(url, true);
		} else {
			refresh(false, true);
		}
	}

	/** The layout's state, handed to a readuserdo action. */
	public Bundle getReaduserdoData() {
		return stateExtras;
	}

	public interface LoadCallback {
		public void onLoadSucceeded(ProtocolData.Response_8001 response);
		public void onLoadFailed(ProtocolData.Response_8001 response);
	}

	public void setLoadCallback(LoadCallback loadCallback){
		this.loadCallback = loadCallback;
	}
	
	public void setOnInterceptTouchListener(OnInterceptTouchListener interceptListener) {
		this.interceptListener = interceptListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The owner's listener gets the first look; if it takes the event, the refresh group never
		// sees it.
		if(interceptListener != null && interceptListener.onInterceptTouch(ev)) {
			return true;
		}
		
		return super.onInterceptTouchEvent(ev);
	}
	
	/**
	 * The rows built again from the page's forms, which the caller has changed (comments merged in,
	 * a page added).
	 */
	public void refreshAdapter(){
		if(adapter != null){
			adapter.onRefresh();
		}
	}
	
	public void setStyleViewBuilder(ZoneConfig zoneConfig) {
		this.zoneConfig = zoneConfig;
	}

	public void setDataPullover(DataPullover dataPullover) {
		this.dataPullover = dataPullover;
		// Also given to the adapter, which was built in the constructor without one.
		adapter.setDataPullover(this.dataPullover);
	}
	
	public void setDrawablePullover(IDrawablePullover drawablePullover) { 
		this.drawablePullover = drawablePullover;
		// Needs listView, which exists from the constructor on.
		this.drawablePullover.pauseOnscroll(listView, scrollListener);
	}
	
	private void initFields(Context context) {
		pagePullLoader = PagePullLoader.newInstance();
		historyStack = new HistoryStack();
		stateExtras = new Bundle();

		modelCode = MODEL_CODE_0;

		// These listeners use the inner classes, so they are made here with the layout.
		restoreListener = new RestoreListener();
		pageListener = new PageListener();
		tabMergeListener = new TabMergeListener();
	}

	private void initViews(Context context) {
		super.initRefreshHeader();
		// The pull-refresh header is set up before the list is added.
		super.setMode(3);
		super.setOnHeaderViewRefreshListener(headerRefreshListener);

		footerContainer = new FrameLayout(getContext());
		footerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		footerView = View.inflate(getContext(), R.layout.meta_footer, null);

		View contentView = View.inflate(getContext(), R.layout.layout_stylelistview, null);

		// Falls back to a plain StyleListView when the inflated root is of another type.
		if(contentView != null && contentView instanceof StyleListView){
			listView = (StyleListView) contentView;
		}else{
			listView = new StyleListView(context);
		}

		listView.setRecyclerListener(new ScrapListener(this));
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		addView(listView, params);
		//set Selector reset Color
		listView.setSelector(new ColorDrawable(0));
		listView.setCacheColorHint(0);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		// The footer container is added before setAdapter; updatePagination later adds and removes
		// the real footer inside it, so the list's footer itself never changes.
		listView.addFooterView(footerContainer);
		listView.setScrollingCacheEnabled(false);
		listView.setFadingEdgeLength(0);
		listView.setOnScrollListener(scrollListener);

		// Added after the list, so these views come later in child order than the list.
		createErrorView();
		createLoadingView();

		adapter = createAdapter();
		listView.setAdapter(adapter);
	}
	
	@Override
	public void setHeaderViewMarginTop(int margin) {
		super.setHeaderViewMarginTop(margin);
	}

	private void markDirty(boolean redraw){
        dirty = true;
	}

	private CommentAdapter createAdapter() {
		CommentAdapter adapter = new CommentAdapter(getContext(), ImageLoader.getInstance(), listView);
		adapter.setOnStyleClickListener(styleClickListener);
		adapter.setPagePullLoader(pagePullLoader);
		adapter.setDataPullover(dataPullover);
		adapter.setStyleLayout(this);
		return adapter;
	}

	void updatePagination(StylePagination pagination) {
		if ((footerContainer != null) && (footerView != null) && (footerParams != null)) {
			// The footer shows while fetched records are fewer than all records. Example: page 2
			// of size 20 with 45 records gives 40 < 45, so it shows; page 3 gives 60, so it hides.
			if ((pagination != null) && (pagination.pageIndex * pagination.pageSize) < pagination.recordNum) {
				// The child count checks keep the footer from being added twice or removed when
				// absent.
				if(footerContainer.getChildCount() <= 0){
					footerContainer.addView(footerView, footerParams);
				}
			} else {
				if(footerContainer.getChildCount() > 0){
					footerContainer.removeView(footerView);
				}
			}
		}
	}

	public final void resetState(boolean keepScroll) {
		// Page pulls still running belong to the old page, so they are cancelled before the paging
		// state is cleared.
		if (pagePullLoader != null) {
			pagePullLoader.cancelAll();
		}

		pending = false;
		pagination = null;
		
		markDirty(false);

		if(footerContainer.getChildCount() > 0){
			footerContainer.removeView(footerView);
		}

		// clear previous data view data cache
		if (historyStack != null) {
			historyStack.clear();
		}

		if (zoneConfig != null) {
			zoneConfig.reset();
		}
	}
	
	private void createLoadingView() {
		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		// The context must be an Activity, or this cast throws.
		int statusBarHeight = StatusBarHelper.getStatusBarHeight((Activity) getContext());
		int bitmapPicHeight = BitmapUtil.getImageSize(R.drawable.load_bg).height;
		int progressBarHeigh = (int) (getResources().getDimension(R.dimen.loading_wh));

		// Space left for the picture and spinner. Example: 1920 screen, 60 status bar, 94dp = 282
		// at density 3, 300 picture and 120 spinner leave 1158; the picture's top margin is then
		// 1158/3 - 30 = 356.
		int offsetStart = screenHeight - statusBarHeight
				- Utils.dpToPxInt(94.0f) - bitmapPicHeight
				- progressBarHeigh;

		loadingLayout = new LinearLayout(getContext());
		loadingLayout.setOrientation(LinearLayout.VERTICAL);
		loadingLayout.setBackgroundResource(R.color.transparent);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		try {
			addView(loadingLayout, params);
		} catch (Exception e) {
			e.printStackTrace();
		}

		loadingImage = new ImageView(getContext());

		try {
			loadingImage.setImageResource(R.drawable.load_bg);

			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			param.gravity = Gravity.CENTER;
			param.topMargin = offsetStart / 3 - Utils.dpToPxInt(10.0f);
			loadingLayout.addView(loadingImage, param);

			try {
				ProgressBar progressBar = new ProgressBar(getContext());
				progressBar.setBackgroundResource(R.drawable.ipay_tag_loading_bg);
				progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.tag_scroll_loading));

				LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				progressParams.width = progressBarHeigh;
				progressParams.height = progressBarHeigh;
				progressParams.gravity = Gravity.CENTER;
				loadingLayout.addView(progressBar, progressParams);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		} catch (OutOfMemoryError e) {
			System.gc();
		}
	}

	public void setLoadViewMarginTop() {//for bookstore topbar
		if(loadingLayout.getLayoutParams() instanceof FrameLayout.LayoutParams){
			FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)loadingLayout.getLayoutParams();
			// The overlay is moved below the store's top bar.
			int topMargin = (int) getContext().getResources().getDimension(R.dimen.store_top_bar_height) + 0;
			param.topMargin = topMargin;
			loadingLayout.setLayoutParams(param);
		}
	}

	public boolean isLoadingShowing() {
		return loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE;
	}

	public void showLoadingView(){
		showLoading(false);
	}

	public void showLoading(boolean checkRefresh) {
		// While the header refresh runs, its own indicator is shown, so the overlay stays hidden.
		if (!isHeaderRefreshing()) {
		}else{
			return;
		}

		// Pull-to-refresh is off while the overlay shows; hideLoadingView turns it back on.
		setRefreshEnable(false);
		if(loadingLayout != null){
			loadingLayout.setVisibility(View.VISIBLE);
		}

		if (loadingImage != null){
			// The picture shows only on the first load; later loads show just the spinner.
			if(!firstLoad){
				loadingImage.setVisibility(View.INVISIBLE);
			}else{
				loadingImage.setVisibility(View.VISIBLE);
			}
		}
		
		// checkRefresh hides the list and forces the picture on, so the overlay stands alone.
		if(checkRefresh){
			if(listView != null){
				listView.setVisibility(View.GONE);
			}

			if (loadingImage != null){
				loadingImage.setVisibility(View.VISIBLE);
			}
		}
	}

	public void hideLoadingView() {

		setRefreshEnable(true);
		// From here on the overlay shows no picture unless setFirstLoad sets the flag again.
		firstLoad = false;
		if(loadingLayout != null){
			loadingLayout.setVisibility(View.INVISIBLE);
		}

		if (listView != null) {
			listView.setVisibility(View.VISIBLE);
		}
	}

	private void createErrorView() {
		errorView = View.inflate(getContext(), R.layout.layout_error, null);
		// Clickable, so taps on its empty area stop there and do not reach the list.
		errorView.setClickable(true);
		Button reload = (Button) errorView.findViewById(R.id.reloadbtn);
		reload.setOnClickListener(new RefreshClickListener(this));
		Button setting = (Button) errorView.findViewById(R.id.bt_net_check);
		setting.setOnClickListener(new NetCheckClickListener(this));
		errorView.setVisibility(View.GONE);
		addView(errorView);
	}

	public void showErrorView() {
		if (errorView != null) {
			errorView.setVisibility(View.VISIBLE);
		}
	}

	public void hideErrorView(){
		if (errorView != null){
			errorView.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setFirstLoad(boolean firstLoad){
		this.firstLoad = firstLoad;
	}

	public StyleListView getListView(){
		return listView;
	}
	
	public ProtocolData.Response_8001 getResponse() {
		return response;
	}
	public String describePosition(int position) {
		// cIndex is currentIndex and layer is historyLayer.
		return "cIndex=" + currentIndex + ", layer=" + historyLayer
				+ ", position=" + position;
	}

	public HistoryState getHistoryStateCache() {
		// Only kept for callers through these two methods.
		return cachedHistory;
	}

	public void setmHistoryState(HistoryState historyState) {
		this.cachedHistory = historyState;
	}
	
	public Parcelable saveState(){
		return onSaveInstanceState();
	}
	
	public void restoreState(Parcelable state){
		onRestoreInstanceState(state);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
	    SavedState state = new SavedState(superState);
	    // Saves the current scroll place together with item sizes.
	    state.historyState = captureStateWithData();
	    return state;
	}
	
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
	    // The state must be a SavedState. Nothing is applied here: savedState sends the next
	    // pullData to the cache, and handleResult uses its history state.
	    SavedState ss = (SavedState) state;
	    super.onRestoreInstanceState(ss.getSuperState());
	    savedState = ss;
	}
	
	/**
	 * Index i keeps its history under key i+1 in historyStack.
	 */
	public int nextIndex(int position) {
		return position + 1;
	}
	
}
