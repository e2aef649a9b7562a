package com.um.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.location.Location;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;

/**
 * Bitmap helpers: scaled decoding, compressed copies, rotation, saving and the share icon strip.
 */
public final class BitmapRecycler {

	/** Recycles bmp unless it is null or already recycled. */
	public static void recycle(Bitmap bmp) {
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}
	}

	/** A copy of bmp turned by degrees clockwise; bmp itself is recycled when a new one is made. */
	public static Bitmap rotateBitmap(Bitmap bmp, int degrees) {
		return transform(bmp, degrees, false);
	}

	private static Bitmap transform(Bitmap bmp, float degrees, boolean mirror) {
		if (bmp == null || (degrees % 360 == 0 && !mirror)) {
			return bmp;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		if (mirror) {
			matrix.postScale(-1, 1);
		}
		Bitmap result = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		if (result != bmp) {
			bmp.recycle();
		}
		return result;
	}

	/** Writes bmp as JPEG at quality to path; false on failure. */
	public static boolean saveBitmap(Bitmap bmp, String path, int quality) {
		if (bmp == null || path == null) {
			return false;
		}
		FileUtils.createFileIfAbsent(path);
		try {
			FileOutputStream out = new FileOutputStream(path);
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** The power of two that brings w x h within maxW x maxH. */
	private static int sampleSize(int w, int h, int maxW, int maxH) {
		int sample = 1;
		while (maxW > 0 && maxH > 0 && (w / (sample * 2) >= maxW || h / (sample * 2) >= maxH)) {
			sample *= 2;
		}
		return sample;
	}

	/** Scales bmp down to fit maxW x maxH, keeping its ratio. */
	private static Bitmap fit(Bitmap bmp, int maxW, int maxH) {
		if (bmp == null || maxW <= 0 || maxH <= 0 || (bmp.getWidth() <= maxW && bmp.getHeight() <= maxH)) {
			return bmp;
		}
		float scale = Math.min((float) maxW / bmp.getWidth(), (float) maxH / bmp.getHeight());
		Bitmap result = Bitmap.createScaledBitmap(bmp, Math.max(1, (int) (bmp.getWidth() * scale)),
				Math.max(1, (int) (bmp.getHeight() * scale)), true);
		if (result != bmp) {
			bmp.recycle();
		}
		return result;
	}

	/**
	 * Makes a JPEG copy of the image file at path that fits maxW x maxH and, lowering the quality,
	 * maxBytes; returns the copy's path under FileUtils.tmpDir, or path itself when it cannot be
	 * decoded.
	 */
	public static String decodeBitmap(String path, long maxBytes, int maxW, int maxH) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return path;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, maxW, maxH);
		Bitmap bmp = fit(BitmapFactory.decodeFile(path, opts), maxW, maxH);
		if (bmp == null) {
			return path;
		}
		byte[] data;
		int quality = 90;
		do {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
			data = out.toByteArray();
			quality -= 10;
		} while (data.length > maxBytes && quality > 10);
		bmp.recycle();
		String result = FileUtils.tmpDir + Md5Utils.md5(path + "_" + maxBytes + "_" + maxW + "_" + maxH) + ".jpg";
		FileUtils.deleteFile(result);
		FileUtils.createFileIfAbsent(result);
		return FileUtils.writeBytes(result, data, 0, data.length) ? result : path;
	}

	/**
	 * Decodes the image at uri (content: or file:) to fit w x h; outPath[0] gets its file path
	 * when known.
	 */
	public static Bitmap decodeBitmap(Context ctx, String uri, int w, int h, String[] outPath)
			throws URISyntaxException, IOException {
		Uri u = Uri.parse(uri);
		if (u.getScheme() == null) {
			throw new URISyntaxException(uri, "no scheme");
		}
		ContentResolver cr = ctx.getContentResolver();
		outPath[0] = filePath(cr, u);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		InputStream in = cr.openInputStream(u);
		BitmapFactory.decodeStream(in, null, opts);
		in.close();
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, w, h);
		in = cr.openInputStream(u);
		Bitmap bmp = BitmapFactory.decodeStream(in, null, opts);
		in.close();
		return fit(bmp, w, h);
	}

	private static String filePath(ContentResolver cr, Uri u) {
		if ("file".equals(u.getScheme())) {
			return u.getPath();
		}
		String path = null;
		Cursor cursor = cr.query(u, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * Decodes a camera JPEG of picW x picH to fit maxW x maxH, turned by rotation degrees and
	 * mirrored for the front camera.
	 */
	public static Bitmap decodeJpeg(byte[] jpeg, int picW, int picH, int maxW, int maxH, float rotation,
			boolean mirror) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = sampleSize(picW, picH, Math.max(maxW, maxH), Math.max(maxW, maxH));
		Bitmap bmp = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, opts);
		return transform(bmp, rotation, mirror);
	}

	/** The drawables in ids side by side in one bitmap, gap pixels apart. */
	public static Bitmap combineIcons(Context ctx, ArrayList<Integer> ids, int gap) {
		ArrayList<Bitmap> icons = new ArrayList<Bitmap>();
		int width = 0;
		int height = 0;
		for (Integer id : ids) {
			Bitmap icon = BitmapFactory.decodeResource(ctx.getResources(), id.intValue());
			if (icon != null) {
				icons.add(icon);
				width += icon.getWidth() + (icons.size() > 1 ? gap : 0);
				height = Math.max(height, icon.getHeight());
			}
		}
		Bitmap result = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		int x = 0;
		for (Bitmap icon : icons) {
			canvas.drawBitmap(icon, x, (height - icon.getHeight()) / 2, null);
			x += icon.getWidth() + gap;
			icon.recycle();
		}
		return result;
	}

	/**
	 * Writes the jpeg bytes to dir/file and adds them to the media store with the rotation in
	 * degree[0]; returns the content uri, or null on failure. The caller has no bitmap, format or
	 * location to give.
	 */
	public static Uri saveImage(ContentResolver cr, String title, long date, Location location, String dir,
			String file, Bitmap bmp, byte[] jpeg, int[] degree, Bitmap.CompressFormat format) {
		String path = dir + "/" + file;
		try {
			new File(dir).mkdirs();
			FileOutputStream out = new FileOutputStream(path);
			try {
				out.write(jpeg);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.ImageColumns.TITLE, title);
		values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file);
		values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, date);
		values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.ImageColumns.ORIENTATION, degree[0]);
		values.put(MediaStore.Images.ImageColumns.DATA, path);
		try {
			return cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}
}
