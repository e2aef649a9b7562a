/*
 * Runnable that reports an avatar upload result. It closes the loading indicator, reloads
 * headImage from photoFile when result_code is 0, and shows either a success or a failure toast.
 */
package com.ixbevo.share.ui;

import android.net.Uri;
import android.os.Bundle;

class AvatarUploadResultTask implements Runnable
{
    final AccountCallback owner;
    private final Bundle result;

    AvatarUploadResultTask(AccountCallback accountcallback, Bundle bundle)
    {
        owner = accountcallback;
        result = bundle;
    }

    @Override
    public void run()
    {
        owner.activity.dismissLoading();
        boolean flag = result.getInt("result_code") == 0;
        if(flag)
        {
            // Setting the URI to null first forces a reload, because ImageView ignores setImageURI
            // with the URI it already shows.
            owner.activity.headImage.setImageURI(null);
            owner.activity.headImage.setImageURI(Uri.fromFile(owner.activity.photoFile));
        }
        String s;
        if(flag)
            s = "\u4E0A\u4F20\u5934\u50CF\u6210\u529F";
        else
            s = "\u4E0A\u4F20\u5934\u50CF\u5931\u8D25";
        owner.activity.showToast(s, true);
    }
}
