/*
 * Converts dp to pixels by the screen density, rounding to the nearest pixel. Example: 6 dp at
 * density 1.33 gives 7.98 + 0.5, which casts to 8.
 */
package com.zaldetec.filemanager.crypto;

import android.content.Context;

public class DimensionUtil {

    public static int dipToPx(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
