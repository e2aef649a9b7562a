/*
 * Highlight variant with one centre handle, drawn only while visible in move mode. hitTest reports
 * that handle as a right-and-bottom resize and the rest of the rectangle as a move. moveBy and
 * resize change the inherited shapeRect and keep it inside bounds. After each change, cropRect is
 * recomputed from shapeRect and the view is invalidated, so drawing always uses the derived
 * cropRect.
 */
package com.um.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class DragHighlightView extends HighlightView {
  private boolean fixedAspect;
  private float aspectRatio;
  private Drawable centerHandle;

  @Override
  public int hitTest( float x, float y ) {
    Rect r = computeRect();
    Rect centerHandleRect = centerHandle.getBounds();
    // 1 = none, 20 = center handle (right and bottom edges), 32 = move
    int retval = GROW_NONE;
    if ( centerHandleRect.contains( (int)x, (int)y ) ) {
      retval = GROW_RIGHT_EDGE | GROW_BOTTOM_EDGE;
    } else if ( r.contains( (int) x, (int) y ) ) {
      retval = MOVE;
    }
    return retval;
  }

  @Override
  public void draw( Canvas canvas ) {
    if ( !hidden && mode == TouchMode.Move ) {
      int intrinsicWidth = centerHandle.getIntrinsicWidth() / 2;
      int intrinsicHeight = centerHandle.getIntrinsicHeight() / 2;
      int middleX = cropRect.centerX();
      int middleY = cropRect.centerY();
      // The handle is centred on cropRect, extending half its intrinsic size to each side.
      centerHandle.setBounds( middleX-intrinsicWidth, middleY-intrinsicHeight,
          middleX+intrinsicWidth, middleY+intrinsicHeight );
      centerHandle.draw( canvas );
    }
  }

  @Override
  protected void moveBy( float dx, float dy ){
    Rect invalRect = new Rect( cropRect );

    // Clamp after offsetting: the first shift pulls the shape back right or down if it crossed the
    // left or top bound, and the second pulls it left or up past the right or bottom bound. For
    // example, bounds left 0 and shape left -5 shift it by 5. A shape larger than bounds ends up
    // aligned to the right and bottom.
    shapeRect.offset( dx, dy );
    shapeRect.offset(Math.max( 0, bounds.left - shapeRect.left ),
        Math.max( 0, bounds.top - shapeRect.top ) );
    shapeRect.offset(Math.min( 0, bounds.right - shapeRect.right ),
        Math.min( 0, bounds.bottom - shapeRect.bottom ) );

    cropRect = computeRect();
    invalRect.union( cropRect );

    // The dirty area grows by the handle size so the handle is repainted at both its old and new
    // positions.
    invalRect.inset(-( centerHandle.getIntrinsicWidth() ),
        -( centerHandle.getIntrinsicHeight() ) );
    view.invalidate( invalRect );
  }

  @Override
  void resize( float dx, float dy ) {
    if ( fixedAspect ) {
      if ( dx != 0 ) {
        dy = dx/aspectRatio;
      } else if ( dy != 0 ) {
        dx = dy*aspectRatio;
      }
    }

    RectF r = new RectF( shapeRect );
    // Growth is capped so both sides together still fit bounds: width 80 with dx 15 in a bounds
    // width of 100 gives 110, so dx becomes 10, and under fixed aspect dy follows it.
    if ( dx > 0f && r.width() + 2f*dx > bounds.width() ) {
      dx = ( bounds.width() - r.width() )/2f;
      if ( fixedAspect ) {
        dy = dx/aspectRatio;
      }
    }

    if ( dy > 0f && r.height() + 2f*dy > bounds.height() ) {
      dy = ( bounds.height() - r.height() )/2f;
      if ( fixedAspect ) {
        dx = dy*aspectRatio;
      }
    }

    r.inset( -dx, -dy );
    // Put the cropping rectangle inside the image rectangle.
    if ( r.left < bounds.left ) {
      r.offset( bounds.left - r.left, 0 );
    } else if ( r.right > bounds.right ) {
      r.offset( -( r.right - bounds.right ), 0 );
    }

    if ( r.top < bounds.top ) {
      r.offset( 0, bounds.top - r.top );
    } else if ( r.bottom > bounds.bottom ) {
      r.offset( 0, -( r.bottom - bounds.bottom ) );
    }

    shapeRect.set( r );
    cropRect = computeRect();
    view.invalidate();
  }

  protected DragHighlightView() {
    super( null );
  }
}
