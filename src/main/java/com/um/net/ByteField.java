package com.um.net;

/**
 * One field of a TLV body: its key and where its value lies in the parsed buffer.
 */
public class ByteField {

	final int key;

	final int offset;

	final int length;

	ByteField(int key, int offset, int length) {
		this.key = key;
		this.offset = offset;
		this.length = length;
	}
}
