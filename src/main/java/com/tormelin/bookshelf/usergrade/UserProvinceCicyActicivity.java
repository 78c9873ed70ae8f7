package com.tormelin.bookshelf.usergrade;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.wheel.widget.OnWheelChangedListener;
import com.tormelin.wheel.widget.WheelView;
import com.tormelin.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Picks where the user lives: a province wheel and the wheel of its cities, from the array
 * province_city ("province:city,city,..." per item). Takes and returns the extras "country",
 * "province" and "city"; the country stays the one given, else China.
 */
public class UserProvinceCicyActicivity extends BaseActivity {

	private static final String DEFAULT_COUNTRY = "中国";

	private String[] provinces;
	private String[][] cities;
	private WheelView provinceWheel;
	private WheelView cityWheel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] items = getResources().getStringArray(R.array.province_city);
		provinces = new String[items.length];
		cities = new String[items.length][];
		for (int i = 0; i < items.length; i++) {
			int colon = items[i].indexOf(':');
			provinces[i] = items[i].substring(0, colon);
			cities[i] = items[i].substring(colon + 1).split(",");
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		NavigationBar navigationBar = new NavigationBar(this);
		navigationBar.setTitle(getString(R.string.user_province_city));
		root.addView(navigationBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout wheels = new LinearLayout(this);
		wheels.setOrientation(LinearLayout.HORIZONTAL);
		provinceWheel = new WheelView(this);
		cityWheel = new WheelView(this);
		wheels.addView(provinceWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		wheels.addView(cityWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Button confirm = new Button(this);
		confirm.setText(R.string.common_btn_confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnSelection();
			}
		});
		root.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);

		provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, provinces));
		provinceWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				showCities(newValue, 0);
			}
		});

		// The wheels start at the place given, where the array holds it.
		int province = Math.max(0, indexOf(provinces, getIntent().getStringExtra("province")));
		provinceWheel.setCurrentItem(province);
		showCities(province, Math.max(0, indexOf(cities[province], getIntent().getStringExtra("city"))));
	}

	private static int indexOf(String[] names, String name) {
		for (int i = 0; name != null && i < names.length; i++) {
			if (name.startsWith(names[i])) {
				return i;
			}
		}
		return -1;
	}

	private void showCities(int province, int city) {
		cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, cities[province]));
		cityWheel.setCurrentItem(city);
	}

	private void returnSelection() {
		int province = provinceWheel.getCurrentItem();
		String country = getIntent().getStringExtra("country");
		Intent result = new Intent();
		result.putExtra("country", TextUtils.isEmpty(country) ? DEFAULT_COUNTRY : country);
		result.putExtra("province", provinces[province]);
		result.putExtra("city", cities[province][cityWheel.getCurrentItem()]);
		setResult(RESULT_OK, result);
		finish();
	}
}
