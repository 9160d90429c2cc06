/*
 * Checks the launch screen FirstActivity in two cases. With a signed-in account, it writes the
 * account record, stores the channel found for the account's email, starts ActivityMain and
 * finishes. With nobody signed in, it starts nothing and shows the logged-out message in its
 * content view. Sign-in state is set through the signin.* system properties before the activity is
 * built.
 */
package com.app.mblazan.organicbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.mblazan.organicbooster.util2.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

    @Test
    public void signedInAccountGetsItsRecordItsChannelAndTheMainScreen() throws Exception {
        // The sample data's owner of BAKE_CHANNEL.
        System.setProperty("signin.email", "demo@example.com");
        final FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // Creating the account and looking up the channel finish asynchronously, so the test waits
        // for the hand-off to the next screen before it reads the stored data.
        waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
        // A newly written account starts with a coin balance of 0.
        assertEquals(0L, read("account/" + UID + "/info/userdata/subCoin"));
        assertEquals("demo@example.com", read("account/" + UID + "/info/email"));
        assertEquals(BAKE_CHANNEL, PrefsHelper.getStringPref(PrefsHelper.CHANNEL_ID, ""));
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());

        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, next).setup().get();
        // The main screen gets time to settle before its tabs are counted, and the third tab
        // (index 2) is the user's own campaigns.
        idleFor(3);
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("My campaigns", tabs.getTabAt(2).getText().toString());
    }

    @Test
    public void nobodySignedInIsToldSo() {
        // Without a uid property nobody is signed in, so no activity is started and the error text
        // is the first child of the content view.
        System.clearProperty("signin.uid");
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        idle();
        ViewGroup content = (ViewGroup) first.findViewById(android.R.id.content);
        assertNull(shadowOf(first).getNextStartedActivity());
        assertEquals(first.getString(R.string.user_logged_out_error), ((TextView) content.getChildAt(0)).getText().toString());
    }
}
