/*
 * Collects the per-platform answers for a MultiShareTask retry. Each answer is matched to its
 * platform through destByToken, sorted into the owner's lists, and its token removed. The answer
 * that empties destByToken passes the final lists to ShareManager.shareWithTBean.
 */
package com.um.papa.download;

import android.text.TextUtils;

import com.open.share.base.ResultCallback;
import com.open.share.task.Response;
import com.um.util.LogUtils;

import java.util.Iterator;

class ShareResponseHandler implements ResultCallback {
    final MultiShareTask owner;

	ShareResponseHandler(MultiShareTask multiShareTask) {
		this.owner = multiShareTask;
	}

	@Override
	public boolean onResult(int token, Object result) {


		LogUtils.logVerbose("ClientHelpServerHandler", "response() token:" + token);
		LogUtils.logVerbose("ClientHelpServerHandler", "response() dest:" + owner.destByToken.get(token));


		// A result that is not a Response keeps the platform in pendingIds, which is reported as
		// failed.
		if (result != null && result instanceof Response) {
			Response response = (Response) result;
			Iterator<Integer> it = owner.pendingIds.iterator();
			while (it.hasNext()) {
				Integer platId = it.next();
				if ((owner.destByToken.get(token).intValue() == platId.intValue())) {
					it.remove();
				}
			}

			// Code 0 is success, and code 2 goes to the owner's failedIds, which is passed on as
			// repeats. Any other code puts the platform back into pendingIds.
			if (response != null && response.returnCode == 0) {

				owner.successIds.add(owner.destByToken.get(token));

				if (response.backObject != null
						&& response.backObject instanceof String) {
					String url = (String) response.backObject;
					// 更新图片
					if (!TextUtils.isEmpty(url)) {
						if (url.startsWith("http")) {
							owner.extras.putString("bundle_key_picurl",  
									url);
						}
					}
				}

			} else if (response != null
					&& response.returnCode == 2) {
				owner.failedIds.add(owner.destByToken.get(token));
			}else {
				owner.pendingIds.add(owner.destByToken.get(token));

			}
		}

		// dispatch fills destByToken before it enqueues, so the map empties only after the last
		// answer.
		owner.destByToken.remove(token);
		if (owner.destByToken.size() ==0) {

			// 更新图片
			if (!TextUtils.isEmpty(owner.picUrl)
					&& owner.picUrl.startsWith("http")) {
				owner.extras.putString("bundle_key_picurl",  
						owner.picUrl);
			}

			owner.shareManager.shareWithTBean(owner.platformIds, owner.successIds, owner.pendingIds,
					owner.failedIds, owner.extras);

		}
		return true;
	}
}
