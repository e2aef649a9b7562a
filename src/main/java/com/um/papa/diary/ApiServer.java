package com.um.papa.diary;

public class ApiServer {

	public static final String HOST;
	public static final int PORT;

	static {
		// Chosen once, at class load, from Config.testMode; both modes use port 80. The system
		// properties papa.api.host and papa.api.port override them (e.g. a local server).
		if (ApiUrlBuilder.DEBUG) {
			HOST = System.getProperty("papa.api.host", "203.0.113.10");
			PORT = Integer.getInteger("papa.api.port", 80).intValue();
		} else {
			HOST = System.getProperty("papa.api.host", "gateway.example");
			PORT = Integer.getInteger("papa.api.port", 80).intValue();
		}
	}

}
