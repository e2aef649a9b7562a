/*
 * Click listener that closes UserAgreementActivity by calling finish() on it, whichever view it is
 * attached to.
 */
package com.ixbevo.share.ui;

import android.view.View;

class AgreementCloseListener
    implements android.view.View.OnClickListener
{
    final UserAgreementActivity owner;

    AgreementCloseListener(UserAgreementActivity useragreementactivity)
    {
        owner = useragreementactivity;
    }

    @Override
    public void onClick(View view)
    {
        owner.finish();
    }
}
