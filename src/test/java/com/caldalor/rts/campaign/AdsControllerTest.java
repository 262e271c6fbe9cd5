/*
 * Runs MainActivity under Robolectric and plays the intro until the game screen is up with the
 * consent form over it. Each test then drives the ad flow by answering dialogs, clicking views
 * found by their text and advancing the main looper's clock. The cases cover consent, the privacy
 * options form, the one-hour age limit on a cached ad, an ad still on screen, a load still running
 * and a paused activity. Each checks whether an ad dialog is up and which mission is shown.
 */
package com.caldalor.rts.campaign;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AdsControllerTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** Plays the intro until the game screen is up, with the consent form over it. */
    @Before
    public void startGame() {
        // Launch.start pauses the choreographer, so the intro only advances through Launch.frame.
        controller = Launch.start();
        activity = controller.get();
        Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        while (Launch.introShowing(activity)) Launch.frame(activity, screen);
    }

    /** Lets the span pass, then six display frames, which queued messages wait on, one at a time. */
    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        for (int frame = 0; frame < 6; frame++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** Clicks a button of the consent or privacy options form that is up. */
    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle(Duration.ZERO);
    }

    /** The visible view in the activity's window that shows text, or null. */
    static View find(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    private void click(String text) {
        // Throws if no view shows the text, which fails the test.
        find(activity, text).performClick();
        idle(Duration.ZERO);
    }

    private static boolean adShowing() {
        Dialog latest = ShadowDialog.getLatestDialog();
        // The consent and privacy forms are AlertDialogs, so any other latest dialog that is
        // showing counts as an ad. After a cancelled form this gives false.
        return !(latest instanceof AlertDialog) && latest.isShowing();
    }

    @Test
    public void consentLetsMobileAdsStartAndAnInterstitialLoad() {
        answer(AlertDialog.BUTTON_POSITIVE);
        assertNotNull(find(activity, "Privacy options"));
        click("End mission");
        assertTrue(adShowing());
    }

    @Test
    public void privacyOptionsDropTheCachedAdAndLoadANewOneAfterTheForm() {
        answer(AlertDialog.BUTTON_POSITIVE);
        AlertDialog consentForm = ShadowAlertDialog.getLatestAlertDialog();
        // Stays under the hour, so the ad loaded after consent is still fresh when the form opens.
        idle(Duration.ofMinutes(59));
        click("Privacy options");
        // The privacy options form is a new AlertDialog, not the consent form shown again.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != consentForm);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        answer(AlertDialog.BUTTON_NEGATIVE);
        // The ad cached before the form would be over an hour old now; the one loaded after it is not.
        idle(Duration.ofMinutes(2));
        click("End mission");
        assertTrue(adShowing());
    }

    @Test
    public void interstitialBetweenMissionsFinishesTheTransitionWhenDismissed() {
        answer(AlertDialog.BUTTON_POSITIVE);
        click("End mission");
        // The mission does not change while the ad is up; it waits for the dismissal.
        assertNotNull(find(activity, "Mission 1"));
        ShadowDialog.getLatestDialog().dismiss();
        idle(Duration.ZERO);
        assertNotNull(find(activity, "Mission 2"));
        click("End mission");
        assertTrue(adShowing());
    }

    @Test
    public void consentFormCancelledMeansNoAdsAndMissionsGoOnAtOnce() {
        // Cancelling stores no answer, so ads can't be requested.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle(Duration.ZERO);
        click("End mission");
        assertFalse(adShowing());
        assertNotNull(find(activity, "Mission 2"));
    }

    @Test
    public void adCachedAnHourIsDroppedAndTheTransitionFinishesAtOnce() {
        answer(AlertDialog.BUTTON_POSITIVE);
        // Exactly one hour already counts as too old.
        idle(Duration.ofHours(1));
        click("End mission");
        assertFalse(adShowing());
        assertNotNull(find(activity, "Mission 2"));
    }

    @Test
    public void secondShowWhileAnAdIsOnScreenFinishesAtOnce() {
        answer(AlertDialog.BUTTON_POSITIVE);
        click("End mission");
        click("End mission");
        assertTrue(adShowing());
        // The game's number is still 1 during the first ad, so the second click also asks for
        // mission 2, and that request finishes at once.
        assertNotNull(find(activity, "Mission 2"));
    }

    @Test
    public void loadInFlightWhenThePrivacyFormOpensIsDiscardedAndANewOneRequested() {
        answer(AlertDialog.BUTTON_POSITIVE);
        idle(Duration.ofHours(1));
        // The stale ad is dropped and a load starts; the form opens before it completes.
        find(activity, "End mission").performClick();
        click("Privacy options");
        click("End mission");
        // The first click went to mission 2; this click finds no ad ready and goes to mission 3 at
        // once.
        assertNotNull(find(activity, "Mission 3"));
        answer(AlertDialog.BUTTON_POSITIVE);
        click("End mission");
        assertTrue(adShowing());
    }

    @Test
    public void showWhileTheGameIsPausedFinishesAtOnceAndShowsNothing() {
        answer(AlertDialog.BUTTON_POSITIVE);
        // pause() runs onPause, so isGameResumed returns false.
        controller.pause();
        click("End mission");
        assertFalse(adShowing());
        assertNotNull(find(activity, "Mission 2"));
    }
}
