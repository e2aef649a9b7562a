/*
 * Builds request bodies for the platform clients. With no file path, the params become a
 * URL-encoded form. Otherwise, each param and then the file go into a multipart/form-data body
 * separated by a fixed boundary. The matching Content-Type is appended to the caller's headers
 * list, so a prepare method only needs to pass its headers in.
 */
package com.open.share.sina;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public final class SinaHttpClient {

	/**
	 * The same boundary opens every part and closes the body, so it must not occur inside any
	 * value or in the image bytes.
	 */
	private static final String BOUNDARY = "----OpenShareFormBoundary7MA4YWxkTrZu0gW";

	/**
	 * Builds a POST body from params and adds its Content-Type to headers: a URL-encoded form
	 * without a file, else multipart/form-data with the values as given plus the file as part
	 * "pic". An unreadable file fails the request.
	 */
	public static byte[] buildBody(ArrayList headers, ArrayList<NameValuePair> params, String filePath) {
		try {
			if (filePath == null) {
				headers.add(new BasicNameValuePair("Content-Type", "application/x-www-form-urlencoded"));
				// URLEncodedUtils escapes each pair and joins them with &, so photodesc "a b"
				// becomes "photodesc=a+b".
				return URLEncodedUtils.format(params, "UTF-8").getBytes("UTF-8");
			}
			headers.add(new BasicNameValuePair("Content-Type", "multipart/form-data; boundary=" + BOUNDARY));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int i = 0; i < params.size(); i++) {
				NameValuePair pair = params.get(i);
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
						+ pair.getName() + "\"\r\n\r\n").getBytes("UTF-8"));
				// A null value still gets its own part, with empty content.
				if (pair.getValue() != null) {
					out.write(pair.getValue().getBytes("UTF-8"));
				}
				out.write("\r\n".getBytes("UTF-8"));
			}
			File file = new File(filePath);
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			// The closing delimiter is the boundary with a trailing "--", which ends the multipart
			// body after the file bytes.
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			return out.toByteArray();
		} catch (IOException e) {
			// A missing or unreadable file surfaces from prepare as an unchecked exception.
			throw new IllegalStateException(e);
		}
	}
}
