package com.um.photoengine;

/**
 * Optional; FrameBuffer skips the callback when none is given.
 */
public interface BufferReleaser {

    /**
     * Receives the frame data when its FrameBuffer is released.
     */
    void release(byte[] data);
}
