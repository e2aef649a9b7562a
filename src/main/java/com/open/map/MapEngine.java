/*
 * Lazily creates a single map engine whose constructor builds a BMapManager on the application
 * instance, initialises it with the API key and a logging listener, and starts it.
 */
package com.open.map;

import com.baidu.mapapi.BMapManager;
import com.um.papa.PaPaApp;

public final class MapEngine {

	private static MapEngine instance = null;

	public final String apiKey = "YOUR_BAIDU_MAP_API_KEY";
	public BMapManager mapManager = null;

	public static MapEngine getInstance() {
		if (instance == null) {
			instance = new MapEngine();
		}
		return instance;
	}

	private MapEngine() {
		mapManager = new BMapManager(PaPaApp.getInstance());
		mapManager.init(apiKey, new MapGeneralListener());
		mapManager.start();
	}
}
