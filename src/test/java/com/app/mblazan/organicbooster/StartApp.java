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
 * replacement on 127.0.0.1, a stand-in account signed in (none with -Dstart.signedOut=true), then
 * the launcher activity and each activity it starts; prints the screen reached.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        FirebaseDatabase.reset();
        YouTubeApiServer server = YouTubeApiServer.start(new FileInputStream("stubs/youtube/replacement/sample-data.json"));
        System.setProperty("youtube.api.root", server.getRootUrl());
        if (Boolean.getBoolean("start.signedOut")) {
            System.clearProperty("signin.uid");
        } else {
            System.setProperty("signin.uid", "demo-user");
            System.setProperty("signin.name", "Demo User");
            System.setProperty("signin.email", "demo@example.com");
            System.setProperty("signin.photo", "http://127.0.0.1/demo.png");
        }

        Activity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }

        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + activity.getClass().getName() + texts);
        server.stop();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) return;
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
