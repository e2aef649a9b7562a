/*
 * Uploads a media item. onPreExecute reads the main file and a second file from disk and packs
 * them with text metadata into a tagged body, and onPostExecute turns a successful reply into a
 * RecordEntry. It then moves the uploaded files into local cache folders keyed by the MD5 of the
 * returned path or album value, building a thumbnail for the main file. It ends by broadcasting
 * the entry, or null, together with this request's token.
 */
package com.um.papa.net.weibo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.um.papa.PaPaApp;
import com.um.papa.diary.ApiUrlBuilder;
import com.um.papa.diary.ReportServer;
import com.um.papa.diary.ResultListener;
import com.um.papa.diary.model.RecordEntry;
import com.ixbevo.share.ui.TVoiceActivity;
import com.um.net.BaseHttpRequest;
import com.um.net.ByteParser;
import com.um.util.BitmapRecycler;
import com.um.util.Config;
import com.um.util.DateUtils;
import com.um.util.FileUtils;
import com.um.util.ListUtil;
import com.um.util.Md5Utils;
import com.um.util.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

public class UploadRequest extends BaseRequest {

	/**
	 * Request fields run from 1 to 9, then 0x10 and 0x11; the response constants further down
	 * reuse some of these numbers with other meanings.
	 */
	private final int pictureNameTag = 1;

	/** 名字 */
	private final int titleTag = 2;

	/** 描述 */
	private final int descriptionTag = 3;

	/** 媒体文件 */
	private final int filePathTag = 4;

	/** 媒体缩略图地址 */
	private final int thumbPathTag = 5;

	/** 媒体缩略图 */
	private final int thumbNameTag = 6;

	/** 媒体类型 */
	private final int mediaKindTag = 7;

	/** 标签 */
	private final int tagsTag = 8;

	/** 地址信息 */
	private final int locationTag = 9;

	/** 是否公开 */
	private final int privacyTag = 0x10;

	/** 拍摄时间 */
	private final int shootTimeTag = 0x11;

	/** 相册id */
	private final int responseIdTag = 4;

	/** 相册路径 */
	private final int responsePathTag = 8;

	/** 相册专辑 */
	private final int responseAlbumTag = 9;

	/** 媒体类型 */
	private final int responseMimeTypeTag = 0x10;

	/** 拍摄时间 */
	private final int responseShootTimeTag = 0x11;

	/** 名字 */
	private String pictureName;

	/** 标题 */
	private String title;

	/** 描述 */
	private String description;

	/** 文件地址 */
	private String filePath;

	/** 创建大图缩略图 */
	private String thumbPath;

	/** 缩略图路径 */
	private String thumbName;

	/** 媒体类型 */
	private int mediaKind;

	/** 标签 */
	private String tags;

	/** 地址信息 */
	private String location;

	/** 拍摄事件：格式 yyyy-MM-dd HH:mm:ss */
	private String shootTime;

	/** 是否公开 */
	private int privacy;

	/**
	 * 
	 * @param pictureName
	 *            名字
	 * @param title
	 *            标题
	 * @param description
	 *            描述
	 * @param filePath
	 *            文件地址
	 * @param thumbPath
	 *            创建大图缩略图
	 * @param thumbName
	 *            缩略图路径
	 * @param mediaKind
	 *            媒体类型
	 * @param tags
	 *            标签
	 * @param location
	 *            地址信息
	 * @param shootTime
	 *            拍摄事件：格式 yyyy-MM-dd HH:mm:ss
	 * @param privacy
	 *            是否公开
	 * @param contentTag
	 *            发送内容
	 * @param resultListener
	 *            接收回调
	 */
	public UploadRequest(String pictureName, String title, String description,
			String filePath, String thumbPath, String thumbName, int mediaKind,
			String tags, String location, String shootTime, int privacy,
			int contentTag, ResultListener resultListener) {
		super(contentTag, resultListener);

		this.pictureName = pictureName;
		this.title = title;
		this.description = description;
		this.filePath = filePath;
		this.thumbPath = thumbPath;
		this.thumbName = thumbName;
		this.mediaKind = mediaKind;
		this.tags = tags;
		this.location = location;
		this.shootTime = shootTime;
		this.privacy = privacy;
	}

	@Override
	public String buildUrl()
			throws MalformedURLException {
		URL url = new URL("http", ReportServer.host, ReportServer.port,
				StringUtils.concat(new CharSequence[] {
						Config.testMode ? "/renvania" : "",
						"/TimeAxis/t_upload.aspx", "?",
						ApiUrlBuilder.buildQueryString() }));

		return url.toString();
	}

