/*
 * Holds the name and avatar URL of one user from a Renren users.getInfo reply.
 */
package com.open.share.renren;

import org.json.JSONObject;

/**
 * One user of a users.getInfo reply.
 */
public class RenrenUser {
	private String name;
	private String head;

	public static RenrenUser parse(JSONObject object) {
		RenrenUser user = new RenrenUser();
		// optString turns a missing key into an empty string rather than null.
		user.name = object.optString("name");
		user.head = object.optString("headurl");
		return user;
	}

	public String getName() {
		return name;
	}

	public String getHead() {
		return head;
	}
}
