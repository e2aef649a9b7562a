/*
 * Shows a full-screen, portrait-locked splash layout whose background fades from transparent to
 * opaque over three seconds, with the activity itself listening for the end of the fade. Two
 * delayed empty messages go to a SplashHandler built around this activity: one 2000 ms after
 * onCreate and one 1000 ms after the fade ends. The first time the window gains focus, a
 * SplashCacheCleaner runs on a new background thread, and every key press is consumed in the
 * meantime.
 */
package com.ixbevo.share.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.um.papa.R;
import com.um.util.Config;
import com.um.util.ReportType;
import com.um.util.UsageReporter;

import java.util.ArrayList;

public class SplashActivity extends Activity implements Animation.AnimationListener {
	private LinearLayout backgroundLayout;
	private Animation fadeAnimation;
	ArrayList dataList;
	boolean started = false;
	Handler handler = new SplashHandler(this);
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// The fade lasts 3000 ms, so this message is posted about 4000 ms after the fade starts,
		// later than the one queued in onCreate.
		handler.sendEmptyMessageDelayed(0, 1000);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Orientation, title removal and fullscreen flags are set before setContentView, because
		// requestWindowFeature must be called before content is added.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.welcome_activity);
		
		fadeAnimation = new AlphaAnimation(0.0f,1.0f);
		// Fill-after keeps the layout fully opaque when the fade ends instead of snapping back to
		// transparent.
		fadeAnimation.setFillAfter(true);
		fadeAnimation.setDuration(3000);
		fadeAnimation.setAnimationListener(this);
		
		backgroundLayout = (LinearLayout) findViewById(R.id.welcome_background);
		backgroundLayout.setBackgroundResource(R.drawable.wellcome_background);
		backgroundLayout.startAnimation(fadeAnimation);
		handler.sendEmptyMessageDelayed(0, 2000);
		
		UsageReporter.reportUsage(getApplicationContext(), ReportType.ReportType_SoftStartCnt_StartCnt, 0, null);
		
		if(Config.debugMode){
			// Divides native heap bytes by 1048576 to log megabytes, e.g. 5242880 bytes is logged
			// as 5.0MB.
			Log.d("UM-WelcomeActivity", Thread.currentThread().getId()+" Size:"+(Debug.getNativeHeapAllocatedSize()/1048576f)+"MB");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// All keys are swallowed while the splash screen is shown
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		if(hasFocus){
			// The started flag limits the cleaner to a single thread even when focus is gained
			// again later, e.g. after a dialog closes.
			if(!started){				
				started = true;
				Thread cacheCleaner = new Thread(new SplashCacheCleaner(this));
				cacheCleaner.start();
				
			}
		}
	}

}
