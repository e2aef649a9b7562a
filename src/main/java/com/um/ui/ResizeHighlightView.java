/*
 * Resizable crop highlight that dims the area outside the crop rectangle and outlines it. When
 * guides are on, it also draws edge and corner handles and rule-of-thirds lines. hitTest turns a
 * touch point into edge and move flags. moveBy and resize change the inherited shapeRect, clamp it
 * into bounds, recompute cropRect and invalidate the view. setup must run before drawing, since it
 * loads the drawables and sets the aspect ratio and minimum size.
 */
package com.um.ui;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.um.papa.R;

public class ResizeHighlightView extends HighlightView {
  /**
   * Gap in pixels between each side handle and its crop edge.
   */
  private final int handleMargin = 4;
  /**
   * Smallest crop width resize allows; setup lowers it to the image's shorter side when that is
   * under 60.
   */
  private float minSize = 60;
  private Drawable leftHandle;
  private Drawable rightHandle;
  private Drawable topHandle;
  private Drawable bottomHandle;
  private Drawable cornerHandle;
  private boolean fixedAspect = false;
  private PathEffect dashEffect;

  private float aspectRatio;
  private boolean showGuides = true;

  private void loadResources() {
    Resources resources = view.getResources();
    leftHandle = resources.getDrawable(R.drawable.crop_rect_left);
    rightHandle = resources.getDrawable(R.drawable.crop_rect_right);
    topHandle = resources.getDrawable(R.drawable.crop_rect_top);
    bottomHandle = resources.getDrawable(R.drawable.crop_rect_bottom);
    cornerHandle = resources.getDrawable(R.drawable.img_edit_clip_point);
    // Dashes of 5 pixels separated by gaps of 5, used only for the guide lines.
    dashEffect = new DashPathEffect( new float[] { 5,5,5,5 }, 1f );
  }

  public ResizeHighlightView( View context ) {
    super( context );
  }

  @Override
  public int hitTest( float x, float y ) {
    final Rect r = computeRect();
    // Touch slop in pixels; an edge only counts when the point also lies within this distance of
    // the rectangle's span in the other direction.
    final float radius = 40;
    final boolean verticalCheck = ( y >= ( r.top - radius ) ) && ( y < ( r.bottom + radius ) );
    final boolean horizCheck = ( x >= ( r.left - radius ) ) && ( x < ( r.right + radius ) );

    // hit flags: 1 = none, 2 = left edge, 4 = right edge, 8 = top edge,
    // 16 = bottom edge, 32 = move
    int retval;
    // Flags are OR-ed and bit 1 stays set once an edge matches: a point 10 px left of the left
    // edge gives 3, and one near the top-left corner gives 1|2|8 = 11.
    if ( x < r.left && ( r.left - x ) < radius && verticalCheck ) {
      retval = 1 | 2;
    } else if ( x > r.right && ( x - r.right ) < radius && verticalCheck ) {
      retval = 1 | 4;
    } else {
      retval = 1;
    }

    if ( y < r.top && ( r.top - y ) < radius && horizCheck ) {
      retval |= 8;
    } else if ( y > r.bottom && ( y - r.bottom ) < radius && horizCheck ) {
      retval |= 16;
    }

    if ( Math.abs( r.left - x ) < radius && verticalCheck ) {
      retval |= 2;
    }

    if ( Math.abs( r.right - x ) < radius && verticalCheck ) {
      retval |= 4;
    }

    if ( Math.abs( r.top - y ) < radius && horizCheck ) {
      retval |= 8;
    }

    if ( Math.abs( r.bottom - y ) < radius && horizCheck ) {
      retval |= 16;
    }

    // The result becomes 32 (move) alone only when no edge matched and the point is inside; any
    // other point stays 1.
    if ( retval == 1 && r.contains( (int) x, (int) y ) ) {
      retval = 32;
    }
    return retval;
  }

