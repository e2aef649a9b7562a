/*
 * Bundles one edit request for the native engine: a type and subtype, a slot id, a rectangle, four
 * float arguments and optional input objects. Every constructor goes through init, which swaps in
 * defaults for null or out-of-range values so later readers never see nulls in type, subType or
 * the rectangle. UMPhotoJNI copies these package-visible fields into its JNIOpConfig and decodes
 * any InputStream inputs as mask images. releaseInputs closes those streams once the op is no
 * longer needed.
 */
package com.um.photoengine;

import android.graphics.Rect;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class EditOp {
    OpType type;
    OpSubType subType;
    int opId;
    int left, top, right, bottom;
    float arg1, arg2, arg3, arg4;
    /**
     * Raw inputs; UMPhotoJNI.SetMaskBmp turns each InputStream here into a mask, using its array
     * index as the mask index.
     */
    Object[] inputs;

    public EditOp(OpType optype, OpSubType opsubtype) {
        init(optype, opsubtype, 0, null, 0.0f, 0.0f, 0.0f, 0.0f, null);
    }

    public EditOp(OpType optype, OpSubType opsubtype, int id, Rect region, float arg1, float arg2) {
        init(optype, opsubtype, id, region, arg1, arg2, 0.0f, 0.0f, null);
    }

    public EditOp(OpType optype, OpSubType opsubtype, Object input) {
        init(optype, opsubtype, 0, null, 0.0f, 0.0f, 0.0f, 0.0f, new Object[] { input });
    }

    public EditOp(OpType optype, OpSubType opsubtype, Object input1, Object input2) {
        init(optype, opsubtype, 0, null, 0.0f, 0.0f, 0.0f, 0.0f, new Object[] { input1, input2 });
    }

    private void init(OpType optype, OpSubType opsubtype, int id, Rect region, float arg1,
            float arg2, float arg3, float arg4, Object[] inputs) {
        // A null region becomes an empty rectangle, so the coordinate copies below never
        // dereference null.
        if (region == null)
            region = new Rect(0, 0, 0, 0);
        if (optype == null)
            optype = OpType.eTypeNone;
        if (opsubtype == null)
            opsubtype = OpSubType.eSubTypeNone;
        // Ids outside 0..4 collapse to 0, e.g. 7 or -1 are both stored as 0.
        if (id < 0 || id > 4)
            id = 0;
        type = optype;
        subType = opsubtype;
        opId = id;
        left = region.left;
        top = region.top;
        right = region.right;
        bottom = region.bottom;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
        this.inputs = inputs;
    }

    /**
     * Only InputStream entries are closed and cleared, with close errors only logged; the array is
     * then dropped, so a second call does nothing.
     */
    public void releaseInputs() {
        if (inputs != null) {
            for (int index = 0; index < inputs.length; ++index) {
                if (null != inputs[index] && inputs[index] instanceof InputStream) {
                    InputStream stream = (InputStream) inputs[index];
                    try {
                        stream.close();
                    } catch (IOException ioe) {
                        Log.d("OP", "Close inputstream error!");
                    }
                    inputs[index] = null;
                }
            }
        }
        inputs = null;
    }
}
