/*
 * Legacy scaling ignores the context and truncates dp to whole pixels.
 */
package app.compat;

import android.content.Context;

class LegacyDimen {
	public int scale(Context cntx, final float dp) {
		return (int) dp;
	}
}
