/*
 * Compound title-bar button that inflates an icon and a text view into itself and shows one of
 * them at a time: setting an image hides the text, and setting text hides the image. Drawables
 * come from the hosting MMBaseActivity, so theme overrides apply.
 */
package com.tencent.mm.sdk.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.R;

public class MMImageButton extends LinearLayout {
  private ImageView icon;
  private TextView titleText;
  private MMBaseActivity activity;

  public MMImageButton(Context context) {
    super(context);
    // The context must be an MMBaseActivity; any other context fails this cast.
    activity = ((MMBaseActivity) context);
    inflateViews(activity);
  }

  public MMImageButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    activity = ((MMBaseActivity) context);
    inflateViews(activity);
  }

  private void inflateViews(Context context) {
    // With attach set to true the layout's views are added under this button, and the returned
    // view is the button itself.
    View view = LayoutInflater.from(context).inflate(
        R.layout.image_button, this, true);
    icon = ((ImageView) view.findViewById(R.id.title_btn_iv));
    titleText = ((TextView) view.findViewById(R.id.title_btn_tv));
  }

  /**
   * Enabled state is pushed to both children so their state-dependent appearance follows the
   * button.
   */
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    titleText.setEnabled(enabled);
    icon.setEnabled(enabled);
  }

  public void setImageRsource(int icon_res) {
    icon.setImageDrawable(activity.loadDrawable(icon_res));
    icon.setVisibility(View.VISIBLE);
    titleText.setVisibility(View.GONE);
  }

  public void setText(int text_res) {
    titleText.setText(text_res);
    titleText.setVisibility(View.VISIBLE);
    icon.setVisibility(View.GONE);
  }


  public void setText(String text) {
    titleText.setText(text);
    titleText.setVisibility(View.VISIBLE);
    icon.setVisibility(View.GONE);
  }

}
