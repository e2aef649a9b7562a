/*
 * Wraps a raw frame byte array with its memory width and height and a pixel bounds rectangle,
 * which UMPhotoJNI.ConvertToARGB hands to native code. release returns the array to the
 * BufferReleaser and then clears the bounds and the data reference.
 */
package com.um.photoengine;

public class FrameBuffer {
    private byte[] data;
    private int width;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int height;
    private boolean released;
    private BufferReleaser callback;

    /**
     * Arguments arrive as right, bottom, left, top, unlike the field order, so swapping two of
     * them at a call site compiles silently.
     */
    public FrameBuffer(byte[] buf, int memWidth, int memHeight, int pixRight, int pixBottom, int pixLeft, int pixTop,
            BufferReleaser releaser) {
        super();
        data = buf;
        width = memWidth;
        left = pixLeft;
        top = pixTop;
        right = pixRight;
        bottom = pixBottom;
        height = memHeight;
        released = false;
        callback = releaser;
    }

    /**
     * Because data is nulled, a second call skips the callback; width is kept while the other
     * dimensions drop to zero.
     */
    public void release() {

        if (callback != null && data != null) {
            callback.release(data);
        }

        left = 0;
        top = 0;
        right = 0;
        bottom = 0;
        height = 0;
        data = null;

        released = true;
    }

    public int getWidth() {
        return width;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    public int getHeight() {
        return height;
    }

    public int getTop() {
        return top;
    }

    public int getLeft() {
        return left;
    }

    public byte[] getData() {
        return data;
    }
}
