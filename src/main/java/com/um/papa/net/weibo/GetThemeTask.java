/*
 * Fetches share-theme settings from the server and stores them in preferences rather than
 * returning them. The reply is read field by field: header, then on success an open-theme string,
 * a counted list of theme flags, a default share string and the server time. Each value is written
 * to the "openshare_setting_dynamic" store or, for the time, to "moka".
 */
package com.um.papa.net.weibo;

import com.um.papa.diary.ApiUrlBuilder;
import com.um.papa.diary.ReportServer;
import com.um.papa.diary.ResultListener;
import com.um.util.Config;
import com.um.util.DateUtils;
import com.um.util.PreferenceUtil;
import com.um.util.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class GetThemeTask extends BaseRequest
{
	public GetThemeTask(int tag, ResultListener resultListener) {
		super(tag, resultListener);
	}

	@Override
	public String buildUrl() throws MalformedURLException
	{
		URL url = new URL("http", ReportServer.host, ReportServer.port, StringUtils.concat(
				Config.testMode ? "/renvania" : "", "/Share/GetTheme.aspx", "?", ApiUrlBuilder.buildQueryString()));
		return url.toString();
	}

	/**
	 * The request carries no body; only the URL query string is sent.
	 */
	@Override
	protected void onPreExecute()
	{
	}

	@Override
	protected void onPostExecute()
	{
		if (tag != null && tag instanceof ByteBuffer) {
			ByteBuffer buffer = (ByteBuffer) tag;
			buffer.flip();
			protocolVersion = buffer.getInt();
			resultCode = buffer.getInt();
			resultMsg = readString(buffer, charset);

			// The payload exists only when the code is 0, and its fields must be read in exactly
			// the server's order, since each read moves the buffer position.
			if (resultCode == 0) {
				String openTheme = readString(buffer, charset);
				if (openTheme != null) {
					PreferenceUtil.putString("openshare_setting_dynamic", "opentheme", openTheme);
				}
				ArrayList<ThemeItem> themeItemList = new ArrayList<ThemeItem>();
				int themeListSize = buffer.getInt();
				for (int index = 0; index < themeListSize; index++) {
					ThemeItem themeItem = new ThemeItem(this);
					themeItem.themeId = buffer.getInt();
					byte isFollow = buffer.get();
					// A zero byte means true here. For example, id 7 with bytes 0, 1, 0 gives
					// isFollow true, isShow false and isBind true.
					themeItem.isFollow = isFollow == 0 ? true : false;
					byte isShow = buffer.get();
					themeItem.isShow = isShow == 0 ? true : false;
					byte isBind = buffer.get();
					themeItem.isBind = isBind == 0 ? true : false;

					themeItemList.add(themeItem);
				}

				// Flags are stored under per-theme keys such as "7_isFollow", so each theme id
				// keeps its own three entries.
				for (ThemeItem themeItem : themeItemList) {
					PreferenceUtil.putBoolean("openshare_setting_dynamic", themeItem.themeId + "_isFollow",
							themeItem.isFollow);
					PreferenceUtil.putBoolean("openshare_setting_dynamic", themeItem.themeId + "_isShow", themeItem.isShow);
					PreferenceUtil.putBoolean("openshare_setting_dynamic", themeItem.themeId + "_isBind", themeItem.isBind);
				}

				String defaultShareString = readString(buffer, charset);
				PreferenceUtil.putString("openshare_setting_dynamic", "defaultShareString", defaultShareString);

				String moementDateString = readString(buffer, charset);
				// The server time arrives as text in "yyyy-MM-dd HH:mm:ss" form and is stored as
				// the long that `DateUtils.parseDate` returns.
				long serverTimeMomentDate = DateUtils.parseDate(moementDateString, "yyyy-MM-dd HH:mm:ss");
				PreferenceUtil.putLong("moka", "serverTime", serverTimeMomentDate);
			}
		}
	}
}
