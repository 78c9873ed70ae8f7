package com.ralmetix.app;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ralmetix.widget.ItemSource;

import java.util.ArrayList;

/**
 * A pay screen with a grid of cells (amounts or channels); long cells (type 10 on) take a whole
 * row of two.
 */
public class iCDPayChooseMoneyBaseActivity extends BaseActivity implements ItemSource {

	protected final ArrayList<ChooseMoneyItem> items = new ArrayList<ChooseMoneyItem>();
	protected iCDPayChooseMoneyAdapter adapter;

	@Override
	public ChooseMoneyItem getData(int position) {
		return items.get(position);
	}

	@Override
	public Object getObject(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	protected RecyclerView createGrid() {
		RecyclerView grid = new RecyclerView(this);
		GridLayoutManager layout = new GridLayoutManager(this, 2);
		layout.setSpanSizeLookup(new ChooseMoneySpanSizeLookup(this));
		grid.setLayoutManager(layout);
		grid.addItemDecoration(new ChooseMoneyItemDecoration(this, (int) (5 * getResources().getDisplayMetrics().density)));
		adapter = new iCDPayChooseMoneyAdapter(this, this, getApplication());
		grid.setAdapter(adapter);
		return grid;
	}
}
