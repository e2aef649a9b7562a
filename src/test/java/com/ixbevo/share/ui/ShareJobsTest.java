package com.ixbevo.share.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.open.share.AuthorizeActivity;
import com.open.share.ShareFactory;
import com.um.a.callback.EmptyCallback;
import com.um.a.callback.RequestStarter;
import com.um.a.request.ResultHandler;
import com.um.account.UMAccount;
import com.um.account.UMUserInfo;
import com.um.papa.Host;
import com.um.papa.PaPaApp;
import com.um.papa.R;
import com.um.papa.database.DiaryDatabase;
import com.um.papa.diary.RequestQueue;
import com.um.papa.diary.ResultListener;
import com.um.papa.diary.model.RecordEntry;
import com.um.papa.net.weibo.UploadRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing: authorize a platform, share an image or a diary, manage share accounts, log in with a platform. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareJobsTest {

	@BeforeClass
	public static void startServer() throws Exception {
		Host.startServer();
	}

	@Before
	public void setUp() throws Exception {
		// no Weibo client on the device: Sina's SSO service does not answer
		shadowOf(app()).declareActionUnbindable("com.sina.weibo.remotessoservice");
		network(ConnectivityManager.TYPE_WIFI);
	}

	@After
	public void tearDown() {
		stubs.server.Server.unavailable = null;
	}

	/** Another app sends a photo; the user binds Tencent Weibo from the share screen, adds a topic and the place, and sends it there. */
	@Test
	public void shareImageFromAnotherAppWithTopicAndPlaceAfterAuthorizing() throws Exception {
		ShareActivity share = sendImage();
		click(share.findViewById(R.id.open_share_parent).findViewWithTag(2));
		authorizeInWebPage();
		assertTrue(Host.waitFor(() -> drawableRes(share, 2) == R.drawable.img_share_management_tencenticon));

		share.contentInput.setText("A view from the ");
		share.contentInput.setSelection(share.contentInput.length());
		click(share.findViewById(R.id.share_btn_topic));
		share.contentInput.getText().insert(share.contentInput.getSelectionStart(), "hill");
		assertEquals("A view from the #hill#", share.contentInput.getText().toString());
		assertEquals("22/140", share.alertInfo.getText().toString());

		// the place: the device's fix, named by the map service (which has no map data here: by its coordinates)
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9087654321);
		fix.setLongitude(116.3974321987);
		fix.setTime(System.currentTimeMillis());
		shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf((LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
		click(share.findViewById(R.id.share_btn_location));
		assertTrue(Host.waitFor(() -> "39.908765, 116.397432".equals(share.locationText.getText().toString())));

		click(share.findViewById(R.id.topConfrimBtn));
		assertTrue(Host.waitFor(() -> platformGet("/api/statuses/broadcast_timeline?access_token=" + token(2) + "&openid=" + openid(2))
				.contains("\"text\":\"A view from the #hill#\"")));
		assertTrue(platformGet("/api/statuses/broadcast_timeline?access_token=" + token(2) + "&openid=" + openid(2))
				.contains("\"longitude\":\"116.397432\",\"latitude\":\"39.908765\""));
		awaitResult(share.getString(R.string.share_result_success_single, ShareFactory.getInstance().getPlatformName(2)));
	}

	/** Logged in, a shared image also goes onto the user's own timeline (7), marked with the platforms it went to. */
	@Test
	public void sharedImageAlsoGoesOntoOwnTimelineWhenLoggedIn() throws Exception {
		logIn(register());
		ShareActivity share = sendImage();
		click(share.findViewById(R.id.open_share_parent).findViewWithTag(1));
		authorizeInWebPage();
		assertTrue(Host.waitFor(() -> drawableRes(share, 1) == R.drawable.img_share_management_sinaicon));
		share.contentInput.setText("Also on my timeline " + RUN);
		click(share.findViewById(R.id.topConfrimBtn));
		awaitResult(share.getString(R.string.share_result_success, ShareFactory.getInstance().getPlatformName(1) + ","
				+ ShareFactory.getInstance().getPlatformName(7)));
	}

	/** Log in with a Tencent Weibo account: the app's account takes the nickname and avatar from Tencent. */
	@Test
	public void logInWithTencentAccount() throws Exception {
		ActivityController<? extends Activity> login = openLogin();
		click(login.get().findViewById(R.id.act_login_tengxun));
		authorizeInWebPage();
		Activity account = loggedIn(login);
		UMUserInfo user = app().getCurrentAccount();
		assertTrue(Host.texts(account).contains(user.getNickName()));
		// the login's own GetWeiboInfo rewrites the stored token on its thread: read it once that is done
		assertTrue(Host.waitFor(() -> platformGet("/api/user/info?format=json&access_token=" + token(2) + "&openid=" + openid(2))
				.contains("\"nick\":\"" + user.getNickName() + "\"")));
		// Tencent's avatar became the account's picture on the app's server
		assertTrue(Host.waitFor(() -> app().getCurrentAccount().getHeadPortrait().startsWith("http://127.0.0.1:" + Host.port + "/User/head/")));
	}

	/** Share accounts: bind Renren (shown with its name, saved to the app's server), unbind it; a new login reads the binding back. */
	@Test
	public void manageShareAccountsBindUnbindAndRestoreOnLogin() throws Exception {
		String email = register();
		logIn(email);
		ActivityController<? extends Activity> mgrScreen = Host.start(new Intent(app(), ShareMgrActivity.class));
		Activity mgr = mgrScreen.get();
		View renren = mgr.findViewById(R.id.openPlatforms_parent).findViewWithTag(105);
		assertEquals(mgr.getString(R.string.shareMgr_nobind), text(renren, R.id.open_account_username));
		click(renren.findViewById(R.id.open_bindBtn));
		authorizeInWebPage();
		assertTrue(Host.waitFor(() -> text(renren, R.id.open_account_username).startsWith("renren_")));
		assertEquals(mgr.getString(R.string.shareMgr_logout), text(renren, R.id.open_bindBtn));
		String umId = app().getCurrentAccount().getUmId();
		assertTrue(Host.waitFor(() -> savedShareAccounts(umId).contains("renren.")));

		back(mgrScreen);
		// a new login on a fresh install reads the binding back from the app's server
		app().getSharedPreferences(ShareFactory.getInstance().getPrefsKey(5), 0).edit().clear().commit();
		logInAndReadShareAccounts(email);
		assertTrue(ShareFactory.getInstance().isPlatformAvailable(5, app()));

		Activity again = Host.start(new Intent(app(), ShareMgrActivity.class)).get();
		View row = again.findViewById(R.id.openPlatforms_parent).findViewWithTag(105);
		assertTrue(text(row, R.id.open_account_username).startsWith("renren_"));
		click(row.findViewById(R.id.open_bindBtn));
		assertEquals(again.getString(R.string.shareMgr_nobind), text(row, R.id.open_account_username));
		assertTrue(Host.waitFor(() -> !savedShareAccounts(umId).contains("renren.")));
	}

	/** Share an uploaded diary from the preview to Sina: the post carries the diary's link; the diary is marked shared to Sina. */
	@Test
	public void shareDiaryFromPreviewMarksItShared() throws Exception {
		logIn(register());
		RecordEntry diary = upload(4);
		TVoiceActivity timeline = (TVoiceActivity) Host.start(new Intent(app(), TVoiceActivity.class)).get();
		assertTrue(Host.waitFor(() -> ((RecordEntry) timeline.diaries.get(0)).id == diary.id));
		ShareActivity share = shareFromPreview(timeline);
		click(share.findViewById(R.id.open_share_parent).findViewWithTag(1));
		authorizeInWebPage();
		assertTrue(Host.waitFor(() -> drawableRes(share, 1) == R.drawable.img_share_management_sinaicon));
		share.contentInput.setText("Morning walk " + diary.id);
		click(share.findViewById(R.id.topConfrimBtn));

		assertTrue(Host.waitFor(() -> platformGet("/2/statuses/user_timeline.json?access_token=" + token(1))
				.contains("Morning walk " + diary.id + diary.mimeType)));
		assertTrue(Host.waitFor(() -> "1".equals(new DiaryDatabase().getRecord("t_p_voice", diary.id).genre)));
		awaitResult(share.getString(R.string.share_result_success_single, ShareFactory.getInstance().getPlatformName(1)));

		// again from the same screen, to Tencent alone: the diary keeps Sina and adds Tencent
		click(share.findViewById(R.id.open_share_parent).findViewWithTag(1));
		click(share.findViewById(R.id.open_share_parent).findViewWithTag(2));
		authorizeInWebPage();
		assertTrue(Host.waitFor(() -> drawableRes(share, 2) == R.drawable.img_share_management_tencenticon));
		share.contentInput.setText("Evening walk " + diary.id);
		click(share.findViewById(R.id.topConfrimBtn));
		assertTrue(Host.waitFor(() -> "1,2".equals(new DiaryDatabase().getRecord("t_p_voice", diary.id).genre)));
	}

	/** A diary not yet uploaded is shared once its upload ends; a long text is cut so that text and the diary's link make 140. */
	@Test
	public void diaryNotYetUploadedIsSharedWhenItsUploadEnds() throws Exception {
		logIn(register());
		// the write screen saved it locally; its upload has not gone out yet
		RecordEntry local = new RecordEntry();
		local.id = Integer.MAX_VALUE - 1;
		local.durationMs = System.currentTimeMillis();
		local.path = photo().getPath();
		local.album = voice().getPath();
		local.trackNumber = 3;
		local.flags = 2;
		new DiaryDatabase().save("t_p_voice", local);
		TVoiceActivity timeline = (TVoiceActivity) Host.start(new Intent(app(), TVoiceActivity.class)).get();
		assertTrue(Host.waitFor(() -> ((RecordEntry) timeline.diaries.get(0)).durationMs == local.durationMs));
		ShareActivity share = shareFromPreview(timeline);
		click(share.findViewById(R.id.open_share_parent).findViewWithTag(1));
		authorizeInWebPage();
		assertTrue(Host.waitFor(() -> drawableRes(share, 1) == R.drawable.img_share_management_sinaicon));
		String text = "Pending " + local.durationMs + " " + "x".repeat(150);
		share.contentInput.setText(text);
		assertEquals(140, share.contentInput.getText().length());
		assertEquals("140/140", share.alertInfo.getText().toString());
		click(share.findViewById(R.id.topConfrimBtn));
		Host.idle(1000);
		assertFalse(platformGet("/2/statuses/user_timeline.json?access_token=" + token(1)).contains("Pending " + local.durationMs));
		// meanwhile the progress notification tells where it goes, in its ticker and its text
		String progress = "Sharing to " + ShareFactory.getInstance().getPlatformName(1);
		assertEquals(progress, notice(1));
		android.app.NotificationManager nm = (android.app.NotificationManager) app().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		assertEquals(progress, shadowOf(nm).getNotification(1).extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());

		// the upload goes out (as after the next start) and ends: the share follows with the server's link
		app().setCurrentAccount(app().getCurrentAccount());
		assertTrue(Host.waitFor(() -> platformGet("/2/statuses/user_timeline.json?access_token=" + token(1)).contains("Pending " + local.durationMs)));
		String timelineJson = platformGet("/2/statuses/user_timeline.json?access_token=" + token(1));
		String posted = timelineJson.substring(timelineJson.indexOf("Pending " + local.durationMs));
		posted = posted.substring(0, posted.indexOf('"'));
		assertEquals(140, posted.length());
		assertTrue(posted, posted.matches("Pending .* http://127.0.0.1:\\d+/TimeAxis/v/\\d+.html"));
	}

	/** Off Wi-Fi with three or more platforms the share goes through the app's server (CallOpenAPI); when that fails, one task per platform. */
	@Test
	public void offWifiWithThreeOrMorePlatformsSharesThroughAppServerElsePerPlatform() throws Exception {
		ShareActivity share = sendImage();
		for (int platform : new int[] { 1, 2, 3, 5 }) {
			click(share.findViewById(R.id.open_share_parent).findViewWithTag(platform));
			authorizeInWebPage();
		}
		assertTrue(Host.waitFor(() -> drawableRes(share, 3) == R.drawable.img_share_management_qqzoneicon));
		network(ConnectivityManager.TYPE_MOBILE);
		String names = ShareFactory.getInstance().getPlatformName(3) + "," + ShareFactory.getInstance().getPlatformName(5) + ","
				+ ShareFactory.getInstance().getPlatformName(2) + "," + ShareFactory.getInstance().getPlatformName(1);

		share.contentInput.setText("Through the app server " + RUN);
		click(share.findViewById(R.id.topConfrimBtn));
		// the app's server answers per platform id
		awaitResult(share.getString(R.string.share_result_success, ShareFactory.getInstance().getPlatformName(1) + ","
				+ ShareFactory.getInstance().getPlatformName(2) + "," + ShareFactory.getInstance().getPlatformName(3) + ","
				+ ShareFactory.getInstance().getPlatformName(5)));
		// it handed each post on to its platform
		assertTrue(platformGet("/2/statuses/user_timeline.json?access_token=" + token(1)).contains("Through the app server " + RUN));
		assertTrue(platformGet("/api/statuses/broadcast_timeline?access_token=" + token(2) + "&openid=" + openid(2)).contains("Through the app server " + RUN));
		assertTrue(platformGet("/photo/list_photo?access_token=" + token(3) + "&openid=" + openid(3)).contains("Through the app server " + RUN));
		assertTrue(platformGet("/restserver.do?method=photos.get&access_token=" + token(5)).contains("Through the app server " + RUN));

		stubs.server.Server.unavailable = "/Share/CallOpenAPI.aspx";
		share.contentInput.setText("Each platform itself " + RUN);
		click(share.findViewById(R.id.topConfrimBtn));
		assertTrue(Host.waitFor(() -> platformGet("/2/statuses/user_timeline.json?access_token=" + token(1)).contains("Each platform itself " + RUN)));
		assertTrue(Host.waitFor(() -> platformGet("/api/statuses/broadcast_timeline?access_token=" + token(2) + "&openid=" + openid(2)).contains("Each platform itself " + RUN)));
		assertTrue(Host.waitFor(() -> platformGet("/photo/list_photo?access_token=" + token(3) + "&openid=" + openid(3)).contains("Each platform itself " + RUN)));
		assertTrue(Host.waitFor(() -> platformGet("/restserver.do?method=photos.get&access_token=" + token(5)).contains("Each platform itself " + RUN)));
		awaitResult(share.getString(R.string.share_result_success, names));
	}

	/** Results per platform: the same text again is reported as repeated; a token the platform no longer accepts as failed. */
	@Test
	public void repeatedTextAndRefusedTokenAreReportedPerPlatform() throws Exception {
		ShareActivity share = sendImage();
		for (int platform : new int[] { 1, 2 }) {
			click(share.findViewById(R.id.open_share_parent).findViewWithTag(platform));
			authorizeInWebPage();
		}
		assertTrue(Host.waitFor(() -> drawableRes(share, 2) == R.drawable.img_share_management_tencenticon));
		String sina = ShareFactory.getInstance().getPlatformName(1);
		String tencent = ShareFactory.getInstance().getPlatformName(2);
		String text = "Twice " + RUN;
		share.contentInput.setText(text);
		click(share.findViewById(R.id.topConfrimBtn));
		awaitResult(share.getString(R.string.share_result_success, tencent + "," + sina));
		// no place was chosen: none goes to Tencent
		String posts = platformGet("/api/statuses/broadcast_timeline?access_token=" + token(2) + "&openid=" + openid(2));
		String post = posts.substring(posts.indexOf("\"text\":\"" + text + "\""));
		assertTrue(post, post.substring(0, post.indexOf('}')).contains("\"longitude\":\"\",\"latitude\":\"\""));
		click(share.findViewById(R.id.topConfrimBtn));
		awaitResult(share.getString(R.string.share_result_repeat, tencent + "," + sina));

		// the user revoked the app on Tencent's site: the stored token is refused
		app().getSharedPreferences(ShareFactory.getInstance().getPrefsKey(2), 0).edit().putString("access_token", "revoked").commit();
		share.contentInput.setText("Once more " + RUN);
		click(share.findViewById(R.id.topConfrimBtn));
		awaitResult(share.getString(R.string.share_result_success_single, sina) + ","
				+ share.getString(R.string.share_result_failed_single, tencent));
	}

	/** An expired token no longer counts: the platform shows unselected and a tap authorizes it again. */
	@Test
	public void expiredTokenNeedsAuthorizingAgain() throws Exception {
		ShareActivity share = sendImage();
		click(share.findViewById(R.id.open_share_parent).findViewWithTag(1));
		authorizeInWebPage();
		assertTrue(Host.waitFor(() -> drawableRes(share, 1) == R.drawable.img_share_management_sinaicon));
		app().getSharedPreferences(ShareFactory.getInstance().getPrefsKey(1), 0).edit()
				.putLong("expires_in", System.currentTimeMillis() - 1000).commit();
		ShareActivity again = sendImage();
		assertEquals(R.drawable.img_share_sinaicon, drawableRes(again, 1));
		click(again.findViewById(R.id.topConfrimBtn));
		assertEquals(again.getString(R.string.share_open_noselected), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		click(again.findViewById(R.id.open_share_parent).findViewWithTag(1));
		authorizeInWebPage();
		assertTrue(Host.waitFor(() -> drawableRes(again, 1) == R.drawable.img_share_management_sinaicon));
	}

	// ---- helpers ----

	private static final String PASSWORD = "secret77";
	private static final AtomicInteger USERS = new AtomicInteger();
	private static final String RUN = Long.toString(System.currentTimeMillis() % 1000000, 36);

	/** Keeps the code of a registration's answer. */
	static final class Registered extends EmptyCallback {
		volatile int code = Integer.MIN_VALUE;

		@Override
		public void onResult(ResultHandler handler, int requestCode) {
			code = handler.getCode();
		}
	}

	/** Registers a new e-mail account on the replacement server and returns its address. */
	private static String register() throws Exception {
		final String email = "sh" + RUN + USERS.incrementAndGet() + "@example.com";
		final Registered answer = new Registered();
		RequestStarter.startReg(new UMAccount(email, PASSWORD), app(), answer, 0);
		assertTrue(Host.waitFor(() -> answer.code != Integer.MIN_VALUE));
		assertEquals(0, answer.code);
		return email;
	}

	/** The timeline → More → account row, which opens the login screen while nobody is logged in. */
	private static ActivityController<? extends Activity> openLogin() {
		app().setCurrentAccount(null);
		Activity timeline = Host.start(new Intent(app(), TVoiceActivity.class)).get();
		click(timeline.findViewById(R.id.topConfrimBtn));
		Activity more = Host.next().get();
		click(more.findViewById(R.id.more_include_0));
		ActivityController<? extends Activity> login = Host.next();
		assertEquals(LoginActivity.class, login.get().getClass());
		return login;
	}

	/** Once the login screen has closed itself, the system destroys it; the account screen opens. */
	private static Activity loggedIn(ActivityController<? extends Activity> login) throws Exception {
		assertTrue(Host.waitFor(() -> login.get().isFinishing()));
		login.pause().stop().destroy();
		Activity account = Host.next().get();
		assertEquals(AccountMgrActivity.class, account.getClass());
		Host.idle(500);
		assertNotNull(app().getCurrentAccount());
		return account;
	}

	/** Logs in on the login screen with e-mail and password. */
	private static void logIn(String email) throws Exception {
		ActivityController<? extends Activity> login = openLogin();
		((EditText) login.get().findViewById(R.id.et_login_inputphone)).setText(email);
		((EditText) login.get().findViewById(R.id.et_login_inputpsd)).setText(PASSWORD);
		click(login.get().findViewById(R.id.loginBtn));
		loggedIn(login);
	}

	/** The user leaves a screen with Back; the system destroys it. */
	private static void back(ActivityController<? extends Activity> screen) {
		screen.get().onBackPressed();
		screen.pause().stop().destroy();
		Host.idle(0);
	}

	/** Logs in and waits until the login has read the share accounts back into the token files. */
	private static void logInAndReadShareAccounts(String email) throws Exception {
		logIn(email);
		assertTrue(Host.waitFor(() -> token(5).length() > 0));
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static PaPaApp app() {
		return (PaPaApp) RuntimeEnvironment.getApplication();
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

	/** Uploads a diary of the current user with the app's UploadRequest, as the write screen does; the server's record. */
	private static RecordEntry upload(int seconds) throws Exception {
		File jpg = photo();
		File mp3 = voice();
		Uploaded answer = new Uploaded();
		RequestQueue.getInstance().enqueue(new UploadRequest(app().getCurrentAccount().getUmId(), "", "jpg",
				jpg.getPath(), "mp3", mp3.getPath(), seconds, "0.0", "0.0", "", 2, USERS.incrementAndGet(), answer));
		assertTrue(Host.waitFor(() -> answer.result != null));
		assertEquals(0, answer.result.getInt("result_code"));
		return (RecordEntry) answer.result.getSerializable("result_obj");
	}

	/** Timeline → the first diary's preview (the intent its thumbnail builds) → the share button. */
	private static ShareActivity shareFromPreview(TVoiceActivity timeline) throws Exception {
		Intent open = new Intent(app(), TVoicePreviewActivity.class).putExtra(TVoiceWriteActivity.EXTRA_POSITION, 0)
				.putExtra("CHOICE_MODE", timeline.diaries);
		Activity preview = Host.start(open).get();
		click(preview.findViewById(R.id.topConfrimBtn));
		ShareActivity share = (ShareActivity) Host.next().get();
		assertTrue(Host.waitFor(() -> share.imagePath != null && share.photoImage.getDrawable() != null));
		return share;
	}

	/** Waits for the share result notification to read this text. */
	private static void awaitResult(String expected) throws Exception {
		Host.waitFor(() -> notice(2).equals(expected));
		assertEquals(expected, notice(2));
	}

	/** The text of the app's notification with this id, "" when none is shown. */
	private static String notice(int id) {
		android.app.NotificationManager nm = (android.app.NotificationManager) app().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		android.app.Notification n = shadowOf(nm).getNotification(id);
		return n == null || n.tickerText == null ? "" : n.tickerText.toString();
	}

	/** The active network the app sees, as the device reports it. */
	private static void network(int type) throws Exception {
		java.lang.reflect.Field f = com.open.share.util.NetworkHelper.class.getDeclaredField("connectivityManager");
		f.setAccessible(true);
		for (ConnectivityManager cm : new ConnectivityManager[] { (ConnectivityManager) f.get(null),
				(ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE) }) {
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
					NetworkInfo.State.CONNECTED));
		}
	}

	/** The share accounts the app's server keeps for a user, as /Share/GetWeiboInfo.aspx answers (raw reply text). */
	private static String savedShareAccounts(String umId) throws Exception {
		java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
		java.io.DataOutputStream seq = new java.io.DataOutputStream(body);
		for (String v : new String[] { umId, "1,2,5,3" }) {
			byte[] b = v.getBytes(StandardCharsets.UTF_8);
			seq.writeInt(b.length);
			seq.write(b);
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Host.port + "/Share/GetWeiboInfo.aspx").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.toByteArray());
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
	}

	private static String openid(int platform) {
		return app().getSharedPreferences(ShareFactory.getInstance().getPrefsKey(platform), 0).getString("openid", "");
	}

	private static File voice() throws Exception {
		File mp3 = new File(app().getCacheDir(), "voice" + USERS.incrementAndGet() + ".mp3");
		FileOutputStream out = new FileOutputStream(mp3);
		out.write(new byte[] { (byte) 0xff, (byte) 0xfb, 0x10, 0, 1, 2, 3 });
		out.close();
		return mp3;
	}

	/** A JPEG photo in the cache dir. */
	private static File photo() throws Exception {
		File photo = new File(app().getCacheDir(), "photo" + USERS.incrementAndGet() + ".jpg");
		Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(40, 120, 200));
		FileOutputStream out = new FileOutputStream(photo);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return photo;
	}

	/** Starts the share screen as another app's ACTION_SEND of a JPEG does. */
	private static ShareActivity sendImage() throws Exception {
		File photo = photo();
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));
		// the chooser offers the activities that take it
		java.util.List<android.content.pm.ResolveInfo> takers = app().getPackageManager().queryIntentActivities(send, 0);
		assertEquals(1, takers.size());
		send.setClassName(takers.get(0).activityInfo.packageName, takers.get(0).activityInfo.name);
		ShareActivity share = (ShareActivity) Host.start(send).get();
		assertTrue(Host.waitFor(() -> share.imagePath != null && share.photoImage.getDrawable() != null));
		return share;
	}

	/** The sign-in page the app opened: fetch it as the WebView would and hand the redirect to its client. */
	private static void authorizeInWebPage() throws Exception {
		AuthorizeActivity page = (AuthorizeActivity) Host.next().get();
		WebView web = findWebView(page.getWindow().getDecorView());
		String url = shadowOf(web).getLastLoadedUrl();
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setInstanceFollowRedirects(false);
		assertEquals(302, c.getResponseCode());
		String location = c.getHeaderField("Location");
		WebViewClient client = shadowOf(web).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(web, location));
		Host.idle(0);
		assertTrue(Host.waitFor(() -> page.isFinishing()));
	}

	private static WebView findWebView(View v) {
		if (v instanceof WebView)
			return (WebView) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				WebView w = findWebView(((android.view.ViewGroup) v).getChildAt(i));
				if (w != null)
					return w;
			}
		return null;
	}

	private static void click(View v) {
		assertNotNull(v);
		v.performClick();
		Host.idle(0);
	}

	private static int drawableRes(Activity a, int platform) {
		ImageView icon = (ImageView) a.findViewById(R.id.open_share_parent).findViewWithTag(platform);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	/** The stored token of a platform, as the app keeps it. */
	private static String token(int platform) {
		return app().getSharedPreferences(com.open.share.ShareFactory.getInstance().getPrefsKey(platform), 0).getString("access_token", "");
	}

	/** A GET to the platforms' replacement, as the user's own client of that platform would send. */
	private static String platformGet(String pathAndQuery) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("papa.share.host") + pathAndQuery).openConnection();
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}
}
