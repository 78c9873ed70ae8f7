/*
 * First-launch gender picker shown inside a host activity: onCreate reads the "setting"
 * preferences and either forwards a stored choice straight to SplashActivity or shows three
 * buttons. Each button click writes a gender code and sets IS_GENDER_FIRST_TAG, so the next launch
 * takes the forwarding branch. Both paths end by starting SplashActivity with the gender as an
 * extra and finishing the host. The remaining lifecycle hooks do nothing.
 */
package com.tormelin.common.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.tormelin.R;
import com.tormelin.splash.SplashActivity;

public class GenderSelectGuide implements GuideLifecycle{
	/**
	 * Codes stored under FIRST_SELECT_GENDER and sent to SplashActivity; onCreate substitutes -1
	 * if the key is missing.
	 */
	public static final int GENDER_MALE = 1;
	public static final int GENDER_FEMALE = 2;
	public static final int GENDER_UNKNOWN = 3;

	public static final String IS_GENDER_FIRST_TAG = "is_gender_first_tag";	// 标记是否第一次进入选择性别引导页
	public static final String FIRST_SELECT_GENDER = "first_select_gender";	// 记录用户第一次选择的性别
	public static final String IS_FIRST_IN = "is_first_in";
	
	private Activity activity;
	
	// 性别点击事件 
	private GenderClickListener genderClickListener;

	public GenderSelectGuide(Activity act) {
		this.activity = act;
	}

	// 初始化界面
	public void onCreate(Bundle savedInstanceState) {
		// 当前是否第一次进入选择性别引导页
		SharedPreferences sp = this.activity.getSharedPreferences("setting", Context.MODE_PRIVATE);
		if (sp.getBoolean(IS_GENDER_FIRST_TAG, false)) {	// 已经不是第一次进入
			// 获取用户选择
			int gender = sp.getInt(FIRST_SELECT_GENDER, -1);
			
			// 启动闪屏页
			Intent intent = new Intent(this.activity, SplashActivity.class);
			// Example: a user who tapped the female button earlier gets 2 here;
			// IS_GENDER_FIRST_TAG is passed as false only on this path.
			intent.putExtra(FIRST_SELECT_GENDER, gender);
			intent.putExtra(IS_GENDER_FIRST_TAG, false);
			this.activity.startActivity(intent);
			this.activity.finish();
		} else {
			// 展现选择性别布局
			this.activity.setContentView(R.layout.first_gender_select_layout);
			
			// 绑定女、男、未知的点击事件
			bindGenderButtons();
			// 记录以前的用户都是不是第一次进入
			SharedPreferences.Editor ed = sp.edit();
			// commit writes synchronously; IS_FIRST_IN is set every time the picker layout is
			// shown and is not read in this class.
			ed.putBoolean(IS_FIRST_IN, true);
			ed.commit();
		}
	}
	
	@Override
	public void onResume() {
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false so no key is consumed and the host activity handles it.
		return false;
	}

	@Override
	public void onPause() {
		
	}
	
	/**
	 * 绑定女、男、未知的点击事件
	 */
	private void bindGenderButtons() {
		// One shared listener serves all three buttons and tells them apart by view id.
		genderClickListener = new GenderClickListener();
		this.activity.findViewById(R.id.woman).setOnClickListener(genderClickListener);
		this.activity.findViewById(R.id.man).setOnClickListener(genderClickListener);
		this.activity.findViewById(R.id.bt_unknow).setOnClickListener(genderClickListener);
	}
	
	/**
	 * 女、男、未知被点击处理事件
	 */
	public class GenderClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Marks the tapped button selected before the activity finishes.
			v.setSelected(true);
			switch (v.getId()) {
				case R.id.man:
					// Each case repeats the same steps with its own code: store the gender and the
					// flag with a blocking commit, then start SplashActivity with the code. This
					// intent carries no IS_GENDER_FIRST_TAG extra, unlike the onCreate path.
					SharedPreferences malePrefs = GenderSelectGuide.this.activity.getSharedPreferences("setting",
									Context.MODE_PRIVATE);
					SharedPreferences.Editor maleEditor = malePrefs.edit();
					maleEditor.putInt(FIRST_SELECT_GENDER, GENDER_MALE);
					maleEditor.putBoolean(IS_GENDER_FIRST_TAG, true);
					maleEditor.commit();
					
					Intent maleIntent = new Intent(GenderSelectGuide.this.activity, SplashActivity.class);
					maleIntent.putExtra(FIRST_SELECT_GENDER, GENDER_MALE);
					GenderSelectGuide.this.activity.startActivity(maleIntent);
					break;
				case R.id.woman:
					SharedPreferences sp = GenderSelectGuide.this.activity.getSharedPreferences("setting",
									Context.MODE_PRIVATE);
					SharedPreferences.Editor ed = sp.edit();
					ed.putInt(FIRST_SELECT_GENDER, GENDER_FEMALE);
					ed.putBoolean(IS_GENDER_FIRST_TAG, true);
					ed.commit();

					Intent intent = new Intent(GenderSelectGuide.this.activity, SplashActivity.class);
					intent.putExtra(FIRST_SELECT_GENDER, GENDER_FEMALE);
					GenderSelectGuide.this.activity.startActivity(intent);
					break;
				case R.id.bt_unknow:
					SharedPreferences unknownPrefs = GenderSelectGuide.this.activity.getSharedPreferences("setting",
									Context.MODE_PRIVATE);
					SharedPreferences.Editor unknownEditor = unknownPrefs.edit();
					unknownEditor.putInt(FIRST_SELECT_GENDER, GENDER_UNKNOWN);
					unknownEditor.putBoolean(IS_GENDER_FIRST_TAG, true);
					unknownEditor.commit();
					
					Intent unknownIntent = new Intent(GenderSelectGuide.this.activity, SplashActivity.class);
					unknownIntent.putExtra(FIRST_SELECT_GENDER, GENDER_UNKNOWN);
					GenderSelectGuide.this.activity.startActivity(unknownIntent);
					break;
			}
			// Runs after every click, so the picker closes whichever button was tapped.
			GenderSelectGuide.this.activity.finish();
		}
		
	}
}
