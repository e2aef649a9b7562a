package com.um.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.um.net.RequestManager;

/**
 * A modal spinner with a message, shown while the request requestId runs. Back cancels the request
 * along with the dialog.
 */
public class LoadingDialog extends Dialog {
	private final int requestId;

	public LoadingDialog(Context context, String msg, int requestId) {
		super(context);
		this.requestId = requestId;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);

		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(msg);
		text.setPadding(pad, 0, 0, 0);
		layout.addView(text);
		setContentView(layout);
	}

	/**
	 * Back cancels the running request, then the dialog.
	 */
	@Override
	public void onBackPressed() {
		RequestManager.cancel(requestId, true);
		super.onBackPressed();
	}
}
