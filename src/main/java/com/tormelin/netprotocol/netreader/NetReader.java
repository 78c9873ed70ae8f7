/*
 * Reads a little-endian binary response: every integer, float and string length is stored low byte
 * first, and strings are UTF-8 bytes after a 4-byte length. A caller calls check() first to read
 * the fixed header, then reads fields in protocol order with the typed read methods. Those methods
 * share one cursor over the byte array. recordBegin/recordEnd bracket a length-prefixed record so
 * the cursor can jump past any fields the caller did not read. The session id in the header is
 * passed to NetWriter and stored on the device.
 */
package com.tormelin.netprotocol.netreader;

import android.text.TextUtils;

import com.tormelin.AppConfig2;
import com.tormelin.ApplicationInit;
import com.tormelin.util.TextConverter;
import com.tormelin.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Stack;

public class NetReader {
	private static final String ERROR_LENGTH = "binary length error!";
	private static final String ERROR_DATA_LENGTH = "data length error!";
	private static final String ERROR_DATA_EMPTY = "input binary data is empty!";
	private boolean debugMode;
	private byte[] data;
	/**
	 * Read cursor. Each successful read advances it by the bytes consumed; a read that fails the
	 * bounds check leaves it unchanged and returns 0 or "".
	 */
	private int position;
	private String errorMsg;
	private String SID;
	private int _result, rmId;
	/**
	 * One entry per open record, innermost on top; its depth also sets the indentation of debug
	 * output.
	 */
	private Stack<RecordInfo> recordInfoStack;
	private static TextConverter conver = new TextConverter();

	public NetReader(byte[] data) {
		this.data = data;
		recordInfoStack = new Stack<RecordInfo>();
		reset();
	}

	public void reset() {
		position = 0;
		debugMode = false;
	}

	public void openDebugMode() {
		debugMode = true;
	}

	public int getResult() {
		return _result;
	}

