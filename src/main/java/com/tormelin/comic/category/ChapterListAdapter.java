package com.tormelin.comic.category;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.comic.download.ChapterDownloadHolder;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.storage.path.DownloadPathBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The chapters of one page of the contents: the name, the price of a chapter to buy, and a button
 * for the chapter's download (download, pause, go on).
 */
public class ChapterListAdapter extends BaseAdapter {
	private final Context context;
	private final ComicCategoryContract.Presenter presenter;
	private final String bookId;
	private final List<ChapterDownloadHolder<ProtocolData.Response_117_PandaChapterInfoForBinary>> holders =
			new ArrayList<ChapterDownloadHolder<ProtocolData.Response_117_PandaChapterInfoForBinary>>();
	private String readChapterId;

	public ChapterListAdapter(Context context, ComicCategoryContract.Presenter presenter, String bookId) {
		this.context = context;
		this.presenter = presenter;
		this.bookId = bookId;
	}

	public void setChapters(List<ProtocolData.Response_117_PandaChapterInfoForBinary> chapters, String readChapterId) {
		this.readChapterId = readChapterId;
		holders.clear();
		if (chapters != null) {
			DownloadPathBuilder paths = new DownloadPathBuilder();
			paths.setRootDir(DownloadPathBuilder.getBookDir(bookId));
			for (ProtocolData.Response_117_PandaChapterInfoForBinary chapter : chapters) {
				ChapterDownloadHolder<ProtocolData.Response_117_PandaChapterInfoForBinary> holder =
						new ChapterDownloadHolder<ProtocolData.Response_117_PandaChapterInfoForBinary>(chapter);
				// a chapter downloaded before shows as done
				if (paths.isComplete(chapter.Name)) {
					holder.state = 5;
				}
				holders.add(holder);
			}
		}
		notifyDataSetChanged();
	}

	public List<ChapterDownloadHolder<ProtocolData.Response_117_PandaChapterInfoForBinary>> getHolders() {
		return holders;
	}

	@Override
	public int getCount() {
		return holders.size();
	}

	@Override
	public ChapterDownloadHolder<ProtocolData.Response_117_PandaChapterInfoForBinary> getItem(int position) {
		return holders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Row row = convertView == null ? new Row(context) : (Row) convertView.getTag();
		row.bind(getItem(position));
		return row.view;
	}

	private static int stateText(int state) {
		switch (state) {
		case 1:
			return R.string.comic_download_wait;
		case 2:
			return R.string.comic_download_pause;
		case 3:
			return R.string.continue_game;
		case 4:
			return R.string.download_fail;
		case 5:
			return R.string.comic_download_done;
		default:
			return R.string.comic_download;
		}
	}

	private class Row implements View.OnClickListener {
		final LinearLayout view;
		final TextView name;
		final TextView price;
		final Button download;
		ChapterDownloadHolder<ProtocolData.Response_117_PandaChapterInfoForBinary> holder;

		Row(Context context) {
			view = new LinearLayout(context);
			view.setOrientation(LinearLayout.HORIZONTAL);
			view.setGravity(Gravity.CENTER_VERTICAL);
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			view.setPadding(pad, pad / 2, pad, pad / 2);
			name = new TextView(context);
			price = new TextView(context);
			price.setTextColor(Color.rgb(0xE0, 0x60, 0x20));
			download = new Button(context);
			download.setFocusable(false);
			download.setOnClickListener(this);
			view.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			view.addView(price);
			view.addView(download);
			view.setTag(this);
		}

		void bind(ChapterDownloadHolder<ProtocolData.Response_117_PandaChapterInfoForBinary> holder) {
			this.holder = holder;
			ProtocolData.Response_117_PandaChapterInfoForBinary chapter = holder.chapter;
			name.setText(chapter.Name);
			name.setTextColor(chapter.Id != null && chapter.Id.equals(readChapterId) ? Color.rgb(0x20, 0x80, 0xE0)
					: Color.DKGRAY);
			price.setText("1".equals(chapter.License) && chapter.Coin != null ? chapter.Coin : "");
			download.setText(stateText(holder.state));
			download.setEnabled(holder.state != 5);
		}

		@Override
		public void onClick(View v) {
			if (holder == null) {
				return;
			}
			String chapterId = holder.chapter.Id;
			switch (holder.state) {
			case 1:
			case 2:
				presenter.pauseTasks(bookId, chapterId, holder);
				holder.state = 3;
				break;
			case 3:
				presenter.cancelTasks(bookId, chapterId, holder);
				holder.state = 2;
				break;
			case 5:
				return;
			default:
				presenter.startDownload(bookId, chapterId, holder);
				presenter.fetchChapterUrls(bookId, chapterId, holder);
				break;
			}
			bind(holder);
		}
	}
}
