/*
 * Handles clicks in TVoiceActivity. The top confirm button opens MoreActivity. The write-diary
 * button sends a signed-out user to LoginActivity, and otherwise opens TakePhotoActivity with the
 * voice action and show_album set. Other view ids are ignored.
 */
package com.ixbevo.share.ui;

import android.content.Intent;
import android.view.View;

import com.um.papa.LoginCallback;
import com.um.papa.PaPaApp;
import com.um.papa.R;
import com.um.util.Config;
import com.um.util.ReportType;
import com.um.util.UsageReporter;

class TVoiceClickListener implements View.OnClickListener {
    final TVoiceActivity activity;
    TVoiceClickListener(TVoiceActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topConfrimBtn :
                activity.startActivity(new Intent(activity.getApplicationContext(), MoreActivity.class));
                break;
            case R.id.writeDiaryBtn :
                // With no account, a LoginCallback naming TVoiceActivity is stored as the app's
                // pending target before LoginActivity is started.
                if (PaPaApp.getInstance().getCurrentAccount() == null) {
                    PaPaApp.getInstance().setPendingTarget(new LoginCallback(TVoiceActivity.class.getName(), null));
                    activity.startActivity(new Intent(activity.getApplicationContext(), LoginActivity.class));
                } else {
                    Intent intent = new Intent(activity.getApplicationContext(), TakePhotoActivity.class);
                    intent.setAction(TVoiceWriteActivity.ACTION_TVOICE); 
                    intent.putExtra("show_album", true);
                    activity.startActivity(intent);
                    // The shared cachedBitmap is recycled and cleared only if it exists and is not
                    // already recycled, so it is never recycled twice.
                    if (PaPaApp.cachedBitmap != null && !PaPaApp.cachedBitmap.isRecycled()) {
                        PaPaApp.cachedBitmap.recycle();
                        PaPaApp.cachedBitmap = null;
                    }
                    // An add-diary use is counted only in release mode, and only on the signed-in
                    // branch.
                    if (Config.releaseMode) {    
                        UsageReporter.reportUsage(activity.getApplicationContext(), ReportType.ReportType_SoundDiary_UseCnt, R.string.VoiceDiary_AddDiary, null);
                    }
                }
                break;
            default:
                break;
        }
    }
}
