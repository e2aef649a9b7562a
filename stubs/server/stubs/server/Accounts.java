/*
 * Stand-in for the account half of the app's servers: ApiServer's account API (/acc, /resetpwd,
 * /ibind; TLV, reply 1 int code, 2 str message) and ReportServer's /User/Login.aspx,
 * /User/uploadHeadpic.aspx and /Share/{Get,Save,Del}WeiboInfo.aspx. Accounts live in memory.
 * SMS and mail are written to System.out, where a person reads the code; tests call lastCode.
 */
package stubs.server;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

final class Accounts {

	/** One account; regPwd is kept as the client sent it (UMSec.CreateRegPwd of the password). */
	static final class Account {
		String umId;
		String phone;
		String email;
		String nick;
		String regPwd;
		String head;	// path of the avatar file, or null
		String third;	// "uid@sina" / "openid@tencent" for a third-party login
		final TreeMap tokens = new TreeMap();	// platform id -> token JSON
	}

	private static final HashMap LAST_CODES = new HashMap();
	private static final SecureRandom RANDOM = new SecureRandom();

	private final Server server;
	private final ArrayList accounts = new ArrayList();
	private final HashMap regCodes = new HashMap();		// code -> phone (phreg)
	private final HashMap resetCodes = new HashMap();	// login name -> code (findPwd)
	private final HashMap bindCodes = new HashMap();	// umId -> {phone, code} (bindMobile)
	private final HashMap unbindCodes = new HashMap();	// umId -> code (unbindMobile)
	private int nextUmId = 100001;	// numeric and below the phone range, so the client takes it as an umId
	private int headCount;

	Accounts(Server server) {
		this.server = server;
	}

	/** CreateLoginPwd(p, name) of the UMSec stand-in: lowercase hex MD5 of CreateRegPwd(p) + name, UTF-8. */
	static String loginPwd(String regPwd, String name) {
		return md5(regPwd + name);
	}

