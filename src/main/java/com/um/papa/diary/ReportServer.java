package com.um.papa.diary;

import com.um.util.Config;

public class ReportServer {

	public static final String host = ApiUrlBuilder.DEBUG ? "203.0.113.10" : "stats.example";

	/**
	 * Outside test mode the port is -1, not 80.
	 */
	public static final int port = ApiUrlBuilder.DEBUG ? 80 : -1;

	/**
	 * Reads Config.testMode directly, the same flag behind ApiUrlBuilder.DEBUG.
	 */
	public static final String reportPath = Config.testMode ? "/DynamicAction/Report.axd" : "/Report.axd";

}
