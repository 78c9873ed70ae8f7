/*
 * Builds a search overlay inside a given container and drives its keyword work through AsyncTasks
 * from SearchTaskFactory. create() must run on the main thread: it inflates and wires the layout,
 * then starts a hot-word task. Every task reports to the single resultCallback field. The mode
 * field is shared state: it decides whether search() clears the input, and it is passed to
 * tab-change listeners. The keyword grid is rebuilt from localWords by refreshKeywordTable. show,
 * hide and isShowing all dereference panel, so none of them may be called after release() nulls
 * it.
 */
package com.tormelin.zone.thirdpart;

import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.widget.dialog.BuyDialog;
import com.tormelin.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示搜索面板的共用类
 */
public class SearchPanel {

	/**
	 * 操作面板改变通知
	 */
	public interface SearchPanelListener {

		/**
		 * 当搜索面板出现或者消失时通知
		 * @param show
		 */
		public void onPanelToggled(boolean show);

		/**
		 * Called from selectHistoryTab and selectServiceTab with the panel view, the current mode
		 * and the label string of the newly selected tab.
		 */
		public void onTabChanged(View view, int mode, String message);

		/**
		 * Called from search() with the submitted keyword, before a match task saves that keyword.
		 */
		public void onSearch(String keyword);
	}
	
	/**
	 * A private id passed to createClickListener to get a KeywordClickListener for grid cells; it
	 * must differ from the button view ids in that switch.
	 */
	private static final int CLEAR_HISTORY_ID = 1234;
	private static final String DOT = ".";
	private static final int TEXT_SIZE_SP = 20;
	private static final int DEFAULT_SPAN = 1;
	/**
	 * These constants are computed once at class load; COLOR_BLACK reads
	 * ApplicationInit.appContext, so that context must be set before this class is first touched.
	 */
	private static final int ITEM_GAP = Utils.dpToPxInt(2.0F);
	private static final int PADDING_LARGE = Utils.dpToPxInt(10.0F);
	static final int PADDING_SMALL = Utils.dpToPxInt(3.0F);
	static final int COLOR_BLACK = ApplicationInit.appContext.getResources().getColor(R.color.common_black);
	
	public static final int MODE_NORMAL = 0;
	public static final int MODE_HISTORY = 1;
	
	/**
	 * At most one task of each kind is held here; release() detaches and cancels every one that is
	 * still set.
	 */
	SearchTaskFactory.HotWordsTask hotTask;
	private SearchTaskFactory.MatchKeywordTask matchTask;
	SearchTaskFactory.LoadHistoryTask historyTask;
	SearchTaskFactory.FilterKeywordTask filterTask;
	private SearchTaskFactory.SuggestTask suggestTask;
	/**
	 * container
	 */
	ViewGroup parent;
	EditText searchInput;
	Button searchButton;
	SearchTaskFactory taskFactory;
    boolean pending;
	
	private LinearLayout.LayoutParams cellParams;
	private LinearLayout.LayoutParams rowParams;
	private LinearLayout keywordTable;
	SearchPanelListener listener;
	static final int[] CLEAR_PROMPT_IDS = { 
		R.string.hint_delete_search_histroy,
		R.string.hint_clean_search_histroy
	};
	/**
	 * 0:普通搜索（搜索服务商提供的站点信息）
	 * 1:浏览搜索历史记录
	 */
	int mode = MODE_NORMAL;
	/**
	 * The source list for the keyword grid, laid out two per row; release() sets it to null.
	 */
	List<String> localWords = new ArrayList<String>();
	View localWordsView;
	/**
	 * 关键词数组改变标志
	 */
	boolean listDirty;
	private View loadingView;
	private View panel;
	private ListView suggestList;
	private Button historyButton;
	private Button serviceButton;
	
