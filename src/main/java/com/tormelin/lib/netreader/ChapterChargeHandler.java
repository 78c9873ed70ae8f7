/*
 * Resolves a book chapter into a local readable file, downloading it and, for paid chapters,
 * buying it first, then reports the outcome as a CHARGE_* code inside a NovelChargeInfo.
 * loadChapterByIndex finds the chapter and hands it to loadChapter, which returns a cached file,
 * downloads a free chapter directly, or passes a charged one to loadChapterFromFile. That method
 * checks login and purchase state and may stop to return a purchase hint or show a recharge popup.
 * Otherwise it sends the buy request and downloads the returned URL, itself or through
 * purchaseAndDownload and downloadChapterFile. A per-instance set of purchased chapter ids is
 * shared by these steps and grows as purchases succeed.
 */
package com.tormelin.lib.netreader;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.PopupWindow;

import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.download.DownloadFactory;
import com.tormelin.download.DownloadManager;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.payment.PaymentHandler;
import com.tormelin.payment.PaymentUtils;
import com.tormelin.util.BookChapterRequest;
import com.tormelin.util.Utils;
import com.tormelin.zone.chapterdownload.RechargePopup;
import com.tormelin.zone.novelzone.CatalogLoader;
import com.tormelin.zone.novelzone.NovelChapterManager;
import com.tormelin.zone.novelzone.ROBookChapter;
import com.tormelin.zone.sessionmanage.UserSession;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Set;

public class ChapterChargeHandler {
	public static final int CHARGE_PURCHASE_HINT = 1;// 是否提供购买时消耗提示
	public static final int CHARGE_PAID_PENDING = 2;
	public static final int CHARGE_UNUSED_3 = 3;
	public static final int CHARGE_UNUSED_4 = 4;
	public static final int CHARGE_CHAPTER_READY = 6;// 图书章节已下载完成
	public static final int CHARGE_CHAPTER_NOT_FOUND = 7;// 本地找不到相应的章节
	public static final int CHARGE_DOWNLOAD_FAILED = 8;// 章节下载失败
	public static final int CHARGE_UNUSED_9 = 9;
	public static final int CHARGE_UNUSED_15 = 15;
	public static final int CHARGE_ERROR = 10;// 图书加载出错了
	public static final int CHARGE_UNUSED_11 = 11;
	public static final int CHARGE_SAVE_FAILED = 12;// 图书章节保存失败
	public static final int CHARGE_NOT_LOGGED_IN = 13;// 尚未登录
	public static final int CHARGE_UNUSED_14 = 14;
	/**
	 * Shares the value 15 with CHARGE_UNUSED_15, so comparing a result against the number cannot
	 * tell the two names apart; likewise CHARGE_CODE_4 and CHARGE_CODE_10 equal CHARGE_UNUSED_4
	 * and CHARGE_ERROR.
	 */
	public static final int CHARGE_DIALOG_SHOWN = 15;// 已弹窗提示
	public static final int CHARGE_CODE_4 = 4;
	public static final int CHARGE_CODE_10 = 10;


	/**
	 * Passed to PaymentUtils.fetchBoughtChapterIds when the purchased-chapter set is first loaded.
	 */
	private int shopType;
	
	/**
	 * Filled lazily by getPurchasedChapterIds, stays null until a fetch succeeds, and gains an id
	 * after each successful buy request.
	 */
	private Set<String> purchasedChapterIds;

	/**
	 * 章节锁
	 */
	private byte[] lock = new byte[0];

	public ChapterChargeHandler(int shopType) {
		this.shopType = shopType;
	}
	
	/**
	 * Fetches the bought ids only until one call succeeds; later calls return that cached set
	 * whatever bookId they pass. If the fetch throws, the error is logged, null is returned and
	 * the next call tries again.
	 */
	private Set<String> getPurchasedChapterIds(String bookId) {
		if (this.purchasedChapterIds == null) {
			try {
				purchasedChapterIds = PaymentUtils.fetchBoughtChapterIds(null, bookId, shopType, false);
			} catch (Exception e) {
				Logger.e(e);
			}
		}
		return this.purchasedChapterIds;
	}

