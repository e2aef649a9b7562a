/*
 * Joins name=value pairs with "&" into one query or form string. Each name and value is
 * URL-encoded with the given charset unless the charset is null or empty, in which case they are
 * appended raw. An empty list yields "".
 */
package com.um.papa.diary;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public final class ParamEncoder {
	public static String encode(ArrayList formParams, String encoding) {

		boolean raw = TextUtils.isEmpty(encoding);

		if (formParams.size() > 0) {

			StringBuilder sb = new StringBuilder();

			for (int i = 0; i < formParams.size(); i++) {
				if (i != 0) {
					sb.append("&");
				}

				// In raw mode a null value is appended as the text "null".
				if (raw) {
					sb.append(((BasicNameValuePair) formParams.get(i)).getName()).append("=")
							.append(((BasicNameValuePair) formParams.get(i)).getValue());
				} else {
					try {
						sb.append(URLEncoder.encode(((BasicNameValuePair) formParams.get(i)).getName(), encoding))
								.append("=")
								.append(URLEncoder.encode(((BasicNameValuePair) formParams.get(i)).getValue(), encoding));
					} catch (UnsupportedEncodingException e) {
						// With an unsupported charset the pair is left out, but the "&" before it
						// remains; for example, the second pair failing gives "a=1&".
						e.printStackTrace();
					}
				}

			}

			return sb.toString();
		} else {
			return "";
		}

	}
}
