/*
 * Offers a choice between registering by phone and by email, filling a shared choice layout with
 * registration strings. The back button and both choice rows share one RegisterChoiceClickListener
 * and are told apart by the integer tags set in setupViews.
 */
package com.ixbevo.share.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.um.papa.R;

public class RegisterChoiceActivity extends BaseActivity {

    /**
     * These values are stored with setTag and autoboxed, so the listener reads them back as
     * Integer objects.
     */
    private final int backTag = 1;
    private final int phoneTag = 2;
    private final int mailTag = 3;

    private void setupViews() {
        Button topBack = (Button) findViewById(R.id.topBackBtn);
        topBack.setOnClickListener(clickListener);
        topBack.setTag(backTag);

        TextView topTitle = (TextView) findViewById(R.id.topText);
        topTitle.setText(getString(R.string.register_choice_Title));

        RelativeLayout phone = (RelativeLayout) findViewById(R.id.findPwdPhone);
        ((TextView) phone.findViewById(R.id.left)).setText(getString(R.string.register_choice_Phone));
        phone.setBackgroundResource(R.drawable.selector_img_all_frame);
        phone.setOnClickListener(clickListener);
        phone.setTag(phoneTag);
        ((TextView) findViewById(R.id.findPwdPhonePrompt)).setText(getString(R.string.register_choice_Phone_Instrumentation));

        RelativeLayout mail = (RelativeLayout) findViewById(R.id.findpwdMail);
        ((TextView) mail.findViewById(R.id.left)).setText(getString(R.string.register_choice_Mail));
        mail.setBackgroundResource(R.drawable.selector_img_all_frame);
        mail.setOnClickListener(clickListener);
        mail.setTag(mailTag);
        ((TextView) findViewById(R.id.findpwdMailPrompt)).setText(getString(R.string.register_choice_Mail_Instrumentation));
    }

    private View.OnClickListener clickListener = new RegisterChoiceClickListener(this);

    @Override
    protected void onCreate(Bundle data) {
        super.onCreate(data);
        // FEATURE_NO_TITLE must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_choice_reg_findpwd);
        // Must run after setContentView, because every findViewById in setupViews searches the
        // inflated layout and would return null before it.
        setupViews();
    }

}
