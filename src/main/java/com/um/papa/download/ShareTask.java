/*
 * Sends one share request per selected platform through the share library's single-thread queue.
 * Each task's token is mapped to its platform in destByToken, and responseHandler, built on this
 * task, receives every answer. When timeline id 7 is the only platform, no task is made and the
 * empty lists go straight to ShareManager.shareWithTBean.
 */
package com.um.papa.download;

import android.os.Bundle;
import android.text.TextUtils;

import com.open.share.ShareFactory;
import com.open.share.base.ResultCallback;
import com.open.share.sina.SinaPlatform;
import com.open.share.task.SingleThreadQueue;
import com.open.share.task.Task;
import com.open.share.tencent.TenPlatform;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareTask {
    final ShareManager shareManager;
	ArrayList<Integer> platformIds,successIds, failedIds, repeatIds;
	public ShareTask(ShareManager shareManager,ArrayList<Integer> platformIds, Bundle extras) {

		this.shareManager =shareManager;
		this.successIds = new ArrayList<Integer>();
		this.failedIds = new ArrayList<Integer>();
		this.repeatIds = new ArrayList<Integer>();
		destByToken = new HashMap<Integer, Integer>();
		finished = false;
		this.platformIds = platformIds;
		this.extras = extras;
	}

	HashMap<Integer, Integer> destByToken;
	Bundle extras;

	boolean finished;
	
	
	ResultCallback responseHandler = new ShareResponseHandler2(this);

	public void dispatch() {
		
		if (platformIds.size() == 1 &&  platformIds.get(0).intValue() == 7) {
			
			shareManager.shareWithTBean(platformIds, successIds, failedIds, repeatIds, extras);
			return;
		}
		
		ArrayList<Task> taskArray = new ArrayList<Task>();
		// Dispatch tasks for given platform IDs.
		for (int i = 0; i < platformIds.size(); i++) {
			Integer platformId = platformIds.get(i);
			// The timeline is never sent as a task; only shareWithTBean uploads it.
			if (platformId.intValue() == 7) {
				continue;
			}
			Task task = null;
			
			// When the bundle already holds a picture URL, platforms 1 and 2 use the SinaPlatform
			// and TenPlatform builders. Otherwise, or when a builder returns null, the factory
			// task is used.
			if (!TextUtils.isEmpty(extras.getString("bundle_key_picurl"))) {
				if (platformId == 1) {
					task = new SinaPlatform().createUploadUrlRequest(extras,responseHandler);
				}
				else if (platformId == 2) {
					task = new TenPlatform().createUploadTask(extras,responseHandler);
				}
			}

			if (task == null) {
				task = ShareFactory.getInstance().createShareTask(platformId,
						extras,responseHandler);
			}
			destByToken.put(task.getId(), platformId);
			taskArray.add(task);
		}
		SingleThreadQueue.getInstance().enqueueAll(taskArray);

	}

}
