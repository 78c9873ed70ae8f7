package com.tormelin.zone.search;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.NdSearchFilterData;
import com.tormelin.util.Utils;
import com.tormelin.zone.action.ActionUrlParser;
import com.tormelin.zone.adapter.creator.widget.FlowLayout;

import java.io.Serializable;

/**
 * The search filter screen (the readuserdo SEARCH_FILTER action): shows the server's filter groups
 * ("args_filter" when the search already has them, else pulled from "url"), one choice per radio
 * group or any number per multi group, and on OK returns the filter as "args_filter" with the
 * keyword as "args_keyword".
 */
public class SearchFilterActivity extends BaseActivity {

	private NdSearchFilterData filterData;
	private String keyword;
	private LinearLayout groupsLayout;
	private DataPullover dataPullover;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		keyword = intent.getStringExtra("args_keyword");
		if (TextUtils.isEmpty(keyword)) {
			keyword = intent.getStringExtra("searchkey");
		}
		if (TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(url)) {
			try {
				Uri uri = Uri.parse(url);
				keyword = uri.getQueryParameter("KeyWord");
				if (TextUtils.isEmpty(keyword)) {
					keyword = uri.getQueryParameter("keyword");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		ScrollView scrollView = new ScrollView(this);
		groupsLayout = new LinearLayout(this);
		groupsLayout.setOrientation(LinearLayout.VERTICAL);
		int padding = Utils.dpToPxInt(13f);
		groupsLayout.setPadding(padding, padding, padding, padding);
		scrollView.addView(groupsLayout);
		root.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		Button okButton = new Button(this);
		okButton.setText(android.R.string.ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithFilter();
			}
		});
		root.addView(okButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);

		Serializable given = intent.getSerializableExtra("args_filter");
		if (given instanceof NdSearchFilterData) {
			filterData = (NdSearchFilterData) given;
			showFilters();
		} else if (!TextUtils.isEmpty(url)) {
			dataPullover = new DataPullover();
			dataPullover.pullNdData(DataPullover.Protocol.ACT, ActionUrlParser.parseActionId(url), url,
					NdSearchFilterData.class, null, null, new DataPullListener<NdSearchFilterData>() {
						@Override
						public void onPulled(int protocol, NdSearchFilterData data, DataPullover.PullResult result) {
							if (data != null && data.resultState == 10000) {
								filterData = data;
								showFilters();
							}
						}

						@Override
						public void onError(int protocol, int errorCode, DataPullover.PullResult result) {
						}
					}, false);
		}
	}

	private void showFilters() {
		groupsLayout.removeAllViews();
		if (filterData == null || filterData.searchFilters == null) {
			return;
		}
		for (final NdSearchFilterData.SearchFilter filter : filterData.searchFilters) {
			if (filter == null || filter.searchFilterInfos == null) {
				continue;
			}
			TextView titleView = new TextView(this);
			titleView.setText(filter.title);
			titleView.setPadding(0, Utils.dpToPxInt(10f), 0, Utils.dpToPxInt(5f));
			groupsLayout.addView(titleView);
			final FlowLayout choicesLayout = new FlowLayout(this);
			for (final NdSearchFilterData.SearchFilterInfo info : filter.searchFilterInfos) {
				if (info == null) {
					continue;
				}
				final TextView choiceView = new TextView(this);
				choiceView.setText(info.name);
				choiceView.setGravity(Gravity.CENTER);
				int padding = Utils.dpToPxInt(8f);
				choiceView.setPadding(padding, padding / 2, padding, padding / 2);
				markSelected(choiceView, info.isSelected);
				choiceView.setTag(info);
				choiceView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean select = !info.isSelected;
						if (select && filter.selectModel != NdDataConst.SelectModel.MULTI) {
							// a radio group keeps one choice
							for (NdSearchFilterData.SearchFilterInfo other : filter.searchFilterInfos) {
								if (other != null) {
									other.isSelected = false;
								}
							}
							for (int i = 0; i < choicesLayout.getChildCount(); i++) {
								markSelected(choicesLayout.getChildAt(i), false);
							}
						}
						info.isSelected = select;
						markSelected(v, select);
					}
				});
				choicesLayout.addView(choiceView);
			}
			groupsLayout.addView(choicesLayout);
		}
	}

	/** A chosen filter shows on a red ground in white. */
	private static void markSelected(View view, boolean selected) {
		view.setSelected(selected);
		view.setBackgroundColor(selected ? Color.rgb(0xE0, 0x4E, 0x3C) : Color.TRANSPARENT);
		if (view instanceof TextView) {
			((TextView) view).setTextColor(selected ? Color.WHITE : Color.DKGRAY);
		}
	}

	private void finishWithFilter() {
		if (filterData != null) {
			Intent data = new Intent();
			data.putExtra("args_keyword", keyword);
			data.putExtra("args_filter", filterData);
			setResult(RESULT_OK, data);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		if (dataPullover != null) {
			dataPullover.cancelAll();
		}
		super.onDestroy();
	}
}
