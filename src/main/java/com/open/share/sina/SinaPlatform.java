/*
 * Authorizes the app with Weibo and hands out the request tasks that use the saved token. It tries
 * the installed client's single-sign-on service first and falls back to an in-app web OAuth page.
 * authorize stores the activity, scope and request code in fields and then binds the service. When
 * the service connects, SinaServiceConnection copies the reported package and activity names into
 * ssoPackage and ssoClass and calls startSsoAuthorize, which launches that activity only if its
 * signature matches signatureHex. handleAuthorizeResult turns the returned extras into a
 * SinaTokenBean saved under prefs key 1, and isAvailable and the request classes load it back from
 * there.
 */
package com.open.share.sina;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.TextUtils;

import com.open.share.AuthorizeActivity;
import com.open.share.ShareFactory;
import com.open.share.task.Task;
import com.open.share.base.ResultCallback;
import com.open.share.base.SharePlatform;
import com.open.share.sina.request.FriendCreateRequest;
import com.open.share.sina.request.SinaShareRequest;
import com.open.share.sina.request.StatusUploadRequest;
import com.open.share.sina.request.StatusUploadUrlRequest;
import com.open.share.util.SharedPrefsUtil;

public class SinaPlatform implements SharePlatform {
	/**
	 * These three are written by authorize before binding and read by SinaServiceConnection later,
	 * so they must be set before the service connects.
	 */
	Activity activity;
	int requestCode;
	String[] scope;
	
	/**
	 * Empty until the remote service reports the login activity's package and class;
	 * startSsoAuthorize builds its explicit intent from these two fields.
	 */
	String ssoPackage = "";
	String ssoClass = "";
	
	/**
	 * One connection per platform, created in the constructor, bound in bindSsoService and unbound
	 * in both branches of startSsoAuthorize.
	 */
	private ServiceConnection ssoConnection = null;
	
	  /**
	   * Hex text compared with Signature.toCharsString() of each signature on the package that
	   * resolves the SSO intent.
	   */
	  public final String signatureHex = "30820295308201fea00302010202044b4ef1bf300d06092a864886f70d010105050030818d310b300906035504061302434e3110300e060355040813074265694a696e673110300e060355040713074265694a696e67312c302a060355040a132353696e612e436f6d20546563686e6f6c6f677920284368696e612920436f2e204c7464312c302a060355040b132353696e612e436f6d20546563686e6f6c6f677920284368696e612920436f2e204c74643020170d3130303131343130323831355a180f32303630303130323130323831355a30818d310b300906035504061302434e3110300e060355040813074265694a696e673110300e060355040713074265694a696e67312c302a060355040a132353696e612e436f6d20546563686e6f6c6f677920284368696e612920436f2e204c7464312c302a060355040b132353696e612e436f6d20546563686e6f6c6f677920284368696e612920436f2e204c746430819f300d06092a864886f70d010101050003818d00308189028181009d367115bc206c86c237bb56c8e9033111889b5691f051b28d1aa8e42b66b7413657635b44786ea7e85d451a12a82a331fced99c48717922170b7fc9bc1040753c0d38b4cf2b22094b1df7c55705b0989441e75913a1a8bd2bc591aa729a1013c277c01c98cbec7da5ad7778b2fad62b85ac29ca28ced588638c98d6b7df5a130203010001300d06092a864886f70d0101050500038181000ad4b4c4dec800bd8fd2991adfd70676fce8ba9692ae50475f60ec468d1b758a665e961a3aedbece9fd4d7ce9295cd83f5f19dc441a065689d9820faedbb7c4a4c4635f5ba1293f6da4b72ed32fb8795f736a20c95cda776402099054fccefb4a1a558664ab8d637288feceba9508aa907fc1fe2b1ae5a0dec954ed831c0bea4";
	  
	  /** 默认刷新token存储KEY */
	  public final String refreshTokenKey ="refresh_token";

	
	public SinaPlatform() {
		super();
		ssoConnection = new SinaServiceConnection(this);
	}
	

	/**
	 * 1.授权 
	 */
	@Override 
	public void authorize(int requestCode, Activity activity) {
		this.activity = activity;
		this.scope = new String[0];
		this.requestCode = requestCode;
		
		// A false return means no service matched or binding failed, so the web flow starts at
		// once; on true the flow continues asynchronously in SinaServiceConnection.
		if (!bindSsoService(activity)) {
			startWebAuthorize(this.requestCode, this.activity);
		}
	}
	
	/**
	 * Reads access_token, expires_in (seconds, as text) and uid from the result extras. It
	 * succeeds only with a non-empty token and an expiry still in the future. On failure it
	 * reopens web authorization and returns false; on success it saves the bean.
	 */
	public static boolean handleAuthorizeResult(int requestCode, int resultCode, 
		    Intent data, Activity activity) {
		
		SinaTokenBean sTokenBean = new SinaTokenBean();
		sTokenBean.access_token = data.getStringExtra("access_token");
		// 客户端不过期时间:600/s
		final int EXPIRY_MARGIN_SECONDS = 600;
		String strExpiration = data.getStringExtra("expires_in");
		if (!TextUtils.isEmpty(strExpiration)) {
			// Example: expires_in "3600" gives now + 3,600,000 − 600,000 ms, so the token counts
			// as expired after 50 minutes instead of 60.
			sTokenBean.expires_in = System.currentTimeMillis() + Long.valueOf(strExpiration) * 1000 - EXPIRY_MARGIN_SECONDS * 1000; 
		}
		sTokenBean.uid = data.getStringExtra("uid");
		
		boolean isAuthorizeSuc = !TextUtils.isEmpty(sTokenBean.access_token) &&
				sTokenBean.expires_in > System.currentTimeMillis();
		if (!isAuthorizeSuc) {
			startWebAuthorize(1, activity);
		} else {
			// Key 1 is the same key that isAvailable and every request's prepare load from.
			SharedPrefsUtil.savePrefs(activity, ShareFactory.getInstance().getPrefsKey(1), sTokenBean);
		}
		
		return isAuthorizeSuc;
	}
	
