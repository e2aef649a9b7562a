/*
 * Fetches one page of media records for a user and a time range. onPreExecute packs the five query
 * fields into a tagged body, and onPostExecute parses the reply header and, on result code 0, the
 * nested record list into RecordEntry objects. The records are sorted, stored in a database table
 * chosen by mediaType, and returned in result under result_obj. The field-number constants fall
 * into two separate spaces: 1 to 5 for the request, and 4 plus 1025 to 1046 for the reply.
 */
package com.um.papa.net.weibo;

import com.um.papa.database.DiaryDatabase;
import com.um.papa.diary.ApiUrlBuilder;
import com.um.papa.diary.ReportServer;
import com.um.papa.diary.ResultListener;
import com.um.papa.diary.model.IdDescendingComparator;
import com.um.papa.diary.model.RecordEntry;
import com.um.net.BaseHttpRequest;
import com.um.net.ByteField;
import com.um.net.ByteParser;
import com.um.util.Config;
import com.um.util.DateUtils;
import com.um.util.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;

public class GetListRequest extends BaseRequest {

	/**
	 * Field numbers 1 to 5 are used only in the request body; the reply numbers form their own
	 * space, which is why recordListTag can reuse 4.
	 */
	private final int userIdTag = 1;

	private final int startTimeTag = 2;

	private final int endTimeTag = 3;

	private final int pageIndexTag = 4;

	private final int mediaTypeTag = 5;

	/** 列表数据 */
	private final int recordListTag = 4;

	/** 媒体Id */
	private final int recordIdTag = 1025;

	/** 媒体名称 */
	private final int recordNameTag = 1026;

	/** 媒体地址 */
	private final int recordPathTag = 1030;

	/** 所属专辑 */
	private final int recordAlbumTag = 1031;

	/** 专辑中的位置 */
	private final int recordTrackTag = 1032;

	/**
	 * Genre, read as a plain string with no further handling.
	 */
	private final int recordGenreTag = 1033;

	/** 播放时间 */
	private final int recordDurationTag = 1040;

	/**
	 * Scale and the ratio below arrive as text and are turned into doubles in onPostExecute, where
	 * unreadable values are skipped.
	 */
	private final int recordScaleTag = 1041;

	private final int recordRatioTag = 1042;

	/** 标签 */
	private final int recordTagTag = 1043;

	/** 宽度 */
	private final int recordWidthTag = 1044;

	/** 高度 */
	private final int recordHeightTag = 1045;

	/** 播放文件类型 */
	private final int recordMimeTypeTag = 1046;

	/** 用户id */
	private String userId;

	/** 开始时间戳 */
	private int startTime;

	/** 结束时间戳 */
	private int endTime;

	/** 页码 */
	private int pageIndex;

	/** 文件类型 */
	private int mediaType;

	/**
	 * 
	 * @param userId
	 *            用户id
	 * @param startTime
	 *            开始时间戳
	 * @param endTime
	 *            结束时间戳
	 * @param pageIndex
	 *            页码
	 * @param mediaType
	 *            文件类型
	 * @param contentTag
	 *            发送内容
	 * @param resultListener
	 *            接收回调
	 */
	public GetListRequest(String userId, int startTime, int endTime,
			int pageIndex, int mediaType, int contentTag,
			ResultListener resultListener) {
		// contentTag goes straight to the base constructor; the other arguments are only kept for
		// onPreExecute and onPostExecute.
		super(contentTag, resultListener);

		this.userId = userId;
		this.startTime = startTime;
		this.endTime = endTime;
		this.pageIndex = pageIndex;
		this.mediaType = mediaType;
	}

	@Override
	public String buildUrl()
			throws MalformedURLException {
		// In test mode the path gets a "/renvania" prefix, as in
		// "/renvania/TimeAxis/t_getlist.aspx?..."; otherwise it starts at "/TimeAxis".
		URL url = new URL("http", ReportServer.host, ReportServer.port,
				StringUtils.concat(new CharSequence[] {
						Config.testMode ? "/renvania" : "",
						"/TimeAxis/t_getlist.aspx", "?",
						ApiUrlBuilder.buildQueryString() }));

		return url.toString();
	}

