/*
 * Page whose whole view is a FrameLayout holding the view of a MetaDetail built for the favorite
 * meta entry. onCreate must fetch the entry before the container is built, because createMetaView
 * passes that entry on. If creation throws or yields no view, the error is logged and getView
 * returns the empty container.
 */
package com.tormelin.favorite;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.tormelin.changdulib.Logger;
import com.tormelin.zone.personal.MetaDetail;
import com.tormelin.zone.personal.MetaDetailHelper;

public class FavoriteMetaPage extends BaseListFragment
{
	private MetaDetail metaDetail;
	private MetaDetailHelper.Entry entry;
	
	private FrameLayout container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		entry = MetaDetailHelper.getPersonalDataEntry(MetaDetail.Meta.favorite);
		
		initContainer(savedInstanceState);		
	}
	
	private void initContainer(Bundle savedInstanceState){
		container = new FrameLayout(activity);
		
		createMetaView(savedInstanceState);
	}
	
	private void createMetaView(Bundle savedInstanceState){
		try {
			metaDetail = MetaDetail.createMetaDetail(activity, entry, savedInstanceState);
			// The detail view is added only when all three exist, and it fills the container in
			// both directions.
			if(container != null && metaDetail != null && metaDetail.getView() != null){
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			    container.addView(metaDetail.getView(), layoutParams);
			}
		} catch (Exception ex) {
			Logger.error(ex);
		}		
	}
	@Override
	public View getView() {
		return container;
	}
}
