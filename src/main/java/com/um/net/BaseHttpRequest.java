package com.um.net;

import com.um.papa.download.ByteWriter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Builds a TLV body: each field is int32 key, int32 length, then the value (an int is 4 bytes,
 * a string its bytes, a null value length 0). Keys may repeat.
 */
public class BaseHttpRequest extends ByteWriter {

	public BaseHttpRequest() {
		super();
	}

	public BaseHttpRequest(int capacity) {
		super(capacity);
	}

	/** Adds an int field. */
	public BaseHttpRequest putInt(int key, int value) {
		putInt(key);
		putInt(4);
		putInt(value);
		return this;
	}

	/** Adds a string field. */
	public BaseHttpRequest putString(int key, String value) {
		return putBytes(key, value == null ? null : value.getBytes());
	}

	/** Adds a blob field. */
	public BaseHttpRequest putBytes(int key, byte[] value) {
		return reportData(key, value, 0, value == null ? 0 : value.length);
	}

	/** Adds len bytes of data from off as one field. */
	public BaseHttpRequest reportData(int key, byte[] data, int off, int len) {
		putInt(key);
		if (data == null) {
			putInt(0);
		} else {
			putBytes(data, off, len);
		}
		return this;
	}

	/** Same as putInt(key, value). */
	public BaseHttpRequest put(int key, int value) {
		return putInt(key, value);
	}

	/** Same as putString(key, value). */
	public BaseHttpRequest put(int key, String value) {
		return putString(key, value);
	}

	/** Same as putInt(key, value). */
	public BaseHttpRequest reportValue(int key, int value) {
		return putInt(key, value);
	}

	/** Same as putInt(key, value). */
	public BaseHttpRequest addParam(int key, int value) {
		return putInt(key, value);
	}

	/** Adds a long field (8 bytes). */
	public BaseHttpRequest addParam(int key, long value) {
		putInt(key);
		putInt(8);
		putInt((int) (value >>> 32));
		putInt((int) value);
		return this;
	}

	/** Same as putString(key, value). */
	public BaseHttpRequest addParam(int key, String value) {
		return putString(key, value);
	}

	/** The body written so far. */
	public byte[] build() {
		return toByteArray();
	}

	/** Writes the body to out; the builder cannot be used after. */
	public void write(OutputStream out) throws IOException {
		writeTo(out);
	}
}
