package com.tormelin.setting;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.payment.PaymentEntity;
import com.tormelin.payment.SimplePaymentEntity;

import java.util.ArrayList;

/**
 * The rows of the font screen. Each row view has the id that getItemId gives, so that download
 * progress finds the row of its font.
 */
public class FontAdapter extends BaseAdapter {

	/** Row ids lie below the ids that aapt gives (0x7f......). */
	private static final int ROW_ID_BASE = 0x00100000;

	Context activity;
	ArrayList<ProtocolData.FontInfo> fontList;

	public FontAdapter(Context activity, ArrayList<ProtocolData.FontInfo> fontList) {
		this.activity = activity;
		this.fontList = fontList;
	}

	public ArrayList<ProtocolData.FontInfo> getItems() {
		return fontList;
	}

	@Override
	public int getCount() {
		return fontList == null ? 0 : fontList.size();
	}

	@Override
	public Object getItem(int position) {
		return fontList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return ROW_ID_BASE + position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.typeface_item, parent, false);
		}
		convertView.setId((int) getItemId(position));
		ProtocolData.FontInfo font = fontList.get(position);
		((TextView) convertView.findViewById(R.id.font_name)).setText(font.fontName);
		// A font that is not held yet shows the download mark until its download runs.
		convertView.findViewById(R.id.font_need_load).setVisibility(font.price == -1 ? View.GONE : View.VISIBLE);
		convertView.findViewById(R.id.download_bar).setVisibility(View.GONE);
		String current = ReadSettings.getInstance().getFontName();
		boolean selected = font.price == -1 && "local".equals(font.fontImg)
				&& (position == 0 ? TextUtils.isEmpty(current) : font.fontName.equals(current));
		convertView.findViewById(R.id.font_selected).setVisibility(selected ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/** Fetches the font at index of fontList: a bought font is downloaded (FontPaymentHandler). */
	public void fetchFontContent(String fontId, int index) {
		PaymentEntity entity = new SimplePaymentEntity();
		entity.setProductId(fontId);
		entity.setTitle(fontList.get(index).fontName);
		entity.setPrice(fontList.get(index).price);
		new FontPaymentHandler(this, (Activity) activity, entity, fontList, index).startFlow();
	}
}
