// Small replacement for the view animation library, which no reachable registry serves, built on
// Android's own animators. Each step fades one view through its alpha values after its start
// delay; the steps run one after another, and onStop runs when the last one ends.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimator {

    private final List<ObjectAnimator> steps = new ArrayList<>();
    private AnimationListener.Stop stopListener;

    public static ViewAnimator animate(View view) {
        return new ViewAnimator().thenAnimate(view);
    }

    public ViewAnimator thenAnimate(View view) {
        ObjectAnimator step = new ObjectAnimator();
        step.setTarget(view);
        steps.add(step);
        return this;
    }

    private ObjectAnimator last() {
        return steps.get(steps.size() - 1);
    }

    public ViewAnimator alpha(float... values) {
        last().setPropertyName("alpha");
        last().setFloatValues(values);
        return this;
    }

    public ViewAnimator duration(long duration) {
        last().setDuration(duration);
        return this;
    }

    public ViewAnimator startDelay(long startDelay) {
        last().setStartDelay(startDelay);
        return this;
    }

    public ViewAnimator onStop(AnimationListener.Stop stopListener) {
        this.stopListener = stopListener;
        return this;
    }

    public ViewAnimator start() {
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(new ArrayList<Animator>(steps));
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (stopListener != null) {
                    stopListener.onStop();
                }
            }
        });
        set.start();
        return this;
    }
}
