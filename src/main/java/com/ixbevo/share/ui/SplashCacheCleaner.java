/*
 * Startup housekeeping for SplashActivity. It marks the activity started, creates the time-album
 * thumbnail folder if needed, clears the temp folder, moves a folder and renames files by suffix.
 * It also deletes a fixed range of border files and, at most once a day, clears the square image
 * caches.
 */
package com.ixbevo.share.ui;

import com.um.util.FileUtils;
import com.um.util.PreferenceUtil;

import java.io.File;

class SplashCacheCleaner implements Runnable {
    final SplashActivity activity;
    SplashCacheCleaner(SplashActivity activity){
        this.activity = activity;
    }

    public void run() {
        // Set first, before any of the file work below.
        activity.started = true;
        File timeLineThumbral = new File(FileUtils.timeAlbumThumbDir);
        if (!timeLineThumbral.exists()) {
            timeLineThumbral.mkdir();
        }
        
        FileUtils.deleteRecursively(new File(FileUtils.tmpDir));
        // File.renameTo returns false rather than throwing when the source is missing, and the
        // result is not checked.
        new File(FileUtils.storageRoot + "/UMTmp").renameTo(new File(FileUtils.storageRoot + "/" + "um/papa"));
        
        FileUtils.renameRecursively(new File(FileUtils.papaDir), ".jpg.z", "");
        FileUtils.renameRecursively(new File(FileUtils.borderThumbDir), ".jpg.z", "");
        
        // Covers border ids 10001 through 10012; for each it deletes the zip, the png thumbnail
        // and the folder of that id.
        for (int i = 0; i < 12; i++) {
        	FileUtils.deleteFile(FileUtils.borderDir + (i + 10001) + ".zip");
        	FileUtils.deleteFile(FileUtils.borderThumbDir + (i + 10001) + ".png");
        	FileUtils.deleteRecursively(new File(FileUtils.borderDir + (i + 10001)));
        }
        
        long lastClearDay = PreferenceUtil.getLong("moka", "lastTclearCacheTime", 0L);
        long now = System.currentTimeMillis();
        // Times are in milliseconds; the caches are cleared once more than 24 hours (86,400,000
        // ms) have passed since the stored time, and a missing preference reads as 0, so the first
        // run clears them.
        if (now - lastClearDay > 60 * 60 * 1000 * 24){
            PreferenceUtil.putLong("moka", "lastTclearCacheTime", now);
            FileUtils.deleteRecursively(new File(FileUtils.tSquareOriginalDir));
            FileUtils.deleteRecursively(new File(FileUtils.tSquareThumbDir));
        }
    }
}
