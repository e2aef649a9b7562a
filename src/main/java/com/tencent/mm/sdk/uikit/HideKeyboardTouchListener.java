/*
 * Hides the activity's soft keyboard on every touch, and returns false so the touched view still
 * handles the event.
 */
package com.tencent.mm.sdk.uikit;

import android.view.MotionEvent;
import android.view.View;

class HideKeyboardTouchListener implements View.OnTouchListener {
  final MMBaseActivity activity;

  HideKeyboardTouchListener(MMBaseActivity ct) {
    this.activity = ct;
  }

  public boolean onTouch(View v, MotionEvent event) {
    this.activity.hideSoftInput();
    return false;
  }
}
