/*
 * Stand-in for the rest of ReportServer: /Share/GetTheme.aspx (share settings), /Source/RecommendList.aspx
 * (app recommendations), /Share/CallOpenAPI.aspx (sharing to the platforms on the user's behalf, through Platforms),
 * /Report.axd (usage reports) and /Source/Update.aspx (update check and package). Settings and
 * recommendations come from the data files server.properties and recommend.txt.
 */
package stubs.server;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Extras {

	private static final int PAGE = 10;

	private final Server server;
	private final Properties settings = new Properties();
	private final ArrayList recommends = new ArrayList();	// String[] {type, title, url, summary, icon path}
	final ArrayList reports = new ArrayList();	// byte[] bodies
	private final int version;	// of the update package
	private final String updatePath;
	private int picCount;

	Extras(Server server, File dir) throws IOException {
		this.server = server;
		File props = new File(dir, "server.properties");
		if (props.isFile()) {
			Reader in = Files.newBufferedReader(props.toPath(), StandardCharsets.UTF_8);
			try {
				settings.load(in);
			} finally {
				in.close();
			}
		} else {
			System.out.println("stubs.server: no " + props + ", settings are empty");
		}
		File rec = new File(dir, "recommend.txt");
		List lines = rec.isFile() ? Files.readAllLines(rec.toPath(), StandardCharsets.UTF_8) : new ArrayList();
		for (int i = 0; i < lines.size(); i++) {
			String[] f = ((String) lines.get(i)).split("\\|", -1);
			if (f.length < 5 || f[0].trim().startsWith("#") || !f[0].trim().matches("-?\\d+"))
				continue;
			String icon = "/Source/icon/" + recommends.size() + ".png";
			server.putFile(icon, png(48, Integer.parseInt(f[4].trim(), 16)));
			recommends.add(new String[] {f[0].trim(), f[1], f[2], f[3], icon});
		}
		version = Integer.decode(settings.getProperty("update.versionCode", "1")).intValue();
		updatePath = "/Source/VoiceDiary-" + version + ".apk";
		byte[] pkg = new byte[Integer.parseInt(settings.getProperty("update.size", "65536"))];
		new Random(version).nextBytes(pkg);
		server.putFile(updatePath, pkg);
	}

	/** GetTheme: str share text, int n, n x {int platform, byte follow, byte show, byte bind}, str default text, str server time. */
	byte[] theme() {
		Codec.Out out = new Codec.Out().header(0, "").putString(settings.getProperty("theme.open", ""));
		String[] ids = settings.getProperty("theme.ids", "").split(",");
		ArrayList list = new ArrayList();
		for (int i = 0; i < ids.length; i++)
			if (ids[i].trim().matches("\\d+"))
				list.add(ids[i].trim());
		out.putInt(list.size());
		for (int i = 0; i < list.size(); i++) {
			String flags = " " + settings.getProperty("theme." + list.get(i), "") + " ";
			out.putInt(Integer.parseInt((String) list.get(i))).putByte(flags.contains(" follow ")).putByte(flags.contains(" show "))
					.putByte(flags.contains(" bind "));
		}
		return out.putString(settings.getProperty("theme.defaultShareString", ""))
				.putString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).toBytes();
	}

	/** RecommendList: int offset; reply int n (always), n x {int type, str title, str url, str summary, str image url}. */
	byte[] recommend(Codec.Seq s, String base) {
		int from = Math.max(0, s.getInt());
		int to = Math.min(recommends.size(), from + PAGE);
		Codec.Out out = new Codec.Out().header(0, "").putInt(Math.max(0, to - from));
		for (int i = from; i < to; i++) {
			String[] r = (String[]) recommends.get(i);
			out.putInt(Integer.parseInt(r[0])).putString(r[1]).putString(r[2]).putString(r[3]).putString(base + r[4]);
		}
		return out.toBytes();
	}

	/**
	 * CallOpenAPI: str text, str longitude, str latitude (each left out when null), then str picture url,
	 * str extension, blob picture, then int n, n x {int platform, str token JSON}. Each post is handed on to
	 * its platform with the token's access_token and openid. Status per platform: 0 posted, 1 failed, 2 repeated text.
	 */
	byte[] callOpenApi(byte[] body, String base) {
		Object[] share = parseShare(body);
		if (share == null)
			return new Codec.Out().header(2, "unreadable request").toBytes();
		String text = ((String[]) share[0])[0];
		String pic = (String) share[1];
		byte[] data = (byte[]) share[2];
		if (data != null && data.length > 0) {
			String path = "/Share/pic/" + (++picCount) + "." + (share[3] != null && ((String) share[3]).matches("[A-Za-z0-9]{1,5}") ? share[3] : "jpg");
			server.putFile(path, data);
			pic = base + path;
		}
		TreeMap tokens = (TreeMap) share[4];
		Codec.Out out = new Codec.Out().header(0, "").putString(pic).putInt(tokens.size());
		for (Object k : tokens.keySet()) {
			String token = (String) tokens.get(k);
			int status = server.platforms.relay(((Integer) k).intValue(), field(token, "access_token"), field(token, "openid"),
					text == null ? "" : text, data != null && data.length > 0 ? data : null, pic, base);
			out.putInt(((Integer) k).intValue()).putInt(status);
		}
		return out.toBytes();
	}

	/** A string field of a token's JSON (the app's TokenBean.toString), "" when absent. */
	private static String field(String json, String name) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"" + name + "\":\"([^\"]*)\"").matcher(String.valueOf(json));
		return m.find() ? m.group(1) : "";
	}

	/**
	 * {texts[3], picture url, picture, extension, platform -> token}. The strings the client leaves out when
	 * null make it a search: the first layout that reads the body exactly, with either a picture url and no
	 * extension or an extension and no url, wins. With fewer than 3 leading strings the first is taken as the text.
	 */
	private static Object[] parseShare(byte[] body) {
		for (int lead = 3; lead >= 0; lead--) {
			for (int img = 1; img >= 0; img--) {
				try {
					Codec.Seq s = new Codec.Seq(body);
					String[] texts = new String[3];
					for (int i = 0; i < lead; i++)
						texts[i] = s.getString();
					String picUrl = s.getString();
					String ext = s.getString();
					byte[] pic = img == 1 ? s.getBytes() : null;
					int n = s.getInt();
					TreeMap tokens = new TreeMap();
					for (int i = 0; i < n && n < 100; i++)
						tokens.put(Integer.valueOf(s.getInt()), s.getString());
					boolean local = picUrl == null || picUrl.length() == 0;
					boolean picOk = local ? ext != null && ext.length() > 0 : picUrl.startsWith("http") && (ext == null || ext.length() == 0);
					if (picOk && n >= 0 && n < 100 && !s.hasMore() && !s.overrun())
						return new Object[] {texts, picUrl, pic, ext, tokens};
				} catch (IllegalArgumentException e) {
					// not this layout
				}
			}
		}
		return null;
	}

	/** Report.axd: any TLV body is kept; reply 1 int 0 (the client then clears its counters), 2 str "". */
	byte[] report(byte[] body) {
		reports.add(body);
		System.out.println("Report received: keys " + new Codec.Tlv(body).keys);
		return new Codec.Out().tlvInt(1, 0).tlvString(2, "").toBytes();
	}

	/** Update check: int versionCode, str package url, str description (after the header). */
	byte[] update(String base) {
		return new Codec.Out().header(0, "").putInt(version).putString(base + updatePath)
				.putString(settings.getProperty("update.description", "")).toBytes();
	}

	/** A size x size PNG of one colour (0xRRGGBB), for the recommendation icons. */
	static byte[] png(int size, int rgb) {
		byte[] raw = new byte[size * (1 + 3 * size)];
		for (int y = 0; y < size; y++)
			for (int x = 0; x < size; x++) {
				int i = y * (1 + 3 * size) + 1 + 3 * x;
				raw[i] = (byte) (rgb >> 16);
				raw[i + 1] = (byte) (rgb >> 8);
				raw[i + 2] = (byte) rgb;
			}
		Deflater z = new Deflater();
		z.setInput(raw);
		z.finish();
		byte[] buf = new byte[raw.length + 64];
		byte[] zipped = java.util.Arrays.copyOf(buf, z.deflate(buf));
		Codec.Out out = new Codec.Out().putInt(0x89504e47).putInt(0x0d0a1a0a);
		chunk(out, "IHDR", new Codec.Out().putInt(size).putInt(size).putInt(0x08020000).toBytes(), 1);
		chunk(out, "IDAT", zipped, 0);
		chunk(out, "IEND", new byte[0], 0);
		return out.toBytes();
	}

	/** Writes a PNG chunk; extra zero bytes pad the data (IHDR's last byte). */
	private static void chunk(Codec.Out out, String type, byte[] data, int pad) {
		byte[] d = java.util.Arrays.copyOf(data, data.length + pad);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(d);
		out.putInt(d.length).putRaw(t).putRaw(d).putInt((int) crc.getValue());
	}
}
