/*
 * Builds a grid of MockTabRprcoFormView cells from nested LinearLayouts: a vertical list of
 * horizontal rows, with spacer views at both row ends, between cells, and between rows. Only
 * DETAIL_RPRCO items get a visible cell with the form's action bound. Any other item, and any slot
 * past the end of the list, gets an invisible placeholder so every row keeps the same number of
 * cells. The grid is rebuilt whenever there is no recycled view or the FormChild changes. form and
 * pullover are stored on the creator because createItemView reads them.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.NdDataConst.FormStyle;
import com.tormelin.netprotocol.NdDataConst.MockType;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style7;
import com.tormelin.zone.adapter.FormActionHelper;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.creator.widget.MockTabRprcoFormView;

import java.util.ArrayList;

/**
 * 栏目 - 网格
 * 
 */
public class MockTabGridCreator extends BaseItemCreator<FormChild> {

	public static final String CLASS_NAME="com.tormelin.zone.adapter.creator.cg";

	private static final int DIVIDER_WIDTH_DP=22;
	private IDrawablePullover pullover;
	private FormChild form;
	
	private static final boolean DEBUG4 = false;

	@Override
	public View createView(Context context, IDrawablePullover pullover, FormChild item,
			View convertView, ViewGroup parent) {
		
		// A recycled view for the same item is returned unchanged.
		if (this.form != item || convertView==null) {
			this.form=item;
			this.pullover=pullover;

			ArrayList<ProtocolData.PortalItem_BaseStyle> children = (ArrayList<ProtocolData.PortalItem_BaseStyle>) item.children;
			PortalForm portalForm = item.portalForm;
			
			int total=portalForm.dataItemList.size();
			int columns=portalForm.rowCol;
			// The row count rounds up: 7 items in 3 columns give 7 / 3 + 1 = 3 rows. total comes
			// from portalForm.dataItemList while the cells are filled from item.children, and
			// rowCol must be non-zero for the modulo.
			int rows=total % columns == 0 ? total / columns : total / columns + 1;
			
		    convertView = createRows(context,null,children,total,rows,columns);
		}

		return convertView;
	}


	private ViewGroup.LayoutParams createItemLayoutParams(Context context,PortalItem_Style7 data) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();	

		ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		lp.height=(int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38, dm) + 0.5);
		
		if (data.href.contains("ndaction:talk")
				|| data.href.contains("actionid=30002")
				|| data.href.contains("actionid=30003")
				|| data.href.contains("actionid=30004")
		) {
			lp.width=(int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, dm) + 0.5);	
		} else {
			// 标准
			lp.width=(int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, dm) + 0.5);	
		}
	
		return lp;
	}	

	/*
	 * 创建内容行对象
	 */
	private View createRows(Context context,Bundle extra,
			ArrayList<ProtocolData.PortalItem_BaseStyle> dataList,int total, int rows, int columns) {
		
		View result=null;
		// A null or empty list yields null instead of a view.
		if (dataList != null && !dataList.isEmpty()){
			LinearLayout listParent = new LinearLayout(context);

			DisplayMetrics dm = context.getResources().getDisplayMetrics();	
			int pading=(int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, dm) + 0.5);

			listParent.setOrientation(LinearLayout.VERTICAL);
			listParent.setPadding(0, pading, 0, pading);
			result=listParent;
			
			int count=dataList.size();
			
			LinearLayout.LayoutParams row_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams row_spacing_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			row_spacing_lp.height=pading;
			LinearLayout.LayoutParams item_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams item_space_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// End spacers weigh 5 and inner gap spacers weigh 4, so with 3 columns the leftover
			// row width splits 5:4:4:5 between the edges and gaps. With 2 columns the single gap
			// is instead a fixed 22dp with no weight.
			item_space_lp.weight = 4;
			LinearLayout.LayoutParams item_title_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			item_title_lp.weight = 5;
			LinearLayout.LayoutParams item_spacing_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			item_spacing_lp.width=(int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DIVIDER_WIDTH_DP, dm) + 0.5);
			
			for (int layer = 0; layer < rows; layer++) {
				LinearLayout rowLayout = new LinearLayout(context);				
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				rowLayout.setGravity(Gravity.CENTER_VERTICAL);
				
				for (int col = 0; col < columns; col++) {
					if (col==0) {
						// Each row starts with an end spacer before its first cell and adds a gap
						// spacer before each later cell.
						rowLayout.addView(new LinearLayout(context), item_title_lp);
					} else {
						rowLayout.addView(new LinearLayout(context),columns==2?item_spacing_lp:item_space_lp);
					}
					// Slots fill row by row; with 3 columns, row 1 column 2 takes item 5.
					int index = layer * columns + col;
					ProtocolData.PortalItem_BaseStyle item  = null;
					View itemView = null;
					if (index < count) {
						item = dataList.get(index);
						if (item != null && (item instanceof PortalItem_Style7)
								&& ((PortalItem_Style7) item).mockType == MockType.DETAIL_RPRCO.value) {
							itemView = createItemView(context, (PortalItem_Style7) item, extra);
							if (null != itemView)
								FormActionHelper.bindStyleAction(itemView, this.form,
										FormStyle.OPT_WIDGET_BUTTON, (PortalItem_Style7) item);
						} 
					} 
					// Reached for slots past the list end, null items and items of another
					// mockType. A blank DETAIL_RPRCO cell is built so it has a real cell's size,
					// and INVISIBLE keeps that space in the row.
					if (itemView == null) {
						ProtocolData.PortalItem_Style7 placehoder = ProtocolData.getInstance().new PortalItem_Style7();
						placehoder.mockType = MockType.DETAIL_RPRCO.value;
						itemView = createItemView(context, placehoder, null);
						// 仅仅做数量占位，不做显示
						itemView.setVisibility(View.INVISIBLE);
					}
					
					rowLayout.addView(itemView,item_lp);
	
					// The last cell is followed by a closing end spacer, matching the one before
					// the first cell.
					if ( col==columns-1) {
						rowLayout.addView(new LinearLayout(context), item_title_lp);
					}
				}

				listParent.addView(rowLayout,row_lp);
				
				// Spacers go only between rows; room above the first row and below the last comes
				// from the 15dp padding.
				if (layer != rows-1) {
					listParent.addView(new LinearLayout(context), row_spacing_lp);
				}
			}
		}
		return result;
	}	
	


	/**
	 * Reads form and pullover from the creator's fields, so createView must set them before the
	 * rows are built.
	 */
	private View createItemView(Context context,PortalItem_Style7 data,Bundle extra) {
		MockTabRprcoFormView itemView=new MockTabRprcoFormView(context);

		itemView.setOnStyleClickListener(form.styleListener);
		itemView.setDrawablePullover(pullover);		
		itemView.bindStyle(data, extra);

		return itemView;
	}	
}
