package app.compat;

import android.content.Context;
import android.os.Build;

public class DimensionConverter {
	/**
	 * Integer.valueOf throws NumberFormatException if the SDK string is not numeric.
	 */
	public static int scale(Context cntx, final float dp) {
		// Build.VERSION.SDK -> get SDK version, and convert to int; if <= 3,
		// use legacy dimension
		return (Integer.valueOf(Build.VERSION.SDK).intValue() <= 3) ? new LegacyDimen().scale(cntx, dp)
				: new ModernDimen().scale(cntx, dp);
	}

}
