/*
 * Click handler for the account screen's nickname field that makes its text cursor visible again
 * when the field is tapped.
 */
package com.ixbevo.share.ui;

import android.view.View;

class AccountEditClickListener
    implements android.view.View.OnClickListener
{
    final AccountMgrActivity owner;

    AccountEditClickListener(AccountMgrActivity accountmgractivity)
    {
        owner = accountmgractivity;
    }

    @Override
    public void onClick(View view)
    {
        owner.nickNameEdit.setCursorVisible(true);
    }
}
