/*
 * Shows the logged-in user's gift money: a total and a three-column table of source, amount and
 * time for each entry. onCreate fetches the details with protocol 10005 into response, then
 * showGifts reads that field. showGifts either builds the table in code from gift_money_item cells
 * or shows the empty layout. Both branches end in showTip, which posts a ShowTipRunnable on the
 * tip view. A user who is not logged in gets no request, and the screen finishes at once.
 */
package com.tormelin.bookshelf.usergrade;

import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.sessionmanage.UserSession;

/**
 * 礼金详情
 */
public class GiftMoneyDetailsActivity extends BaseActivity{
	
	private LinearLayout hasGiftLayout;
	private RelativeLayout noGiftLayout;
	private LinearLayout line;
	private TextView totalView;
	private ProtocolData.GiftCoinDetailResponse response;
	NavigationBar navBar;
	private View mainView;
	/**
	 * The cell arithmetic in showGifts divides by this value. The header and data branches there
	 * use a literal 3, so the table layout depends on both staying 3.
	 */
	private int columns = 3;//设置表格的列数
	private String [] titles;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_money_details);
		// The column headers in table order: source, amount, time.
		titles = new String[3];
		titles[0] = getResources().getString(R.string.item_gift_money_source);
		titles[1] = getResources().getString(R.string.item_gift_money_num);
		titles[2] = getResources().getString(R.string.item_gift_money_time);
		// requestGiftDetails must run before showGifts, because showGifts chooses its branch from
		// the response field set there.
		if(UserSession.isLoggedIn()){
			requestGiftDetails();
			showGifts();
			
		}else{
			finish();
		}
	}
	
	/**
	 * 获取礼金详情
	 */
	private void requestGiftDetails(){
		String url = new NetWriter().url(10005);
		DataPullover pullover = new DataPullover(Looper.getMainLooper());
		// pullData returns the parsed response directly, so response is already set when showGifts
		// runs next.
		response = pullover.pullData(DataPullover.Protocol.ACT, 
				10005, 
				url.toString(),
				ProtocolData.GiftCoinDetailResponse.class);
		// Only an empty list gives this centered toast. A null response shows nothing here, and
		// showGifts then falls into the empty layout.
		if(response != null && response.gifts != null && response.gifts.size() == 0)
			ToastUtil.showToast(R.string.no_gift_money_details, Gravity.CENTER, 0);
	}


	/**
	 * 显示礼金详情
	 */
	private void showGifts(){
		mainView = this.findViewById(R.id.giftMain);
		navBar = (NavigationBar) findViewById(R.id.navigationBar);
		navBar.setTitle(getString(R.string.usergrade_edit_gift_money));
		//有礼金则显示礼金详情
		if(response != null && response.gifts != null && response.gifts.size() > 0){
			hasGiftLayout = (LinearLayout) findViewById(R.id.has_gift_money);
			hasGiftLayout.setVisibility(View.VISIBLE);
			totalView = (TextView) findViewById(R.id.gift_money_num);
			if(response != null)
				totalView.setText(String.valueOf(response.total));
			LinearLayout.LayoutParams rowParams;
			
			int depth = this.getResources().getDisplayMetrics().densityDpi;
			// On screens denser than DENSITY_HIGH, each cell's panel_selector view has its right
			// padding set to zero.
			boolean  isHDpi =  depth > DisplayMetrics.DENSITY_HIGH;
			// There is one header row plus one row per gift. With 2 gifts, itemCount = (2 + 1) * 3
			// = 9 cells, rowCount = 9 / 3 - 1 = 2 and columnCount = 2.
			final int itemCount = ( response.gifts.size() + 1 ) * columns;
			final int rowCount = itemCount / columns - 1;
			final int columnCount = columns - 1;
	         final LinearLayout layout = (LinearLayout) mainView.findViewById(R.id.layout_gift_coin_item);  
	            layout.setVisibility(View.VISIBLE);  
	            LinearLayout rowLayout = null;  
	            for (int i = 0; i < itemCount; i++) {  
	                // Cell i sits in column x and row y. For example, i = 7 is column 1 of row 2.
	                final int x = i % columns;  
	                final int y = i / columns;  
	                if (x == 0) {  
	                	//在开始填充每行时新建一个row
	                    rowLayout = new LinearLayout(this);   
	                    //将新row添加到表格中
	                    layout.addView(rowLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  
	                            ViewGroup.LayoutParams.WRAP_CONTENT));  
	                }  
	                LinearLayout cellLayout = (LinearLayout) View.inflate(this,  
	                        R.layout.gift_money_item, null);  
	                //隐藏画刷边线
	                cellLayout.findViewById(R.id.line_right).setVisibility(x <= columnCount ? View.VISIBLE : View.GONE);
	                cellLayout.findViewById(R.id.line_bottom).setVisibility(y <= rowCount ? View.VISIBLE : View.GONE);
	                cellLayout.findViewById(R.id.line_left).setVisibility(x == 0 ? View.VISIBLE : View.GONE);
	                cellLayout.findViewById(R.id.line_top).setVisibility(y == 0 ? View.VISIBLE : View.GONE);
	                if(isHDpi){
	                	   View middleLine = cellLayout.findViewById(R.id.panel_selector);
	     				   middleLine.setPadding(middleLine.getPaddingLeft(),
	     						   middleLine.getPaddingTop(), 
	     						   0,
	     						   middleLine.getPaddingBottom());
	                }
	                TextView titleView = (TextView) cellLayout.findViewById(R.id.scale);  
	                //第一行的title
	                if(i < 3) {
	                	
	                	// The first three cells form row 0 and take their text from titles.
	                	titleView.setText(titles[i]); 
	                	
	                }else {
	                int type = i % 3;
	                if (type == 0) {  
	                    // Row y holds gift y - 1, because row 0 is the header. For example, i = 7
	                    // gives type 1 in row 2, so it shows the coin of gifts.get(1).
	                    titleView.setText(response.gifts.get(i / 3 - 1).name);  
	                } else if (type == 1) {  
	                    titleView.setText(String.valueOf(response.gifts.get(i / 3 - 1).coin));  
	                } else {  
	                    titleView.setText(response.gifts.get(i / 3 - 1).time);  
	                }  
	            }  
	                //添加宫格子项 
	                rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	                // Equal weights split each row into three columns of equal width.
	                rowParams.weight = 1.0f;
	                rowLayout.addView(cellLayout, rowParams);  
	            }
		}else{
			//没有礼金则显示没有礼金的提示
			hasGiftLayout = (LinearLayout) findViewById(R.id.has_gift_money);
			hasGiftLayout.setVisibility(View.GONE);
			LinearLayout itemLayout = (LinearLayout) mainView.findViewById(R.id.layout_gift_coin_item);
			itemLayout.setVisibility(View.GONE);
			noGiftLayout = (RelativeLayout) findViewById(R.id.no_gift_money);
			noGiftLayout.setVisibility(View.VISIBLE);
		}
		showTip();
	}
	
	/**
	 * 显示礼金规则
	 */
	private void showTip(){
		final View tipView = find(R.id.tipView);
		// Posting to the view runs ShowTipRunnable later on the main thread, not during onCreate.
		tipView.post(new ShowTipRunnable(this, tipView));
	}
}
