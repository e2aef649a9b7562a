/*
 * Shares content to several platforms and reports the outcome in status-bar notifications. A
 * public entry point records usage counts, posts a progress notification and calls dispatchShare.
 * Off wifi with three or more platforms, dispatchShare sends one batched request through
 * ShareRequestSender; otherwise it sends one ShareTask per platform. The callbacks from either
 * route end in the package-level shareWithTBean, which may update the record entry or upload to
 * the timeline (id 7) before calling showResultNotification. The progress notification uses id 1,
 * and the result uses id 2, posted 2.5 seconds later by DelayedNotifier.
 */
package com.um.papa.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.open.share.util.NetworkHelper;
import com.um.papa.BundleCallback;
import com.um.papa.PaPaApp;
import com.um.papa.R;
import com.um.papa.diary.RequestQueue;
import com.um.papa.diary.TokenGenerator;
import com.um.papa.diary.model.RecordEntry;
import com.um.papa.net.weibo.UpdateSnsRequest;
import com.um.papa.net.weibo.UploadRequest;
import com.um.util.FileUtils;
import com.um.util.ListUtil;
import com.um.util.Md5Utils;
import com.um.util.ReportType;
import com.um.util.UsageReporter;

import java.util.ArrayList;
import java.util.List;

public class ShareManager {

	
	/**
	 * Shared with DelayedNotifier, which cancels and posts notifications through it on its own
	 * thread.
	 */
	NotificationManager notificationManager;
	private static ShareManager instance;

	/**
	 * Notification id of the progress notification, which shareToPlatforms and shareWithTBean
	 * show.
	 */
	private final int progressNotificationId = 1;
	/**
	 * Notification id of the result summary, which showResultNotification posts.
	 */
	private final int resultNotificationId = 2;

