package com.ralmetix.network.http;

import java.nio.charset.Charset;
import java.util.Stack;

/**
 * Reads a binary reply of the pay server. Numbers are little-endian; a string is its byte length
 * (int) and UTF-8 bytes; a record is its length (int) and its fields. The reply starts with its
 * whole length, the result code (10000 is success), the action id, the application id and the
 * error message.
 */
public class ResponseReader {

	public static final int RESULT_SUCCESS = 10000;

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final byte[] data;
	private int position;
	private final Stack<Integer> recordEnds = new Stack<Integer>();
	private boolean valid;
	private int resultCode;
	private int actionId;
	private int applicationId;
	private String errorMsg = "";

	public ResponseReader(byte[] data) {
		this.data = data == null ? new byte[0] : data;
		valid = this.data.length >= 4 && readInt() == this.data.length;
		if (valid) {
			resultCode = readInt();
			actionId = readInt();
			applicationId = readInt();
			errorMsg = readString();
		}
	}

	/**
	 * @return true when the reply is whole and reports success
	 */
	public boolean isSuccess() {
		return valid && resultCode == RESULT_SUCCESS;
	}

	public boolean getResult() {
		return isSuccess();
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public int getActionId() {
		return actionId;
	}

	public int getApplicationId() {
		return applicationId;
	}

	private boolean has(int length) {
		return length >= 0 && position + length <= data.length;
	}

	public void recordBegin() {
		int length = readInt();
		recordEnds.push(Math.min(position - 4 + length, data.length));
	}

	public void recordEnd() {
		if (!recordEnds.isEmpty()) {
			position = Math.max(position, recordEnds.pop());
		}
	}

	public int readInt() {
		if (!has(4)) {
			position = data.length;
			return 0;
		}
		int value = (data[position] & 0xFF) | ((data[position + 1] & 0xFF) << 8)
				| ((data[position + 2] & 0xFF) << 16) | ((data[position + 3] & 0xFF) << 24);
		position += 4;
		return value;
	}

	public short readShort() {
		if (!has(2)) {
			position = data.length;
			return 0;
		}
		short value = (short) ((data[position] & 0xFF) | ((data[position + 1] & 0xFF) << 8));
		position += 2;
		return value;
	}

	public long readLong() {
		if (!has(8)) {
			position = data.length;
			return 0;
		}
		long value = 0;
		for (int i = 7; i >= 0; i--) {
			value = (value << 8) | (data[position + i] & 0xFF);
		}
		position += 8;
		return value;
	}

	public String readString() {
		int length = readInt();
		if (length <= 0 || !has(length)) {
			return "";
		}
		String value = new String(data, position, length, UTF8);
		position += length;
		return value;
	}
}
