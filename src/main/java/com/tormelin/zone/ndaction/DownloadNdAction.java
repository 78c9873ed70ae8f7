package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.common.ServiceBindHelper;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.widget.dialog.BuyDialog;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadManager;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.download.DownloadPanel;
import com.tormelin.download.NewDownloadPanel;
import com.tormelin.util.NumberStringUtils;
import com.tormelin.util.ResourceUtil;

import java.io.File;

public class DownloadNdAction extends NdAction {

	@Override
	protected int execute(WebView wv, ActionParams params,
			NdActionHandler handler) {
		super.execute(wv, params, handler);
		showDownloadOptions(params, handler);
		return 0;
	}

	@Override
	protected int executeWithoutView(ActionParams params,
			NdActionHandler h, boolean afterLog) {
		super.executeWithoutView(params, h, afterLog);
		showDownloadOptions(params, h);
		return 0;
	}


	public static ActionParams createParams(String url,
			String fileName, int extension, String bookId, int category) {
		ActionParams p = new ActionParams("");
		p.setActionName("download");
		p.putParameter("save_as_file_name", fileName);
		p.putParameter("file_extension", Integer.toString(extension));
		p.putParameter("book_id", bookId);
		p.setUrl(url);
		p.setCategory(category);
		return p;
	}

	public static ActionParams createParamsShort(boolean downloadAction, String url,
										   String fileName, int extension, String bookId, int category, int downLoadType, String codeVisitUrl) {
		return createParamsFull(downloadAction, url, fileName, extension, bookId, category, downLoadType, 0, codeVisitUrl, "", "");
	}

	public static ActionParams createParamsFull(boolean downloadAction,
			String url, String fileName, int extension, String bookId, int category, int downLoadType, int downloadMode, String codeVisitUrl, String downloadVolumeIds, String id) {
		ActionParams p = new ActionParams("");
		if (downloadAction)
			p.setActionName("download");

		p.putParameter("id", id);
		p.putParameter("save_as_file_name", fileName);
		p.putParameter("file_extension", Integer.toString(extension));
		p.putParameter("book_id", bookId);
		p.setUrl(url);
		p.setCategory(category);
		p.setDownloadType(downLoadType);
		p.setDownloadMode(downloadMode);
		p.setCodeVisitUrl(codeVisitUrl);
		p.setDownloadVolumeIds(downloadVolumeIds);

		return p;
	}

