package app.compat;

import android.content.Context;

class ModernDimen {
	/**
	 * Scales by the display density and rounds: 10 dp at density 1.5 gives 15 px.
	 */
	public int scale(Context cntx, final float dp) {
		final float density = cntx.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
