package com.tormelin.zone.personal;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tormelin.BaseActivity;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.zone.ndaction.NdActionExecutor;

/**
 * One page of the personal center (favorites, tickets, rewards ...), hosted by an activity
 * (MetaDetailActivity, or a page of another screen) that hands on its lifecycle: onCreate once,
 * then remuse/pause, saveInstanceState, finish and destroy.
 */
public abstract class MetaDetail {

	/** The kinds of page; an entry's code is the name with a capital first letter ("Message"). */
	public enum Meta {
		favorite, ticket, reward, message;

		public static Meta fromCode(String code) {
			return TextUtils.isEmpty(code) ? null : valueOf(code.toLowerCase());
		}
	}

	protected Activity activity;
	protected MetaDetailHelper.Entry entry;
	/** The pages' requests; released with the page. */
	protected DataPullover mMetaDetailPullover;
	/** The pages' pictures; each page makes its own. */
	protected IDrawablePullover mDrawablePullover;

	/**
	 * The page for entry's kind, created (onCreate) in activity; null for a kind with no page.
	 */
	public static MetaDetail createMetaDetail(Activity activity, MetaDetailHelper.Entry entry, Bundle savedInstanceState) {
		Meta meta = entry == null ? null : entry.getMeta();
		MetaDetail detail = null;
		if (meta == Meta.favorite) {
			detail = new FavoriteMetaDetail();
		} else if (meta == Meta.ticket) {
			detail = new TicketMetaDetail();
		} else if (meta == Meta.reward) {
			detail = new RewardMetaDetail();
		} else if (meta == Meta.message) {
			detail = new MessageMetaDetail();
		}
		if (detail != null) {
			detail.activity = activity;
			detail.entry = entry;
			detail.mMetaDetailPullover = new DataPullover();
			detail.onCreate(savedInstanceState);
		}
		return detail;
	}

	public abstract Meta getMeta();

	public abstract View getView();

	protected void onCreate(Bundle savedInstanceState) {
	}

	/** The host came back to the front. */
	public void remuse() {
	}

	public void skinChanged() {
	}

	public void saveInstanceState(Bundle outState) {
	}

	public void pause() {
	}

	public void finish() {
	}

	public void destroy() {
		if (mMetaDetailPullover != null) {
			mMetaDetailPullover.cancelAll();
		}
	}

	public boolean prepareOptionsMenu(Menu menu) {
		return false;
	}

	public boolean optionsItemSelected(MenuItem item) {
		return false;
	}

	protected void showWaitting() {
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).showWaiting(0);
		}
	}

	protected void hideWaitting() {
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).hideWaiting();
		}
	}

	protected boolean isWaitting() {
		return activity instanceof BaseActivity && ((BaseActivity) activity).isWaiting();
	}

	/** The "loading more" row under the list. */
	protected void showFooterView(ListView listView, LinearLayout footer) {
		if (listView != null && footer != null) {
			if (listView.getFooterViewsCount() == 0) {
				listView.addFooterView(footer);
			}
			footer.setVisibility(View.VISIBLE);
		}
	}

	protected void hideFooterView(ListView listView, LinearLayout footer) {
		if (listView != null && footer != null && listView.getFooterViewsCount() > 0) {
			listView.removeFooterView(footer);
		}
	}

	/** The rows of data among totalItemCount: the footer row, when it is there, is not one. */
	protected int getTotalCount(int totalItemCount, ListView listView, LinearLayout footer) {
		return listView != null && footer != null && listView.getFooterViewsCount() > 0 ? totalItemCount - 1 : totalItemCount;
	}

	/** Runs an entry's link (an ndaction or a page). */
	protected void metaAction(Activity activity, String url, boolean ignoreOutkey) {
		if (activity != null && !TextUtils.isEmpty(url)) {
			NdActionExecutor.createNdActionExecutor(activity).dispatch(url, ignoreOutkey);
		}
	}
}
