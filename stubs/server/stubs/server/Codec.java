/*
 * Stand-in for the app's own servers (ApiServer, ReportServer): the two body formats they speak.
 * SEQ is positional, big-endian: int = 4 bytes, string = int32 length + UTF-8 bytes; the client
 * writes nothing at all for a null string (com.um.papa.download.ByteWriter). TLV is a list of
 * [int32 key][int32 length][bytes] fields, keys may repeat (com.um.net.BaseHttpRequest).
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

final class Codec {

	private Codec() {
	}

	/** Reads a SEQ body; past its end ints read 0 and strings null. A bad length throws. */
	static final class Seq {
		private final ByteBuffer buf;
		private boolean overrun;

		Seq(byte[] data) {
			buf = ByteBuffer.wrap(data);
		}

		boolean hasMore() {
			return buf.hasRemaining();
		}

		/** True once a read went past the end. */
		boolean overrun() {
			return overrun;
		}

		int getInt() {
			if (buf.remaining() >= 4)
				return buf.getInt();
			overrun = true;
			return 0;
		}

		byte[] getBytes() {
			if (buf.remaining() < 4) {
				overrun = true;
				return null;
			}
			int n = buf.getInt();
			if (n < 0 || n > buf.remaining())
				throw new IllegalArgumentException("bad length " + n);
			byte[] b = new byte[n];
			buf.get(b);
			return b;
		}

		String getString() {
			byte[] b = getBytes();
			return b == null ? null : new String(b, StandardCharsets.UTF_8);
		}
	}

	/** Reads a TLV body: the fields in order, repeated keys kept. */
	static final class Tlv {
		final ArrayList keys = new ArrayList();
		final ArrayList values = new ArrayList();

		Tlv(byte[] data) {
			ByteBuffer buf = ByteBuffer.wrap(data);
			while (buf.remaining() >= 8) {
				int key = buf.getInt();
				int n = buf.getInt();
				if (n < 0 || n > buf.remaining())
					break;
				byte[] b = new byte[n];
				buf.get(b);
				keys.add(Integer.valueOf(key));
				values.add(b);
			}
		}

		/** The first value of key, or null when the key is missing. */
		byte[] getBytes(int key) {
			int i = keys.indexOf(Integer.valueOf(key));
			return i < 0 ? null : (byte[]) values.get(i);
		}

		int getInt(int key) {
			byte[] b = getBytes(key);
			return b == null || b.length < 4 ? 0 : ByteBuffer.wrap(b).getInt();
		}

		/** The value as UTF-8 text; a missing or empty value gives null. */
		String getString(int key) {
			byte[] b = getBytes(key);
			return b == null || b.length == 0 ? null : new String(b, StandardCharsets.UTF_8);
		}
	}

	/** Writes SEQ and TLV replies; a null string or blob is written with length 0. */
	static final class Out {
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();

		Out putInt(int v) {
			out.write(v >>> 24);
			out.write(v >>> 16);
			out.write(v >>> 8);
			out.write(v);
			return this;
		}

		Out putByte(boolean b) {
			out.write(b ? 0 : 1);	// the client reads byte 0 as true
			return this;
		}

		Out putBytes(byte[] b) {
			putInt(b == null ? 0 : b.length);
			if (b != null)
				out.write(b, 0, b.length);
			return this;
		}

		Out putRaw(byte[] b) {
			out.write(b, 0, b.length);
			return this;
		}

		Out putString(String s) {
			return putBytes(s == null ? null : s.getBytes(StandardCharsets.UTF_8));
		}

		/** The SEQ reply header: version 1, result code, message. */
		Out header(int rc, String msg) {
			return putInt(1).putInt(rc).putString(msg);
		}

		Out tlvInt(int key, int v) {
			return putInt(key).putInt(4).putInt(v);
		}

		Out tlvBytes(int key, byte[] b) {
			return putInt(key).putBytes(b);
		}

		Out tlvString(int key, String s) {
			return putInt(key).putString(s);
		}

		byte[] toBytes() {
			return out.toByteArray();
		}
	}
}
