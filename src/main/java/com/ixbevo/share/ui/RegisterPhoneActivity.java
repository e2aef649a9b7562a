/*
 * Registers an account by phone in two steps: requestVerifyCode asks for a code to be sent,
 * goToVerifyStep stores the trimmed phone number and code and flips to the password page, and
 * submitRegister sends them with the password through RequestStarter.startPhoneRegV2. phoneNumber
 * and verifyCode are shared state, so submitRegister uses whatever goToVerifyStep last stored.
 * Results arrive through callback objects built with this activity, and requestingCode and
 * submitting stop repeated taps from sending again while they are true. The back key first steps
 * back from the password page before leaving the screen.
 */
package com.ixbevo.share.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.um.account.UMAccount;
import com.um.a.callback.EmptyCallback;
import com.um.a.callback.RequestStarter;
import com.um.papa.R;
import com.um.util.NetworkUtils;
import com.um.account.AccountUtil;

/**
 * Two-step phone registration inside a ViewFlipper. Child 0 takes the phone number and
 * verification code. The last child takes the value read from passwordET, plus the agreement box.
 */
public class RegisterPhoneActivity extends BaseActivity {
    ViewFlipper flipper;

    EditText phoneET;
    Button getVerifycodeBtn;

    private EditText codeET;
    private EditText passwordET;
    private CheckBox cbArgee;
    private TextView agree_prompt;
    private Button nextBtn;

    /**
     * Set in requestVerifyCode and again in goToVerifyStep; submitRegister uses it as the account
     * name.
     */
    String phoneNumber;
    private String verifyCode;
    String password;

    Handler handler = new Handler();
    /**
     * Guard flags set just before a request is sent; while true, the matching method sends
     * nothing.
     */
    boolean requestingCode = false;
    boolean submitting = false;

    private View.OnClickListener clickListener = new RegisterPhoneClickListener(
            this);

    private EmptyCallback codeCallback = new RegisterPhoneVerifyCodeCallback(
            this);

    Runnable resendTask = new RegisterPhoneEnableRunnable(this);
    private Runnable hideTask = new RegisterPhoneFinishRunnable(this);

    private EmptyCallback registerCallback = new RegisterPhoneLoginCallback(
            this);

    private void initViews() {
        LinearLayout l = (LinearLayout) getLayoutInflater().inflate(
                R.layout.act_rigister_phone, null);
        setContentView(l);
        l.setOnClickListener(clickListener);

        TextView tittleTV = (TextView) findViewById(R.id.topText);
        tittleTV.setText(getString(R.string.register_phone_Title));
        ((Button) findViewById(R.id.topBackBtn)).setOnClickListener(clickListener);
        nextBtn = (Button) findViewById(R.id.topConfrimBtn);
        nextBtn.setOnClickListener(clickListener);
        nextBtn.setText(getString(R.string.register_phone_next));

        flipper = (ViewFlipper) findViewById(R.id.findpwdVF);
        getVerifycodeBtn = (Button) flipper.findViewById(R.id.getVerifycodeBtn);
        getVerifycodeBtn.setOnClickListener(clickListener);
        phoneET = (EditText) flipper.findViewById(R.id.phoneET);
        codeET = (EditText) flipper.findViewById(R.id.verifyCodeET);
        // The password field uses the mailET id from the layout and gets the password label on the
        // next line.
        passwordET = (EditText) flipper.findViewById(R.id.mailET);
        ((TextView) findViewById(R.id.labelTV)).setText(getString(R.string.register_email_Pwd));

        cbArgee = (CheckBox) findViewById(R.id.reg_cb_argee);
        agree_prompt = (TextView) findViewById(R.id.agree_prompt);
        agree_prompt.setOnClickListener(clickListener);
    }

    final void requestVerifyCode() {
        String phoneNum = phoneET.getText().toString().trim();

        // Checks run in order: network, phone format, then the in-flight guard; the first failure
        // shows a toast and nothing is sent.
        if (!NetworkUtils.isConnected()) {
            showToast(getString(R.string.more_detect_internet), true);
        } else if (!AccountUtil.isPhone(phoneNum)) {
            showToast(getString(R.string.register_phone_phoneInvaild), false);
        } else if (!requestingCode) {
            requestingCode = true;
            phoneNumber = phoneNum;

            // The id goes into the inherited requestIds; unlike submitRegister, no loading dialog
            // is shown here.
            int requestId = RequestStarter.startPhoneReg(phoneNumber,
                    RegisterPhoneActivity.this, codeCallback, 0);
            requestIds.add(requestId);
        }
    }

    final void goToVerifyStep() {
        // Step one needs a valid phone number and a non-empty code; the code itself is sent only
        // later, by submitRegister.
        String phoneNum = phoneET.getText().toString();
        if (!AccountUtil.isPhone(phoneNum)) {
            showToast(getString(R.string.register_phone_phoneInvaild), false);
        } else if (TextUtils.isEmpty(codeET.getText().toString())) {
            showToast(getString(R.string.register_phone_verifycode_invaild), true);
        } else {
            phoneNumber = phoneET.getText().toString().trim();
            verifyCode = codeET.getText().toString().trim();

            // The flip happens only from child 0, so tapping again on the password page just
            // refreshes the stored values.
            if (flipper.getDisplayedChild() == 0) {
                flipper.setInAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.animation_right_in));
                flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.animation_left_out));
                flipper.showNext();
                nextBtn.setText(getString(R.string.register_phone_completed));
            }
        }
    }

    final void submitRegister() {
        if (!NetworkUtils.isConnected()) {
            showToast(getString(R.string.more_detect_internet), true);
        } else {
            String passwordString = passwordET.getText().toString().trim();
            // Same 6 to 32 character rule as the email screen: 5 characters fails, 32 passes.
            if (TextUtils.isEmpty(passwordString) || passwordString.length() < 6
                    || passwordString.length() > 32) {
                showToast(getString(R.string.login_pwdTips), true);
            } else if (!cbArgee.isChecked()) {
                showToast(getString(R.string.register_phone_agreement_nchecked), true);
            } else if (!submitting) {
                submitting = true;
                password = passwordString;
                UMAccount acc = new UMAccount(phoneNumber, password);
                // Sends the phone number stored in step one, the password and the stored
                // verifyCode together.
                int reqId = RequestStarter.startPhoneRegV2(acc, verifyCode, null,
                        RegisterPhoneActivity.this, registerCallback, 0);
                requestIds.add(reqId);
                showLoadingDialog(reqId, getString(R.string.waitting));
            }
        }

    }

    @Override
    public void finish() {
        // Drops pending posts of both runnables so neither runs after the activity finishes.
        handler.removeCallbacks(resendTask);
        handler.removeCallbacks(hideTask);
        super.finish();
    }

    final boolean showPreviousStep() {
        // Acts only on the last child, the password page; elsewhere it returns false so the caller
        // falls through to the default back handling.
        if (flipper.getDisplayedChild() == flipper.getChildCount() - 1) {
            // These animations mirror those in goToVerifyStep, so the pages slide back the way
            // they came.
            flipper.setInAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.animation_left_in));
            flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.animation_right_out));
            flipper.showPrevious();
            nextBtn.setText(getString(R.string.register_phone_next));
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 makes a held back key step back once rather than on every repeat; a
        // true result consumes the key so the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                && showPreviousStep()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
