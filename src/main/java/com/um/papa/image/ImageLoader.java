package com.um.papa.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.um.papa.PaPaApp;
import com.um.papa.download.DownloadRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads bitmaps by key: an absolute file path, "file:///android_res/<resource id>", or an http URL
 * kept on disk as dir + md5(url) (the DownloadRequest file name). Decoded bitmaps stay in memory
 * until clearCache; callbacks run on the loader's worker thread.
 */
public class ImageLoader {

	private static final String RES_PREFIX = "file:///android_res/";

	private static ImageLoader instance;

	private final HashMap cache = new HashMap();
	final HashMap pending = new HashMap();
	private final ExecutorService executor = Executors.newFixedThreadPool(2);

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/**
	 * Drops every bitmap kept in memory.
	 */
	public static synchronized void clearCache() {
		if (instance != null) {
			synchronized (instance.cache) {
				instance.cache.clear();
			}
		}
	}

	/**
	 * Stops the loader; pending loads report nothing.
	 */
	public static synchronized void release() {
		if (instance != null) {
			instance.executor.shutdownNow();
			synchronized (instance.pending) {
				for (Iterator it = instance.pending.values().iterator(); it.hasNext();) {
					((ImageLoaderTask) it.next()).cancelled = true;
				}
				instance.pending.clear();
			}
			clearCache();
			instance = null;
		}
	}

	/**
	 * Forgets the bitmap kept for key (the caller has recycled it).
	 */
	public void release(String key) {
		synchronized (cache) {
			cache.remove(key);
		}
	}

	/**
	 * Loads key on a worker thread and reports it to callback. Every caller passes suffix "" and
	 * fileName null, so a URL's disk copy is dir + md5(url). A null key is not loaded.
	 */
	public void load(String key, String dir, String suffix, String fileName, ImageLoadCallback callback) {
		if (key == null) {
			return;
		}
		ImageLoaderTask task = new ImageLoaderTask(this, key, dir, callback);
		synchronized (pending) {
			pending.put(key, task);
		}
		executor.execute(task);
	}

	/**
	 * Loads an image URL cached under dir.
	 */
	public void loadImage(String url, String dir, ImageLoadCallback callback) {
		load(url, dir, "", null, callback);
	}

	/**
	 * The bitmap kept in memory for key, or null.
	 */
	public Bitmap getCachedBitmap(String key) {
		synchronized (cache) {
			return (Bitmap) cache.get(key);
		}
	}

	/**
	 * Loads key on the calling thread; null on failure.
	 */
	public Bitmap loadBitmap(String key, String dir, String fileName) {
		return fetch(key, dir);
	}

	/**
	 * Downloads url to dir + md5(url) on the calling thread unless that file exists.
	 */
	public void download(String url, String dir, String suffix) {
		String path = new DownloadRequest(url, dir, suffix, null).getFilePath();
		if (!new File(path).exists()) {
			downloadFile(url, path);
		}
	}

	/**
	 * The pending load of key will not report.
	 */
	public void cancel(String key) {
		synchronized (pending) {
			ImageLoaderTask task = (ImageLoaderTask) pending.remove(key);
			if (task != null) {
				task.cancelled = true;
			}
		}
	}

	Bitmap fetch(String key, String dir) {
		Bitmap bitmap = getCachedBitmap(key);
		if (bitmap != null && !bitmap.isRecycled()) {
			return bitmap;
		}
		bitmap = null;
		try {
			if (key.startsWith(RES_PREFIX)) {
				int resId = Integer.parseInt(key.substring(RES_PREFIX.length()));
				bitmap = BitmapFactory.decodeResource(PaPaApp.getInstance().getResources(), resId);
			} else if (new File(key).isFile()) {
				bitmap = decodeFile(key);
			} else {
				String path = new DownloadRequest(key, dir, null, null).getFilePath();
				if (!new File(path).exists() && key.startsWith("http")) {
					downloadFile(key, path);
				}
				if (new File(path).isFile()) {
					bitmap = decodeFile(path);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			clearCache();
		}
		if (bitmap != null) {
			synchronized (cache) {
				cache.put(key, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * Decodes a file, halving it until it fits twice the preview size.
	 */
	private static Bitmap decodeFile(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = new FileInputStream(path);
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int max = Math.max(PaPaApp.previewWidth, PaPaApp.previewHeight) * 2;
		int sample = 1;
		while (options.outWidth / sample > max || options.outHeight / sample > max) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		in = new FileInputStream(path);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/**
	 * Writes url to path through a temporary file, so a broken download leaves no file.
	 */
	private static boolean downloadFile(String url, String path) {
		HttpURLConnection conn = null;
		File tmp = new File(path + ".tmp");
		try {
			File parent = tmp.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			try {
				OutputStream out = new FileOutputStream(tmp);
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return tmp.renameTo(new File(path));
		} catch (Exception e) {
			e.printStackTrace();
			tmp.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