	/**
	 * Sends the single batched request that shareViaDispatcher uses.
	 */
	private ShareRequestSender dispatcher;

	
	public ShareManager() {

		
		
		this.dispatcher = new ShareRequestSender(null,
				PaPaApp.getInstance());

		
		notificationManager = (NotificationManager) PaPaApp.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	

	public static ShareManager getInstance() {
		if (null == instance) {
			instance = new ShareManager();
		}
		return instance;
	}

	/**
	 * Prepare a summary of the share results and post it with notifyLater.
	 * 
	 * @param successIds
	 *            List of successful platform identifiers.
	 * @param failedIds
	 *            List of failed platform identifiers.
	 * @param repeatIds
	 *            List of duplicated platform identifiers.
	 */
	final void showResultNotification(ArrayList<Integer> successIds,
			ArrayList<Integer> failedIds, ArrayList<Integer> repeatIds) {

		// Joins up to three phrases (success, failed, repeat), each chosen by list size: more than
		// one id uses the plural string, exactly one uses the single string, and an empty list
		// adds nothing.
		StringBuffer sbBuffer = new StringBuffer();

		int successSize = successIds.size();
		if (successSize > 1) {
			sbBuffer.append(String.format(PaPaApp
					.getInstance()
					.getString(R.string.share_result_success), ListUtil
					.joinNames(successIds)));
		} else if (successSize == 1) {
			sbBuffer.append(String.format(PaPaApp.getInstance().getString(
					R.string.share_result_success_single), ListUtil
					.joinNames(successIds)));
		}

		int failedSize = failedIds.size();
		if (failedSize > 1) {
			// The failed and repeat phrases are always prefixed with a comma, which is stripped
			// below when no success phrase came first. For example, an empty success list and
			// failed [2] give ",<failed text>", which is trimmed to "<failed text>".
			sbBuffer.append(","
					+ String.format(PaPaApp
							.getInstance()
							.getString(R.string.share_result_failed), ListUtil
							.joinNames(failedIds)));
		} else if (failedSize == 1) {
			sbBuffer.append(","
					+ String.format(PaPaApp.getInstance().getString(
							R.string.share_result_failed_single), ListUtil
							.joinNames(failedIds)));
		}

		int repeatSize = repeatIds.size();
		if (repeatSize > 1) {
			sbBuffer.append(","
					+ String.format(PaPaApp
							.getInstance()
							.getString(R.string.share_result_repeat), ListUtil
							.joinNames(repeatIds)));
		} else if (repeatSize == 1) {
			sbBuffer.append(","
					+ String.format(PaPaApp.getInstance().getString(
							R.string.share_result_repeat_single), ListUtil
							.joinNames(repeatIds)));
		}

		String sTextString = sbBuffer.toString();
		if (sTextString.length() > 0) {
			if (sTextString.startsWith(",")) {
				sTextString = sTextString.substring(1);
			}
		}

		// When all three lists are empty, the text is empty and an empty notification is still
		// scheduled.
		notifyLater(resultNotificationId, sTextString);
	}

	/**
	 * Records the shared platforms on the entry when one is given; otherwise
	 * uploads to the timeline if it was selected. Then shows the result.
	 * 
	 * @param platformIds
	 *            List of selected platforms.
	 * @param successIds
	 *            List of successfully shared platforms.
	 * @param failedIds
	 *            List of failed platforms.
	 * @param repeatIds
	 *            List of duplicated platforms.
	 * @param bundleData
	 *            Tags for different metadata.
	 */
	final void shareWithTBean(ArrayList<Integer> platformIds,
			ArrayList<Integer> successIds, ArrayList<Integer> failedIds,
			ArrayList<Integer> repeatIds, Bundle bundleData) {

		RecordEntry tEntry = (RecordEntry) bundleData
				.getSerializable("extraTBean");
		// 如果处理过了，那么就是更新Tbean的状态
		if (tEntry != null) {
			// 过滤已经同步过的平台
			ArrayList<Integer> synArrayList = new ArrayList<Integer>();
			// Only successful ids whose decimal text does not already appear in genre are sent,
			// and an empty genre lets all of them through. For example, genre "1,3" and success
			// [1,2] send [2].
			if (!TextUtils.isEmpty(tEntry.genre)) {

				for (Integer platId : successIds) {
					if (tEntry.genre.contains("" + platId) == false) {
						synArrayList.add(platId);
					}
				}
			} else {
				synArrayList.addAll(successIds);
			}

			if (synArrayList.size() > 0) {
				// VoiceShareCallback gets the full lists, not only the filtered ids, and shows the
				// result after the server answers.
				UpdateSnsRequest updateRequest = new UpdateSnsRequest(tEntry.id, ListUtil.joinIds(synArrayList),
						TokenGenerator.next(), new VoiceShareCallback(
								this, tEntry, successIds, failedIds,
								repeatIds));
				RequestQueue.getInstance().enqueue(updateRequest);

			} else {
				// There is nothing new to record, so the result is shown without a request.
				showResultNotification(successIds, failedIds, repeatIds);

			}
			// 如果没有处理过，是否需要上传到 timeline
		} else {
			
			// 是否选择了 timeline
			boolean timelineSelected = false;

			// Without a current account, the timeline counts as unselected even when id 7 is in
			// the list, so no upload happens.
			if (PaPaApp.getInstance().getCurrentAccount() != null) {
				timelineSelected = platformIds
						.contains(7);
			}

			if (timelineSelected) {
				// Uploads the bundle's text, local image path and location. TimelineShareCallback
				// then puts id 7 in the success or failed list and shows the result.
				UploadRequest uploadRequest = new UploadRequest(
						PaPaApp.getInstance().getCurrentAccount()
								.getUmId(), 
						bundleData
								.getString("bundle_key_text"),
						"jpg",
						bundleData
								.getString("bundle_key_imgpath"),
						"mp3", "",
						0,
						bundleData
								.getString("bundle_key_longitude"),
						bundleData
								.getString("bundle_key_latitude"),
						bundleData
								.getString("bundle_key_location"),
						1, 
						TokenGenerator.next(),
						new TimelineShareCallback(
								this, successIds, failedIds, repeatIds));
				RequestQueue.getInstance().enqueue(uploadRequest);
			} else {

				showResultNotification(successIds, failedIds, repeatIds);
			}
		}
	}

	/**
	 * Reports a share count for each selected platform, by share type.
	 * 
	 * @param selectList
	 *            List of selected platform identifiers.
	 * @param type
	 *            Share type.
	 */
	private void reportShareCount(List selectList, int type) {

		if (selectList == null || selectList.size() <= 0) {
			return;
		}

		// Each element must be a non-null Integer because of the cast and unboxing in the switch.
		// Only ids 1, 2, 3, 5, 6 and 7 with type 1, 2 or 3 map to a report string, and any other
		// id or type reports nothing. For example, id 2 with type 3 reports
		// share_Pf_type_Tencent_voice.
		for (Object sourceID : selectList) {

			switch ((Integer) sourceID) {
			case 1:
				if (type == 1) {
					UsageReporter
							.reportUsage(
									PaPaApp.getInstance(),
									ReportType.ReportType_PfBind_ShareCnt,
									R.string.share_Pf_type_Sina_yanyuan, null);
				} else if (type == 2) {
					UsageReporter
							.reportUsage(
									PaPaApp.getInstance(),
									ReportType.ReportType_PfBind_ShareCnt,
									R.string.share_Pf_type_Sina_pic, null);
				} else if (type == 3) {
					UsageReporter
							.reportUsage(
									PaPaApp.getInstance(),
									ReportType.ReportType_PfBind_ShareCnt,
									R.string.share_Pf_type_Sina_voice, null);
				}
				break;
			case 2:
				if (type == 1) {
					UsageReporter
							.reportUsage(
									PaPaApp.getInstance(),
									ReportType.ReportType_PfBind_ShareCnt,
									R.string.share_Pf_type_Tencent_yanyuan,
									null);
				} else if (type == 2) {
					UsageReporter
							.reportUsage(
									PaPaApp.getInstance(),
									ReportType.ReportType_PfBind_ShareCnt,
									R.string.share_Pf_type_Tencent_pic, null);
				} else if (type == 3) {
					UsageReporter
							.reportUsage(
									PaPaApp.getInstance(),
									ReportType.ReportType_PfBind_ShareCnt,
									R.string.share_Pf_type_Tencent_voice, null);
				}
				break;
			case 3:
				if (type == 1) {
					UsageReporter
							.reportUsage(
									PaPaApp.getInstance(),
									ReportType.ReportType_PfBind_ShareCnt,
									R.string.share_Pf_type_QQZone_yanyuan, null);
				} else if (type == 2) {
					UsageReporter
							.reportUsage(
									PaPaApp.getInstance(),
									ReportType.ReportType_PfBind_ShareCnt,
									R.string.share_Pf_type_QQZone_pic, null);
				} else if (type == 3) {
					UsageReporter
							.reportUsage(
									PaPaApp.getInstance(),
									ReportType.ReportType_PfBind_ShareCnt,
									R.string.share_Pf_type_QQZone_voice, null);
				}
				break;
			case 5:
				if (type == 1) {
					UsageReporter
							.reportUsage(
									PaPaApp.getInstance(),
									ReportType.ReportType_PfBind_ShareCnt,
									R.string.share_Pf_type_RenRen_yanyuan, null);
				} else if (type == 2) {
					UsageReporter
							.reportUsage(
									PaPaApp.getInstance(),
									ReportType.ReportType_PfBind_ShareCnt,
									R.string.share_Pf_type_RenRen_pic, null);
				} else if (type == 3) {
					UsageReporter
							.reportUsage(
									PaPaApp.getInstance(),
									ReportType.ReportType_PfBind_ShareCnt,
									R.string.share_Pf_type_RenRen_voice, null);
				}

				break;
			case 6:
				if (type == 1) {
					UsageReporter
							.reportUsage(
									PaPaApp.getInstance(),
									ReportType.ReportType_PfBind_ShareCnt,
									R.string.share_Pf_type_Weixin_yanyuan, null);
				} else if (type == 2) {
					UsageReporter
							.reportUsage(
									PaPaApp.getInstance(),
									ReportType.ReportType_PfBind_ShareCnt,
									R.string.share_Pf_type_Weixin_pic, null);
				} else if (type == 3) {
					UsageReporter
							.reportUsage(
									PaPaApp.getInstance(),
									ReportType.ReportType_PfBind_ShareCnt,
									R.string.share_Pf_type_Weixin_voice, null);
				}
				break;
			case 7:
				if (type == 1) {
					UsageReporter
							.reportUsage(
									PaPaApp.getInstance(),
									ReportType.ReportType_PfBind_ShareCnt,
									R.string.share_Pf_type_TimeLine_yanyuan,
									null);
				} else if (type == 2) {
					UsageReporter
							.reportUsage(
									PaPaApp.getInstance(),
									ReportType.ReportType_PfBind_ShareCnt,
									R.string.share_Pf_type_TimeLine_pic, null);
				} else if (type == 3) {
					UsageReporter
							.reportUsage(
									PaPaApp.getInstance(),
									ReportType.ReportType_PfBind_ShareCnt,
									R.string.share_Pf_type_TimeLine_voice, null);
				}
				break;
			}
		}
	}

	/**
	 * Cancels both share notifications and drops the shared instance.
	 */
	public static void clearNotifications() {
		if (instance != null) {
			instance.notificationManager
					.cancel(instance.progressNotificationId);
			instance.notificationManager
					.cancel(instance.resultNotificationId);

		}
		// Dropping the instance makes the next getInstance build a new manager, with a new
		// ShareRequestSender and NotificationManager lookup.
		instance = null;
	}

	/**
	 * Both callers in this class pass id 1, which DelayedNotifier cancels before it posts the
	 * result.
	 */
	public void showProgressNotification(int id, String content) {

		// setup the status bar notification
		Notification notification = new Notification(
				R.drawable.share_logo, content,
				System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		PendingIntent contentIntent = PendingIntent.getActivity(
				PaPaApp.getInstance(), 0, new Intent(), 0);

		// the drop down view
		CharSequence contentTitle = PaPaApp.getInstance().getText(
				R.string.share_working);
		CharSequence contentText = content;

		// fill in latest event info
		notification.setLatestEventInfo(PaPaApp.getInstance(), contentTitle,
				contentText, contentIntent);

		notificationManager.notify(id, notification);

		// Each call starts a new thread running a ViewFlowListener bound to this manager.
		new Thread(new ViewFlowListener(this)).start();
	}

	/**
	 * Share the user's content to the list of given platform IDs. This also
	 * reports the share count and shows a progress notification.
	 * 
	 * @param platformIds
	 *            List of platform identifiers where to share content to.
	 * @param extras
	 *            Data bundle used to get details of the share.
	 */
	public void shareToPlatforms(ArrayList<Integer> platformIds, Bundle extras) {

		// The type defaults to 2 here when the bundle has no _shareType, while the record-entry
		// path below defaults to 3.
		reportShareCount(platformIds,
				extras.getInt("_shareType", 2));

		// Set the icon, scrolling text and timestamp
		showProgressNotification(
				progressNotificationId,
				PaPaApp.getInstance().getString(R.string.share_sharingto)
						+ ListUtil.joinNames(platformIds));

		// 开始请求发送
		dispatchShare(platformIds, extras);

	}

	public void shareWithTBean(ArrayList<Integer> platformIds, Bundle extras) {

		reportShareCount(platformIds,
				extras.getInt("_shareType", 3));

		// Set the icon, scrolling text and timestamp
		showProgressNotification(
				progressNotificationId,
				PaPaApp.getInstance().getString(R.string.share_sharingto)
						+ ListUtil.joinNames(platformIds));

		// The bundle must carry a non-null RecordEntry under extraTBean, because its mimeType
		// field is read straight away.
		RecordEntry tEntry = (RecordEntry) extras
				.get("extraTBean");

		// A non-empty mimeType means the content is ready, so it is appended to the text and the
		// end of the text is cut to keep the total at 140 characters or fewer. For example, text
		// of 130 and mime of 20 give subLenth 10, so the first 120 characters plus the mime make
		// 140. Text of 100 and mime of 20 just join to 120.
		if (!TextUtils.isEmpty(tEntry.mimeType)) {
			String text = extras
					.getString("bundle_key_text");
			String mime = tEntry.mimeType;

			int subLenth = text.length() + mime.length() - 140;
			if (subLenth > 0) {
				text = text.substring(0, text.length() - subLenth) + mime;
			} else {
				text = text + mime;
			}

			// 更新图片
			String imagePath = FileUtils.timelineOriginalDir
					+ Md5Utils.md5(tEntry.path);

			// The image path points into the timeline directory, with a file name that is the MD5
			// of the entry's path.
			extras.putString("bundle_key_imgpath", imagePath);

			extras.putString("bundle_key_text", text);
			dispatchShare(platformIds, extras);
		} else {
			// Otherwise sharing waits: the callback is registered with the application and runs
			// the same text and image steps when a matching bundle for this entry is delivered.
			BundleCallback callback = new ShareTextCallback(this, tEntry, extras,
					platformIds);

			PaPaApp.getInstance().bundleListeners.add(callback);
		}

	}

	final void dispatchShare(ArrayList<Integer> platformIds, Bundle bundle) {

		// Off wifi, three or more platforms go as one batched request; fewer platforms, or any
		// number on wifi, go as separate tasks. For example, three platforms on mobile data use
		// the dispatcher, while two use ShareTask.
		if (NetworkHelper.isWifi() == false && platformIds.size() >= 3) {
			shareViaDispatcher(platformIds, bundle);

		} else {
			ShareTask shareTask = new ShareTask(this, platformIds, bundle);

			shareTask.dispatch();
		}

	}

	private void shareViaDispatcher(ArrayList<Integer> platformIds,
			Bundle bundle) {

		// If this request errors or returns a non-success reply, ShareSendCallback falls back to
		// ShareTask for every platform.
		dispatcher.sendShare(bundle, platformIds, 0,
				new ShareSendCallback(this, platformIds, bundle));

	}

	/**
	 * 2.5秒后显示结果通知
	 */
	private void notifyLater(final int id, final String content) {

		// Each call starts its own thread, so the 2.5 second wait never blocks the caller.
		new Thread(new DelayedNotifier(this, id, content)).start();

	}

}
