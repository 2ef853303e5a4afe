/*
 * Plays a logo animation and then opens StartActivity. Four words blink one after another, all
 * four fade in together, and a delayed post then opens the start screen. A tap anywhere opens the
 * start screen at once. isSplashScreenOpen, cleared by that tap or by back, keeps the delayed post
 * from opening it a second time.
 */
package com.rentedex.beyondthenonsense.rentedex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.rentedex.beyondthenonsense.rentedex.R;

public class SplashActivity extends Activity {

    /**
     * Unit for every fade, delay and wait. The blink chain runs a 250 ms delay plus eight 250 ms
     * steps, about 2.25 s, before the words fade in together.
     */
    private static final int ANIMATION_TIME = 250;
    private TextView textBeyond;
    private TextView textThe;
    private TextView textNon;
    private TextView textSense;
    /**
     * Read by the delayed post. Once a tap or back has left the screen, the post must not open
     * StartActivity again.
     */
    private boolean isSplashScreenOpen = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The whole frame is the tap target, so any touch skips the rest of the animation.
        findViewById(R.id.main_splash_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isSplashScreenOpen = false;
                startActivity(new Intent(SplashActivity.this, StartActivity.class));
                finish();
            }
        });

        // All four views must be found before the chain below starts animating them.
        textBeyond = (TextView) findViewById(R.id.text_beyond);
        textThe = (TextView) findViewById(R.id.text_the);
        textNon = (TextView) findViewById(R.id.text_non);
        textSense = (TextView) findViewById(R.id.text_sense);

        //Animate beyond the nonsense logo, first blink "the", then "sense" then "beyond" and finally "non"
        ViewAnimator.animate(textThe)
                .alpha(0f, 1f)
                .duration(ANIMATION_TIME)
                .startDelay(ANIMATION_TIME)
                .thenAnimate(textThe)
                .alpha(1f, 0f)
                .duration(ANIMATION_TIME)
                .thenAnimate(textSense)
                .alpha(0f, 1f)
                .duration(ANIMATION_TIME)
                .thenAnimate(textSense)
                .alpha(1f, 0f)
                .duration(ANIMATION_TIME)
                .thenAnimate(textBeyond)
                .alpha(0f, 1f)
                .duration(ANIMATION_TIME)
                .thenAnimate(textBeyond)
                .alpha(1f, 0f)
                .duration(ANIMATION_TIME)
                .thenAnimate(textNon)
                .alpha(0f, 1f)
                .duration(ANIMATION_TIME)
                .thenAnimate(textNon)
                .alpha(1f, 0f)
                .duration(ANIMATION_TIME)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        //if there is no click on the screen it shows all the texts at the same time
                        ViewAnimator.animate(textBeyond).alpha(0, 1).startDelay(ANIMATION_TIME).duration(ANIMATION_TIME).start();
                        ViewAnimator.animate(textThe).alpha(0, 1).startDelay(ANIMATION_TIME).duration(ANIMATION_TIME).start();
                        ViewAnimator.animate(textNon).alpha(0, 1).startDelay(ANIMATION_TIME).duration(ANIMATION_TIME).start();
                        // Only this last fade carries the listener. The four fades share the same
                        // delay and duration, so the final wait starts when all have finished,
                        // about 2.75 s in.
                        ViewAnimator.animate(textSense).alpha(0, 1).startDelay(ANIMATION_TIME).duration(ANIMATION_TIME).onStop(new AnimationListener.Stop() {
                            @Override
                            public void onStop() {
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        //After showing the texts, waits 750 milliseconds then
                                        // goes to the start screen if there was no prior click
                                        if (isSplashScreenOpen) {
                                            startActivity(new Intent(SplashActivity.this, StartActivity.class));
                                            finish();
                                        }
                                    }
                                }, ANIMATION_TIME * 3);
                            }
                        })
                                .start();
                    }
                })
                .start();
    }

    @Override
    public void onBackPressed() {
        // Leaving by back must also cancel the pending jump to the start screen, or it would open
        // after the app was closed.
        isSplashScreenOpen = false;
        super.onBackPressed();
    }
}