	/**
	 * Returns null for a null container. Otherwise the panel is added to the container hidden, and
	 * a hot-word load starts at once, before any listener can be set.
	 */
	public static SearchPanel create(ViewGroup container) {
		// Views and AsyncTasks are created here, so the call must come from the UI thread.
		if (!Utils.isMainThread()) {
			throw new RuntimeException("Searcher need to running in main thread!");
		}
		SearchPanel searchPanel = null;
		if (container != null) {
			searchPanel = new SearchPanel();
			searchPanel.attachTo(container);
			searchPanel.loadHotWords();
		}
		return searchPanel;
	}
	
	private SearchPanel() {
		super();
	}
	
	/**
	 * 设置操作面板改变监听器
	 * 
	 * @param listener
	 */
	public void setListener(SearchPanelListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 显示搜索面板
	 */
	public void show() {
		showPanel(true);
	}
	
    /**
     * With loadData true, sets mode to history, restarts the hot-word task, clears the input and
     * resets the tabs. With false, it only shows the panel, hides the local-words view and
     * notifies the listener.
     */
    public void showPanel(boolean loadData){
        panel.setVisibility(View.VISIBLE);
        suggestList.setAdapter(suggestAdapter);
        if(loadData){
        	mode = MODE_HISTORY;
        	// Any earlier hot-word task is cancelled before the new one starts.
        	if (hotTask != null) {
            	hotTask.cancel(true);
            	hotTask = null;
            }
            showLoading();
        	hotTask = taskFactory.newHotWordsTask(resultCallback);
        	hotTask.execute();

        	searchInput.setText("");
        	searchInput.clearFocus();
            //记录搜索历史Tab当前是否被选中
            boolean isServiceTab = historyButton != null && historyButton.isSelected();
        	selectServiceTab(); //搜索服务商Tab
            if (isServiceTab && historyButton != null) {
                historyButton.performClick();
            }
        }
        else{
        	localWordsView.setVisibility(View.GONE);
        	if(listener != null)
        		listener.onPanelToggled(false);
        }
    }
    
    /**
     * 隐藏搜索面板
     */
	public void hide() {
		// The adapter is taken off the list while the panel is hidden; showPanel sets it again.
		Utils.hideKeyboard(searchInput);
		suggestList.setAdapter(null);
		panel.setVisibility(View.GONE);
		localWordsView.setVisibility(View.GONE);
		if (listener != null) {
			listener.onPanelToggled(false);
		}
	}
	
	/**
	 * 搜索面板显示,返回true
	 * 否则返回false
	 * 
	 * @return
	 */
	public boolean isShowing() {
		return (panel.getVisibility() == View.VISIBLE);
	}
	
	/**
	 * Only the menu item with id 1 opens the confirm dialog, and it needs the container's context.
	 * Every item is reported as handled.
	 */
	public boolean onClearHistoryItem(MenuItem item) {
		int nID = item.getItemId();
		if (nID == 1) {
			if (parent.getContext() != null) {
				BuyDialog.AlertDialogBuilder builder = new BuyDialog.AlertDialogBuilder(parent.getContext());
				builder.setMessage(R.string.hint_clean_search_histroy)
						.setPositiveButton(R.string.common_btn_confirm,
								new FilterHistoryListener(this))
						.setNegativeButton(R.string.cancel, new CancelClickListener(this));
				builder.show();
			}
		}

		return true;
	}
	
	/**
	 * 刷新ListView
	 */
	public void refreshAdapter(){
    	if(listDirty && suggestAdapter != null){
    		suggestAdapter.notifyDataSetChanged();
    	}
	}

	public void onPause() {
	}

	/**
	 * Release references to avoid memory leaks.
	 */
	public void release() {
        // Removes the panel and drops the word list. Each task is detached before it is cancelled,
        // so a late result finds a null callback and is not delivered. Finally the static hot-word
        // cache is cleared, which affects every panel.
        if(parent != null && panel != null){
            parent.removeView(panel);
            panel = null;
        }
        if(localWords != null){
        	localWords.clear();
        	localWords = null;
        }
        if(hotTask != null){
        	hotTask.detach();
        	hotTask.cancel(true);
        	hotTask = null;
        }
        if(historyTask != null){
            historyTask.detach();
            historyTask.cancel(true);
            historyTask = null;
        }
        if(matchTask != null){
        	matchTask.detach();
        	matchTask.cancel(true);
        	matchTask = null;
        }
        if(filterTask != null){
        	filterTask.detach();
        	filterTask.cancel(true);
        	filterTask = null;
        }
        if(suggestTask != null){
        	suggestTask.detach();
        	suggestTask.cancel(true);
        	suggestTask = null;
        }
        
        HotWordCache.clearCache();
	}
    
	private void loadHotWords(){
		// taskFactory is created only here, so showPanel(true) and search() depend on create()
		// having run this first.
		taskFactory = new SearchTaskFactory();
		showLoading();
    	hotTask = taskFactory.newHotWordsTask(resultCallback);
    	hotTask.execute();
	}
	
	/**
	 * Inflates with the application context, adds the panel to the container at full size but
	 * GONE, looks up its views and attaches the listeners.
	 */
	private void attachTo(ViewGroup root) {
	
		int width = LinearLayout.LayoutParams.MATCH_PARENT;
		int height = 0;
		
		parent = root;
		panel = View.inflate(ApplicationInit.appContext, R.layout.layout_search_panel, null);
		
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		root.addView(panel, lp);
		panel.setVisibility(View.GONE);
		panel.setOnClickListener(new PanelClickListener(this));
		
		loadingView = panel.findViewById(R.id.panel_loading);
		keywordTable = (LinearLayout) panel.findViewById(R.id.table_key_word);
		searchInput = (EditText) panel.findViewById(R.id.search_word);
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchInput.addTextChangedListener(textWatcher);
		searchInput.setOnEditorActionListener(editorActionListener);
		searchButton = (Button) panel.findViewById(R.id.btn_search);
		searchButton.setOnClickListener(createClickListener(R.id.btn_search));
		historyButton = ((Button) panel.findViewById(R.id.btn_search_history));
		historyButton.setOnClickListener(createClickListener(R.id.btn_search_history));
		// The initial tab state matches selectServiceTab (service selected and not clickable), but
		// no listener is notified.
		historyButton.setSelected(false);
		historyButton.setClickable(true);
		serviceButton = (Button) panel.findViewById(R.id.btn_search_service);
		serviceButton.setOnClickListener(createClickListener(R.id.btn_search_service));
        serviceButton.setSelected(true);
        serviceButton.setClickable(false);
		
		// Each row's cell container takes this dimension as its height. Each cell has weight 1, so
		// the two cells in a row share its width.
		height = (int) ApplicationInit.appContext.getResources().getDimension(R.dimen.setting_horizontal_height);
		rowParams = new LinearLayout.LayoutParams(width, height);
		rowParams.gravity = Gravity.CENTER;
		
		height = LinearLayout.LayoutParams.MATCH_PARENT;
		cellParams = new LinearLayout.LayoutParams(width,  height);
		cellParams.setMargins(ITEM_GAP, ITEM_GAP, ITEM_GAP, ITEM_GAP);
		cellParams.weight = 1;
		
		localWordsView = panel.findViewById(R.id.panel_local_key_works);
    	localWordsView.setVisibility(View.GONE);
		
    	suggestList = (ListView) panel.findViewById(R.id.list_key_words);
		suggestList.setOnItemClickListener(itemClickListener);
		suggestList.setSelector(R.drawable.shop_search_hotword_selector);
	}
	
	/**
	 * These listener fields are built at construction, before attachTo runs, and each one holds
	 * this panel.
	 */
	BaseAdapter suggestAdapter = new SuggestAdapter(this);
	
    private AdapterView.OnItemClickListener itemClickListener = new SuggestItemClickListener(this);
    
    /**
     * 长按搜索关键词
     */
    private View.OnLongClickListener longClickListener = new KeywordLongClickListener(this);

    SearchTaskFactory.ResultCallback resultCallback = new SearchResultCallback(this);
    
    private TextView.OnEditorActionListener editorActionListener = new SearchEditorActionListener(this);
    
	/**
	 * Clears the input only in history mode, then notifies the listener. Any pending match task is
	 * then replaced; the new task saves the keyword and reports CODE_MATCH through resultCallback.
	 */
	private void search(String keyword){
		if(searchInput != null){
            Utils.hideKeyboard(searchInput);
            if(mode == MODE_HISTORY)
                searchInput.setText("");
			searchInput.clearFocus();
		}
		
		if(listener != null)
			listener.onSearch(keyword);
		
		if (matchTask != null) {
			matchTask.detach();
			matchTask.cancel(true);
			matchTask = null;
		}
		showLoading();
		matchTask = taskFactory.newMatchKeywordTask(resultCallback);
		matchTask.execute(keyword);
	}
    
    private TextWatcher textWatcher = new SearchTextWatcher(this);
	
	/**
	 * 刷新本地缓存的关键词
	 */
	final void refreshKeywordTable() {

		localWordsView.setVisibility(View.GONE);
		int countPerRow = 2;
		// With no words, all rows are dropped and the method returns early.
		if (localWords == null || localWords.size() < 1) {
			keywordTable.removeAllViews();
			if(listener != null)
				listener.onPanelToggled(false);
			return;
		}
		
		int childCount = keywordTable.getChildCount();
		int count = localWords.size();
		// Ceiling division: 3 words give (3+1)/2 = 2 rows.
		int rowCount = (count + countPerRow - 1) / countPerRow;
		if (childCount > 0) {
			int resetCount = 0;
			// Only the rows that both exist and are needed get refilled, which is the smaller of
			// the two counts.
			if(rowCount > childCount)
				resetCount = childCount;
			else
				resetCount = rowCount;
			for (int row = 0; row < resetCount; row++) {
				ViewGroup layout = (ViewGroup) keywordTable.getChildAt(row);
				// A row's first child holds its cells (the second is its divider). A row with no
				// children leads to a new row appended at the end of the table.
				if (layout != null && layout.getChildCount() > 0) {
					ViewGroup cellParent = (ViewGroup) layout.getChildAt(0);
					if (cellParent != null) {
						
						int index = row * countPerRow;
						String keyword = null;
						String keyword2 = null;
						int childCount2 = cellParent.getChildCount();
						if(childCount2 > 0){
							for (int i = 0; i < childCount2; i++) {
								int cellIndex = index + i;
								View view = cellParent.getChildAt(i);
								if (view != null && view instanceof TextView) {
									TextView text = (TextView) view;
									// Cells past the last word become INVISIBLE rather than GONE,
									// so the row keeps its two-column spacing.
									if (cellIndex < count) {
										keyword = localWords.get(cellIndex);
										text.setText(keyword);
										text.setTag(cellIndex);
										text.setVisibility(View.VISIBLE);
									} else {
										text.setVisibility(View.INVISIBLE);
									}
								}
							}
						}
						else{
							// The cell container exists but is empty, so both cells are created; a
							// missing word becomes "", which createKeywordView hides.
							keyword = index < count ? localWords.get(index) : "";
							TextView view = createKeywordView(index, keyword);
							cellParent.addView(view, cellParams);
							
							keyword2 = ++index < count ? localWords.get(index) : "";
							TextView textView2 = createKeywordView(index, keyword2);
							cellParent.addView(textView2, cellParams);
						}
					}
					
				} else {
					addKeywordRow(row, count);
				}
			}
			// Missing rows are appended from resetCount on. Surplus rows are removed from the end
			// backward, so the indexes still to remove stay valid.
			if ((rowCount - childCount) > 0) {
				for (int i = resetCount; i < rowCount; i++) {
					addKeywordRow(i, count);
				}
			} else {
				for (int i = childCount - 1; i >= resetCount; i--) {
					keywordTable.removeViewAt(i);
				}
			}
		} else {
			for (int row = 0; row < rowCount; row++) {
				addKeywordRow(row, count);
			}
		}
		
		if(listener != null)
			listener.onPanelToggled(false);
	}

	/**
	 * Appends one row: a vertical wrapper holding a horizontal cell container, then a 1-pixel
	 * divider. Odd rows get a solid background color.
	 */
	private void addKeywordRow(int row, int count) {
		LinearLayout layout = new LinearLayout(ApplicationInit.appContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		keywordTable.addView(layout, p);
		
		LinearLayout cellParent = new LinearLayout(ApplicationInit.appContext);
		if(row % 2 != 0)
			cellParent.setBackgroundColor(0xffffffff);
		layout.addView(cellParent, rowParams);
		
		layout.addView(createDivider(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
		
		// The first cell index is row times two, so row 2 shows words 4 and 5.
		int index = row << 1;
		String keyword = index < count ? localWords.get(index) : "";
		TextView view = createKeywordView(index, keyword);
		cellParent.addView(view, cellParams);
		
		String keyword2 = ++index < count ? localWords.get(index) : "";
		TextView textView2 = createKeywordView(index, keyword2);
		cellParent.addView(textView2, cellParams);
	}

	private TextView createDivider() {
		TextView divider = new TextView(ApplicationInit.appContext);
		divider.setBackgroundResource(R.drawable.dotted_line_repeat);
		return divider;
	}

	/**
	 * The tag holds the word's index in localWords, and an empty keyword makes the cell invisible.
	 * A cell with an even index (first in its row) gets PADDING_LARGE on the left and
	 * PADDING_SMALL on the right; an odd index gets the reverse.
	 */
	private TextView createKeywordView(int index, String keyword) {
		TextView view = new TextView(ApplicationInit.appContext);
		view.setTag(index);
		view.setText(keyword);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setTextColor(ApplicationInit.appContext.getResources().getColorStateList(R.color.uniform_dark_gray_white_selector));
		view.setBackgroundResource(R.drawable.common_transparent_red_selector);
		view.setVisibility(TextUtils.isEmpty(keyword) ? View.INVISIBLE : View.VISIBLE);
		view.setOnClickListener(createClickListener(CLEAR_HISTORY_ID));
		view.setSingleLine();
		view.setEllipsize(TextUtils.TruncateAt.END);
		view.setOnLongClickListener(longClickListener);
		boolean right = index % 2 == 0;
		view.setPadding(right ? PADDING_LARGE : PADDING_SMALL, 0, right ? PADDING_SMALL : PADDING_LARGE, 0);
		return view;
	}

	/**
	 * Returns null for any id not in the switch.
	 */
	private View.OnClickListener createClickListener(int id) {
		View.OnClickListener listener = null;
		switch (id) {
		case R.id.btn_search:
			listener = new SearchButtonClickListener(this);
			break;
		case R.id.btn_search_history:
			listener = new HistoryTabClickListener(this);
			break;
		case R.id.btn_search_service:
			listener = new ServiceTabClickListener(this);
			break;
		case CLEAR_HISTORY_ID:
			listener = new KeywordClickListener(this);
			break;
		default:
			break;
		}
		return listener;
	}
	
	/**
	 * The selected tab becomes unclickable, so tapping it again does nothing. The listener
	 * receives mode as it stands at the call.
	 */
	final void selectHistoryTab() {
		historyButton.setClickable(false);
		historyButton.setSelected(true);
		serviceButton.setClickable(true);
		serviceButton.setSelected(false);
		if(listener != null)
			listener.onTabChanged(panel, mode, ApplicationInit.appContext.getString(R.string.button_search_history));
	}
	
	final void selectServiceTab() {
		historyButton.setClickable(true);
		historyButton.setSelected(false);
		serviceButton.setClickable(false);
		serviceButton.setSelected(true);
		if(listener != null)
			listener.onTabChanged(panel, mode, ApplicationInit.appContext.getString(R.string.button_search_service));
	}

	/**
	 * 显示loading view
	 */
	final void showLoading() {
		// loadingView stays null until attachTo has run, so the check allows an earlier call.
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 收起loading view
	 */
	final void hideLoading() {
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}
}
