/*
 * Shows an image as a small floating panel window through the WindowManager, taking no focus or
 * touches. show and hide only post runnables to a Handler, so showNow and removeNow run on the
 * looper of the thread that constructed the object. showNow swaps pendingView in as currentView,
 * so pendingView must be set first, which create does. Negative position offsets make the window
 * centred.
 */
package com.um.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import com.um.papa.R;

public class OnScreenHint {
  private final WindowManager windowManager;
  private final Handler handler;
  /**
   * Gravity used only when both offsets are non-negative.
   */
  int gravity;
  private int offsetX;
  private int offsetY;
  private final LayoutParams layoutParams;
  private Drawable icon;
  private Context context;
  View currentView;
  View pendingView;

  public OnScreenHint( Context context, int iconId ) {
    gravity = Gravity.LEFT | Gravity.TOP;
    // -1 means no position is set, so showNow centres the hint.
    offsetX = -1;
    offsetY = -1;
    handler = new Handler();
    layoutParams = new LayoutParams();


    windowManager = (WindowManager) context.getSystemService( Context.WINDOW_SERVICE );
    this.context = context;
    // The flags keep the hint from taking focus or touches.
    layoutParams.height = LayoutParams.WRAP_CONTENT;
    layoutParams.width = LayoutParams.WRAP_CONTENT;
    layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE;

    layoutParams.format = PixelFormat.TRANSLUCENT;
    layoutParams.windowAnimations = R.style.Animation_OnScreenHint;
    layoutParams.type = LayoutParams.TYPE_APPLICATION_PANEL;
    // icon is the drawable applied as the view's background; its intrinsic size is what getWidth
    // and getHeight report.
    icon = this.context.getResources().getDrawable( iconId );
  }

  public static OnScreenHint create( Context context ) {
    OnScreenHint onscreenhint = new OnScreenHint( context, R.drawable.img_photograph_duijiao );
    onscreenhint.pendingView = new ImageView( context );
    return onscreenhint;
  }


  private void setIcon( int iconId ) {
    icon = context.getResources().getDrawable( iconId );
    if ( currentView != null ) {
      currentView.setBackgroundDrawable( icon );
    }
  }



  final synchronized void showNow() {
    // Showing is skipped while the pending view is already current, so repeated posts don't add it
    // again.
    if ( currentView != pendingView ) {
      removeNow();
      currentView = pendingView;

      int gravity = this.gravity;

      if ( offsetX < 0 || offsetY < 0 ) {
        gravity = Gravity.CENTER;
      }
      layoutParams.gravity = gravity;
      if ( ( gravity & Gravity.HORIZONTAL_GRAVITY_MASK ) == Gravity.FILL_HORIZONTAL ) {
        layoutParams.horizontalWeight = 1.0F;
      }
      if ( ( gravity & Gravity.VERTICAL_GRAVITY_MASK ) == Gravity.FILL_VERTICAL ) {
        layoutParams.verticalWeight = 1.0F;
      }

      layoutParams.x = offsetX;
      layoutParams.y = offsetY;

      // The view is detached if it still has a parent, because adding an attached view to the
      // window manager throws.
      if( currentView.getParent() != null ) {
        windowManager.removeView( currentView );
      }
      // Every show resets the background to the default icon, so the correct and error icons last
      // only until the next show.
      setIcon( R.drawable.img_photograph_duijiao );
      windowManager.addView( currentView, layoutParams );
    }
  }

  final synchronized void removeNow() {
    if ( currentView != null ) {
      if( currentView.getParent() != null ) {
        windowManager.removeView( currentView );
      }
      currentView = null;
    }
  }

  private final Runnable showRunnable = new Runnable() {
    @Override
    public void run() {
      showNow();
    }
  };

  public void show() {
    if ( pendingView == null ) {
      throw new RuntimeException( "setView must have been called" );
    } else {
      handler.post( showRunnable );
    }
  }

  public void setPosition( int x, int y ) {
    offsetX = x;
    offsetY = y;
  }

  private final Runnable hideRunnable = new Runnable() {
    @Override
    public void run() {
      removeNow();
    }
  };

  public void hide( boolean clearPosition ) {
    handler.post( hideRunnable );
    // The position resets at once while the removal runs later on the handler, so the next show is
    // centred.
    if( clearPosition ) {
      setPosition( -1, -1 );
    }
  }

  public void setCorrectIcon(){
    setIcon( R.drawable.img_photograph_duijiao_correct );
  }

  public void setErrorIcon(){
    setIcon( R.drawable.img_photograph_duijiao_error );
  }

  public int getWidth() {
    return icon.getIntrinsicWidth();
  }

  public int getHeight() {
    return icon.getIntrinsicHeight();
  }
}
