/*
 * Classifies a swipe only from where the touch went down and where it lifted; the moves in between
 * are ignored. Subclasses receive just the direction code through onSwipe.
 */
package com.rentedex.beyondthenonsense.rentedex.listeners;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Turns a touch that travels further than the touch slop into a swipe along its larger axis:
 * 0 left, 1 up, 2 right, 3 down.
 */
public abstract class OnSwipeTouchListener implements View.OnTouchListener {

    private final int minimumDistance;
    private float downX;
    private float downY;

    public OnSwipeTouchListener(Context context) {
        // The touch slop is scaled for this device's density; travel that does not exceed it
        // reports no swipe.
        minimumDistance = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public abstract void onSwipe(int direction);

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
            downY = event.getRawY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float distanceX = event.getRawX() - downX;
            float distanceY = event.getRawY() - downY;
            // Horizontal wins only when it is strictly longer, so a tie goes to the vertical
            // branch: (dx, dy) = (100, 100) past the slop is reported as 3, down.
            if (Math.abs(distanceX) > Math.abs(distanceY) && Math.abs(distanceX) > minimumDistance) {
                onSwipe(distanceX < 0 ? 0 : 2);
            } else if (Math.abs(distanceY) >= Math.abs(distanceX) && Math.abs(distanceY) > minimumDistance) {
                onSwipe(distanceY < 0 ? 1 : 3);
            }
        }
        // Returns true for every event, including the down, so the view goes on receiving the rest
        // of the gesture, up included.
        return true;
    }
}
