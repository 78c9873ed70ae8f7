package com.tormelin.bookread.text;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.text.textpanel.ChapterErrorReporter;
import com.tormelin.util.Utils;

/**
 * 报错: the reader reports what is wrong with a chapter (request 70032); the reply closes the screen
 * through FeedbackCallback.
 */
public class ReadErrorReportActivity extends BaseActivity implements View.OnClickListener {
	/** The report's type: one written by the reader. */
	private static final String ERROR_TYPE_USER = "user";

	private String bookId;
	private int chapterIndex;
	private EditText contentEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_error_report);
		bookId = getIntent().getStringExtra("bookId");
		chapterIndex = getIntent().getIntExtra("chapterIndex", 0);
		((TextView) findViewById(R.id.title_textview)).setText(getIntent().getStringExtra("chapterName"));
		contentEdit = (EditText) findViewById(R.id.editText_content);
		findViewById(R.id.error_submit).setOnClickListener(this);
		findViewById(R.id.title_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_close) {
			Utils.hideKeyboard(contentEdit);
			finish();
			return;
		}
		String message = contentEdit.getText().toString().trim();
		if (message.length() == 0) {
			contentEdit.requestFocus();
			return;
		}
		Utils.hideKeyboard(contentEdit);
		showWaiting(false, 0);
		new ChapterErrorReporter().reportChapterError(bookId, chapterIndex, ERROR_TYPE_USER, message,
				new FeedbackCallback(this));
	}
}
