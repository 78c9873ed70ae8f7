/*
 * Shows a RecyclerView list of choose-money items from an ItemSource. Each item's itemType picks
 * one of two row layouts, and at most one row is marked as selected. onCreateViewHolder inflates a
 * long-row or a normal-row layout and attaches a click listener built with this adapter.
 * onBindViewHolder passes the item and the shared selectedPosition to the holder's bind. Each
 * holder turns the item's name and description into HTML for Html.fromHtml, colours parts of the
 * text by selection state, and shows a tip icon for positive itemType values; changing the
 * selection rebinds every row.
 */
package com.ralmetix.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.android.lib.R;
import com.ralmetix.util.TextStyleHelper;
import com.ralmetix.widget.ItemSource;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class iCDPayChooseMoneyAdapter extends RecyclerView.Adapter{
	// ------------------------------------------------------------
	// member
	private Context context=null;
	private Activity activity=null;
	private ItemSource dataSource=null;
	private Application application = null;
	/**
	 * Adapter position of the highlighted row, starting at -1. Each holder compares it with its
	 * own getAdapterPosition during bind.
	 */
	private int selectedPosition=-1;
	ItemClickListener itemClickListener;
	/**
	 * Matches runs of ASCII digits; the long-row holder uses it to colour numbers in unselected
	 * descriptions.
	 */
	static Pattern numberPattern = Pattern.compile("[0-9]+");
	/**
	 * The greedy [\\w\\W]* makes one match run from the first '(', fullwidth '（' or '|' to the
	 * last ')', fullwidth '）' or '|'. The '|' inside each class is literal. For "a(b)c(d)" the
	 * single match is "(b)c(d)".
	 */
	static Pattern bracketPattern = Pattern.compile("[\\(|（][\\w\\W]*[\\)|）]");

	interface ItemClickListener{
		void onItemClick(View view, Object data, int position);
	}
	
	// ------------------------------------------------------------
	// implementation of class
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindViewHolder((ChoosePayTypeViewHolder) holder, position);
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createPayTypeViewHolder(parent, viewType);
	}
	
	// ------------------------------------------------------------
	public iCDPayChooseMoneyAdapter(Context context
			, ItemSource dataSource, Application application) {
		this.context=context;
		this.dataSource=dataSource;
		// The cast is unconditional, so context must be an Activity or construction throws
		// ClassCastException. createPayTypeViewHolder also casts it to get a LayoutInflater.
		this.activity=(Activity)context;
		this.application = application;
	}
	
	// ------------------------------------------------------------
	public void setSelectedPosition(int position) {
		// Skips the full rebind when the position has not changed, whereas refreshSelection always
		// rebinds.
		if( this.selectedPosition==position ) {
			return;
		}
		
		this.selectedPosition=position;
		
		notifyDataSetChanged();
	}
	// ------------------------------------------------------------
	public void refreshSelection(int Selectedposition) {		
		selectedPosition = Selectedposition;
		notifyDataSetChanged();
	}
	
	// ------------------------------------------------------------
	public int getDataCount() {
		return dataSource.getCount();
	}
	
	// ------------------------------------------------------------
	final Object getItem(int position) {
		return dataSource.getData(position);
	}
		
	@Override
	public int getItemViewType(int position) {
		// The item's type is also the view type, so createPayTypeViewHolder receives raw itemType
		// values such as 10 and 11.
		return  dataSource.getData(position).itemType;
	}
	
	// ------------------------------------------------------------
	public ChoosePayTypeViewHolder createPayTypeViewHolder(ViewGroup parent, int viewType) {		
		LayoutInflater layoutInflater=((Activity)context).getLayoutInflater();
		
		ChoosePayTypeViewHolder holder = null;
		View itemView = null;
		
		switch(viewType){
		case 10:
		case 11:
			// With a null parent, the layout_ attributes on the row's root are not applied.
			itemView = layoutInflater.inflate(R.layout.ipay_choose_money_view_item_long, null);
			holder = new ChoosePayTypeNewViewHolder(context, itemView); //包月，包季
			break;
		default:
			itemView = layoutInflater.inflate(R.layout.ipay_choose_money_view_item, null);
			holder = new ChoosePayTypeNormalViewHolder(context, itemView);
		}
		
		if (itemView != null) {
			// The switch always sets itemView, so every row gets a listener that holds this
			// adapter.
			itemView.setOnClickListener(new ChooseMoneyAdapterClickListener(this));
		}
		
		return holder;
	}
	
	// ------------------------------------------------------------
	public void bindViewHolder(ChoosePayTypeViewHolder holder,
			final int position) {	
		// The cast in onBindViewHolder depends on createPayTypeViewHolder only returning
		// subclasses of this holder type.
		holder.bind(dataSource.getData(position), selectedPosition);
	}
	
	// ------------------------------------------------------------
	@Override
	public long getItemId(int position) {
		// The id comes from the item's hashCode, so two items with equal hashes share an id.
		return getItem(position).hashCode();
	}
	
	// ------------------------------------------------------------
	@Override
	public int getItemCount() {
		return getDataCount();
	}
	
	// ------------------------------------------------------------
	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener=itemClickListener;
	}

	public static class ChoosePayTypeViewHolder extends RecyclerView.ViewHolder {
		public ChoosePayTypeViewHolder(View itemView) {
			super(itemView);
		}
		
		/**
		 * Does nothing here; both row holders override it.
		 */
		public void bind(ChooseMoneyItem item, int selectedPosition) {
		}
	}

	public static class ChoosePayTypeNormalViewHolder extends ChoosePayTypeViewHolder {
		public TextView buttonView = null;
		ImageView tipImage;
		Context context = null;

		public ChoosePayTypeNormalViewHolder(Context context, View itemView) {			
			super(itemView);
			this.context = context;
			this.buttonView =(TextView)itemView.findViewById(R.id.choosemoney_gridview_item_btn);
			this.tipImage = (ImageView)itemView.findViewById(R.id.iv_choosemoney_tip);
			TextStyleHelper.getInstance().setTextStyle(this.buttonView, false);
		}
		
		@Override
		public void bind(ChooseMoneyItem item, int selectedPosition) {
			// Tags the row with its holder so that code holding only the row View can reach this
			// holder.
			itemView.setTag(this);
			
			Spanned text;
			// The row is selected when its current adapter position equals the adapter's
			// selectedPosition.
			boolean selected = selectedPosition == this.getAdapterPosition();
			if(!android.text.TextUtils.isEmpty(item.description)){/*携带副标题*/
				// A selected row uses white and yellow; an unselected row uses grey and orange.
				String defaultTextColor = selected?"#ffffff":"#999999";
				String hiliteTextColor = selected?"#feee38":"#ff6000";
				
				String goods = item.name;
				// Example: for the unselected name "100 coins(bonus)" the result is "100
				// coins<br><font color="#999999">(bonus)</font>", which puts the bracketed part on
				// its own grey line.
				Matcher m = bracketPattern.matcher(goods);
				while(m.find()){
					String part = m.group();
					goods = goods.replace(part, "<br><font color=\""+defaultTextColor+"\">" + part + "</font>");
				}
				
				// Each '|' in the description becomes a line break.
				String desc = item.description.replace("|", "<br>");
				
                // Html.fromHtml treats the \n characters as whitespace, so only the <br> tags
                // break lines. The name is shown first, then the description in the highlight
                // colour.
                String content = String.format("%s\n\n"+"<font color=\""+hiliteTextColor+"\">\n<br>%s</font>", goods, desc);
                text = Html.fromHtml(content);
            }else{/*只有主标题*/
            	String goods = item.name;
            	Matcher m = bracketPattern.matcher(goods);
            	String defaultTextColor = selected?"#ffffff":"#999999";
				while(m.find()){
					String part = m.group();
					goods = goods.replace(part, "<br><font color=\""+defaultTextColor+"\">" + part + "</font>");
				}
				text = Html.fromHtml(goods);
            }
			
			buttonView.setText(text);
			
			// Only types 1 and 2 choose an icon here; the icon is shown for any positive type and
			// hidden otherwise.
			if(item.itemType > 0){
				switch(item.itemType){
				case 1:
				{
					tipImage.setImageResource(R.drawable.ipay_ico_zheng);
				}
					break;
				case 2:
				{
					tipImage.setImageResource(R.drawable.ipay_ico_zhe);
				}
					break;
				}
			}
			tipImage.setVisibility(item.itemType > 0 ? View.VISIBLE:View.GONE);	
			
			buttonView.setSelected(selected);
			
			//设置字体
			if (context instanceof Activity){
				// applyStyle takes an Activity, so it is skipped when the holder's context is not
				// one.
				TextStyleHelper.getInstance().applyStyle((Activity)context, false);
			}
		}
	}

	public static class ChoosePayTypeNewViewHolder extends ChoosePayTypeViewHolder {
		public TextView titleView = null;
		public TextView describeView = null;
		public View panelView = null;
		Context context = null;
		ImageView tipImage;

		public ChoosePayTypeNewViewHolder(Context context, View itemView) {			
			super(itemView);
			this.context = context;
			this.titleView =(TextView)itemView.findViewById(R.id.name);
			this.describeView =(TextView)itemView.findViewById(R.id.describe);
			tipImage = (ImageView)itemView.findViewById(R.id.iv_choosemoney_tip);
			this.panelView = itemView.findViewById(R.id.panel);
		}
		
		@Override
		public void bind(ChooseMoneyItem item, int selectedPosition) {
			itemView.setTag(this);
			boolean selected = selectedPosition == this.getAdapterPosition();

			titleView.setText(item.name);
			
			if(selected){
				// A selected row shows the description with '|' turned into line breaks and no
				// number colouring. description is used without a null check here.
				Spanned text = Html.fromHtml(item.description.replace("|", "<br>"));
                describeView.setText(text);
            }else{
            	String desc = item.description.replace("|", "<br>");
            	Matcher matcher = numberPattern.matcher(desc);
            	
            	// 数字高亮显示
            	StringBuffer sb = new StringBuffer();
            	while(matcher.find()){
            		String numberString = matcher.group();
            		// Example: "save 30 on 3 months" becomes "save <font color="#ff6000">30</font>
            		// on <font color="#ff6000">3</font> months". appendTail then copies the text
            		// after the last number.
            		matcher.appendReplacement(sb, "<font color=\"#ff6000\">" + numberString + "</font>");
            	}
            	matcher.appendTail(sb);
            	desc = sb.toString();
                
                describeView.setText(Html.fromHtml(desc));
            }
			
			// Types 10 and 11 choose the icon; these are the view types routed to this holder.
			if(item.itemType > 0){
				switch(item.itemType){
				case 10:
				{
					tipImage.setImageResource(R.drawable.ipay_ico_month);
				}
					break;
				case 11:
				{
					tipImage.setImageResource(R.drawable.ipay_ico_quoter);
				}
					break;
				}
			}
			tipImage.setVisibility(item.itemType > 0 ? View.VISIBLE:View.GONE);
			// Here the selected state is set on the whole row, while the normal holder sets it
			// only on its button.
			itemView.setSelected(selected);
		}
	}

	public void onItemBound(int position) {
	}
}
