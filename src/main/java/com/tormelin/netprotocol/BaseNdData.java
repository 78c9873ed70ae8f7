package com.tormelin.netprotocol;

import java.io.Serializable;

/**
 * Base of the server responses: the constructor hands the raw reply to parseData, which fills the
 * fields of the response and sets resultState and errMsg from the reply header, then to
 * ResponseInterceptor, which turns the portal items into the client items that the screens bind.
 */
public abstract class BaseNdData implements Serializable {

	private static final long serialVersionUID = 1L;

	public int resultState;
	public String errMsg;

	public BaseNdData() {
	}

	public BaseNdData(byte[] data) {
		parseData(data);
		ResponseInterceptor.intercept(this);
	}

	protected abstract void parseData(byte[] data);

	/**
	 * 分页信息
	 */
	public static class Pagination implements Serializable {
		private static final long serialVersionUID = 1L;
		public int pageIndex;
		public int pageNum;
		public int pageSize;
		public int recordNum;

		/** Takes the paging of other; a null other changes nothing. */
		public void setPageInfo(Pagination other) {
			if (other != null) {
				pageIndex = other.pageIndex;
				pageNum = other.pageNum;
				pageSize = other.pageSize;
				recordNum = other.recordNum;
			}
		}
	}
}