	@Override
	protected void onPreExecute() {
		BaseHttpRequest request = new BaseHttpRequest();
		request.putString(userIdTag, userId);
		request.putInt(startTimeTag, startTime);
		request.putInt(endTimeTag, endTime);
		request.putInt(pageIndexTag, pageIndex);
		request.putInt(mediaTypeTag, mediaType);

		// Every field must be put before build() is called, since body is taken from the finished
		// request.
		body = request.build();
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onPostExecute() {
		// tag holds the ByteBuffer left by onResponse; when no body was read it is null or not a
		// buffer, and result stays empty.
		if (tag != null && tag instanceof ByteBuffer) {
			ByteBuffer buffer = (ByteBuffer) tag;

			// 解析Head部分
			ByteParser parser = new ByteParser();
			parser.parse(buffer, charset);

			// Head部分的信息
			protocolVersion = parser.getInt(1);
			resultCode = parser.getInt(2);
			resultMsg = parser.getString(3);

			// A nonzero code leaves result untouched, so listeners get no result_code at all in
			// that case.
			if (resultCode == 0) {
				ArrayList<RecordEntry> list = new ArrayList<RecordEntry>();

				// 读取二进制字段
				byte[] temp = parser.getBytes(recordListTag);

				// 解析二进制字段内容
				if (temp != null && temp.length > 0) {
					// The list field's raw bytes are wrapped in their own buffer so that a second
					// ByteParser can read the per-record fields from it.
					ByteBuffer subBuffer = ByteBuffer.allocate(temp.length);
					subBuffer.put(temp);

					ByteParser subParser = new ByteParser();
					subParser.parse(subBuffer, charset);

					ArrayList<ByteField> recordIds = subParser
							.getFields(recordIdTag);
					ArrayList<ByteField> recordNames = subParser
							.getFields(recordNameTag);
					ArrayList<ByteField> recordPaths = subParser
							.getFields(recordPathTag);
					ArrayList<ByteField> recordAlbums = subParser
							.getFields(recordAlbumTag);
					ArrayList<ByteField> recordTracks = subParser
							.getFields(recordTrackTag);
					ArrayList<ByteField> recordGenres = subParser
							.getFields(recordGenreTag);
					ArrayList<ByteField> recordDurations = subParser
							.getFields(recordDurationTag);
					ArrayList<ByteField> recordScales = subParser
							.getFields(recordScaleTag);
					ArrayList<ByteField> recordRatios = subParser
							.getFields(recordRatioTag);
					ArrayList<ByteField> recordTags = subParser
							.getFields(recordTagTag);
					ArrayList<ByteField> recordWidths = subParser
							.getFields(recordWidthTag);
					ArrayList<ByteField> recordHeights = subParser
							.getFields(recordHeightTag);
					ArrayList<ByteField> recordMimeTypes = subParser
							.getFields(recordMimeTypeTag);

					// The fields are parallel lists indexed by record. recordIds sets the count,
					// and every other list must hold at least as many entries or get(i) throws.
					for (int i = 0; i < recordIds.size(); i++) {
						RecordEntry recordEntry = new RecordEntry();

						// 媒体Id
						recordEntry.id = subParser.readInt(recordIds
								.get(i));

						// 媒体名称
						recordEntry.name = subParser
								.readString(recordNames.get(i));

						// 媒体地址
						recordEntry.path = subParser
								.readString(recordPaths.get(i));

						// 所属专辑
						recordEntry.album = subParser.readString(recordAlbums
								.get(i));

						// 专辑中的位置
						recordEntry.trackNumber = subParser
								.readInt(recordTracks.get(i));

						recordEntry.genre = subParser.readString(recordGenres
								.get(i));

						// 播放时间
						String duration = subParser
								.readString(recordDurations.get(i));
						// The duration field is text in yyyy-MM-dd HH:mm:ss form and is stored as
						// whatever DateUtils.parseDate returns for it.
						recordEntry.durationMs = DateUtils.parseDate(duration,
								"yyyy-MM-dd HH:mm:ss");

						try {
							String scale = subParser.readString(recordScales
									.get(i));
							// A null or non-numeric string throws and is caught below, leaving
							// scale at its default; "1.5" gives 1.5.
							recordEntry.scale = Double.valueOf(scale);
						} catch (Exception e) {
							// 数值无效时忽略
						}

						try {
							String ratio = subParser.readString(recordRatios
									.get(i));
							recordEntry.ratio = Double.valueOf(ratio);
						} catch (Exception e) {
							// 数值无效时忽略
						}

						// 标签
						recordEntry.tag = subParser.readString(recordTags
								.get(i));

						// 宽度
						recordEntry.width = subParser
								.readInt(recordWidths.get(i));

						// 高度
						recordEntry.height = subParser
								.readInt(recordHeights.get(i));

						// 播放文件类型
						recordEntry.mimeType = subParser.readString(recordMimeTypes
								.get(i));

						// 媒体文件类型
						recordEntry.flags = mediaType;

						// flags comes from the request's mediaType, not from the reply, and count
						// is reset to 0 for every fetched record.
						recordEntry.count = 0;

						list.add(recordEntry);
					}
				}

				// 排序
				if (list.size() > 0) {
					// Sorting and saving happen only when records exist; an empty list is skipped
					// here but still returned below.
					Collections.sort(list, new IdDescendingComparator());

					// 存储到数据库
					if (mediaType == 1) {
						// 存储相片列表
						final DiaryDatabase database = new DiaryDatabase();
						// mediaType 1 saves to t_p and 2 saves to t_p_voice; any other value is
						// returned without being stored.
						database.saveList("t_p", list);
					} else if (mediaType == 2) {
						// 存储录音列表
						final DiaryDatabase database = new DiaryDatabase();
						database.saveList("t_p_voice", list);
					}
				}

				result.putInt("result_code", resultCode);
				result.putString("result_msg", resultMsg);
				// The list is returned even when empty, so a parsed success always carries a
				// result_obj.
				result.putSerializable("result_obj", list);
			}
		}
	}
}
