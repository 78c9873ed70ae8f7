/*
 * Routes taps on search list rows by the tapped SearchItem's numeric type: clearing history,
 * searching a suggested word, toggling the list's expanded state, or dispatching a link action.
 * Types not listed have no effect.
 */
package com.tormelin.zone.search;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionExecutor;

class ItemClickListener implements AdapterView.OnItemClickListener
{
	final SearchActivity activity;
	
	ItemClickListener(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
	{
		SearchItem item = (SearchItem) adapter.getItemAtPosition(position);

		switch (item.type)
		{
		// Type 0 clears stored history and rebuilds the rows from a null list, capped by maxRows;
		// the rebuild is skipped when there is no adapter.
		case 0:
			SearchItems.clearHistory();
			if (activity.historyAdapter != null)
			{
				activity.historyAdapter.setItems( SearchItems.buildDisplayItems(null, activity.maxRows) );
				activity.historyAdapter.notifyDataSetChanged();
			}
			break;
		case 4096:
		case 4097:
			// For these two types item.data must be a String, or the cast throws. The row's word
			// goes into the input, which the search takes.
			activity.inputView.setText((String) item.data);
			activity.searchFromHint();
			break;
		case 1048832:
		case 1114368:
			if(activity.historyAdapter != null)
			{
				activity.historyAdapter.toggleExpand();
			}
			break;
		case 4352:
			// For this type item.data must be a PortalItem_Style4; its href is dispatched as an
			// action.
			ProtocolData.PortalItem_Style4 linkItem = (ProtocolData.PortalItem_Style4) item.data;  
			NdActionExecutor.createNdActionExecutor(activity).dispatch( null, linkItem.href,null,null,true);
			break;
		}
	}
}
