/*
 * Drives the app's account flows end to end under Robolectric: logging in, registering by mail or
 * by phone, finding a lost password, editing the nickname and avatar, changing the password,
 * binding and unbinding mail and phone, and logging out, plus the input checks behind each. The
 * server is started once for the whole class, so every test draws its names from the shared
 * counter SEQ to stay clear of the others. Some helpers set up state through the account API
 * directly (register, signUp, login). Others work the screens by clicking views and taking each
 * newly started activity from Host.next(). Host.waitFor polls until an asynchronous reply shows
 * up, and Host.idle lets delayed work run.
 */
package com.ixbevo.share.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.um.a.callback.EmptyCallback;
import com.um.a.callback.RequestStarter;
import com.um.a.request.ResultHandler;
import com.um.account.UMAccount;
import com.um.account.UMUserInfo;
import com.um.papa.Host;
import com.um.papa.PaPaApp;
import com.um.papa.R;
import com.um.papa.database.UserDao;
import com.um.papa.diary.RequestQueue;
import com.um.papa.diary.ResultListener;
import com.um.papa.net.weibo.LoginRequest;
import com.um.papa.net.weibo.UploadHeadPicRequest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs, through the real screens against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * Counter behind newMail, newPhone and the nicknames; incrementAndGet gives each call its own
	 * value, so no two tests ever register the same name.
	 */
	private static final AtomicInteger SEQ = new AtomicInteger();

	/**
	 * Runs once before all tests. State the server keeps can therefore carry from one test to the
	 * next, which is why the names must be fresh.
	 */
	@BeforeClass
	public static void setUp() throws Exception {
		Host.startServer();
	}

	/** A new mail address no test has used. */
	private static String newMail() {
		return "account.jobs" + SEQ.incrementAndGet() + "@example.com";
	}

	/** A new phone number no test has used. */
	private static String newPhone() {
		// "1385" plus the counter zero-padded to seven digits makes an 11-digit number; a counter
		// of 42 gives "13850000042". The counter is shared with newMail, so the numbers skip
		// values, but they never repeat.
		return "1385" + String.format("%07d", SEQ.incrementAndGet());
	}

	private static Activity start(Class<? extends Activity> type) {
		// Host.start returns the activity's controller; get() takes the started activity from it.
		return Host.start(new Intent(RuntimeEnvironment.getApplication(), type)).get();
	}

	/**
	 * Sets the field's text directly, with no key events, which is all the screens read when they
	 * submit.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Clicks the view, then idles the host so that work the click queued can run before the caller
	 * checks toasts or the next activity.
	 */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		Host.idle(0);
	}

	/**
	 * The text of the most recent toast; the screens report both their local checks and server
	 * messages this way.
	 */
	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Remembers the code of an account API reply. */
	static final class Reply extends EmptyCallback {
		/**
		 * Null until the reply arrives. It is volatile because Host.waitFor polls it while the
		 * reply may be written from another thread.
		 */
		volatile Integer code;

		@Override
		public void onResult(ResultHandler handler, int requestCode) {
			// Keeps the reply's code; register treats 0 as success.
			code = handler.getCode();
		}
	}

	/** Remembers the result code of a login. */
	static final class LoginReply implements ResultListener {
		/**
		 * Null until the login finishes; polled by login() in the same way as Reply.code.
		 */
		volatile Integer code;

		@Override
		public boolean onResult(int token, Bundle result) {
			// The login's outcome is read from the "result_code" entry of the result bundle.
			code = result.getInt("result_code");
			return false;
		}
	}

	/** Registers a name with the app's account API, as the register screen does. */
	private static void register(String name, String pwd) throws Exception {
		Reply reg = new Reply();
		// Sends the registration the same way the register screen does, with request code 0; the
		// result goes to reg.
		RequestStarter.startReg(new UMAccount(name, pwd), RuntimeEnvironment.getApplication(), reg, 0);
		// waitFor returns false if no reply comes, and the assertion then fails the test instead
		// of leaving code null.
		assertTrue(Host.waitFor(() -> reg.code != null));
		assertEquals(0, reg.code.intValue());
	}

	/** Registers a name and logs in with it. */
	private static UMUserInfo signUp(String name, String pwd) throws Exception {
		register(name, pwd);
		// After a successful login the app holds the new user as its current account, and that is
		// what gets returned.
		assertEquals(0, login(name, pwd));
		return PaPaApp.getInstance().getCurrentAccount();
	}

	/** Logs in as the login screen does; returns the result code. */
	private static int login(String name, String pwd) throws Exception {
		LoginReply reply = new LoginReply();
		// The login runs through the app's request queue, so its effect on the current account is
		// the same as a login from the screen.
		RequestQueue.getInstance().enqueue(new LoginRequest(name, pwd, true, true, 0, reply));
		assertTrue(Host.waitFor(() -> reply.code != null));
		return reply.code;
	}

	/** The account screen, with the intent the More screen builds. */
	private static AccountMgrActivity accountScreen() {
		// The cast holds because start returns an activity of the class it was given.
		return (AccountMgrActivity) start(AccountMgrActivity.class);
	}

	/** Clicks a button of the latest dialog. */
	private static void clickDialog(int id) {
		// The dialog that opened last; assertNotNull turns "no dialog" into a clear failure.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		dialog.findViewById(id).performClick();
		Host.idle(0);
	}

	/** The timeline → More → account row; with nobody logged in it opens the login screen. */
	private static LoginActivity openLoginFromMore() {
		// Starts from the timeline: its top confirm button opens More, and More's first row opens
		// the login screen, because no one is logged in yet.
		Activity timeline = start(TVoiceActivity.class);
		click(timeline, R.id.topConfrimBtn);
		Activity more = Host.next().get();
		assertEquals(MoreActivity.class, more.getClass());
		click(more, R.id.more_include_0);
		return (LoginActivity) Host.next().get();
	}

	/** Registers by mail on the screens: Login → create account → by mail; returns the register screen. */
	private static RegisterEmailActivity registerByMail(LoginActivity login, String mail, String pwd) throws Exception {
		// The create-account button opens the choice screen. Its mail button reuses the id
		// findpwdMail of the find-password choice screen.
		click(login, R.id.btn_createaccount);
		Activity choice = Host.next().get();
		assertEquals(RegisterChoiceActivity.class, choice.getClass());
		choice.findViewById(R.id.findpwdMail).performClick();
		RegisterEmailActivity reg = (RegisterEmailActivity) Host.next().get();
		type(reg, R.id.et_reg_inputemail, mail);
		type(reg, R.id.et_reg_inputpsd, pwd);
		((CheckBox) reg.findViewById(R.id.reg_cb_argee)).setChecked(true);
		// Submits only after a valid mail, a password and the ticked agreement box are in place;
		// the register screen closes when the registration succeeds.
		click(reg, R.id.topConfrimBtn);
		assertTrue(Host.waitFor(() -> reg.isFinishing()));
		return reg;
	}

	/** The current user. */
	private static UMUserInfo user() {
		// Null while nobody is logged in.
		return PaPaApp.getInstance().getCurrentAccount();
	}

	/** Starts the account screen and returns its controller. */
	private static ActivityController<? extends Activity> accountController() {
		// Returns the controller rather than the activity, so the test can pause and resume the
		// account screen after a screen on top of it closes.
		return Host.start(new Intent(RuntimeEnvironment.getApplication(), AccountMgrActivity.class));
	}

	/** Back on a screen after the one above it closed. */
	private static void resume(ActivityController<? extends Activity> c) {
		// The account screen shows new bindings only after this pause-and-resume cycle, as
		// bindAndUnbindMail checks.
		c.pause().resume();
		Host.idle(0);
	}

	// ---- the jobs ----

	@Test
	public void logInWithPhoneReturnsToAccountScreen() throws Exception {
		String phone = newPhone();
		register(phone, "secret1");
		// The account is registered through the API first, so the login screen only has to log in.
		LoginActivity login = openLoginFromMore();
		type(login, R.id.et_login_inputphone, phone);
		type(login, R.id.et_login_inputpsd, "secret1");
		click(login, R.id.loginBtn);
		// The login screen closes once the login succeeds.
		assertTrue(Host.waitFor(() -> login.isFinishing()));
		assertEquals(phone, user().getPhone());
		assertEquals(login.getString(R.string.login_success), toast());
		// Opened from More, a successful login leads on to the account screen.
		Activity account = Host.next().get();
		assertEquals(AccountMgrActivity.class, account.getClass());
		// Host.texts gathers the screen's visible texts; both the phone number and the user id
		// must be among them.
		assertTrue(Host.texts(account).contains(phone));
		assertTrue(Host.texts(account).contains(user().getUmId()));
	}

	@Test
	public void logInWithMailAndWrongPasswordShowsServerMessage() throws Exception {
		String mail = newMail();
		register(mail, "secret1");
		LoginActivity login = openLoginFromMore();
		type(login, R.id.et_login_inputphone, mail);
		type(login, R.id.et_login_inputpsd, "secret2");
		click(login, R.id.loginBtn);
		// The server's own message for a wrong password reaches the user as a toast, word for
		// word.
		assertTrue(Host.waitFor(() -> "wrong password".equals(toast())));
		// A failed login leaves no current user and keeps the screen open, so the user can try
		// again with the same screen.
		assertNull(user());
		assertFalse(login.isFinishing());
		type(login, R.id.et_login_inputpsd, "secret1");
		click(login, R.id.loginBtn);
		assertTrue(Host.waitFor(() -> login.isFinishing()));
		assertEquals(mail, user().getEmail());
	}

	@Test
	public void registerByMailLogsInAndOpensAccountScreen() throws Exception {
		LoginActivity login = openLoginFromMore();
		String mail = newMail();
		RegisterEmailActivity reg = registerByMail(login, mail, "secret1");
		// Registering by mail also logs the new user in.
		assertEquals(mail, user().getEmail());
		Activity account = Host.next().get();
		assertEquals(AccountMgrActivity.class, account.getClass());
		assertTrue(Host.texts(account).contains(mail));
		// Both the register screen and the login screen below it close, which leaves the account
		// screen on top.
		assertTrue(reg.isFinishing());
		assertTrue(login.isFinishing());
	}

	@Test
	public void agreementLinkOpensAgreementPage() throws Exception {
		RegisterEmailActivity reg = (RegisterEmailActivity) start(RegisterEmailActivity.class);
		// Tapping the agreement prompt opens the agreement page in a WebView.
		click(reg, R.id.agree_prompt);
		Activity page = Host.next().get();
		assertEquals(UserAgreementActivity.class, page.getClass());
		WebView web = (WebView) page.findViewById(R.id.useragreement);
		String url = shadowOf(web).getLastLoadedUrl();
		// The page loaded is the second entry of the useragreement_url array.
		assertEquals(reg.getResources().getStringArray(R.array.useragreement_url)[1], url);
		// the page ships with the app
		assertTrue(url, url.startsWith("file:///android_asset/"));
		// Strips the asset-URL prefix to get the asset path and checks that the file carries the
		// agreement heading.
		java.io.InputStream in = page.getAssets().open(url.substring("file:///android_asset/".length()));
		assertTrue(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("<h1>User agreement</h1>"));
	}

	@Test
	public void registerByPhoneWithSmsCodeLogsIn() throws Exception {
		LoginActivity login = openLoginFromMore();
		click(login, R.id.btn_createaccount);
		Host.next().get().findViewById(R.id.findPwdPhone).performClick();
		RegisterPhoneActivity reg = (RegisterPhoneActivity) Host.next().get();
		String phone = newPhone();
		type(reg, R.id.phoneET, phone);
		click(reg, R.id.getVerifycodeBtn);
		// Waits for two things: the server has issued a code for the number, and the code button
		// is locked for its countdown.
		assertTrue(Host.waitFor(() -> Server.lastCode(phone) != null && !reg.getVerifycodeBtn.isEnabled()));
		type(reg, R.id.verifyCodeET, Server.lastCode(phone));
		click(reg, R.id.topConfrimBtn);
		// A code accepted in step one moves the flipper to its second page, where the field mailET
		// takes the password.
		assertEquals(1, reg.flipper.getDisplayedChild());
		type(reg, R.id.mailET, "secret1");
		((CheckBox) reg.findViewById(R.id.reg_cb_argee)).setChecked(true);
		click(reg, R.id.topConfrimBtn);
		assertTrue(Host.waitFor(() -> reg.isFinishing()));
		assertEquals(phone, user().getPhone());
		// After the phone registration, the account screen comes next.
		assertEquals(AccountMgrActivity.class, Host.next().get().getClass());
	}

	@Test
	public void findPasswordByMailSendsResetMailAndReturnsToLogin() throws Exception {
		String mail = newMail();
		register(mail, "secret1");
		LoginActivity login = openLoginFromMore();
		click(login, R.id.tv_forgetpsd);
		Activity choice = Host.next().get();
		assertEquals(FindPsdChoiceActivity.class, choice.getClass());
		choice.findViewById(R.id.findpwdMail).performClick();
		FindPsdEmailActivity find = (FindPsdEmailActivity) Host.next().get();
		type(find, R.id.mailET, mail);
		click(find, R.id.topConfrimBtn);
		// A code recorded for the mail address shows that the server sent the reset mail.
		assertTrue(Host.waitFor(() -> Server.lastCode(mail) != null));
		assertTrue(Host.waitFor(() -> find.getString(R.string.findpwd_mail_send2Mail_success).equals(toast())));
		// After three seconds the find screen and the choice screen close on their own, but the
		// login screen stays, so the user lands back on it.
		Host.idle(3000);
		assertTrue(find.isFinishing());
		assertTrue(choice.isFinishing());
		assertFalse(login.isFinishing());
	}

	@Test
	public void findPasswordByPhoneSetsNewPasswordAndLogsIn() throws Exception {
		String phone = newPhone();
		register(phone, "secret1");
		LoginActivity login = openLoginFromMore();
		click(login, R.id.tv_forgetpsd);
		Host.next().get().findViewById(R.id.findPwdPhone).performClick();
		FindPsdPhoneActivity find = (FindPsdPhoneActivity) Host.next().get();
		type(find, R.id.phoneET, phone);
		click(find, R.id.getVerifycodeBtn);
		assertTrue(Host.waitFor(() -> Server.lastCode(phone) != null && !find.verifyCodeButton.isEnabled()));
		type(find, R.id.verifyCodeET, Server.lastCode(phone));
		click(find, R.id.topConfrimBtn);
		// The right code moves to the page for the new password, again in the field mailET.
		assertEquals(1, find.flipper.getDisplayedChild());
		type(find, R.id.mailET, "secret2");
		click(find, R.id.topConfrimBtn);
		assertTrue(Host.waitFor(() -> find.isFinishing()));
		assertEquals(phone, user().getPhone());
		assertEquals(AccountMgrActivity.class, Host.next().get().getClass());
		assertTrue(login.isFinishing());
		// The old password no longer logs in, so the reset really replaced it.
		assertFalse(0 == login(phone, "secret1"));
		// a number typed with the country code is still sent as a phone number
		assertEquals(2, new UMAccount("+86" + phone, null).getNameType());
	}

	@Test
	public void accountScreenShowsAccountAndEditsNickname() throws Exception {
		String mail = newMail();
		UMUserInfo me = signUp(mail, "secret1");
		AccountMgrActivity account = accountScreen();
		// A fresh mail account shows its id, its address and the not-bound text for the phone.
		assertTrue(Host.texts(account).containsAll(Arrays.asList(me.getUmId(), mail,
				account.getString(R.string.accountMgr_noBind))));
		String nick = "Nick" + SEQ.incrementAndGet();
		// The nickname is edited in place on the account screen, with no separate screen.
		account.nickNameEdit.performClick();
		account.nickNameEdit.setText(nick);
		// the soft keyboard opens and closes: the layout shrinks, then grows
		ViewGroup root = (ViewGroup) ((ViewGroup) account.findViewById(android.R.id.content)).getChildAt(0);
		int w = root.getWidth();
		int h = root.getHeight();
		root.layout(0, 0, w, h - 300);
		root.layout(0, 0, w, h);
		// The save happens when the layout grows back, after the keyboard closes, so the test
		// waits for it.
		assertTrue(Host.waitFor(() -> nick.equals(user().getNickName())));
		assertEquals(mail, user().getEmail());
		// Logging in again loads the account from the server; the new nickname reopening on the
		// screen shows that the server stored it.
		account.finish();
		assertEquals(0, login(mail, "secret1"));
		assertEquals(nick, accountScreen().nickNameEdit.getText().toString());
	}

	@Test
	public void accountScreenShowsAvatar() throws Exception {
		String mail = newMail();
		signUp(mail, "secret1");
		// Before any upload, the account screen shows no head picture.
		assertNull(accountScreen().headImage.getDrawable());
		// a head picture sent as the account screen sends it after cropping
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
				.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		LoginReply reply = new LoginReply();
		// A 40x40 JPEG sent as the head picture; LoginReply works as the listener because it only
		// reads result_code.
		RequestQueue.getInstance().enqueue(new UploadHeadPicRequest(user().getUmId(), null, "jpg",
				jpeg.toByteArray(), 0, reply));
		assertTrue(Host.waitFor(() -> reply.code != null));
		// A fresh login, so the account screen opened next reads an account that carries the
		// uploaded picture.
		assertEquals(0, login(mail, "secret1"));
		AccountMgrActivity account = accountScreen();
		assertTrue(Host.waitFor(() -> account.headImage.getDrawable() != null));
	}

	@Test
	public void changePasswordTakesTheNewOne() throws Exception {
		String mail = newMail();
		signUp(mail, "secret1");
		AccountMgrActivity account = accountScreen();
		account.findViewById(R.id.modPwd).performClick();
		ModPwdActivity mod = (ModPwdActivity) Host.next().get();
		type(mod, R.id.oldPwdET, "secret1");
		type(mod, R.id.newPwdET, "secret2");
		click(mod, R.id.topConfrimBtn);
		// The success toast shows first, and the change screen closes a while later; 3500 ms of
		// idling covers that delay.
		assertTrue(Host.waitFor(() -> mod.getString(R.string.modifyPwd_success).equals(toast())));
		Host.idle(3500);
		assertTrue(mod.isFinishing());
		// Only the new password still works afterwards.
		assertFalse(0 == login(mail, "secret1"));
		assertEquals(0, login(mail, "secret2"));
	}

	@Test
	public void bindAndUnbindMail() throws Exception {
		String phone = newPhone();
		signUp(phone, "secret1");
		ActivityController<? extends Activity> ctl = accountController();
		Activity account = ctl.get();
		// Each account row has a button with the id "right"; looking it up under the row picks the
		// mail row's button.
		View mailButton = account.findViewById(R.id.accountMailParent).findViewById(R.id.right);
		mailButton.performClick();
		BindEmailActivity bind = (BindEmailActivity) Host.next().get();
		String mail = newMail();
		type(bind, R.id.mailET, mail);
		click(bind, R.id.topConfrimBtn);
		// Binding takes effect on the current user once the server confirms.
		assertTrue(Host.waitFor(() -> mail.equals(user().getEmail())));
		Host.idle(3500);
		assertTrue(bind.isFinishing());
		// The account screen shows the new address only after it resumes.
		resume(ctl);
		assertTrue(Host.texts(account).contains(mail));
		// The bound address now works as a login name with the same password.
		assertEquals(0, login(mail, "secret1"));

		// The same button now opens the bind screen filled in with the bound address; confirming
		// it removes the binding.
		mailButton.performClick();
		BindEmailActivity unbind = (BindEmailActivity) Host.next().get();
		assertEquals(mail, ((EditText) unbind.findViewById(R.id.mailET)).getText().toString());
		click(unbind, R.id.topConfrimBtn);
		assertTrue(Host.waitFor(() -> TextUtils.isEmpty(user().getEmail())));
		Host.idle(3500);
		resume(ctl);
		assertFalse(Host.texts(account).contains(mail));
		// An unbound address no longer logs in.
		assertFalse(0 == login(mail, "secret1"));
	}

	@Test
	public void bindAndUnbindPhoneWithCode() throws Exception {
		String mail = newMail();
		signUp(mail, "secret1");
		ActivityController<? extends Activity> ctl = accountController();
		Activity account = ctl.get();
		View phoneButton = account.findViewById(R.id.accountPhoneParent).findViewById(R.id.right);
		phoneButton.performClick();
		BindPhoneActivity bind = (BindPhoneActivity) Host.next().get();
		String phone = newPhone();
		type(bind, R.id.phoneET, phone);
		click(bind, R.id.getVerifycodeBtn);
		// another number tapped in while the code is on its way sends nothing, and the first number is bound
		type(bind, R.id.phoneET, newPhone());
		click(bind, R.id.getVerifycodeBtn);
		// Only the first number should have received a code; the second tap sent nothing, because
		// the button was still waiting on the first request.
		assertTrue(Host.waitFor(() -> Server.lastCode(phone) != null && !bind.verifyCodeButton.isEnabled()));
		type(bind, R.id.verifyCodeET, Server.lastCode(phone));
		click(bind, R.id.topConfrimBtn);
		assertTrue(Host.waitFor(() -> phone.equals(user().getPhone())));
		Host.idle(3000);
		assertTrue(bind.isFinishing());
		resume(ctl);
		assertTrue(Host.texts(account).contains(phone));
		assertEquals(0, login(phone, "secret1"));

		// Keeps the binding code, so the test can tell when the server sends a new one for the
		// unbinding.
		String bindCode = Server.lastCode(phone);
		phoneButton.performClick();
		BindPhoneActivity unbind = (BindPhoneActivity) Host.next().get();
		assertEquals(phone, ((EditText) unbind.findViewById(R.id.phoneET)).getText().toString());
		click(unbind, R.id.getVerifycodeBtn);
		// Unbinding a phone also needs a fresh code sent to that number.
		assertTrue(Host.waitFor(() -> !bindCode.equals(Server.lastCode(phone)) && !unbind.verifyCodeButton.isEnabled()));
		type(unbind, R.id.verifyCodeET, Server.lastCode(phone));
		click(unbind, R.id.topConfrimBtn);
		assertTrue(Host.waitFor(() -> TextUtils.isEmpty(user().getPhone())));
		Host.idle(3000);
		resume(ctl);
		assertFalse(Host.texts(account).contains(phone));
		// Once unbound, the number no longer logs in.
		assertFalse(0 == login(phone, "secret1"));
	}

	@Test
	public void logOutClearsUserAndResetsTimeline() throws Exception {
		String umId = signUp(newMail(), "secret1").getUmId();
		TVoiceActivity timeline = (TVoiceActivity) start(TVoiceActivity.class);
		click(timeline, R.id.topConfrimBtn);
		Activity more = Host.next().get();
		click(more, R.id.more_include_0);
		Activity account = Host.next().get();
		assertEquals(AccountMgrActivity.class, account.getClass());
		click(account, R.id.logout);
		// The left button of the confirmation dialog confirms the logout.
		clickDialog(R.id.common_dialog_button_left);
		assertNull(user());
		// Logging out clears the login flag of the stored user as well as the current account.
		assertFalse(new UserDao().findUserByUmId(umId).isLoginFlagOne());
		assertTrue(account.isFinishing());
		// The timeline drops the user's diaries and is left with only its default diary.
		assertEquals(1, timeline.diaries.size());
		assertEquals(timeline.defaultDiary, timeline.diaries.get(0));
		// With nobody logged in, More's account row leads to the login screen again.
		click(more, R.id.more_include_0);
		assertEquals(LoginActivity.class, Host.next().get().getClass());
	}

	// ---- the rules the jobs rest on ----

	/** The text of the dialog on top, as LinkMessageDialog shows a server message. */
	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog must still be showing, not merely created, before its content text is read.
		assertTrue(dialog.isShowing());
		return ((TextView) dialog.findViewById(R.id.content)).getText().toString();
	}

	@Test
	public void loginChecksNameAndPasswordLengthBeforeSending() throws Exception {
		LoginActivity login = (LoginActivity) start(LoginActivity.class);
		// An empty name is refused first, before the password is looked at.
		click(login, R.id.loginBtn);
		assertEquals(login.getString(R.string.login_id_NullPrompt), toast());
		type(login, R.id.et_login_inputphone, newMail());
		// A 5-character password is refused, and so is a 33-character one on the next try;
		// 7-character passwords pass in the other tests.
		type(login, R.id.et_login_inputpsd, "12345");
		click(login, R.id.loginBtn);
		assertEquals(login.getString(R.string.login_pwdTips), toast());
		type(login, R.id.et_login_inputpsd, "123456789012345678901234567890123");
		click(login, R.id.loginBtn);
		assertEquals(login.getString(R.string.login_pwdTips), toast());
		// None of the refused tries logged anyone in.
		assertNull(user());
	}

	@Test
	public void loginFromTheWriteButtonReturnsToTheTimeline() throws Exception {
		String mail = newMail();
		register(mail, "secret1");
		TVoiceActivity timeline = (TVoiceActivity) start(TVoiceActivity.class);
		// The write button, pressed while logged out, opens the login screen.
		click(timeline, R.id.writeDiaryBtn);
		LoginActivity login = (LoginActivity) Host.next().get();
		type(login, R.id.et_login_inputphone, mail);
		type(login, R.id.et_login_inputpsd, "secret1");
		click(login, R.id.loginBtn);
		assertTrue(Host.waitFor(() -> login.isFinishing()));
		assertFalse(timeline.isFinishing());
		// Logging in from here only closes the login screen; no new screen is started, so the
		// timeline is on top again.
		assertNull(Host.next());
	}

	@Test
	public void registerByMailChecksMailPasswordAndAgreement() throws Exception {
		RegisterEmailActivity reg = (RegisterEmailActivity) start(RegisterEmailActivity.class);
		type(reg, R.id.et_reg_inputemail, "not-a-mail");
		type(reg, R.id.et_reg_inputpsd, "secret1");
		click(reg, R.id.topConfrimBtn);
		// Invalid mail addresses, short passwords and an unticked agreement box are each refused
		// with their own toast.
		assertEquals(reg.getString(R.string.register_emile_invalid), toast());
		type(reg, R.id.et_reg_inputemail, newMail());
		type(reg, R.id.et_reg_inputpsd, "12345");
		click(reg, R.id.topConfrimBtn);
		assertEquals(reg.getString(R.string.login_pwdTips), toast());
		type(reg, R.id.et_reg_inputpsd, "secret1");
		click(reg, R.id.topConfrimBtn);
		assertEquals(reg.getString(R.string.register_phone_agreement_nchecked), toast());
		// An empty requestIds list shows that none of the refused tries reached the network.
		assertTrue(reg.requestIds.isEmpty());
	}

	@Test
	public void registerByPhoneLocksTheCodeButtonFor30Seconds() throws Exception {
		RegisterPhoneActivity reg = (RegisterPhoneActivity) start(RegisterPhoneActivity.class);
		type(reg, R.id.phoneET, "12345");
		click(reg, R.id.getVerifycodeBtn);
		// A number of the wrong form is refused on the device, and no request is sent.
		assertEquals(reg.getString(R.string.register_phone_phoneInvaild), toast());
		assertTrue(reg.requestIds.isEmpty());
		String phone = newPhone();
		type(reg, R.id.phoneET, phone);
		click(reg, R.id.getVerifycodeBtn);
		assertTrue(Host.waitFor(() -> Server.lastCode(phone) != null && !reg.getVerifycodeBtn.isEnabled()));
		String first = Server.lastCode(phone);
		click(reg, R.id.getVerifycodeBtn);
		// A tap during the lock sends nothing, so the list of request ids stays at one.
		assertEquals(1, reg.requestIds.size());
		// The lock lasts 30 seconds: still locked after 29 000 ms, open after one more second.
		Host.idle(29000);
		assertFalse(reg.getVerifycodeBtn.isEnabled());
		Host.idle(1000);
		assertTrue(reg.getVerifycodeBtn.isEnabled());
		click(reg, R.id.getVerifycodeBtn);
		assertEquals(2, reg.requestIds.size());
		// The second request makes the server issue a new code, different from the first.
		assertTrue(Host.waitFor(() -> !first.equals(Server.lastCode(phone))));
	}

	@Test
	public void registerByPhoneRefusesWrongCodeAndTakenNumber() throws Exception {
		RegisterPhoneActivity reg = (RegisterPhoneActivity) start(RegisterPhoneActivity.class);
		String phone = newPhone();
		type(reg, R.id.phoneET, phone);
		click(reg, R.id.getVerifycodeBtn);
		assertTrue(Host.waitFor(() -> Server.lastCode(phone) != null && !reg.getVerifycodeBtn.isEnabled()));
		// A wrong code does not stop step one; the server refuses it only when the final submit
		// sends it.
		type(reg, R.id.verifyCodeET, "0");
		click(reg, R.id.topConfrimBtn);
		type(reg, R.id.mailET, "secret1");
		click(reg, R.id.topConfrimBtn);
		// The agreement box is checked on the device before anything is sent.
		assertEquals(reg.getString(R.string.register_phone_agreement_nchecked), toast());
		((CheckBox) reg.findViewById(R.id.reg_cb_argee)).setChecked(true);
		click(reg, R.id.topConfrimBtn);
		assertTrue(Host.waitFor(() -> "wrong verification code".equals(toast())));
		assertNull(user());
		// back to the first step, the right code, and the screen sends again
		reg.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_BACK));
		// The back key returns from step two to step one instead of closing the screen.
		assertEquals(0, reg.flipper.getDisplayedChild());
		type(reg, R.id.verifyCodeET, Server.lastCode(phone));
		// Two clicks: the first leaves step one with the right code, and the second submits, with
		// the password and the ticked box still in place.
		click(reg, R.id.topConfrimBtn);
		click(reg, R.id.topConfrimBtn);
		assertTrue(Host.waitFor(() -> user() != null));
		assertEquals(phone, user().getPhone());

		RegisterPhoneActivity again = (RegisterPhoneActivity) start(RegisterPhoneActivity.class);
		type(again, R.id.phoneET, phone);
		click(again, R.id.getVerifycodeBtn);
		// A number that is already registered brings up the server's message in a
		// LinkMessageDialog.
		assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LinkMessageDialog));
		assertEquals("This phone number is already registered.", dialogText());
		// The button stays enabled, because no code was sent and no countdown started.
		assertTrue(again.getVerifycodeBtn.isEnabled());
	}

	@Test
	public void findPasswordByMailRefusesUnknownAddress() throws Exception {
		FindPsdEmailActivity find = (FindPsdEmailActivity) start(FindPsdEmailActivity.class);
		// A string without a mail address form is refused on the device.
		type(find, R.id.mailET, "nobody");
		click(find, R.id.topConfrimBtn);
		assertEquals(find.getString(R.string.register_emile_invalid), toast());
		String mail = newMail();
		type(find, R.id.mailET, mail);
		click(find, R.id.topConfrimBtn);
		// An unknown address gets the server's message. submitting turns false again, so the user
		// can retry, and the screen does not close.
		assertTrue(Host.waitFor(() -> "no such account".equals(toast())));
		assertFalse(find.submitting);
		Host.idle(3000);
		assertFalse(find.isFinishing());
	}

	@Test
	public void changePasswordRefusesWrongOldOneAndKeepsBindingWorking() throws Exception {
		String mail = newMail();
		signUp(mail, "secret1");
		ModPwdActivity mod = (ModPwdActivity) start(ModPwdActivity.class);
		type(mod, R.id.oldPwdET, "secret1");
		// A new password equal to the old one is refused before anything is sent; then a too-short
		// one is refused.
		type(mod, R.id.newPwdET, "secret1");
		click(mod, R.id.topConfrimBtn);
		assertEquals(mod.getString(R.string.modifyPwd_pwd_needDifferent), toast());
		type(mod, R.id.newPwdET, "12345");
		click(mod, R.id.topConfrimBtn);
		assertEquals(mod.getString(R.string.modifyPwd_newpwd_requirement), toast());
		type(mod, R.id.oldPwdET, "secret9");
		type(mod, R.id.newPwdET, "secret2");
		click(mod, R.id.topConfrimBtn);
		// A wrong old password is refused by the server, which shows its own message.
		assertTrue(Host.waitFor(() -> "wrong password".equals(toast())));
		type(mod, R.id.oldPwdET, "secret1");
		click(mod, R.id.topConfrimBtn);
		assertTrue(Host.waitFor(() -> mod.getString(R.string.modifyPwd_success).equals(toast())));
		// the stored password is the new one: the bind calls, which send it, still pass
		String phone = newPhone();
		BindPhoneActivity bind = (BindPhoneActivity) start(BindPhoneActivity.class);
		type(bind, R.id.phoneET, phone);
		click(bind, R.id.getVerifycodeBtn);
		// If the stored password had stayed the old one, this code request would not get through.
		assertTrue(Host.waitFor(() -> Server.lastCode(phone) != null && !bind.verifyCodeButton.isEnabled()));
	}

	@Test
	public void bindPhoneRefusesTakenNumberAndWrongCode() throws Exception {
		String taken = newPhone();
		register(taken, "secret1");
		signUp(newMail(), "secret1");
		BindPhoneActivity bind = (BindPhoneActivity) start(BindPhoneActivity.class);
		type(bind, R.id.phoneET, taken);
		click(bind, R.id.getVerifycodeBtn);
		assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LinkMessageDialog));
		// For binding, a taken number gets a different server message than it does for
		// registering.
		assertEquals("This phone number is already bound to another account.", dialogText());
		String phone = newPhone();
		type(bind, R.id.phoneET, phone);
		click(bind, R.id.getVerifycodeBtn);
		assertTrue(Host.waitFor(() -> Server.lastCode(phone) != null && !bind.verifyCodeButton.isEnabled()));
		type(bind, R.id.verifyCodeET, "0");
		click(bind, R.id.topConfrimBtn);
		assertTrue(Host.waitFor(() -> "wrong verification code".equals(toast())));
		// A wrong code leaves the user's phone unbound, and the same screen can then try again
		// with the right code.
		assertTrue(TextUtils.isEmpty(user().getPhone()));
		type(bind, R.id.verifyCodeET, Server.lastCode(phone));
		click(bind, R.id.topConfrimBtn);
		assertTrue(Host.waitFor(() -> phone.equals(user().getPhone())));
	}
}
