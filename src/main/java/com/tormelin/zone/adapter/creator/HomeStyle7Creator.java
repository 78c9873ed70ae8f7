/*
 * Shows up to six child items of a FormChild in one row, using a fixed layout whose cells and
 * dividers are found by the names item_0 to item_5 and divider_0 to divider_4. A cell that is
 * still a ViewStub is inflated on its first bind. Cells and dividers beyond the item count are
 * hidden. The row is rebound whenever the creator's item, the recycled view or the row's bound
 * item differs from the item given.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData.PortalItem_BaseStyle;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style7;
import com.tormelin.zone.adapter.FormActionHelper;
import com.tormelin.zone.adapter.FormChild;

import java.util.ArrayList;

/**
 * 首页样式7：单行最多六项
 */
public class HomeStyle7Creator extends CommentActionCreator {
	public static final String CLASS_NAME = "com.tormelin.zone.adapter.creator.ck";
	
	private class CellHolder {
		public View view;
		public ImageView image;
		public TextView caption;

		public void setView(View view) {
			this.view = view;
		}

		public void bind(PortalItem_Style7 data, IDrawablePullover pullover) {
			// A ViewStub cell is inflated on its first bind, and its image and text views are
			// looked up once; later binds reuse them.
			if(view instanceof ViewStub){
				view = ((ViewStub)view).inflate();
				image = (ImageView) view.findViewById(R.id.image);
				caption = (TextView) view.findViewById(R.id.text);
			}
			pullover.pullForImageView(data.img, image);
			caption.setText(data.caption);
			// item is the enclosing creator's current FormChild, which createView sets before
			// binding.
			FormActionHelper.bindItemAction(view, item, data);
		}
		
		public void setItemVisibility(int visibility) {
			// A cell not yet inflated has nothing to show or hide, so it stays a stub until bind.
			if(view instanceof ViewStub){
				return;
			}
			view.setVisibility(visibility);
		}

	}

	private class RowHolder {
		public final int ITEM_COUNT = 6;
		public CellHolder[] items = new CellHolder[ITEM_COUNT];
		public View[] dividers = new View[ITEM_COUNT - 1];
		public FormChild boundItem;

		public RowHolder(View v) {
			Context context = v.getContext();
			for (int i = 0; i < ITEM_COUNT; i++) {
				items[i] = new CellHolder();
				// Ids are resolved by name at run time, so the layout must define item_0 to item_5
				// and divider_0 to divider_4.
				int id = context.getResources().getIdentifier("item_" + i, "id",
						context.getPackageName());
				items[i].setView(v.findViewById(id));

				if (i < ITEM_COUNT - 1) {
					id = context.getResources().getIdentifier("divider_" + i, "id",
							context.getPackageName());
					dividers[i] = v.findViewById(id);
				}
			}
		}

		public void bind(ArrayList<PortalItem_BaseStyle> children,
				IDrawablePullover pullover) {
			int count = children.size();
			for (int i = 0; i < ITEM_COUNT; i++) {
				if (i < ITEM_COUNT - 1) {
					// Divider i sits between cells i and i+1, so it shows only when cell i+1 is
					// used. For example, with 3 items dividers 0 and 1 show and dividers 2 to 4
					// are hidden.
					dividers[i].setVisibility((i < count - 1) ? View.VISIBLE
							: View.GONE);
				}
				items[i].setItemVisibility((i < count) ? View.VISIBLE : View.GONE);
				if (i < count) {
					// Only the first six children are shown; any beyond that are ignored.
					PortalItem_Style7 data = (PortalItem_Style7) children.get(i);
					items[i].bind(data, pullover);
				}

			}
		}

	}

	@Override
	public View createView(Context context, IDrawablePullover pullover, FormChild item,
			View convertView, ViewGroup parent) {
		// Rebinding is skipped only when the creator, the recycled view and its holder all point
		// at this item.
		if (this.item != item || convertView == null
				|| ((RowHolder) convertView.getTag()).boundItem != item) {
			this.item = item;
			ArrayList<PortalItem_BaseStyle> children = (ArrayList<PortalItem_BaseStyle>) this.item.children;
			RowHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_form_style7_home, null);
				holder = new RowHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (RowHolder) convertView.getTag();
			}
			
			holder.boundItem = item;
			holder.bind(children, pullover);
		}
		return convertView;
	}
}
