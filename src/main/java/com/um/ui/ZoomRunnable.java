/*
 * Animates zoom linearly: each run takes the milliseconds since startTime, capped at durationMs,
 * and zooms the view to startZoom plus deltaZoom times that value about a fixed centre.
 */
package com.um.ui;

class ZoomRunnable implements Runnable {

  final ImageViewTouchBase view;
  private final float deltaZoom;
  private final float durationMs;
  private final long startTime;
  private final float startZoom;
  private final float centerX;
  private final float centerY;

  ZoomRunnable( ImageViewTouchBase view, final float durationMs, final long startTime,
      float startZoom, float deltaZoom, float centerX, float centerY ) {
    this.view = view;
    this.durationMs = durationMs;
    this.startTime = startTime;
    this.startZoom = startZoom;
    this.deltaZoom = deltaZoom;
    this.centerX = centerX;
    this.centerY = centerY;
  }

  @Override
  public void run() {
    long now = System.currentTimeMillis();
    float currentMs = Math.min( durationMs, now - startTime );
    float target = startZoom + deltaZoom * currentMs;
    view.zoomTo( target, centerX, centerY );

    // deltaZoom acts as a per-millisecond rate, so the last frame lands on startZoom + deltaZoom *
    // durationMs; until then the runnable reposts itself through the view's handler.
    if ( currentMs < durationMs ) {
      view.handler.post( this );
    }
  }
}