	/**
	 * True when the cached set holds either the chapter's id or its item id; a null chapter or a
	 * failed fetch gives false.
	 */
	public boolean isChapterPurchased(String bookId, ROBookChapter chapter) {
		Set<String> chapterIds = getPurchasedChapterIds(bookId);
		if (chapter != null && chapterIds != null
				&& (chapterIds.contains(chapter.getChapterId())
				|| chapterIds.contains(chapter.getItemId()))) {
			return true;
		}
		return false;
	}

	/**
	 * Scans the list in order and takes the first chapter whose getChapterIndex equals
	 * chapterIndex; with no match, including an empty list, the result carries only
	 * CHARGE_CHAPTER_NOT_FOUND.
	 */
	public NovelChargeInfo loadChapterByIndex(Activity context,
			CatalogLoader loader, ROBookChapter[] chapterList,
			int chapterIndex, boolean bInFlow, IDrawablePullover pullover) {

		ROBookChapter curChapter = null;
		for (ROBookChapter chapter : chapterList) {
			if (chapter.getChapterIndex() == chapterIndex) {
				curChapter = chapter;
				break;
			}
		}

		if (curChapter == null) {// 本地找不到相应的章节
			NovelChargeInfo newChargeInfo = new NovelChargeInfo();
			newChargeInfo.setChargeMsg(CHARGE_CHAPTER_NOT_FOUND);
			return newChargeInfo;
		}

		return loadChapter(context, loader, curChapter, chapterList,
				bInFlow, pullover);
	}

	public NovelChargeInfo loadChapter(final Activity context,
			final CatalogLoader loader, ROBookChapter curChapter,
			ROBookChapter[] chapterList, boolean bInFlow,
			IDrawablePullover pullover) {
		// Holding the per-instance lock means only one chapter load per handler runs at a time,
		// including its downloads and buy requests.
		synchronized (lock) {
			NovelChargeInfo chargeInfo = new NovelChargeInfo();
			chargeInfo.setCurChapter(curChapter);

			// For book "B", chapter name "c1" and ending ".zip", zipPath becomes
			// "/download/B/c1.zip" and path "/download/B/c1.txt", the unpacked file looked for
			// below; with any other ending, path equals zipPath, and a ".gif" name uses the name
			// itself for both.
			String path = "/download/" + curChapter.getBookName();
			String txtName = curChapter.getChapterName();
			String zipPath = null;
			if (!txtName.endsWith(".gif")) {
				String zipName = txtName + curChapter.getFileEnding();
				zipPath = path + "/" + zipName;
				path = zipPath.replace(".zip", ".txt");
			} else {
				zipPath = path + "/" + txtName;
				path += "/" + txtName;
			}

			// Book and chapter names come from chapter data and are joined into storage paths, so
			// any ".." segment ends the load with CHARGE_ERROR before anything is read, deleted or
			// written.
			if (hasParentReference(zipPath) || hasParentReference(path)) {
				chargeInfo.setChargeMsg(CHARGE_ERROR);
				return chargeInfo;
			}

			// The whole download URL is encoded and prefixed with the loader's referer; it is
			// built before the cache check so a cached result can carry it too.
			String url = ChargeRegionUtils.encodeUrlParam(curChapter.getDownloadURL());
			url = loader.getReferer() + url;
			if (StoragePaths.exists(path)) {
				String strChapterPath = StoragePaths.find(path);
				File f = new File(strChapterPath);
				// A file of at least one byte counts as a finished chapter; an empty one is
				// deleted so the code below fetches the chapter again.
				if (f.length() >= 1) {
					chargeInfo.setChargeMsg(CHARGE_CHAPTER_READY);
					// 返回章节文件路径
					chargeInfo.setChapterFilePath(strChapterPath);
					chargeInfo.setChapterURL(url);
					return chargeInfo;
				} else {
					f.delete();
				}
			}

			// 对于免费章节不需要进行支付操作，直接下载
			if (!curChapter.isCharge()) {
				// Free chapters are fetched straight to zipPath; result code 0 means the download
				// worked, and decompressChapter then gives the readable file path, or an empty
				// string when unpacking fails.
				ResultMessage message = DownloadManager
						.getDownloader(DownloadFactory.HttpType.get).download(url, zipPath, -1);
				if(message != null && message.getResultCode() == 0){
					String chapterPath = NovelChapterManager.decompressChapter(zipPath, curChapter.getChapterName());
					if(TextUtils.isEmpty(chapterPath)) {
						File file = new File(StoragePaths.getAbsolutePath(zipPath));
						if(file.exists()) {
							file.delete();
						}
						chargeInfo.setChargeMsg(CHARGE_SAVE_FAILED);
						return chargeInfo;
					}
					chargeInfo.setChargeMsg(CHARGE_CHAPTER_READY);
					chargeInfo.setChapterFilePath(chapterPath);
					chargeInfo.setChapterURL(url);
					
				}else{
					chargeInfo.setChargeMsg(CHARGE_DOWNLOAD_FAILED);
				}
				return chargeInfo;
			}
			// 收费章节
			return loadChapterFromFile(context, loader, curChapter,
					chapterList, zipPath, bInFlow, pullover);
		}
	}

