/*
 * Retries the platforms that failed a batched share, with one task per platform. It then passes
 * the combined outcome to ShareManager.shareWithTBean once every task has answered. The
 * constructor keeps timeline id 7 at the end of the pending list, and dispatch enqueues a task for
 * each pending non-timeline platform, recording its token in destByToken. ShareResponseHandler
 * moves each answered platform out of the pending list and starts the hand-off when destByToken is
 * empty.
 */
package com.um.papa.download;

import android.os.Bundle;
import android.text.TextUtils;

import com.open.share.ShareFactory;
import com.open.share.base.ResultCallback;
import com.open.share.task.SingleThreadQueue;
import com.open.share.task.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class MultiShareTask {
    final ShareManager shareManager;
    ArrayList<Integer> platformIds,successIds, pendingIds, failedIds;
	private ResultCallback responseHandler;

	  Bundle extras;
	  
	  HashMap<Integer, Integer> destByToken;

	  String picUrl;

	
	public MultiShareTask(ShareManager shareManager,ArrayList<Integer> platformIds,
			ArrayList<Integer> successIds, ArrayList<Integer> failedIds,
			ArrayList<Integer> repeatIds, Bundle extras,
			String picUrl) {
		this.shareManager =shareManager;
		destByToken = new HashMap<Integer, Integer>();
		responseHandler = new ShareResponseHandler(this);
		
		this.platformIds = platformIds;
		this.successIds = successIds;
		// The third list argument is kept as pendingIds, the platforms still to retry, and the
		// fourth as failedIds. ShareResponseHandler later passes these in the failed and repeat
		// positions of shareWithTBean.
		this.pendingIds = failedIds;
		this.failedIds = repeatIds;
		this.extras = extras;
		this.picUrl = picUrl;
		
		// 更新图片
		if (!TextUtils.isEmpty(picUrl) && 
				picUrl.startsWith("http")) {

			extras.putString("bundle_key_picurl",  
					picUrl);


		}
		
		boolean hadTimeline = false;
		
		// 把 timeline(7) 移到列表末尾
		Iterator<Integer> it = pendingIds.iterator();
		while (it.hasNext()) {
			Integer platId = it.next();
			if ((7 == platId.intValue())) {
				it.remove();
				hadTimeline = true;
			}
		}
		if (hadTimeline) {
			pendingIds.add(7);
		}
		
		
		
	}
	
	public void dispatch() {
		
		
		// With only the timeline left, there is no library task to send, so the lists go straight
		// on.
		if (pendingIds.size() == 1 && pendingIds.get(0).intValue() == 7) {
				
			
		
			shareManager.shareWithTBean(platformIds, successIds, pendingIds, failedIds, extras);
			
			
			return;
			
		}
		
		ArrayList<Task> taskArray = new ArrayList<Task>();
		// Dispatch tasks for given platform IDs.
		for (int i = 0; i < pendingIds.size(); i++) {
			Integer platformId = pendingIds.get(i);
			
			if( platformId.intValue() == 7){
				continue;
			}
			
			Task task = null;
			
			if(task ==null){
				task = ShareFactory.getInstance().createShareTask(platformId,
						extras, responseHandler);
			}
			
			
			destByToken.put(task.getId(), platformId);
			taskArray.add(task);
		}
		SingleThreadQueue.getInstance().enqueueAll(taskArray);
	
	}

}
