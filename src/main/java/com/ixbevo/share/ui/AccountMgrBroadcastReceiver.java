/*
 * Listens for broadcasts for an AccountMgrActivity. When the action is pushimage_change_action it
 * sets the activity's uploadPending flag; any other action is ignored.
 */
package com.ixbevo.share.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AccountMgrBroadcastReceiver extends BroadcastReceiver {
    final AccountMgrActivity activity;
    AccountMgrBroadcastReceiver(AccountMgrActivity activity){
        this.activity = activity;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("pushimage_change_action")) {
            activity.uploadPending = true;
        }
    }
}
