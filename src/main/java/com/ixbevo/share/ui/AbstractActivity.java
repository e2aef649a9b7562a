/*
 * Adds two things to every activity that extends it: one reusable toast, and an entry in the
 * application's activity stack. Each activity is added to the stack in onCreate and removed in
 * onDestroy, where its toast is also cancelled.
 */
package com.ixbevo.share.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.um.papa.PaPaApp;

public class AbstractActivity extends Activity {
    protected Thread uiThread;
    private Toast toast;
    
    /**
     * The first call builds the toast; later calls reuse it, changing its text and duration before
     * showing it again, so each activity has at most one toast.
     */
    protected void showToast(final String msg, final boolean longDurationFlag) {
        int duration = Toast.LENGTH_LONG;
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), msg, longDurationFlag ? duration : Toast.LENGTH_SHORT);
        } else {
            // On platform versions below 14 the toast still on screen is cancelled before its text
            // and duration are changed.
            if (PaPaApp.SDK_VERSION < 14) {
                toast.cancel();
            }
            toast.setDuration(longDurationFlag ? duration : Toast.LENGTH_SHORT);
            toast.setText(msg);
        }
        
        toast.show();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.uiThread = Thread.currentThread();
        
        // The contains check keeps a second onCreate on the same instance from adding it to the
        // stack twice.
        if (PaPaApp.getInstance().getActivityStack().contains(this) == false) {
        	PaPaApp.getInstance().getActivityStack().add(this);
        }
    }
    
    @Override
    protected void onDestroy() {
        if (null != toast) {
            toast.cancel();
            toast = null;
        }
        
        // The contains check means removal is a no-op for an instance that was never added.
        if (PaPaApp.getInstance().getActivityStack().contains(this)) {
        	PaPaApp.getInstance().getActivityStack().remove(this);
        }
        
        super.onDestroy();
    }
}
