/*
 * Tests CampaignListFragment2, the list of other users' view campaigns on ActivityMain. It
 * attaches to a host that implements only its own listener and lists only campaigns whose finTime
 * is −1, ordered by lasTime. A tap starts ViewActivity with the campaign key. The seed helper
 * writes a view campaign owned by another user with a given lasTime and finTime.
 */
package com.app.mblazan.organicbooster.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.app.mblazan.organicbooster.ActivityMain;
import com.app.mblazan.organicbooster.AppTest;
import com.app.mblazan.organicbooster.R;
import com.app.mblazan.organicbooster.ViewActivity;
import com.app.mblazan.organicbooster.util2.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class CampaignListFragment2Test extends AppTest {

    private static void seed(String key, String title, long lasTime, long finTime) {
        // Owned by user-2, so it is never the signed-in account's own, with an order of 10 and no
        // views yet.
        Map<String, Object> c = viewCampaign(key, "user-2", GREEN_VIDEO, title, 10, 0, finTime);
        c.put("lasTime", lasTime);
        ref("view_campaigns/" + key).setValue(c);
    }

    /**
     * The class compiles with an empty body, so this listener asks for no methods.
     */
    public static class Host extends AppCompatActivity implements CampaignListFragment2.OnListFragmentInteractionListener {
    }

    /** A host with this fragment's own listener, and not the other fragments', takes it. */
    @Test
    public void attachesToHostWithItsOwnListener() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        CampaignListFragment2 fragment = new CampaignListFragment2();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "list").commitNow();
        assertTrue(fragment.isAdded());
    }

    /** Open view campaigns are listed by last change, finished ones are not; a tap opens ViewActivity with the key. */
    @Test
    public void listsOpenViewCampaignsAndOpensViewer() {
        PrefsHelper.saveLongPref(PrefsHelper.LAST_CHECK_SUB_LIST_TIME, System.currentTimeMillis());
        // v1's lasTime of 1000 is earlier than v3's 3000000000, so v1 comes first. v2 finished at
        // 5000 and is left out.
        seed("v3", "Sourdough", 3000000000L, -1);
        seed("v1", "Homemade Compost", 1000L, -1);
        seed("v2", "Old one", 1000L, 5000L);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idleFor(3);
        // If no CampaignListFragment2 is shown, list stays null and the next assertion fails with
        // an exception.
        RecyclerView list = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CampaignListFragment2) {
                list = (RecyclerView) f.getView().findViewById(R.id.recyclerView);
            }
        }
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Homemade Compost", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("Sourdough", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());

        list.getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("v1", next.getStringExtra("key"));
    }
}
