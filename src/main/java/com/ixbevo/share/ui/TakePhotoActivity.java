/*
 * Runs a camera screen: it opens a Camera, sets its parameters from stored preferences, feeds NV21
 * preview frames through reusable buffers into a photo engine task, and draws the bitmaps that
 * come back, rotated and scaled, onto a second surface, with focus, zoom, filter choice and saving
 * or returning the shot. startCamera opens the device and applies every parameter group, and
 * startPreview or restartPreview then attaches the buffered preview callback; onResume and
 * surfaceChanged both drive this sequence, and one-time setup runs through the handler or
 * initCameraComponents. The shared state is captureState and focusState: canCapture needs both
 * idle, and autofocus, shutter presses and parameter updates wait on them. onPause releases the
 * camera, receiver, tone generator and queued handler messages, and onDestroy stores the selected
 * filter and drops held views and engine objects.
 */
package com.ixbevo.share.ui;

import android.content.BroadcastReceiver;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.StateListDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.um.papa.PaPaApp;
import com.um.papa.R;
import com.um.papa.common.CameraPreferenceLoader;
import com.um.papa.common.CameraPreferences;
import com.um.papa.common.IconListPreference;
import com.um.papa.common.JpegQualityParser;
import com.um.papa.common.PreferenceElementGroup;
import com.um.papa.mgr.CameraOrientationManager;
import com.um.papa.mgr.DeviceFamilyChecker;
import com.um.papa.mgr.DeviceFingerprint;
import com.um.papa.mgr.DeviceModelChecker;
import com.um.papa.mgr.FilterController;
import com.um.papa.mgr.PreviewFrameLayout;
import com.um.photoengine.BufferReleaser;
import com.um.photoengine.FrameBuffer;
import com.um.photoengine.ProcessHandle;
import com.um.photoengine.ResultListener;
import com.um.photoengine.TaskEngine;
import com.um.ui.CommonDialog;
import com.um.ui.FlashButton;
import com.um.ui.FlashButtonListener;
import com.um.ui.FlashSeekBar;
import com.um.ui.OnScreenHint;
import com.um.util.BitmapRecycler;
import com.um.util.Config;
import com.um.util.DrawableUtils;
import com.um.util.ReportType;
import com.um.util.StringUtils;
import com.um.util.UsageReporter;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * The activity is its own listener for preference changes, camera errors, smooth-zoom progress,
 * surface lifecycle, clicks, touches and shutter button events, so all of these run on one object
 * and share its fields.
 */
