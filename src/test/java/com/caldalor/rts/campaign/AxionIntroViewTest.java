/*
 * Times the intro through MainActivity under Robolectric, where each Launch.frame advances the
 * main looper, and with it SystemClock.uptimeMillis, by 16 ms. The tests check three things. The
 * game must replace the intro after about three seconds with the consent form up. Time spent
 * paused must not be counted. Drawing a frame twice must not repeat the switch to the game or the
 * consent form.
 */
package com.caldalor.rts.campaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AxionIntroViewTest {
    private final Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);

    /** Plays frames until the game screen is up and returns the milliseconds that passed. */
    private long playIntro(MainActivity activity) {
        long start = SystemClock.uptimeMillis();
        while (Launch.introShowing(activity)) Launch.frame(activity, screen);
        return SystemClock.uptimeMillis() - start;
    }

    @Test
    public void introPlaysThreeSecondsThenTheGameReplacesItAndItsFirstFrameStartedConsent() {
        MainActivity activity = Launch.start().get();
        assertTrue(Launch.introShowing(activity));
        long played = playIntro(activity);
        // The upper bound allows for the 16 ms steps between frames, so the end may be seen a few
        // frames after 3000 ms.
        assertTrue(played + " ms", played >= 3000 && played < 3050);
        assertNotNull(AdsControllerTest.find(activity, "Mission 1"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void pausedSpanIsLeftOutOfTheClock() {
        ActivityController<MainActivity> controller = Launch.start();
        MainActivity activity = controller.get();
        // 60 frames take 960 ms, but the clock starts at the first frame, so 59 steps of 16 ms,
        // 944 ms, count before the pause.
        for (int frame = 0; frame < 60; frame++) Launch.frame(activity, screen);
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        controller.resume();
        // The 944 ms from the first frame to the pause count; the 5 s paused do not.
        long played = playIntro(activity);
        assertTrue(played + " ms", played >= 3000 - 944 && played < 3100 - 944);
    }

    @Test
    public void firstFrameAndFinishedRunOnceEvenWhenAFrameIsDrawnTwice() {
        MainActivity activity = Launch.start().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        int[] screensShown = {0};
        content.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                screensShown[0]++;
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        while (Launch.introShowing(activity)) {
            Launch.frame(activity, screen);
            // A second draw at the same clock time must not fire the callbacks again.
            activity.getWindow().getDecorView().draw(new Canvas(screen));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The intro was added before the listener, so the one addition counted is the game screen.
        assertEquals(1, screensShown[0]);
        // One dialog shown means the consent step started once.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
