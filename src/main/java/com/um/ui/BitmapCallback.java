/*
 * Callback interface that receives a Bitmap once one is produced.
 */
package com.um.ui;

import android.graphics.Bitmap;

public interface BitmapCallback {
  void onBitmapReady( Bitmap bitmap );
}
