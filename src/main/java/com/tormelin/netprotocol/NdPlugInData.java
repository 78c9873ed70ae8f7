package com.tormelin.netprotocol;

import com.tormelin.AppConfig2;
import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The server's list of plugins (the PDF reader, fonts, the listening app), with the names of the
 * ones that the program knows.
 */
public class NdPlugInData extends BaseNdData {

	private static final long serialVersionUID = 1L;

	private ArrayList<PlugInData> dataList;

	public static class PlugInInfo {

		public static class PDF {
			/** The library of the PDF plugin. */
			public static final String PLUGIN_PDF = "pdfparser";
			/** The package of the listening plugin. */
			public static final String PLUGIN_LISTEN = "ViaFly";
			/** Where the PDF plugin is downloaded from. */
			public static final String ND_GET_PLUGINLIST = AppConfig2.libPdfParserUrl;
		}
	}

	/**
	 * One plugin: type 1 is the PDF library, 2 a font, 3 the listening app.
	 */
	public static class PlugInData implements Serializable {
		private static final long serialVersionUID = 1L;
		private int type;
		private String packageName;
		private String name;
		private String size;
		private String downloadUrl;
		private String remark;
		private boolean used;

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getPackageName() {
			return packageName;
		}

		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getSize() {
			return size;
		}

		public void setSize(String size) {
			this.size = size;
		}

		public String getDownloadUrl() {
			return downloadUrl;
		}

		public void setDownloadUrl(String downloadUrl) {
			this.downloadUrl = downloadUrl;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public boolean isUsed() {
			return used;
		}

		public void setUsed(boolean used) {
			this.used = used;
		}
	}

	public NdPlugInData(byte[] data) {
		super(data);
	}

	public ArrayList<PlugInData> getDataList() {
		return dataList;
	}

	@Override
	protected void parseData(byte[] data) {
		NetReader reader = new NetReader(data);
		dataList = new ArrayList<PlugInData>();
		// the body record, behind its flag, as every reply carries it
		if (reader.check() && reader.readInt() > 0) {
			reader.recordBegin();
			for (int i = 0, count = reader.readInt(); i < count; i++) {
				PlugInData item = new PlugInData();
				reader.recordBegin();
				item.type = reader.readInt();
				item.packageName = reader.readString();
				item.name = reader.readString();
				item.size = reader.readString();
				item.downloadUrl = reader.readString();
				item.remark = reader.readString();
				reader.recordEnd();
				dataList.add(item);
			}
			reader.recordEnd();
		}
		resultState = reader.getResult();
		errMsg = reader.getErrorMsg();
	}
}
