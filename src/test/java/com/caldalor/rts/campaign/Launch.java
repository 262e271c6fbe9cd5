package com.caldalor.rts.campaign;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start command, not a test: {@code mvn -B test -Dtest=Launch}. Starts MainActivity in a 1600x900
 * landscape window, plays frames as a display would and writes what the window shows to
 * target/screens/: the intro at about 1.5 s, then the game screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1600dp-h900dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void launch() throws IOException {
        MainActivity activity = start().get();
        Bitmap screen = Bitmap.createBitmap(1600, 900, Bitmap.Config.ARGB_8888);
        for (int frame = 0; introShowing(activity); frame++) {
            frame(activity, screen);
            if (frame == 94) save(screen, "intro.png");
        }
        frame(activity, screen);
        save(screen, "game.png");
    }

    /** Starts MainActivity through its lifecycle. Frames then come only from frame(), as from a display. */
    static ActivityController<MainActivity> start() {
        ShadowChoreographer.setPaused(true);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Lets 16 ms pass on the main looper, then draws what the window shows into screen. */
    static void frame(Activity activity, Bitmap screen) {
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        activity.getWindow().getDecorView().draw(new Canvas(screen));
    }

    static boolean introShowing(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof AxionIntroView;
    }

    private static void save(Bitmap screen, String name) throws IOException {
        File file = new File("target/screens", name);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(file.getAbsolutePath());
    }
}
