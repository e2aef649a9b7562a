/*
 * Abstract source of a result Bitmap, implemented by TaskResult.
 */
package com.um.photoengine;

import android.graphics.Bitmap;

public abstract class OpBitmap {
    public abstract Bitmap getBitmap();
}
