/*
 * Shows a reward panel for one book where the user picks one of six preset amounts or types an
 * amount, then sends it to the server. onCreate builds the grid of item views first, tagged by
 * index, so the view holder can find them by tag; it then wires the listeners, requests the preset
 * list (request 40010) and plays the panel's enter animation. Item tiles keep their RewardItem as
 * the view tag, and the clicked tile's index is held in selectedIndex; submitReward reads both to
 * work out the amount before sending request 40006.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.StatisticsHelper;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.data.DataPullover.Protocol;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.netprotocol.ProtocolData.Response_40006;
import com.tormelin.netprotocol.ProtocolData.Response_40010;
import com.tormelin.netprotocol.ProtocolData.RewardItem;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.ResourceUtil;
import com.tormelin.util.Utils;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;
import com.syreno.imageviewlib.roundimageview.RoundedImageView;

public class DeatilRewardActivity extends BaseActivity implements View.OnClickListener {
	
	public static final String EXTRA_BOOK_ID = "bookId";
	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_IS_VOICE = "is_voice";
	public static final String REWARD_CALLBACK = "reward_callback";
	
	private float scale;
	
	/**
	 * itemCount is computed from columnCount when the field is set, so 3 columns give 6 tiles over
	 * two rows; changing columnCount at runtime does not resize the grid.
	 */
	private int columnCount = 3;
	private int itemCount = columnCount * 2;
	Context context;
	RewardViewHolder viewHolder;
	/**
	 * Added to a tile's index to form its view tag; the grid builder and the view holder must use
	 * the same offset for findViewWithTag to match.
	 */
	private int tagOffset = -250469584;
	
	private DataPullover dataPullover;
	IDrawablePullover imagePullover;
	public String bookId;
	private int rewardType = 0;
	/**
	 * Index of the chosen preset tile, starting at 1; the item click listener updates it and
	 * fillRewardItems marks that tile as selected.
	 */
	private int selectedIndex = 1;
	
	boolean pending = false;
	Toast toast;
	/**
	 * Kept between submits, so if the selected tile has no RewardItem tag the previous amount
	 * stays in place and, starting from 0, fails the minimum check.
	 */
	int rewardNum = 0;
	
	boolean isVoice = false; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// context must be set before setColumnView, which inflates the tiles with it.
		this.context = this;
		View view = LayoutInflater.from(this).inflate(R.layout.detail_reward_layout, null);
		setContentView(view);
		
		bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
		rewardType = getIntent().getIntExtra(EXTRA_TYPE, 0);
		isVoice = getIntent().getBooleanExtra(EXTRA_IS_VOICE, false);

        dataPullover = new DataPullover();
        imagePullover = ImageLoader.getPullover();
		// Must run before initViews, because the holder finds each tile by the tag given here.
		setColumnView(view);
		viewHolder = new RewardViewHolder();
		viewHolder.initViews(view);
		bindClickListeners();
		requestRewardList(viewHolder, dataPullover);
		playEnterAnimation();
		refreshUserInfo();
	}
	
	/**
	 * 刷新用户头像 + VIP标识
	 */
	private void refreshUserInfo()
	{
		UserSessionInfo sessionInfo = UserSession.getCurrentUser();
        // With no signed-in user the URL is empty, so the default avatar placeholder is shown and
        // the VIP mark is hidden.
        String headPortraitUrl = sessionInfo != null ? sessionInfo.getUserHeadImg() : "";
        ImageLoader.getPullover().pullForImageView(headPortraitUrl, R.drawable.default_avatar, viewHolder.headView);
        viewHolder.vipView.setVisibility(sessionInfo != null && sessionInfo.isVip ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void finish() {
		// The exit scale animation starts on the panel before finishing; the hold transitions
		// below keep the window itself still.
		playExitAnimation();
		super.finish();
	}

	private void requestRewardList(RewardViewHolder viewHolder, DataPullover dataPullover){
		// Shows the loading view before sending request 40010 with the book id and reward type.
		viewHolder.loadingView.setVisibility(View.VISIBLE);
		NetWriter writer = new NetWriter();
		writer.append("bookId", bookId);
		writer.append(EXTRA_TYPE, rewardType);
		String netName = writer.url(40010);
		RewardPullListener listener = new RewardPullListener(this, viewHolder);
		dataPullover.pullData(Protocol.ACT, 40010, netName.toString(), Response_40010.class, null, null, listener, true);
		
	}

	/**
	 * Binds at most itemCount rewards, and no more than the list holds, so five rewards fill tiles
	 * 0 to 4 and leave the sixth as laid out; each tile also stores its RewardItem as its tag for
	 * submitReward to read back.
	 */
	public void fillRewardItems(Response_40010 response, RewardItemHolder... viewHolders) {
		if(response.rewards.size() < 1){
			return;
		}
		for (int i = 0; i < itemCount && i < response.rewards.size(); i++) {
			if(selectedIndex == i){
				viewHolders[i].itemView.setSelected(true);
			}
			viewHolders[i].bindItem(response.rewards.get(i));
			viewHolders[i].itemView.setTag(response.rewards.get(i));
		}
	}

	/**
	 * Colours only the digits: for 250 the span covers characters 0 to 3, leaving the currency
	 * label in the TextView's own colour.
	 */
	public void showBalance(Context context, TextView textView, int num) {
		String numStr = String.valueOf(num);
		String tempStr =  numStr + context.getString(R.string.present_yuebi);
		SpannableString spannableStr = new SpannableString(tempStr);
		spannableStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.uniform_text_5)), 0, numStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		
		textView.setText(spannableStr);
	}


	public void bindClickListeners() {
		viewHolder.chargeText.setOnClickListener(this);
		viewHolder.rootView.setOnClickListener(this);
		// The panel gets a listener with no case in onClick, so it is clickable and a tap inside
		// it is consumed there instead of reaching root, which closes the screen.
		viewHolder.mainLayout.setOnClickListener(this);
		viewHolder.rewardButton.setOnClickListener(this);
		for(int i=0; i<viewHolder.rewardItems.length; i++){
			viewHolder.rewardItems[i].itemView.setOnClickListener(new RewardItemClickListener());
		}
	}
	
	/**
	 * Fills row one with tiles 0 to 2 and row two with tiles 3 to 5, each with equal weight and a
	 * one-pixel line between neighbours but not after the last.
	 */
	public void setColumnView(View rootView){
		LinearLayout rowView = (LinearLayout) rootView.findViewById(R.id.id_row1);
        LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f) ;
        LinearLayout.LayoutParams sepParams = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
        
		for(int i=0; i<columnCount; i++){
			View view = View.inflate(context, R.layout.detail_reward_item_layout, null);
			view.setTag(getNewTag(i));
			rowView.addView(view, tempParams);
			if(i != columnCount-1){
				View separator = new View(context);
				separator.setBackgroundColor(context.getResources().getColor(R.color.uniform_line));
				rowView.addView(separator, sepParams);
			}
		}
		
		LinearLayout secondRow = (LinearLayout) rootView.findViewById(R.id.id_row2);
		for(int j=columnCount; j<itemCount; j++){
			View secondView = View.inflate(context, R.layout.detail_reward_item_layout, null);
			secondView.setTag(getNewTag(j));
			secondRow.addView(secondView, tempParams);
			if(j != itemCount-1){
				View separator = new View(context);
				separator.setBackgroundColor(context.getResources().getColor(R.color.uniform_line));
				secondRow.addView(separator, sepParams);
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		// Clicks go on only when Utils.hasDebugFlags accepts the view id with 1000; otherwise they
		// are ignored.
		if (!Utils.hasDebugFlags(view.getId(), 1000)) {
			return;
		}
		
		switch (view.getId()) {
		case R.id.charge_text:
			NdActionExecutor.createNdActionExecutor((Activity) context).ndRecharge();
			break;
		case R.id.id_reward:
			submitReward();
			break;
		case R.id.root:
			finish();
			break;
		}
	}
	
	private void submitReward(){
		StatisticsHelper.onEvent(context, "20015", "\u6587\u672c\u9605\u8bfb_\u8bc4\u8bba\u5165\u53e3_\u6253\u8d4f\u529f\u80fd(\u6253\u8d4f\u5b8c\u6210\u6309\u94ae)");
		// -1 means no usable typed amount; text that does not parse leaves it at -1, so a typed
		// "-1" is handled as if the field were empty.
		int editContext = -1;
		try{
			editContext = Integer.valueOf(viewHolder.rewardInput.getText().toString());
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		// Warns only when there is neither a selected tile nor a typed amount.
		if(selectedIndex < 0 && editContext == -1){
			if (toast == null)
				toast = Toast.makeText(context, R.string.choose_one_item_to_reward, Toast.LENGTH_SHORT);
			else
				toast.setText(R.string.choose_one_item_to_reward);
			toast.show();
			return;
		}
		
		// A typed amount wins over the selected tile; a negative value such as -5 skips the 0 to
		// 19 range check here but fails the rewardNum check below.
		if(editContext != -1){
			if(editContext >= 0 && editContext < 20){
				String msg = context.getResources().getString(R.string.reward_min_hint);
				if (toast == null)
					toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
				else
					toast.setText(msg);
				toast.show();
				return;
			}
			
			rewardNum = editContext;
		}else{
			if(!(viewHolder.rewardItems[selectedIndex].itemView.getTag() == null) && 
					viewHolder.rewardItems[selectedIndex].itemView.getTag() instanceof RewardItem){
				rewardNum = ((RewardItem) viewHolder.rewardItems[selectedIndex].itemView.getTag()).reward;
			}
		}
		
		// Applies the 20 minimum to either source, so a tile worth 10 is rejected here.
		if (rewardNum < 20) {
			String msg = context.getResources().getString(R.string.reward_min_hint);
			if (toast == null)
				toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
			else
				toast.setText(msg);
			toast.show();
			return;
		}
		
		if(dataPullover == null){
			dataPullover = new DataPullover();
		}
		NetWriter writer = new NetWriter();
		writer.append("BookId", bookId);
		writer.append("RewardNum", rewardNum);
		writer.append(EXTRA_TYPE, rewardType);
		// The book type is only sent for voice books; otherwise the server gets just the book id,
		// amount and type.
		if (isVoice) {
			writer.append("BookType", 1);
		}

		String url = writer.url(40006);

		dataPullover.pullData(Protocol.ACT, 40006, url, Response_40006.class, null, null, new RewardToastListener(this), true);
		
	}
	
	/**
	 * Returns an Integer, so findViewWithTag matches by equal value rather than by the same
	 * object.
	 */
	public Object getNewTag(int addIndex){
		return addIndex + tagOffset;
	}
	
	class RewardViewHolder{
		EditText rewardInput;
		TextView chargeText;
		TextView balanceView;
		View vipView;
		RewardItemHolder[] rewardItems;
		View loadingView;
		View rootView;
		View mainLayout;
		View rewardButton;
		RoundedImageView headView;
		int maxItems;

		private RewardViewHolder() {}

		public void initViews(View view) {
			rootView = view.findViewById(R.id.root);
			mainLayout = view.findViewById(R.id.ll_main);
			loadingView = view.findViewById(R.id.loading);
			headView = (RoundedImageView)view.findViewById(R.id.id_head);
			headView.setOval(true);
			vipView = view.findViewById(R.id.id_vip);
			rewardButton = view.findViewById(R.id.id_reward);
			chargeText = (TextView) view.findViewById(R.id.charge_text);
			rewardInput = (EditText) view.findViewById(R.id.id_et_reward);
			balanceView = (TextView)view.findViewById(R.id.read_reward_balance);
			// Builds one holder per tile; each lookup depends on setColumnView having tagged the
			// views with the same indices.
			rewardItems = new RewardItemHolder[itemCount];
			for(int i=0; i<itemCount; i++){
				rewardItems[i] = new RewardItemHolder();
				rewardItems[i].bindViews(view.findViewWithTag(getNewTag(i)));
			}
			rewardInput.setOnFocusChangeListener(new RewardFocusListener(this));
		}
		/**
		 * Uses the outer activity's holder; clearing focus first and then hiding the soft input
		 * through the input's window token closes the keyboard.
		 */
		public void hideKeyboard() {
			viewHolder.rewardInput.clearFocus();
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(viewHolder.rewardInput.getWindowToken(), 0); 
		}
	}
	
	class RewardItemHolder{
		View itemView;
		TextView titleView;
		TextView tipView;
		
		public void bindViews(View itemView2) {
			this.itemView = itemView2;
			titleView = (TextView) itemView2.findViewById(R.id.id_text);
			tipView = (TextView) itemView2.findViewById(R.id.id_tip);
		}
		
		/**
		 * A null item or a zero reward leaves the title as inflated; the ticket tip is shown only
		 * for a positive ticket count.
		 */
		public void bindItem(RewardItem rewardItem){
			if(rewardItem == null){
				return;
			}
			if(rewardItem.reward > 0){
				String tempStr =  rewardItem.reward + " \n"+ context.getString(R.string.present_yuebi);
				SpannableString spannableStr = new SpannableString(tempStr);
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.uniform_text_2));
				ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(context.getResources().getColor(R.color.uniform_text_3));
				// The last two characters of the label get the second colour, and the amount, the
				// space and the line break get the third.
				spannableStr.setSpan(colorSpan,tempStr.length()-2, tempStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				spannableStr.setSpan(colorSpan2, 0, tempStr.length()-2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				titleView.setText(spannableStr);
			}
			if(rewardItem.ticket > 0){
				String str = ResourceUtil.getString(R.string.send_num_ticket) + rewardItem.ticket;
				tipView.setText(str);
				tipView.setVisibility(View.VISIBLE);
			}else{
				tipView.setVisibility(View.GONE);
			}
		}
		
	}
	
	public class RewardItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Compares views by identity, so exactly the clicked tile becomes selected and every
			// other tile is cleared.
			for(int i=0; i<viewHolder.rewardItems.length; i++){
				if(viewHolder.rewardItems[i].itemView == v){
					selectedIndex = i;
					viewHolder.rewardItems[i].itemView.setSelected(true);
				}else{
					viewHolder.rewardItems[i].itemView.setSelected(false);
				}
			}
		}
		
	}
	
	@Override
	protected void enterAnimation() {
		// Both transitions use the hold animation so the window does not move; only the panel's
		// own scale animations are seen.
		overridePendingTransition(R.anim.hold, R.anim.hold);
	}

	@Override
	protected void exitAnimation() {
		overridePendingTransition(R.anim.hold, R.anim.hold);
	}
	
	public void playEnterAnimation() {
		Animation enterAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_in);
		enterAnimation.setAnimationListener(new RewardAnimationListener(this));
		viewHolder.mainLayout.startAnimation(enterAnimation);
	}
	
	public void playExitAnimation() {
		Animation exitAnim = AnimationUtils.loadAnimation(context, R.anim.scale_out);
		// Fill-after keeps the panel at its final scaled-out state while the activity finishes, so
		// it does not pop back before closing.
		exitAnim.setFillAfter(true);
		viewHolder.mainLayout.startAnimation(exitAnim);
	}
}