	public static DownloadData toDownloadData(ActionParams p) {
		DownloadData data = new DownloadData();
		String fileName = p.getParameter("save_as_file_name");
		data.setName(fileName);

		data.setUrl(p.getUrl());
		data.setUrl(p.getDownloadUrl());
		data.setCategory(p.getCategory());
		data.setDownloadType(p.getDownloadType());
		data.setBookId(p.getParameter("book_id"));
		String extension = p.getParameter("file_extension");
		// A numeric extension is a file type code: it sets the type and is replaced by that
		// category's name. Any other text is parsed into a category and kept as the extension.
		if (NumberStringUtils.isNumber(extension)) {
			int fileType = Integer.parseInt(extension);
			data.setFileType(fileType);
			extension = DownloadData.categoryName(fileType);
		} else {
			data.setFileType(DownloadData.parseCategory(extension));
		}
		data.setExtension(extension);
		// 设置ID
		String id = p.getParameter("id");
		// An explicit id wins; otherwise the id is extension_fileName, so "txt" and "book1" give
		// "txt_book1".
		if(!TextUtils.isEmpty(id)){
			data.setId(id);
		} else {
			data.setId(extension+"_"+fileName);
		}
		// For download type 1 the code visit URL replaces the id chosen above, and the volume ids
		// are attached.
		if(data.getDownloadType()==1){
			data.setId(p.getCodeVisitUrl());
			data.setVolumeIds(p.getDownloadVolumeIds());
		}
		String tempPath = null;
		// The stored path is looked up by file type and the final id, so the id rules above must
		// run first.
		String localPath = DbManager.getBookmarkDb().getDownloadPath(data.getFileType(), data.getId());
		String fullPath = null;
		
		// With no stored path, the default save path is used after every occurrence of the
		// full-book path text is removed.
		if(TextUtils.isEmpty(localPath)){
			// no download data, get download as url
			fullPath = data.getDefaultSavePath();
			if (fullPath.contains(ResourceUtil.getString(R.string.full_book_path))) {
				fullPath = fullPath.replaceAll(ResourceUtil.getString(R.string.full_book_path), "");
			}
		} else {
			File target = new File(localPath);
			// A stored path whose file is gone is reused, with the same text removed. When the
			// file exists, the path is kept as it is. Overwriting removes the existing shelf item.
			// Otherwise, a type-0 download whose file type is not 0x14 gets an already-downloaded
			// toast.
			if(!target.exists()){
				fullPath = localPath;
				if (fullPath.contains(ResourceUtil.getString(R.string.full_book_path))) {
					fullPath = fullPath.replaceAll(ResourceUtil.getString(R.string.full_book_path), "");
				}
			} else {
				fullPath = localPath;
				if (data.isOverwrite()) {
					BookShelfItemHelper.removeItem(target.getAbsolutePath(), true);
				} else if (data.getDownloadType()== 0 && data.getFileType() != 0x14) {
					ToastUtil.show(R.string.batch_buy_all_has_download);
				}
			}
			
		}
		
		// a plug-in keeps its url's suffix: .zip, .apk or a library tells how it installs; a font
		// its .ttf, which the font screen takes it by
		if (!TextUtils.isEmpty(p.getUrl()) && (TextUtils.isEmpty(p.getActionName()) || data.getFileType() == DownloadData.CATEGORY_PLUGIN
				|| data.getFileType() == DownloadData.CATEGORY_FONT)) {

			tempPath = DownloadManager
					.getExtension(p.getUrl(), data.getFileType());
			if (!TextUtils.isEmpty(tempPath)) {
				
				// The extension is appended when the path has no dot, when its last dot lies
				// before the last separator, or when needsExtension says so. For example,
				// "/books/a.b/file" has its last dot inside a folder name, so it gets the
				// extension.
				int suffixDotIndex = fullPath.lastIndexOf('.');
				int slashIndex = fullPath.lastIndexOf(File.separator);
				if(suffixDotIndex < 0 || suffixDotIndex < slashIndex 
						  || suffixDotIndex >= 0 && suffixDotIndex < fullPath.length() && needsExtension(fullPath, tempPath))
				fullPath += tempPath;
			}
		}
		
		data.setSavePath(fullPath);
		return data;
	}
	
	/**
	 * Returns false for an empty name or extension, and for a name that already ends in a known
	 * file type. Otherwise it returns true unless the name already ends with the extension,
	 * ignoring case. For example, "font" with ".ttf" gives true.
	 */
	public static boolean needsExtension(String fileName, String extension) {
		if (TextUtils.isEmpty(fileName))
			return false;
		if (TextUtils.isEmpty(extension))
			return false;
		
		int suffixDotIndex = fileName.lastIndexOf('.');
		if (suffixDotIndex != -1 && isKnownFileType(fileName.substring(suffixDotIndex))) {
			return false;
		}
		return !fileName.toLowerCase().endsWith(extension.toLowerCase());
	}
	
