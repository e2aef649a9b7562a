/*
 * Collects an email address and password, checks them locally, and starts a registration request
 * through RequestStarter. register() runs its checks in order and stops at the first failure with
 * a toast; only when all pass and no submission is under way does it send. The request id goes
 * into the inherited requestIds and keys a loading dialog, and RegisterEmailLoginCallback receives
 * the same username and password.
 */
package com.ixbevo.share.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.um.account.UMAccount;
import com.um.a.callback.RequestStarter;
import com.um.papa.R;
import com.um.account.AccountUtil;

public class RegisterEmailActivity extends BaseActivity {
    private EditText emailET;
    private EditText pwdET;
    private CheckBox cbArgee;
    private TextView agree_prompt;

    /**
     * Set true when a request is sent; while true, register() sends nothing more.
     */
    boolean submitting = false;
    Handler handler = new Handler();

    private boolean isValidPassword(String password) {
        // Accepts 6 to 32 characters inclusive and rejects null or empty, so "abcdef" passes and a
        // 33-character value fails.
        return !TextUtils.isEmpty(password) && password.length() >= 6 && password.length() <= 32;
    }

    private void initViews() {
        RelativeLayout l = (RelativeLayout) getLayoutInflater().inflate(
                R.layout.act_register_email, null);
        setContentView(l);
        // The root layout gets the same listener as the buttons, so taps outside the fields also
        // reach it.
        l.setOnClickListener(clickListener);

        TextView tittleTV = (TextView) findViewById(R.id.topText);
        tittleTV.setText(getString(R.string.register_phone_Title));
        ((Button) findViewById(R.id.topBackBtn)).setOnClickListener(clickListener);
        Button nextBtn = (Button) findViewById(R.id.topConfrimBtn);
        nextBtn.setText(getString(R.string.findpwd_phone_completed));
        nextBtn.setOnClickListener(clickListener);

        emailET = (EditText) findViewById(R.id.et_reg_inputemail);
        pwdET = (EditText) findViewById(R.id.et_reg_inputpsd);

        emailET.setTypeface(Typeface.MONOSPACE);
        pwdET.setTypeface(Typeface.MONOSPACE);
        cbArgee = (CheckBox) findViewById(R.id.reg_cb_argee);
        agree_prompt = (TextView) findViewById(R.id.agree_prompt);
        agree_prompt.setOnClickListener(clickListener);
    }

    final void register() {
        String username = emailET.getText().toString().trim();
        // Both values are trimmed first, so a password typed as " abc " is checked as "abc", three
        // characters, and fails.
        String pwd = pwdET.getText().toString().trim();

        // The address must pass isEmail and be at most 32 characters after trimming.
        if (!AccountUtil.isEmail(username) || username.length() > 32) {
            showToast(getString(R.string.register_emile_invalid), true);
        } else if (!isValidPassword(pwd)) {
            showToast(getString(R.string.login_pwdTips), true);
        } else if (!cbArgee.isChecked()) {
            showToast(getString(R.string.register_phone_agreement_nchecked), true);
        } else if (!submitting) {
            submitting = true;
            UMAccount acc = new UMAccount(username, pwd);
            int requestId = RequestStarter.startReg(acc, RegisterEmailActivity.this,
                    new RegisterEmailLoginCallback(this, username, pwd), 0);
            requestIds.add(requestId);
            showLoadingDialog(requestId, getString(R.string.waitting));
        }
    }

    private View.OnClickListener clickListener = new RegisterEmailClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews();
    }
}
