/*
 * Java side of the native UMPhoto library, which is loaded when the class initializes. The
 * constructor calls nativeInit, and a negative result leaves mIsInit false, so ProcessEffect
 * returns at once. ProcessEffect parks the src and dst bitmaps in fields for the call, reloads
 * masks when the op or the size changes, then hands a JNIOpConfig copy of the op to
 * nativeProcessImage. Masks come from InputStream inputs, are drawn into dst scaled to the source
 * size, and are registered with nativeSetMask. ConvertToARGB forwards a FrameBuffer's bytes and
 * geometry.
 */
package com.um.photoengine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;

import java.io.InputStream;

public class UMPhotoJNI {
    private final static String TAG = "UMPhotoJNI";
    private long mTime;
    private int mNativeContext = 0;
    private Bitmap mNativeSrc = null;
    private Bitmap mNativeDst = null;
    private boolean mIsInit = false;
    private int mLastWidth = 0;
    private int mLastHeight = 0;
    /**
     * Compared by reference: a new EditOp with identical values still reloads masks, while reusing
     * the same object skips the reload.
     */
    private EditOp mLastOp = null;

    static {
        // A missing native library throws UnsatisfiedLinkError when the class first initializes.
        System.loadLibrary("UMPhoto");
    }

    UMPhotoJNI() {
        mIsInit = (nativeInit() < 0)?false:true;
    }

    public void Release() {
        nativeRelease();
        mIsInit = false;
    }

    public void Reset() {
        nativeReset();
    }

    public void ConvertToARGB(FrameBuffer frameBuffer, Bitmap bmp) {
        nativeConvertToARGB(frameBuffer.getData(), frameBuffer.getWidth(), frameBuffer.getHeight(), frameBuffer.getRight(), frameBuffer.getLeft(), frameBuffer.getTop(), bmp);
    }

    public void ProcessEffect(Bitmap src, Bitmap dst, EditOp op) {
        if (!mIsInit) return;
        // SetMaskBmp reads these fields, and they are cleared afterwards so the bitmaps are not
        // held between calls.
        mNativeSrc = src;
        mNativeDst = dst;
        int width = mNativeSrc.getWidth();
        int height = mNativeSrc.getHeight();
        //op变了或View大小变了，重新设置mask
        if (mLastOp != op || width != mLastWidth || height != mLastHeight) {
            SetMaskBmp(op);
            mLastOp = op;
            mLastWidth = width;
            mLastHeight = height;
        }
        // op must be non-null here because JNIOpConfig reads its fields directly.
        nativeProcessImage(new JNIOpConfig(op));
        mNativeSrc = null;
        mNativeDst = null;
    }

    private void SetMaskBmp(EditOp op) {
        if (op == null) return;
        if (null == op.inputs) return;

        for (int index = 0; index < op.inputs.length; ++index) {
            // Only InputStream entries become masks, and their array index is the mask index, so
            // inputs {stream, stream} register masks 0 and 1.
            if (null == op.inputs[index] || !(op.inputs[index] instanceof InputStream)) {
                continue;
            }
            InputStream stream = (InputStream) op.inputs[index];
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 1;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap maskBmp = BitmapFactory.decodeStream(stream, null, opts);
            if (null == maskBmp) continue;
            int width = maskBmp.getWidth();
            int height = maskBmp.getHeight();
            // The mask is stretched to the source size, e.g. a 100x100 mask on a 400x200 source
            // scales by 4 and 2; in both branches dst is cleared first and ends up holding the
            // mask.
            if (null != mNativeSrc && (mNativeSrc.getHeight() != height || mNativeSrc.getWidth() != width)) {
                Matrix matrix = new Matrix();
                matrix.setScale((float) mNativeSrc.getWidth() / width, (float) mNativeSrc.getHeight() / height);
                Canvas cvs = new Canvas(mNativeDst);
                cvs.drawColor(0x0, PorterDuff.Mode.CLEAR);
                cvs.drawBitmap(maskBmp, matrix, null);
                maskBmp.recycle();
            } else {
                Canvas cvs = new Canvas(mNativeDst);
                cvs.drawColor(0x0, PorterDuff.Mode.CLEAR);
                cvs.drawBitmap(maskBmp, 0, 0, null);
                maskBmp.recycle();
            }
            // dst now holds the mask, so the native side receives it before nativeProcessImage
            // later writes output into it.
            nativeSetMask(op.type.getCode(), op.subType.getCode(), index, mNativeDst);
        }
    }


    //JNI native method
    private native int nativeInit();

    private native int nativeConvertToARGB(byte[] framebuffer, int width, int height, int right, int left, int top, Bitmap bmp);

    private native int nativeRelease();

    private native int nativeReset();

    private native int nativeProcessImage(JNIOpConfig config);

    private native int nativeSetMask(int op, int subop, int index, Bitmap img);

    // Fields are read by name from native code
    class JNIOpConfig {
        /**
         * Only the subtype code is copied from the op; op.type never reaches nativeProcessImage.
         */
        int Id;
        int x1, y1, x2, y2;
        float arg1, arg2, arg3, arg4;
        int opSubValue;

        JNIOpConfig(EditOp op) {
            Id = op.opId;
            x1 = op.left;
            y1 = op.top;
            x2 = op.right;
            y2 = op.bottom;
            arg1 = op.arg1;
            arg2 = op.arg2;
            arg3 = op.arg3;
            arg4 = op.arg4;
            opSubValue = op.subType.getCode();
        }
    }

}