	private static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < d.length; i++)
				sb.append(String.format("%02x", Integer.valueOf(d[i] & 0xff)));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** CreateRegPwd(p) of the UMSec stand-in: lowercase hex MD5 of p, UTF-8 (only the mail reset page needs it). */
	static String regPwd(String p) {
		return md5(p);
	}

	static synchronized String lastCode(String to) {
		return (String) LAST_CODES.get(to);
	}

	/** Writes an SMS or mail to the log; "%s" in text is replaced by a new code, which becomes lastCode(to). */
	private static String message(String to, String text) {
		String code = String.valueOf(100000 + RANDOM.nextInt(900000));
		synchronized (Accounts.class) {
			if (text.contains("%s"))
				LAST_CODES.put(to, code);
		}
		System.out.println((to.indexOf('@') >= 0 ? "Mail to " : "SMS to ") + to + ": " + text.replace("%s", code));
		return code;
	}

	/** The account whose name of this type (1 umId, 2 phone, 3 email, 4 nickname; else any) is value. */
	Account find(int type, String value) {
		if (value == null || value.length() == 0)
			return null;
		for (int i = 0; i < accounts.size(); i++) {
			Account a = (Account) accounts.get(i);
			boolean any = type < 1 || type > 4;
			if (((any || type == 1) && value.equals(a.umId)) || ((any || type == 2) && value.equals(a.phone))
					|| ((any || type == 3) && value.equals(a.email)) || ((any || type == 4) && value.equals(a.nick)))
				return a;
		}
		return null;
	}

	private Account create(int type, String value, String regPwd) {
		Account a = new Account();
		a.umId = String.valueOf(nextUmId++);
		a.regPwd = regPwd;
		if (type == 2)
			a.phone = value;
		else if (type == 3)
			a.email = value;
		else if (type == 4)
			a.nick = value;
		accounts.add(a);
		System.out.println("account " + a.umId + " created for " + value);
		return a;
	}

	private static boolean passwordOk(Account a, String name, String loginPwd) {
		return a != null && a.regPwd != null && loginPwd != null && loginPwd.equalsIgnoreCase(loginPwd(a.regPwd, name));
	}

	private static byte[] result(int code, String msg) {
		return new Codec.Out().tlvInt(1, code).tlvString(2, msg).toBytes();
	}

	/** The account API: /acc/*, /resetpwd/*, /ibind/*. */
	byte[] api(String path, Codec.Tlv t, String base) {
		if ("/acc/authAcc.aspx".equals(path))
			return authAccount(t);
		if ("/acc/reg.aspx".equals(path)) {
			int type = t.getInt(1);
			String name = t.getString(2);
			if (name == null || t.getString(3) == null)
				return result(2, "name and password are required");
			if (find(type, name) != null)
				return result(3, "this name is already registered");
			Account a = create(type, name, t.getString(3));
			return new Codec.Out().tlvInt(1, 0).tlvString(2, "").tlvString(3, a.umId).toBytes();
		}
		if ("/acc/phreg.aspx".equals(path)) {
			String phone = t.getString(2);
			if (phone == null)
				return result(2, "phone number is required");
			if (find(2, phone) != null)
				return result(1, "This phone number is already registered.");
			regCodes.values().remove(phone); // a resent code replaces the earlier one
			regCodes.put(message(phone, "your registration code is %s"), phone);
			return result(0, "");
		}
		if ("/acc/phreg2.aspx".equals(path)) {
			String phone = (String) regCodes.get(t.getString(1));
			if (phone == null)
				return result(4, "wrong verification code");
			if (t.getString(2) == null)
				return result(2, "password is required");
			if (find(2, phone) != null)
				return result(3, "this phone number is already registered");
			regCodes.remove(t.getString(1));
			Account a = create(2, phone, t.getString(2));
			return new Codec.Out().tlvInt(1, 0).tlvString(2, "").tlvString(3, a.umId)
					.tlvString(4, Long.toHexString(RANDOM.nextLong())).toBytes();
		}
		if ("/acc/setPwd.aspx".equals(path)) {
			Account a = find(0, t.getString(1));
			if (!passwordOk(a, t.getString(1), t.getString(2)))
				return result(5, "wrong password");
			if (t.getString(3) == null)
				return result(2, "password is required");
			a.regPwd = t.getString(3);
			return result(0, "");
		}
		if ("/resetpwd/findPwd.aspx".equals(path)) {
			String name = t.getString(2);
			Account a = find(t.getInt(1), name);
			if (a == null)
				return result(6, "no such account");
			String to = t.getInt(3) == 2 ? a.phone : a.email;
			if (to == null)
				return result(7, t.getInt(3) == 2 ? "no phone number is bound" : "no mail address is bound");
			resetCodes.put(name, message(to, "your password reset code for account " + a.umId + " is %s"
					+ (t.getInt(3) == 2 ? "" : "; set a new password at " + base + "/resetpwd/mail.html?name=" + enc(name) + "&code=%s")));
			return result(0, "");
		}
		if ("/resetpwd/submitFindPwdCode.aspx".equals(path)) {
			String name = t.getString(2);
			Account a = find(t.getInt(1), name);
			if (a == null || t.getString(3) == null || !t.getString(3).equals(resetCodes.get(name)))
				return result(4, "wrong verification code");
			if (t.getString(4) == null)
				return result(2, "password is required");
			resetCodes.remove(name);
			a.regPwd = t.getString(4);
			return result(0, "");
		}
		if (!path.startsWith("/ibind/"))
			return null;
		// /ibind/*: 1 umId, 2 login password keyed to the umId, 3 mail, phone or code
		String umId = t.getString(1);
		Account a = find(1, umId);
		if (!passwordOk(a, umId, t.getString(2)))
			return result(5, "wrong password");
		String target = t.getString(3);
		if ("/ibind/bindMail.aspx".equals(path)) {
			Account other = find(3, target);
			if (target == null || (other != null && other != a))
				return result(3, "this mail address is bound to another account");
			a.email = target;
			message(target, "this address is now bound to account " + a.umId);
			return result(0, "");
		}
		if ("/ibind/unbindMail.aspx".equals(path)) {
			if (a.email == null || !a.email.equals(target))
				return result(8, "this mail address is not bound to the account");
			a.email = null;
			return result(0, "");
		}
		if ("/ibind/bindMobile.aspx".equals(path)) {
			Account other = find(2, target);
			if (target == null || (other != null && other != a))
				return result(26, "This phone number is already bound to another account.");
			bindCodes.put(umId, new String[] {target, message(target, "your binding code is %s")});
			return result(0, "");
		}
		if ("/ibind/submitMobileBindCode.aspx".equals(path)) {
			String[] p = (String[]) bindCodes.get(umId);
			if (p == null || !p[1].equals(target))
				return result(4, "wrong verification code");
			bindCodes.remove(umId);
			a.phone = p[0];
			return result(0, "");
		}
		if ("/ibind/unbindMobile.aspx".equals(path)) {
			if (a.phone == null || !a.phone.equals(target))
				return result(8, "this phone number is not bound to the account");
			unbindCodes.put(umId, message(a.phone, "your unbinding code is %s"));
			return result(0, "");
		}
		if ("/ibind/submitMobileUnbindCode.aspx".equals(path)) {
			if (target == null || !target.equals(unbindCodes.get(umId)))
				return result(4, "wrong verification code");
			unbindCodes.remove(umId);
			a.phone = null;
			return result(0, "");
		}
		return null;
	}

	/** The page of the reset link in the mail: a form for the new password. */
	static byte[] resetPage(String query) {
		HashMap q = form(query);
		return html("<form method=\"post\"><input type=\"hidden\" name=\"name\" value=\"" + attr((String) q.get("name"))
				+ "\"><input type=\"hidden\" name=\"code\" value=\"" + attr((String) q.get("code"))
				+ "\"><p>New password for " + attr((String) q.get("name")) + ": <input type=\"password\" name=\"pwd\"> "
				+ "<input type=\"submit\" value=\"Set\"></p></form>");
	}

	/** The reset form sent back: name, code, pwd; the new password is kept as CreateRegPwd of it. */
	byte[] resetByMail(byte[] body) {
		HashMap f = form(new String(body, StandardCharsets.UTF_8));
		String name = (String) f.get("name");
		String pwd = f.get("pwd") == null ? "" : ((String) f.get("pwd")).trim();
		Account a = find(0, name);
		if (a == null || f.get("code") == null || !f.get("code").equals(resetCodes.get(name)))
			return html("<p>Wrong mail address or code.</p>");
		if (pwd.length() < 6 || pwd.length() > 32)
			return html("<p>The password needs 6 to 32 characters.</p>");
		resetCodes.remove(name);
		a.regPwd = regPwd(pwd);
		return html("<p>The password is changed.</p>");
	}

	private static HashMap form(String text) {
		HashMap f = new HashMap();
		String[] pairs = text == null ? new String[0] : text.split("&");
		for (int i = 0; i < pairs.length; i++) {
			int e = pairs[i].indexOf('=');
			if (e > 0)
				f.put(URLDecoder.decode(pairs[i].substring(0, e), StandardCharsets.UTF_8),
						URLDecoder.decode(pairs[i].substring(e + 1), StandardCharsets.UTF_8));
		}
		return f;
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	private static String attr(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}

	private static byte[] html(String body) {
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Password</title></head><body>" + body
				+ "</body></html>").getBytes(StandardCharsets.UTF_8);
	}

	/** /acc/authAcc.aspx: 1 int 6, 2 "uid@sina", 3 access token, 4 regPwd; the account is found or made by 2. */
	private byte[] authAccount(Codec.Tlv t) {
		String third = t.getString(2);
		if (third == null || t.getString(4) == null)
			return result(2, "no third-party account");
		Account a = null;
		for (int i = 0; i < accounts.size() && a == null; i++)
			if (third.equals(((Account) accounts.get(i)).third))
				a = (Account) accounts.get(i);
		if (a == null) {
			a = create(0, third, null);
			a.third = third;
		}
		a.regPwd = t.getString(4);
		return new Codec.Out().tlvInt(1, 0).tlvString(2, "").tlvString(3, a.umId).tlvString(4, third).toBytes();
	}

	/** /User/Login.aspx: int 1, int userType, str loginName, str loginPwd. */
	byte[] login(Codec.Seq s, String base) {
		s.getInt();
		int type = s.getInt();
		String name = s.getString();
		Account a = find(type, name);
		if (a == null)
			return new Codec.Out().header(6, "no such account").toBytes();
		if (!passwordOk(a, name.trim(), s.getString()))
			return new Codec.Out().header(5, "wrong password").toBytes();
		// umId, mail, phone, as LoginRequest reads them
		return new Codec.Out().header(0, "").putString(a.umId).putString(a.email).putString(a.phone).putString("")
				.putString(a.nick).putString(a.head == null ? "" : base + a.head).toBytes();
	}

	/** /User/uploadHeadpic.aspx: 1 umId, 2 nickname or null, 3 picture or null, 4 extension or null. */
	byte[] uploadHead(Codec.Tlv t, String base) {
		Account a = find(1, t.getString(1));
		if (a == null)
			return new Codec.Out().tlvInt(1, 1).tlvInt(2, 6).tlvString(3, "no such account").toBytes();
		if (t.getString(2) != null)
			a.nick = t.getString(2);
		byte[] pic = t.getBytes(3);
		if (pic != null && pic.length > 0) {
			server.removeFile(a.head);
			a.head = "/User/head/" + a.umId + "_" + (++headCount) + "." + (t.getString(4) == null ? "jpg" : t.getString(4));
			server.putFile(a.head, pic);
		}
		return new Codec.Out().tlvInt(1, 1).tlvInt(2, 0).tlvString(3, "")
				.tlvString(4, a.head == null ? "" : base + a.head).toBytes();
	}

	/** /Share/GetWeiboInfo.aspx: str umId, str wanted platforms "1,2,5,3". */
	byte[] getWeiboInfo(Codec.Seq s) {
		Account a = find(1, s.getString());
		if (a == null)
			return new Codec.Out().header(6, "no such account").toBytes();
		String wanted = "," + s.getString() + ",";
		Codec.Out out = new Codec.Out();
		ArrayList ids = new ArrayList();
		for (Object k : a.tokens.keySet())
			if (wanted.equals(",null,") || wanted.indexOf("," + k + ",") >= 0)
				ids.add(k);
		out.header(0, "").putInt(ids.size());
		for (int i = 0; i < ids.size(); i++)
			out.putInt(((Integer) ids.get(i)).intValue()).putString((String) a.tokens.get(ids.get(i)));
		return out.toBytes();
	}

	/** /Share/SaveWeiboInfo.aspx: str umId, int platform, str token JSON. */
	byte[] saveWeiboInfo(Codec.Seq s) {
		Account a = find(1, s.getString());
		if (a == null)
			return new Codec.Out().header(6, "no such account").toBytes();
		int platform = s.getInt();
		String token = s.getString();
		a.tokens.put(Integer.valueOf(platform), token == null ? "" : token);
		return new Codec.Out().header(0, "").toBytes();
	}

	/** /Share/DelWeiboInfo.aspx: str umId, int platform. */
	byte[] delWeiboInfo(Codec.Seq s) {
		Account a = find(1, s.getString());
		if (a == null)
			return new Codec.Out().header(6, "no such account").toBytes();
		a.tokens.remove(Integer.valueOf(s.getInt()));
		return new Codec.Out().header(0, "").toBytes();
	}
}
