/*
 * Defers applying a RotatableBitmap, with its resetBase flag, to an ImageViewTouchBase until the
 * runnable is run.
 */
package com.um.ui;

import com.um.papa.mgr.RotatableBitmap;

class ResetBitmapRunnable implements Runnable {

  final ImageViewTouchBase view;
  private final RotatableBitmap bitmap;
  private final boolean resetBase ;

  ResetBitmapRunnable( ImageViewTouchBase view, RotatableBitmap bitmap, boolean resetBase ) {
    this.view = view;
    this.bitmap = bitmap;
    this.resetBase = resetBase ;
  }

  @Override
  public void run() {
    view.setImageRotateBitmapResetBase( bitmap, resetBase );
  }
}
