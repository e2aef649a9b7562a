/*
 * First step of password recovery by email. It reuses the bind-email layout and relabels its title
 * and confirm button. submit checks the network and the address format, then starts one recovery
 * request, guarded by submitting. The request's id is stored for cancellation and given to the
 * loading dialog. Every finish clears the recovery data held by the application and removes the
 * pending timeout task.
 */
package com.ixbevo.share.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.um.a.callback.EmptyCallback;
import com.um.a.callback.RequestStarter;
import com.um.papa.PaPaApp;
import com.um.papa.R;
import com.um.util.NetworkUtils;
import com.um.account.AccountUtil;

/** 找回密码——通过邮箱 */
public class FindPsdEmailActivity extends BaseActivity {
	private EditText mailEdit;
    private View.OnClickListener clickListener = new FindPsdEmailClickListener(this);
    boolean submitting = false;
    Handler handler = new Handler();
    
    private void initViews() {
        
        LayoutInflater inflater = getLayoutInflater();
        RelativeLayout bindView = (RelativeLayout) inflater.inflate(
                R.layout.act_bind_unbind_email, null);
        
        setContentView(bindView);
        bindView.setOnClickListener(clickListener);

        ((TextView) bindView.findViewById(R.id.topText)).setText(this.getString(R.string.findpwd_mail_title));
        ((Button) bindView.findViewById(R.id.topBackBtn)).setOnClickListener(clickListener);
        Button submitBtn = ((Button) bindView.findViewById(R.id.topConfrimBtn));
        submitBtn.setText(this.getString(R.string.findpwd_phone_completed));
        submitBtn.setOnClickListener(clickListener);

        mailEdit = (EditText) bindView.findViewById(R.id.mailET);
    }

    private EmptyCallback sendCodeCallback = new FindPsdEmailCallback(this);
    
    final void submit() {
        // Surrounding spaces are cut off before the address is checked and sent.
        final String mail = mailEdit.getText().toString().trim();
        if (!NetworkUtils.isConnected()) {
            showToast(this.getString(R.string.more_detect_internet), true);
            return;
        }
        if (!AccountUtil.isEmail(mail)) {
			showToast(PaPaApp.getInstance().getString(R.string.register_emile_invalid),
					false);
			return;
		}
        
        // Only the first valid tap starts a request; later taps are ignored while submitting is
        // true.
        if(!submitting){
            submitting = true;
            int requestId = RequestStarter.startFindPwdStep1(mail, this, sendCodeCallback,
                    0);
            // Stored so BaseActivity cancels the request on destroy or on a back press.
            this.requestIds.add(requestId);
            // The dialog gets the request's id, which ties it to this request.
            showLoadingDialog(requestId, this.getString(R.string.waitting));
        }        
    }


    Runnable timeoutTask = new FindPsdEmailFinishRunnable(this);
    
    
    @Override
    public void finish() {
        // Runs on every finish, whatever the path, so recovery data never outlives the screen.
        PaPaApp.getInstance().clearFindPwdData();
        handler.removeCallbacks(timeoutTask);
        super.finish();
    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature request has to come before setContentView, which initViews calls.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        initViews();
    }
    
}