	/**
	 * 是否是已知的文件类型
	 * @param extension
	 */
	public static boolean isKnownFileType(String extension) {
		if (TextUtils.isEmpty(extension)) {
			return false;
		}
		String[] fileTypes = ApplicationInit.appContext.getResources().getStringArray(R.array.list_file);
		if (fileTypes == null || fileTypes.length <= 0) {
			return false;
		}
		
		int length = fileTypes.length;
		// Index 0 of the resource array is skipped. The lowercased extension, dot included, must
		// equal an entry exactly as stored.
		for (int i = 1; i < length; i++) {
			if (extension.toLowerCase().equals(fileTypes[i])) {
				return true;
			}
		}

		return false;
	}

	
	/**
	 * Turns the params into DownloadData and branches on the stored download state m and on
	 * whether the save path exists on disk.
	 */
	private void showDownloadOptions(ActionParams p, final NdActionHandler h) {
		DownloadData data = toDownloadData(p);

		File file = new File(data.getSavePath());

		int m = DbManager.getBookmarkDb().getDownloadState(data.getFileType(), data.getId(), data.getSavePath());
		// A type-0 download in state 0 or 3 only shows a toast.
		if (data.getDownloadType() == 0
				&& (m == 0 || m == 3)) {
			ToastUtil.show(R.string.magazine_download_label);
		} else if (m == 1) {
			// 暂停的下载：服务从它停下的地方继续
			ServiceBindHelper.getInstance().bindService(ApplicationInit.appContext, DownloadManagerService.class, null,
					new DownloadServiceReceiver(this, DbManager.getBookmarkDb().getDownloadData(data.getFileType(), data.getId())),
					1, true);
		} else if (m == 2 && file.exists() && data.getReadMode() != 1 && data.getDownloadType() != 1
				&& !data.isExternalFile() && data.isReadable()) {
			BuyDialog.AlertDialogBuilder builder = new BuyDialog.AlertDialogBuilder(getActivity());
			builder.setTitle(R.string.hite_humoral);
			ScrollView view = new ScrollView(getActivity());
			TextView text = new TextView(getActivity());
			text.setTextColor(getActivity().getResources().getColor(R.color.common_black));
			text.setTextSize(20);
			text.setPadding(10, 10, 10, 10);
			text.setText(R.string.download_fileexit_label);
			text.setScrollContainer(true);
			view.addView(text);

			builder.setView(view);
			builder.setPositiveButton(R.string.common_btn_confirm, new DownloadOpenClickListener(this, h, data, p));
			builder.setNegativeButton(R.string.cancel, new DownloadCancelListener(this, data));
			builder.show();
		} else if (file.exists() && data.getReadMode() != 1 && data.getDownloadType() != 1
				&& !data.isExternalFile() && data.isReadable()) {
			BuyDialog.AlertDialogBuilder builder = new BuyDialog.AlertDialogBuilder(getActivity());
			builder.setTitle(R.string.hite_humoral);
			ScrollView view = new ScrollView(getActivity());
			TextView text = new TextView(getActivity());
			text.setTextColor(getActivity().getResources().getColor(R.color.common_black));
			text.setTextSize(20);
			text.setPadding(10, 10, 10, 10);
			text.setText(R.string.download_fileexit_label);
			text.setScrollContainer(true);
			view.addView(text);

			builder.setView(view);
			builder.setPositiveButton(R.string.common_btn_confirm, new TextDownloadOpenClickListener(this, h, data, p));
			builder.setNegativeButton(R.string.cancel, new DownloadDeleteClickListener(this, data));
			builder.show();
		} else if (h != null) {
			Message msg = new Message();
			msg.what = 3100;
			msg.obj = data;
			h.sendMessage(msg);
		} else if (data.getReadMode() != 1
				&& (!NumberStringUtils.isNumber(p.getParameter("file_extension"))
						|| Integer.parseInt(p.getParameter("file_extension"))!=12
						&& Integer.parseInt(p.getParameter("file_extension"))!=14
						&& Integer.parseInt(p.getParameter("file_extension"))!=15
						&& Integer.parseInt(p.getParameter("file_extension"))!=17
						&& Integer.parseInt(p.getParameter("file_extension"))!=18
						&& Integer.parseInt(p.getParameter("file_extension"))!=16)
				&& (!NumberStringUtils.isNumber(p.getParameter("file_extension"))
						|| Integer.parseInt(p.getParameter("file_extension"))!=9 || !data.isExternalFile())) {
			if (getActivity() != null) {
				Intent t = new Intent(getActivity(), DownloadPanel.class);
				t.putExtra("download_data", (Parcelable) data);
				getActivity().startActivity(t);
			}
		} else {
			// Preview data gets a toast, then goes on like the rest.
			if (!data.isPreview() && !data.isEpubPreview()) {
				data.isOverwrite();
			} else {
				ToastUtil.show(R.string.download_epub_preview);
			}
			
			// Inside TextViewerActivity the data goes to NewDownloadPanel; anywhere else it goes
			// straight to the download service.
			if (getActivity() != null && getActivity() instanceof TextViewerActivity) {
				Intent t = new Intent(getActivity(),NewDownloadPanel.class);
				Bundle b = new Bundle();
				b.putParcelable("download_data", data);
				t.putExtras(b);
				getActivity().startActivity(t);
			} else {
				DownloadServiceReceiver receiver = new DownloadServiceReceiver(this, data);
				ServiceBindHelper.getInstance().bindService(
						ApplicationInit.appContext, DownloadManagerService.class, null,
						receiver, 1, true);
			}
		}

	}

	@Override
	public String getName() {
		return "download";
	}

}
