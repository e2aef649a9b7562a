/*
 * Stand-in for the QQ Connect (com.tencent.tauth) SDK user-info bean com.tencent.tauth.a.b_2
 * (obfuscated vendor name), outside vendor code: a() is the nickname, b() the avatar URL.
 */
package com.tencent.tauth.a;

public class b_2 {
	private final String nickname;
	private final String figureUrl;

	public b_2(String nickname, String figureUrl) {
		this.nickname = nickname;
		this.figureUrl = figureUrl;
	}

	public String a() {
		return nickname;
	}

	public String b() {
		return figureUrl;
	}
}
