/*
 * Hosts child activities inside one window through the group's LocalActivityManager, and keeps a
 * stack of name/class records per stack key so the group can go forward and back.
 * startChildActivityNamed launches or reuses a child by name, swaps its root view into the
 * container built by createContainer, and animates it in. showActivityRecord goes back through
 * that same path with clear_group set, to show a record again after popTopActivity,
 * resumeTopActivity or clearToRootActivity. A popped name is parked in pendingActivityName and
 * removed from the manager on the next launch. ActivityGroupHelper lets a child reach its parent
 * group through getParent(), and falls back to a plain startActivity when the parent is not such a
 * group.
 */
package com.tormelin;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.common.ToastUtil;
import com.tormelin.finder.FindActivity;
import com.tormelin.os.CompatHelper;
import com.tormelin.util.WaitingDialog;
import com.tormelin.zone.BookStoreActivity;
import com.tormelin.zone.style.StyleActivity;

import java.lang.reflect.Method;
import java.util.Stack;

/**
 * 这个ActivityGroup维护了一个Activity栈，可以支持Activity的前进和后退.
 * 
 */
@TargetApi(9)
public abstract class AbstractActivityGroup extends ActivityGroup implements
		AlphaSettable,WaitingView {
	/**
	 * Bundle key under which startChildActivityNamed stores the generated name, but only when the
	 * caller gave no name and passed a bundle.
	 */
	public static final String ACTIVITY_NAME_KEY = "activity_name";

	/** for debug */
	private static final boolean DEBUG = false;

	/**
	 * 待移除的子Activity名称.
	 */
	String pendingActivityName;

	/**
	 * Both animations are loaded on first use and the same instance is reused after that.
	 */
	private Animation pushRightOutAnimation = null;

	private Animation inFromRightAnimation = null;

	/**
	 * Stacks indexed by getStackKey(); the map exists only after onCreate, and each stack is
	 * created lazily by getActivityNameStack.
	 */
	private SparseArray<Stack<ActivityRecord>> activityStacks;

	/**
	 * Cached from getLocalActivityManager() by whichever of onPause, onResume or
	 * startChildActivityNamed needs it first.
	 */
	private LocalActivityManager localActivityManager;

	/**
	 * Parent of every child root view; built once by createContainer() on the first launch and
	 * reused after that.
	 */
	private ViewGroup contentContainer;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		CompatHelper.setupActivity(this);
		
		// Until this runs, getActivityNameStack returns null, so the stack operations do nothing
		// and canGoBack is false.
		activityStacks = new SparseArray<Stack<ActivityRecord>>();
		
		ToastUtil.init();
	}

	@Override
	public void startActivity(Intent intent) {
		try {
			// Exceptions from the platform launch, such as ActivityNotFoundException, are printed
			// and not rethrown, so callers never see a failed start.
			super.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish() so that overridePendingTransition applies to this finish.
		applyExitTransition();
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (localActivityManager == null)
				localActivityManager = this.getLocalActivityManager();
			// Passes isFinishing() so the children are paused as finishing when the group itself
			// is going away; any exception is ignored.
			localActivityManager.dispatchPause(isFinishing());
		} catch (Exception e) {

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			if (localActivityManager == null)
				localActivityManager = this.getLocalActivityManager();
			// Forwards the resume to the current child; any exception is ignored.
			localActivityManager.dispatchResume();
		} catch (Exception e) {

		}
	}

	/**
	 * 得到这个Stack的唯一的key，用于在缓存和查询Stack.
	 * 
	 * @return
	 */
	public int getStackKey() {
		// The default group index 0 gives key 1000; a subclass that returns 2 gets key 1002 and a
		// separate stack.
		return 1000 + getGroupIndex();
	}

	public Stack<ActivityRecord> getActivityNameStack(int stackKey) {
		// Creates and stores an empty stack on first access, so repeated calls for one key share
		// the same instance; the result is null only before onCreate.
		if (activityStacks != null) {
			Stack<ActivityRecord> stack = activityStacks.get(stackKey);
			if (stack == null) {
				stack = new Stack<ActivityRecord>();
				activityStacks.put(stackKey, stack);
			}
			return stack;
		}
		return null;
	}

	/**
	 * 启动一个Activity到当前的stack中.
	 * @param cls
	 * @param bundle
	 * @param flags
	 *            启动activity的flags
	 */
	public String startChildActivity(Class<? extends Activity> cls, Bundle bundle,
			int flags) {
		// A null name makes the class name the registry key, and clear_group false keeps the
		// current view unless cls is one of the top-level pages.
		return startChildActivityNamed(null, cls, bundle, flags, false);
	}

	/**
	 * 启动一个Activity到当前的stack中.
	 * @param name 指定合法的Activity名称,用于登记到stack中.
	 * @param cls
	 * @param bundle
	 * @param flags
	 * 		启动activity的flags
	 * @return
	 */
	public String startChildActivityNamed(String name, Class<? extends Activity> cls, Bundle bundle, int flags, boolean clear_group) {
		// Returns the name under which the child is registered, or null when cls is null or no
		// manager or container is available.
		if (cls == null)
			return null;

		// Without a name, the class name is used, so a later launch of the same class reuses that
		// child; FLAG_ACTIVITY_NEW_TASK appends the current millis, which makes each such launch a
		// new child.
		if (TextUtils.isEmpty(name)) {
			name = cls.getName();

			if ((Intent.FLAG_ACTIVITY_NEW_TASK & flags) == Intent.FLAG_ACTIVITY_NEW_TASK) {
				name = name + System.currentTimeMillis();
			}

			// Explicit names are never written into the bundle; a generated name is written only
			// when there is a bundle to carry it.
			if (bundle != null)
				bundle.putString(ACTIVITY_NAME_KEY, name);
		}

		if (localActivityManager == null) {
			localActivityManager = getLocalActivityManager();
		}

		if (contentContainer == null)
			contentContainer = createContainer();

		if (localActivityManager != null && contentContainer != null) {
			// Names not yet recorded in the current stack are handed to DestroyActivityTask on the
			// thread pool before the launch.
			if (!containsActivityName(name)) {
				new DestroyActivityTask(this,name,cls).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}

			// Clear cached activity marked to be removed.
			if (!TextUtils.isEmpty(pendingActivityName)) {
				// The name queued by popTopActivity or a helper setter is removed from the manager
				// asynchronously here, on the next launch, then cleared so the removal happens
				// only once.
				new GroupCleanupTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				ActivityGroupHelper.removeLocalActivity(localActivityManager,pendingActivityName,true);
				pendingActivityName = null;
			}

			// Root view of the child now shown, found through getRootView() or its decor view;
			// null when there is no current child.
			final View root = findRootView(getCurrentActivity());
			//将之前的页面取出
			if (root != null) {
				// clear_group (used by showActivityRecord) slides the old view out and detaches
				// it; otherwise the four top-level pages clear the whole container, and any other
				// class is stacked above the views already there.
				if (clear_group) {
					startPushRightOutAnimation(root);
					contentContainer.removeView(root);
				} else if (cls.getName().equals(BookStoreActivity.class.getName())
						|| cls.getName().equals(BookShelfActivity.class.getName()) 
						|| cls.getName().equals(TextViewerActivity.class.getName()) 
						|| cls.getName().equals(FindActivity.class.getName())
						) {
					contentContainer.removeAllViews();
				}
			}

			if (cls.getName().equals(StyleActivity.class.getName()) && null != bundle) {
				// The animation hint is added only when the caller supplied a bundle; launches
				// with a null bundle, such as those from showActivityRecord, don't get it.
				bundle.putBoolean("start_with_animation", true);
			}
			
			//获取页面
			View rootView =  launchActivityView(name, cls, bundle);

			//书架、书城和发现页不做进入动画
			if (!cls.getName().equals(BookStoreActivity.class.getName())
					&& !cls.getName().equals(BookShelfActivity.class.getName())
					&& !cls.getName().equals(FindActivity.class.getName())
					) {
				// Only a view that is not attached gets the slide-in, which means a child that is
				// new or was detached above.
				if (rootView.getParent() == null){
					startInFromRightAnimation(rootView);
				}
			}

			//对页面情况进行设置
			if (rootView.getParent() == null){
				// A reused child whose view is still attached is not added again, since addView on
				// a view that has a parent throws IllegalStateException.
				contentContainer.addView(rootView);
			}
			
			if (cls.getName().equals(FindActivity.class.getName())) {
				// FindActivity leaves the container unfocusable; every other class makes it take
				// focus.
				contentContainer.setFocusable(false);
				contentContainer.clearFocus();
			}else{
				contentContainer.setFocusable(true);
				contentContainer.requestFocus();
			}

			return name;

		}
		return null;
	}
	
	/**
	 * The manager starts or reuses the child under name, and the result is the View from the
	 * child's public getRootView() if it has one, otherwise its window decor view.
	 */
	private View launchActivityView(String name, Class<? extends Activity> cls, Bundle bundle) {
		Intent intent = ActivityGroupHelper.createActivityIntent(this, cls,
				bundle);
		View rootView;

		localActivityManager.startActivity(name,
				intent);
		Activity activity = localActivityManager
				.getActivity(name);
		if (hasRootView(activity)) {
			rootView = (ViewGroup)findRootView(activity);
		} else {
			rootView = (ViewGroup) (activity.getWindow())
					.getDecorView();
		}
		return rootView; 
	}

	private void startPushRightOutAnimation(View root) {
		// Loaded once with the application context and reused for every push-out.
		if (pushRightOutAnimation == null) {
			pushRightOutAnimation = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.push_right_out);
		}
		root.startAnimation(pushRightOutAnimation);
	}

	private void startInFromRightAnimation(View view) {
		if (inFromRightAnimation == null) {
			inFromRightAnimation = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.in_from_right);
		}
		view.startAnimation(inFromRightAnimation);
	}

	/**
	 * Linear scan of the current group's stack; an empty name or a missing stack gives false.
	 */
	private boolean containsActivityName(String name) {
		boolean contains = false;
		if (!TextUtils.isEmpty(name)) {
			int stackKey = getStackKey();
			Stack<ActivityRecord> stack = getActivityNameStack(stackKey);
			if (stack != null) {
				int size = stack.size();
				for (int index = 0; index < size; index++) {
					ActivityRecord element = stack.get(index);
					if (name.equals(element.activityName)) {
						contains = true;
						break;
					}
				}
			}
		}
		return contains;
	}

	/**
	 * Skips empty names and a name equal to the top record, so pushing A onto [A, B, A] changes
	 * nothing, but pushing A onto [A, B] gives [A, B, A].
	 */
	void pushActivityName(String name,
			Class<? extends Activity> activityClass) {
		if (TextUtils.isEmpty(name))
			return;

		int stackKey = getStackKey();
		Stack<ActivityRecord> stack = getActivityNameStack(stackKey);
		if (stack != null) {
			ActivityRecord top = null;
			if (!stack.isEmpty())
				top = stack.peek();
			if (top == null || !name.equals(top.activityName)) {
				stack.push(new ActivityRecord(name, activityClass));
			}
		}
	}

	/**
	 * Removes only the lowest record with that name, counting from the bottom at index 0; returns
	 * false for an empty name, an empty stack or no match.
	 */
	boolean removeActivityName(String name) {
		int stackKey = getStackKey();
		Stack<ActivityRecord> stack = getActivityNameStack(stackKey);
		if (TextUtils.isEmpty(name) || stack == null || stack.isEmpty())
			return false;

		int index = -1;
		int size = stack.size();
		for (int i = 0; i < size; i++) {
			ActivityRecord element = stack.get(i);
			if (name.equals(element.activityName)) {
				index = i;
				break;
			}
		}
		if (index >= 0 && index < size) {
			stack.remove(index);
			return true;
		}
		return false;
	}

	/**
	 * True when the runtime class has a public no-argument getRootView(), declared or inherited;
	 * otherwise getMethod throws, which is caught and gives false.
	 */
	private boolean hasRootView(Activity activity) {
		if (activity != null) {
			Class<?> _clazz = activity.getClass();
			Method _praise;
			try {
				_praise = _clazz.getMethod("getRootView");
				return _praise != null;
			} catch (Exception e) {
			}
		}
		return false;
	}

	/**
	 * Returns the invoked getRootView() result only when it is a View; a method that returns null
	 * or a non-View, or throws, gives null.
	 */
	private View findRootView(Activity activity) {
		if (hasRootView(activity)) {
			if (activity != null) {
				Class<?> _clazz = activity.getClass();
				Method _praise;
				try {
					_praise = _clazz.getMethod("getRootView");
					if (_praise != null) {
						Object result = _praise.invoke(activity);
						if (result != null && result instanceof View) {
							return (View) result;
						}
					}
				} catch (Exception e) {
				}
			}
		} else {
			try {
				// A null activity also takes this branch, and its NullPointerException is caught,
				// so the method returns null.
				return activity.getWindow().getDecorView();
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * Shows the top record again without popping it; an empty or missing stack does nothing.
	 */
	protected void resumeTopActivity() {
		int stackKey = getStackKey();
		Stack<ActivityRecord> stack = getActivityNameStack(stackKey);
		if (stack == null || stack.isEmpty())
			return;

		showActivityRecord(stack.peek());
	}

	/**
	 * Close the current activity.<BR/>
	 * Do nothing if contains less one Activity.
	 */
	protected void popTopActivity() {
		int stackKey = getStackKey();
		Stack<ActivityRecord> stack = getActivityNameStack(stackKey);
		// Needs at least two records, so the root record is never popped.
		if (!hasMultipleActivities(stack))
			return;

		ActivityRecord record = popNonStoreRecord(stack);
		if (record != null) {
			// The removed child is not destroyed here; its name waits until showActivityRecord
			// below triggers the next startChildActivityNamed.
			pendingActivityName = record.activityName;
		}
		if (!stack.isEmpty()) {
			showActivityRecord(stack.peek());
		}
	}

	/**
	 * 去除掉非书城的Activity（处理两次都是书城 的情况）
	 * 
	 * @param stack
	 * @return
	 */
	protected ActivityRecord popNonStoreRecord(Stack<ActivityRecord> stack) {
		// BookStore records above the popped one are pushed back, so they stay. Stack [A, B,
		// Store] with Store on top returns B and leaves [A, Store]. If every record is a
		// BookStore, the bottom record is returned.
		ActivityRecord record = stack.pop();
		// Classes are compared by identity, so a record holding a subclass of BookStoreActivity is
		// popped like any other record.
		if (record.activityClass != BookStoreActivity.class || stack.isEmpty()) {
			return record;
		} else {
			ActivityRecord result = popNonStoreRecord(stack);
			stack.push(record);
			return result;
		}
	}

	/**
	 * Remove all pushed activity except the first activity record in the stack.
	 */
	public void clearToRootActivity() {
		int stackKey = getStackKey();
		Stack<ActivityRecord> stack = getActivityNameStack(stackKey);
		if (stack != null) {
			int size = stack.size();
			if (size > 0) {
				// Pops size-1 records from the top and queues each name for asynchronous removal,
				// then shows the bottom record; for example, [A, B, C] removes C, then B, and
				// shows A.
				for (int index = size - 1; index > 0; index--) {
					ActivityRecord top = stack.pop();
					if (top != null)
						ActivityGroupHelper.removeLocalActivity(localActivityManager, top.activityName, true);
				}
				ActivityRecord pending = stack.firstElement();
				showActivityRecord(pending);
			}
		}
	}

	private void showActivityRecord(ActivityRecord record) {
		if (record == null)
			return;

		// Relaunches by the stored name with no bundle and no flags, and with clear_group true, so
		// the current view slides out and the record's child is reused or recreated.
		startChildActivityNamed(record.activityName,
								record.activityClass,
								null, 0,
								true);

		// Reports the change with appended false, meaning the stack was walked back rather than
		// grown.
		onStackChanged(false, getGroupIndex());
	}

	/**
	 * Test can go back by the previous activity.
	 * 
	 * @return
	 */
	public boolean canGoBack() {
		int stackKey = getStackKey();
		Stack<ActivityRecord> stack = getActivityNameStack(stackKey);

		// True only when the group's stack holds two or more records, which is also the condition
		// popTopActivity needs.
		return hasMultipleActivities(stack);
	}

	protected boolean hasMultipleActivities(Stack<ActivityRecord> stack) {
		boolean result = false;
		if (stack != null && stack.size() > 1) {
			result = true;
		}
		return result;
	}

	/**
	 * Empty hook for subclasses, called after each showActivityRecord.
	 */
	public void onStackChanged(boolean appended, int groupIndex) {

	}

	public int getGroupIndex() {
		// Subclasses override this to get their own stack key through getStackKey().
		return 0;
	}

	protected void applyEnterTransition() {
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	protected void applyExitTransition() {
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	protected boolean isActivityRunning(Class<? extends Activity> cls) {
		boolean runnning = false;

		// Looks children up by class name, so it finds only those launched without an explicit
		// name and without FLAG_ACTIVITY_NEW_TASK; localActivityManager must already be cached.
		Activity activiy = localActivityManager.getActivity(cls
				.getName());
		if (activiy != null)
			runnning = true;

		return runnning;
	}
	/**
	 * Return to activity root point, feed container to activity
	 * 
	 * @return
	 */
	protected abstract ViewGroup createContainer();

	@Override
	public Activity getActivity() {
		return this;
	}

	/**
	 * Alpha Settings, in order to darken activity's forgeground
	 */
	@Override
	public void setAlpha(int alpha) {
		// Acts only when the decor view is a FrameLayout; an opaque black foreground is created
		// once, then 0 leaves the content fully visible and 255 covers it completely.
		if (getWindow().getDecorView() instanceof FrameLayout) {
			FrameLayout rootContainer = (FrameLayout) getWindow()
					.getDecorView();
			Drawable drawable = rootContainer.getForeground();
			if (drawable == null) {
				drawable = new ColorDrawable(0xFF000000);
				rootContainer.setForeground(drawable);
			}
			drawable.setAlpha(alpha);
			rootContainer.invalidate();
		}
	}

	private WaitingDialog waiting;

	public WaitingDialog getWaiting() {
		// One dialog is created lazily and reused by showWaiting and hideWaiting.
		if (waiting == null) {
			waiting = new WaitingDialog(this);
		}
		return waiting;
	}

	@Override
	public void showWaiting(int resId) {
		// A dialog that is already showing is left alone, so a second call with another resId does
		// not change it.
		if (!this.getWaiting().isShowing()) {
			this.getWaiting().show(resId);
		}
	}

	@Override
	public void hideWaiting() {
		if (this.getWaiting().isShowing()) {
			this.getWaiting().hide();
		}
	}

	/**
	 * Activity栈信息元素
	 */
	public static class ActivityRecord {
		/**
		 * Registry name used by the manager; it can differ from the class name when a timestamp
		 * was appended or an explicit name was given.
		 */
		public String activityName;
		public Class<? extends Activity> activityClass;

		public ActivityRecord(String name,Class<? extends Activity> cls) {
			this.activityName = name;
			this.activityClass = cls;
		}
	}
	
	/**
	 * Static helpers that route calls from a child activity to its parent group through
	 * getParent().
	 */
	public static class ActivityGroupHelper {

		/**
		 * 创建一个Activity所需要的Intent
		 * @param from
		 * 		指定当前的Activity，用来获取包名
		 * @param cls
		 * 		目标Activity
		 * @param bundle
		 * 		ActivityIntent传递数据
		 * @return
		 */
		public static Intent createActivityIntent(Activity from,Class<? extends Activity> cls, Bundle bundle) {
			Intent intent = null;
			// Returns null when from or cls is null; SINGLE_TOP is added for every class except
			// StyleActivity.
			if (from != null && cls != null) {
				intent = new Intent(from,cls);
				if (!StyleActivity.class.getName().equals(cls.getName())) {
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				}
				if (bundle != null) {
					intent.putExtras(bundle);
				}
			}
			return intent;
		}

		/**
		 * 启动一个Activity到对应的ActivityGroup中.<BR/>
		 * 
		 * @param from
		 *            指定当前的Activity，用来获取ActivityGroup
		 * @param cls
		 * 			目标Activity
		 * @param flags
		 *            启动activity的flags
		 *            
		 */
		public static void startActivityFromGroup(Activity from, Class<? extends Activity> cls, int flags) {
			// Same as startActivityInGroup with a null bundle.
			startActivityInGroup(from, cls, null, flags);
		}

		/**
		 * 启动一个Activity到对应的ActivityGroup中.<BR>
		 * 注意：Intent中的flags将被忽略！！！<BR/>
		 * 
		 * @param from
		 *            指定当前的Activity，用来获取ActivityGroup
		 * @param cls
		 * 			要启动的目标到Activity
		 * @param bundle
		 *            ActivityIntent的数据
		 * @param flags
		 *            启动activity的flags
		 * @return
		 * 		启动的目标Activity名称
		 */
		public static String startActivityInGroup(Activity from, Class<? extends Activity> cls, Bundle bundle, int flags) {
			if (from != null) {
				Activity current = from.getParent();
				// With a group parent the flags reach startChildActivityNamed; otherwise a plain
				// intent without them is started and null is returned.
				if (current != null && current instanceof AbstractActivityGroup) {
					AbstractActivityGroup group = (AbstractActivityGroup) current;
					return group.startChildActivityNamed(null, cls, bundle, flags, false);
				} else {
					Intent intent = ActivityGroupHelper.createActivityIntent(from, cls, bundle);
					from.startActivity(intent);
				}
			}
			return null;
		}

		/**
		 * 将Activity的类名登记为待移除的Activity名称
		 * @param activity
		 */
		public static void setPendingClassName(Activity activity) {
			if (activity != null) {
				// The class name matches the registry name only for children launched without an
				// explicit name and without FLAG_ACTIVITY_NEW_TASK.
				String activityName = activity.getClass().getName();
	
				Activity current = activity.getParent();
				if (current != null && current instanceof AbstractActivityGroup){
					AbstractActivityGroup element = (AbstractActivityGroup) current;
					element.pendingActivityName = activityName;
				}
			}
		}

		/**
		 * 登记待移除的Activity名称
		 * 
		 * @param activity
		 * @param name
		 */
		public static void setPendingActivityName(Activity activity, String name) {
			// An empty name or a null activity leaves the group's pending name unchanged.
			if (TextUtils.isEmpty(name) || activity == null)
				return;

			Activity current = activity.getParent();
			if (current != null && current instanceof AbstractActivityGroup){
				AbstractActivityGroup element = (AbstractActivityGroup) current;
				element.pendingActivityName = name;
			}
		}

		/**
		 * 将顶部Activity从所属的ActivityGroup中弹出
		 * @param activity
		 */
		public static void popTop(Activity activity) {
			if (activity != null) {
				Activity current = activity.getParent();
				if (current != null && current instanceof AbstractActivityGroup){
					AbstractActivityGroup element = (AbstractActivityGroup) current;
					// Delegates to popTopActivity, which does nothing unless the stack holds at
					// least two records.
					element.popTopActivity();
				}
			}
		}
		
		/**
		 * 当前Activity所处的ActivityGroup还可不可以回退？
		 * @param activity
		 * @return
		 */
		public static boolean canGoBackOf(Activity activity) {
			if (activity != null) {
				Activity current = activity.getParent();
				if (current != null && current instanceof AbstractActivityGroup){
					AbstractActivityGroup element = (AbstractActivityGroup) current;
					return element.canGoBack();
				}
			}
			// A null activity, or one without a group parent, is treated as able to go back.
			return true;
		}
		
		/**
		 * 将Activity从所属的Group中回退到到根部
		 * @param activity
		 */
		public static void clearToRoot(Activity activity) {
			if (activity != null) {
				Activity current = activity.getParent();
				if (current != null && current instanceof AbstractActivityGroup){
					AbstractActivityGroup element = (AbstractActivityGroup) current;
					element.clearToRootActivity();
				}
			}
		}

		public static void resumeTop(Activity activity) {
			if (activity != null) {
				Activity current = activity.getParent();
				if (current != null && current instanceof AbstractActivityGroup){
					AbstractActivityGroup element = (AbstractActivityGroup) current;
					element.resumeTopActivity();
				}
			}
		}

		public static void removeLocalActivity(LocalActivityManager ams, String name,boolean remove) {
			// The task runs on the thread pool and this returns at once, so the removal can finish
			// after the caller moves on.
			new LocalActivityCleanupTask(ams,name,remove).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

		/**
		 * 获取默认的RequestCode
		 * @param activity
		 * @return
		 */
		public static int getDefaultRequestCode(Activity activity) {
			// Returns the same fixed code for every activity.
			return 120;
		}
	}
}
