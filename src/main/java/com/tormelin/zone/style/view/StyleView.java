package com.tormelin.zone.style.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.view.AbstractTabGroup;
import com.tormelin.common.view.TabGroup;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.style.PagePullLoader;
import com.tormelin.zone.style.StyleHelper;
import com.tormelin.zone.style.StylePagination;

import java.util.ArrayList;

/**
 * One entry of a style page shown as a view: a header with the form's tab buttons, the tabs of
 * its forms (one FormView each, the selected one shown), and a "more" button that pages the form.
 */
public class StyleView extends SuperStyleView {

	View loadingView;
	View moreView;
	ViewGroup tabContainer;
	StyleHelper.StyleData formGroup;
	StylePagination pagination;
	PagePullLoader pagePullLoader;
	PagePullLoader.PageLoadListener pageLoadListener = new StyleViewPageListener(this);
	PaginationListener onStyleLayoutMoreListener;
	boolean supportDamping;
	boolean clickEnabled = true;

	private final ArrayList<FormView> formViews = new ArrayList<FormView>();
	private final SparseArray<Bundle> formBundles = new SparseArray<Bundle>();
	private TabGroup tabGroup;

	public StyleView(Context context) {
		super(context);
	}

	public StyleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Builds the view for the entry: its header, a tab per form and the more button. */
	public void setFormGroup(StyleHelper.StyleData group) {
		formGroup = group;
		removeAllViews();
		formViews.clear();
		formBundles.clear();
		pagination = null;
		if (group == null || group.getForms().isEmpty()) {
			return;
		}
		Context context = getContext();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);

		ProtocolData.PortalForm first = group.getForm(0);
		LinearLayout header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER_VERTICAL);
		if (!TextUtils.isEmpty(first.tabButtonCaption)) {
			TextView tabButton = new TextView(context);
			tabButton.setText(first.tabButtonCaption);
			tabButton.setOnClickListener(new StyleViewTabClickListener(this));
			header.addView(tabButton);
		}
		if (!TextUtils.isEmpty(first.newTabButtonCaption)) {
			TextView newTabButton = new TextView(context);
			newTabButton.setText(first.newTabButtonCaption);
			newTabButton.setOnClickListener(new StyleViewNewTabClickListener(this));
			header.addView(newTabButton);
		}
		if (header.getChildCount() > 0) {
			root.addView(header);
		}

		int count = group.getForms().size();
		if (count > 1) {
			tabGroup = new TabGroup(context);
			AbstractTabGroup.TabItem[] items = new AbstractTabGroup.TabItem[count];
			for (int i = 0; i < count; i++) {
				ProtocolData.PortalForm form = group.getForm(i);
				items[i] = new AbstractTabGroup.TabItem(form == null ? "" : form.caption);
			}
			tabGroup.setTabs(items);
			tabGroup.setOnTabChangeListener(new StyleViewTabChangeListener(this));
			root.addView(tabGroup);
		}

		FrameLayout container = new FrameLayout(context);
		tabContainer = container;
		for (int i = 0; i < count; i++) {
			FormView formView = new FormView(context);
			formView.setVisibility(View.GONE);
			formViews.add(formView);
			container.addView(formView);
		}
		root.addView(container);

		FrameLayout footer = new FrameLayout(context);
		TextView more = new TextView(context);
		more.setText(R.string.usergrade_sms_load_more);
		more.setGravity(Gravity.CENTER);
		more.setOnClickListener(new StyleViewMoreClickListener(this));
		more.setVisibility(View.GONE);
		moreView = more;
		footer.addView(more, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		ProgressBar loading = new ProgressBar(context);
		loading.setVisibility(View.INVISIBLE);
		loadingView = loading;
		footer.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		root.addView(footer);

		addView(root);
		showTab(Math.max(0, Math.min(group.selectedIndex, count - 1)));
	}

	private void showTab(int index) {
		if (tabGroup != null) {
			tabGroup.setSelectedTabIndex(index);
		} else {
			new StyleViewTabChangeListener(this).onTabChanged(null, index);
		}
	}

	public FormView getFormView(int index) {
		return index >= 0 && index < formViews.size() ? formViews.get(index) : null;
	}

	public int getFormViewCount() {
		return formViews.size();
	}

	/** The form of the tab shown. */
	public ProtocolData.PortalForm getPortalForm() {
		if (formGroup == null) {
			return null;
		}
		int index = getExtraInt("item_tabindex", formGroup.selectedIndex);
		ProtocolData.PortalForm form = formGroup.getForm(index);
		return form != null ? form : formGroup.getForm(0);
	}

	/** The saved state of a tab's form view. */
	public Bundle getFormBundle(int index) {
		Bundle bundle = formBundles.get(index);
		if (bundle == null) {
			bundle = new Bundle();
			formBundles.put(index, bundle);
		}
		return bundle;
	}

	static String stateKeyOf(StyleView view, int index) {
		return view.getStateKey() + "_" + index;
	}

	/** After a page came: the more button stays only while pages remain. */
	static void handlePageLoaded(StyleView view, StylePagination pagination) {
		if (view.moreView != null) {
			boolean more = pagination.pageIndex * pagination.pageSize < pagination.recordNum;
			view.moreView.setVisibility(more ? View.VISIBLE : View.GONE);
		}
	}

	public void setPagePullLoader(PagePullLoader pagePullLoader) {
		this.pagePullLoader = pagePullLoader;
	}

	public void setOnStyleLayoutMoreListener(PaginationListener listener) {
		onStyleLayoutMoreListener = listener;
	}

	public void setSupportDamping(boolean supportDamping) {
		this.supportDamping = supportDamping;
	}

	public void setClickEnabled(boolean clickEnabled) {
		this.clickEnabled = clickEnabled;
	}

	public void pause() {
		for (FormView formView : formViews) {
			formView.onPause();
		}
	}

	public void resume() {
		for (FormView formView : formViews) {
			formView.onResume();
		}
	}

	public void destroy() {
		for (FormView formView : formViews) {
			formView.onDestroy();
		}
		formViews.clear();
	}

	/** Takes a form view's paging: the more button shows while its pages remain. */
	class MoreListener implements PaginationNotifier {

		@Override
		public void onPaginationChanged(StylePagination stylePagination) {
			pagination = stylePagination;
			if (stylePagination != null) {
				handlePageLoaded(StyleView.this, stylePagination);
			}
		}

		@Override
		public void onFlagChanged(boolean isGone) {
			if (moreView != null) {
				moreView.setVisibility(isGone ? View.GONE : View.VISIBLE);
			}
		}
	}
}
