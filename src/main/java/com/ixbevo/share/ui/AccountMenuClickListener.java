/*
 * Dispatches clicks on the account screen by the Integer tag on the clicked view, mapping each
 * code to an AccountMgrActivity action or to a new activity. Views without an Integer tag are
 * handled as code 0.
 */
package com.ixbevo.share.ui;

import android.content.Intent;
import android.view.View;

import com.um.papa.R;
import com.um.util.Config;
import com.um.util.ReportType;
import com.um.util.UsageReporter;

class AccountMenuClickListener
    implements android.view.View.OnClickListener
{
    final AccountMgrActivity owner;

    AccountMenuClickListener(AccountMgrActivity accountmgractivity)
    {
        owner = accountmgractivity;
    }

    @Override
    public void onClick(View view)
    {
        // A missing or non-Integer tag leaves i at 0, so such a click only hides the keyboard and
        // clears the nickname focus.
        int i = 0;
        Object obj = view.getTag();
        if(obj != null && (obj instanceof Integer))
            i = ((Integer)obj).intValue();
        switch(i)
        {
        case 0:
            owner.hideKeyboard();
            owner.nickNameEdit.clearFocus();
            break;

        case 1:
            owner.finish();
            break;

        case 2:
            owner.hideKeyboard();
            owner.showPicChoiceDialog();
            // The usage report is sent only when Config.releaseMode is set; the picture dialog
            // shows either way.
            if(Config.releaseMode)
                UsageReporter.reportUsage(owner.getApplicationContext(), ReportType.ReportType_TimeSquare_UseCnt, R.string.TimeSquare_Set_PhotoCnt, null);
            break;

        // Code 3 has no case of its own, so it reaches default and does nothing, like any other
        // unlisted tag.
        case 4:
            Intent intent3 = new Intent(owner.getApplicationContext(), BindPhoneActivity.class);
            owner.startActivity(intent3);
            break;

        case 5:
            Intent intent4 = new Intent(owner.getApplicationContext(), BindEmailActivity.class);
            owner.startActivity(intent4);
            break;

        case 6:
            Intent intent2 = new Intent(owner.getApplicationContext(), ModPwdActivity.class);
            owner.startActivity(intent2);
            break;

        case 7:
            owner.showLogoutDialog();
            break;

        default:
            break;
        }
    }
}
