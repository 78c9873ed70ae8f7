package com.tormelin.zone.personal;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

import java.io.Serializable;
import java.util.Map;

/**
 * The personal center's entries (which page, its title and icon), its request urls, and the
 * favorite removals.
 */
public class MetaDetailHelper {

	/** The action that removes a favorite (BookId and resType), as FavoriteMetaDetail reads its answer. */
	private static final int ACTION_REMOVE_FAVORITE = 3004;

	/** The action that removes all favorites of a kind (resType). */
	private static final int ACTION_REMOVE_ALL_FAVORITE = 3005;

	/** One page of the personal center, as MetaDetailActivity gets it ("meta_data"). */
	public static class Entry implements Serializable {
		private static final long serialVersionUID = 1L;

		/** How the page is built: auto, from its code. */
		public enum Templet {
			auto
		}

		public Templet templet = Templet.auto;
		/** The page's kind: a MetaDetail.Meta name with a capital first letter. */
		public String code;
		public String title;
		public String iconResURL;

		public MetaDetail.Meta getMeta() {
			return MetaDetail.Meta.fromCode(code);
		}
	}

	/** The entry of a kind of page. */
	public static Entry getPersonalDataEntry(MetaDetail.Meta meta) {
		Entry entry = new Entry();
		entry.templet = Entry.Templet.auto;
		String name = meta.name();
		entry.code = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		return entry;
	}

	/** Opens the page of entry (extras go with it). */
	public static void toMetaDeatil(Activity activity, Entry entry, Bundle extras) {
		Intent intent = new Intent(activity, MetaDetailActivity.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		intent.putExtra("meta_data", entry);
		activity.startActivity(intent);
	}

	/** The url of action code with values as its parameters (null: none). */
	public static String getUrl(int code, ContentValues values) {
		NetWriter writer = new NetWriter();
		if (values != null) {
			for (Map.Entry<String, Object> value : values.valueSet()) {
				writer.append(value.getKey(), String.valueOf(value.getValue()));
			}
		}
		return writer.url(code);
	}

	public static void removeFavorite(DataPullover pullover, String bookId, int resType, DataPullover.PullResult flag,
			DataPullListener<ProtocolData.BaseResponse> listener) {
		ContentValues values = new ContentValues();
		values.put("BookId", bookId);
		values.put("resType", resType);
		pullover.pullData(DataPullover.Protocol.ACT, ACTION_REMOVE_FAVORITE, getUrl(ACTION_REMOVE_FAVORITE, values),
				ProtocolData.BaseResponse.class, flag, null, listener, false);
	}

	public static void removeAllFavorite(DataPullover pullover, int resType, DataPullover.PullResult flag,
			DataPullListener<ProtocolData.BaseResponse> listener) {
		ContentValues values = new ContentValues();
		values.put("resType", resType);
		pullover.pullData(DataPullover.Protocol.ACT, ACTION_REMOVE_ALL_FAVORITE, getUrl(ACTION_REMOVE_ALL_FAVORITE, values),
				ProtocolData.BaseResponse.class, flag, null, listener, false);
	}
}