	@Override
	protected void onPreExecute() {
		BaseHttpRequest request = new BaseHttpRequest();
		request.putString(pictureNameTag, pictureName);
		request.putString(titleTag, title);
		request.putString(descriptionTag, description);
		// filePath and thumbName are sent as file contents, while thumbPath goes as a plain
		// string.
		request.putBytes(filePathTag, FileUtils.readFileBytes(filePath));
		request.putString(thumbPathTag, thumbPath);
		request.putBytes(thumbNameTag, FileUtils.readFileBytes(thumbName));
		request.putInt(mediaKindTag, mediaKind);
		request.putString(tagsTag, tags);
		request.putString(locationTag, location);
		request.putInt(privacyTag, privacy);
		request.putString(shootTimeTag, shootTime);

		body = request.build();
	}

	@Override
	protected void onPostExecute() {
		RecordEntry entry = null;

		if (tag != null && tag instanceof ByteBuffer) {
			ByteBuffer buffer = (ByteBuffer) tag;

			// 解析Head部分
			ByteParser parser = new ByteParser();
			parser.parse(buffer, charset);

			// Head部分的信息
			protocolVersion = parser.getInt(1);
			resultCode = parser.getInt(2);
			resultMsg = parser.getString(3);

			// A nonzero code skips everything below, leaving entry null and result empty.
			if (resultCode == 0) {

				result.putInt("result_code", resultCode);
				result.putString("result_msg", resultMsg);

				entry = new RecordEntry();
				entry.id = parser.getInt(responseIdTag);
				entry.path = parser.getString(responsePathTag);
				entry.album = parser.getString(responseAlbumTag);
				entry.mimeType = parser.getString(responseMimeTypeTag);
				// The shoot time text is parsed with the yyyy-MM-dd HH:mm:ss pattern and stored in
				// durationMs.
				entry.durationMs = DateUtils.parseDate(
						parser.getString(responseShootTimeTag), "yyyy-MM-dd HH:mm:ss");

				try {
					// 存储大图、视频到本地
					if (!TextUtils.isEmpty(entry.path)) {
						// The local original is copied to timelineOriginalDir under the MD5 of the
						// server path, and then the source file is deleted.
						String filePathTemp = FileUtils.timelineOriginalDir
								+ Md5Utils.md5(entry.path);
						FileUtils.copyFile(filePath, filePathTemp, true);
						FileUtils.deleteFile(filePath);

						// 创建缩略图
						int thumbSize = ListUtil.getMaxDisplayLength();
						// The thumbnail is sized to the maximum display length, and its cache name
						// is the MD5 of the key built from the path and that size.
						String thumbKey = ListUtil.buildName(entry.path,
								thumbSize);
						String cachedThumbPath = FileUtils.timelineThumbDir
								+ Md5Utils.md5(thumbKey);
						String tempThumbPath = BitmapRecycler.decodeBitmap(
								filePathTemp, 0x14000L, thumbSize,
								thumbSize);

						// decodeBitmap returns the path of a temporary file, which is copied into
						// the thumbnail cache and then removed.
						FileUtils.copyFile(tempThumbPath, cachedThumbPath, true);
						FileUtils.deleteFile(tempThumbPath);
					}

					// 存储语音到本地
					if (!TextUtils.isEmpty(entry.album)) {
						// A non-empty album value means the second uploaded file, thumbName, is
						// kept as audio under voiceTimelineDir and deleted from its old place.
						String audioPathTemp = FileUtils.voiceTimelineDir
								+ Md5Utils.md5(entry.album);
						FileUtils.copyFile(thumbName, audioPathTemp, true);
						FileUtils.deleteFile(thumbName);
					}
				} catch (Exception e) {
					// A failure while copying files is only logged, so result_obj is still set
					// below.
					e.printStackTrace();
				}

				result.putSerializable("result_obj", entry);
			}
		}

		// The broadcast goes out whether or not a reply was parsed. entry is null without a
		// successful reply, and createTime carries getToken().
		Intent intent = new Intent();
		intent.setAction(TVoiceActivity.ACTION_SEND_SUCCESS);
		Bundle b = new Bundle();
		b.putLong("createTime", getToken());
		b.putSerializable("data", entry);
		intent.putExtras(b);
		PaPaApp.getInstance().sendBroadcast(intent);
	}
}
