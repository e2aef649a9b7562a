package com.um.papa.diary;

import com.um.util.Config;

public class ReportServer {

	/** The system property papa.report.host overrides it (e.g. a local server). */
	public static final String host = System.getProperty("papa.report.host",
			ApiUrlBuilder.DEBUG ? "203.0.113.10" : "stats.example");

	/**
	 * Outside test mode the port is -1, not 80. The system property papa.report.port overrides it.
	 */
	public static final int port = Integer.getInteger("papa.report.port", ApiUrlBuilder.DEBUG ? 80 : -1).intValue();

	/**
	 * Reads Config.testMode directly, the same flag behind ApiUrlBuilder.DEBUG.
	 */
	public static final String reportPath = Config.testMode ? "/DynamicAction/Report.axd" : "/Report.axd";

}
