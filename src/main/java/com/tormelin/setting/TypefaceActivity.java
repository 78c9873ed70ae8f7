package com.tormelin.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.ndb.util.NdbHelper;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.ServiceBindHelper;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.download.DownloadCallback;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.download.IDownloadService;
import com.tormelin.download.ServiceConnectionHelper;
import com.tormelin.miniserver.FileTransferActivity;
import com.tormelin.netprotocol.ProtocolData;

import java.io.File;
import java.util.ArrayList;

/**
 * The reader's font screen: the default font first, the fonts held in the font folder (downloaded
 * or sent over WiFi), and last the entry that opens the font transfer. A tap on a font makes it the
 * reading font. The program names no server request for a font list, so the list is the fonts
 * that the folder holds.
 */
public class TypefaceActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	ProtocolData.FontInfo defaultFont;
	ProtocolData.FontInfo extraFont;
	FontAdapter fontAdapter;
	ArrayList<ProtocolData.FontInfo> fontList;
	IDownloadService downloadService;
	DownloadCallback downloadCallback = new FontDownloadListener(this);

	private ServiceConnectionHelper serviceConnection;
	private boolean serviceBound;
	private ListView listView;

	@Override
	public BaseActivity.ActivityType getActivityType() {
		return BaseActivity.ActivityType.typeface;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.typeface_list);
		((NavigationBar) findViewById(R.id.navigationBar)).setTitle(getString(R.string.font));
		listView = (ListView) findViewById(R.id.font_list);
		listView.setOnItemClickListener(this);
		defaultFont = newFont(getString(R.string.default_font));
		extraFont = newFont(getString(R.string.title_file_transfer_typeface));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fonts sent over WiFi meanwhile show up on the way back.
		ArrayList<ProtocolData.FontInfo> fonts = getFontList();
		fonts.add(0, defaultFont);
		fonts.add(extraFont);
		fontAdapter = new FontAdapter(this, fonts);
		showFontList();
		serviceConnection = new DownloadServiceTask(this);
		serviceBound = ServiceBindHelper.getInstance().bindService(getApplicationContext(), DownloadManagerService.class, null,
				serviceConnection, Context.BIND_AUTO_CREATE, true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (serviceBound) {
			try {
				downloadService.registerCallback(null);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			ServiceBindHelper.getInstance().unbindService(getApplicationContext(), DownloadManagerService.class,
					serviceConnection, !NdbHelper.isActive());
			downloadService = null;
			serviceConnection = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ProtocolData.FontInfo font = fontList.get(position);
		if (font == extraFont) {
			Intent intent = new Intent(this, FileTransferActivity.class);
			intent.putExtra("fromTypeFace", true);
			startActivity(intent);
		} else if (font == defaultFont || font.price == -1) {
			ReadSettings settings = ReadSettings.getInstance();
			settings.setFontName(font == defaultFont ? "" : font.fontName);
			settings.save();
			setResult(RESULT_OK);
			refreshList();
		} else if (font.hasBuy) {
			fontAdapter.fetchFontContent(font.fontId, position);
		}
	}

	/** The fonts in the font folder, each held: price -1, bought, fontImg "local". */
	public ArrayList<ProtocolData.FontInfo> getFontList() {
		ArrayList<ProtocolData.FontInfo> fonts = new ArrayList<ProtocolData.FontInfo>();
		File[] files = new File(StoragePaths.getAbsolutePath("/" + getString(R.string.font))).listFiles();
		if (files != null) {
			for (File file : files) {
				String name = file.getName();
				if (file.isFile() && (name.endsWith(".ttf") || name.endsWith(".TTF"))) {
					ProtocolData.FontInfo font = newFont(name.substring(0, name.length() - 4));
					font.fontId = file.getAbsolutePath();
					fonts.add(font);
				}
			}
		}
		return fonts;
	}

	/** Marks the listed fonts that the font folder already holds as held (price -1). */
	public ArrayList<ProtocolData.FontInfo> filterFonts(ArrayList<ProtocolData.FontInfo> fonts) {
		ArrayList<ProtocolData.FontInfo> local = getFontList();
		for (ProtocolData.FontInfo font : fonts) {
			for (ProtocolData.FontInfo held : local) {
				if (held.fontName.equals(font.fontName)) {
					font.price = -1;
					font.hasBuy = true;
				}
			}
		}
		return fonts;
	}

	public void showFontList() {
		fontList = fontAdapter.getItems();
		listView.setAdapter(fontAdapter);
	}

	public FontAdapter getFontAdapter() {
		return fontAdapter;
	}

	public void refreshList() {
		if (fontAdapter != null) {
			fontAdapter.notifyDataSetChanged();
		}
	}

	public void updateFontList(ArrayList<ProtocolData.FontInfo> fonts) {
		fontAdapter = new FontAdapter(this, fonts);
		showFontList();
	}

	/** Systems before 2.2 draw no downloaded font. */
	public boolean isLowVersion() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO;
	}

	/** A finished font download (DownloadData.onDownloadComplete). */
	public void onFontDownloaded(DownloadData data) {
		new FontDownloadThread(this, data).start();
	}

	private ProtocolData.FontInfo newFont(String name) {
		ProtocolData.FontInfo font = ProtocolData.getInstance().new FontInfo();
		font.fontName = name;
		font.fontImg = "local";
		font.hasBuy = true;
		font.price = -1;
		return font;
	}
}
