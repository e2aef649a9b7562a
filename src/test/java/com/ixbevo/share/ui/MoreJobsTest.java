/*
 * Robolectric tests that drive the app's More screen and what it opens: the account, sharing and
 * recommendation rows, the update check with its download, cancel and network failures, the
 * recommended app list online and offline, the full-screen photo on the share screen, the usage
 * report upload, the crash log and the start-up clean-up. The helpers walk the first-run path from
 * launch through the intro slides and the timeline to the More screen, and the tests start from
 * that path. The tests share a replacement server started once per class. Its received reports are
 * read through reflection, and its refusals are switched with stubs.server.Server.unavailable.
 * Network loss is simulated through NetworkUtils' connectivity manager or through JVM proxy
 * properties, and every test that does this restores them in a finally block.
 */
package com.ixbevo.share.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.papa.Host;
import com.um.papa.PaPaApp;
import com.um.papa.R;
import com.um.papa.diary.model.RecordEntry;
import com.um.papa.service.DRService;
import com.um.util.CrashHandler;
import com.um.papa.diary.ReportServer;
import com.um.util.FileUtils;
import com.um.util.NetworkUtils;
import com.um.util.PreferenceUtil;
import com.um.util.ReportType;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The More screen and what hangs off it, usage reports, crash log, start-up clean-up. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {

	/**
	 * Runs once before any test, because the account, update, recommendation and report tests all
	 * talk to the same server.
	 */
	@BeforeClass
	public static void setUp() throws Exception {
		Host.startServer();
	}

	/** Launch → intro → timeline, as on a first run. */
	static TVoiceActivity timeline() throws Exception {
		Host.launch();
		// Idles before asking for the next screen, so that the work the launch schedules has run
		// and the intro activity has been started.
		Host.idle(2100);
		Activity intro = Host.next().get();
		com.um.ui.ViewFlow slides = (com.um.ui.ViewFlow) intro.findViewById(R.id.userIntroduction_layout);
		// Jumps to the last slide, because the button clicked next is looked up in the selected
		// slide's view; the idle that follows lets the selection take effect first.
		slides.setSelection(slides.getItemCount() - 1);
		Host.idle(0);
		slides.getSelectedView().findViewById(R.id.userIntroduction_slideitem_button).performClick();
		TVoiceActivity timeline = (TVoiceActivity) Host.next().get();
		// Waits until the timeline's thumbnail has a drawable, so callers get a timeline that has
		// finished its first load.
		assertTrue(Host.waitFor(() -> ((ImageView) timeline.findViewById(R.id.thumPic)).getDrawable() != null));
		return timeline;
	}

	/** The timeline's top button → the More screen. */
	static MoreActivity more() throws Exception {
		TVoiceActivity timeline = timeline();
		timeline.findViewById(R.id.topConfrimBtn).performClick();
		return (MoreActivity) Host.next().get();
	}

	/** The texts of a dialog's visible text views. */
	static List<String> texts(Dialog dialog) {
		List<String> out = new ArrayList<String>();
		collect(dialog.getWindow().getDecorView(), out);
		return out;
	}

	/**
	 * Depth-first walk that returns before recursing when a view is not VISIBLE, so a GONE layout
	 * hides all of its children; for example, a TextView inside a GONE group adds nothing, and a
	 * visible TextView with empty text is skipped too.
	 */
	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** The latest dialog once it shows the given text. */
	static Dialog dialogWith(String text) throws Exception {
		// Polls until the newest dialog is showing and one of its visible texts equals the given
		// one; the failure message names the text that was looked for.
		assertTrue("no dialog with " + text, Host.waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && texts(d).contains(text);
		}));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void moreRowsOpenAccountAfterLoginShareAccountsAndRecommendations() throws Exception {
		MoreActivity more = more();
		assertTrue(Host.texts(more).containsAll(Arrays.asList("Account", "Sharing accounts", "Check for updates", "Recommended apps")));
		// The account, sharing, updates and recommendations rows have the ids more_include_0 to
		// more_include_3; this test checks only the rows whose targets need no login first.
		more.findViewById(R.id.more_include_1).performClick();
		assertEquals(ShareMgrActivity.class, Host.next().get().getClass());
		more.findViewById(R.id.more_include_3).performClick();
		assertEquals(RecommendListActivity.class, Host.next().get().getClass());

		// account without a user: log in first (here: register by mail, which logs in), then the account screen
		more.findViewById(R.id.more_include_0).performClick();
		Activity login = Host.next().get();
		assertEquals(LoginActivity.class, login.getClass());
		login.findViewById(R.id.btn_createaccount).performClick();
		Activity choice = Host.next().get();
		choice.findViewById(R.id.findpwdMail).performClick();
		Activity register = Host.next().get();
		((EditText) register.findViewById(R.id.et_reg_inputemail)).setText("more@example.com");
		((EditText) register.findViewById(R.id.et_reg_inputpsd)).setText("secret12");
		((CheckBox) register.findViewById(R.id.reg_cb_argee)).setChecked(true);
		register.findViewById(R.id.topConfrimBtn).performClick();
		// Registering by mail also logs the user in, so the account row's flow continues only once
		// a current account exists.
		assertTrue(Host.waitFor(() -> PaPaApp.getInstance().getCurrentAccount() != null));
		// A one-element array lets the lambda store the intent it found, since a lambda can only
		// capture effectively final locals.
		Intent[] next = new Intent[1];
		assertTrue(Host.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
		assertEquals(AccountMgrActivity.class.getName(), next[0].getComponent().getClassName());
	}

	@Test
	public void updateCheckOffersNewVersionAndDownloads() throws Exception {
		MoreActivity more = more();
		Host.show(more, "more");
		more.findViewById(R.id.more_include_2).performClick();
		Dialog offer = dialogWith(more.getString(R.string.more_discoverNewVersion));
		offer.findViewById(R.id.common_dialog_button_left).performClick();
		// Taken right after accepting the offer, the latest dialog is the progress dialog, still
		// showing 0%.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(texts(progress).contains("Downloaded 0%"));
		long start = System.currentTimeMillis();
		// updateDialog becomes null once the download has finished.
		assertTrue(Host.waitFor(() -> more.updateDialog == null));
		// the 64 KB package comes in two chunks with no pause between them
		assertTrue(System.currentTimeMillis() - start < 3000);
		// the download ran to 100% in the dialog, which then closed and the installer opened with the package
		assertTrue(texts(progress).contains("Downloaded 100%"));
		assertFalse(progress.isShowing());
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// 65536 bytes is the whole 64 KB package, so the installer receives a complete file.
		assertEquals(65536, new File(install.getData().getPath()).length());
	}

	@Test
	public void recommendedAppsListPagesShowsIconsAndOpensLink() throws Exception {
		MoreActivity more = more();
		more.findViewById(R.id.more_include_3).performClick();
		RecommendListActivity list = (RecommendListActivity) Host.next().get();
		ListView view = (ListView) list.findViewById(R.id.RecommendedList_listView);
		// Both conditions must hold at once: four apps loaded and itemMap empty.
		assertTrue(Host.waitFor(() -> list.recommendList.size() == 4 && list.itemMap.isEmpty()));
		Host.show(list, "recommend");
		assertTrue(Host.texts(list).containsAll(Arrays.asList("Photo Frame", "Put your photos in hand-drawn frames.")));
		ImageView icon = (ImageView) view.getChildAt(0).findViewById(R.id.RecommendedList_item_imageview);
		assertTrue(icon.getDrawable() instanceof BitmapDrawable);
		// the footer asks for the next page: none left
		view.performItemClick(list.footerView, 4, 4);
		// hasMore turning false means the server had no further page; the footer label then
		// switches to the scroll-to-top text.
		assertTrue(Host.waitFor(() -> !list.hasMore));
		assertEquals(list.getString(R.string.recommendedlist_scrollTohead), list.footerLabel.getText().toString());
		// an app opens its page
		view.performItemClick(view.getChildAt(0), 0, 0);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("https://www.example.com/apps/photo-frame", open.getDataString());
	}

	@Test
	public void sharePhotoOpensFullScreenImage() throws Exception {
		timeline();
		// A 320×240 solid blue JPEG gives the share screen a real image to decode.
		File photo = new File(FileUtils.papaDir, "share-photo.jpg");
		photo.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(photo);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		RecordEntry diary = new RecordEntry();
		diary.path = photo.getPath();
		diary.name = "A diary";
		// the intent the preview's share button builds
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
		intent.putExtra("extraTBean", diary);
		ShareActivity share = (ShareActivity) Host.start(intent).get();
		assertTrue(Host.waitFor(() -> share.imagePath != null));
		share.findViewById(R.id.share_img_photo).performClick();
		DialogActivity full = (DialogActivity) Host.next().get();
		ImageView image = (ImageView) full.findViewById(R.id.originalImg);
		assertTrue(Host.waitFor(() -> image.getDrawable() != null));
		assertEquals(View.GONE, full.findViewById(R.id.progress_parent).getVisibility());
		Host.show(full, "full-image");
		((View) image.getParent()).performClick();
		assertTrue(full.isFinishing());
		// a picture that cannot be loaded: the screen says so and closes
		DialogActivity broken = (DialogActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class)
				.putExtra("ExtraKey_ImgUri", new File(FileUtils.papaDir, "missing.jpg").getPath())).get();
		assertTrue(Host.waitFor(() -> broken.isFinishing()));
		assertEquals("图片加载失败", ShadowToast.getTextOfLatestToast());
	}

	/** The replacement server's received report bodies. */
	@SuppressWarnings("rawtypes")
	static List reports() throws Exception {
		// Reads Host's private static server field and calls its public reports() method; the
		// callers cast each entry to byte[].
		Field field = Host.class.getDeclaredField("server");
		field.setAccessible(true);
		Object server = field.get(null);
		return (List) server.getClass().getMethod("reports").invoke(server);
	}

	/** The top-level keys of a TLV body. */
	static List<Integer> keys(byte[] body) {
		// Reads entries made of a 4-byte key, a 4-byte length and then that many value bytes,
		// big-endian as ByteBuffer defaults. It stops once fewer than 8 bytes remain, so a
		// trailing partial header is ignored. For example, 00000003 00000002 ABCD 00000006
		// 00000000 yields [3, 6]. A length that runs past the end makes position() throw
		// IllegalArgumentException.
		List<Integer> keys = new ArrayList<Integer>();
		ByteBuffer buffer = ByteBuffer.wrap(body);
		while (buffer.remaining() >= 8) {
			keys.add(buffer.getInt());
			int length = buffer.getInt();
			buffer.position(buffer.position() + length);
		}
		return keys;
	}

	/** Runs the service the app started last, as the system does; all it started are DRService. */
	static DRService runStartedService(int started) {
		Intent intent = null;
		// Drains every started-service intent, checking each is for DRService and counting down
		// from the expected number; only the last intent is kept.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; started--) {
			assertEquals(DRService.class.getName(), i.getComponent().getClassName());
			intent = i;
		}
		// The count must match exactly: reaching zero means as many DRService starts as the caller
		// expected, no more and no fewer.
		assertEquals(0, started);
		// Creates the service from the last intent and delivers one start command with flags 0 and
		// start id 1.
		return Robolectric.buildService(DRService.class, intent).create().startCommand(0, 1).get();
	}

	@Test
	public void usageReportSentOnLeavingTimelineAndCleared() throws Exception {
		TVoiceActivity timeline = timeline();
		// The counters live in the "account_0" preferences, keyed by a report type's value as a
		// string; after one launch the start count is 1.
		SharedPreferences counters = timeline.getSharedPreferences("account_0", Context.MODE_PRIVATE);
		assertEquals(1, counters.getInt(String.valueOf(ReportType.ReportType_SoftStartCnt_StartCnt.getValue()), 0));
		int before = reports().size();
		timeline.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// started at the app's start and on leaving the timeline
		runStartedService(2);
		// Success means a new report body reached the server and the counters were cleared
		// afterwards, both in the same poll.
		assertTrue(Host.waitFor(() -> reports().size() > before && counters.getAll().isEmpty()));
		List<Integer> keys = keys((byte[]) reports().get(before));
		assertTrue(keys.containsAll(Arrays.asList(3, 6, ReportType.ReportType_SoftStartCnt.getValue(), ReportType.ReportType_SoundDiary.getValue())));
	}

	@Test
	public void crashLogWrittenByDefaultHandler() throws Exception {
		// The app's own handler must already be installed as the default handler, or the thrown
		// exception would not reach the log.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		File log = new File(FileUtils.trashExceptionFile);
		// Deleting the log first ensures that the text found later comes from this crash.
		log.delete();
		Thread thread = new Thread(new CrashingRunnable());
		thread.start();
		thread.join();
		// Polls after join because the handler may finish writing the file after the thread has
		// ended.
		assertTrue(Host.waitFor(() -> log.isFile() && new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("crash in test")));
		String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		assertTrue(text.contains(IllegalStateException.class.getName()));
		// The log must include the stack trace, which is why the throwing code is a named class
		// with a predictable frame name.
		assertTrue(text.contains(CrashingRunnable.class.getName() + ".run"));
	}

	/** Throws on its thread. */
	static class CrashingRunnable implements Runnable {
		@Override
		public void run() {
			// Uncaught on its own thread, so it goes to the default handler.
			throw new IllegalStateException("crash in test");
		}
	}

	@Test
	public void startUpCleansLeftovers() throws Exception {
		File tmp = new File(FileUtils.tmpDir, "left.jpg");
		File border = new File(FileUtils.borderDir + "10003.zip");
		File borderThumb = new File(FileUtils.borderThumbDir + "10003.png");
		File packed = new File(FileUtils.papaDir, "photo.jpg.z");
		// Creates the four leftovers, and their directories, before the launch that should remove
		// them.
		for (File f : new File[] { tmp, border, borderThumb, packed }) {
			f.getParentFile().mkdirs();
			f.createNewFile();
		}
		Host.launch();
		File unpacked = new File(FileUtils.papaDir, "photo");
		// the cleaner stamps the day last, on its own thread
		assertTrue(Host.waitFor(() -> PreferenceUtil.getLong("moka", "lastTclearCacheTime", 0L) > 0));
		assertFalse(tmp.exists() || border.exists() || borderThumb.exists());
		// The packed photo.jpg.z is gone and a file named photo exists in its place.
		assertTrue(unpacked.exists());
		assertFalse(new File(FileUtils.tmpDir).exists());
		assertFalse(packed.exists());
	}

	/** The connection state NetworkUtils reads: connected, or no network at all. */
	static void offline(boolean off) throws Exception {
		// Reaches NetworkUtils' static connectivityManager by reflection, so the state changes
		// here are what the app reads.
		Field field = NetworkUtils.class.getDeclaredField("connectivityManager");
		field.setAccessible(true);
		ConnectivityManager manager = (ConnectivityManager) field.get(null);
		if (off) {
			// Saves the current network info before replacing it with a disconnected mobile
			// network; offline(true) must come before offline(false), otherwise the restore sets
			// null.
			connected = manager.getActiveNetworkInfo();
			shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		} else {
			shadowOf(manager).setActiveNetworkInfo(connected);
		}
	}

	/**
	 * Holds the network info that offline(true) replaces, for offline(false) to put back.
	 */
	private static NetworkInfo connected;

	/** A connected device whose connections all fail (sent to a closed port), or back to normal. */
	static void unreachable(boolean down) throws Exception {
		if (down) {
			// Binding port 0 gets a free port; closing it at once leaves a port where nothing
			// listens.
			ServerSocket socket = new ServerSocket(0);
			int port = socket.getLocalPort();
			socket.close();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(port));
			// An empty nonProxyHosts removes Java's default localhost exemption, so connections to
			// the local test server also go through the dead proxy and fail.
			System.setProperty("http.nonProxyHosts", "");
		} else {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			System.clearProperty("http.nonProxyHosts");
		}
	}

	@Test
	public void updateCheckWithoutNetworkReportsNetworkError() throws Exception {
		MoreActivity more = more();
		String noNetwork = more.getString(R.string.more_detect_internet);
		offline(true);
		try {
			more.findViewById(R.id.more_include_2).performClick();
			// With no network the check fails at once: a toast appears and no dialog opens.
			Host.idle(100);
			assertEquals(noNetwork, ShadowToast.getTextOfLatestToast());
			assertNull(more.updateDialog);
		} finally {
			offline(false);
		}
		// Clears the first toast so the later toast assertion cannot pass on it.
		ShadowToast.reset();
		unreachable(true);
		try {
			more.findViewById(R.id.more_include_2).performClick();
			Dialog waiting = more.updateDialog;
			assertTrue(waiting.isShowing());
			assertTrue(Host.waitFor(() -> more.updateDialog == null));
			assertFalse(waiting.isShowing());
			assertEquals(noNetwork, ShadowToast.getTextOfLatestToast());
			// The latest dialog is still the waiting one, so no update offer was shown after the
			// failure.
			assertEquals(waiting, ShadowDialog.getLatestDialog());
		} finally {
			unreachable(false);
		}
	}

	@Test
	public void updateDownloadCancelled() throws Exception {
		MoreActivity more = more();
		more.findViewById(R.id.more_include_2).performClick();
		dialogWith(more.getString(R.string.more_discoverNewVersion)).findViewById(R.id.common_dialog_button_left).performClick();
		Dialog progress = more.updateDialog;
		progress.findViewById(R.id.versionUpdate_cancel).performClick();
		assertFalse(progress.isShowing());
		assertNull(more.updateDialog);
		// the download stops at its next chunk, short of the package, and nothing is opened
		// (wait for the download thread to end)
		for (int i = 0; i < 50; i++) {
			Host.idle(100);
			Thread.sleep(100);
		}
		File[] files = new File(FileUtils.upgradeDir).listFiles();
		// listFiles returns null when the directory does not exist, and then the size check is
		// skipped; any file present must be smaller than the full 65536-byte package.
		for (int i = 0; files != null && i < files.length; i++) {
			assertTrue(files[i].length() < 65536);
		}
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void failedReportKeepsCounters() throws Exception {
		TVoiceActivity timeline = timeline();
		SharedPreferences counters = timeline.getSharedPreferences("account_0", Context.MODE_PRIVATE);
		// A copy of the counters taken before the report attempt, for comparing afterwards.
		Map kept = new HashMap(counters.getAll());
		assertFalse(kept.isEmpty());
		int before = reports().size();
		// the report server answers without accepting (503)
		stubs.server.Server.unavailable = ReportServer.reportPath;
		try {
			timeline.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			DRService service = runStartedService(2);
			// The service stopping itself marks the end of the failed attempt.
			assertTrue(Host.waitFor(() -> shadowOf(service).isStoppedBySelf()));
		} finally {
			stubs.server.Server.unavailable = null;
		}
		// No report was stored, and the counters are left exactly as they were, to be sent later.
		assertEquals(before, reports().size());
		assertEquals(kept, counters.getAll());
	}

	@Test
	public void recommendedListOfflineShowsCachedList() throws Exception {
		MoreActivity more = more();
		more.findViewById(R.id.more_include_3).performClick();
		ActivityController<? extends Activity> first = Host.next();
		RecommendListActivity online = (RecommendListActivity) first.get();
		assertTrue(Host.waitFor(() -> online.recommendList.size() == 4));
		online.findViewById(R.id.RecommendedList_back).performClick();
		// The first list screen is destroyed as the system would after Back, so only the second
		// screen loads while the network is down.
		first.pause().stop().destroy();
		unreachable(true);
		try {
			more.findViewById(R.id.more_include_3).performClick();
			RecommendListActivity list = (RecommendListActivity) Host.next().get();
			// Both conditions must hold at once: the four apps are shown and requestId is -1.
			assertTrue(Host.waitFor(() -> list.recommendList.size() == 4 && list.requestId == -1));
			assertEquals(list.getString(R.string.network_exception), ShadowToast.getTextOfLatestToast());
			assertTrue(Host.texts(list).containsAll(Arrays.asList("Photo Frame", "Put your photos in hand-drawn frames.")));
			ListView view = (ListView) list.findViewById(R.id.RecommendedList_listView);
			view.performItemClick(view.getChildAt(0), 0, 0);
			assertEquals("https://www.example.com/apps/photo-frame", shadowOf(list).getNextStartedActivity().getDataString());
		} finally {
			unreachable(false);
		}
	}
}
