/*
 * Prefetches the start of the voice audio for the chapter after the activity's current chapter
 * index. It returns early when a target path resolves outside the download folder, or when a local
 * .mp3 or .dat copy of at least 200 KB already exists. Otherwise it downloads into a .dat file
 * with a Range header. The URL comes from the chapter's own voice URL, or else from a protocol
 * 20002 request. The download manager's headers are set before the download and cleared after, so
 * later downloads through the same instance do not carry the Range header.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;

import com.tormelin.changdulib.util.UrlEncoder;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.data.DataPullover;
import com.tormelin.download.DownloadFactory;
import com.tormelin.download.DownloadManager;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.BookStoreRules;
import com.tormelin.zone.novelzone.ROBookChapter;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

class ChapterVoiceDownloader implements Runnable {
	final PlayerControlListener owner;

	ChapterVoiceDownloader(PlayerControlListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// A linear scan; if no chapter has the index current+1, nothing is fetched.
		int curIndex = owner.activity.chapterIndexCopy;
		int nextIndex = curIndex + 1;
		ROBookChapter nextChapter = null;
		ROBookChapter[] chapters = owner.activity.roDownloader.getChapters();
		for (ROBookChapter chapter : chapters) {
			if (chapter.getChapterIndex() == nextIndex) {
				nextChapter = chapter;
				break;
			}
		}
		if (nextChapter != null) {
			String chapterPath = "/download/"
					+ nextChapter.getBookName() + File.separator
					+ nextChapter.getChapterName();
			String downloadDir = StoragePaths.getAbsolutePath("/download/");
			// Both paths must resolve, after canonicalization, under the download folder, so a
			// book or chapter name containing ".." cannot place files elsewhere.
			if (!isInsideDir(downloadDir, StoragePaths.getAbsolutePath(chapterPath + ".mp3"))
					|| !isInsideDir(downloadDir, StoragePaths.getAbsolutePath(chapterPath + ".dat"))) {
				return;
			}
			String localPath = StoragePaths.getAbsolutePath(chapterPath + ".mp3");
			File localFile = new File(localPath);
			if (localFile != null && localFile.exists()) {
				// An .mp3 of 200 * 1024 = 204800 bytes or more means the prefix is already on
				// disk.
				if (localFile.length() >= 200 * 1024) {
					return;
				}
			}
			localPath = StoragePaths.getAbsolutePath(chapterPath + ".dat");
			localFile = new File(localPath);
			if (localFile != null && localFile.exists()) {
				if (localFile.length() >= 200 * 1024) {
					return;
				}
				// A smaller .dat is treated as a partial prefetch and removed before downloading
				// again.
				localFile.delete();
			}
			// 只请求前200KB
			HashMap<String, Object> headers = new HashMap<String, Object>();
			// Asks for bytes 0 through 204800 inclusive, which is 204801 bytes.
			headers.put("Range", "bytes=0-" + (200 * 1024));
			DownloadManager.getInstance(DownloadFactory.HttpType.get).setHeaders(headers);
			String saveDownloadPath= chapterPath + ".dat";
			if(!TextUtils.isEmpty(nextChapter.getVoice_url())){
				String url =nextChapter.getVoice_url();
				int startIndex =url.lastIndexOf("/");
				int endIndex =url.lastIndexOf(".");
				// Encodes only the last segment between the final '/' and the final '.', with
				// spaces as %20: ".../ch 1.mp3" becomes ".../ch%201.mp3".
				if (startIndex >0&&endIndex>startIndex) {
					String chapterName=url.substring(startIndex + 1, endIndex);
					try {
						chapterName = UrlEncoder.encode(chapterName, "utf-8")
								.replace("+", "%20");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					url = new StringBuilder(url.substring(0, startIndex + 1))
							.append(chapterName)
							.append(url.substring(endIndex)).toString();
				}else{
					// Without that slash-and-dot pattern, the whole voice URL is encoded and
					// appended to the chapter source's voice base.
					try {
						url = owner.activity.roDownloader.getChapterSource().getVoiceBase()
								+ UrlEncoder.encode(nextChapter.getVoice_url(),
										"utf-8").replace("+", "%20");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if(!TextUtils.isEmpty(url)){
					DownloadManager.getInstance(DownloadFactory.HttpType.get).download(url, saveDownloadPath,
							-1);
				}

			}else{
				// Chapters without a voice URL ask the server for one through protocol 20002. This
				// happens only when the chapter is accessible or the store rules mark its id as
				// restricted.
				if (owner.activity.roDownloader.isChapterAccessible(nextChapter) || BookStoreRules.isRestricted(Integer.valueOf(nextChapter.getChapterId()))) {
					NetWriter netWriter = new NetWriter();
					netWriter.append("BookId", nextChapter.getBookId());
					netWriter.append("ChapterId", nextChapter.getChapterId());
					String url02 = netWriter
							.url(20002);
					ProtocolData.BuyResponse othere = owner.activity.dataPullover.pullData(
							DataPullover.Protocol.ACT, 20002,
							url02, ProtocolData.BuyResponse.class);
					// 10000 is the only result state treated as success; a null or any other
					// response skips the download.
					if (othere != null
							&& othere.resultState == 10000) {
						String url = othere.voiceDownloadUrl;
						if(!TextUtils.isEmpty(url)){
							int startIndex =url.lastIndexOf("/");
							int endIndex =url.lastIndexOf(".");
							if (startIndex >0&&endIndex>startIndex) {
								String chapterName=url.substring(startIndex + 1, endIndex);
								try {
									chapterName = UrlEncoder.encode(chapterName, "utf-8")
											.replace("+", "%20");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								url = new StringBuilder(url.substring(0, startIndex + 1))
										.append(chapterName)
										.append(url.substring(endIndex)).toString();
							}
							if(!TextUtils.isEmpty(url)){
								DownloadManager.getInstance(DownloadFactory.HttpType.get).download(url, saveDownloadPath,
										-1);
							}
						}
					}
				}
			}
			// Setting the emptied map again removes the Range header from the download manager
			// instance.
			headers.clear();
			DownloadManager.getInstance(DownloadFactory.HttpType.get).setHeaders(headers);
		}
	}

	/**
	 * Canonical paths resolve ".." and symbolic links. The separator is appended to the base so
	 * that a sibling such as download2 does not match download. Any IOException counts as outside.
	 */
	private static boolean isInsideDir(String baseDir, String path) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
}
