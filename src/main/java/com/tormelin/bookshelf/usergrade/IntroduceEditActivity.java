/*
 * Screen for editing an introduction text passed in under PARA_DATA_KEY. It fills the field with
 * that text and puts the cursor at its end. IntroduceTextWatcher and IntroduceSaveListener, both
 * holding this activity, react to typing and to the save button.
 */
package com.tormelin.bookshelf.usergrade;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;

/**
 * 编辑介绍
 *
 */
public class IntroduceEditActivity extends BaseActivity {
	public static final String 	PARA_DATA_KEY = "PARA_DATA";

	EditText contentEdit;
	TextView countHint;
	View saveButton;
	String initialContent;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduce_edit);
		initialContent = getIntent().getStringExtra(PARA_DATA_KEY);;
		countHint = (TextView)findViewById(R.id.count_hint);
		saveButton = findViewById(R.id.save);
		contentEdit = (EditText)findViewById(R.id.et_content);
		saveButton.setOnClickListener(new IntroduceSaveListener(this));
		// The watcher is added before setText, so it also sees the initial text being set.
		contentEdit.addTextChangedListener(new IntroduceTextWatcher(this));
		contentEdit.setText(initialContent);
		// A null extra leaves the field empty and skips setSelection, which needs the text length.
		if (initialContent!=null) {
			contentEdit.setSelection(initialContent.length());
		}
	}
}