public class TakePhotoActivity extends BaseActivity
implements SharedPreferences.OnSharedPreferenceChangeListener, Camera.ErrorCallback,
Camera.OnZoomChangeListener, SurfaceHolder.Callback, View.OnClickListener, View.OnTouchListener, FlashButtonListener {
	/**
	 * When true, onCreate shows the cannot-connect toast after joining its preload thread, and
	 * onResume skips opening the camera.
	 */
	boolean cameraFailed = false;
	/**
	 * Set first in onPause and cleared in onResume; while set, takePicture, button events,
	 * startCamera and surfaceChanged do nothing.
	 */
	boolean paused = false;
	/**
	 * True once preview has been started on the current device; releaseCamera, stopCamera and
	 * takePicture clear it, so the next restartPreview starts preview again.
	 */
	boolean previewStarted = false;
	/**
	 * Chooses in setZoom between the startSmoothZoom path and writing the zoom straight into the
	 * parameters.
	 */
	boolean smoothZoomSupported = false;
	boolean pendingFlag = false;
	private boolean receiverRegistered = false;
	/**
	 * Guards the one-time initializeCamera; until it is set, onResume and surfaceChanged post
	 * mInitViewTag instead of calling initCameraComponents, and the focus, camera and centre keys
	 * are ignored.
	 */
	private boolean initialized;
	/**
	 * Set in surfaceChanged and cleared in surfaceDestroyed; drawFrame paints only while it is
	 * true.
	 */
	private boolean surfaceReady = false;
	boolean fromPushPhoto = false;
	/**
	 * Reset on each open so applyCameraParameters sets the zoom bar visibility only on the first
	 * zoom update after the device is opened.
	 */
	private boolean zoomApplied = false;

	/**
	 * Current zoom index, written by the non-smooth path of setZoom and by onZoomChange; onResume
	 * resets it to 0.
	 */
	private int zoomValue;
	/**
	 * Zoom index a smooth zoom should end at; onZoomChange restarts the zoom toward it if the
	 * camera stopped elsewhere.
	 */
	private int targetZoom;
	/**
	 * 0 when no smooth zoom runs, 1 after startSmoothZoom, 2 after stopSmoothZoom was requested to
	 * retarget a running zoom.
	 */
	int smoothZoomState = 0;
	/**
	 * OR of the pending_camera_parameter_* bits waiting to be applied; cleared after they are
	 * applied or when there is no camera.
	 */
	private int pendingUpdateFlags;
	/**
	 * state_idle or state_capturing; takePicture sets capturing, and only startCamera brings it
	 * back to idle.
	 */
	private int captureState = TakePhotoActivity.state_idle;
	/**
	 * Holds one of the focusState_* values; its idle value equals idleValue, which canCapture
	 * compares against.
	 */
	int focusState = focusState_idle;
	/**
	 * Last value from StringUtils.getFreeSpace; showStorageStatus treats -1, -2 and anything below
	 * 1 as errors, and canAutoFocus needs it above 0.
	 */
	private int freeSpace;

	/**
	 * Bytes handed to saveCapturedImage; cleared at the start of each capture.
	 */
	byte[] jpegData = null;
	private ContentResolver contentResolver;
	FlashSeekBar zoomSeekBar = null;
	private CommonDialog storageDialog;

	Camera camera = null;
	Camera.Parameters parameters = null;
	private Camera.Parameters initialParameters = null;
	private SurfaceHolder previewHolder = null;
	private SurfaceView previewView = null;
	private SurfaceView surfaceView = null;
	private SurfaceHolder surfaceHolder = null;
	protected Handler handler = null;
	ToneGenerator toneGenerator;
	/**
	 * Surface size recorded in surfaceChanged and used by drawFrame to fit each bitmap.
	 */
	private int surfaceWidth = 0;
	private int surfaceHeight = 0;
	/**
	 * Either an index into filterViews or DEPLOY_ITEM_SMOOTHBEAUTY (100), which is not an index;
	 * it is stored as "lastposition" on pause, destroy and camera switch.
	 */
	int selectedFilter = 0;
	/**
	 * Reused for every frame in drawFrame instead of allocating a new matrix per frame.
	 */
	private Matrix transformMatrix = new Matrix();
	/**
	 * Byte size of one NV21 preview buffer, computed in applyPictureParameters and used by
	 * startPreview.
	 */
	private int bufferSize = 0;
	ImageView[] filterViews;

	private ContentProviderClient mediaProviderClient;
	/**
	 * 0 for the back camera (BACK_CAMERA) and 1 otherwise; passed straight to Camera.open as the
	 * camera id and toggled by the switch button.
	 */
	protected int cameraFacing = 0;
	long captureStartTime = 0;
	long shutterCallbackTime = 0;
	long focusStartTime = 0;
	long lastPreviewTime = 0;
	long resumeTime = 0;
	public long profileStartTime = 0;
	public long profileFrameTime = 0;
	public long profileProcessTime = 0;
	public long profileEndTime = 0;
	long shutterLag = 0;
	long shutterToPictureDisplayedTime = 0;
	long pictureDisplayedToJpegCallbackTime = 0;
	private final static int state_idle = 1;
	private final static int state_capturing = 2;

	/**
	 * Ringer mode captured in initHandler before any capture can switch the phone to silent.
	 */
	int originalRingerMode = AudioManager.RINGER_MODE_NORMAL;

	// Preference/Parameters
	private CameraPreferences preferences;
	private PreferenceElementGroup preferenceGroup;
	private String sceneMode;
	private String focusMode;

	private GestureDetector gestureDetector;

	/**
	 * Shared idle value: compared with smoothZoomState and focusState, and used as the wrap-around
	 * flash index.
	 */
	private final int idleValue = 0;
	OnScreenHint focusIndicator;
	Bitmap lastBitmap = null;

	FilterController filterManager = null;
	private LinearLayout filterBar = null;
	private FlashButton shutterButton;
	private final int cameraIdDefault = 0;
	private Button flashLedButton;
	private Button fuzzleButton;

	RelativeLayout rootLayout;
	private PreviewFrameLayout previewFrame;
	/**
	 * Static, so these outlive the instance and are shared by every instance; readIntentExtras
	 * sets them and onDestroy clears outputUri.
	 */
	public static boolean fromCaptureIntent = false;
	public static Uri outputUri = null;

	TaskEngine photoEngineManager;
	/**
	 * Pseudo filter position for the smoothing effect; it is applied with applyFilter and draws an
	 * overlay in drawFrame instead of highlighting a filter view.
	 */
	static final int DEPLOY_ITEM_SMOOTHBEAUTY = 100;

	/**
	 * Defaults used until applyPictureParameters copies in the chosen preview size.
	 */
	int previewWidth = 640;
	int previewHeight = 480;
	private final int pendingCaptureCount = 2;
	int pendingCaptureCount_value = 0;
	String pushImagePath = null;
	/**
	 * Registered by registerMediaReceiver and unregistered in onPause only while
	 * receiverRegistered is true, so it is never unregistered twice.
	 */
	private final BroadcastReceiver mediaReceiver = new MediaStateReceiver(this);

	protected CameraOrientationManager cameraOrientationManager;

	ProcessHandle photoEngineSession;

	/**
	 * Callback objects are created once per activity and reused each time the camera is opened.
	 */
	ShutterLagCallback shutterCallback = new ShutterLagCallback(this);
	private AutoFocusCallbackHandler autoFocusListener = new AutoFocusCallbackHandler(this);

	ResultListener photoCallback = new PhotoEngineBitmapListener(this);
	BufferReleaser sessionListener = new PreviewBufferRecycler(this);
	Camera.PreviewCallback previewCallback = new PreviewFrameEncoder(this);

	/**
	 * Releases any camera still held so only one device is open, then opens the default camera on
	 * SDK 8 and below, or id 0 for the back camera and 1 otherwise. The parameters read right
	 * after opening are kept in initialParameters for CameraPreferenceLoader. Any exception is
	 * printed and the method returns false.
	 */
	private boolean openCameraDevice() {
		try {
			if (camera != null) {
				releaseCamera();
			}

			boolean isOpened = true;

			if (PaPaApp.SDK_VERSION <= 8) {
				camera = Camera.open();
			} else {
				camera = Camera.open(cameraFacing == TakePhotoActivity.BACK_CAMERA ? 0 : 1);
			}

			// Read right after opening, before any of this class's settings are pushed.
			initialParameters = camera.getParameters();
			zoomApplied = false;
			return isOpened;
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns 0 or 1 when keyCode equals the DeviceFingerprint known hash for the first or second
	 * id in the list, and -1 when neither matches.
	 */
	public static int findMatchingIndex(int keyCode) {
		final int hashIds[] = { 10, 12 };

		for (int i = 0; i < hashIds.length; ++i) {
			if (keyCode == DeviceFingerprint.getKnownHash(hashIds[i])) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Fixed-focus modes capture at once. Otherwise the shot is taken only after a focus cycle has
	 * ended, successful or not; a press during focusing is recorded as focusState_pressed, and a
	 * press while idle does nothing.
	 */
	private void onShutterPressed() {
		if (focusMode.equals(Camera.Parameters.FOCUS_MODE_INFINITY)
				|| focusMode.equals(Camera.Parameters.FOCUS_MODE_FIXED)
				|| focusMode.equals(Camera.Parameters.FOCUS_MODE_EDOF)) {
			takePicture();
		} else {
			if (focusState == focusState_success
					|| focusState == focusState_fail) {
				takePicture();
			} else if (focusState == focusState_focusing) {
				focusState = focusState_pressed;
			}
		}
	}

	/**
	 * Cancels the device focus only when no capture runs and a focus cycle is active or finished.
	 * A recorded press is left as it is, so releasing the focus trigger does not discard a shutter
	 * press made during focusing.
	 */
	private void cancelAutoFocus() {
		if (captureState != TakePhotoActivity.state_capturing) {
			if (focusState == focusState_focusing
					|| focusState == focusState_success
					|| focusState == focusState_fail) {
				Log.v("CameraMain", "Cancel autofocus.");
				camera.cancelAutoFocus();
			}
		}

		if (focusState != focusState_pressed) {
			resetFocusState();
		}
	}

	/**
	 * focusState is set to focusing before autoFocus is called, so the indicator shows and
	 * canCapture returns false until the callback reports a result.
	 */
	private void startAutoFocus() {
		if (canAutoFocus()) {
			Log.v("CameraMain", "Start autofocus.");
			focusState = focusState_focusing;
			updateFocusIndicator();
			camera.autoFocus(autoFocusListener);
		}
	}

	/**
	 * Since canCapture needs focusState idle, a second focus request during a running cycle is
	 * ignored.
	 */
	private boolean canAutoFocus() {
		return canCapture() && previewStarted && freeSpace > 0;
	}

	/**
	 * Reopens and reconfigures the camera through startCamera, since openCameraDevice always
	 * releases and reopens the device, starts preview if it is not running and then reapplies the
	 * current filter. On any failure it shows the cannot-connect toast and returns false,
	 * releasing the camera if preview failed to start.
	 */
	private boolean restartPreview() {
		boolean ret = true;
		if (!startCamera()) {
			showToast(
					getResources().getString(
							R.string.takephoto_cannot_connect_camera), true);
			ret = false;
		} else {
			if (!previewStarted) {
				try {
					startPreview();
				} catch (Throwable ex) {
					releaseCamera();
					showToast(
							getResources().getString(
									R.string.takephoto_cannot_connect_camera), true);
					return false;
				}
				previewStarted = true;
			}
			// The smoothing pseudo filter is applied by position; real filters are selected by
			// view id, which initFilterViews set to the filter's resource id.
			if (selectedFilter == DEPLOY_ITEM_SMOOTHBEAUTY)
				filterManager.applyFilter(selectedFilter);
			else {
				int imgResId = filterViews[selectedFilter].getId();
				filterManager.selectFilter(imgResId);
			}
			ret = true;
		}
		return ret;
	}

	/**
	 * 120000 ms, two minutes of keeping the screen on after the last interaction.
	 */
	final static int KEEP_CAMERA_TIME = 120000;

	private void clearKeepScreenOn() {
		handler.removeMessages(TakePhotoActivity.TAG_KEEP_CAMERA);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Removing the pending message first leaves at most one queued, so each call restarts the full
	 * two minutes; onResume and every user interaction call it.
	 */
	private void keepScreenOn() {
		handler.removeMessages(TakePhotoActivity.TAG_KEEP_CAMERA);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		handler.sendEmptyMessageDelayed(TAG_KEEP_CAMERA,
				KEEP_CAMERA_TIME);
	}

	/**
	 * Handler message codes; onPause removes every one of them from the queue.
	 */
	private static final int TAG_UPDATE_PARAM = 5;
	private static final int TAG_APPLY_PARAMETER = 6;
	private static final int TAG_SMOOTH_ZOOM_DONE = 7;
	private static final int TAG_SMOOTH_ZOOM_RESUME = 8;
	private static final int TAG_KEEP_CAMERA = 4;

	private static final int TAG_TAKE_PICTURE = 0;
	private static final int mInitViewTag = 2;
	private static final int mToastMsgTag = -1;

	/**
	 * Does nothing when paused or already capturing. Marking the capture state makes canCapture
	 * false, so parameter updates are deferred and focus requests ignored until startCamera resets
	 * it. The sound switch in the "renvania" preferences, when false, puts the ringer in silent
	 * mode. No Camera.takePicture call happens here: a PreviewFrameCounter replaces the buffered
	 * preview callback, and previewStarted is cleared so a later restartPreview starts preview
	 * again.
	 */
	final void takePicture() {
		if (!paused && captureState != TakePhotoActivity.state_capturing) {
			captureStartTime = System.currentTimeMillis();
			focusStartTime = 0;
			captureState = TakePhotoActivity.state_capturing;
			if (Config.debugMode)
				Log.i("mCaptureStartTime", "" + captureStartTime);
			jpegData = null;
			previewFrame.setHideDrawRect(true);
			UsageReporter.reportUsage(getApplicationContext(), ReportType.ReportType_PhotoGraph_UseCnt, R.string.Photograph_takephoto, null);

			AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			final SharedPreferences sharedP = getSharedPreferences("renvania",
					Context.MODE_PRIVATE);
			final boolean test = sharedP.getBoolean("soundSwitch", true);
			if (!test) {
				mgr.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			}

			cameraOrientationManager.snapshotOrientation();
			pendingCaptureCount_value = 0;
			// The counter is reset just before the new callback is installed, so every capture
			// starts counting from zero.
			camera.setPreviewCallback(new PreviewFrameCounter(this));
			previewStarted = false;
		}
	}

	/**
	 * Largest accepted gap between a preview size's width/height ratio and the requested ratio.
	 */
	private static final double ASPECT_TOLERANCE = 0.05;

	/**
	 * Picks, among sizes whose ratio is within 0.05 of aspectRatio, the one whose height is
	 * closest to the display's shorter side; if none match the ratio, it picks the closest height
	 * ignoring the ratio. Example with a 480x800 display and ratio 1.333: 640x480 (gap 0) wins
	 * over 320x240 (gap 240), and 800x480 (ratio 1.667) is skipped. A null or empty list yields
	 * null.
	 */
	private Camera.Size getOptimalPreviewSize(final List<Camera.Size> sizes, final double aspectRatio) {
		if (sizes == null) {
			return null;
		}
		Camera.Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;
		final Display display = getWindowManager().getDefaultDisplay();

		final int targetHeight = Math.min(display.getHeight(), display.getWidth());

		int lheight = targetHeight;
		// Falls back to the window manager's display height when the first reading is not
		// positive.
		if (lheight <= 0) {
			lheight = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
		}
		for (final Camera.Size size : sizes) {
			final double ratio = ((double) size.width) / size.height;
			if (Math.abs(ratio - aspectRatio) > ASPECT_TOLERANCE) {
				continue;
			}
			if (Math.abs(size.height - lheight) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - lheight);
			}
		}

		if (optimalSize == null) {
			Log.v("CameraMain", "No preview size match the aspect ratio");
			minDiff = Double.MAX_VALUE;
			for (final Camera.Size size : sizes) {
				if (Math.abs(size.height - lheight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - lheight);
				}
			}
		}
		return optimalSize;
	}

	/**
	 * java.sql.Date extends java.util.Date, so SimpleDateFormat formats it with the pattern from
	 * the resources.
	 */
	private String formatFileName(final long dateTaken) {
		final Date date = new Date(dateTaken);
		final SimpleDateFormat dateFormat = new SimpleDateFormat(
				getString(R.string.image_file_name_format));
		return dateFormat.format(date);
	}

	/**
	 * Fixed-focus modes ignore focus triggers; otherwise true starts a focus cycle and false
	 * cancels it. Both the shutter toggle and the focus keys come through here.
	 */
	void updateAutoFocus(final boolean visible) {
		if (focusMode.equals(Camera.Parameters.FOCUS_MODE_INFINITY)
				|| focusMode.equals(Camera.Parameters.FOCUS_MODE_FIXED)
				|| focusMode.equals(Camera.Parameters.FOCUS_MODE_EDOF))
			return;
		if (visible) {
			startAutoFocus();
		} else {
			cancelAutoFocus();
		}
	}

	/**
	 * A null list is treated as the feature being unsupported.
	 */
	private static boolean listContains(final String name, final List<String> list) {
		return (list != null && list.indexOf(name) >= 0);
	}

	private static final int focusState_idle = 0;
	static final int focusState_focusing = 1;
	static final int focusState_pressed = 2;
	static final int focusState_success = 3;
	static final int focusState_fail = 4;

	private static final int BACK_CAMERA = 0;

	/**
	 * Maps the free-space status to a message: -1 means no storage (or storage still being
	 * prepared while media is checking), -2 means access failed, and any other value below 1, such
	 * as 0, means not enough space. The dialog is created once and only its message changes; a
	 * status of 1 or more dismisses and drops it.
	 */
	final private void showStorageStatus(final int status) {
		String message = null;
		if (status == -1) {
			if (Environment.MEDIA_CHECKING.equals(Environment.getExternalStorageState())) {
				message = getString(R.string.takephoto_preparing_sd);
			} else {
				message = getString(R.string.takephoto_no_storage);
			}
		} else if (status == -2) {
			message = getString(R.string.takephoto_access_sd_fail);
		} else if (status < 1) {
			message = getString(R.string.takephoto_not_enough_space);
		}

		if (message != null) {
			if (storageDialog == null) {
				storageDialog = new CommonDialog(this, true);
				storageDialog.setButtonFlags(0);
				storageDialog.setMessage(message);
				storageDialog.setOnKeyListener(new BackKeyDialogListener(this));
			} else {
				storageDialog.setMessage(message);
			}
			storageDialog.show();
		} else if (storageDialog != null) {
			storageDialog.cancel();
			storageDialog = null;
		}
	}

	/**
	 * With smooth zoom, a new value during a running zoom only retargets it and, in state 1, asks
	 * the camera to stop (state 2); onZoomChange then starts again toward the target. Example:
	 * zooming toward 5, the user picks 8, so targetZoom becomes 8 and the zoom stops; if it stops
	 * at 3, onZoomChange sees 3 != 8 and starts toward 8. Without smooth zoom the value goes
	 * through requestParameterUpdate, which applies it now or defers it.
	 */
	final void setZoom(final int value) {

		if (smoothZoomSupported) {
			if (targetZoom != value && smoothZoomState != idleValue) {
				targetZoom = value;
				if (smoothZoomState == 1) {
					smoothZoomState = 2;
					camera.stopSmoothZoom();
				}
			} else if (smoothZoomState == idleValue && zoomValue != value) {
				targetZoom = value;
				camera.startSmoothZoom(value);
				smoothZoomState = 1;
			}
		} else {
			zoomValue = value;
			try {
				requestParameterUpdate(pending_camera_parameter_zoom);
			} catch (final Throwable ex) {
				Log.w("Exception caught while update param zoom", ex);
			}
		}
	}

	/**
	 * Capturing and any focus state other than idle both block capture, autofocus and immediate
	 * parameter updates.
	 */
	final boolean canCapture() {
		return (captureState == TakePhotoActivity.state_idle && focusState == idleValue);
	}

	/**
	 * File.mkdir creates only the last path level; a failure is logged and not raised.
	 */
	public static void createSaveDirectory() {
		File img_dir = new File(PaPaApp.CAMERA_DIR);
		if (!img_dir.exists()) {
			if (!img_dir.mkdir()) {
				Log.e("CameraMain", "create NNNAAAAA file: "
						+ img_dir.getPath() + " failed");
			}
		}
	}

	/**
	 * Bit flags for applyCameraParameters; startCamera passes 0xFFFFFFFF to apply every group.
	 */
	private static final int pending_camera_parameter_zoom = 0x0002;
	private static final int pending_camera_parameter_picture_aspect = 0x0004;

	/**
	 * Reads fresh parameters, changes the groups named by flags and pushes them once at the end; a
	 * failure of that final setParameters is logged and swallowed. Zoom is written only when
	 * supported and the device family is not listed, and the zoom bar visibility follows that
	 * check only on the first update after opening. The picture group is delegated to
	 * applyPictureParameters, which may push parameters itself.
	 */
	private void applyCameraParameters(final int flags) {
		parameters = camera.getParameters();
		if ((flags & pending_camera_parameter_zoom) != 0) {
			if (parameters.isZoomSupported() && !DeviceFamilyChecker.isDeviceFamilyListed(cameraFacing == TakePhotoActivity.BACK_CAMERA)) {
				parameters.setZoom(zoomValue);
				if (!zoomApplied) {
					zoomSeekBar.setVisibility(View.VISIBLE);
				}
			} else {
				if (!zoomApplied) {
					zoomSeekBar.setVisibility(View.GONE);
				}
			}
			zoomApplied = true;
		}
		if ((flags & pending_camera_parameter_picture_aspect) != 0) {
			applyPictureParameters();
		}

		try {
			camera.setParameters(parameters);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("memorycamera", "camera setParameters in Thread fail");
		}
	}

	/**
	 * Builds one ImageView per filter inside a padded LinearLayout: 5 px left padding for every
	 * wrapper and 5 px right padding only on the last. Each view's tag is its position, read back
	 * in onClick, and its id and background are the filter's resource id, which selectFilter
	 * receives. With 6 filters the tags run 0 to 5.
	 */
	private void initFilterViews() {
		int filterTotal = filterManager.getFilterCount();

		int newUncomingFilter = filterManager.getCurrentFilterIndex();

		filterBar = (LinearLayout) findViewById(R.id.Filter_BottomControl_layout);
		filterViews = new ImageView[filterTotal];

		for (int i = 0; i < filterTotal; i++) {

			filterViews[i] = new ImageView(this);
			LinearLayout linearLayout = new LinearLayout(getApplicationContext());
			int rightPadding = (i == filterTotal - 1) ? 5 : 0;
			linearLayout.setPadding(5, 0, rightPadding, 0);
			linearLayout.setGravity(Gravity.CENTER);
			linearLayout.addView(filterViews[i]);
			filterViews[i].setTag(i);

			filterViews[i].setAdjustViewBounds(true);
			filterViews[i].setScaleType(ImageView.ScaleType.CENTER);
			filterViews[i].setBackgroundResource(filterManager
					.getFilterResId(i));
			filterViews[i].setId(filterManager.getFilterResId(i));
			filterViews[i].setClickable(true);
			filterViews[i].setOnClickListener(this);
			// Without a signed-in user, filters beyond the free ones show a lock
			if (!Config.debugMode && PaPaApp.getInstance().getCurrentAccount() == null) {

				// The same boundary index decides in onClick whether a tap opens the dialog
				// instead of selecting the filter.
				if (i >= newUncomingFilter)
					filterViews[i].setImageResource(R.drawable.filter_lock);

			}
			filterBar.addView(linearLayout);
		}
	}

	/**
	 * Wires the views. The preview view's holder gets this activity as callback and an RGBA_8888
	 * format, because drawFrame paints bitmaps onto it; the other surface's holder gets the
	 * push-buffers type and is the one startPreview hands to the camera. filterManager must
	 * already exist, as onCreate ensures, since it receives the preview frame layout here.
	 */
	private void initViews() {

		zoomSeekBar = (FlashSeekBar) findViewById(R.id.Takephoto_zoom_seekbar);
		zoomSeekBar.setOrientation(true);
		zoomSeekBar.setBackground(getResources().getDrawable(
				R.drawable.button_photograph_focusingbar_1));

		previewView = (SurfaceView) findViewById(R.id.Takephoto_preview);
		previewHolder = previewView.getHolder();
		previewHolder.addCallback(this);
		@SuppressWarnings("deprecation")
		int type = SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS;
		previewHolder.setFormat(PixelFormat.RGBA_8888);

		surfaceView = (SurfaceView) findViewById(R.id.Takephoto_surfaceview);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.setType(type);

		preferences = new CameraPreferences(this);
		preferences.bind(this, cameraFacing);

		flashLedButton = (Button) findViewById(R.id.Takephoto_btn_flash_led);
		flashLedButton.setOnClickListener(this);
		flashLedButton
				.setBackgroundDrawable(getResources()
						.getDrawable(
								R.drawable.button_photograph_flashlamp_no));

		fuzzleButton = (Button) findViewById(R.id.Takephoto_btn_fuzzle);
		fuzzleButton.setOnClickListener(this);

		StateListDrawable shutterButtonDrawable = DrawableUtils
				.createStateListDrawable(getApplicationContext(),
						R.drawable.button_photograph_takephoto_un,
						R.drawable.button_photograph_takephoto_pressed,
						R.drawable.button_photograph_takephoto_pressed,
						R.drawable.button_photograph_takephoto_un);
		shutterButton = (FlashButton) findViewById(R.id.Takephoto_shutter_button);
		// Tag 0 equals TAG_TAKE_PICTURE, which onFlashButtonClick and onFlashButtonToggle switch
		// on.
		shutterButton.setTag(0);
		shutterButton.setOnFlashButtonListener(this);
		shutterButton.setDrawable(shutterButtonDrawable);

		previewFrame = (PreviewFrameLayout) findViewById(R.id.Takephoto_frame_layout);
		filterManager.setPreviewLayout(previewFrame);
		previewFrame.setClickable(true);
		previewFrame.setOnTouchListener(this);
		previewFrame.setOnHighlightViewTouchEvent(new PhotoEngineTouchListener(this));
		rootLayout = (RelativeLayout) findViewById(R.id.Takephoto_layout);
		rootLayout.setVisibility(View.VISIBLE);

		Button switchCameraButton = (Button) findViewById(R.id.Takephoto_btn_switch_camera);
		switchCameraButton.setOnClickListener(this);
		// The switch button is hidden on SDK 8 and below, where openCameraDevice cannot pick a
		// camera id, and when the device has one camera.
		if (PaPaApp.SDK_VERSION <= 8) {
			switchCameraButton.setVisibility(View.GONE);
		} else {
			final int numberOfCameras = Camera.getNumberOfCameras();
			if (numberOfCameras == 1) {
				switchCameraButton.setVisibility(View.GONE);
			}
		}

		Button closeCameraButton = (Button) findViewById(R.id.Takephoto_btn_close_camera);
		closeCameraButton.setOnClickListener(this);

		// The album button appears only when the launching intent sets the show_album extra to
		// true.
		if (getIntent().getBooleanExtra(TakePhotoActivity.SHOW_ALBUM, false)) {
			Button albumButton = (Button) findViewById(R.id.Takephoto_btn_album);
			albumButton.setVisibility(View.VISIBLE);
			albumButton.setOnClickListener(this);
		}
	}

	/**
	 * Records the ringer mode before any capture can set it to silent, then creates the handler
	 * that receives this class's message codes.
	 */
	private void initHandler() {
		AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		originalRingerMode = mgr.getRingerMode();
		handler = new TakePhotoHandler(this);
	}

	/**
	 * An IMAGE_CAPTURE action sets the static fromCaptureIntent and takes outputUri from
	 * EXTRA_OUTPUT; "pushphoto_action" sets fromPushPhoto, outputUri and pushImagePath, using ""
	 * when the path extra is missing. Returns whether this is a capture intent.
	 */
	private boolean readIntentExtras() {
		final Intent i = getIntent();
		final String action = i.getAction();
		fromCaptureIntent = false;
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) {
			fromCaptureIntent = true;
			final Bundle myExtras = getIntent().getExtras();
			if (myExtras != null) {
				outputUri = (Uri) myExtras
						.getParcelable(MediaStore.EXTRA_OUTPUT);
			}

		} else if ("pushphoto_action".equals(action)) {
			fromPushPhoto = true;
			final Bundle myExtras = getIntent().getExtras();
			if (myExtras != null) {
				outputUri = (Uri) myExtras
						.getParcelable(MediaStore.EXTRA_OUTPUT);
				pushImagePath = myExtras.getString(PushImageEditActivity.targetActivityKey);
				if (pushImagePath == null) {
					pushImagePath = "";
				}
			}
		}
		return fromCaptureIntent;
	}

	/**
	 * Names the file from the capture time, e.g. a formatted name N becomes display name "N.jpg",
	 * and passes jpegData with the preview rotation, wrapped in a one-element array, to
	 * BitmapRecycler.saveImage under CAMERA_DIR.
	 */
	final void saveCapturedImage() {
		long dateTaken = System.currentTimeMillis();

		String name = formatFileName(dateTaken);

		String displayName = String.format("%s.jpg", name);
		int orientation[] = new int[1];
		orientation[0] = cameraOrientationManager.getPreviewRotation(cameraFacing);

		BitmapRecycler.saveImage(contentResolver,
				name,
				dateTaken,
				null,
				PaPaApp.CAMERA_DIR,
				displayName,
				null,
				jpegData,
				orientation,
				Bitmap.CompressFormat.JPEG);
	}

	/**
	 * Answers an IMAGE_CAPTURE caller: the picture is written to its EXTRA_OUTPUT as JPEG and the
	 * screen closes with RESULT_OK, or RESULT_CANCELED when the output cannot be written.
	 */
	final void deliverCapture(final Bitmap bitmap) {
		// A null outputUri still answers RESULT_OK with nothing written; quality 90 is the JPEG
		// compression level.
		int result = RESULT_OK;
		if (outputUri != null) {
			try {
				OutputStream os = getContentResolver().openOutputStream(outputUri);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
				os.close();
			} catch (IOException ex) {
				ex.printStackTrace();
				result = RESULT_CANCELED;
			}
		}
		setResult(result);
		finish();
	}

	/**
	 * Per-resume counterpart of initializeCamera, run once that has completed: restarts
	 * orientation listening and re-registers the receiver, then recreates what onPause released
	 * and rechecks zoom, media provider and storage.
	 */
	private void initCameraComponents() {
		cameraOrientationManager.startListening();
		registerMediaReceiver();
		if (toneGenerator == null) {
			createToneGenerator();
		}
		setupZoom();
		acquireMediaProvider();
		updateStorageStatus();
	}

	/**
	 * Media mount broadcasts carry file: data, so the filter needs the file scheme to match them;
	 * the flag lets onPause unregister exactly once.
	 */
	private void registerMediaReceiver() {
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		intentFilter.addAction(Intent.ACTION_MEDIA_CHECKING);
		intentFilter.addDataScheme("file");
		registerReceiver(mediaReceiver, intentFilter);
		receiverRegistered = true;
	}

	private int queryFreeSpace() {
		freeSpace = StringUtils.getFreeSpace();
		return freeSpace;
	}

	/**
	 * The idle handler runs when the main thread's message queue is empty.
	 */
	private void scheduleIdleWork() {
		Looper.myQueue().addIdleHandler(new IdleCameraCleaner(this));
	}

	/**
	 * Returns early without parameters or zoom support. The seek bar maximum is getMaxZoom() - 1
	 * clamped at 0, e.g. 30 gives a bar from 0 to 29. The zoom listener is registered only for
	 * devices outside the listed family, the same check applyCameraParameters uses before writing
	 * zoom.
	 */
	private void setupZoom() {
		if (parameters == null || !parameters.isZoomSupported()) {
			return;
		}
		smoothZoomSupported = parameters.isSmoothZoomSupported();
		if (gestureDetector == null) {
			gestureDetector = new GestureDetector(getApplicationContext(), new TapFocusGestureListener(this));
		}

		if (!DeviceFamilyChecker.isDeviceFamilyListed(cameraFacing == TakePhotoActivity.BACK_CAMERA)) {
			camera.setZoomChangeListener(this);
		}

		zoomSeekBar.setMax(Math.max(0, parameters.getMaxZoom() - 1));
	}

	/**
	 * Volume 100 on the system stream; if creation throws, toneGenerator stays null.
	 */
	private void createToneGenerator() {
		try {
			toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, 100);
		} catch (final Throwable ex) {
			Log.w("CameraMain",
					"Exception caught while creating tone generator: ", ex);
			toneGenerator = null;
		}
	}

	/**
	 * Only under automatic brightness is the window brightness set to 0.7; a missing setting is
	 * read as manual, so it is left alone.
	 */
	private void setScreenBrightness() {
		final Window window = getWindow();
		final int mode = Settings.System.getInt(
				getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.screenBrightness = 0.7f;
			window.setAttributes(lp);
		}
	}

	/**
	 * Loads the preference group from XML once, using the parameters read at open. With no stored
	 * picture size the loader's default applies; a stored size the camera rejects is replaced by
	 * the only size, or by whichever of the first and last list entries has the larger area, e.g.
	 * 320x240 (76800) against 2048x1536 (3145728) picks 2048x1536. The preview frame gets
	 * height/width of the picture size, 0.75 in that example.
	 */
	private void applyPictureParameters() {
		if (preferenceGroup == null) {
			CameraPreferenceLoader loader = new CameraPreferenceLoader(this, initialParameters, idleValue);
			preferenceGroup = loader.load(R.xml.camera_preferences);
		}
		Camera.Size picSize = null;
		String pictureSizePreference = preferences.getString("pref_camera_picturesize_key", null);
		if (pictureSizePreference == null) {
			CameraPreferenceLoader.applyDefaultPictureSize(this, parameters, cameraFacing);
		} else {
			List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
			if (!CameraPreferenceLoader.isPictureSizeSupported(pictureSizePreference, sizes, parameters, cameraFacing)) {
				if (sizes.size() == 1) {
					picSize = sizes.get(0);
				} else {
					Camera.Size minSize = sizes.get(0);
					Camera.Size maxSize = sizes.get(sizes.size() - 1);
					picSize = minSize.height * minSize.width <= maxSize.height * maxSize.width
							? maxSize : minSize;
				}
				parameters.setPictureSize(picSize.width, picSize.height);
			}
		}
		Camera.Size pictureSize = parameters.getPictureSize();
		previewFrame.setAspectRatio((double) pictureSize.height / pictureSize.width);

		List<Camera.Size> list = parameters.getSupportedPreviewSizes();
		Camera.Size optimalSize = getOptimalPreviewSize(list, (double) pictureSize.width / pictureSize.height);
		previewFrame.setPreView(optimalSize.width, optimalSize.height);

		// When the best preview size differs from the current one it is pushed at once and read
		// back, so the buffer size below uses the size the camera reports.
		if (optimalSize != null
				&& !parameters.getPreviewSize().equals(optimalSize)) {
			parameters.setPreviewSize(optimalSize.width, optimalSize.height);
			camera.setParameters(parameters);
			parameters = camera.getParameters();
			optimalSize = parameters.getPreviewSize();
		}
		if (parameters != null && optimalSize != null) {
			// NV21 uses 12 bits per pixel, so a 640x480 preview needs 640*480*12/8 = 460800 bytes
			// per buffer.
			parameters.setPreviewFormat(ImageFormat.NV21);
			final int bits = ImageFormat.getBitsPerPixel(ImageFormat.NV21);
			previewWidth = optimalSize.width;
			previewHeight = optimalSize.height;
			bufferSize = ((previewHeight * previewWidth) * bits) / 8;
		}

		sceneMode = preferences.getString("pref_camera_scenemode_key",
				getString(R.string.pref_camera_scenemode_default));
		// A supported scene mode that differs is pushed at once and read back, so the later steps
		// work on the values the camera reports after the change; an unsupported one falls back to
		// the camera's mode or auto.
		if (listContains(sceneMode, parameters.getSupportedSceneModes())) {
			if (!parameters.getSceneMode().equals(sceneMode)) {
				parameters.setSceneMode(sceneMode);
				camera.setParameters(parameters);
				parameters = camera.getParameters();
			}
		} else {
			sceneMode = parameters.getSceneMode();
			if (sceneMode == null) {
				sceneMode = Camera.Parameters.SCENE_MODE_AUTO;
			}
		}

		String jpegQuality = preferences.getString("pref_camera_jpegquality_key",
				getString(R.string.pref_camera_jpegquality_default));
		parameters.setJpegQuality(JpegQualityParser.parseQuality(jpegQuality));

		String colorEffect = preferences.getString("pref_camera_coloreffect_key",
				getString(R.string.pref_camera_coloreffect_default));
		if (listContains(colorEffect, parameters.getSupportedColorEffects())) {
			parameters.setColorEffect(colorEffect);
		}

		String exposureValue = preferences.getString(
				"pref_camera_exposure_key",
				getString(R.string.pref_exposure_default));
		// A value that is not a number, or falls outside the camera's min and max compensation, is
		// logged and the exposure is left unchanged.
		try {
			int indexOfCurrent = Integer.parseInt(exposureValue);
			int max = parameters.getMaxExposureCompensation();
			if (indexOfCurrent < parameters.getMinExposureCompensation() || indexOfCurrent > max) {
				Log.w("CameraMain", "invalid exposure range: " + exposureValue);
			} else {
				parameters.setExposureCompensation(indexOfCurrent);
			}
		} catch (NumberFormatException e) {
			Log.w("CameraMain", "invalid exposure: " + exposureValue);
		}

		String flashMode;
		// Flash, white balance and focus mode follow the preferences only in auto scene mode; any
		// other scene keeps the camera's focus mode.
		if (Camera.Parameters.SCENE_MODE_AUTO.equals(sceneMode)) {
			flashMode = preferences.getString(
					"pref_camera_flashmode_key",
					getString(R.string.pref_camera_flashmode_default));
			IconListPreference flashPreference = (IconListPreference) preferenceGroup
					.findPreference("pref_camera_flashmode_key");
			if (listContains(flashMode, parameters.getSupportedFlashModes())) {
				parameters.setFlashMode(flashMode);
			} else {
				flashMode = parameters.getFlashMode();
				if (flashMode == null) {
					flashMode = getString(R.string.pref_camera_flashmode_no_flash);
				}
			}
			// Without a flash preference the default flash mode is set and the flash button
			// hidden; otherwise the button shows the icon at the index of the chosen mode.
			if (flashPreference == null) {
				try {
					parameters.setFlashMode(getString(R.string.pref_camera_flashmode_default));
				} catch (Throwable ex) {
					Log.w("exception caugth while set flashmode", ex);
				}
				flashLedButton.setVisibility(View.GONE);
			} else {
				flashLedButton.setBackgroundDrawable(getResources().getDrawable(
						flashPreference.getIcons()[flashPreference.getIndexOf(flashMode)]));
				flashLedButton.invalidate();
				flashLedButton.setVisibility(View.VISIBLE);
			}

			String whiteBalance = preferences.getString("pref_camera_whitebalance_key",
					getString(R.string.pref_camera_whitebalance_default));
			if (listContains(whiteBalance, parameters.getSupportedWhiteBalance())) {
				parameters.setWhiteBalance(whiteBalance);
			} else {
				whiteBalance = parameters.getWhiteBalance();
				if (whiteBalance == null) {
					whiteBalance = Camera.Parameters.WHITE_BALANCE_AUTO;
				}
			}

			focusMode = preferences.getString(
					"pref_camera_focusmode_key",
					getString(R.string.pref_camera_focusmode_default));
			if (listContains(focusMode, parameters.getSupportedFocusModes())) {
				parameters.setFocusMode(focusMode);
			} else {
				focusMode = parameters.getFocusMode();
				if (focusMode == null) {
					focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
				}
			}
		} else {
			focusMode = parameters.getFocusMode();
		}
	}

	/**
	 * Acquired only once per start; onStop releases it and clears the field so the next call
	 * acquires it again.
	 */
	private void acquireMediaProvider() {
		if (mediaProviderClient == null) {
			final ContentResolver resolver = getContentResolver();
			mediaProviderClient = resolver.acquireContentProviderClient(
					MediaStore.AUTHORITY);
		}
	}

	/**
	 * Detaches the zoom listener, stops preview, drops the preview callback and then releases the
	 * device. It also finishes the photo engine session, so the next startCamera builds a new one
	 * and restores the filter from "lastposition".
	 */
	private void releaseCamera() {
		if (camera != null) {
			camera.setZoomChangeListener(null);
			camera.stopPreview();
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
			previewStarted = false;
		}
		if (photoEngineSession != null) {
			photoEngineManager.finishTask(photoEngineSession);
			photoEngineSession = null;
			photoEngineManager = null;
		}
	}

	/**
	 * Stops preview only if it was started, leaves the device open, stops orientation listening
	 * and resets the focus state.
	 */
	private void stopCamera() {
		if (camera != null) {
			if (previewStarted) {
				camera.setPreviewCallbackWithBuffer(null);
				camera.setPreviewCallback(null);
				camera.stopPreview();
			}
		}
		previewStarted = false;
		if (cameraOrientationManager != null) {
			cameraOrientationManager.stopListening();
		}
		resetFocusState();
	}

	final void resetFocusState() {
		focusState = focusState_idle;
		updateFocusIndicator();
	}

	/**
	 * The zoom bar is disabled while focusing or pressed and enabled again only on idle; success
	 * and fail just change the icon. Nothing happens before initializeCamera creates
	 * focusIndicator.
	 */
	final void updateFocusIndicator() {
		if (focusIndicator != null) {
			if (focusState == focusState_focusing
					|| focusState == focusState_pressed) {
				zoomSeekBar.setEnabled(false);
				focusIndicator.show();
			} else if (focusState == focusState_success) {
				focusIndicator.setCorrectIcon();
			} else if (focusState == focusState_fail) {
				focusIndicator.setErrorIcon();
			} else {
				zoomSeekBar.setEnabled(true);
				focusIndicator.hide(false);
			}
		}
	}

	/**
	 * Flags accumulate across calls. With no camera they are dropped; when canCapture holds they
	 * are applied at once; otherwise a single TAG_UPDATE_PARAM message is posted for 1000 ms
	 * later, and no second one is queued while one is pending.
	 */
	public void requestParameterUpdate(final int flags) {
		pendingUpdateFlags |= flags;
		if (camera == null) {
			pendingUpdateFlags = 0;
		} else if (canCapture()) {
			applyCameraParameters(pendingUpdateFlags);
			pendingUpdateFlags = 0;
		} else {
			if (!handler.hasMessages(TAG_UPDATE_PARAM)) {
				handler.sendEmptyMessageDelayed(TAG_UPDATE_PARAM,
						handler_delayed_parameter_update);
			}
		}
	}

	static final int handler_delayed_parameter_update = 1000;

	/**
	 * Scales by the larger ratio so the bitmap covers the whole surface, swapping the bitmap's
	 * sides when rotated by 90 or 270 degrees. Example: a 480x800 surface and a 640x480 bitmap at
	 * 90 degrees give scale max(480/480, 800/640) = 1.25 and a translation of ((480-800)/2,
	 * (800-600)/2) = (-160, 100). The rotation angle adds the orientation manager's correction
	 * after the scale is chosen.
	 */
	public void drawFrame(final Bitmap bitmap) {
		if (surfaceReady) {
			if (bitmap != null) {
				final int bitmapWidth = bitmap.getWidth();
				final int bitmapHeight = bitmap.getHeight();
				float scale;
				int degree = cameraOrientationManager.getRotationOffset();
				if ((degree == 90 || degree == 270)) {
					scale = Math.max(((float) surfaceWidth / (float) bitmapHeight),
							((float) surfaceHeight / (float) bitmapWidth));
				} else {
					scale = Math.max(((float) surfaceWidth / (float) bitmapWidth),
							((float) surfaceHeight / (float) bitmapHeight));
				}
				transformMatrix.reset();
				degree = (int) (degree + cameraOrientationManager.getCorrectionFactor(degree));
				transformMatrix.setRotate(degree, bitmapWidth / 2, bitmapHeight / 2);
				transformMatrix.postScale(scale, scale);
				transformMatrix.postTranslate(
						(surfaceWidth - (bitmapWidth * scale)) / 2,
						(surfaceHeight - (bitmapHeight * scale)) / 2);

				final Canvas canv = previewHolder.lockCanvas(null);
				canv.drawBitmap(bitmap, transformMatrix, null);

				// The smoothing pseudo filter also paints the preview frame's overlay on the same
				// canvas before it is posted.
				if (selectedFilter == DEPLOY_ITEM_SMOOTHBEAUTY) {
					previewFrame.drawOverlay(canv);
				}
				previewHolder.unlockCanvasAndPost(canv);
			}
		}
	}

	/**
	 * Ignored while paused; only the shutter tag acts, and it goes through the same focus-aware
	 * path as the camera key.
	 */
	@Override
	public void onFlashButtonClick(FlashButton b) {
		if (paused) {
			return;
		}
		switch ((Integer) b.getTag()) {
			case TAG_TAKE_PICTURE:
				onShutterPressed();
				break;

			default:
				break;
		}
	}

	/**
	 * Passes the toggle flag to updateAutoFocus, where true starts a focus cycle and false cancels
	 * it.
	 */
	@Override
	public void onFlashButtonToggle(FlashButton b, boolean up) {
		if (paused) {
			return;
		}
		switch ((Integer) b.getTag()) {
			case TAG_TAKE_PICTURE:
				updateAutoFocus(up);
				break;

			default:
				break;
		}
	}

	/**
	 * One-time setup: obtains the provider and storage status, creates the focus indicator and
	 * refreshes it, sets brightness, receiver, tone and zoom, and then queues idle work.
	 */
	public void initializeCamera() {
		if (!initialized) {
			acquireMediaProvider();
			updateStorageStatus();

			contentResolver = getContentResolver();
			focusIndicator = OnScreenHint.create(this);
			updateFocusIndicator();

			setScreenBrightness();
			registerMediaReceiver();
			createToneGenerator();
			setupZoom();
			initialized = true;
			scheduleIdleWork();

		}
	}

	public void updateStorageStatus() {
		freeSpace = queryFreeSpace();
		showStorageStatus(freeSpace);
	}

	/**
	 * Hook run before the camera starts and on destroy. The code shows nothing for it to release.
	 */
	private void cleanUp() {
	}

	/**
	 * Returns false when paused, finishing or the device fails to open. It stops the previous
	 * preview or orientation listener, creates a new orientation manager and re-adds this activity
	 * to the preview holder. A new engine session is made only when none exists, and then the
	 * stored filter is restored and highlighted. All parameter groups are applied, the error
	 * callback is set and the zoom and capture states return to idle.
	 */
	protected boolean startCamera() {
		cleanUp();
		if (paused || isFinishing() || openCameraDevice() == false) {
			return false;
		}
		if (previewStarted)
			stopCamera();
		else if (cameraOrientationManager != null)
			cameraOrientationManager.stopListening();
		cameraOrientationManager = new CameraOrientationManager(this);
		previewHolder = previewView.getHolder();
		previewHolder.addCallback(this);
		surfaceHolder = surfaceView.getHolder();

		rootLayout.setVisibility(View.VISIBLE);

		if (photoEngineSession == null) {
			photoEngineManager = TaskEngine.getInstance();
			photoEngineSession = photoEngineManager.createCallbackTask(photoCallback);
			filterManager.setEngine(photoEngineSession);
			SharedPreferences share = getSharedPreferences("renvania", Context.MODE_PRIVATE);
			this.selectedFilter = share.getInt("lastposition", 0);

			if (selectedFilter == DEPLOY_ITEM_SMOOTHBEAUTY) {
				fuzzleButton.setBackgroundResource(R.drawable.selector_button_photograph_fuzzy_no);
				previewFrame.setHideDrawRect(false);
			} else {
				previewFrame.setHideDrawRect(true);
				fuzzleButton.setBackgroundResource(R.drawable.selector_button_photograph_fuzzy_open);
				// The image is cleared before the focus mark is set on the restored filter view.
				filterViews[selectedFilter].setImageResource(0);
				filterViews[selectedFilter].setImageResource(R.drawable.image_edit_focus);
			}
		}
		applyCameraParameters(0xFFFFFFFF);

		camera.setErrorCallback(this);
		smoothZoomState = idleValue;
		captureState = TakePhotoActivity.state_idle;
		return true;
	}

	/**
	 * Clears and then installs the buffered preview callback and queues two buffers of bufferSize
	 * bytes; the camera drops frames whenever no buffer is queued. The display surface is attached
	 * only on SDK above 10 or on listed devices. If startPreview throws, the display is detached
	 * and preview started once more, and a second failure reaches the caller, which catches it.
	 */
	public void startPreview() {
		cameraOrientationManager.startListening();
		if (camera != null) {
			camera.setPreviewCallbackWithBuffer(null);
			camera.setPreviewCallbackWithBuffer(previewCallback);
			for (int i = 0; i < 2; ++i) {
				camera.addCallbackBuffer(new byte[bufferSize]);
			}
			if (PaPaApp.SDK_VERSION > 10
					|| DeviceModelChecker.isDeviceListed(cameraFacing == TakePhotoActivity.BACK_CAMERA)) {
				try {
					camera.setPreviewDisplay(surfaceHolder);
				} catch (final IOException ex) {
					ex.printStackTrace();
				}
			}
			try {
				camera.startPreview();
			} catch (final Exception ex) {
				try {
					camera.setPreviewDisplay(null);
				} catch (IOException ex2) {
					ex2.printStackTrace();
				}
				camera.startPreview();
			}
		}
	}

	/**
	 * Handles the album pick for any request code: recycles the previous cached bitmap, decodes
	 * the picked image at the app's preview size into PaPaApp.cachedBitmap, then opens
	 * TVoiceWriteActivity when launched with that action, or shows the failure toast when decoding
	 * left no bitmap.
	 */
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		if (resultCode == RESULT_OK) {
			Uri uri = data.getData();
			if (uri != null) {
				try {
					if (PaPaApp.cachedBitmap != null && !PaPaApp.cachedBitmap.isRecycled()) {
						PaPaApp.cachedBitmap.recycle();
						PaPaApp.cachedBitmap = null;
					}
					String srcImgPath[] = new String[1];
					PaPaApp.cachedBitmap = BitmapRecycler
							.decodeBitmap(getApplicationContext(),
									uri.toString(),
									PaPaApp.previewWidth,
									PaPaApp.previewHeight, srcImgPath);

				} catch (final URISyntaxException ex) {
					ex.printStackTrace();
				} catch (final IOException ex) {
					ex.printStackTrace();
				} catch (final OutOfMemoryError ex) {
					ex.printStackTrace();
				}

				if (PaPaApp.cachedBitmap != null
						&& !PaPaApp.cachedBitmap.isRecycled()) {
					String action = getIntent().getAction();
					if (action != null
							&& action.equals(TVoiceWriteActivity.ACTION_TVOICE)) {
						startActivity(new Intent(getApplicationContext(), TVoiceWriteActivity.class));
					}
				} else {
					showToast(getResources().getString(R.string.main_Fail), false);
					return;
				}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
			case R.id.Takephoto_btn_flash_led:
				// Ignored without a camera, while paused, finishing, capturing or focusing;
				// otherwise the flash preference steps to the next icon index and wraps, e.g. 3
				// icons and current index 2 give 3, which wraps to 0.
				if (camera == null || paused || isFinishing() || captureState == TakePhotoActivity.state_capturing
						|| focusState != idleValue) {
					return;
				}
				IconListPreference preference = (IconListPreference) preferenceGroup
						.findPreference("pref_camera_flashmode_key");
				int size = preference.getIcons().length;
				if (size > 0) {
					int index = preference.getIndexOf(preference.getValue()) + 1;
					if (index >= size) {
						index = idleValue;
					}
					synchronized (preference.getLock()) {
						preference.setIndex(index);
					}
				}
				break;

			case R.id.Takephoto_btn_switch_camera:
				// The button is disabled for 1500 ms; the filter is stored, the facing flips
				// between 0 and 1, the camera is stopped and released before the preferences are
				// bound to the new facing, and then restartPreview opens the other camera.
				view.setEnabled(false);
				handler.postDelayed(new EnableViewTask(this, view), 1500);
				final SharedPreferences sharedPreferences = getSharedPreferences("renvania", Context.MODE_PRIVATE);
				final SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putInt("lastposition", selectedFilter);
				editor.commit();

				cameraFacing = cameraFacing == TakePhotoActivity.BACK_CAMERA ? 1 : 0;
				stopCamera();
				releaseCamera();

				preferences.bind(this, cameraFacing);
				restartPreview();
				UsageReporter.reportUsage(getApplicationContext(), ReportType.ReportType_PhotoGraph_UseCnt, R.string.Photograph_switchCamera, null);

				break;

			case R.id.Takephoto_btn_fuzzle:
				// Toggles between the smoothing pseudo filter and filter 0, updating the button
				// art and the draw rectangle to match.
				if (selectedFilter == DEPLOY_ITEM_SMOOTHBEAUTY) {
					previewFrame.setHideDrawRect(true);
					fuzzleButton.setBackgroundResource(R.drawable.selector_button_photograph_fuzzy_open);
					selectedFilter = 0;
					filterViews[0].setImageResource(R.drawable.image_edit_focus);
				} else {
					previewFrame.setHideDrawRect(false);
					fuzzleButton.setBackgroundResource(R.drawable.selector_button_photograph_fuzzy_no);
					filterViews[selectedFilter].setImageResource(0);
					selectedFilter = DEPLOY_ITEM_SMOOTHBEAUTY;
				}
				filterManager.applyFilter(selectedFilter);

				break;

			case R.id.Takephoto_btn_close_camera:
				finish();
				break;

			case R.id.Takephoto_btn_album:
				intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(
						Intent.createChooser(intent, "Select image"),
						TakePhotoActivity.PICK_IMAGE);
				break;
			default:
				// A filter tap: tapping the current one does nothing, and a position at or past
				// getCurrentFilterIndex opens the dialog instead. Otherwise the old highlight is
				// cleared (or the smoothing state undone) and the tapped view is highlighted and
				// selected by its id.
				int selectedPosition = (Integer) view.getTag();
				if (selectedPosition == selectedFilter) {
					return;
				}

				if (selectedPosition >= filterManager.getCurrentFilterIndex()) {
					final CommonDialog alertDialog = new CommonDialog(this, false);
					alertDialog.setMessage("下载有声日记完整版方可使用该功能!");
					alertDialog.setLeftText("确定");
					alertDialog.setRightText("取消");
					alertDialog.setButtonFlags(6);
					alertDialog.setListener(new UpgradeDialogListener(this, alertDialog));
					alertDialog.show();
					return;
				}

				if (selectedPosition == 0) {
					UsageReporter.reportUsage(getApplicationContext(), ReportType.ReportType_PhotoGraph_UseCnt, R.string.Photograph_filterInTime, null);
				}
				if (selectedFilter == DEPLOY_ITEM_SMOOTHBEAUTY) {
					previewFrame.setHideDrawRect(true);
					fuzzleButton.setBackgroundResource(R.drawable.selector_button_photograph_fuzzy_open);
				} else {
					filterViews[selectedFilter].setImageResource(0);
				}
				selectedFilter = selectedPosition;
				filterViews[selectedFilter].setImageResource(R.drawable.image_edit_focus);
				int imgResId = filterViews[selectedFilter].getId();
				filterManager.selectFilter(imgResId);

				break;
		}
	}

	/**
	 * Fixes portrait and removes the title before setContentView, as the window feature must be
	 * requested first. A capture-intent instance joins PaPaApp.pendingList. Filter views are built
	 * before initViews; FocusToggleTask runs on a separate thread while views and handler are set
	 * up, and it is joined before cameraFailed is read.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.takephoto_activity);
		readIntentExtras();
		filterManager = new FilterController(true);
		if (TakePhotoActivity.fromCaptureIntent) {
			PaPaApp.pendingList.add(this);
		}

		this.initFilterViews();

		Thread preLoadTask = new Thread(new FocusToggleTask(this));
		preLoadTask.start();

		this.initViews();
		this.initHandler();

		try {
			preLoadTask.join();
			if (cameraFailed == true) {
				showToast(
						getResources().getString(
								R.string.takephoto_cannot_connect_camera), true);
				return;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Log.w("tryfirst-onCreate",
				Thread.currentThread().getId()
						+ "          Size:"
						+ (Debug.getNativeHeapAllocatedSize() / (1024.f * 1024.f))
						+ "MB");
	}

	/**
	 * Stores the selected filter, then drops views, holders, preferences and callbacks. The engine
	 * session is given a null frame before it is finished. A capture-intent instance that is the
	 * only entry in pendingList ends the process with System.exit(0); otherwise it removes itself
	 * from the list.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The handler's messages were already removed in onPause.
		handler = null;
		SharedPreferences sharedPreferences = getSharedPreferences("renvania", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("lastposition", selectedFilter);
		editor.commit();
		cleanUp();

		previewCallback = null;
		sessionListener = null;
		transformMatrix = null;
		focusMode = null;
		sceneMode = null;

		if (zoomSeekBar != null) {
			zoomSeekBar.release();
			zoomSeekBar = null;
		}

		parameters = null;
		initialParameters = null;
		if (previewHolder != null) {
			previewHolder.removeCallback(this);
			previewHolder = null;
		}
		previewView = null;
		surfaceHolder = null;
		surfaceView = null;

		if (preferences != null) {
			preferences.unbind();
			preferences = null;
		}
		shutterButton = null;

		contentResolver = null;
		gestureDetector = null;
		if (focusIndicator != null) {
			focusIndicator.hide(true);
			focusIndicator = null;
		}
		cameraOrientationManager = null;
		shutterCallback = null;
		autoFocusListener = null;
		flashLedButton = null;
		preferenceGroup = null;

		if (rootLayout != null) {
			rootLayout.removeAllViewsInLayout();
			rootLayout = null;
		}
		if (previewFrame != null) {
			previewFrame.removeAllViewsInLayout();
			previewFrame = null;
		}
		outputUri = null;

		for (int i = 0; i < filterManager.getFilterCount(); i++) {
			filterViews[i] = null;
		}
		if (filterBar != null) {
			filterBar.removeAllViewsInLayout();
			filterBar.removeAllViews();
			filterBar = null;
		}
		if (photoEngineSession != null) {
			photoEngineSession.process((FrameBuffer) null);
			photoEngineManager.finishTask(photoEngineSession);
			photoEngineSession = null;
			photoEngineManager = null;
		}
		filterManager = null;
		if (lastBitmap != null && !lastBitmap.isRecycled()) {
			lastBitmap.recycle();
			lastBitmap = null;
		}

		if (TakePhotoActivity.fromCaptureIntent == true) {
			if (PaPaApp.pendingList.size() == 1) {
				System.exit(0);

			} else {
				PaPaApp.pendingList.remove(this);
			}
		}
		if (Config.debugMode) {
			Log.w("tryfirst-onDestory",
					Thread.currentThread().getId()
							+ "          Size:"
							+ (Debug.getNativeHeapAllocatedSize() / (1024.f * 1024.f))
							+ "MB");
		}
	}

	@Override
	public void onError(final int error, final Camera cam) {
		if (error == Camera.CAMERA_ERROR_SERVER_DIED) {
			Log.v("CameraMain", "media server died");
		}
	}

	/**
	 * Back finishes the activity. Focus and centre keys start focus only on the first press, not
	 * on repeats, and the centre key also gives the shutter button focus and the pressed state;
	 * the camera key acts as the shutter. Handled keys return true.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				break;

			case KeyEvent.KEYCODE_FOCUS:
				if (initialized && event.getRepeatCount() == 0) {
					updateAutoFocus(true);
				}
				break;

			case KeyEvent.KEYCODE_CAMERA:
				if (initialized && event.getRepeatCount() == 0) {
					onShutterPressed();
				}
				break;

			case KeyEvent.KEYCODE_DPAD_CENTER:
				if (initialized && event.getRepeatCount() == 0) {
					updateAutoFocus(true);
					if (shutterButton.isInTouchMode()) {
						shutterButton.requestFocusFromTouch();
					} else {
						shutterButton.requestFocus();
					}
					shutterButton.setPressed(true);
				}
				break;

			default:
				ret = super.onKeyDown(keyCode, event);
				break;
		}
		return ret;
	}

	/**
	 * Releasing the focus key cancels focus through updateAutoFocus(false), which keeps a shutter
	 * press made during focusing.
	 */
	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_FOCUS:
				if (initialized) {
					updateAutoFocus(false);
				}
				break;

			default:
				ret = super.onKeyUp(keyCode, event);
				break;
		}
		return ret;
	}

	/**
	 * paused is set first so callbacks arriving during teardown return early. The selected filter
	 * is stored, the camera and engine session released, the screen-on flag cleared, the receiver,
	 * tone generator, dialog and preference listener dropped, every message code removed from the
	 * queue and the zoom seek listener detached.
	 */
	@Override
	protected void onPause() {
		paused = true;
		resetFocusState();
		final SharedPreferences.Editor positionEditor = getSharedPreferences("renvania", Context.MODE_PRIVATE).edit();
		positionEditor.putInt("lastposition", selectedFilter);
		positionEditor.commit();
		releaseCamera();
		clearKeepScreenOn();
		if (receiverRegistered) {
			unregisterReceiver(mediaReceiver);
			receiverRegistered = false;
		}
		if (toneGenerator != null) {
			toneGenerator.release();
			toneGenerator = null;
		}
		if (storageDialog != null) {
			storageDialog.cancel();
			storageDialog = null;
		}
		if (preferences != null) {
			preferences.unregisterOnSharedPreferenceChangeListener(this);
		}
		handler.removeMessages(TakePhotoActivity.TAG_UPDATE_PARAM);
		handler.removeMessages(TakePhotoActivity.TAG_APPLY_PARAMETER);
		handler.removeMessages(TakePhotoActivity.TAG_SMOOTH_ZOOM_RESUME);
		handler.removeMessages(TakePhotoActivity.TAG_SMOOTH_ZOOM_DONE);
		handler.removeMessages(TakePhotoActivity.mInitViewTag);
		handler.removeMessages(TakePhotoActivity.TAG_KEEP_CAMERA);
		handler.removeMessages(TakePhotoActivity.TAG_TAKE_PICTURE);
		handler.removeMessages(TakePhotoActivity.mToastMsgTag);
		zoomSeekBar.setOnSeekBarChangeListener(null);
		super.onPause();
	}

	/**
	 * Zoom restarts at 0. Unless cameraFailed is set, the camera is opened; preview is started
	 * here only once initialization has completed, and otherwise surfaceChanged starts it. The
	 * zoom seek listener is attached only when zoom is supported and the device family is not
	 * listed.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		paused = false;
		resumeTime = 0;
		zoomValue = 0;
		if (selectedFilter == DEPLOY_ITEM_SMOOTHBEAUTY) {
			previewFrame.setHideDrawRect(false);
		}
		if (preferences != null) {
			preferences.registerOnSharedPreferenceChangeListener(this);
		}
		if (!cameraFailed) {
			if (!startCamera()) {
				return;
			}

			if (!previewStarted) {
				if (initialized) {
					try {
						startPreview();

					} catch (Throwable ex) {
						releaseCamera();
						showToast(
								getResources().getString(
										R.string.takephoto_cannot_connect_camera), true);

						return;
					}
					previewStarted = true;
				}
			}
		}
		if (previewHolder != null) {
			if (!initialized) {
				handler.sendEmptyMessage(TakePhotoActivity.mInitViewTag);
			} else {
				initCameraComponents();
			}
		}
		keepScreenOn();

		if (parameters != null && parameters.isZoomSupported() && !DeviceFamilyChecker.isDeviceFamilyListed(cameraFacing == TakePhotoActivity.BACK_CAMERA)) {
			zoomSeekBar
					.setOnSeekBarChangeListener(new FlashZoomSeekListener(this));
		}
	}

	@Override
	public boolean onSearchRequested() {
		// Returning false blocks the search UI on this screen.
		return false;
	}

	/**
	 * Any changed key reapplies the picture group directly, without the canCapture check that
	 * requestParameterUpdate makes.
	 */
	@Override
	public void
		onSharedPreferenceChanged(final SharedPreferences prefs, String key) {
		applyCameraParameters(pending_camera_parameter_picture_aspect);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Releases the media provider client; initCameraComponents acquires it again on the next
	 * resume.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (mediaProviderClient != null) {
			mediaProviderClient.release();
			mediaProviderClient = null;
		}
	}

	/**
	 * The gesture detector exists only after setupZoom ran with zoom support; without it touches
	 * are not consumed.
	 */
	@Override
	public boolean onTouch(final View view, final MotionEvent event) {
		return gestureDetector != null ? gestureDetector.onTouchEvent(event)
				: false;
	}

	/**
	 * Every touch or key restarts the two-minute keep-screen-on timer.
	 */
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		keepScreenOn();
	}

	/**
	 * Regaining window focus reapplies the current filter, the smoothing one by position and
	 * others by view id.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			if (selectedFilter == DEPLOY_ITEM_SMOOTHBEAUTY) {
				filterManager.applyFilter(selectedFilter);
			} else {
				int imgResId = filterViews[selectedFilter].getId();
				filterManager.selectFilter(imgResId);

			}
		}

	}

	/**
	 * Keeps zoomValue and the cached parameters in step with the camera. When a smooth zoom stops
	 * before reaching targetZoom, it starts again toward it in state 1; when it reaches the target
	 * the state returns to idle.
	 */
	@Override
	public void onZoomChange(final int value, final boolean stopped,
			final Camera cam) {
		Log.v("CameraMain", "Zoom changed: value=" + value + ". stopped="
				+ stopped);
		zoomValue = value;
		parameters.setZoom(value);
		if (stopped && smoothZoomState != idleValue) {
			if (value != targetZoom) {
				camera.startSmoothZoom(targetZoom);
				smoothZoomState = 1;
			} else {
				smoothZoomState = idleValue;
			}
		}
	}

	/**
	 * Ignored without a surface or camera, or while paused or finishing. The size and surfaceReady
	 * are recorded first. On a first creation with preview not running, the holders are refreshed
	 * and startPreview is called directly; otherwise restartPreview reopens the camera. Setup then
	 * continues with the one-time path or initCameraComponents.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		if (holder.getSurface() == null || camera == null) {
			return;
		}

		if (paused || isFinishing()) {
			return;
		}

		surfaceWidth = w;
		surfaceHeight = h;
		surfaceReady = true;

		if (!previewStarted && holder.isCreating()) {
			previewHolder = previewView.getHolder();
			previewHolder.addCallback(this);
			surfaceHolder = surfaceView.getHolder();
			previewStarted = true;
			this.startPreview();
		} else {
			restartPreview();
		}
		if (!initialized) {
			handler.sendEmptyMessage(TakePhotoActivity.mInitViewTag);
		} else {
			this.initCameraComponents();
		}
	}

	/**
	 * Stops a running preview but leaves previewStarted set.
	 */
	@Override
	public void surfaceCreated(final SurfaceHolder holder) {
		if (camera != null) {
			if (previewStarted) {
				camera.stopPreview();
			}
		}
	}

	/**
	 * stopCamera stops preview and keeps the device open; clearing surfaceReady stops drawFrame
	 * from painting.
	 */
	@Override
	public void surfaceDestroyed(final SurfaceHolder holder) {
		stopCamera();
		previewHolder.removeCallback(this);
		previewHolder = null;
		surfaceHolder = null;
		surfaceReady = false;
	}

	private static final String SHOW_ALBUM = "show_album";
	/**
	 * Request code for the album chooser; onActivityResult does not check it.
	 */
	private static final int PICK_IMAGE = 7;
}
