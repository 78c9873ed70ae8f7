/*
 * Wraps an inflated ad layout: it finds the ad container and the close views, and tags the close
 * views with the bound chapter for their click listener. It also re-themes the ad currently in the
 * container for night or day reading.
 */
package com.tormelin.bookread;

import android.view.View;
import android.view.ViewGroup;

import com.tormelin.R;
import com.tormelin.advertise.AdThemeable;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.setting.ReadSettings;

public class ChapterAdView {
	public View rootView;

	public ViewGroup advertContent;
	public View closeClickView;

	private View closeButton;

	// 当前章节信息
	private BookChapterInfo chapterInfo;
	private View.OnClickListener closeClickListener;
	private View.OnClickListener defaultClickListener = new NoOpClickListener(this);

	public ChapterAdView(View root) {
		this.rootView = root;
		advertContent = (ViewGroup) root.findViewById(R.id.advert_content);

		closeClickView = root.findViewById(R.id.close_click_view);

		closeButton = root.findViewById(R.id.close);
	}

	/**
	 * chapter must be non-null. The close button shows only when its bookId is non-empty.
	 */
	public void bindChapter(BookChapterInfo chapter) {
		this.chapterInfo = chapter;

		closeClickView.setTag(chapter);
		closeButton.setTag(chapter);
		closeButton.setVisibility(!StringUtil.isEmpty(chapter.bookId) ? View.VISIBLE : View.GONE);
	}

	/**
	 * 重新应用当前主题
	 */
	public void refreshAd() {
		applyAdTheme();
	}

	public void setCloseClickListener(View.OnClickListener listener) {
		closeClickListener = listener;
		closeClickView.setOnClickListener(listener);
	}

	/**
	 * Rebinding is skipped until a chapter has been bound, and any throwable from it is printed
	 * and ignored so the theme is still applied.
	 */
	public void reloadAd() {
		if (chapterInfo != null) {
			try {
				bindChapter(chapterInfo);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		applyAdTheme();
	}

	/**
	 * 应用当前主题
	 */
	private void applyAdTheme() {
		// Only the first child is themed, with 1 in night mode and 2 otherwise. The child and its
		// tag are each themed when they implement AdThemeable.
		if (advertContent.getChildCount() > 0) {
			View adView = advertContent.getChildAt(0);

			if (adView instanceof AdThemeable) {
				((AdThemeable) adView).applyTheme(
								ReadSettings.getInstance().isNightMode() ? 1 : 2);
			}

			if (adView.getTag() instanceof AdThemeable) {
				((AdThemeable) adView.getTag()).applyTheme(ReadSettings.getInstance().isNightMode() ? 1 : 2);
			}
		}
	}

	/**
	 * Call setCloseClickListener first, because the stored listener is installed only when enabled
	 * is false.
	 */
	public void setCloseEnabled(boolean enabled) {
		closeButton.setOnClickListener(enabled ? null : closeClickListener);
		closeButton.setClickable(!enabled);
	}
}
