/*
 * Copies each height reported through HeightListener onto the TextView given at construction.
 */
package com.ixbevo.share.ui;

import android.widget.TextView;

import com.um.ui.HeightListener;

class TVoiceHeightListener implements HeightListener {
    final TVoiceActivity activity;
    private final TextView textView;
    TVoiceHeightListener(TVoiceActivity activity, TextView textView){
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public void onHeightChanged(int height) {
        this.textView.setHeight(height);
    }
}
