package com.tormelin.favorite;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.view.NavigationBar;

/**
 * The notes that lie over one tapped place of the text reader (extra "booknoteids": their ids
 * joined by commas), listed by BookNoteListFragment in edit mode: a tap opens a note, a long tap
 * deletes it. The reader reloads its notes when this screen returns (request 101).
 */
public class BookNoteEditListActivity extends BaseActivity {

	private BookNoteListFragment page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		NavigationBar navigationBar = new NavigationBar(this);
		navigationBar.setTitle(getString(R.string.note_mark));
		// The list page looks up the bar's right button by its id.
		TextView rightView = new TextView(this);
		rightView.setId(R.id.right_view);
		rightView.setGravity(Gravity.CENTER);
		rightView.setTextColor(Color.DKGRAY);
		rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		navigationBar.addView(rightView, rightParams);
		root.addView(navigationBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		FrameLayout pageLayout = new FrameLayout(this);
		root.addView(pageLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		Bundle args = new Bundle();
		args.putInt(BookNoteListFragment.KEY_TYPE, BookNoteListFragment.TYPE_IDS);
		args.putString("ids", getIntent().getStringExtra("booknoteids"));
		args.putBoolean(BookNoteListFragment.KEY_EDIT_MODE, true);
		page = new BookNoteListFragment();
		page.create(this, args);
		pageLayout.addView(page.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onResume() {
		super.onResume();
		page.onResume();
	}

	@Override
	protected void onPause() {
		page.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		page.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		page.onDestroy();
		super.onDestroy();
	}
}
