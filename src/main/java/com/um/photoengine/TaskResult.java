/*
 * getBitmap reads task.resultBitmap on each call, so it reflects the latest result.
 */
package com.um.photoengine;

import android.graphics.Bitmap;

class TaskResult extends OpBitmap {
    final EffectRenderer task;

    TaskResult(EffectRenderer t) {
        super();
        task = t;
    }

    @Override
    public Bitmap getBitmap() {
        return task.resultBitmap;
    }
}