	/**
	 * 从网络获取url，下载章节并保存到 zipPath中
	 * 
	 * @param path
	 *            保存路径
	 */
	private NovelChargeInfo loadChapterFromFile(Activity context,
			CatalogLoader loader, ROBookChapter curChapter,
			ROBookChapter[] chapterList, String path, boolean bInFlow,
			IDrawablePullover pullover) {
		// chapterFilePath starts out as the zip download path and is replaced by the unpacked file
		// path only when a download and decompress succeed.
		NovelChargeInfo chargeInfo = new NovelChargeInfo();
		chargeInfo.setLoader(loader);
		// bookIsMulity takes loader.isOffline(), or true when no loader is given.
		chargeInfo.setBookIsMulity(loader != null ? loader.isOffline() : true);
		chargeInfo.setCurChapter(curChapter);
		chargeInfo.setChapters(chapterList);
		chargeInfo.setChapterFilePath(path);

		if (!isSessionValid()) {
			// 用户尚未登录
			chargeInfo.setChargeMsg(CHARGE_NOT_LOGGED_IN);
			return chargeInfo;
		}

		// 该章节已经购买了

		if (isChapterPurchased(curChapter.getBookId(), curChapter)) {
			// chapterPayFor is 0 for a chapter already in the purchased set, else its listed
			// price.
			chargeInfo.setChapterPayFor(0);
		} else {
			chargeInfo.setChapterPayFor(curChapter.getChapterPrice());
		}

		// && binds tighter than ||, so the hint is returned either when the chapter costs more
		// than 0, the hint setting is on, the load is in flow and the chapter is unbought, or when
		// it is unbought and the loader's book type is 3; no buy request is sent in either case.
		if (curChapter.getChapterPrice() > 0 && Utils.isPurchaseHintEnabled()
				&& bInFlow && !isChapterPurchased(curChapter.getBookId(), curChapter)
				|| !isChapterPurchased(curChapter.getBookId(), curChapter) && loader.getBookType() == 3) {
			// 章节设置了购买消耗提示
			String hintMessage = PaymentHandler.formatTemplate(
					loader.getBuyMessageFormat(), curChapter.getBuymessagevalue());
			// Every whitespace run is removed from the formatted text, so "a b\n c" becomes "abc".
			hintMessage = hintMessage.replaceAll("\\s*", "");

			chargeInfo.setHintMessage(hintMessage);
			chargeInfo.setChargeMsg(CHARGE_PURCHASE_HINT);
			chargeInfo.purchaseNoHint = true;
			return chargeInfo;
		}
		
		try {
			NetWriter writer = new NetWriter();
			writer.append("BookId", curChapter.getBookId());
			writer.append("ChapterId", curChapter.getChapterId());

			String statId = "";
			// dstat is sent only from a TextViewerActivity, falling back to BOOK_TYPE_DEFAULT when
			// its from-id is empty; for other contexts statId stays empty and is passed that way
			// to requestChapterData.
			if (context instanceof TextViewerActivity) {
				statId = ((TextViewerActivity) context).getFromId();
				statId = TextUtils.isEmpty(statId) ? BookChapterRequest.BOOK_TYPE_DEFAULT : statId;
				writer.append("dstat", statId);
			}

			String url = writer.url(20002);

			DataPullover pullover_ = new DataPullover(
					Looper.getMainLooper());
			ProtocolData.BuyResponse response = pullover_
					.requestData(DataPullover.Protocol.ACT,
							20002, url, ProtocolData.BuyResponse.class);

			// On state 10000 the chapter is reported through requestChapterData and its id added
			// to the cached set before downloading, so isChapterPurchased sees it even if the
			// download then fails. An empty downloadUrl here falls through to CHARGE_ERROR.
			if (response != null
					&& response.resultState == 10000) {
				BookChapterRequest.requestChapterData(
						curChapter.getBookId(), BookChapterRequest.DO_TYPE_THREE,
						BookChapterRequest.TYPE_ZERO, statId, curChapter.getChapterId(), "");
				
				Set<String> chapterIds = getPurchasedChapterIds(curChapter.getBookId());
				chapterIds.add(curChapter.getChapterId());
				String chapterURL = response.downloadUrl;
				if (!TextUtils.isEmpty(chapterURL)) {
					// 对文件名部分进行URL编码
					int first = chapterURL.lastIndexOf("/");
					int last = chapterURL.lastIndexOf(".");
					if (first > 0 && last > first) {
						String codeStr = chapterURL.substring(first + 1, last);
						codeStr = URLEncoder.encode(codeStr, "utf-8");
						codeStr = codeStr.replace("+", "%20");
						chapterURL = chapterURL.substring(0, first + 1) + codeStr + chapterURL.substring(last);
					}
					ResultMessage message = DownloadManager
							.getDownloader(DownloadFactory.HttpType.get).download(chapterURL, path, -1);
					if (message != null && message.getResultCode() == 0) {
						String filePath = NovelChapterManager.decompressChapter(path, curChapter.getChapterName());
						if(TextUtils.isEmpty(filePath)) {
							File file = new File(StoragePaths.getAbsolutePath(path));
							if(file.exists()) {
								file.delete();
							}
							chargeInfo.setChargeMsg(CHARGE_SAVE_FAILED);
							return chargeInfo;
						}
						chargeInfo.setChargeMsg(CHARGE_CHAPTER_READY);
						chargeInfo.setChapterFilePath(filePath);
						chargeInfo.setChapterURL(chapterURL);
						chargeInfo.setReturnMsg(response.errMsg);
					} else {
						// A failed first download is retried once through downloadChapterFile,
						// which sets CHARGE_DOWNLOAD_FAILED if that attempt fails too.
						downloadChapterFile(chapterURL, path, chargeInfo);
					}
					return chargeInfo;
				}
			} else if (response != null
					&& response.resultState == 10003) {
				// 账号没有登入
				chargeInfo.setChargeMsg(CHARGE_NOT_LOGGED_IN);
				return chargeInfo;
			} else if (response != null
					&& response.resultState == 10011) {
				// On state 10011 a recharge popup is built from the response's amounts and links,
				// and the caller gets CHARGE_DIALOG_SHOWN with that popup stored as dialogBuilder.
				ChargeDialogCallback paymentCallback = new ChargeDialogCallback(this, chargeInfo, context);

				ResultMessage message = new ResultMessage(
						-12,
						response.resultState + "", response.errMsg);
				message.imgUrl = response.imgUrl;
				message.linkUrl = response.linkUrl;
				message.money = response.money;
				message.giftMoney = response.giftMoney;
				message.need = response.need;

				PopupWindow dialogBuilder = RechargePopup.getInstance().showPopup(context, pullover,
						message,
						paymentCallback, false);
				chargeInfo.setChargeMsg(CHARGE_DIALOG_SHOWN);
				chargeInfo.setDialogBuilder(dialogBuilder);
				return chargeInfo;
			} else {
				// Any other state, including a null response, sends the same buy URL once more; if
				// that does not reach a download, chargeMsg keeps its default of 0.
				purchaseAndDownload(url, path, chargeInfo);
				return chargeInfo;
			}
		} catch (Exception e) {
			Logger.e(e);
		}

		// Reached when any step throws, or when state 10000 comes back with no download URL.
		chargeInfo.setChargeMsg(CHARGE_ERROR);
		return chargeInfo;
	}

