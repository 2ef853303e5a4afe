/*
 * Robolectric tests of the splash screen's timing and its two exits. With frames paused, the clock
 * is moved on in 10 ms steps, and each word's alpha is checked at its blink peak, then all four
 * together, then the start of StartActivity about 750 ms later. The other tests check that a tap
 * opens the start screen at once and only once, and that back stops the pending open.
 */
package com.rentedex.beyondthenonsense.rentedex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.rentedex.beyondthenonsense.rentedex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Shared by every test: idleFor moves the main looper's fake clock on and runs whatever falls
     * due.
     */
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

    /** Runs the clock in frame-sized steps, as a screen would, so each animation starts on time. */
    private void advance(int millis) {
        // Counts 0, 10, … up to millis - 10; with the 500 and 510 ms used below, that makes 50 and
        // 51 steps, one idle of 10 ms each.
        for (int passed = 0; passed < millis; passed += 10) {
            looper.idleFor(Duration.ofMillis(10));
        }
    }

    private void assertOpensStartScreen(SplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // A second null check proves the start screen was opened once, not twice.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void wordsBlinkInTurnThenShowTogetherThenStartScreenOpens() {
        // Frames then come only as the test advances the clock.
        ShadowChoreographer.setPaused(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        int[] blinkOrder = {R.id.text_the, R.id.text_sense, R.id.text_beyond, R.id.text_non};
        for (int word = 0; word < blinkOrder.length; word++) {
            // Each word peaks halfway through its own 500 ms blink; the first one starts after 250 ms.
            advance(word == 0 ? 510 : 500);
            for (int other : blinkOrder) {
                // Checks fall at 510, 1010, 1510 and 2010 ms, just past each peak; the 0.1
                // tolerance allows a frame's drift there.
                assertEquals(other == blinkOrder[word] ? 1f : 0f, splash.findViewById(other).getAlpha(), 0.1f);
            }
        }
        // Moves the clock to 2910 ms, past the point where all four words show.
        advance(900);
        for (int word : blinkOrder) {
            assertEquals(1f, splash.findViewById(word).getAlpha(), 0.1f);
        }
        // All four show from about 2750 ms; the start screen opens 750 ms after that.
        advance(550);
        // At 3460 ms, 40 ms before the open due at 3500 ms, nothing has started yet.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // At 3610 ms the open is past due and must have happened.
        advance(150);
        assertOpensStartScreen(splash);
    }

    @Test
    public void tapOpensStartScreenAtOnceAndOnlyOnce() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.main_splash_frame).performClick();
        // Ten seconds covers the scheduled open as well, so a second start would be caught in
        // assertOpensStartScreen.
        looper.idleFor(Duration.ofSeconds(10));
        assertOpensStartScreen(splash);
    }

    @Test
    public void backStopsThePendingOpen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Back comes before the delayed open, and even ten seconds later nothing may start.
        splash.onBackPressed();
        looper.idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
