/*
 * Gathers the per-platform results of queued share tasks and triggers the final report once all of
 * them have answered. The ShareTask's destByToken maps each pending task id to its platform id.
 * Every callback files that platform under success, repeat or failure, removes the task id, and
 * calls shareWithTBean when the map is empty. The first success that carries an http URL also
 * rebuilds the other pending platform 1 and 2 tasks with that URL.
 */
package com.um.papa.download;

import com.open.share.base.ResultCallback;
import com.open.share.sina.SinaPlatform;
import com.open.share.task.Response;
import com.open.share.task.SingleThreadQueue;
import com.open.share.task.Task;
import com.open.share.tencent.TenPlatform;
import com.um.util.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

class ShareResponseHandler2 implements ResultCallback {
    final ShareTask shareTask;

    ShareResponseHandler2(ShareTask shareTask) {
        this.shareTask = shareTask;
    }

    @Override
    public boolean onResult(int taskId, Object obj) {
        boolean needUpdateUpload;
        LogUtils.logVerbose("ClientShareOptimizedHandler", "response() token:" + taskId);
        // A null or non-Response result files the platform nowhere, but the task id is still
        // removed below, so it stops holding up the report.
        if (obj != null && (obj instanceof Response)) {
            Response taskResponse = (Response) obj;
            if (taskResponse.returnCode == 0) {
                this.shareTask.successIds.add(this.shareTask.destByToken.get(Integer.valueOf(taskId)));
                if (taskResponse.backObject != null && (taskResponse.backObject instanceof String)) {
                    String url = (String) taskResponse.backObject;
                    // Once a picture URL comes back, requeue the remaining Sina/Tencent tasks with it
                    if (!(this.shareTask.finished || !url.startsWith("http"))) {
                        // finished makes the rebuild happen at most once per share run.
                        this.shareTask.finished = true;
                        // The URL is stored before the rebuild because the new tasks are created
                        // from extras.
                        this.shareTask.extras.putString("bundle_key_picurl", url);
                        // Holds flat (new task id, platform id) pairs, which are inserted only
                        // after the loop has finished walking destByToken. For example, pending
                        // 7→1 and 9→2 may become [12, 1, 13, 2], which then puts 12→1 and 13→2.
                        ArrayList<Integer> replaceArray = new ArrayList();
                        Iterator entries = this.shareTask.destByToken.entrySet().iterator();
                        while (entries.hasNext()) {
                            Map.Entry entry = (Map.Entry) entries.next();
                            Integer node = (Integer) entry.getKey();
                            Integer platformId = (Integer) entry.getValue();
                            needUpdateUpload = false;
                            // Skips the answering task, whose entry is still present, and any
                            // platform other than 1 or 2.
                            if (node.intValue() != taskId && (platformId.intValue() == 1 || platformId.intValue() == 2)) {
                                needUpdateUpload = true;
                            }
                            if (needUpdateUpload) {
                                Task shareBase = null;
                                if (platformId.intValue() == 1) {
                                    shareBase = new SinaPlatform().createUploadUrlRequest(this.shareTask.extras, this.shareTask.responseHandler);
                                } else if (platformId.intValue() == 2) {
                                    shareBase = new TenPlatform().createUploadTask(this.shareTask.extras, this.shareTask.responseHandler);
                                }
                                SingleThreadQueue.getInstance().cancel(node.intValue());
                                SingleThreadQueue.getInstance().enqueue(shareBase);
                                replaceArray.add(Integer.valueOf(shareBase.getId()));
                                replaceArray.add(platformId);
                                // Iterator removal drops the old entry mid-loop. The replacement
                                // added afterwards keeps the map non-empty until the rebuilt task
                                // answers.
                                entries.remove();
                            }
                        }
                        LogUtils.logVerbose("replaceArray.size()" + replaceArray.size(), "--------");
                        for (int i = 0; i < replaceArray.size(); i += 2) {
                            LogUtils.logVerbose("i:" + replaceArray.get(i), "i+1:" + replaceArray.get(i + 1));
                            this.shareTask.destByToken.put(replaceArray.get(i), replaceArray.get(i + 1));
                        }
                    }
                }
            } else if (taskResponse.returnCode == 2) {
                // Code 2 marks a repeated share; any other code counts as failure.
                this.shareTask.repeatIds.add(this.shareTask.destByToken.get(Integer.valueOf(taskId)));
            } else {
                this.shareTask.failedIds.add(this.shareTask.destByToken.get(Integer.valueOf(taskId)));
            }
        }
        // The entry is removed only after filing, so the lookups above still find this task's
        // platform.
        this.shareTask.destByToken.remove(Integer.valueOf(taskId));
        if (this.shareTask.destByToken.size() == 0) {
            this.shareTask.shareManager.shareWithTBean(this.shareTask.platformIds, this.shareTask.successIds, this.shareTask.failedIds, this.shareTask.repeatIds, this.shareTask.extras);
        }
        return true;
    }
}