	/**
	 * Repeats the buy request and, on state 10000, follows the same record, encode, download,
	 * unpack and retry steps as loadChapterFromFile; a null response or any other state returns
	 * without changing chargeInfo.
	 */
	private void purchaseAndDownload(String url, String path, NovelChargeInfo chargeInfo) {
		ROBookChapter chapter = chargeInfo.getCurChapter();
		DataPullover pullover_ = new DataPullover(Looper.getMainLooper());
		ProtocolData.BuyResponse response = pullover_
				.requestData(DataPullover.Protocol.ACT,
						20002, url, ProtocolData.BuyResponse.class);
		if(response == null) return;
		if(response.resultState == 10000) {
			Set<String> chapterIds = getPurchasedChapterIds(chapter.getBookId());
			chapterIds.add(chapter.getChapterId());
			String chapterURL = response.downloadUrl;
			if (!TextUtils.isEmpty(chapterURL)) {
				// 对文件名部分进行URL编码
				int first = chapterURL.lastIndexOf("/");
				int last = chapterURL.lastIndexOf(".");
				if (first > 0 && last > first) {
					String codeStr = chapterURL.substring(first + 1, last);
					try {
						codeStr = URLEncoder.encode(codeStr, "utf-8");
						codeStr = codeStr.replace("+", "%20");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					chapterURL = chapterURL.substring(0, first + 1) + codeStr + chapterURL.substring(last);
				}
				ResultMessage message = DownloadManager.getDownloader(DownloadFactory.HttpType.get)
						.download(chapterURL, path, -1);
				if (message != null && message.getResultCode() == 0) {
					String chapterPath = NovelChapterManager.decompressChapter(path, chapter.getChapterName());
					if(TextUtils.isEmpty(chapterPath)) {
						File file = new File(StoragePaths.getAbsolutePath(path));
						if(file.exists()) {
							file.delete();
						}
						chargeInfo.setChargeMsg(CHARGE_SAVE_FAILED);
						return;
					}
					chargeInfo.setChargeMsg(CHARGE_CHAPTER_READY);
					chargeInfo.setChapterFilePath(chapterPath);
					chargeInfo.setChapterURL(chapterURL);
					chargeInfo.setReturnMsg(response.errMsg);
				} else {
					downloadChapterFile(chapterURL, path, chargeInfo);
				}
			}
		}
	}

	/**
	 * A single download-and-unpack attempt that ends by setting CHARGE_CHAPTER_READY,
	 * CHARGE_SAVE_FAILED or CHARGE_DOWNLOAD_FAILED in chargeInfo.
	 */
	private void downloadChapterFile(String url, String path, NovelChargeInfo chargeInfo) {
		ROBookChapter chapter = chargeInfo.getCurChapter();
		ResultMessage message = DownloadManager.getDownloader(DownloadFactory.HttpType.get)
				.download(url, path, -1);
		if (message != null && message.getResultCode() == 0) {
			String chapterPath = NovelChapterManager.decompressChapter(path, chapter.getChapterName());
			if(TextUtils.isEmpty(chapterPath)) {
				File file = new File(StoragePaths.getAbsolutePath(path));
				if(file.exists()) {
					file.delete();
				}
				chargeInfo.setChargeMsg(CHARGE_SAVE_FAILED);
				return;
			}
			chargeInfo.setChargeMsg(CHARGE_CHAPTER_READY);
			chargeInfo.setChapterFilePath(chapterPath);
			chargeInfo.setChapterURL(url);
		} else {
			chargeInfo.setChargeMsg(CHARGE_DOWNLOAD_FAILED);
		}
	}

	/**
	 * A session counts as valid whenever UserSession has a current user; nothing else is checked.
	 */
	public static boolean isSessionValid() {
		return UserSession.getCurrentUser() != null;
	}

	/**
	 * Splits on '/' and matches whole segments, so "a/../b" is caught while a name such as "a..b"
	 * passes.
	 */
	private static boolean hasParentReference(String relativePath) {
		for (String segment : relativePath.split("/")) {
			if ("..".equals(segment)) {
				return true;
			}
		}
		return false;
	}

}
