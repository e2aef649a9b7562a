/*
 * A LinearLayout view that is linked both ways with a SecurityImageModel: setNetworkModel keeps
 * the model, and the model keeps a reference back to this view.
 */
package com.tencent.mm.sdk.uikit.applet;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class SecurityImage extends LinearLayout { 

	private SecurityImageModel model = null;

	private String imageKey = null;
	private String imageUrl = null;
	private ProgressBar progressBar = null;
	private ImageView imageView = null;
	private Button confirmButton = null;
	private EditText inputEdit = null;
	private AlertDialog dialog = null;

    public SecurityImage(Context context) {
        super(context);
    }

    public SecurityImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void setNetworkModel(SecurityImageModel model) { 
    	// The previous model has its view reference cleared first, so a replaced model no longer
    	// points at this view once the new one is attached.
    	if(this.model != null) { 
    		this.model.setView(null);
    	}
    	this.model = model;
    	this.model.setView(this);
    } 
}
