/*
 * Receives a result bitmap together with two integer type values.
 */
package com.um.photoengine;

import android.graphics.Bitmap;

public interface ResultListener {
    void onResult(int type, int subtype, Bitmap bitmap);
}
