package com.ixbevo.share.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.um.a.callback.EmptyCallback;
import com.um.a.callback.RequestStarter;
import com.um.a.request.ResultHandler;
import com.um.account.UMAccount;
import com.um.papa.Host;
import com.um.papa.PaPaApp;
import com.um.papa.R;
import com.um.papa.database.DiaryDatabase;
import com.um.papa.diary.RequestQueue;
import com.um.papa.diary.ResultListener;
import com.um.papa.diary.model.RecordEntry;
import com.um.papa.net.weibo.UploadRequest;
import com.renvania.LameEngine.UMLameJNI;
import com.um.ui.ViewFlow;
import com.um.util.FileUtils;
import com.um.util.Md5Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The voice diary: timeline (cache, server, newer, older), writing a diary over an album photo,
 * playing, the preview pager, deleting, and uploading pending diaries; against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceDiaryTest {
	private static final String PASSWORD = "secret77";
	private static final AtomicInteger USERS = new AtomicInteger();
	private static final String RUN = Long.toString(System.currentTimeMillis() % 1000000, 36);

	/** The microphone: a quiet tone, delivered at about the rate it is asked for. */
	static final class Mic implements ShadowAudioRecord.AudioRecordSource {
		private int phase;

		@Override
		public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
			for (int i = 0; i + 1 < size; i += 2) {
				short s = (short) (Math.sin(phase++ / 10.0) * 3000);
				data[offset + i] = (byte) s;
				data[offset + i + 1] = (byte) (s >> 8);
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return size;
		}
	}

	/** Keeps the code of a registration's answer. */
	static final class Registered extends EmptyCallback {
		volatile int code = Integer.MIN_VALUE;

		@Override
		public void onResult(ResultHandler handler, int requestCode) {
			code = handler.getCode();
		}
	}

	/** Keeps the answer of an upload. */
	static final class Uploaded implements ResultListener {
		volatile Bundle result;

		@Override
		public boolean onResult(int requestCode, Bundle data) {
			result = data;
			return true;
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		Host.startServer();
	}

	@Before
	public void setUp() {
		ShadowAudioRecord.setSource(new Mic());
	}

	@After
	public void tearDown() {
		stubs.server.Server.unavailable = null;
	}

	// ---- helpers ----

	private static PaPaApp app() {
		return (PaPaApp) RuntimeEnvironment.getApplication();
	}

	/** Registers a new e-mail account on the replacement server and returns its address. */
	private static String register() throws Exception {
		final String email = "vd" + RUN + USERS.incrementAndGet() + "@example.com";
		final Registered answer = new Registered();
		RequestStarter.startReg(new UMAccount(email, PASSWORD), app(), answer, 0);
		assertTrue(Host.waitFor(() -> answer.code != Integer.MIN_VALUE));
		assertEquals(0, answer.code);
		return email;
	}

	private static TVoiceActivity timeline() {
		return (TVoiceActivity) Host.start(new Intent(app(), TVoiceActivity.class)).get();
	}

	/** On the login screen the app opened: types the account and logs in; the screen closes. */
	private static void logIn(Activity login, String email) throws Exception {
		assertEquals(LoginActivity.class, login.getClass());
		((EditText) login.findViewById(R.id.et_login_inputphone)).setText(email);
		((EditText) login.findViewById(R.id.et_login_inputpsd)).setText(PASSWORD);
		ShadowToast.reset();
		login.findViewById(R.id.loginBtn).performClick();
		assertTrue(Host.waitFor(() -> login.getString(R.string.login_success).equals(ShadowToast.getTextOfLatestToast())));
		assertNotNull(app().getCurrentAccount());
	}

	/** A new user logged in from the timeline's write button, which then comes back to the timeline. */
	private static TVoiceActivity loggedInTimeline() throws Exception {
		String email = register();
		TVoiceActivity timeline = timeline();
		timeline.findViewById(R.id.writeDiaryBtn).performClick();
		Activity login = Host.next().get();
		logIn(login, email);
		assertTrue(login.isFinishing());
		return timeline;
	}

	private static File file(String name, byte[] data) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
		return f;
	}

	private static File photo(int color) throws Exception {
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + color + ".png");
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	/** Uploads a diary for the current user with the app's UploadRequest; returns the server's record. */
	private static RecordEntry upload(int seconds) throws Exception {
		File jpg = photo(Color.BLUE);
		File mp3 = file("voice.mp3", new byte[] { (byte) 0xff, (byte) 0xfb, 0x10, 0, 1, 2, 3 });
		Uploaded answer = new Uploaded();
		RequestQueue.getInstance().enqueue(new UploadRequest(app().getCurrentAccount().getUmId(), "", "jpg",
				jpg.getPath(), "mp3", mp3.getPath(), seconds, "0.0", "0.0", "", 2, USERS.incrementAndGet(), answer));
		assertTrue(Host.waitFor(() -> answer.result != null));
		assertEquals(0, answer.result.getInt("result_code"));
		return (RecordEntry) answer.result.getSerializable("result_obj");
	}

	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Drags the timeline by dy pixels (down > 0: refresh at the top; up < 0: more at the bottom) and lets go. */
	private static void pull(TVoiceActivity timeline, int dy) {
		View list = timeline.timelineList;
		float y = dy > 0 ? 20 : list.getHeight() - 20;
		touch(list, MotionEvent.ACTION_DOWN, y);
		for (int i = 1; i <= 10; i++) {
			touch(list, MotionEvent.ACTION_MOVE, y + dy * i / 10f);
			Host.idle(16);
		}
		touch(list, MotionEvent.ACTION_UP, y + dy);
		Host.idle(0);
	}

	/** Starts the next activity the app asked for with its intent marshalled, as the system hands it over. */
	private static Activity nextParceled() {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return Host.start(copy).get();
	}

	/** Scrolls the timeline by steps of dy pixels until it is at its bottom (dy > 0) or top (dy < 0). */
	private static void scroll(TVoiceActivity timeline, int dy) {
		ListView list = (ListView) timeline.timelineList.getListView();
		for (int i = 0; i < 200 && !(dy > 0 ? timeline.timelineList.isListAtBottom() : timeline.timelineList.isListAtTop()); i++) {
			list.scrollListBy(dy);
			Host.idle(16);
		}
	}

	private static ArrayList ids(TVoiceActivity timeline) {
		ArrayList out = new ArrayList();
		for (int i = 0; i < timeline.diaries.size(); i++) {
			out.add(((RecordEntry) timeline.diaries.get(i)).id);
		}
		return out;
	}

	private static View row(TVoiceActivity timeline, int index) {
		ListView list = (ListView) timeline.timelineList.getListView();
		int position = index + list.getHeaderViewsCount();
		list.setSelectionFromTop(position, 0);
		Host.idle(100);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static Button leftButton(Dialog dialog) {
		return (Button) dialog.findViewById(R.id.common_dialog_button_left);
	}

	// ---- the jobs ----

	/** The first load reads the cache, then the server; pulling down brings newer diaries, up older ones. */
	@Test
	public void timelineLoadsCacheThenServerNewerAndOlder() throws Exception {
		TVoiceActivity first = loggedInTimeline();
		ArrayList uploaded = new ArrayList();
		for (int i = 0; i < 21; i++) {
			uploaded.add(upload(i + 1).id);
		}
		int newest = (Integer) uploaded.get(20);
		int oldest = (Integer) uploaded.get(0);
		first.finish();

		// nothing cached yet: the first page (20) comes from the server, the sample diary stays last
		TVoiceActivity timeline = timeline();
		assertTrue(Host.waitFor(() -> timeline.diaries.size() == 21));
		assertEquals(newest, ids(timeline).get(0));
		assertEquals(Integer.MIN_VALUE, ids(timeline).get(20));
		assertFalse(ids(timeline).contains(oldest));

		// pull up at the bottom: the older one
		scroll(timeline, 200);
		pull(timeline, -300);
		assertTrue(Host.waitFor(() -> ids(timeline).contains(oldest)));

		// a newer diary on the server: pull down at the top
		int newer = upload(9).id;
		scroll(timeline, -200);
		pull(timeline, 300);
		assertTrue(Host.waitFor(() -> ids(timeline).get(0).equals(newer)));
		assertEquals(23, timeline.diaries.size());

		// the next start shows the cached page at once; the server's newer diary comes with a pull
		timeline.finish();
		int newest2 = upload(4).id;
		ActivityController<TVoiceActivity> again = Robolectric.buildActivity(TVoiceActivity.class,
				new Intent(app(), TVoiceActivity.class)).create();
		assertEquals(newer, ids(again.get()).get(0));
		assertEquals(21, again.get().diaries.size());
		again.start().resume().visible();
		Host.idle(100);
		pull(again.get(), 300);
		assertTrue(Host.waitFor(() -> ids(again.get()).get(0).equals(newest2)));
		assertEquals(22, again.get().diaries.size());

		// older diaries still in the cache come from it, with the server away
		stubs.server.Server.unavailable = "/TimeAxis/t_getlist.aspx";
		scroll(again.get(), 200);
		pull(again.get(), -300);
		assertTrue(Host.waitFor(() -> ids(again.get()).contains(oldest)));
		assertEquals(24, again.get().diaries.size());
		assertEquals(Integer.MIN_VALUE, ids(again.get()).get(23));
	}

	/** Write button → album photo → hold to record, release → play it back → save: top of the timeline, uploaded. */
	@Test
	public void writeDiaryFromAlbumRecordPlaySaveAndUpload() throws Exception {
		TVoiceActivity timeline = loggedInTimeline();
		TVoiceWriteActivity write = writeScreen(timeline);
		assertNotNull(((ImageView) write.findViewById(R.id.preViewImg)).getDrawable());

		record(write, 3);
		assertEquals(3, write.voiceDuration);
		assertTrue(new File(write.voicePath).length() > 0);
		assertEquals(View.VISIBLE, write.findViewById(R.id.playParent).getVisibility());

		// play it back
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(write.voicePath), new ShadowMediaPlayer.MediaInfo(3000, 0));
		write.findViewById(R.id.playParent).performClick();
		assertTrue(until(() -> "0\"".equals(write.playTips.getText().toString())));

		// save
		write.findViewById(R.id.topConfrimBtn).performClick();
		assertTrue(write.isFinishing());
		Host.idle(0);
		RecordEntry top = (RecordEntry) timeline.diaries.get(0);
		assertEquals(3, top.trackNumber);
		assertTrue(Host.waitFor(() -> ((RecordEntry) timeline.diaries.get(0)).id < Integer.MAX_VALUE - 1));
		int id = ((RecordEntry) timeline.diaries.get(0)).id;
		// the local row became the server's row
		DiaryDatabase db = new DiaryDatabase();
		assertNull(db.getRecord("t_p_voice", Integer.MAX_VALUE - 1));
		assertEquals(3, db.getRecord("t_p_voice", id).trackNumber);
		assertEquals(TVoiceActivity.class.getName(), Host.next().get().getClass().getName());
	}

	/** The write button → the camera screen → its album button → a photo picked → the write screen. */
	private static TVoiceWriteActivity writeScreen(TVoiceActivity timeline) throws Exception {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		info.orientation = 90;
		ShadowCamera.addCameraInfo(0, info);
		timeline.findViewById(R.id.writeDiaryBtn).performClick();
		Activity camera = Host.next().get();
		assertEquals(TakePhotoActivity.class, camera.getClass());
		camera.findViewById(R.id.Takephoto_btn_album).performClick();
		Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
		shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(Color.RED))));
		TVoiceWriteActivity write = (TVoiceWriteActivity) Host.next().get();
		assertFalse(write.isFinishing());
		camera.finish();
		return write;
	}

	/** A server diary's voice on the timeline: downloaded to the cache, played, then shown at rest again. */
	@Test
	public void playDiaryVoiceOnTimeline() throws Exception {
		TVoiceActivity first = loggedInTimeline();
		RecordEntry diary = upload(5);
		first.finish();
		TVoiceActivity timeline = timeline();
		assertTrue(Host.waitFor(() -> ids(timeline).get(0).equals(diary.id)));
		// the upload kept a copy in the cache; without it (cleared cache, another device) it is downloaded
		String cached = FileUtils.voiceTimelineDir + Md5Utils.md5(diary.album);
		assertTrue(new File(cached).delete());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached), new ShadowMediaPlayer.MediaInfo(5000, 0));

		View row = row(timeline, 0);
		TextView length = (TextView) row.findViewById(R.id.vLength);
		assertEquals("5\"", length.getText().toString());
		row.findViewById(R.id.DiaryBook_PlaySound).performClick();
		assertTrue(until(() -> "0\"".equals(length.getText().toString())));
		assertEquals(7, new File(cached).length());
		Host.idle(6000);
		assertTrue(Host.waitFor(() -> "5\"".equals(length.getText().toString())));
		assertTrue(Host.waitFor(() -> ((ImageView) row.findViewById(R.id.thumPic)).getDrawable() != null));

		// the sample diary's voice is the app's own sound
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app().getPackageName() + "/" + R.raw.default_diary_voice),
				new ShadowMediaPlayer.MediaInfo(13000, 0));
		View sample = row(timeline, 1);
		TextView sampleLength = (TextView) sample.findViewById(R.id.vLength);
		sample.findViewById(R.id.DiaryBook_PlaySound).performClick();
		assertTrue(until(() -> "0\"".equals(sampleLength.getText().toString())));
		Host.idle(14000);
		assertTrue(Host.waitFor(() -> "13\"".equals(sampleLength.getText().toString())));
	}

	/** A thumbnail opens the preview pager at that diary; its voice plays there; delete removes it everywhere. */
	@Test
	public void previewPlayAndDeleteDiary() throws Exception {
		TVoiceActivity first = loggedInTimeline();
		RecordEntry older = upload(2);
		RecordEntry newer = upload(3);
		first.finish();
		TVoiceActivity timeline = timeline();
		assertTrue(Host.waitFor(() -> timeline.diaries.size() == 3));

		row(timeline, 1).findViewById(R.id.thumPic).performClick();
		TVoicePreviewActivity preview = (TVoicePreviewActivity) nextParceled();
		assertEquals(2, preview.diaries.size());
		assertEquals(1, preview.picViewFlow.getSelectedIndex());
		View page = preview.picViewFlow.getSelectedView();
		TextView length = (TextView) page.findViewById(R.id.voiceLengthText);
		assertEquals("2\"", length.getText().toString());
		assertTrue(Host.waitFor(() -> ((ImageView) page.findViewById(R.id.oriImg)).getDrawable() != null));

		String cached = FileUtils.voiceTimelineDir + Md5Utils.md5(older.album);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached), new ShadowMediaPlayer.MediaInfo(2000, 0));
		page.findViewById(R.id.playBtn).performClick();
		assertTrue(until(() -> "0\"".equals(length.getText().toString())));
		Host.idle(3000);
		assertTrue(Host.waitFor(() -> "2\"".equals(length.getText().toString())));

		page.findViewById(R.id.delBtn).performClick();
		leftButton(ShadowDialog.getLatestDialog()).performClick();
		assertTrue(Host.waitFor(() -> preview.diaries.size() == 1));
		assertFalse(ids(timeline).contains(older.id));
		assertTrue(ids(timeline).contains(newer.id));
		assertNull(new DiaryDatabase().getRecord("t_p_voice", older.id));
		assertFalse(new File(cached).exists());
	}

	/** A take under a second is refused; a recording can be discarded; Back with a recording asks before leaving. */
	@Test
	public void writeScreenTooShortDiscardAndExitDialog() throws Exception {
		TVoiceWriteActivity write = writeScreen(loggedInTimeline());
		record(write, 0);
		assertEquals(0, write.voiceDuration);
		assertEquals(write.getString(R.string.Sounddiary_reconder_tooshort), write.recordingTip.getText().toString());
		assertEquals(View.VISIBLE, write.findViewById(R.id.recordParent).getVisibility());
		write.findViewById(R.id.topConfrimBtn).performClick();
		assertFalse(write.isFinishing());

		record(write, 1);
		write.findViewById(R.id.delRecordData).performClick();
		leftButton(ShadowDialog.getLatestDialog()).performClick();
		assertEquals(0, write.voiceDuration);
		assertFalse(new File(write.voicePath).exists());
		assertEquals(View.VISIBLE, write.findViewById(R.id.recordParent).getVisibility());

		// a press that the system cancels ends the take as lifting the finger does
		record(write, 1, MotionEvent.ACTION_CANCEL);
		write.findViewById(R.id.delRecordData).performClick();
		leftButton(ShadowDialog.getLatestDialog()).performClick();

		record(write, 1);
		write.findViewById(R.id.topBackBtn).performClick();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		assertFalse(write.isFinishing());
		leftButton(exit).performClick();
		Host.idle(0);
		assertTrue(write.isFinishing());
		assertFalse(exit.isShowing());
		assertTrue(Host.waitFor(() -> !new File(write.voicePath).exists()));
	}

	/** Recording works however the last write screen was left; a failed conversion leaves no voice to save. */
	@Test
	public void recordingWorksAfterWriteScreenLeftUnrecordedAndFailedConversionKeepsNoVoice() throws Exception {
		// as in a new process: the encoder not retained yet
		ReflectionHelpers.setStaticField(UMLameJNI.class, "instanceJni", null);
		ReflectionHelpers.setStaticField(UMLameJNI.class, "iRetainCount", 0);
		TVoiceActivity timeline = loggedInTimeline();
		TVoiceWriteActivity left = writeScreen(timeline);
		left.findViewById(R.id.topBackBtn).performClick();
		assertTrue(left.isFinishing());

		TVoiceWriteActivity write = writeScreen(timeline);
		record(write, 2);
		assertEquals(2, write.voiceDuration);
		assertTrue(new File(write.voicePath).length() > 0);
		// the converter reports a failure: Save asks for a voice note and keeps the screen
		write.handler.sendEmptyMessage(101);
		Host.idle(0);
		write.findViewById(R.id.topConfrimBtn).performClick();
		assertEquals(write.getString(R.string.sounddiary_need_add_voice), ShadowToast.getTextOfLatestToast());
		assertFalse(write.isFinishing());
	}

	/** Diaries saved while the server was down stay local (told apart by save time) and are sent after the next login. */
	@Test
	public void pendingDiariesUploadAfterLogin() throws Exception {
		String email = register();
		TVoiceActivity timeline = timeline();
		timeline.findViewById(R.id.writeDiaryBtn).performClick();
		logIn(Host.next().get(), email);
		stubs.server.Server.unavailable = "/TimeAxis/t_upload.aspx";
		int refused = stubs.server.Server.refused.get();
		for (int seconds = 1; seconds <= 2; seconds++) {
			TVoiceWriteActivity write = writeScreen(timeline);
			record(write, seconds);
			write.findViewById(R.id.topConfrimBtn).performClick();
			Host.idle(0);
			Host.next();
			Host.idle(1000);
		}
		// both uploads tried twice and got no answer
		assertTrue(Host.waitFor(() -> stubs.server.Server.refused.get() == refused + 4));
		DiaryDatabase db = new DiaryDatabase();
		assertEquals(2, db.queryRecords("t_p_voice", false, Integer.MAX_VALUE - 2, true, 100).size());
		assertEquals(Integer.MAX_VALUE - 1, ids(timeline).get(0));
		assertEquals(Integer.MAX_VALUE - 1, ids(timeline).get(1));
		// a refresh reads both local rows from the cache again and shows neither twice
		scroll(timeline, -200);
		pull(timeline, 300);
		assertEquals(3, timeline.diaries.size());

		stubs.server.Server.unavailable = null;
		logIn(Host.start(new Intent(app(), LoginActivity.class)).get(), email);
		assertTrue(Host.waitFor(() -> db.queryRecords("t_p_voice", false, Integer.MAX_VALUE - 2, true, 100).isEmpty()
				&& db.query("t_p_voice", true, Integer.MAX_VALUE - 1, 0, false, 20).size() == 2));
		assertTrue(Host.waitFor(() -> ((RecordEntry) timeline.diaries.get(1)).id < Integer.MAX_VALUE - 1));
		// each server row (sent in either order) keeps its own diary's length, on screen and in the cache
		RecordEntry a = (RecordEntry) timeline.diaries.get(0);
		RecordEntry b = (RecordEntry) timeline.diaries.get(1);
		assertEquals(3, a.trackNumber + b.trackNumber);
		assertEquals(a.trackNumber, db.getRecord("t_p_voice", a.id).trackNumber);
		assertEquals(b.trackNumber, db.getRecord("t_p_voice", b.id).trackNumber);
	}

	/** A delete that got no answer (-1) keeps the diary, locally and on screen. */
	@Test
	public void deleteWithoutAnswerKeepsDiary() throws Exception {
		TVoiceActivity first = loggedInTimeline();
		RecordEntry diary = upload(2);
		first.finish();
		TVoiceActivity timeline = timeline();
		assertTrue(Host.waitFor(() -> timeline.diaries.size() == 2));
		row(timeline, 0).findViewById(R.id.thumPic).performClick();
		TVoicePreviewActivity preview = (TVoicePreviewActivity) nextParceled();

		stubs.server.Server.unavailable = "/TimeAxis/t_delete.aspx";
		preview.picViewFlow.getSelectedView().findViewById(R.id.delBtn).performClick();
		leftButton(ShadowDialog.getLatestDialog()).performClick();
		assertTrue(Host.waitFor(() -> preview.getString(R.string.Sounddiary_delete_delete_fail).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, preview.diaries.size());
		assertTrue(ids(timeline).contains(diary.id));
		assertNotNull(new DiaryDatabase().getRecord("t_p_voice", diary.id));
	}

	private static void record(TVoiceWriteActivity write, int seconds) throws Exception {
		record(write, seconds, MotionEvent.ACTION_UP);
	}

	/** Holds the record area for the given seconds of the clock and ends the press with the given action; waits for the MP3. */
	private static void record(TVoiceWriteActivity write, int seconds, int release) throws Exception {
		View area = write.findViewById(R.id.recordParent);
		touch(area, MotionEvent.ACTION_DOWN, 10);
		Host.idle(1000);
		assertTrue(until(() -> write.tipLayout.getVisibility() == View.VISIBLE));
		for (int i = 1; i <= seconds; i++) {
			Host.idle(1000);
			final int s = i;
			assertTrue(until(() -> write.voiceDuration == s));
		}
		touch(area, release, 10);
		assertTrue(until(() -> write.tipLayout.getVisibility() != View.VISIBLE));
		if (seconds > 0) {
			assertTrue(until(() -> !new File(write.pcmTempPath).exists()));
		}
	}

	/** Waits up to ten seconds of real time for a condition, running the main looper without moving its clock. */
	private static boolean until(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1000; i++) {
			Host.idle(0);
			if (condition.call()) {
				return true;
			}
			Thread.sleep(10);
		}
		return false;
	}
}
