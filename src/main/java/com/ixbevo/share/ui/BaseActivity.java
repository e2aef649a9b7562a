/*
 * Adds one shared loading dialog and request cancellation to AbstractActivity. Subclasses add
 * their request ids to requestIds. All of them are cancelled when the activity is destroyed or on
 * the first press of the back key.
 */
package com.ixbevo.share.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.um.papa.R;
import com.um.net.RequestManager;
import com.um.ui.LoadingDialog;

import java.util.ArrayList;

public class BaseActivity extends AbstractActivity {
    /**
     * Raw list holding Integer request ids; cancelRequests casts each element back to Integer.
     */
    protected ArrayList requestIds = new ArrayList(0);
    protected Dialog loadingDialog;
    
    /**
     * Only one dialog is kept. If one is already showing, the call does nothing, even with a
     * different id or message. An empty message is replaced by the waiting text.
     */
    protected void showLoadingDialog(int requestId, String msg) {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            if (TextUtils.isEmpty(msg)) {
                msg = this.getString(R.string.waitting);
            }
            loadingDialog = new LoadingDialog(this, msg,
                    requestId);
            loadingDialog.show();
        }
    }
    
    protected void showLoading(String msg) {
        // Uses -1 as the request id for a dialog that no request owns.
        showLoadingDialog(-1, msg);
    }
    
    /**
     * Returns only the result of the last cancel. An empty list gives false, and so do ids [3, 5]
     * when cancelling 3 succeeds but cancelling 5 fails.
     */
    protected boolean cancelRequests() {
        boolean success = false;
        for (int i = 0; i < requestIds.size(); i++) {
            success = RequestManager.cancel(
                    ((Integer) this.requestIds.get(i)).intValue(), true);
        }
        return success;
    }
    
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void onDestroy() {
        cancelRequests();
        dismissLoading();
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Checking the repeat count means holding the key down cancels only once.
            if (event.getRepeatCount() == 0) {
                cancelRequests();
            }
            break;
        default:
            break;
        }
        
        return super.onKeyDown(keyCode, event);
    }
}
