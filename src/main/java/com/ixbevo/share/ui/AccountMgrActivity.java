/*
 * Account management screen: it shows the current account's avatar, nickname, id, phone and email,
 * and offers bind or unbind buttons, a change-password row and a logout button. Every tagged view
 * sends its clicks to one shared listener, which tells the views apart by their tags. The avatar
 * change runs over several callbacks. A picked image (request 7) is decoded into
 * PaPaApp.cachedBitmap and sets imageChosen. The next onResume opens PushImageEditActivity,
 * writing to photoFile (request 113). When the editor returns with uploadPending set, the file's
 * bytes are uploaded. onResume reloads every field from the current account, so changes made on
 * other screens show on return.
 */
package com.ixbevo.share.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.um.papa.PaPaApp;
import com.um.papa.R;
import com.um.papa.image.ImageLoader;
import com.um.papa.diary.RequestQueue;
import com.um.papa.diary.ResultListener;
import com.um.papa.diary.TokenGenerator;
import com.um.papa.net.weibo.UploadHeadPicRequest;
import com.um.ui.CommonDialog;
import com.um.ui.ResizeLayout;
import com.um.ui.ResizeListener;
import com.um.util.BitmapRecycler;
import com.um.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

public class AccountMgrActivity extends BaseActivity {
    
    // views
    EditText nickNameEdit;
    ImageView headImage;
    
    /**
     * Temporary avatar file at photoPath. It is the editor's output and the upload's source, and
     * it is deleted in onDestroy.
     */
    File photoFile;
    /**
     * While true, the next return with request code 111, 112 or 113 uploads photoFile. It is
     * cleared right after the request is queued.
     */
    boolean uploadPending = false;
    /**
     * Set only when a picked image decoded into a usable bitmap. The next onResume clears it and
     * opens the editor.
     */
    private boolean imageChosen = false;
    
    /**
     * The file sits under the external storage root, in the um/papa folder.
     */
    private final String photoPath = Environment.getExternalStorageDirectory().toString() 
            + "/" + "um/papa" + "/" + "accountPg.ig";
    private final int zeroTag = 0;
    /**
     * Tags the shared clickListener uses to tell views apart: 1 back button, 2 avatar mask, 4
     * phone button, 5 email button, 6 change-password row, 7 logout button.
     */
    private final int oneTag = 1;
    private final int twoTag = 2;
    private final int fourTag = 4;
    private final int fiveTag = 5;
    private final int sixTag = 6;
    private final int sevenTag = 7;
    /**
     * One id per activity instance. It is given to both the loading dialog and the upload request,
     * so the two refer to the same operation.
     */
    final int uploadRequestId = TokenGenerator.next();
    
    private View headMask;
    private TextView umNoText;
    private TextView phoneText;
    private TextView emailText;
    private RelativeLayout modifyPwdLayout;
    private Button phoneButton;
    private Button emailButton;
    private Button logoutButton;
    private void initState() {
    }
    
