package com.tormelin.netprotocol;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The server's search filters: groups of choices, each choice adding its href to the search url
 * when it is selected.
 */
public class NdSearchFilterData extends BaseNdData {

	private static final long serialVersionUID = 1L;

	public ArrayList<SearchFilter> searchFilters;

	public static class SearchFilter implements Serializable {
		private static final long serialVersionUID = 1L;
		public String title;
		public NdDataConst.SelectModel selectModel;
		public ArrayList<SearchFilterInfo> searchFilterInfos;
	}

	public static class SearchFilterInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String name;
		public String href;
		public boolean isSelected;
	}

	public NdSearchFilterData(byte[] data) {
		super(data);
	}

	@Override
	protected void parseData(byte[] data) {
		NetReader reader = new NetReader(data);
		searchFilters = new ArrayList<SearchFilter>();
		// the body record, behind its flag, as every reply carries it
		if (reader.check() && reader.readInt() > 0) {
			reader.recordBegin();
			for (int i = 0, count = reader.readInt(); i < count; i++) {
				SearchFilter filter = new SearchFilter();
				reader.recordBegin();
				filter.title = reader.readString();
				filter.selectModel = reader.readInt() == NdDataConst.SelectModel.MULTI.value
						? NdDataConst.SelectModel.MULTI : NdDataConst.SelectModel.RADIO;
				filter.searchFilterInfos = new ArrayList<SearchFilterInfo>();
				for (int j = 0, size = reader.readInt(); j < size; j++) {
					SearchFilterInfo info = new SearchFilterInfo();
					reader.recordBegin();
					info.name = reader.readString();
					info.href = reader.readString();
					info.isSelected = reader.readByte() == 1;
					reader.recordEnd();
					filter.searchFilterInfos.add(info);
				}
				reader.recordEnd();
				searchFilters.add(filter);
			}
			reader.recordEnd();
		}
		resultState = reader.getResult();
		errMsg = reader.getErrorMsg();
	}
}
