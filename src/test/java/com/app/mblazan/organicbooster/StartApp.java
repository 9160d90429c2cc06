/*
 * Chains activity launches by hand. Each activity is built and set up, and the looper runs until
 * it starts another; that Intent's component class is built next, until none is started. The last
 * screen's visible texts are printed, and then the server is stopped.
 */
package com.app.mblazan.organicbooster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;
import java.time.Duration;

import youtube.replacement.YouTubeApiServer;

/**
 * Starts the app in its host, Robolectric (README: "Start the app"): the YouTube Data API
 * replacement on 127.0.0.1, a stand-in account signed in (the sample data's owner of "Bake at
 * Home"; none with -Dstart.signedOut=true), then the launcher activity and each activity it
 * starts; prints the screen reached.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Starts from an empty database, as AppTest does.
        FirebaseDatabase.reset();
        YouTubeApiServer server = YouTubeApiServer.start(new FileInputStream("stubs/youtube/replacement/sample-data.json"));
        System.setProperty("youtube.api.root", server.getRootUrl());
        // Boolean.getBoolean reads the start.signedOut system property and is true only for the
        // text true, ignoring case.
        if (Boolean.getBoolean("start.signedOut")) {
            // Only signin.uid is removed; the other signin properties may remain from earlier
            // settings.
            System.clearProperty("signin.uid");
        } else {
            System.setProperty("signin.uid", "demo-user");
            System.setProperty("signin.name", "Demo User");
            System.setProperty("signin.email", "demo@example.com");
            System.setProperty("signin.photo", "http://127.0.0.1/demo.png");
        }

        Activity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        Intent next;
        while ((next = nextStartedActivity(activity)) != null) {
            // The started Intent's component names the class, which is loaded by name and built
            // with that Intent.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }

        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + activity.getClass().getName() + texts);
        server.stop();
    }

    /**
     * Runs the main looper, for 3 s of real time too, as FirstActivity asks the YouTube Data API off
     * the main thread before it opens the main screen; returns the activity started, or null.
     */
    private static Intent nextStartedActivity(Activity activity) throws InterruptedException {
        // Up to 300 rounds of idle and a 10 ms sleep, stopping early once an activity start is
        // queued.
        for (int i = 0; i < 300 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Runs 3 more seconds of looper time even after a start is seen, so delayed work on this
        // screen also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // getNextStartedActivity removes the Intent it returns, so the same Intent is not seen
        // again.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Hidden and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // TextViews with empty text add nothing to the printed screen.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