    /**
     * Inflates the layout, wires every listener and registers the image receiver. Because of that
     * registration, it must run only once per instance, or the receiver would be registered twice.
     */
    private void initViews() { 
        LayoutInflater inflater = getLayoutInflater();
        ResizeLayout resizeLayout = (ResizeLayout) inflater.inflate(R.layout.act_accountmanage,
                null);
        setContentView(resizeLayout);
        resizeLayout.setOnClickListener(clickListener);
        // The resize listener is told when the root layout changes size.
        resizeLayout.setOnResizeListener(resizeListener);

        Button backBtn = (Button) findViewById(R.id.topBackBtn);
        backBtn.setOnClickListener(clickListener);
        backBtn.setTag(oneTag);
        ((TextView) findViewById(R.id.topText)).setText(this.getString(R.string.accountMgr_title));
        
        LinearLayout headPortraitLayout = (LinearLayout) findViewById(R.id.accountHeadPortrait);
        headImage = (ImageView) headPortraitLayout.findViewById(R.id.imgHeadPortrait);
        
        headMask = headPortraitLayout.findViewById(R.id.maskHeadPortrait);
        headMask.setOnClickListener(clickListener);
        // The mask laid over the avatar picture takes the taps, not the picture itself.
        headMask.setTag(twoTag);
        
        nickNameEdit = (EditText) headPortraitLayout.findViewById(R.id.nickName);
        // The nickname field has its own listener and starts with its cursor hidden.
        nickNameEdit.setOnClickListener(new AccountEditClickListener(this));
        nickNameEdit.setCursorVisible(false);
        
        RelativeLayout umNoParent = (RelativeLayout) findViewById(R.id.accountUmNoParent);
        ((TextView) umNoParent.findViewById(R.id.left)).setText(this
                .getString(R.string.accountMgr_umNo));
        umNoText = (TextView) umNoParent.findViewById(R.id.right);
        
        RelativeLayout phoneParent = (RelativeLayout) findViewById(R.id.accountPhoneParent);
        ((TextView) phoneParent.findViewById(R.id.left)).setText(this
                .getString(R.string.accountMgr_phone));
        phoneText = (TextView) phoneParent.findViewById(R.id.middle);
        phoneButton = (Button) phoneParent.findViewById(R.id.right);
        phoneButton.setOnClickListener(clickListener);
        phoneButton.setTag(fourTag);
        
        RelativeLayout mailParent = (RelativeLayout) findViewById(R.id.accountMailParent);
        ((TextView) mailParent.findViewById(R.id.left)).setText(this
                .getString(R.string.accountMgr_email));
        emailText = (TextView) mailParent.findViewById(R.id.middle);
        emailButton = (Button) mailParent.findViewById(R.id.right);
        emailButton.setOnClickListener(clickListener);
        emailButton.setTag(fiveTag);

        modifyPwdLayout = (RelativeLayout) findViewById(R.id.modPwd);
        ((TextView) modifyPwdLayout.findViewById(R.id.left)).setText(this
                .getString(R.string.accountMgr_modifyPwd));
        modifyPwdLayout.setBackgroundResource(R.drawable.selector_img_all_frame);
        modifyPwdLayout.setOnClickListener(clickListener);
        modifyPwdLayout.setTag(sixTag);
        
        logoutButton = (Button)findViewById(R.id.logout);
        logoutButton.setOnClickListener(clickListener);
        logoutButton.setTag(sevenTag);
        
        // For last login type 6, every child of the id row's parent except the first is hidden,
        // and so is the password row. For example, with four children, children 1 to 3 are set to
        // GONE.
        boolean isThirdLogin = (PaPaApp.getInstance().getCurrentAccount().getLastLoginType() == 6);
        if(isThirdLogin){
        	LinearLayout parent = (LinearLayout)umNoParent.getParent();
        	int childCount = parent.getChildCount();
        	if(childCount>1){
        		for(int i=1; i < childCount; i++){
        			View child = parent.getChildAt(i);
        			child.setVisibility(View.GONE);
        		}
        	}
        	modifyPwdLayout.setVisibility(View.GONE);
        }

        photoFile = new File(photoPath);
        // The editor writes the avatar here, so its folder must exist on a fresh storage.
        photoFile.getParentFile().mkdirs();
        
        registerImageReceiver();
    }
    
    /**
     * Listens for "pushimage_change_action". The receiver stays registered until onDestroy
     * unregisters it.
     */
    private void registerImageReceiver()
    {
    	IntentFilter itFilter = new IntentFilter("pushimage_change_action");
		registerReceiver(imageChangeReceiver, itFilter);
    }
    
    /**
     * Created during construction, so it already exists when initViews registers it.
     */
    private BroadcastReceiver imageChangeReceiver = new AccountMgrBroadcastReceiver(this);
    
    /**
     * Reads all values fresh from the current account. An empty phone or email shows the no-bind
     * text in the unbound colour, with a "bind" label and background. A set value shows as-is,
     * with an "unbind" label and background.
     */
    private void refreshAccountInfo() {
        final String nickName = PaPaApp.getInstance().getCurrentAccount().getNickName();
        final String umNo = PaPaApp.getInstance().getCurrentAccount().getUmId();
        final String phone = PaPaApp.getInstance().getCurrentAccount().getPhone();
        final String mail = PaPaApp.getInstance().getCurrentAccount().getEmail();
        final boolean nickNameValid = !TextUtils.isEmpty(nickName);
        final boolean phoneValid = !TextUtils.isEmpty(phone);
        final boolean mailValid = !TextUtils.isEmpty(mail);

        // The image view's tag holds the portrait address being loaded, the same value passed to
        // the loader below.
        headImage.setTag(PaPaApp.getInstance().getCurrentAccount().getHeadPortrait());
        ImageLoader.getInstance().load(PaPaApp.getInstance().getCurrentAccount().getHeadPortrait(), FileUtils.headPortraitDetailDir,
                "", null, new AvatarLoadCallback(this));
        nickNameEdit.setText(nickNameValid ? nickName : "");

        // email,phone
        umNoText.setTextColor(getResources().getColor(R.color.accountmanager_email_bind));
        phoneText.setTextColor(getResources().getColor(
                phoneValid ? R.color.accountmanager_email_bind
                        : R.color.accountmanager_email_nobind));
        emailText.setTextColor(getResources().getColor(
                mailValid ? R.color.accountmanager_email_bind
                        : R.color.accountmanager_email_nobind));
        umNoText.setText(umNo);
        phoneText.setText(phoneValid ? phone : getString(R.string.accountMgr_noBind));
        emailText.setText(mailValid ? mail : getString(R.string.accountMgr_noBind));
        phoneButton.setText(this.getString(phoneValid ? R.string.accountMgr_unBind
                : R.string.accountMgr_bind));
        phoneButton
                .setBackgroundResource(phoneValid ? R.drawable.selector_button_all_cancellation
                        : R.drawable.selector_button_all_binding);
        // Keeps the button from copying its parent row's pressed state, so only the button reacts
        // to its own presses.
        phoneButton.setDuplicateParentStateEnabled(false);
        emailButton.setText(this.getString(mailValid ? R.string.accountMgr_unBind
                : R.string.accountMgr_bind));
        emailButton
                .setBackgroundResource(mailValid ? R.drawable.selector_button_all_cancellation
                        : R.drawable.selector_button_all_binding);
        emailButton.setDuplicateParentStateEnabled(false);
    }
    
