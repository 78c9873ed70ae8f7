/*
 * Reward popup for one book: it adds reward item views to two rows of the inflated layout,
 * requests the balance and reward options for the book, lets the user pick an item or type an
 * amount, and sends the chosen amount. Item views are tagged with getItemTag(i) so RewardHolder
 * can find them with findViewWithTag, and bindRewards later replaces each tag with its RewardItem,
 * which submitReward reads back as the amount. Replies arrive in RewardLoadCallback and
 * RewardSubmitCallback, which write into holder3, toast and rewardAmount directly.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.StatisticsHelper;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

@Deprecated
public class RewardPopup extends BasePopupWindow implements View.OnClickListener{
	public static final String bookIdKey = "bookId";
	
	Context context3;
	RewardHolder holder3;
	
	private DataPullover pullover;
	IDrawablePullover imagePullover;
	public String bookId;
	ReaduserdoNdAction.ReadUserDoListener readUserDoListener;
	/**
	 * One toast is reused for every message, so a new message replaces the shown text through
	 * setText.
	 */
	Toast toast;
	private int row1Count =3;
	/**
	 * Three items per row over two rows, six in all.
	 */
	private int rewardCount = row1Count*2;
	/**
	 * Added to an item index to form that item's view tag.
	 */
	private int tagOffset = -250469584;
	
	/**
	 * Index of the selected item; it starts at 1, so the second item is preselected when rewards
	 * are bound.
	 */
	private int selectedIndex = 1;
	
	/**
	 * Amount of the last validated reward; RewardSubmitCallback subtracts it from the balance on
	 * success.
	 */
	int rewardAmount = 0;
	
	@Override
	protected BasePopupWindow.PopupHolder createHolder() {
		return newHolder();
	}

	/**
	 * 打赏
	 * @param context context
	 * @param bookId: 书籍Id
	 * @param readUserDoListener: 打赏成功后通知上一层打赏成功
	 */
	public RewardPopup(Context context, String bookId, ReaduserdoNdAction.ReadUserDoListener readUserDoListener) {
		super(context);
		this.bookId = bookId;
		this.context3 = context;
		
		pullover = new DataPullover();
		imagePullover = ImageLoader.getInstance();
		this.readUserDoListener = readUserDoListener;
		holder3 = (RewardHolder) getHolder();
		addRewardItems(holder3.rootView);
		bindClickListeners();
		
		// The info request is sent last, after views and listeners are set up, since its callback
		// writes into holder3.
		loadRewardInfo(holder3, pullover);
	}

	@Override
	protected View createView(Context context) {
		return LayoutInflater.from(context).inflate(R.layout.detail_reward_layout, null);
	}

	protected RewardHolder newHolder() {
		return new RewardHolder();
	}
	
	public class RewardHolder implements PopupHolder {
		View rootView;
		View mainLayout;
		View loadingView;
		
		TextView balanceText;
		TextView chargeText;
		EditText rewardInput;
		View rewardButton;
		ImageView headImage;
		int coinBalance;
		RewardItemHolder[] itemHolders;
		
		@Override
		public void bindViews(View view) {
			rootView = view.findViewById(R.id.root);
			mainLayout = view.findViewById(R.id.ll_main);
			loadingView = view.findViewById(R.id.loading);
			headImage = (ImageView) view.findViewById(R.id.id_head);
			rewardButton = view.findViewById(R.id.id_reward);
			chargeText = (TextView) view.findViewById(R.id.charge_text);
			rewardInput = (EditText) view.findViewById(R.id.id_et_reward);
			balanceText = (TextView) view.findViewById(R.id.read_reward_balance);
			
			// Each item holder wraps the view whose tag is getItemTag(i).
			itemHolders = new RewardItemHolder[rewardCount];
			for(int i = 0; i < rewardCount; i++){
				itemHolders[i] = new RewardItemHolder();
				itemHolders[i].bindView(view.findViewWithTag(getItemTag(i)));
			}
			
			rewardInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						hideKeyboard();// 让 EditText 失去输入焦点的时候，无论是收起软键盘或是点击了 listviewitem 等，都能让软件自动隐藏键盘
					}
				}
			});
		}
	}
	
	public void addRewardItems(View view) {
		LinearLayout row = (LinearLayout)view.findViewById(R.id.id_row1);
		// Width 0 with weight 1 splits each row evenly among its items, with 1-pixel dividers
		// between them but none after the last.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		LinearLayout.LayoutParams divideLp = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
		View child;
		for(int i =0 ; i < row1Count;i++){
			child = View.inflate(context3, R.layout.detail_reward_item_layout, null);
			child.setTag(getItemTag(i));
			row.addView(child,lp);
			if(i != row1Count-1){
				View view_ = new View(context3);
				view_.setBackgroundColor(context3.getResources().getColor(R.color.uniform_line));
				row.addView(view_,divideLp);
			}
		}
		
		row = (LinearLayout)view.findViewById(R.id.id_row2);
		// Indices 0 to 2 go in the first row and 3 to 5 in the second, so tags stay unique across
		// both rows.
		for(int i =row1Count ; i < rewardCount;i++){
			child = View.inflate(context3, R.layout.detail_reward_item_layout, null);
			child.setTag(getItemTag(i));
			row.addView(child,lp);
			if(i != rewardCount-1){
				View view_ = new View(context3);
				view_.setBackgroundColor(context3.getResources().getColor(R.color.uniform_line));
				row.addView(view_,divideLp);
			}
		}
	}
	
	public Object getItemTag(int index){
		return index + tagOffset;
	}
	
	class RewardItemHolder{
		View itemView;
		TextView titleView;
		TextView tipView;
		
		public void bindView(View view){
			this.itemView = view;
			titleView = (TextView)view.findViewById(R.id.id_text);
			tipView = (TextView)view.findViewById(R.id.id_tip);
		}

		public void bindItem(ProtocolData.RewardItem item) {
			if(item == null)return;
			// A reward of 0 or less leaves the title text as it was.
			if(item.reward > 0){
				String money = item.reward + " \n" + context3.getString(R.string.present_yuebi);
				SpannableString tmpString = new SpannableString(money);
				ForegroundColorSpan basePriceColorSpan = new ForegroundColorSpan(context3.getResources().getColor(R.color.uniform_text_2));
				ForegroundColorSpan discountStrColorSpan = new ForegroundColorSpan(context3.getResources().getColor(R.color.uniform_text_3));
				// The last two characters of the text get uniform_text_2 and everything before
				// them uniform_text_3.
				tmpString.setSpan(basePriceColorSpan, money.length() - 2, money.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				tmpString.setSpan(discountStrColorSpan, 0, money.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				titleView.setText(tmpString);
			}
			// The ticket tip is shown only for a positive ticket count; otherwise it is hidden.
			if(item.ticket > 0){
				String text = context3.getString(R.string.send_num_ticket) + item.ticket;
				tipView.setText(text);
				tipView.setVisibility(View.VISIBLE);
			}else{
				tipView.setVisibility(View.GONE);
			}
		}
	}
	
	public void bindRewards(ProtocolData.Response_40010 response, RewardItemHolder ... itemHolders){
		// An empty list leaves the items untouched; otherwise at most rewardCount items are bound,
		// in list order.
		if(response.rewards.size() < 1)return;
		for(int i=0;i<rewardCount && i<response.rewards.size();i++){
			if(selectedIndex == i){
				itemHolders[i].itemView.setSelected(true);
			}
			itemHolders[i].bindItem(response.rewards.get(i));
			// Replacing the index tag with the RewardItem lets submitReward read the item's
			// amount, and means findViewWithTag by index no longer finds this view.
			itemHolders[i].itemView.setTag(response.rewards.get(i));
		}
	}
	
	public void bindClickListeners(){
		holder3.chargeText.setOnClickListener(this);
		holder3.rootView.setOnClickListener(this);
		// The panel gets this listener too, so taps inside it are consumed by the default case
		// instead of reaching root, which dismisses.
		holder3.mainLayout.setOnClickListener(this);
		holder3.rewardButton.setOnClickListener(this);

		for (int i = 0; i < holder3.itemHolders.length; i++) {
			holder3.itemHolders[i].itemView.setOnClickListener(new ItemClickListener());
		}
	}
	
	public class ItemClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Selection is matched by view identity, leaving exactly one item selected and
			// remembering its index.
			for (int i = 0; i < holder3.itemHolders.length; i++) {
				if(holder3.itemHolders[i].itemView == v){
					selectedIndex = i;
					holder3.itemHolders[i].itemView.setSelected(true);
				}else{
					holder3.itemHolders[i].itemView.setSelected(false);
				}
			}
		}
	}
	
	/**
	 * 拉取打赏数据
	 */
	private void loadRewardInfo(final RewardHolder holder, DataPullover pullover) {
		// The loading view stays up until RewardLoadCallback gets a successful reply.
		holder.loadingView.setVisibility(View.VISIBLE);
		
		NetWriter netWriter = new NetWriter();
		netWriter.append(bookIdKey, bookId);
		String url = netWriter.url(40010);
		pullover.pullData(DataPullover.Protocol.ACT, 40010, url.toString(), ProtocolData.Response_40010.class, null, null,
				new RewardLoadCallback(this, holder), true);
	}

	public void hideKeyboard(){
		// Focus is cleared first, which also fires the focus listener, then the keyboard is closed
		// against the input's window.
		holder3.rewardInput.clearFocus();
		((InputMethodManager)context3.getSystemService(context3.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(holder3.rewardInput.getWindowToken(), 0);
	}
	
	
	public void showFromActivity() {
		Activity fromActivity = null;
		// Walks up to the root activity as setWindowAlpha does; with a non-activity context
		// nothing is shown and nothing is logged.
		if(context3 instanceof Activity) {
			fromActivity = (Activity)context3;
			while(fromActivity.getParent() != null) {
				fromActivity = fromActivity.getParent();
			}
		}
		if(fromActivity != null) {
			showAtLocation(((Activity)fromActivity).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.charge_text:
			// Recharge needs an activity, so the context is cast to one.
			NdActionExecutor.createNdActionExecutor((Activity)context3).ndRecharge();
			break;
		case R.id.id_reward:
			submitReward();
			break;
		case R.id.root:
			if(isShowing()) {
				dismiss();
			}
			break;
		default:
			break;
		}
	}

	public void setRewardText(Context context, TextView rewardTextView, int reward) {
		String curr = String.valueOf(reward);
		String money = curr + context.getString(R.string.present_yuebi);
		SpannableString sp = new SpannableString(money);
		ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.uniform_text_5));
		// Colors only the digits: for 250 the span covers the first 3 characters.
		sp.setSpan(span, 0, curr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		rewardTextView.setText(sp);
	}
	
	private void submitReward() {
		StatisticsHelper.onEvent(context3, "20015",
				"文本阅读_评论入口_打赏功能(打赏完成按钮)");
		
		int selected = -1;
		
		// An empty or non-numeric input leaves selected at -1, meaning no typed amount.
		try {
			selected = Integer.valueOf(holder3.rewardInput.getText().toString());
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		if(selectedIndex < 0 && selected == -1) {
			if (toast == null) {
				toast = Toast.makeText(context3, context3.getString(R.string.choose_one_item_to_reward), Toast.LENGTH_SHORT);
			} else {
				toast.setText(R.string.choose_one_item_to_reward);
			}
			toast.show();
			return;
		}
		
		// A typed amount wins over the selected item: 0 to 19 shows the minimum hint and stops,
		// and any other value becomes the amount.
		if(selected != -1) {
			if(selected >= 0 && selected < 20) {
				String minRewardHintString = (String) context3.getResources().getString(R.string.reward_min_hint);
				if (toast == null) {
					toast = Toast.makeText(context3, minRewardHintString, Toast.LENGTH_SHORT);
				} else {
					toast.setText(minRewardHintString);
				}
				toast.show();
				return;
			}else {
				rewardAmount = selected;
			}
		}else if(holder3.itemHolders[selectedIndex].itemView.getTag() != null && holder3.itemHolders[selectedIndex].itemView.getTag() instanceof ProtocolData.RewardItem) {
			rewardAmount = ((ProtocolData.RewardItem)holder3.itemHolders[selectedIndex].itemView.getTag()).reward;
		}
		
		// This final minimum check covers item amounts: an item of 10 stops here, while an item of
		// 100 goes through.
		if(rewardAmount < 20) {
			String minRewardHintString = (String) context3.getResources().getString(R.string.reward_min_hint);
			if (toast == null) {
				toast = Toast.makeText(context3, minRewardHintString, Toast.LENGTH_SHORT);
			} else {
				toast.setText(minRewardHintString);
			}
			toast.show();
			return;
		}
		
		if (pullover == null) {
			pullover = new DataPullover();
		}
		NetWriter nw = new NetWriter();
		// The request carries the book id and the amount; RewardSubmitCallback handles the reply.
		nw.append("BookId", bookId);
		nw.append("RewardNum", rewardAmount);
		String url = nw.url(40006);
		pullover.pullData(DataPullover.Protocol.ACT, 40006, url, ProtocolData.Response_40006.class, null, null, new RewardSubmitCallback(this), true);
	}
}
