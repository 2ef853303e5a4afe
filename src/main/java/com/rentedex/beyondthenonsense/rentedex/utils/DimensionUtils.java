package com.rentedex.beyondthenonsense.rentedex.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DimensionUtils {

    /**
     * The smaller side of the screen in pixels, so a square board fits either way round.
     */
    public static int GetMinimumDimension(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
