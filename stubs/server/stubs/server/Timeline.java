/*
 * Stand-in for ReportServer's timeline (/TimeAxis/t_upload, t_getlist, t_updateSns, t_delete; TLV,
 * reply 1 int version, 2 int code, 3 str message). Keeps each diary's text, image and audio in
 * memory and serves the files by GET, with a small web page per diary as its share link.
 */
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

final class Timeline {

	/** One diary or shared photo, as uploaded. */
	static final class Record {
		int id;
		String user;
		String text;
		String image;	// file path or null
		String audio;	// file path or null
		int length;
		int kind;	// 2 voice diary, 1 photo shared to the timeline
		String longitude;
		String latitude;
		String place;
		String time;
		String platforms = "";	// ids of the platforms it was shared to, "1,2"
		int width;
		int height;
	}

	private final Server server;
	private final ArrayList records = new ArrayList();
	private int nextId = 1;

	Timeline(Server server) {
		this.server = server;
	}

	private static byte[] result(int code, String msg) {
		return new Codec.Out().tlvInt(1, 1).tlvInt(2, code).tlvString(3, msg).toBytes();
	}

	/** The share link the client appends to the shared text. */
	private static String link(Record r, String base) {
		return " " + base + "/TimeAxis/v/" + r.id + ".html";
	}

	private static String url(String path, String base) {
		return path == null ? "" : base + path;
	}

	/** t_upload: 1 user, 2 text, 3 image ext, 4 image, 5 audio ext, 6 audio, 7 int length, 8 longitude, 9 latitude, 16 int kind, 17 place. */
	byte[] upload(Codec.Tlv t, String base) {
		if (server.accounts.find(1, t.getString(1)) == null)
			return result(6, "no such account");
		Record r = new Record();
		r.id = nextId++;
		r.user = t.getString(1);
		r.text = t.getString(2);
		r.image = keep(r.id, t.getString(3), "jpg", t.getBytes(4));
		r.audio = keep(r.id, t.getString(5), "mp3", t.getBytes(6));
		r.length = t.getInt(7);
		r.longitude = t.getString(8);
		r.latitude = t.getString(9);
		r.kind = t.getInt(16);
		r.place = t.getString(17);
		r.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		int[] size = imageSize(t.getBytes(4));
		r.width = size[0];
		r.height = size[1];
		records.add(r);
		server.putFile("/TimeAxis/v/" + r.id + ".html", page(r));
		return new Codec.Out().tlvInt(1, 1).tlvInt(2, 0).tlvString(3, "").tlvInt(4, r.id).tlvString(8, url(r.image, base))
				.tlvString(9, url(r.audio, base)).tlvString(16, link(r, base)).tlvString(17, r.time).toBytes();
	}

	/** Keeps an uploaded file as /TimeAxis/media/id.ext; null when there is none. */
	private String keep(int id, String ext, String def, byte[] data) {
		if (data == null || data.length == 0)
			return null;
		String path = "/TimeAxis/media/" + id + "." + (ext != null && ext.matches("[A-Za-z0-9]{1,5}") ? ext : def);
		server.putFile(path, data);
		return path;
	}

	/** t_getlist: 1 user, 2 int page size, 3 int anchor id, 4 int 0 older / 1 newer than the anchor, 5 int kind. */
	byte[] list(Codec.Tlv t, String base) {
		String user = t.getString(1);
		int size = t.getInt(2) > 0 ? t.getInt(2) : 20;
		int anchor = t.getInt(3);
		boolean newer = t.getInt(4) == 1;
		ArrayList page = new ArrayList();
		// records are in id order: newer pages take the closest ids above the anchor, older ones below
		for (int n = 0; n < records.size() && page.size() < size; n++) {
			Record r = (Record) records.get(newer ? n : records.size() - 1 - n);
			if (r.user.equals(user) && r.kind == t.getInt(5) && (newer ? r.id > anchor : r.id < anchor))
				page.add(r);
		}
		Codec.Out list = new Codec.Out();
		for (int i = 0; i < page.size(); i++) {
			Record r = (Record) page.get(i);
			list.tlvInt(1025, r.id).tlvString(1026, r.text).tlvString(1030, url(r.image, base)).tlvString(1031, url(r.audio, base))
					.tlvInt(1032, r.length).tlvString(1033, r.platforms).tlvString(1040, r.time).tlvString(1041, r.longitude)
					.tlvString(1042, r.latitude).tlvString(1043, r.place).tlvInt(1044, r.width).tlvInt(1045, r.height)
					.tlvString(1046, link(r, base));
		}
		return new Codec.Out().tlvInt(1, 1).tlvInt(2, 0).tlvString(3, "").tlvBytes(4, list.toBytes()).toBytes();
	}

	private Record find(int id) {
		for (int i = 0; i < records.size(); i++)
			if (((Record) records.get(i)).id == id)
				return (Record) records.get(i);
		return null;
	}

	/** t_updateSns: 1 int record id, 2 the platform ids it was newly shared to, "1,2". */
	byte[] updateSns(Codec.Tlv t) {
		Record r = find(t.getInt(1));
		if (r == null)
			return result(9, "no such record");
		String[] ids = String.valueOf(t.getString(2)).split(",");
		for (int i = 0; i < ids.length; i++)
			if (ids[i].trim().matches("\\d+") && !("," + r.platforms + ",").contains("," + ids[i].trim() + ","))
				r.platforms = r.platforms.length() == 0 ? ids[i].trim() : r.platforms + "," + ids[i].trim();
		return result(0, "");
	}

	/** t_delete: 1 user, 2 record id as text, 3 signature (not checked: it needs the device id). */
	byte[] delete(Codec.Tlv t) {
		String id = t.getString(2);
		Record r = id != null && id.matches("\\d+") ? find(Integer.parseInt(id)) : null;
		if (r == null || !r.user.equals(t.getString(1)))
			return result(9, "no such record");
		records.remove(r);
		server.removeFile(r.image);
		server.removeFile(r.audio);
		server.removeFile("/TimeAxis/v/" + r.id + ".html");
		return result(0, "");
	}

	/** A small web page showing the diary: the target of its share link. */
	private static byte[] page(Record r) {
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Diary</title></head><body><p>");
		sb.append(r.text == null ? "" : r.text.replace("&", "&amp;").replace("<", "&lt;")).append("</p>");
		if (r.image != null)
			sb.append("<img src=\"").append(r.image).append("\" style=\"max-width:100%\">");
		if (r.audio != null)
			sb.append("<p><audio controls src=\"").append(r.audio).append("\"></audio></p>");
		sb.append("<p>").append(r.time).append("</p></body></html>");
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** Width and height of a PNG or JPEG, or 0, 0. */
	static int[] imageSize(byte[] d) {
		if (d != null && d.length > 24 && (d[0] & 0xff) == 0x89 && d[1] == 'P')
			return new int[] {u16(d, 18), u16(d, 22)};
		if (d != null && d.length > 4 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) {
			int i = 2;
			while (i + 9 < d.length && (d[i] & 0xff) == 0xff) {
				int m = d[i + 1] & 0xff;
				if (m >= 0xc0 && m <= 0xcf && m != 0xc4 && m != 0xc8 && m != 0xcc)
					return new int[] {u16(d, i + 7), u16(d, i + 5)};
				i += 2 + u16(d, i + 2);
			}
		}
		return new int[2];
	}

	private static int u16(byte[] d, int i) {
		return ((d[i] & 0xff) << 8) | (d[i + 1] & 0xff);
	}
}
