/*
 * Shows a single image on its own screen. The image address and save folder come from intent
 * extras, and ImageLoader loads the image into the view with a progress area. A tap anywhere on
 * the layout closes the screen, and finish cancels the load that is still running.
 */
package com.ixbevo.share.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.um.papa.R;
import com.um.papa.image.ImageLoader;

public class DialogActivity extends BaseActivity {
    private String imageUri = "";
    private String saveDir = "";

    Handler handler;
    {
        handler = new Handler();
    }

    private void readIntent() {
        imageUri = getIntent().getStringExtra("ExtraKey_ImgUri");
        saveDir = getIntent().getStringExtra("ExtraKey_SavaDir");
        // An empty address calls finish, but finish does not stop onCreate, which still goes on to
        // loadImage.
        if(TextUtils.isEmpty(imageUri)){
            this.finish();
        }
    }
    
    private void loadImage() {
        LayoutInflater inflater = getLayoutInflater();
        RelativeLayout dialogLayout;
        dialogLayout = (RelativeLayout) inflater.inflate(
                R.layout.dlg_show_img, null);
        setContentView(dialogLayout);
        dialogLayout.setOnClickListener(new DialogCloseListener(this));
        LinearLayout progressView = (LinearLayout) findViewById(R.id.progress_parent);
        ImageView showImage = (ImageView) findViewById(R.id.originalImg);
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.load(imageUri, saveDir, "", null, new DialogImageLoadListener(
                this, showImage, progressView));
    }

    @Override
    public void finish() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The pending load is cancelled by its address, so a load still in progress is stopped
        // when the screen closes.
        imageLoader.cancel(imageUri);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the setContentView call inside loadImage.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        readIntent();
        loadImage();
    }
}
