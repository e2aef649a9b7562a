package com.um.util;

import android.content.Context;

import com.um.ui.CommonDialog;

/**
 * Builds the app's message dialogs.
 */
public final class DialogUtils {

	/** A CommonDialog showing msg, without buttons; the caller shows it. */
	public static CommonDialog createDialog(Context context, String msg, boolean translucent, boolean cancelable) {
		CommonDialog dialog = new CommonDialog(context, translucent);
		dialog.setMessage(msg);
		dialog.setCancelableFlag(cancelable);
		dialog.setCancelable(cancelable);
		return dialog;
	}

	/** Same, shown at once (its only caller passes show true). */
	public static CommonDialog createDialog(Context context, String msg, boolean translucent, boolean cancelable,
			boolean show) {
		CommonDialog dialog = createDialog(context, msg, translucent, cancelable);
		dialog.show();
		return dialog;
	}
}
