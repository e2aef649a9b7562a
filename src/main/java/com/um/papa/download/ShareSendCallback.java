/*
 * Handles the reply to the batched share request. A successful ShareMapInPacket is split by
 * per-platform status into success, failed and repeat lists. Failures are retried through
 * MultiShareTask; otherwise the lists go straight to ShareManager.shareWithTBean. An error or any
 * other reply resends to every platform through ShareTask.
 */
package com.um.papa.download;

import android.os.Bundle;

import com.um.net.ErrorInfo;
import com.um.papa.share.request.BaseInPacket;
import com.um.papa.share.request.ShareMapInPacket;
import com.um.util.LogUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

class ShareSendCallback extends ShareListenerAdapter {
    final ShareManager shareManager;

	private final ArrayList<Integer> platformIds;
	private final Bundle extras;

	ShareSendCallback(ShareManager shareManager,
			ArrayList<Integer> platformIds, Bundle extras) {
		this.shareManager =shareManager;
		this.platformIds =platformIds;
		this.extras =extras;
	}

	@Override
	public void onError(int errorCode, String errorMsg, ErrorInfo error,
			int requestTag) {

		new ShareTask(shareManager, platformIds, extras).dispatch();

	}

	@Override
	public void onComplete(BaseInPacket response, int requestTag) {

		// A non-zero result code, or any other packet type, is handled the same way as an error.
		if (response.getResultCode() == 0
				&& response instanceof ShareMapInPacket) {

			ShareMapInPacket baseInPacket = (ShareMapInPacket) response;

			ArrayList<Integer> successArray = new ArrayList<Integer>();
			ArrayList<Integer> failedArray = new ArrayList<Integer>();
			ArrayList<Integer> repeatArray = new ArrayList<Integer>();

			Set<Map.Entry<Integer, Integer>> entrySet = baseInPacket.idMap
					.entrySet();

			for (Map.Entry<Integer, Integer> entry : baseInPacket.idMap.entrySet()) {
				Integer key = entry.getKey();
				Integer value = entry.getValue();

				// Status 0 is success, 1 is failure and 2 is repeat, and a platform with any other
				// status is left out of every list. For example, {1=0, 2=1} gives success [1] and
				// failed [2].
				if (value == 0) {
					successArray.add(key);
				} else if (value == 1) {
					failedArray.add(key);
				} else if (value == 2) {
					repeatArray.add(key);
				}

				LogUtils.logVerbose("sendWeibo key=" + key, " value="
						+ value);
			}

			// Failed platforms are retried one task each. picUrl is the picture URL, so the
			// picture is not uploaded twice when it starts with "http".
			if (failedArray.size() > 0) {
				new MultiShareTask(shareManager, platformIds,
						successArray, failedArray, repeatArray, extras,
						baseInPacket.picUrl)
								.dispatch();
			} else {
				// 没有失败的平台,是否需要上传到亲友圈

				shareManager.shareWithTBean(platformIds, successArray,
						failedArray, repeatArray, extras);
			}
		} else {

			new ShareTask(shareManager, platformIds, extras)
					.dispatch();
		}
	}




}
