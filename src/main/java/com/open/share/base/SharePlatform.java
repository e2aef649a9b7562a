/*
 * Contract for one share target: an availability check, Activity-based authorization, and
 * Bundle-driven login, share and follow Tasks that report through a ResultCallback.
 */
package com.open.share.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.open.share.task.Task;

public interface SharePlatform {
    boolean isAvailable(Context context);

    void authorize(int requestCode, Activity activity);

    Task createLoginTask(Bundle data, ResultCallback callback);

    Task createShareTask(Bundle data, ResultCallback callback);

    Task createFollowTask(Bundle data, ResultCallback callback);
}
