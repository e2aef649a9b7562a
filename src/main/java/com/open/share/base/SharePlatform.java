package com.open.share.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.open.share.task.Task;

/**
 * Each send returns its Task, whose id can be passed to the queue's cancel.
 */
public interface SharePlatform {
    boolean isAvailable(Context context);

    void handleActivityResult(int requestCode, Activity activity);

    Task sendText(Bundle data, ResultCallback callback);

    Task sendImage(Bundle data, ResultCallback callback);

    Task sendWebpage(Bundle data, ResultCallback callback);
}
