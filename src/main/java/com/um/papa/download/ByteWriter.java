/*
 * Accumulates big-endian ints and length-prefixed byte records in a ByteBuffer that grows on
 * demand. The filled part is then returned as an array or written to a stream.
 */
package com.um.papa.download;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * ByteWriter 字节写入器，用于对数据的字节缓存，以及写入流。
 * 
 */
public class ByteWriter {

    private ByteBuffer buffer;

    public ByteWriter() {
        // The default initial capacity is 7 * 1024 = 7168 bytes.
        this(7 * 1024);
    }

    public ByteWriter(int bytesLength) {
        buffer = ByteBuffer.allocate(bytesLength);
    }

    private void ensureCapacity(int capacity) {
        // Growth adds four times the requested size, which always covers the request. For example,
        // with capacity 7168 and position 7160, putBytes of 100 bytes needs 104 but only 8 remain,
        // so the buffer grows to 7168 + 416 = 7584 and the 7160 written bytes are copied over.
        if (buffer.remaining() < capacity) {
            ByteBuffer newBuffer = ByteBuffer.allocate(buffer.capacity() + (capacity << 2));
            newBuffer.put(buffer.array(), 0, buffer.position());
            buffer = null;
            buffer = newBuffer;
        }
    }

    public ByteWriter putInt(int value) {
        ensureCapacity(4);
        buffer.putInt(value);
        return this;
    }

    public ByteWriter putString(String string) {
        if (string != null) {
            // String.getBytes uses the platform default charset; a null string writes nothing, not
            // even a length.
            putBytes(string.getBytes());
        }
        return this;
    }

    public ByteWriter putBytes(byte[] data) {
        if (data != null) {
            putBytes(data, 0, data.length);
        }
        return this;
    }

    public ByteWriter putBytes(byte[] data, int offset, int length) {
        if (data != null && offset >= 0 && length >= 0) {
            ensureCapacity(4 + length);
            // Each record is a 4-byte length followed by that many bytes. An offset plus length
            // past the end of data makes ByteBuffer.put throw.
            buffer.putInt(length).put(data, offset, length);
        }
        return this;
    }

    public void writeTo(OutputStream outputStream) throws IOException {
        // Only bytes 0 up to the current position are written. The buffer is then dropped, so the
        // writer must not be used after this call.
        outputStream.write(buffer.array(), 0, buffer.position());
        ((Buffer) buffer).clear();
        buffer = null;
    }

    public byte[] toByteArray() {
        byte[] byteArray = new byte[buffer.position()];
        ((Buffer) buffer).flip();
        buffer.get(byteArray);
        return byteArray;
    }
    
}
