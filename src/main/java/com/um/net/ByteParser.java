package com.um.net;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Reads a TLV body: fields of int32 key, int32 length and the value bytes. Keys may repeat; a
 * missing key reads as 0, null or an empty list.
 */
public class ByteParser {

	private ByteBuffer buffer;

	private String charset = "utf-8";

	private ArrayList<ByteField> fields = new ArrayList<ByteField>();

	/**
	 * Splits data into fields. A buffer still being written (position != 0) is read from 0 to its
	 * position; the caller's buffer is left unchanged.
	 */
	public void parse(ByteBuffer data, String charset) {
		fields.clear();
		if (charset != null) {
			this.charset = charset;
		}
		if (data == null) {
			buffer = null;
			return;
		}
		buffer = data.duplicate();
		if (buffer.position() != 0) {
			((Buffer) buffer).flip();
		}
		int start = buffer.position();
		while (buffer.remaining() >= 8) {
			int key = buffer.getInt();
			int length = buffer.getInt();
			if (length < 0 || length > buffer.remaining()) {
				break;
			}
			fields.add(new ByteField(key, buffer.position(), length));
			((Buffer) buffer).position(buffer.position() + length);
		}
		((Buffer) buffer).position(start);
	}

	private ByteField find(int key) {
		for (ByteField field : fields) {
			if (field.key == key) {
				return field;
			}
		}
		return null;
	}

	/** First int value under key, 0 when missing. */
	public int getInt(int key) {
		return readInt(find(key));
	}

	/** First string value under key, null when missing. */
	public String getString(int key) {
		return readString(find(key));
	}

	/** A copy of the first value under key, null when missing. */
	public byte[] getBytes(int key) {
		ByteField field = find(key);
		return field == null ? null : copy(field);
	}

	/** Every field under key, in body order. */
	public ArrayList<ByteField> getFields(int key) {
		ArrayList<ByteField> result = new ArrayList<ByteField>();
		for (ByteField field : fields) {
			if (field.key == key) {
				result.add(field);
			}
		}
		return result;
	}

	/** The int in field, 0 when null or shorter than 4 bytes. */
	public int readInt(ByteField field) {
		if (field == null || field.length < 4) {
			return 0;
		}
		return buffer.getInt(field.offset);
	}

	/** The text in field, null when field is null. */
	public String readString(ByteField field) {
		if (field == null) {
			return null;
		}
		try {
			return new String(copy(field), charset);
		} catch (UnsupportedEncodingException e) {
			return new String(copy(field));
		}
	}

	private byte[] copy(ByteField field) {
		byte[] data = new byte[field.length];
		for (int i = 0; i < field.length; i++) {
			data[i] = buffer.get(field.offset + i);
		}
		return data;
	}
}
