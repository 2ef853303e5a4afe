package com.rentedex.beyondthenonsense.rentedex.listeners;

import android.animation.Animator;

/**
 * An animator listener that only needs to know when the animation ends.
 */
public abstract class MyBasicAnimatorListener implements Animator.AnimatorListener {

    public abstract void doOnAnimationEnd();

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        doOnAnimationEnd();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
