package com.tormelin.comic.singlebuy;

import com.tormelin.netprotocol.ProtocolData.MulityWMLInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What SingleBuyActivity is started with: the chapter to buy, its prices and the buy message.
 */
public class SingleBuyData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String content;
	private ArrayList<MulityWMLInfo> mulityWMLInfo;
	private String bookId;
	private String chapterId;
	private String fromId;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<MulityWMLInfo> getMulityWMLInfo() {
		return mulityWMLInfo;
	}

	public void setMulityWMLInfo(ArrayList<MulityWMLInfo> mulityWMLInfo) {
		this.mulityWMLInfo = mulityWMLInfo;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getFromId() {
		return fromId;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}
}