	public int getRmId() {
		return rmId;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
	
	public String getStrStime(){
		return SID;
	}

	/**
	 * Header order is total length, result code, rmId, error message, action id, session id; each
	 * field is read even when an earlier one is unexpected, so the cursor ends after the header.
	 */
	public boolean check() {
		if (data == null) {
			debugOutput(ERROR_DATA_EMPTY);
			return false;
		}
		int len = readInt();
		if (len != data.length) {
			errorMsg = ERROR_LENGTH;
			debugOutput(errorMsg);
			return false;
		}
		_result = readInt();
		rmId = readInt();
		errorMsg = readString();
		actionId = readInt();// 服务器实际返回的Actionid
		SID = readString();
		// Any result other than 10000 makes check() fail, but the header fields stay readable
		// through the getters.
		if (_result != 10000) {
			return false;
		}
		
		// The session id is applied only when non-empty and the action is not 10011; it is saved
		// to storage only when it differs from the stored one.
		if (SID != null && SID.length() > 0 && actionId != 10011) {// 登陆时SID非空，不需执行此步
			NetWriter.setSessionID(SID);

			if(!SID.equals(Utils.getSessionId(ApplicationInit.appContext))){
				Utils.saveSessionId(SID, ApplicationInit.appContext);
			}

		}
		return true;
	}

	private int actionId = 0;

	public int getActionId() {
		return actionId;
	}

	/**
	 * With fewer than 4 bytes left, a zero-length record is pushed at the current position, so the
	 * matching recordEnd leaves the cursor where it is.
	 */
	public void recordBegin() {
		if (errorLength(4)) {
			recordInfoStack.push(new RecordInfo(position, 0));
			return;
		}
		int length = readInt();
		// The record starts at its own 4-byte length field, so the length counts that prefix. For
		// example, a prefix 12 read at offset 20 gives an end of 20 + 12 = 32.
		RecordInfo info = new RecordInfo(position - 4, length);
		recordInfoStack.push(info);
	}

	/**
	 * Each call must pair with an earlier recordBegin; Stack.pop on an empty stack throws
	 * EmptyStackException.
	 */
	public void recordEnd() {
		RecordInfo info = recordInfoStack.pop();
		if (info != null) {
			position = info.getRecordPositionEnd();
		}
	}

	public long readInt64() {
		if (errorLength(8)) {
			return 0;
		}
		long value_long = 0;
		// Walking from the highest byte down makes byte 7 the most significant, so bytes 01 00 00
		// 00 00 00 00 00 give 1.
		for (int i = 7; i >= 0; i--) {
			value_long <<= 8;
			value_long |= (data[position + i] & 0xFF);
		}
		position += 8;
		debugOutput(value_long + "");
		return value_long;
	}

	public int readInt() {
		if (errorLength(4)) {
			return 0;
		}
		// Little-endian: bytes 10 27 00 00 give 0x2710 = 10000.
		int value_int = ((data[position + 3] & 0xFF) << 24)
				+ ((data[position + 2] & 0xFF) << 16) + ((data[position + 1] & 0xFF) << 8)
				+ (data[position] & 0xFF);
		position += 4;
		debugOutput(value_int + "");
		return value_int;
	}

	public float readFloat() {
		if (errorLength(4)) {
			return 0;
		}
		// The bytes are reversed because DataInputStream decodes big-endian.
		byte[] bay = new byte[] { data[position + 3], data[position + 2],
				data[position + 1], data[position + 0] };
		DataInputStream dataInput = new DataInputStream(
				new ByteArrayInputStream(bay));
		float value_float = 0;
		try {
			value_float = dataInput.readFloat();
			dataInput.close();
		} catch (Exception e) {
		}
		position += 4;
		debugOutput(value_float + "");
		return value_float;
	}

	public double readDouble() {
		if (errorLength(8)) {
			return 0;
		}
		byte[] bay = new byte[] { data[position + 7], data[position + 6],
				data[position + 5], data[position + 4], data[position + 3],
				data[position + 2], data[position + 1], data[position + 0] };
		DataInputStream dataInput = new DataInputStream(
				new ByteArrayInputStream(bay));
		double value_double = 0;
		try {
			value_double = dataInput.readDouble();
			dataInput.close();
		} catch (Exception e) {
		}
		position += 8;
		debugOutput(value_double + "");
		return value_double;
	}

	public byte readByte() {
		if (errorLength(1)) {
			return 0;
		}
		byte value = data[position++];
		debugOutput(value + "");
		return value;
	}

	public char readChar() {
		return (char) readByte();
	}

	public int readBool() {
		return readByte();
	}

	/**
	 * The cast to short keeps only the low 16 bits, so bytes FF FF give -1.
	 */
	public short readShort() {
		if (errorLength(2)) {
			return 0;
		}

		// little-endian, like readInt
		short value_short = (short) ((data[position] & 0xFF) | (data[position + 1] << 8));

		position += 2;
		debugOutput(value_short + "");
		return value_short;
	}

	/**
	 * A length of zero or less, or one longer than the remaining bytes, yields "" with the cursor
	 * just after the length field. Text is converted only when translation is on, the text does
	 * not start with http:, https: or ndaction:, and AppConfig2.flagBf is set.
	 */
	public String readString() {
		String str = "";
		int length = readInt();
		if (length > 0 && !errorLength(length)) {
			try {
				str = new String(data, position, length, "utf8");
				if (needTranslate && !isURL(str) && AppConfig2.flagBf) {
					StringBuffer strT = new StringBuffer(str);
					conver.convert(strT);
					str = strT.toString();
				}
				position += length;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				position += length;
			}
		}
		debugOutput(str);
		return str;
	}

	/**
	 * Conversion needs both this argument and the instance-wide needTranslate flag.
	 */
	public String readString(boolean needTranslate) {
		String str = "";
		int length = readInt();
		if (length > 0 && !errorLength(length)) {
			try {
				str = new String(data, position, length, "utf8");
				if (needTranslate && this.needTranslate
						&& !isURL(str) && AppConfig2.flagBf) {
					StringBuffer strT = new StringBuffer(str);
					conver.convert(strT);
					str = strT.toString();
				}
				position += length;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				position += length;
			}
		}
		debugOutput(str);
		return str;
	}

	private boolean isURL(String str) {
		return !TextUtils.isEmpty(str)
				&& (str.toLowerCase().startsWith("http:")
						|| str.toLowerCase().startsWith("https:") || str
						.toLowerCase().startsWith("ndaction:"));
	}

	/**
	 * Output is indented four spaces per open record and prefixed with "[", and appears only in
	 * debug mode.
	 */
	private void debugOutput(String content) {
		if (content == null || content.equals("")) {
			content = "Data NULL";
		}
		if (debugMode) {
			for (int i = 0; i < recordInfoStack.size(); i++) {
				content = "    " + content;
			}
			content = "[" + content;
			System.out.println(content);
		}
	}

	private boolean errorLength(int needLength) {
		// Comparing against data.length - position avoids the int overflow that position +
		// needLength could hit.
		if (needLength < 0 || position < 0 || needLength > data.length - position) {
			debugOutput(ERROR_DATA_LENGTH);
			return true;
		}
		return false;
	}

	private class RecordInfo {
		private int position;
		private int lentgth;

		public RecordInfo(int position, int length) {
			this.position = position;
			this.lentgth = length;
		}

		public void setPositon(int position) {
			this.position = position;
		}

		public void setLength(int length) {
			this.lentgth = length;
		}

		public int getRecordPositionBegin() {
			return position;
		}

		public int getRecordPositionEnd() {
			return position + lentgth;
		}
	}

	/**
	 * Defaults to true, so readString() converts text unless it is turned off here.
	 */
	private boolean needTranslate = true;

	public void setNeedTranslate(boolean needTranslate) {
		this.needTranslate = needTranslate;
	}

}
