/*
 * Part of the stand-in for the app's content server, which can't be had: writes its replies in the
 * binary layout that the app's NetReader reads.
 */
package contentserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * Writes bytes in the format that NetReader reads: numbers little-endian, a String as its UTF-8
 * length and bytes, a Boolean or Byte as one byte, a nested Reply as a record (its length, that
 * int counted, then its fields), an array of Replies as a count and that many records.
 */
public class Reply {

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	public Reply put(Object... values) {
		for (Object v : values) {
			if (v instanceof Integer) {
				int32((Integer) v);
			} else if (v instanceof Long) {
				long l = (Long) v;
				int32((int) l);
				int32((int) (l >>> 32));
			} else if (v instanceof Byte) {
				out.write((Byte) v);
			} else if (v instanceof Boolean) {
				out.write((Boolean) v ? 1 : 0);
			} else if (v instanceof String) {
				byte[] b = ((String) v).getBytes(Charset.forName("UTF-8"));
				int32(b.length);
				out.write(b, 0, b.length);
			} else if (v instanceof Reply) {
				byte[] b = ((Reply) v).bytes();
				int32(b.length + 4);
				out.write(b, 0, b.length);
			} else if (v instanceof Reply[]) {
				int32(((Reply[]) v).length);
				put((Object[]) v);
			} else {
				throw new IllegalArgumentException(String.valueOf(v));
			}
		}
		return this;
	}

	private void int32(int v) {
		out.write(v);
		out.write(v >> 8);
		out.write(v >> 16);
		out.write(v >> 24);
	}

	public byte[] bytes() {
		return out.toByteArray();
	}

	public static Reply of(Object... values) {
		return new Reply().put(values);
	}

	/** A whole reply: the header (total length, result, rmId, message, action id, session id), then
	 * the body behind a flag when there is one. */
	public static byte[] reply(int result, String message, int actionId, String sid, Reply body) {
		Reply rest = of(result, 0, message, actionId, sid);
		if (body != null) {
			rest.put(1, body);
		}
		byte[] b = rest.bytes();
		byte[] all = of(b.length + 4).bytes();
		byte[] data = new byte[b.length + 4];
		System.arraycopy(all, 0, data, 0, 4);
		System.arraycopy(b, 0, data, 4, b.length);
		return data;
	}
}