	/**
	 * 客服端授权
	 */
	private boolean bindSsoService(Activity activity) {
        boolean result = false;
        Intent intent = new Intent("com.sina.weibo.remotessoservice");
        // The service lives in the Weibo client; Android 5+ only binds explicit service intents.
        intent.setPackage("com.sina.weibo");
        
        result = activity.getApplicationContext().bindService(intent, ssoConnection, Context.BIND_AUTO_CREATE);
        return result;
    }
	
	/**
	 * Returns true only when the intent resolves to an activity and any signature of that
	 * activity's package equals signatureHex. It returns false if nothing resolves or the package
	 * lookup throws NameNotFoundException.
	 */
	private boolean verifySinaSignature(Activity activity, Intent i) {
		boolean isCorrect = false;
        ResolveInfo ri = activity.getPackageManager().resolveActivity(i, 0);
        if(ri != null) {
            String packageName = ri.activityInfo.packageName;
            try {
            	PackageInfo pi = activity.getPackageManager().getPackageInfo(packageName,
                        PackageManager.GET_SIGNATURES);
            	for (Signature sig : pi.signatures) {
            		isCorrect = signatureHex.equals(sig.toCharsString());
            		if (isCorrect)
            			break;
            	}
            }
            catch (PackageManager.NameNotFoundException e) {
            }
        }
		return isCorrect;
	}
	
	 /**
	  * Returns false when the signature check fails or no activity is found, and
	  * SinaServiceConnection then falls back to web authorization.
	  */
	 boolean startSsoAuthorize(Activity activity, String appKey, String[] scope, int requestCode) {
	        boolean result = true;
	        Intent intent = new Intent();
	        intent.setClassName(ssoPackage, ssoClass);
	        intent.putExtra("appKey", appKey);
	        intent.putExtra("redirectUri", "http://www.app.example/product/detail/id/28/sina/confrimauthorize");
	        // Scope goes out as a comma-joined list and is left out when empty, which
	        // authorize always makes it.
	        if (scope.length > 0) {
	            intent.putExtra("scope", TextUtils.join(",", scope));
	        }

	        boolean correct = verifySinaSignature(activity, intent);
	        
	        if (correct) {
	            try {
	            	 activity.startActivityForResult(intent, requestCode);
	            }
	            catch (ActivityNotFoundException e) {
	                result = false;
	            }
	            // The service was only needed to report the package and class names, so it is
	            // released after the launch attempt.
	            activity.getApplication().unbindService(ssoConnection);
	        } else {
	            result = false;
	            activity.getApplication().unbindService(ssoConnection);
	        }
	        return result;
	    }
	 
	 /**
	  * Builds an implicit-grant URL (response_type=token) and opens AuthorizeActivity with
	  * startActivity, not for a result, passing the URL and destination 1.
	  */
	 public static void startWebAuthorize(int requestCode, Activity activity) {
		    String oauthUrl = String.format(
		            "https://api.weibo.com/oauth2/authorize?client_id=%s&response_type=token&redirect_uri=%s&display=mobile",
		            "YOUR_SINA_APP_KEY", "http://www.app.example/product/detail/id/28/sina/confrimauthorize");
		    Intent intent = new Intent(activity, AuthorizeActivity.class);
		    intent.putExtra("extra_open_oauthUrl", oauthUrl);
		    intent.putExtra("extra_open_dest", 1);
		    activity.startActivity(intent);
		}
	 
	
	/**
	 * 授权是否有效
	 */
	@Override
	public boolean isAvailable(Context context) {
		SinaTokenBean sTokenBean = new SinaTokenBean();
		SharedPrefsUtil.loadPrefs(context, ShareFactory.getInstance().getPrefsKey(1), sTokenBean);
		
		// expires_in already includes the 600-second margin applied in handleAuthorizeResult.
		boolean available = sTokenBean.expires_in > System.currentTimeMillis();
		if (!available) {
			// An expired or missing token is wiped, so the next load starts from a fresh bean.
			SharedPrefsUtil.clearPrefs(context, ShareFactory.getInstance().getPrefsKey(1));
		} 
		return available;
	}
	
	
	/**
	 * ======================分享===============================
	 */
	@Override
	public Task createLoginTask(Bundle extras, ResultCallback callback) {
		return new SinaShareRequest(extras, callback);
	}
	
	@Override
	public Task createShareTask(Bundle extras, ResultCallback callback) {
		// Text plus a local image file; createUploadUrlRequest below sends text plus a picture URL
		// instead.
		return new StatusUploadRequest(extras, callback);
	}
	
	@Override
	public Task createFollowTask(Bundle extras, ResultCallback callback) {
		return new FriendCreateRequest(extras, callback);
	}
	
	public Task createUploadUrlRequest(Bundle extras, ResultCallback callback) {
		return new StatusUploadUrlRequest(extras, callback);
	}

}
