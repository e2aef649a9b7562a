/*
 * Robolectric tests that drive the camera and photo screens end to end, with helpers supplying
 * each outside party: showSurfaces and DisplaySurface act as the window system's preview surface,
 * frame and nv21 act as the camera's preview frames, shootAndWait presses the shutter and feeds
 * the JPEG callback, pick answers the gallery, and signUp signs a user in. Every test that feeds
 * frames shows the surface first, since the preview size and the drawn result come from it. Tests
 * read the handed-on picture from PaPaApp.cachedBitmap or an output file and compare pixels with
 * assertColor. Static state is shared across tests: the server Host starts once, the counters
 * behind content URIs and e-mail addresses, and the last camera controller diaryCamera stored.
 */
package com.ixbevo.share.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.um.papa.Host;
import com.um.papa.PaPaApp;
import com.um.papa.R;
import com.um.ui.FlashButton;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera and photo jobs: a photo for a diary (camera, album), the avatar (camera, album, crop, upload), and a
 * photo for another app's IMAGE_CAPTURE. The camera is Robolectric's ShadowCamera; the preview's surface is
 * DisplaySurface below, a holder with a surface that can be drawn on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraPhotoTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// Started once before any test, so its state outlives single tests; signUp's counter and
		// clock suffix keep each registered address distinct.
		Host.startServer();
	}

	@Before
	public void setUp() throws Exception {
		// External storage is mounted and StatFs for its directory reports 100000 blocks, 50000
		// free and 50000 available, so a free-space query there gives nonzero counts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		// CAMERA_DIR is fixed when PaPaApp loads, in the first test's storage, so it keeps earlier tests' pictures;
		// they are named by the second and a picture a test takes may replace one of the same name: start empty
		File[] old = new File(PaPaApp.CAMERA_DIR).listFiles();
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
		// The two cameras are registered fresh in each test: id 0 faces back with sensor
		// orientation 90, id 1 faces front with 270. The zoom test relies on id 1 being the front
		// one when it checks getLastOpenedCameraId.
		ShadowCamera.clearCameraInfo();
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		front.orientation = 270;
		ShadowCamera.addCameraInfo(1, front);
		for (int id = 0; id < 2; id++) {
			// both cameras zoom smoothly up to 30 steps
			Camera device = Camera.open(id);
			device.getParameters().set("zoom-supported", "true");
			device.getParameters().set("max-zoom", "30");
			device.getParameters().set("smooth-zoom-supported", "true");
			// Released so that no camera is left open when the test begins.
			device.release();
		}
	}

	@Test
	public void diaryPhotoFromCamera() throws Exception {
		TakePhotoActivity photo = diaryCamera();
		// Gives the preview its 480x640 surface, so frames can be drawn and waited for.
		DisplaySurface preview = showSurfaces(photo);
		frame(photo, Color.rgb(200, 60, 30));
		// Waiting for a drawn preview proves the frame reached the surface before the shutter is
		// used.
		assertTrue(Host.waitFor(() -> preview.drawn != null));
		// Counted before shooting; setUp emptied CAMERA_DIR, so exactly one new file is expected.
		int saved = pictures(PaPaApp.CAMERA_DIR);
		shoot(photo, Color.rgb(200, 60, 30));
		assertTrue(Host.waitFor(() -> pictures(PaPaApp.CAMERA_DIR) == saved + 1));
		Activity write = Host.next().get();
		assertEquals(TVoiceWriteActivity.class, write.getClass());
		// PaPaApp.cachedBitmap holds the picture handed to the write screen; its centre must match
		// the frame colour within the JPEG tolerance of 8.
		assertColor(Color.rgb(200, 60, 30), PaPaApp.cachedBitmap.getPixel(PaPaApp.cachedBitmap.getWidth() / 2, PaPaApp.cachedBitmap.getHeight() / 2));
		Host.show(write, "camera-diary");
	}

	@Test
	public void diaryPhotoFromAlbum() throws Exception {
		TakePhotoActivity photo = diaryCamera();
		showSurfaces(photo);
		View album = photo.findViewById(R.id.Takephoto_btn_album);
		assertEquals(View.VISIBLE, album.getVisibility());
		album.performClick();
		// The album button must use request code 7; pick checks it and answers with an 800x600
		// picture of one colour.
		pick(photo, 7, Color.rgb(20, 90, 200));
		Activity write = Host.next().get();
		assertEquals(TVoiceWriteActivity.class, write.getClass());
		assertColor(Color.rgb(20, 90, 200), PaPaApp.cachedBitmap.getPixel(10, 10));
	}

	@Test
	public void avatarFromCameraIsCroppedAndUploaded() throws Exception {
		// signUp returns the intent the register screen started, and it must open the account
		// screen for the cast to hold.
		ActivityController<? extends Activity> accountController = Host.start(signUp());
		AccountMgrActivity account = (AccountMgrActivity) accountController.get();
		account.findViewById(R.id.maskHeadPortrait).performClick();
		Host.idle(0);
		// The idle lets the choice dialog show before its take-photo entry is clicked.
		ShadowDialog.getLatestDialog().findViewById(R.id.luck_takephoto).performClick();
		// Kept so the camera's result can be delivered to the account screen by hand later, since
		// Robolectric does not pass results between activities on its own.
		Intent takeIntent = shadowOf(account).peekNextStartedActivityForResult().intent;
		TakePhotoActivity photo = (TakePhotoActivity) Host.next().get();
		showSurfaces(photo);
		frame(photo, Color.rgb(30, 160, 60));
		shoot(photo, Color.rgb(30, 160, 60));
		PushImageEditActivity edit = (PushImageEditActivity) Host.next().get();
		// One second of idle time lets the editor load its picture before OK is pressed.
		Host.idle(1000);
		edit.findViewById(R.id.PushImageEdit_Ok).performClick();
		Host.idle(0);
		assertTrue(edit.isFinishing());
		// the editor brings the account screen back to the top, which closes the camera above it
		assertEquals(AccountMgrActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// RESULT_CANCELED with no data is what the account screen gets when its camera is closed;
		// the test expects the upload to follow anyway.
		shadowOf(account).receiveResult(takeIntent, Activity.RESULT_CANCELED, null);
		// Polls until the latest toast has this exact text, so an unrelated toast cannot pass the
		// check.
		assertTrue(Host.waitFor(() -> "上传头像成功".equals(ShadowToast.getTextOfLatestToast())));
		Bitmap shown = ((BitmapDrawable) account.headImage.getDrawable()).getBitmap();
		assertColor(Color.rgb(30, 160, 60), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
		// opening the camera again and closing it without a picture uploads nothing
		account.findViewById(R.id.maskHeadPortrait).performClick();
		Host.idle(0);
		ShadowDialog.getLatestDialog().findViewById(R.id.luck_takephoto).performClick();
		Intent againIntent = shadowOf(account).peekNextStartedActivityForResult().intent;
		TakePhotoActivity again = (TakePhotoActivity) Host.next().get();
		again.findViewById(R.id.Takephoto_btn_close_camera).performClick();
		assertTrue(again.isFinishing());
		shadowOf(account).receiveResult(againIntent, Activity.RESULT_CANCELED, null);
		// No loading dialog means the cancelled second round started no upload.
		assertNull(account.loadingDialog);
	}

	@Test
	public void avatarFromAlbumIsRotatedCroppedAndUploaded() throws Exception {
		ActivityController<? extends Activity> accountController = Host.start(signUp());
		AccountMgrActivity account = (AccountMgrActivity) accountController.get();
		account.findViewById(R.id.maskHeadPortrait).performClick();
		Host.idle(0);
		ShadowDialog.getLatestDialog().findViewById(R.id.luck_choicePic_fromSystem).performClick();
		// The account screen is paused while the gallery is in front and resumed after its result,
		// following the lifecycle order a device would run.
		accountController.pause();
		pick(account, 7, Color.rgb(240, 200, 10));
		accountController.resume();
		// Peeked rather than taken, so the start stays queued for Host.next below.
		Intent editIntent = shadowOf(account).peekNextStartedActivityForResult().intent;
		PushImageEditActivity edit = (PushImageEditActivity) Host.next().get();
		Host.idle(1000);
		int width = edit.currentBitmap.getWidth();
		edit.findViewById(R.id.PushImageEdit_rotate).performClick();
		// A quarter turn swaps the sides, so the old width becomes the new height.
		assertEquals(width, edit.currentBitmap.getHeight());
		edit.findViewById(R.id.PushImageEdit_Ok).performClick();
		Host.idle(0);
		shadowOf(account).receiveResult(editIntent, Activity.RESULT_CANCELED, null);
		assertTrue(Host.waitFor(() -> "上传头像成功".equals(ShadowToast.getTextOfLatestToast())));
		Bitmap shown = ((BitmapDrawable) account.headImage.getDrawable()).getBitmap();
		assertColor(Color.rgb(240, 200, 10), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
	}

	@Test
	public void imageCaptureForAnotherAppWritesOutputAndReturnsOk() throws Exception {
		// The caller's output file in the app cache; the screen must write the JPEG there and
		// finish with RESULT_OK.
		File output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "capture.jpg");
		Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).setClass(RuntimeEnvironment.getApplication(), TakePhotoActivity.class)
				.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
		TakePhotoActivity photo = (TakePhotoActivity) Host.start(capture).get();
		showSurfaces(photo);
		frame(photo, Color.rgb(90, 90, 220));
		// Here the hand-off is the screen finishing, not a new activity start, so the condition is
		// isFinishing.
		shootAndWait(photo, Color.rgb(90, 90, 220), Color.rgb(90, 90, 220), () -> photo.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());
		Bitmap written = BitmapFactory.decodeFile(output.getPath());
		assertNotNull(written);
		assertColor(Color.rgb(90, 90, 220), written.getPixel(written.getWidth() / 2, written.getHeight() / 2));
	}

	@Test
	public void chosenFilterReachesEngineWithItsEffectAndLockedOneAsksForUpgrade() throws Exception {
		TakePhotoActivity photo = diaryCamera();
		DisplaySurface preview = showSurfaces(photo);
		int color = Color.rgb(200, 60, 30);
		frame(photo, color);
		assertTrue(Host.waitFor(() -> preview.drawn != null));
		// Pixel (240, 320) is the centre of the 480x640 surface; tolerance 16 covers the NV21
		// round trip.
		assertColor(color, preview.drawn.getPixel(240, 320), 16);
		// Lomo (position 1) brings its own masks; none of them stays on the next filter, here none (position 0)
		photo.filterViews[1].performClick();
		// Cleared before each frame, so the wait below sees only a draw made after the filter
		// change.
		preview.drawn = null;
		frame(photo, color);
		assertTrue(Host.waitFor(() -> preview.drawn != null));
		photo.filterViews[0].performClick();
		preview.drawn = null;
		frame(photo, color);
		assertTrue(Host.waitFor(() -> preview.drawn != null));
		assertColor(color, preview.drawn.getPixel(240, 320), 16);
		// position 10 is the grey filter, a free one
		photo.filterViews[10].performClick();
		preview.drawn = null;
		frame(photo, color);
		// The wait repeats until the centre pixel is grey, not only until something is drawn.
		assertTrue(Host.waitFor(() -> preview.drawn != null && isGrey(preview.drawn.getPixel(240, 320))));
		// a filter of the full version opens the upgrade dialog and keeps the grey one
		photo.filterViews[20].performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// selectedFilter is still 10, the grey filter chosen before.
		assertEquals(10, photo.selectedFilter);
		// leaving the camera and coming back keeps the grey filter
		ShadowDialog.getLatestDialog().dismiss();
		// camera is the controller diaryCamera stored; pausing and resuming it runs the screen's
		// lifecycle, and one second of idle lets the work this posts finish.
		camera.pause();
		camera.resume();
		Host.idle(1000);
		assertEquals(10, photo.selectedFilter);
		shoot(photo, color);
		assertTrue(isGrey(PaPaApp.cachedBitmap.getPixel(PaPaApp.cachedBitmap.getWidth() / 2, PaPaApp.cachedBitmap.getHeight() / 2)));
		assertEquals(TVoiceWriteActivity.class, Host.next().get().getClass());
	}

	@Test
	public void zoomBarTapToFocusAndSwitchCamera() throws Exception {
		TakePhotoActivity photo = diaryCamera();
		DisplaySurface preview = showSurfaces(photo);
		View zoom = photo.findViewById(R.id.Takephoto_zoom_seekbar);
		assertEquals(View.VISIBLE, zoom.getVisibility());
		// a drag to the top of the bar zooms in smoothly to the last step
		touch(zoom, MotionEvent.ACTION_DOWN, zoom.getWidth() / 2f, 0);
		touch(zoom, MotionEvent.ACTION_UP, zoom.getWidth() / 2f, 0);
		assertEquals(1, photo.smoothZoomState);
		// The listener the screen gave the camera is read from the Camera's field by reflection
		// and told the smooth zoom stopped at step 29. The screen must then keep that zoom and
		// reset the state to 0.
		Camera.OnZoomChangeListener zoomListener = ReflectionHelpers.getField(photo.camera, "mZoomListener");
		zoomListener.onZoomChange(29, true, photo.camera);
		assertEquals(0, photo.smoothZoomState);
		assertEquals(29, photo.camera.getParameters().getZoom());
		// a tap on the preview focuses there; the indicator goes once focus is done
		View frame = photo.findViewById(R.id.Takephoto_frame_layout);
		// Down and up at (100, 150) on the frame layout count as a tap, after which an auto-focus
		// request must be pending.
		touch(frame, MotionEvent.ACTION_DOWN, 100, 150);
		touch(frame, MotionEvent.ACTION_UP, 100, 150);
		assertTrue(shadowOf(photo.camera).hasRequestedAutoFocus());
		shadowOf(photo.camera).invokeAutoFocusCallback(true, photo.camera);
		// focusState is 3 after a successful focus callback and 0 again after 300 ms of idle, once
		// the indicator is gone.
		assertEquals(3, photo.focusState);
		Host.idle(300);
		assertEquals(0, photo.focusState);
		// the front camera takes over and takes the picture: the photo is its preview as the user saw it, mirrored
		photo.findViewById(R.id.Takephoto_btn_switch_camera).performClick();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(photo.camera).isPreviewing());
		preview.drawn = null;
		// The sensor's left half is red and its right half blue. After the switch to the front
		// camera the test expects blue near the top (y=100) and red near the bottom (y=540) of the
		// 640-high preview.
		frame(photo, Color.RED, Color.BLUE);
		assertTrue(Host.waitFor(() -> preview.drawn != null));
		int top = preview.drawn.getPixel(240, 100);
		int bottom = preview.drawn.getPixel(240, 540);
		assertColor(Color.BLUE, top, 16);
		assertColor(Color.RED, bottom, 16);
		shoot(photo, Color.RED, Color.BLUE);
		assertEquals(TVoiceWriteActivity.class, Host.next().get().getClass());
		Bitmap taken = PaPaApp.cachedBitmap;
		// The picture must match what the preview showed: its top fifth against the preview's top
		// sample, its bottom fifth against the bottom one.
		assertColor(top, taken.getPixel(taken.getWidth() / 2, taken.getHeight() / 5), 16);
		assertColor(bottom, taken.getPixel(taken.getWidth() / 2, taken.getHeight() * 4 / 5), 16);
	}

	@Test
	public void flashButtonCyclesFlashModesAndIsIgnoredWhileFocusing() throws Exception {
		TakePhotoActivity photo = diaryCamera();
		showSurfaces(photo);
		View flash = photo.findViewById(R.id.Takephoto_btn_flash_led);
		// Flash starts off; each click steps through auto, on and back to off, and the idle lets
		// each change reach the parameters.
		assertEquals("off", photo.camera.getParameters().getFlashMode());
		String[] cycle = { "auto", "on", "off" };
		for (String mode : cycle) {
			flash.performClick();
			Host.idle(0);
			assertEquals(mode, photo.camera.getParameters().getFlashMode());
		}
		// A shutter held down starts focusing; a flash click during that must leave the mode at
		// off.
		touch(photo.findViewById(R.id.Takephoto_shutter_button), MotionEvent.ACTION_DOWN);
		flash.performClick();
		Host.idle(0);
		assertEquals("off", photo.camera.getParameters().getFlashMode());
	}

	@Test
	public void shutterImageStaysWholeWithPaddingUnboundedParentAndLateBackground() throws Exception {
		TakePhotoActivity photo = diaryCamera();
		FlashButton shutter = (FlashButton) photo.findViewById(R.id.Takephoto_shutter_button);
		// normalDrawable and pressedDrawable are FlashButton fields read by reflection.
		Drawable image = ReflectionHelpers.getField(shutter, "normalDrawable");
		int w = image.getIntrinsicWidth();
		int h = image.getIntrinsicHeight();
		shutter.setPadding(10, 20, 0, 0);
		int unbounded = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		shutter.measure(unbounded, unbounded);
		// With no bound from the parent, the measured size is the image's intrinsic size plus the
		// padding: 10 on the left, 20 on top.
		assertEquals(w + 10, shutter.getMeasuredWidth());
		assertEquals(h + 20, shutter.getMeasuredHeight());
		shutter.layout(0, 0, w + 10, h + 20);
		// The image is placed at the padding offset and keeps its intrinsic size.
		assertEquals(new Rect(10, 20, 10 + w, 20 + h), image.getBounds());
		Host.idle(100);
		// a background set on the laid-out screen takes the image's place at the next layout pass
		shutter.setBackgroundResource(R.drawable.button_photograph_takephoto_pressed);
		Host.idle(100);
		Drawable background = ReflectionHelpers.getField(shutter, "pressedDrawable");
		assertFalse(background.getBounds().isEmpty());
		// The background set after layout must get the image's non-empty bounds one idle later,
		// and so must a drawable set through setDrawable.
		assertEquals(image.getBounds(), background.getBounds());
		Drawable other = photo.getResources().getDrawable(R.drawable.button_photograph_takephoto_un);
		shutter.setDrawable(other);
		Host.idle(100);
		assertEquals(background.getBounds(), other.getBounds());
	}

	@Test
	public void cropFrameStaysInsideThePictureAndIsWhatIsSaved() throws Exception {
		Bitmap picture = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		// An 800x600 red picture with a 200x200 blue block in the lower right corner, from (600,
		// 400) to (800, 600).
		new Canvas(picture).drawRect(600, 400, 800, 600, paint(Color.BLUE));
		PaPaApp.cachedBitmap = picture;
		File output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.jpg");
		PushImageEditActivity edit = (PushImageEditActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), PushImageEditActivity.class)
				.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output))).get();
		Host.idle(1000);
		// The initial frame is 300x300 and centred: left (800 - 300) / 2 = 250, top (600 - 300) /
		// 2 = 150.
		assertEquals(new Rect(250, 150, 550, 450), edit.cropHelper.getRect());
		// the user drags the frame far past the lower right corner
		View image = edit.findViewById(R.id.PushImageEdit_PhotoView);
		float x = image.getWidth() / 2f, y = image.getHeight() / 2f;
		touch(image, MotionEvent.ACTION_DOWN, x, y);
		// Ten moves of 100 px each and an up at +1000 drag far beyond the picture.
		for (int i = 1; i <= 10; i++) {
			touch(image, MotionEvent.ACTION_MOVE, x + 100 * i, y + 100 * i);
		}
		touch(image, MotionEvent.ACTION_UP, x + 1000, y + 1000);
		// The frame stops at the right and bottom edges: 800 - 300 = 500 and 600 - 300 = 300.
		assertEquals(new Rect(500, 300, 800, 600), edit.cropHelper.getRect());
		edit.findViewById(R.id.PushImageEdit_Ok).performClick();
		Host.idle(0);
		Bitmap saved = BitmapFactory.decodeFile(output.getPath());
		// The saved crop is 300x300. Its pixel (10, 10) is picture (510, 310), which is red; its
		// pixel (290, 290) is picture (790, 590), inside the blue block.
		assertEquals(300, saved.getWidth());
		assertEquals(300, saved.getHeight());
		assertColor(Color.RED, saved.getPixel(10, 10));
		assertColor(Color.BLUE, saved.getPixel(290, 290));
		assertTrue(edit.isFinishing());
	}

	@Test
	public void captureModeEndsWithItsCaller() throws Exception {
		Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).setClass(RuntimeEnvironment.getApplication(), TakePhotoActivity.class);
		TakePhotoActivity outside = (TakePhotoActivity) Host.start(capture).get();
		// A screen started by IMAGE_CAPTURE is put in PaPaApp.pendingList.
		assertTrue(PaPaApp.pendingList.contains(outside));
		// the app's own camera afterwards is not an IMAGE_CAPTURE screen, so closing it does not end the process
		TakePhotoActivity own = (TakePhotoActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), TakePhotoActivity.class)
				.setAction(TVoiceWriteActivity.ACTION_TVOICE).putExtra("show_album", true)).get();
		// fromCaptureIntent is static, so the later own-camera start must set it back to false.
		assertFalse(TakePhotoActivity.fromCaptureIntent);
		assertFalse(PaPaApp.pendingList.contains(own));
	}

	/** The camera screen as the timeline's write button opens it for a signed-in user. */
	private static TakePhotoActivity diaryCamera() throws Exception {
		// The intent signUp returns is not started; only the signed-in account matters here.
		signUp();
		TVoiceActivity timeline = (TVoiceActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), TVoiceActivity.class)).get();
		// The write button starts the camera; Host.next starts that pending activity, and its
		// controller is kept in camera.
		timeline.findViewById(R.id.writeDiaryBtn).performClick();
		camera = Host.next();
		return (TakePhotoActivity) camera.get();
	}

	/** The last camera screen that diaryCamera opened. */
	private static ActivityController<? extends Activity> camera;

	private static int pictures(String dir) {
		String[] names = new File(dir).list();
		// A missing or unreadable directory gives 0 rather than failing.
		return names == null ? 0 : names.length;
	}

	private static boolean isGrey(int color) {
		// Only red against green and green against blue are compared, each within 2, so red and
		// blue may differ by up to 4. rgb(200, 60, 30) fails; rgb(90, 91, 92) passes.
		return Math.abs(Color.red(color) - Color.green(color)) <= 2 && Math.abs(Color.green(color) - Color.blue(color)) <= 2;
	}

	private static Paint paint(int color) {
		Paint paint = new Paint();
		paint.setColor(color);
		return paint;
	}

	/** The gallery answers a pick with a picture of one colour. */
	private static void pick(Activity activity, int requestCode, int color) {
		// The album start is a chooser, with the ACTION_PICK intent inside EXTRA_INTENT.
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		// The same start is also queued on the application; taking it here keeps later peeks at
		// that queue, such as shoot's, from finding it.
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(requestCode, picker.requestCode);
		assertEquals(Intent.ACTION_PICK, ((Intent) picker.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		// Each pick gets a new content URI from the counter; the supplier builds a fresh stream
		// every time the URI is opened, so it can be read more than once.
		Uri uri = Uri.parse("content://media/external/images/media/" + (++pictures));
		byte[] jpeg = jpeg(800, 600, color, color);
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(jpeg));
		// The result carries the URI as its data; the idle lets the screen read and decode it.
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
		Host.idle(0);
	}

	/**
	 * Class-wide counters: pictures numbers the content URIs, accounts numbers the e-mail
	 * addresses.
	 */
	private static int pictures;
	private static int accounts;

	/** Each channel within 8 of the expected colour (JPEG rounding). */
	private static void assertColor(int expected, int actual) {
		assertColor(expected, actual, 8);
	}

	/** Each channel within the tolerance (16 for a camera frame's YUV round trip). */
	private static void assertColor(int expected, int actual, int tolerance) {
		// The failure message is the actual colour in hex. Expected rgb(200, 60, 30) and actual
		// rgb(205, 55, 36) pass at 8, since each channel is off by 5 or 6.
		assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) <= tolerance
				&& Math.abs(Color.green(expected) - Color.green(actual)) <= tolerance
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) <= tolerance);
	}

	/** Registers an account through the e-mail registration screen, which signs it in; returns the screen it opens then. */
	private static Intent signUp() throws Exception {
		// The counter keeps addresses distinct within a run, and the clock modulo 100000 makes a
		// clash between runs unlikely.
		String email = "jcam" + (++accounts) + "x" + System.nanoTime() % 100000 + "@example.com";
		Activity register = Host.start(new Intent(RuntimeEnvironment.getApplication(), RegisterEmailActivity.class)).get();
		((EditText) register.findViewById(R.id.et_reg_inputemail)).setText(email);
		((EditText) register.findViewById(R.id.et_reg_inputpsd)).setText("secret123");
		((CheckBox) register.findViewById(R.id.reg_cb_argee)).setChecked(true);
		register.findViewById(R.id.topConfrimBtn).performClick();
		// Registration answers asynchronously; success shows as the register screen starting its
		// next activity, after which an account must be signed in.
		assertTrue(Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
		assertNotNull(PaPaApp.getInstance().getCurrentAccount());
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The window system makes the preview's surface, 480x640, and tells the holder's callbacks. */
	private static DisplaySurface showSurfaces(TakePhotoActivity photo) {
		// The activity registered its callbacks on the shadow's holder; they are copied to the
		// DisplaySurface before it replaces that holder, so they still hear the events.
		ShadowSurfaceView view = Shadow.extract(photo.findViewById(R.id.Takephoto_preview));
		DisplaySurface preview = new DisplaySurface();
		for (SurfaceHolder.Callback callback : view.getFakeSurfaceHolder().getCallbacks()) {
			preview.addCallback(callback);
		}
		ReflectionHelpers.setField(view, "fakeSurfaceHolder", preview);
		// DisplaySurface records the size before the callbacks run, so getSurfaceFrame already
		// returns it inside them.
		preview.emitSurfaceChanged(PixelFormat.RGBA_8888, 480, 640);
		Host.idle(0);
		return preview;
	}

	/** The camera delivers one preview frame of a single colour (NV21). */
	private static void frame(TakePhotoActivity photo, int color) {
		frame(photo, color, color);
	}

	/** The camera delivers one preview frame, the sensor's left half of one colour and its right half of another. */
	private static void frame(TakePhotoActivity photo, int left, int right) {
		// The buffer is sized from the preview size the screen chose, so it matches what the
		// preview callback expects.
		shadowOf(photo.camera).invokePreviewCallback(nv21(photo.previewWidth, photo.previewHeight, left, right));
	}

	/** Presses the shutter: focus, release, two frames, then the camera's JPEG; waits for the picture to be handed on. */
	private static void shootAndWait(TakePhotoActivity photo, int left, int right, Callable<Boolean> handedOn) throws Exception {
		View shutter = photo.findViewById(R.id.Takephoto_shutter_button);
		// The shutter works by touch, not click: a focus the press requested is completed as
		// successful before the release.
		touch(shutter, MotionEvent.ACTION_DOWN);
		if (shadowOf(photo.camera).hasRequestedAutoFocus()) {
			shadowOf(photo.camera).invokeAutoFocusCallback(true, photo.camera);
		}
		touch(shutter, MotionEvent.ACTION_UP);
		Host.idle(0);
		frame(photo, left, right);
		frame(photo, left, right);
		// After two frames, the JPEG callback kept in the Camera's field is given a 640x480
		// picture with the same two halves.
		Camera.PictureCallback jpeg = ReflectionHelpers.getField(photo.camera, "mJpegCallback");
		jpeg.onPictureTaken(jpeg(640, 480, left, right), photo.camera);
		// A second of idle time for decoding and saving, then the caller's condition is polled.
		Host.idle(1000);
		assertTrue(Host.waitFor(handedOn));
	}

	private static void shoot(TakePhotoActivity photo, int color) throws Exception {
		shoot(photo, color, color);
	}

	private static void shoot(TakePhotoActivity photo, int left, int right) throws Exception {
		// Here the hand-off is any next activity started on the application.
		shootAndWait(photo, left, right, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
	}

	private static void touch(View view, int action) {
		touch(view, action, view.getWidth() / 2f, view.getHeight() / 2f);
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now; the event is recycled after dispatch, and the
		// idle runs whatever the touch posted.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		Host.idle(0);
	}

	/** An NV21 frame, its left half of one colour and its right half of another. */
	static byte[] nv21(int width, int height, int left, int right) {
		// A Y plane of width*height bytes followed by interleaved chroma pairs, one pair per 2x2
		// block: 480x640 gives 307200 + 153600 = 460800 bytes.
		byte[] data = new byte[width * height * 3 / 2];
		for (int i = 0; i < width * height; i++) {
			// Columns below width / 2 take the left colour; at width 480 that is columns 0 to 239.
			int color = i % width < width / 2 ? left : right;
			int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
			// + binds before >>, so 128 is added before the shift. Pure red: (66*255 + 128) >> 8 =
			// 66, plus 16 gives 82.
			data[i] = (byte) ((66 * r + 129 * g + 25 * b + 128 >> 8) + 16);
			// Chroma is written only at even rows and even columns, once for each 2x2 block.
			if (i / width % 2 == 0 && i % 2 == 0) {
				// Row 2, column 4 at width 480: i = 964, so uv = w*h + 1*480 + 4; V is stored
				// first and U second, the NV21 order.
				int uv = width * height + i / width / 2 * width + i % width;
				// Pure red gives V = (28688 >> 8) + 128 = 240 and U = (-9562 >> 8) + 128 = 90, the
				// shift rounding down.
				data[uv] = (byte) ((112 * r - 94 * g - 18 * b + 128 >> 8) + 128);
				data[uv + 1] = (byte) ((-38 * r - 74 * g + 112 * b + 128 >> 8) + 128);
			}
		}
		return data;
	}

	/** A JPEG, its left half of one colour and its right half of another. */
	static byte[] jpeg(int width, int height, int left, int right) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(left);
		// The right half is painted over a fill of the left colour, then compressed at quality 95.
		new Canvas(bitmap).drawRect(width / 2, 0, width, height, paint(right));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		return out.toByteArray();
	}

	/** A display surface: the holder a SurfaceView gets once the window system has made its surface; keeps what was drawn. */
	static class DisplaySurface extends ShadowSurfaceView.FakeSurfaceHolder {
		/**
		 * The same Surface object is returned on every call.
		 */
		final Surface surface = new Surface();
		/**
		 * Volatile, because it is polled by the test's waits and may be set on another thread.
		 */
		volatile Bitmap drawn;
		/**
		 * The bitmap of the current lock; unlockCanvasAndPost publishes it as drawn.
		 */
		Bitmap bitmap;
		int width;
		int height;

		@Override
		public void emitSurfaceChanged(int format, int w, int h) {
			width = w;
			height = h;
			super.emitSurfaceChanged(format, w, h);
		}

		@Override
		public boolean isCreating() {
			return true;
		}

		@Override
		public Surface getSurface() {
			return surface;
		}

		@Override
		public Rect getSurfaceFrame() {
			return new Rect(0, 0, width, height);
		}

		@Override
		public synchronized Canvas lockCanvas(Rect dirty) {
			// Each lock starts a new blank bitmap of the surface size; the dirty rectangle is
			// ignored, and the whole surface is handed out.
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			return new Canvas(bitmap);
		}

		@Override
		public Canvas lockCanvas() {
			return lockCanvas(null);
		}

		@Override
		public synchronized void unlockCanvasAndPost(Canvas canvas) {
			// Posting publishes the finished bitmap. The next lock makes a new one, so a published
			// bitmap is not drawn over.
			drawn = bitmap;
		}
	}
}
