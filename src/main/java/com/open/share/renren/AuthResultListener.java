/*
 * Handles the result of a Renren sign-in: a token bean is saved to shared preferences under the
 * key ShareFactory gives for 5, then a broadcast reports completion. Every result, whatever its
 * type, then closes the web client's activity.
 */
package com.open.share.renren;

import android.content.Intent;

import com.open.share.base.ResultCallback;
import com.open.share.util.SharedPrefsUtil;
import com.open.share.ShareFactory;

class AuthResultListener
  implements ResultCallback
{
  final RenrenWebClient webClient;

  AuthResultListener(RenrenWebClient webClient)
  {
    this.webClient = webClient;
  }

  @Override
  public boolean onResult(int paramInt, Object paramObject)
  {
    // A null or non-token result skips saving and broadcasting, but execution still reaches finish
    // below.
    if ((paramObject != null) && ((paramObject instanceof RenrenTokenBean)))
    {
      RenrenTokenBean localRenrenTokenBean = (RenrenTokenBean)paramObject;
      SharedPrefsUtil.savePrefs(this.webClient.activity, ShareFactory.getInstance().getPrefsKey(5), localRenrenTokenBean);
      Intent localIntent = new Intent();
      localIntent.setAction("com.open.share");
      localIntent.putExtra("bundle_key_open", 5);
      this.webClient.activity.sendBroadcast(localIntent);
    }
    this.webClient.activity.finish();
    return true;
  }
}
