package com.tormelin.comicengine.model;

import android.graphics.Bitmap;

import com.tormelin.comic.ComicDataSource;
import com.tormelin.common.data.DrawablePullover;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.storage.path.ChapterPathInfo;
import com.tormelin.storage.path.DownloadPathBuilder;
import com.tormelin.util.Utils;

import java.util.ArrayList;

/**
 * Lays out the pages of the model's chapters at the screen's width and fetches their pictures.
 * As the list's data source, a group is a chapter (a ChapterGroup) and a child one of its pages.
 */
public class PageModelBuilder implements ComicDataSource {
	private final PageModel model;
	private final DrawablePullover pullover = new DrawablePullover();

	public PageModelBuilder(PageModel model) {
		this.model = model;
	}

	public PageModel getModel() {
		return model;
	}

	/** The laid-out pages of a chapter; empty while it or its pages are not there. */
	public PageFrames framesOf(ComicChapter chapter) {
		if (chapter == null || chapter.pageData == null) {
			return new PageFrames(new ArrayList<String>(), 0, 0);
		}
		if (chapter.frames == null) {
			int[] size = Utils.getScreenSize();
			chapter.frames = new PageFrames(chapter.pageData, size[0], size[1]);
		}
		return chapter.frames;
	}

	public PageFrames framesOf(int chapterIndex) {
		ComicBook book = model.getBook();
		return framesOf(book == null ? null : book.getChapter(chapterIndex));
	}

	/** Fetches the pictures of the chapter's pages from first up to (not with) end. */
	public void loadPictures(int chapterIndex, int first, int end) {
		ComicBook book = model.getBook();
		ComicChapter chapter = book == null ? null : book.getChapter(chapterIndex);
		PageFrames frames = framesOf(chapter);
		// a downloaded chapter's pictures are read from its folder
		DownloadPathBuilder paths = new DownloadPathBuilder();
		boolean downloaded = false;
		if (chapter != null) {
			paths.setRootDir(DownloadPathBuilder.getBookDir(book.getBookId()));
			downloaded = paths.isComplete(chapter.getName());
		}
		for (int i = Math.max(0, first); i < Math.min(end, frames.size()); i++) {
			PageFrames.PageFrame frame = frames.get(i);
			if (frame.bitmap == null && !frame.loading) {
				frame.loading = true;
				String url = !downloaded ? frame.url : paths.resolveChapterPath(
						new ChapterPathInfo(chapter.getId(), chapter.getName(), chapter.getOrder(), chapter), frame.url);
				pullover.pullDrawable(book.getContext(), url, 0, 0, 0, new PictureListener(frames, frame));
			}
		}
	}

	/** Puts an arrived picture into its page and lays the chapter out again. */
	class PictureListener implements IDrawablePullover.OnPullDrawableListener {
		final PageFrames frames;
		final PageFrames.PageFrame frame;

		PictureListener(PageFrames frames, PageFrames.PageFrame frame) {
			this.frames = frames;
			this.frame = frame;
		}

		@Override
		public void onPullDrawable(int resId, Bitmap bitmap, String url) {
			frame.loading = false;
			if (bitmap != null) {
				frame.bitmap = bitmap;
				frames.layout();
				model.notifyChanged();
			}
		}
	}

	@Override
	public boolean isEmpty() {
		return getGroupCount() == 0;
	}

	@Override
	public int getChildCount(int groupPosition) {
		return framesOf(groupPosition).size();
	}

	@Override
	public int getGroupCount() {
		return model.getBook() == null ? 0 : model.getBook().getChapterCount();
	}

	@Override
	public Object getGroup(int groupPosition) {
		ComicChapter chapter = model.getBook() == null ? null : model.getBook().getChapter(groupPosition);
		return new ChapterGroup(groupPosition, chapter, framesOf(chapter));
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return framesOf(groupPosition).get(childPosition);
	}
}
