/*
 * Menu screen for choosing how to recover a password: by phone or by email. The back button and
 * both option rows send their clicks to one shared listener, tagged 1, 2 and 3 so it can tell
 * which view was tapped. onCreate sets the layout first, so that initViews can find the views.
 */
package com.ixbevo.share.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.um.papa.R;

/**
 *    找回密码的方式
 */
public class FindPsdChoiceActivity extends BaseActivity {

    /**
     * Tags set on the back button and the two option rows, read by the shared listener.
     */
    private final int backTag = 1;
    private final int phoneTag = 2;
    private final int mailTag = 3;
    
    /**
     * Every lookup here needs the content view set by onCreate; without it, findViewById would
     * return null.
     */
    private void initViews() {

    	Button backBtn = (Button) findViewById(R.id.topBackBtn);
        backBtn.setOnClickListener(clickListener);
        backBtn.setTag(backTag);
        ((TextView) findViewById(R.id.topText)).setText(this.getString(R.string.findpwd_choice_title));
        
        RelativeLayout phoneParent = (RelativeLayout) findViewById(R.id.findPwdPhone);
        ((TextView) phoneParent.findViewById(R.id.left)).setText(this.getString(R.string.findpwd_choice_phone));
        // The rows get a selector background, so they show press feedback like buttons.
        phoneParent.setBackgroundResource(R.drawable.selector_img_all_frame);
        phoneParent.setOnClickListener(clickListener);
        phoneParent.setTag(phoneTag);
        ((TextView) findViewById(R.id.findPwdPhonePrompt)).setText(this.getString(R.string.findpwd_choice_phone_Instrumentation));

        RelativeLayout mailParent = (RelativeLayout) findViewById(R.id.findpwdMail);
        ((TextView) mailParent.findViewById(R.id.left)).setText(
        		this.getString(R.string.findpwd_choice_mail));
        mailParent.setBackgroundResource(R.drawable.selector_img_all_frame);
        mailParent.setOnClickListener(clickListener);
        mailParent.setTag(mailTag);
        ((TextView) findViewById(R.id.findpwdMailPrompt)).setText(
        		this.getString(R.string.findpwd_choice_mail_Instrumentation));
        
    }

    private View.OnClickListener  clickListener = new FindPsdChoiceClickListener(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature request has to come before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_choice_reg_findpwd);
        initViews();
    }
}
