/*
 * Adjusts an activity's window chrome through helper classes loaded by name through reflection, so
 * their calls are made only when the classes exist. enableTranslucentStatus calls the helper's
 * static setTranslucentStatus. adjustTopBar restyles the top bar with default resources when no
 * custom skin is active, then applies the helper's navigation-bar top padding and height.
 * assistWindowResize passes the activity to a resize workaround class. The helper class and both
 * measured sizes are cached in static fields, and reflection exceptions are printed and otherwise
 * ignored.
 */
package com.ralmetix.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmetix.android.lib.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StatusBarUtils {

	public static final String SMART_BAR_CLASS_NAME = "com.tormelin.common.SmartBarUtils";

	public static final String SET_TRANSLUCENT_METHOD = "setTranslucentStatus";

	public static final String NAV_PADDING_TOP_METHOD = "getNavigationBarPaddingTop";
	public static final String NAV_HEIGHT_METHOD = "getNavigationBarHeight";

	/**
	 * No value yet.
	 */
	private static final int NO_VALUE = -1;

	/**
	 * Loaded lazily by name and shared by enableTranslucentStatus and adjustTopBar; it stays null
	 * while the class cannot be found.
	 */
	private static Class smartBarClass;
	/**
	 * Both sizes use -1 for not yet obtained. Once the helper returns a Number, the value is kept
	 * and the helper is not asked for it again.
	 */
	private static int navPaddingTop = NO_VALUE;
	private static int navHeight = NO_VALUE;

	public static void enableTranslucentStatus(Activity activity) {
		// A failed lookup leaves the field null, so the next call tries Class.forName again.
		if (smartBarClass == null) {
			try {
				smartBarClass = Class.forName(SMART_BAR_CLASS_NAME);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		try {
			if (smartBarClass != null) {
				Method setTranslucentStatus = smartBarClass.getMethod(
						SET_TRANSLUCENT_METHOD, Activity.class, boolean.class);
				// The helper method is static, so invoke receives a null target, followed by the
				// activity and true.
				setTranslucentStatus.invoke(null, activity, true);
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	public static void adjustTopBar(Activity activity) {
		Resources res = activity.getResources();
		View topBarView = activity.findViewById(R.id.topbar);
		if (topBarView != null) {

			// With the default skin, the background, back button, title colour and close button
			// get built-in resources looked up by name.
			if (!ThemeManager.getInstance().hasCustomSkin()) {
				topBarView.setBackgroundResource(ResourceUtils.getResourceId(activity,
						"drawable", "topbar_bg"));

				View backView = topBarView.findViewById(R.id.title_back);
				backView.setBackgroundResource(ResourceUtils.getResourceId(activity,
						"drawable", "btn_topbar_back_selector_new"));

				TextView titleView = (TextView) topBarView
						.findViewById(R.id.title_textview);
				titleView
						.setTextColor(res
								.getColorStateList(ResourceUtils.getResourceId(
										activity, "color", "uniform_text_1")));

				TextView close = (TextView) topBarView
						.findViewById(R.id.title_close);
				close.setTextColor(res
						.getColorStateList(ResourceUtils.getResourceId(activity,
								"color", "btn_topbar_text_selector")));
				close.setBackgroundResource(ResourceUtils.getResourceId(activity,
						"drawable", "btn_topbar_edge_selector"));
			}

			try {
				if (smartBarClass == null) {
					// If the helper class is missing, ClassNotFoundException skips both the
					// padding and the height, while the restyling above is kept.
					smartBarClass = Class.forName(SMART_BAR_CLASS_NAME);
				}

				if (navPaddingTop == -1) {
					Method getNavPaddingTop = smartBarClass.getMethod(
							NAV_PADDING_TOP_METHOD, Context.class);
					Object result = getNavPaddingTop.invoke(null, activity);
					// A null or non-numeric result leaves the value at -1, so the next call asks
					// the helper again.
					if (result instanceof Number) {
						navPaddingTop = ((Number) result).intValue();
					}
				}

				if (navPaddingTop != -1) {
					// Only the top padding changes; the left, right and bottom paddings are kept.
					topBarView.setPadding(topBarView.getPaddingLeft(),
							navPaddingTop, topBarView.getPaddingRight(),
							topBarView.getPaddingBottom());
				}

				if (navHeight == -1) {
					Method method = smartBarClass.getMethod(NAV_HEIGHT_METHOD,
							Context.class);
					Object result = method.invoke(null, activity);
					if (result instanceof Number) {
						navHeight = ((Number) result).intValue();
					}
				}

				if (navHeight != -1) {
					ViewGroup.LayoutParams params = topBarView
							.getLayoutParams();
					params.height = navHeight;
					topBarView.setLayoutParams(params);
				}

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
	
	public final static void assistWindowResize(Activity activity) {
		try {
			// The class is looked up on each call rather than cached, and its static
			// assistActivity receives the activity.
			Method method = Class.forName("com.tormelin.bugs.AndroidBug5497Workaround").getMethod("assistActivity",Activity.class);
			method.invoke(null, activity);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
