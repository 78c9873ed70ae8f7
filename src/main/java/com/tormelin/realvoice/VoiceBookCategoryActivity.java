package com.tormelin.realvoice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;

import java.util.List;

/**
 * The contents of a voice book: its chapters a page at a time, each with its download (download,
 * pause, go on, delete). A tap chooses the chapter to play, which goes back to RealVoiceActivity
 * as "selectChapter".
 */
public class VoiceBookCategoryActivity extends BaseActivity {
	private static final int PAGE_SIZE = 100;

	VoiceChapterPresenter presenter;
	private ListView listView;
	private ChapterAdapter adapter;
	private Button buyButton;
	private TextView pageText;
	private BaseNdData.Pagination pageInfo;

	/** Opens the contents at the chapter that plays; RealVoiceActivity gets the choice. */
	public static void start(Activity activity, String bookId, int chapterIndex, String coverUrl, String bookName,
			boolean isXimalaya) {
		Intent intent = new Intent(activity, VoiceBookCategoryActivity.class);
		intent.putExtra(RealVoiceActivity.EXTRA_BOOK_ID, bookId);
		intent.putExtra(RealVoiceActivity.EXTRA_CHAPTER_INDEX, chapterIndex);
		intent.putExtra(RealVoiceActivity.EXTRA_BOOK_COVER, coverUrl);
		intent.putExtra(RealVoiceActivity.EXTRA_BOOK_NAME, bookName);
		intent.putExtra(RealVoiceActivity.EXTRA_VIP_MODE, isXimalaya);
		activity.startActivityForResult(intent, RealVoiceActivity.REQUEST_SELECT_CHAPTER);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);

		LinearLayout pages = new LinearLayout(this);
		pages.setOrientation(LinearLayout.HORIZONTAL);
		pages.setGravity(Gravity.CENTER_VERTICAL);
		Button previous = new Button(this);
		previous.setText(R.string.prev_page);
		previous.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPage(currentPage() - 1);
			}
		});
		pageText = new TextView(this);
		pageText.setGravity(Gravity.CENTER);
		Button next = new Button(this);
		next.setText(R.string.next_page);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPage(currentPage() + 1);
			}
		});
		buyButton = new Button(this);
		buyButton.setText(R.string.batch_buy_all);
		buyButton.setVisibility(View.GONE);
		buyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra(RealVoiceActivity.EXTRA_CONTENT_BUY, true);
				setResultAndFinish(data);
			}
		});
		pages.addView(previous);
		pages.addView(pageText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		pages.addView(next);
		pages.addView(buyButton);

		listView = new ListView(this);
		adapter = new ChapterAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				presenter.onChapterClicked((VoiceChapterItem) adapter.getItem(position));
			}
		});
		content.addView(pages);
		content.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(content);
		setTitle(getIntent().getStringExtra(RealVoiceActivity.EXTRA_BOOK_NAME));

		presenter = new VoiceChapterPresenter(this);
		presenter.bindDownloadService();
		presenter.handleIntent(getIntent());
	}

	private int currentPage() {
		return pageInfo == null ? 1 : Math.max(1, pageInfo.pageIndex);
	}

	private void showPage(int page) {
		if (pageInfo == null || page < 1 || page > Math.max(1, pageInfo.pageNum)) {
			return;
		}
		presenter.fetchChapters(page, PAGE_SIZE);
	}

	public void updateChapters(List<VoiceChapterItem> chapters) {
		adapter.setItems(chapters == null ? null
				: new java.util.ArrayList<BaseChapterItem<ProtocolData.Response_1009_PandaChapterInfoForBinary>>(chapters));
		adapter.notifyDataSetChanged();
		for (int i = 0; chapters != null && i < chapters.size(); i++) {
			if (chapters.get(i).current) {
				listView.setSelection(i);
				break;
			}
		}
	}

	public void notifyChapterChanged(VoiceChapterItem chapter) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}

	/** The whole book can be bought (the chapters are sold one by one otherwise). */
	public void setChapterBuyable(boolean buyable) {
		buyButton.setVisibility(buyable ? View.VISIBLE : View.GONE);
	}

	public void setPageInfo(BaseNdData.Pagination pageInfo) {
		this.pageInfo = pageInfo;
		if (pageInfo != null) {
			pageText.setText(currentPage() + "/" + Math.max(1, pageInfo.pageNum));
		}
	}

	/**
	 * Asks before a chapter comes over mobile data: play goes back to the player with it, else it
	 * is downloaded.
	 */
	public void showChapterDialog(final VoiceChapterItem chapter, final boolean play) {
		DialogUtils.showListenDialog(this, R.string.voice_no_wifi_listener, R.string.cancel,
				R.string.continue_listener, new DialogUtils.DialogCallback() {
					@Override
					public void onConfirm(Dialog dialog) {
						presenter.onChapterAction(chapter, play);
					}

					@Override
					public void onCancel(Dialog dialog) {
					}
				}, null, presenter.getBookId() + RealVoiceActivity.BOOK_SUFFIX);
	}

	public void setResultAndFinish(Intent data) {
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		presenter.unbindDownloadService();
		presenter.release();
		super.onDestroy();
	}

	private static int stateText(int state) {
		switch (state) {
		case 2:
			return R.string.comic_download_pause;
		case 3:
			return R.string.comic_download_wait;
		case 4:
			return R.string.continue_game;
		case 5:
			return R.string.comic_download_done;
		default:
			return R.string.comic_download;
		}
	}

	/** A row: the chapter's name (the one that plays stands out) and its download state. */
	private class ChapterAdapter extends VoiceItemAdapter<ProtocolData.Response_1009_PandaChapterInfoForBinary> {
		ChapterAdapter() {
			super(VoiceBookCategoryActivity.this);
		}

		@Override
		protected ViewHolder2<ProtocolData.Response_1009_PandaChapterInfoForBinary> createHolder() {
			return new ViewHolder2<ProtocolData.Response_1009_PandaChapterInfoForBinary>() {
				TextView name;
				Button state;
				BaseChapterItem<ProtocolData.Response_1009_PandaChapterInfoForBinary> item;

				@Override
				public View createItemView() {
					LinearLayout row = new LinearLayout(VoiceBookCategoryActivity.this);
					row.setOrientation(LinearLayout.HORIZONTAL);
					row.setGravity(Gravity.CENTER_VERTICAL);
					int pad = (int) (12 * getResources().getDisplayMetrics().density);
					row.setPadding(pad, pad / 2, pad, pad / 2);
					name = new TextView(VoiceBookCategoryActivity.this);
					state = new Button(VoiceBookCategoryActivity.this);
					state.setFocusable(false);
					state.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (item != null) {
								presenter.onChapterStateChanged((VoiceChapterItem) item);
							}
						}
					});
					row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
					row.addView(state);
					return row;
				}

				@Override
				public void bindItem(BaseChapterItem<ProtocolData.Response_1009_PandaChapterInfoForBinary> chapterItem) {
					item = chapterItem;
					VoiceChapterItem chapter = (VoiceChapterItem) chapterItem;
					name.setText(chapter.chapterInfo == null ? "" : chapter.chapterInfo.name);
					name.setTextColor(chapter.current ? Color.rgb(0x20, 0x80, 0xE0) : Color.LTGRAY);
					state.setText(stateText(chapter.state));
				}
			};
		}
	}
}