    private View.OnClickListener clickListener = new AccountMenuClickListener(this);
    Handler handler = new Handler();
    
    /** 键盘弹出 */
    private ResizeListener resizeListener = new AccountMgrLayoutListener(this);
    
    /**
     * requestWindowFeature must come before setContentView, which initViews calls, so the order
     * here matters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        initState();
        initViews();
    }

    /**
     * Does nothing if no input method service exists or no view has focus.
     */
    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            View v = getCurrentFocus();
            if (v != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
    
    /**
     * The dialog itself is passed to its listener, so the listener can act on it once a choice is
     * made.
     */
    final void showPicChoiceDialog() {
        CommonDialog dialog = new CommonDialog(this, R.layout.dialog_luck_choicepic, false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setListener(new AccountPhotoDialogListener(this, dialog));
    	dialog.show();
    }
    
    /**
     * The left button confirms logout and the right one cancels; touching outside also dismisses
     * the dialog.
     */
    final void showLogoutDialog(){
    	CommonDialog dialog=new CommonDialog(this, false);
    	Resources r=getResources();
    	dialog.setMessage(this.getString(R.string.accountMgr_logout_confirm));
        dialog.setLeftText(r.getString(R.string.ok));
        dialog.setRightText(r.getString(R.string.cancel));
    	dialog.setButtonFlags(6);
    	dialog.setListener(new AccountLogoutListener(this));
    	dialog.setCanceledOnTouchOutside(true);
		dialog.show();
    }
    
    /**
     * Receives the outcome of the avatar upload queued in onActivityResult.
     */
    private ResultListener uploadListener = new AccountCallback(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 111 and 112, and 113 from the editor, all lead to the same upload check.
        if (requestCode == 111
                || requestCode == 112
                || requestCode == 113) { // whether to update head pic or not
            if (uploadPending) {
                photoFile = new File(photoPath);
                // The dialog shares uploadRequestId with the request, which ties the two together.
                showLoadingDialog(uploadRequestId, getString(R.string.waitting));
                UploadHeadPicRequest uploadRequest = new UploadHeadPicRequest(PaPaApp.getInstance().getCurrentAccount()
                        .getUmId(), null, "jpg", FileUtils.readFileBytes(photoFile.getPath()),
                        uploadRequestId, uploadListener);
                RequestQueue.getInstance().enqueue(uploadRequest);
                // A later return without a new picture uploads nothing.
                uploadPending = false;
            }
        } else if (requestCode == 7) {
            // Request 7 is the image pick. It needs RESULT_OK and a non-null data URI before
            // anything is decoded.
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                if (uri != null) {
                    try {
                        if (PaPaApp.cachedBitmap != null && !PaPaApp.cachedBitmap.isRecycled()) { // 释放资源，防止内存占用率过高
                            PaPaApp.cachedBitmap.recycle();
                            PaPaApp.cachedBitmap = null;
                        }
                        String[] filePath = new String[1];
                        // The image is decoded to fit the preview size and stored globally, where
                        // the editor path can use it.
                        PaPaApp.cachedBitmap = BitmapRecycler.decodeBitmap(getApplicationContext(), uri.toString(),
                                PaPaApp.previewWidth, PaPaApp.previewHeight, filePath);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // A decode that threw leaves the bitmap null, and a recycled one cannot be
                    // shown; both cases show the failure toast. Success sets imageChosen, and the
                    // onResume that follows this result then opens the editor.
                    if (PaPaApp.cachedBitmap == null || PaPaApp.cachedBitmap.isRecycled()) {
						showToast(getResources().getString(R.string.main_Fail), false);
					} else {
						imageChosen = true;
					}
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // The base classes run first: they cancel the toast, leave the activity stack, cancel
        // requests and close the loading dialog. Only then are the temporary file deleted and the
        // receiver unregistered.
        super.onDestroy();
        photoFile.delete();
        photoFile = null;
        unregisterReceiver(imageChangeReceiver);
        imageChangeReceiver = null;
    }
    
    @Override
    protected void onResume() {
    	refreshAccountInfo();

		if (imageChosen) {
			imageChosen = false;
			Intent intent = new Intent(getApplicationContext(),
					PushImageEditActivity.class);
			// The editor writes its result to photoFile and is told which activity to return to.
			// The result comes back as request 113, which leads to the upload branch.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			intent.putExtra(PushImageEditActivity.targetActivityKey,
					AccountMgrActivity.class.getName());
			startActivityForResult(intent, 113);
		}
    	super.onResume();
    }

}
