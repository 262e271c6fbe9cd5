// Stand-in for the User Messaging Platform's entry point, which no registry here serves and which is
// not rebuilt: the consent form (only while unanswered) and the privacy options form are one
// AlertDialog. Either button stores an answer, cancelling stores none, and its dismissal calls the
// listener with no error.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

public final class UserMessagingPlatform {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, OnConsentFormDismissedListener listener) {
        if (getConsentInformation(activity).canRequestAds()) {
            listener.onConsentFormDismissed(null);
        } else {
            showPrivacyOptionsForm(activity, listener);
        }
    }

    public static void showPrivacyOptionsForm(Activity activity, OnConsentFormDismissedListener listener) {
        SharedPreferences answers = getConsentInformation(activity).answers;
        new AlertDialog.Builder(activity)
            .setTitle("Your privacy")
            .setMessage("May ads in this app be personalised with your data?")
            .setPositiveButton("Consent", (dialog, which) -> answers.edit().putBoolean(ConsentInformation.ANSWER, true).apply())
            .setNegativeButton("Do not consent", (dialog, which) -> answers.edit().putBoolean(ConsentInformation.ANSWER, false).apply())
            .setOnDismissListener(dialog -> listener.onConsentFormDismissed(null))
            .show();
    }
}
