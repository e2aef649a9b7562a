package com.um.papa.diary;

public class ApiServer {

	public static final String HOST;
	public static final int PORT;

	static {
		// Chosen once, at class load, from Config.testMode; both modes use port 80.
		if (ApiUrlBuilder.DEBUG) {
			HOST = "203.0.113.10";
			PORT = 80;
		} else {
			HOST = "gateway.example";
			PORT = 80;
		}
	}

}
