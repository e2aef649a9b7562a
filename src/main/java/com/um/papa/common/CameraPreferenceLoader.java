package com.um.papa.common;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Reads camera_preferences.xml into a PreferenceElementGroup, keeping only the values (and the
 * preferences) the camera supports. Elements: PreferenceElementGroup, PreferenceElement and
 * IconListPreference, with attributes in the app namespace.
 */
public class CameraPreferenceLoader {
	private static final String TAG = "CameraPreferenceLoader";

	private final Context context;
	private final Camera.Parameters parameters;

	public CameraPreferenceLoader(Context context, Camera.Parameters parameters, int cameraId) {
		this.context = context;
		this.parameters = parameters;
	}

	/**
	 * Parses the XML resource and drops what the camera does not support. Returns null when the
	 * resource cannot be read.
	 */
	public PreferenceElementGroup load(int xmlRes) {
		XmlResourceParser parser = context.getResources().getXml(xmlRes);
		AttributeSet attrs = Xml.asAttributeSet(parser);
		LinkedList groups = new LinkedList();
		PreferenceElementGroup root = null;
		try {
			int type;
			while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if ("PreferenceElementGroup".equals(name)) {
						PreferenceElementGroup group = new PreferenceElementGroup();
						if (groups.isEmpty()) {
							root = group;
						} else {
							((PreferenceElementGroup) groups.getLast()).children.add(group);
						}
						groups.addLast(group);
					} else if (!groups.isEmpty()) {
						PreferenceElement element = "IconListPreference".equals(name) ? new IconListPreference(context, attrs)
								: new PreferenceElement(context, attrs);
						((PreferenceElementGroup) groups.getLast()).children.add(element);
					}
				} else if (type == XmlPullParser.END_TAG && "PreferenceElementGroup".equals(parser.getName())) {
					groups.removeLast();
				}
			}
		} catch (XmlPullParserException e) {
			Log.e(TAG, "cannot parse preferences", e);
			return null;
		} catch (IOException e) {
			Log.e(TAG, "cannot read preferences", e);
			return null;
		} finally {
			parser.close();
		}
		if (root != null) {
			filter(root);
		}
		return root;
	}

	/**
	 * Removes the values the camera does not list, and a preference left with fewer than two.
	 * Keys the camera reports nothing for stay as they are.
	 */
	private void filter(PreferenceElementGroup group) {
		for (int i = group.children.size() - 1; i >= 0; i--) {
			Object child = group.children.get(i);
			if (child instanceof PreferenceElementGroup) {
				filter((PreferenceElementGroup) child);
				continue;
			}
			PreferenceElement element = (PreferenceElement) child;
			String key = element.getKey();
			List supported;
			if ("pref_camera_flashmode_key".equals(key)) {
				supported = parameters.getSupportedFlashModes();
			} else if ("pref_camera_scenemode_key".equals(key)) {
				supported = parameters.getSupportedSceneModes();
			} else if ("pref_camera_whitebalance_key".equals(key)) {
				supported = parameters.getSupportedWhiteBalance();
			} else if ("pref_camera_focusmode_key".equals(key)) {
				supported = parameters.getSupportedFocusModes();
			} else if ("pref_camera_coloreffect_key".equals(key)) {
				supported = parameters.getSupportedColorEffects();
			} else if ("pref_camera_picturesize_key".equals(key)) {
				supported = sizeNames(parameters.getSupportedPictureSizes());
			} else {
				continue;
			}
			if (supported == null || element.filterUnsupported(supported) < 2) {
				group.children.remove(i);
			}
		}
	}

	/**
	 * Sizes as "WxH" strings.
	 */
	private static List sizeNames(List sizes) {
		if (sizes == null) {
			return null;
		}
		ArrayList names = new ArrayList();
		for (int i = 0; i < sizes.size(); i++) {
			Camera.Size size = (Camera.Size) sizes.get(i);
			names.add(size.width + "x" + size.height);
		}
		return names;
	}

	/**
	 * With no stored picture size, uses the largest one the camera supports.
	 */
	public static void applyDefaultPictureSize(Context context, Camera.Parameters parameters, int cameraId) {
		List sizes = parameters.getSupportedPictureSizes();
		if (sizes == null || sizes.isEmpty()) {
			return;
		}
		Camera.Size best = (Camera.Size) sizes.get(0);
		for (int i = 1; i < sizes.size(); i++) {
			Camera.Size size = (Camera.Size) sizes.get(i);
			if (size.width * size.height > best.width * best.height) {
				best = size;
			}
		}
		parameters.setPictureSize(best.width, best.height);
	}

	/**
	 * When the stored "WxH" size is one the camera supports, sets it and returns true.
	 */
	public static boolean isPictureSizeSupported(String pref, List<Camera.Size> sizes, Camera.Parameters parameters, int cameraId) {
		int x = pref.indexOf('x');
		if (x <= 0 || sizes == null) {
			return false;
		}
		int width, height;
		try {
			width = Integer.parseInt(pref.substring(0, x));
			height = Integer.parseInt(pref.substring(x + 1));
		} catch (NumberFormatException e) {
			return false;
		}
		for (int i = 0; i < sizes.size(); i++) {
			Camera.Size size = sizes.get(i);
			if (size.width == width && size.height == height) {
				parameters.setPictureSize(width, height);
				return true;
			}
		}
		return false;
	}
}
