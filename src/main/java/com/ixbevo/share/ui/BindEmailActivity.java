/*
 * Binds an email address to the current account, or removes it. The mode is fixed at construction:
 * bind if the account has no email, unbind otherwise. submit checks the network and the address
 * format, then starts one request for the mode in use; submitting keeps a second one from
 * starting. saveEmail writes the new address, or an empty one after an unbind, to the database and
 * to the app's current account. finish removes the pending timeout task.
 */
package com.ixbevo.share.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.um.a.callback.RequestStarter;
import com.um.account.UMUserInfo;
import com.um.papa.PaPaApp;
import com.um.papa.R;
import com.um.papa.database.DatabaseManager;
import com.um.papa.database.UserDao;
import com.um.util.NetworkUtils;
import com.um.account.AccountUtil;

public class BindEmailActivity extends BaseActivity {
    private EditText mailEdit;
    /**
     * Guards against a second request; only submit sets it to true.
     */
    boolean submitting = false;
    /** The address of the pending request, which a success stores. */
    String submittedMail;
    Handler handler = new Handler();
    private boolean bindMode = true;
    {
        try {
            this.bindMode = TextUtils.isEmpty(PaPaApp.getInstance().getCurrentAccount().getEmail());
        } catch (Exception e) {
        }
    }
    
    private void initViews() {
        LayoutInflater inflater = getLayoutInflater();
        RelativeLayout bindView = (RelativeLayout) inflater.inflate(
                R.layout.act_bind_unbind_email, null);
        setContentView(bindView);
        bindView.setOnClickListener(clickListener);
        ((TextView) bindView.findViewById(R.id.topText)).setText(this
                .getString(bindMode ? R.string.bindMail_bind
                        : R.string.bindMail_nobind));
        ((Button) bindView.findViewById(R.id.topBackBtn)).setOnClickListener(clickListener);
        Button submitBtn = ((Button) bindView.findViewById(R.id.topConfrimBtn));
        submitBtn.setOnClickListener(clickListener);
        submitBtn.setText(this.getString(R.string.confirm));

        mailEdit = (EditText) bindView.findViewById(R.id.mailET);
        // In unbind mode the field shows the current address and cannot be edited, so that address
        // is what gets submitted.
        if (!bindMode) {
            mailEdit.setText(PaPaApp.getInstance().getCurrentAccount().getEmail());
            mailEdit.setFocusable(false);
            mailEdit.setEnabled(false);
        }
    }

    private View.OnClickListener clickListener = new BindEmailClickListener(this);
    
    private void requestBindEmail(String mail) {
        BindEmailBindCallback bindCallback = new BindEmailBindCallback(this);
        int requestId = RequestStarter.startBindMail(PaPaApp.getInstance().getCurrentAccount(), mail, this, bindCallback,
                0);
        // The id is stored so BaseActivity can cancel the request on destroy or on a back press.
        this.requestIds.add(requestId);
    }

    private void requestUnbindEmail(String mail) {
        BindEmailUnbindCallback unbindCallback = new BindEmailUnbindCallback(this);
        int requestId = RequestStarter.startUnbindMail(PaPaApp.getInstance().getCurrentAccount(), mail, this,
                unbindCallback, 0);
        this.requestIds.add(requestId);
    }
    
    final void submit() {
        final String mail = mailEdit.getText().toString().trim();
        if (!NetworkUtils.isConnected()) {
            showToast(this.getString(R.string.more_detect_internet), true);
            return;
        }
        if (!AccountUtil.isEmail(mail)) {
            showToast(PaPaApp.getInstance().getString(R.string.register_emile_invalid), false);
            return;
        }
        
        if (!submitting) {
            submitting = true;
            // The address is remembered here because the field's text may differ once the request
            // completes.
            submittedMail = mail;
            if (bindMode) {
                requestBindEmail(mail);
            } else {
                requestUnbindEmail(mail);
            }
        }
    }

    /**
     * Stores the bound mail, or none after unbinding, in the current user, as BindPhoneSubmitCallback
     * does for the phone.
     */
    final void saveEmail() {
        UMUserInfo cur = PaPaApp.getInstance().getCurrentAccount();
        // Copies every field of the current user unchanged, except the email: submittedMail in
        // bind mode, an empty string in unbind mode.
        UMUserInfo user = UMUserInfo.create(cur.getUmId(), cur.getPhone(), bindMode ? submittedMail : "",
                cur.getNickName(), cur.getHeadPortrait(), cur.getLoginPsd(), cur.getUserType(), cur.getLastLoginType(), cur.getFlags());
        new UserDao().saveUser(user);
        // Closes the database after the save, then replaces the in-memory account with the new
        // record.
        DatabaseManager.getInstance().closeCurrentDatabase();
        PaPaApp.getInstance().setCurrentAccount(user);
    }

    Runnable timeoutTask = new BindEmailFinishTask(this);
    
    
    @Override
    public void finish() {
        // Removing the timeout task keeps it from running after the screen has been closed by
        // another path.
        handler.removeCallbacks(timeoutTask);
        super.finish();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        // The keyboard is shown and the window resizes only in bind mode, the only mode where the
        // field can be edited.
        if(bindMode){
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                            | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        initViews();
    }
    
}
