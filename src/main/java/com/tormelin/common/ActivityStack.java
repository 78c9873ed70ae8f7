package com.tormelin.common;

import android.app.Activity;

import com.tormelin.BaseActivity;

import java.util.ArrayList;

/**
 * The app's open screens, oldest first: each BaseActivity enters on resume (or moves to the top)
 * and leaves when it is destroyed.
 */
public class ActivityStack {

	/**
	 * Picks an activity out of the stack.
	 */
	public interface ActivityFilter {
		public boolean accept(BaseActivity activity);
	}

	/**
	 * Hears of each activity that comes to the top (resumes).
	 */
	public interface ResumeListener {
		public void onActivityResume(BaseActivity activity);
	}

	private static final ActivityStack INSTANCE = new ActivityStack();

	private final ArrayList<BaseActivity> activities = new ArrayList<BaseActivity>();

	/** Set while the app closes all its screens. */
	public boolean exiting;

	private ResumeListener resumeListener;

	public static ActivityStack getInstance() {
		return INSTANCE;
	}

	/** True while one of the app's screens is resumed. */
	public static boolean isForeground() {
		synchronized (INSTANCE.activities) {
			for (BaseActivity activity : INSTANCE.activities) {
				if (activity.isEnable()) {
					return true;
				}
			}
			return false;
		}
	}

	/** True while a text reader screen is open. */
	public static boolean isReaderRunning() {
		return INSTANCE.findActivity(new ActivityFilter() {
			@Override
			public boolean accept(BaseActivity activity) {
				return activity.getActivityType() == BaseActivity.ActivityType.text_view;
			}
		}) != null;
	}

	/** True while activity is in the stack and not finishing. */
	public static boolean isAlive(Activity activity) {
		synchronized (INSTANCE.activities) {
			return activity != null && INSTANCE.activities.contains(activity) && !activity.isFinishing();
		}
	}

	/** Puts activity on top; an activity already in the stack moves there. */
	public void push(BaseActivity activity) {
		synchronized (activities) {
			activities.remove(activity);
			activities.add(activity);
		}
		if (resumeListener != null) {
			resumeListener.onActivityResume(activity);
		}
	}

	/** The one listener of activities coming to the top (null for none). */
	public void setListener(ResumeListener listener) {
		resumeListener = listener;
	}

	/** Tells the listener again of the activity step places down from the top (1: the top). */
	public void update(int step) {
		BaseActivity activity = getActivity(step);
		if (resumeListener != null && activity != null) {
			resumeListener.onActivityResume(activity);
		}
	}

	/** Drops the activities that are finishing. */
	public void refresh() {
		synchronized (activities) {
			for (int i = activities.size() - 1; i >= 0; i--) {
				if (activities.get(i).isFinishing()) {
					activities.remove(i);
				}
			}
		}
	}

	public void remove(BaseActivity activity) {
		synchronized (activities) {
			activities.remove(activity);
		}
	}

	/** Forgets all activities. */
	public void clear() {
		synchronized (activities) {
			activities.clear();
		}
	}

	public int size() {
		synchronized (activities) {
			return activities.size();
		}
	}

	public int getStackCount() {
		return size();
	}

	public int getActivityCount() {
		return size();
	}

	/**
	 * The activity step places down from the top: 1 is the top, 2 the one below it. Activities
	 * that are finishing are passed over. Null past the bottom.
	 */
	public BaseActivity getActivity(int step) {
		synchronized (activities) {
			for (int i = activities.size() - 1; i >= 0 && step > 0; i--) {
				BaseActivity activity = activities.get(i);
				if (!activity.isFinishing() && --step == 0) {
					return activity;
				}
			}
			return null;
		}
	}

	public BaseActivity peek(int step) {
		return getActivity(step);
	}

	public BaseActivity getTopActivity() {
		return getActivity(1);
	}

	public BaseActivity getCurrentActivity() {
		return getActivity(1);
	}

	/** The topmost activity that filter accepts, or null. */
	public BaseActivity findActivity(ActivityFilter filter) {
		synchronized (activities) {
			for (int i = activities.size() - 1; i >= 0; i--) {
				BaseActivity activity = activities.get(i);
				if (filter == null || filter.accept(activity)) {
					return activity;
				}
			}
			return null;
		}
	}
}