  @Override
  public void draw( Canvas canvas ) {
    if ( !hidden ) {
      Path path = new Path();
      canvas.save();
      // The bounds are mapped into view coordinates, and clipping out the crop path with
      // DIFFERENCE lets fillPaint cover only the area around the crop. restore lets the outline
      // draw unclipped.
      RectF viewDrawingRect = new RectF( this.bounds );
      matrix.mapRect( viewDrawingRect );
      RectF cropRectF = new RectF( cropRect );
      path.addRect( cropRectF, Path.Direction.CW );
      canvas.clipPath( path, Region.Op.DIFFERENCE );
      canvas.drawRect( viewDrawingRect, fillPaint );
      canvas.restore();
      canvas.drawPath( path, strokePaint );

      int left = cropRect.left;
      int right = cropRect.right;
      int top = cropRect.top;
      int bottom = cropRect.bottom;
      int width = cropRect.width();
      int height = cropRect.height();
      int intrinsicL = leftHandle.getIntrinsicWidth() / 2;
      int intrinsicH = leftHandle.getIntrinsicHeight() / 2;
      int horizontal_intrinsicH = topHandle.getIntrinsicHeight() / 2;
      int horizontal_intrinsicW = topHandle.getIntrinsicWidth() / 2;

      int middleX = width / 2 + left;
      int middleY = height / 2 + top;

      if( showGuides ) {
        // Side handles sit handleMargin pixels outside their edge, centred on that edge's
        // midpoint.
        leftHandle.setBounds( left - intrinsicL - handleMargin, middleY - intrinsicH,
            left - handleMargin, middleY + intrinsicH );
        leftHandle.draw( canvas );

        rightHandle.setBounds( right + handleMargin, middleY - intrinsicH,
            right + handleMargin + intrinsicL, middleY + intrinsicH );
        rightHandle.draw( canvas );

        topHandle.setBounds( middleX - horizontal_intrinsicW, top - handleMargin
            - horizontal_intrinsicH, middleX + horizontal_intrinsicW, top - handleMargin );
        topHandle.draw( canvas );

        bottomHandle.setBounds( middleX - horizontal_intrinsicW, bottom + handleMargin,
            middleX + horizontal_intrinsicW, bottom + handleMargin + horizontal_intrinsicH );
        bottomHandle.draw( canvas );

        int intrinsicWidth = cornerHandle.getIntrinsicWidth() / 2;
        int intrinsicHeight = cornerHandle.getIntrinsicHeight() / 2;

        cornerHandle.setBounds( left-intrinsicWidth, top-intrinsicHeight,
            left+intrinsicWidth, top+intrinsicHeight );
        cornerHandle.draw( canvas );

        cornerHandle.setBounds( right-intrinsicWidth, top-intrinsicHeight,
            right+intrinsicWidth, top+intrinsicHeight );
        cornerHandle.draw( canvas );

        cornerHandle.setBounds( left-intrinsicWidth, bottom-intrinsicHeight,
            left+intrinsicWidth, bottom+intrinsicHeight );
        cornerHandle.draw( canvas );

        cornerHandle.setBounds( right - intrinsicWidth, bottom - intrinsicHeight,
            right+intrinsicWidth, bottom+intrinsicHeight );
        cornerHandle.draw( canvas );

        strokePaint.setPathEffect( dashEffect );
        // Guides split the crop into thirds; for example, top 10 and height 90 give horizontal
        // lines at y 40 and 70.
        canvas.drawLine( left, (height/3)+top, right, (height/3)+top, strokePaint );
        canvas.drawLine( left, (height*2/3)+top, right, (height*2/3)+top, strokePaint );

        canvas.drawLine( (width/3)+left, top, (width/3)+left, bottom, strokePaint );
        canvas.drawLine( (width*2/3)+left, top, (width*2/3)+left, bottom, strokePaint );
      }
      // Clearing the dash effect even when guides are off keeps the shared strokePaint solid for
      // the next outline.
      strokePaint.setPathEffect( null );
    }
  }

  public void setup( Matrix m, Rect imageRect, RectF cropRect, boolean maintainAspectRatio ) {
    super.init( m, imageRect, cropRect );
    fixedAspect = maintainAspectRatio;
    if( fixedAspect ){
      // Width over height of the shape rectangle as init leaves it; for example, 300x200 gives
      // 1.5.
      aspectRatio = shapeRect.width() / shapeRect.height();
    }
    // For example, a 50x200 image gives a minSize of 50.
    minSize = Math.min( 60, Math.min( imageRect.width(), imageRect.height() ) );
    loadResources();
  }

  @Override
  public void moveBy( float dx, float dy ) {
    Rect invalRect = new Rect( cropRect );

    shapeRect.offset( dx, dy );
    shapeRect.offset( Math.max( 0, bounds.left - shapeRect.left ), Math.max( 0,
        bounds.top - shapeRect.top ) );
    shapeRect.offset( Math.min( 0, bounds.right - shapeRect.right ), Math.min( 0,
        bounds.bottom - shapeRect.bottom ) );

    cropRect = computeRect();
    invalRect.union( cropRect );

    // The dirty area widens by the larger of side handle plus margin and corner handle, so handles
    // at the old and new positions repaint.
    invalRect.inset( -( Math.max( leftHandle.getIntrinsicWidth() + handleMargin,
        cornerHandle.getIntrinsicWidth() ) ), -( Math.max( leftHandle.getIntrinsicHeight()
        + handleMargin, cornerHandle.getIntrinsicHeight() ) ) );
    view.invalidate( invalRect );
  }

  @Override
  void resize( float dx, float dy ) {
    // Under fixed aspect, a horizontal change drives the vertical one (dy = dx / ratio); otherwise
    // dy drives dx.
    if ( fixedAspect ) {
      if ( dx != 0 ) {
        dy = dx/aspectRatio;
      } else if ( dy != 0 ) {
        dx = dy*aspectRatio;
      }
    }

    RectF r = new RectF( shapeRect );
    // Growth is capped so the rectangle, widened by dx on both sides, fits the bounds width; dx
    // shrinks to half the spare width.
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
    // The minimum is enforced by growing symmetrically; under fixed aspect the height floor is
    // minSize over the ratio, for example 60 / 1.5 = 40.
    float widthCap = minSize;
    if ( r.width() < widthCap ) {
      r.inset( - ( widthCap - r.width() ) / 2f, 0f );
    }

    float heightCap = fixedAspect ? ( minSize / aspectRatio ) : minSize;
    if ( r.height() < heightCap ) {
      r.inset( 0f, - ( heightCap - r.height() ) / 2f );
    }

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

    // shapeRect is replaced only after clamping, so cropRect derives from the final rectangle.
    shapeRect.set( r );
    cropRect = computeRect();
    view.invalidate();
  }
}
