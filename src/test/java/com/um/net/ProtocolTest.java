package com.um.net;

import android.os.Looper;

import com.um.papa.Host;
import com.um.papa.PaPaApp;
import com.um.papa.download.ByteWriter;
import com.um.papa.download.ShareListener;
import com.um.papa.net.weibo.BaseRequest;
import com.um.papa.share.request.BaseInPacket;
import com.um.papa.share.request.RecommendListRequest;
import com.um.papa.share.request.ShareItemsInPacket;
import com.um.util.DateUtils;
import com.um.util.PreferenceUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Properties;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The app's own protocol: the start-up share settings fetch, the TLV and SEQ codec rules, RequestManager's callbacks. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

	/** Before the application is created, so that its start-up requests already go to the replacement server. */
	@BeforeClass
	public static void startServer() throws Exception {
		Host.startServer();
	}

	@Test
	public void startFetchesShareSettingsIntoPreferences() throws Exception {
		Properties settings = new Properties();
		FileInputStream in = new FileInputStream("stubs/server/server.properties");
		settings.load(in);
		in.close();
		Host.launch();
		assertTrue(Host.waitFor(() -> PreferenceUtil.getLong("moka", "serverTime", 0) != 0));

		String file = "openshare_setting_dynamic";
		assertEquals(settings.getProperty("theme.open"), PreferenceUtil.getString(file, "opentheme", null));
		assertEquals(settings.getProperty("theme.defaultShareString"), PreferenceUtil.getString(file, "defaultShareString", null));
		for (String id : settings.getProperty("theme.ids").split(",")) {
			String words = " " + settings.getProperty("theme." + id) + " ";
			assertEquals(id, words.contains(" follow "), PreferenceUtil.getBoolean(file, id + "_isFollow", !words.contains(" follow ")));
			assertEquals(id, words.contains(" show "), PreferenceUtil.getBoolean(file, id + "_isShow", !words.contains(" show ")));
			assertEquals(id, words.contains(" bind "), PreferenceUtil.getBoolean(file, id + "_isBind", !words.contains(" bind ")));
		}
		// the server sends its clock to the second
		long serverTime = PreferenceUtil.getLong("moka", "serverTime", 0);
		assertEquals(0, serverTime % 1000);
		assertTrue(Math.abs(serverTime - System.currentTimeMillis()) < 24 * 3600 * 1000L);
		// the share screen formats the default text with the time, as a date pattern
		DateUtils.formatDate(serverTime, PreferenceUtil.getString(file, "defaultShareString", null));
	}

	@Test
	public void tlvMissingKeyAndBadLength() {
		BaseHttpRequest body = new BaseHttpRequest().putInt(1, 7).putString(2, null).putString(3, "ok");
		ByteParser parser = parse(body.build(), false);
		// a null value is sent as an empty field: present, but reads as empty text
		assertEquals("", parser.getString(2));
		assertEquals(0, parser.getInt(2));
		// a missing key reads as 0, null or nothing
		assertEquals(0, parser.getInt(9));
		assertNull(parser.getString(9));
		assertNull(parser.getBytes(9));
		assertTrue(parser.getFields(9).isEmpty());
		assertEquals(7, parser.getInt(1));
		assertEquals("ok", parser.getString(3));

		// a field longer than what is left ends the body: the fields before it stay readable
		byte[] bytes = new BaseHttpRequest().putInt(1, 7).putString(3, "cut").build();
		ByteBuffer.wrap(bytes).putInt(12 + 4, 99);
		parser = parse(bytes, true);
		assertEquals(7, parser.getInt(1));
		assertNull(parser.getString(3));
	}

	@Test
	public void tlvRepeatedKeysAndNestedBody() {
		// a small capacity makes the writer grow while it writes
		BaseHttpRequest list = new BaseHttpRequest(8);
		list.putInt(1025, 11).putString(1026, "first").putInt(1025, 12).putString(1026, "second");
		BaseHttpRequest reply = new BaseHttpRequest(8);
		reply.putInt(2, 0).putBytes(4, list.build()).putString(3, "done");

		ByteParser parser = parse(reply.build(), false);
		assertEquals("done", parser.getString(3));
		byte[] inner = parser.getBytes(4);
		ByteParser sub = parse(inner, false);
		ArrayList<ByteField> ids = sub.getFields(1025);
		ArrayList<ByteField> names = sub.getFields(1026);
		assertEquals(2, ids.size());
		assertEquals(12, sub.readInt(ids.get(1)));
		assertEquals("second", sub.readString(names.get(1)));
		// the single-value getters give the first of the repeated fields
		assertEquals(11, sub.getInt(1025));
		assertEquals("first", sub.getString(1026));
		// the caller's buffer is left as it was
		ByteBuffer unread = ByteBuffer.allocate(inner.length).put(inner);
		new ByteParser().parse(unread, "utf-8");
		assertEquals(inner.length, unread.position());
	}

	@Test
	public void seqNullStringIsLeftOutAndEmptyReadsAsNull() throws Exception {
		ByteWriter writer = new ByteWriter();
		writer.putInt(1).putString(null).putString("pw").putInt(2);
		byte[] bytes = writer.toByteArray();
		// nothing at all for the null: the password moves into the null's place
		assertArrayEquals(new byte[] { 0, 0, 0, 1, 0, 0, 0, 2, 'p', 'w', 0, 0, 0, 2 }, bytes);
		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		assertEquals(1, buffer.getInt());
		assertEquals("pw", readString(buffer));
		assertEquals(2, buffer.getInt());

		// an empty string is written with length 0, and any length-0 string reads back as null
		writer = new ByteWriter();
		writer.putString("").putString("x");
		buffer = ByteBuffer.wrap(writer.toByteArray());
		assertNull(readString(buffer));
		assertEquals("x", readString(buffer));
		assertEquals(0, buffer.remaining());
	}

	@Test
	public void requestManagerCallsBackOnTheMainThread() throws Exception {
		ShareCalls calls = new ShareCalls();
		ShareItemsInPacket reply = new ShareItemsInPacket(calls, 5);
		RequestManager.execute(new RecommendListRequest(0), reply, PaPaApp.getInstance());
		assertTrue(Host.waitFor(() -> calls.thread != null));
		assertSame(reply, calls.completed);
		assertSame(Looper.getMainLooper().getThread(), calls.thread);
		assertEquals(0, reply.getResultCode());
		assertTrue(reply.items.size() > 0);
		assertTrue(reply.items.get(0).title.length() > 0);

		// a status other than 200 (no such path on the server) comes back through onRequestError
		ShareCalls failed = new ShareCalls();
		com.um.papa.share.request.BaseHttpRequest request = new com.um.papa.share.request.BaseHttpRequest();
		RequestManager.execute(request, new BaseInPacket(failed, 6), PaPaApp.getInstance());
		assertTrue(Host.waitFor(() -> failed.thread != null));
		assertEquals(404, failed.errorCode);
		assertSame(request, failed.errorRequest);
		assertEquals(6, failed.token);
		assertNull(failed.completed);
		assertSame(Looper.getMainLooper().getThread(), failed.thread);
	}

	/** The app's SEQ string reader, com.um.papa.net.weibo.BaseRequest.readString. */
	private static String readString(ByteBuffer buffer) throws Exception {
		Method method = BaseRequest.class.getDeclaredMethod("readString", ByteBuffer.class, String.class);
		method.setAccessible(true);
		return (String) method.invoke(null, buffer, "utf-8");
	}

	/** Parses a body as the app does: a reply buffer still at its end, or a flipped one. */
	private static ByteParser parse(byte[] body, boolean flipped) {
		ByteBuffer buffer = ByteBuffer.allocate(body.length + 16).put(body);
		if (flipped) {
			buffer.flip();
		}
		ByteParser parser = new ByteParser();
		parser.parse(buffer, "utf-8");
		return parser;
	}

	/** Records the callbacks a share request gets and the thread they come on. */
	static class ShareCalls implements ShareListener {
		volatile Thread thread;
		BaseInPacket completed;
		int errorCode;
		ErrorInfo errorRequest;
		int token;

		public void onComplete(BaseInPacket response, int token) {
			completed = response;
			this.token = token;
			thread = Thread.currentThread();
		}

		public void onRequestError(int code, String message, ErrorInfo req, int requestId) {
			errorCode = code;
			errorRequest = req;
			token = requestId;
			thread = Thread.currentThread();
		}

		public void onSuccess(ErrorInfo req, int requestId) {
			thread = Thread.currentThread();
		}
	}
}
