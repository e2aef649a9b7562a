/*
 * Looks up the title bar's two buttons, navigation title and title text in the activity's current
 * view. It is built near the end of MMBaseActivity.onCreate, so any view missing from that layout
 * leaves its field null.
 */
package com.tencent.mm.sdk.uikit;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.R;

class TitleBarViews {
  private MMImageButton button1 = null;
  private MMImageButton button4 = null;
  private TextView titleView = null;
  private LinearLayout navTitle = null;
  private final MMBaseActivity activity;

  public TitleBarViews(final Activity activity) {
    // Throws ClassCastException unless the activity extends MMBaseActivity.
    this.activity = (MMBaseActivity) activity;
    this.button1 = (MMImageButton) activity.findViewById(R.id.title_btn1);
    this.button4 = (MMImageButton) activity.findViewById(R.id.title_btn4);
    this.navTitle = ((LinearLayout) activity.findViewById(R.id.nav_title));
    this.titleView = (TextView) activity.findViewById(R.id.title);
  }
}
