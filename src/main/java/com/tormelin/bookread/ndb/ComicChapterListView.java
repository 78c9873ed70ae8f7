package com.tormelin.bookread.ndb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tormelin.changdulib.parser.ndb.ResultCallback;

import java.util.List;

/**
 * The comic's chapter list: a tap hands the chapter index to the callback.
 */
public class ComicChapterListView extends ListView implements AdapterView.OnItemClickListener {
	private ResultCallback<Integer> callback;

	public ComicChapterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(this);
	}

	public void setChapters(List<String> names) {
		setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names));
	}

	public void setCallback(ResultCallback<Integer> callback) {
		this.callback = callback;
	}

	/** The list has been closed. */
	public void onHide() {
		clearChoices();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (callback != null) {
			callback.onResult(Integer.valueOf(position));
		}
	}
}
