/*
 * Base class for the Robolectric tests. Before each test it empties the database, clears the VIP
 * flag, sets the signin.* properties and starts the local YouTube API server, pointing
 * youtube.api.root at it; after each test it stops the server. Helpers drive the main looper
 * (idle, idleFor, waitFor), build campaign records, read stored values and check that closed
 * screens stop following the coin balance.
 */
package com.app.mblazan.organicbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileInputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import youtube.replacement.YouTubeApiServer;

/**
 * Common ground of the tests: an empty database, a signed-in account, and the YouTube Data API
 * replacement serving stubs/youtube/replacement/sample-data.json on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String UID = "user-1";
    public static final String EMAIL = "tester@example.com";
    /** Sample data: GREEN_VIDEO belongs to GREEN_CHANNEL ("Green Garden"). */
    public static final String GREEN_VIDEO = "Xk3vB7qLm2A";
    public static final String GREEN_CHANNEL = "UCgrowGreenGarden0000001";
    public static final String BAKE_VIDEO = "Qa1sD2fG3hJ";
    public static final String BAKE_CHANNEL = "UCbakeAtHomeKitchen00002";

    protected YouTubeApiServer youTubeServer;

    @Before
    public void startServices() throws Exception {
        // Without this reset, data written by one test would remain for the next.
        FirebaseDatabase.reset();
        // This is a static flag, so a test that sets it would otherwise carry its pricing into
        // later tests.
        PagePromotionApplication.vipAccount = false;
        System.setProperty("signin.uid", UID);
        System.setProperty("signin.name", "Tester");
        System.setProperty("signin.email", EMAIL);
        System.setProperty("signin.photo", "http://127.0.0.1/tester.png");
        // The path is relative to the process's working directory.
        youTubeServer = YouTubeApiServer.start(new FileInputStream("stubs/youtube/replacement/sample-data.json"));
        // Set after start because the root comes from the running server.
        System.setProperty("youtube.api.root", youTubeServer.getRootUrl());
    }

    @After
    public void stopServices() {
        youTubeServer.stop();
    }

    protected static DatabaseReference ref(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    protected static void idle() {
        // Runs only tasks already due on the main looper; it does not advance the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(int seconds) {
        // Also advances the looper clock, so delayed posts such as finish timers run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs the main looper until the condition holds, for work on other threads (HTTP, AsyncTask). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // 500 rounds of idle plus a 10 ms sleep give other threads about five seconds before the
        // test fails.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.call()) return;
            Thread.sleep(10);
        }
        fail("condition not met");
    }

    /** A subscribe campaign as CreateSubCampaignActivity stores it under campaigns/<key> (finTime -1 while open). */
    protected static Map<String, Object> subscribeCampaign(String key, String ownId, String channelId, String channelName,
                                                           long order, long curSub, long finTime) {
        Map<String, Object> c = new HashMap<>();
        c.put("key", key);
        c.put("ownId", ownId);
        c.put("channelId", channelId);
        c.put("channelName", channelName);
        c.put("videoId", GREEN_VIDEO);
        c.put("order", order);
        c.put("curSub", curSub);
        c.put("creTime", 1000L);
        c.put("lasTime", 1000L);
        c.put("finTime", finTime);
        // ip is true exactly when the campaign is still open (finTime -1).
        c.put("ip", finTime == -1);
        return c;
    }

    /** A view campaign as VideoCreateCampaignActivity stores it under view_campaigns/<key>, of 30 seconds a view. */
    protected static Map<String, Object> viewCampaign(String key, String ownId, String videoId, String title,
                                                      long order, long curView, long finTime) {
        Map<String, Object> c = new HashMap<>();
        c.put("key", key);
        c.put("ownId", ownId);
        c.put("videoId", videoId);
        c.put("title", title);
        c.put("order", order);
        c.put("curView", curView);
        c.put("timeR", 30L);
        c.put("creTime", 1000L);
        c.put("lasTime", 1000L);
        c.put("finTime", finTime);
        c.put("ip", finTime == -1);
        return c;
    }

    /** Taps an item of the popup menu shown last. */
    protected static void clickPopupItem(int position) {
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .performItemClick(null, position, 0);
        // Idling lets the click's effects run before the caller checks them.
        idle();
    }

    /** Closes the screen, then changes the balance: the closed screen's coin count must not follow it. */
    protected static void assertClosedScreenLeavesBalance(ActivityController<? extends Activity> screen) {
        // Idles first so the screen has shown the current balance before it is captured.
        idle();
        TextView coin = (TextView) screen.get().findViewById(R.id.coin);
        String shown = coin.getText().toString();
        screen.pause().stop().destroy();
        // 123 is written after destroy: if the screen still listened, its text would change to it.
        ref("account/" + UID + "/info/userdata/subCoin").setValue(123L);
        idle();
        assertEquals(shown, coin.getText().toString());
    }

    /** The stored value at a path, as the app's listeners see it. */
    protected static Object read(String path) {
        // A one-element array, since the anonymous listener can only reach effectively final
        // locals.
        final Object[] value = new Object[1];
        ref(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // The idle delivers the callback; null is returned when nothing is stored or the read is
        // cancelled.
        idle();
        return value[0];
    }
}
