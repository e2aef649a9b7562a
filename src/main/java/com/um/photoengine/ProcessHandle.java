/*
 * Task contract: configure an operation and strength, process input, read the result.
 */
package com.um.photoengine;

public interface ProcessHandle {
    void process(FrameBuffer buf);
    void process(ProcessCallback callback);
    OpBitmap getResult();
    void setOperation(EditOp op);
    void setStrength(int strength);
}
