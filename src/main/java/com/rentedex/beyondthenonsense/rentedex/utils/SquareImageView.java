/*
 * Makes the measured height equal the measured width, so the view is square at whatever width its
 * parent allows.
 */
package com.rentedex.beyondthenonsense.rentedex.utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * An ImageView kept as tall as it is wide.
 */
public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after the normal measure so the width is known; the height that pass worked out is
        // replaced.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
