/*
 * Gathers the user's ad consent, initialises the ads SDK once ads may be requested, and keeps at
 * most one interstitial cached for show(). start() runs the consent update and form, then
 * initializeIfAllowed(), whose callback triggers the first load(). show() always ends in
 * activity.finishAdTransition, either at once or after the ad closes or fails, so game transitions
 * never wait on an ad. consentGeneration is shared state that makes in-flight loads discard ads
 * requested before the privacy options form was reopened.
 */
package com.caldalor.rts.campaign;

import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

final class AdsController {
    private static final String TAG = "CaldaLorAds";
    /**
     * One hour in milliseconds (60 × 60 × 1000 = 3,600,000); show() drops a cached ad whose
     * elapsedRealtime age has reached this.
     */
    private static final long MAX_AD_AGE_MS = 60L * 60L * 1000L;

    private final MainActivity activity;
    private final ConsentInformation consent;
    private InterstitialAd ad;
    private long loadedAt;
    /**
     * Incremented each time the privacy options form opens; load callbacks compare it with the
     * value they captured to detect a consent change during the request.
     */
    private int consentGeneration;
    private boolean initialized;
    private boolean initializing;
    private boolean loading;
    private boolean showing;
    private boolean privacyFormOpen;
    /**
     * The only volatile field, so reads through privacyOptionsRequired() see the latest value
     * without locking.
     */
    private volatile boolean privacyOptionsRequired;

    AdsController(MainActivity activity) {
        this.activity = activity;
        consent = UserMessagingPlatform.getConsentInformation(activity);
    }

    void start() {
        // Both the success and failure callbacks end in updatePrivacyOptions() and
        // initializeIfAllowed(), so ads can still start after a failed update whenever
        // canRequestAds() allows them.
        consent.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(), () -> {
            updatePrivacyOptions();
            // The form appears only if the SDK requires it; the callback's error is null when
            // nothing failed.
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, error -> {
                logFormError(error);
                updatePrivacyOptions();
                initializeIfAllowed();
            });
        }, error -> {
            logFormError(error);
            updatePrivacyOptions();
            initializeIfAllowed();
        });
    }

    boolean privacyOptionsRequired() {
        return privacyOptionsRequired;
    }

    /**
     * Opening the form bumps the generation, empties the cache and sets privacyFormOpen, which
     * blocks load(), so no ad obtained under the old choice is kept or requested while the form is
     * open.
     */
    void showPrivacyOptions() {
        if (!privacyOptionsRequired) return;
        consentGeneration++;
        ad = null;
        privacyFormOpen = true;
        UserMessagingPlatform.showPrivacyOptionsForm(activity, error -> {
            privacyFormOpen = false;
            logFormError(error);
            ad = null;
            updatePrivacyOptions();
            // If ads were never initialised, initialisation loads after finishing and load() below
            // returns early; if they already were, load() starts the request itself.
            initializeIfAllowed();
            load();
        });
    }

    private void updatePrivacyOptions() {
        privacyOptionsRequired = consent.getPrivacyOptionsRequirementStatus()
            == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
        activity.updatePrivacyOptions(privacyOptionsRequired);
    }

    private void initializeIfAllowed() {
        // The initializing flag stops a second initialise call while the first is still pending.
        if (!consent.canRequestAds() || initialized || initializing) return;
        initializing = true;
        // The completion hops to the UI thread so the flags and load() are touched there.
        MobileAds.initialize(activity, status -> activity.runOnUiThread(() -> {
            initializing = false;
            initialized = true;
            load();
        }));
    }

    private void load() {
        // These guards keep at most one request in flight and one ad cached, and request nothing
        // while an ad is showing, the form is open or the activity is closing.
        if (!initialized || !consent.canRequestAds() || loading || showing || privacyFormOpen ||
            ad != null || activity.isFinishing() || activity.isDestroyed()) return;
        loading = true;
        final int requestGeneration = consentGeneration;
        InterstitialAd.load(activity, BuildConfig.INTERSTITIAL_AD_UNIT_ID, new AdRequest.Builder().build(),
            new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd loaded) {
                    loading = false;
                    // A stale result is thrown away and a fresh request made; that retry still
                    // passes through the guards above.
                    if (requestGeneration != consentGeneration) {
                        load();
                    } else if (consent.canRequestAds() && !activity.isDestroyed()) {
                        ad = loaded;
                        loadedAt = SystemClock.elapsedRealtime();
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    loading = false;
                    Log.w(TAG, "Interstitial failed to load: " + error);
                    // A failure under the current generation is not retried here; the next attempt
                    // comes from show() or finish().
                    if (requestGeneration != consentGeneration) {
                        load();
                    }
                }
            });
    }

    /**
     * A request made while an ad is already on screen is not queued: its transition completes
     * immediately.
     */
    void show(int transition) {
        if (showing) {
            activity.finishAdTransition(transition);
            return;
        }
        // Example: loaded at 10,000 ms and shown at 3,610,000 ms gives an age of 3,600,000, which
        // is not below the limit, so the ad is dropped.
        if (ad != null && SystemClock.elapsedRealtime() - loadedAt >= MAX_AD_AGE_MS) {
            ad = null;
        }
        // With no usable ad, a load is started for next time and the transition proceeds without
        // waiting.
        if (!activity.isGameResumed() || !consent.canRequestAds() || ad == null) {
            load();
            activity.finishAdTransition(transition);
            return;
        }

        InterstitialAd readyAd = ad;
        // Taking the ad out of the cache before showing means it is shown once, and lets load()
        // fetch a replacement after finish().
        ad = null;
        showing = true;
        readyAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                finish(transition);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                Log.w(TAG, "Interstitial failed to show: " + error);
                finish(transition);
            }
        });
        // An IllegalStateException from show() is handled like a failed show, so the transition
        // still completes.
        try {
            readyAd.show(activity);
        } catch (IllegalStateException error) {
            Log.w(TAG, "Interstitial could not be shown", error);
            finish(transition);
        }
    }

    private void finish(int transition) {
        // showing is cleared before load() because load() returns early while it is true.
        showing = false;
        activity.finishAdTransition(transition);
        load();
    }

    private static void logFormError(FormError error) {
        // A null error means the form step succeeded, so nothing is logged.
        if (error != null) Log.w(TAG, "Consent: " + error.getErrorCode() + " " + error.getMessage());
    }
}
