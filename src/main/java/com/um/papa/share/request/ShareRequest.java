/*
 * Sends a share to /Share/CallOpenAPI.aspx. The POST body carries the text, longitude and latitude
 * from the Bundle, then the picture, then each target platform with its saved token JSON. The URL
 * is built like the base class but from host3 and port3.
 */
package com.um.papa.share.request;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.um.papa.diary.ReportServer;
import com.um.papa.net.weibo.SaveWeiboInfoTask;
import com.um.util.StringUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class ShareRequest extends BaseHttpRequest {

	protected static final String host3 = ReportServer.host;
	protected static final int port3 = ReportServer.port;
    private Bundle bundle;
    private ArrayList platforms;

	public ShareRequest(Bundle bundle,ArrayList platforms) {
        this.bundle =  bundle;
        this.platforms = platforms;
    }

	@Override
	public URL getUrl(Context context) throws MalformedURLException {
		String httpQuery = buildQuery(context);
		
		httpQuery = httpQuery.replaceAll(" ", "%20");

		URL url = new URL("http", host3, port3, StringUtils
				.concat(new CharSequence[] {
						com.um.util.Config.testMode ? "/renvania" : "",
						getPath(context), "?", httpQuery }));
		return url;
	}

	@Override
	public boolean writeBody(OutputStream outputStream, Context context) throws IOException {
		
		putString(bundle.getString("bundle_key_text"));
		putString(bundle.getString("bundle_key_longitude"));
		putString(bundle.getString("bundle_key_latitude"));
		String picHttpUrl = bundle.getString("bundle_key_picurl");
		
		// An http URL under bundle_key_picurl, the key ShareResponseHandler2 fills, is sent as
		// text plus two 0 ints. Otherwise the file at bundle_key_imgpath is sent inline as 0,
		// "jpg" and its bytes.
		if(!TextUtils.isEmpty(picHttpUrl)&& picHttpUrl.startsWith("http")){
			putString(picHttpUrl);
			putInt(0);
			putInt(0);
		}else{
			putInt(0);
			putString("jpg");
			putBytes(com.um.util.FileUtils.readFileBytes(bundle.getString("bundle_key_imgpath")));
		}
		
		// platforms must hold Integer values; each is written as an int followed by its token
		// JSON.
		putInt(platforms.size());
		for(int i=0;i<platforms.size();i++){
			putInt(((Integer) platforms.get(i)).intValue());
			putString(SaveWeiboInfoTask.getTokenJson(((Integer) platforms.get(i)).intValue()));
		}
		

		writeTo(outputStream);
		return true;
	}

	@Override
	public String getPath(Context context) {
		return "/Share/CallOpenAPI.aspx";
	}

}
