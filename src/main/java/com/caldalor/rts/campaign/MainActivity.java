/*
 * Creates the ads controller and the intro when the activity is created. When the intro calls
 * back, it swaps the intro for a frame layout that holds the game and a privacy options button in
 * its top end corner. Pause and resume set a flag that isGameResumed reads, and are passed on to
 * the intro. updatePrivacyOptions and finishAdTransition are how the rest of the package shows or
 * hides the button and starts the next mission.
 */
package com.caldalor.rts.campaign;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * Plays the intro full screen, starting the consent step at its first frame, then shows the game
 * with a privacy options button over it. Ad transitions between missions go through AdsController.
 */
public final class MainActivity extends Activity {
    /**
     * ads and intro are set in onCreate; game and privacyOptions stay null until showGame runs.
     */
    private AdsController ads;
    private AxionIntroView intro;
    private CampaignGame game;
    private Button privacyOptions;
    private boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ads = new AdsController(this);
        // ads must be assigned first, because the bound method reference ads::start captures its
        // value here and throws if it is null.
        intro = new AxionIntroView(this, ads::start, this::showGame);
        setContentView(intro);
    }

    private void showGame() {
        game = new CampaignGame(this, ads::show);
        privacyOptions = new Button(this);
        privacyOptions.setText("Privacy options");
        privacyOptions.setOnClickListener(view -> ads.showPrivacyOptions());
        updatePrivacyOptions(ads.privacyOptionsRequired());
        FrameLayout screen = new FrameLayout(this);
        screen.addView(game);
        screen.addView(privacyOptions, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(screen);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        intro.setPaused(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        intro.setPaused(true);
    }

    boolean isGameResumed() {
        return resumed;
    }

    void updatePrivacyOptions(boolean required) {
        // The null check drops calls that come before showGame; those are covered when showGame
        // reads the current requirement itself.
        if (privacyOptions != null) privacyOptions.setVisibility(required ? View.VISIBLE : View.GONE);
    }

    void finishAdTransition(int transition) {
        // Needs showGame to have run, as game is null until then.
        game.startMission(transition);
    }
}
