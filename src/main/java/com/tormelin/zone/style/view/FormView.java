package com.tormelin.zone.style.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.FormDataMerger;

import java.util.regex.Pattern;

/**
 * The view of one portal form inside a StyleView. It keeps the form, takes in the pages and
 * updates that arrive for it, and builds its content off the main thread (createContent, which a
 * form kind fills in) before attaching it.
 */
public class FormView extends SuperStyleView {

	/** Where the items of an appended page go. */
	public enum AppendTo {
		FRIST, END
	}

	/** The link inside an ndaction, e.g. the URL of ndaction:readbyte(URL). */
	public static final Pattern ACTION_PATTERN = Pattern.compile("ndaction:[^(]*\\((.*)\\)");

	/** Set as a view's tag to let its next click through whatever clickConfig says. */
	public static class ClickTag {
		public final boolean force;

		public ClickTag(boolean force) {
			this.force = force;
		}
	}

	/** Whether the form's items answer clicks. */
	public static class ClickConfig {
		public boolean enabled = true;
	}

	ClickConfig clickConfig = new ClickConfig();

	protected ProtocolData.PortalForm portalForm;

	Object contentData;
	Bundle contentOptions;
	boolean contentLoading;

	private View contentView;
	private StyleView styleView;
	private int tabIndex;
	private int curTabIndex;
	private int rowCol;
	private int actionType;

	private PaginationNotifier styleViewMoreListener;
	private PaginationListener styleLayoutMoreListener;

	public FormView(Context context) {
		super(context);
	}

	public FormView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Takes the form and its options and builds the content for them. */
	public void bindForm(ProtocolData.PortalForm form, Bundle options) {
		portalForm = form;
		contentOptions = options;
		loadContent();
	}

	private void loadContent() {
		contentData = portalForm;
		if (!contentLoading) {
			contentLoading = true;
			new FormLoadTask(this).execute();
		}
	}

	/**
	 * Builds the content view of the data; runs on a worker thread. A plain form has no content of
	 * its own: each form kind builds its own.
	 */
	protected View createContent(Object data, Bundle options) {
		return null;
	}

	/** The layout of the content when the content view brings none. */
	protected FrameLayout.LayoutParams generateContentLayoutParams() {
		return null;
	}

	void attachContent(View content, FrameLayout.LayoutParams params) {
		if (contentView != null) {
			removeView(contentView);
		}
		contentView = content;
		addView(content, params);
		contentLoading = false;
	}

	public ProtocolData.PortalForm getPortalForm() {
		return portalForm;
	}

	/** Takes the form in place of the one shown. */
	public void set(ProtocolData.PortalForm form) {
		portalForm = form;
	}

	/** Refills the form shown with the fields and items of the given one. */
	public void updateForm(ProtocolData.PortalForm form) {
		if (portalForm == null) {
			portalForm = form;
		} else {
			FormDataMerger.replaceForm(portalForm, form);
		}
	}

	/** Adds a page's items before or after those shown. */
	public void appendForm(ProtocolData.PortalForm form, AppendTo appendTo) {
		if (portalForm == null) {
			portalForm = form;
		} else {
			FormDataMerger.mergeForm(portalForm, form, appendTo, false);
		}
	}

	/** Rebuilds the content from the form, or only lays it out again. */
	public void refreshLayout(boolean rebuild) {
		if (rebuild) {
			loadContent();
		} else {
			requestLayout();
		}
	}

	public void refresh(boolean rebuild) {
		refreshLayout(rebuild);
	}

	/** The data that the form shows, kept when its tab is refreshed. */
	public Object getCacheData() {
		return portalForm;
	}

	/** Drops the content and takes the form and extras given (either may be null). */
	public void reset(ProtocolData.PortalForm form, Bundle bundle) {
		if (contentView != null) {
			removeView(contentView);
			contentView = null;
		}
		portalForm = form;
		ensureExtras(bundle);
	}

	/** Puts the saved state of the form into its extras. */
	public void restoreState(Bundle state) {
		if (state != null) {
			ensureExtras(null).putAll(state);
		}
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public int getActionType() {
		return actionType;
	}

	public void setStyleView(StyleView styleView) {
		this.styleView = styleView;
	}

	public StyleView getStyleView() {
		return styleView;
	}

	public void setTabIndex(int tabIndex) {
		this.tabIndex = tabIndex;
	}

	public int getTabIndex() {
		return tabIndex;
	}

	public void setCurTabIndex(int curTabIndex) {
		this.curTabIndex = curTabIndex;
	}

	public int getCurTabIndex() {
		return curTabIndex;
	}

	public void setRowCol(int rowCol) {
		this.rowCol = rowCol;
	}

	public int getRowCol() {
		return rowCol;
	}

	public void setOnStyleViewMoreListener(PaginationNotifier listener) {
		styleViewMoreListener = listener;
	}

	public void setOnStyleLayoutMoreListener(PaginationListener listener) {
		styleLayoutMoreListener = listener;
	}

	/** Tells the style view and the layout about the form's paging. */
	protected void notifyPagination(com.tormelin.zone.style.StylePagination pagination) {
		if (styleViewMoreListener != null) {
			styleViewMoreListener.onPaginationChanged(pagination);
		}
		if (styleLayoutMoreListener != null) {
			styleLayoutMoreListener.onPaginationChanged(pagination);
		}
	}
}
