/*
 * Background job for sharing a remote image. It derives a local path from the MD5 of the share
 * path and decodes it twice: once bounded by the screen size under a computed byte cap, and once
 * at 90 by 120 under 30 KB. It then loads the second result and passes it to the share image
 * callback. An OutOfMemoryError is caught and printed.
 */
package com.ixbevo.share.ui;

import com.um.papa.PaPaApp;
import com.um.papa.image.ImageLoader;
import com.um.util.BitmapRecycler;
import com.um.util.FileUtils;
import com.um.util.Md5Utils;

class ShareImageTask implements Runnable {
	ShareImageTask(ShareHandler handler) {
		this.owner = handler;
	}

	@Override
	public void run() {
		try {
		    // Only a share bean whose path starts with http is processed; a null bean or any other
		    // path skips all the work.
		    if ((null != owner.activity.shareBean)
				&& owner.activity.shareBean.path.startsWith("http")) {
		        owner.activity.imageUrl =
		        	FileUtils.timelineOriginalDir 
		        		+ Md5Utils.md5(owner.activity.shareBean.path);
				// The size cap is 100 KB, plus 20 KB per 320 px of screen width above 320. For example,
				// 480 px gives 102400 + 1.5 × 20480 = 133120 bytes.
				long capacity = 100*1024;
				if(PaPaApp.screenWidth > 320){
					capacity = (long)(capacity + (PaPaApp.screenWidth/320f) * 20 * 1024);
				}
			    owner.activity.imagePath = BitmapRecycler.decodeBitmap(
			    	owner.activity.imageUrl, capacity, PaPaApp.screenWidth, PaPaApp.screenHeight);
			    
			    System.gc();
			    owner.activity.imageId = BitmapRecycler.decodeBitmap( 
			    	owner.activity.imageUrl, 30*1024, 90, 120);
				ImageLoader.getInstance().load(
					owner.activity.imageId, "", "", null, new ShareImageCallback(this));
		    }
		}
		catch ( OutOfMemoryError e ) {
			e.printStackTrace();
		}
	}
	final ShareHandler owner;
}
