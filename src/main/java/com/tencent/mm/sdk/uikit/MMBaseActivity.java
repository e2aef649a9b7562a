/*
 * Base activity that builds each screen from a shared frame. onCreate applies the saved language,
 * inflates a container, and stacks an optional title layout and the subclass's content layout into
 * its root view. A theme factory supplies drawables and, when a theme is named, hooks into
 * inflation. Volume keys drive the music stream, analytics follows onResume and onPause, and
 * onStart sets orientation from a stored preference. Subclasses steer this through overridable
 * hooks, where -1 opts out.
 */
package com.tencent.mm.sdk.uikit;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.tencent.mm.sdk.MobileAnalyticsFactory;
import com.tencent.mm.sdk.R;
import com.tencent.mm.sdk.platformtools.LocaleUtil;

import java.util.Locale;

public abstract class MMBaseActivity extends Activity {
  private static float defaultScale = 1.0F;
  private View containerView;
  private AudioManager audioManager;
  private LayoutInflater inflater;
  private LinearLayout rootView;
  private View transLayer;
  private View contentView;
  /**
   * Music-stream maximum, cached in onCreate; onKeyDown divides it to size each volume step.
   */
  private int maxVolume;
  private ThemeFactory themeFactory;

  /**
   * Uses the theme factory so themed drawables replace the defaults, and falls back to plain
   * resources while no factory exists, such as after onDestroy clears it.
   */
  public Drawable loadDrawable(int resId) {
    return this.themeFactory != null ? this.themeFactory
        .getDrawable(resId) : getResources().getDrawable(resId);
  }

  private TitleBarViews titleBar = null;

  /**
   * Returning -1 lets onStart choose the orientation from the landscape preference; any other
   * value skips that and leaves orientation to the subclass.
   */
  protected int getOrientationMode() {
    return -1;
  }

  /**
   * Subclasses return true to stop onResume and onPause from toggling analytics.
   */
  protected boolean isTrackingDisabled() {
    return false;
  }

  /**
   * Return -1 to build the screen without a title bar.
   */
  protected int getTitleLayout() {
    return R.layout.mm_title;
  }

  /**
   * Layout stacked below the title; -1 means onCreate never calls setContentView.
   */
  protected abstract int getContentLayout();

  /**
   * The keyboard is hidden through the focused view's window token, so nothing happens when no
   * view has focus or the focused view is not attached to a window.
   */
  public void hideSoftInput() {
    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
        Context.INPUT_METHOD_SERVICE);

    if (inputMethodManager != null) {
      View currentFocus = getCurrentFocus();

      if (currentFocus != null) {
        IBinder windowToken = currentFocus.getWindowToken();

        if (windowToken != null) {
          inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
        }
      }
    }
  }

  public void onConfigurationChanged(Configuration configuration) {
    super.onConfigurationChanged(configuration);
  }

  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // Runs before any layout is inflated, so the chosen locale is in place for the views built
    // below.
    applyLanguage();

    this.audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
    this.maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    this.inflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));

    // 设置皮肤
    if (themeFactory == null) {
      // The factory is always created, because loadDrawable and getThemeName read it, but it only
      // intercepts inflation when a theme name is set.
      themeFactory = new ThemeFactory(this);
      // 有皮肤并且增加皮肤
      if ((getThemeName() != null) && !getThemeName().equals("")) {
        this.inflater.setFactory(this.themeFactory);
      }
    }

    this.containerView = this.inflater.inflate(R.layout.mm_activity,
        null);
    this.rootView = ((LinearLayout) this.containerView
        .findViewById(R.id.mm_root_view));
    this.transLayer = this.containerView.findViewById(R.id.mm_trans_layer);

    // 设置titlebar
    int title = getTitleLayout();

    if (title != -1) {
      this.rootView.addView(this.inflater.inflate(title, null),
          LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    // 设置内容view
    int content = getContentLayout();

    if (content != -1) {
      this.contentView = this.inflater.inflate(content,
          null);
      this.rootView.addView(this.contentView,
          LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
      // Only here does the container become the activity's view; the title bar lookups and the
      // scroll view search below go through findViewById, so they depend on this step having run.
      setContentView(this.containerView);
    }

    this.titleBar = new TitleBarViews(this);

    ScrollView sz = (ScrollView) findViewById(R.id.mm_body_sv);
    if (sz != null) {
      // Touching the scrolling body dismisses the keyboard without consuming the touch.
      sz.setOnTouchListener(new HideKeyboardTouchListener(this));
    }
  }

  protected void onDestroy() {
    if (themeFactory != null) {
      themeFactory.release();
      themeFactory = null;
    }
    super.onDestroy();
  }

  // Volume keys move the music stream by a seventh of its range, at least one step.
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean handled = true;
    if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
      int volume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
      // For a maximum of 15 the step is 15 / 7 = 2; a maximum of 5 gives 0, which is raised to 1.
      int step = this.maxVolume / 7;
      if (step == 0)
        step = 1;
      // Both volume keys leave handled as true, so the event is not passed to super.onKeyDown.
      this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume - step,
          AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
    } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
      int volume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
      int step = this.maxVolume / 7;
      if (step == 0)
        step = 1;
      this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, step + volume,
          AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
    } else {
      handled = super.onKeyDown(keyCode, event);
    }

    return handled;
  }

  protected void onPause() {
    super.onPause();
    if (!isTrackingDisabled()) {
      MobileAnalyticsFactory.setActive(false);
    }
  }

  protected void onResume() {
    super.onResume();
    if (!isTrackingDisabled()) {
      MobileAnalyticsFactory.setActive(true);
    }
  }

  public void onStart() {
    if (getOrientationMode() == -1) {
      SharedPreferences settings = getSharedPreferences("", MODE_PRIVATE);

      // True leaves orientation unspecified so the device may rotate; false, which is also the
      // default when the key is unset, locks the screen to portrait.
      if (settings.getBoolean("settings_landscape_mode", false))
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
      else
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    super.onStart();
  }

  private void applyLanguage() {
    String str = LocaleUtil.getLanguage(MobileAnalyticsFactory.getPreferences(this, 0), this);

    // The "language_default" setting maps to English rather than to the device locale; any other
    // stored value is turned into a Locale by LocaleUtil.
    if (str.equals("language_default")) {
      LocaleUtil.applyLocale(this, Locale.ENGLISH);
    } else {
      Locale locale = LocaleUtil.toLocale(
          str);

      LocaleUtil.applyLocale(this, locale);
    }
  }

  /**
   * Reads through the theme factory, so it needs onCreate to have created the factory.
   */
  public String getThemeName() {
    return this.themeFactory.getThemeName();
  }
}
