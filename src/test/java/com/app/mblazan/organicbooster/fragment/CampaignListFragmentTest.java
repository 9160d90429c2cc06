/*
 * Tests CampaignListFragment, the subscribe-campaign list on ActivityMain, and the check it makes
 * of the account's subscribed list. Only open campaigns of other channels that the account has not
 * subscribed to are listed, and a tap opens SubscribeActivity. A listed channel the account no
 * longer follows costs 500 coins (never below 0), raises unSubCount and shows a dialog naming it.
 * The sort methods run directly on a bare fragment, each filling sortedCampaigns from an input
 * list that it leaves unchanged.
 */
package com.app.mblazan.organicbooster.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.app.mblazan.organicbooster.ActivityMain;
import com.app.mblazan.organicbooster.AppTest;
import com.app.mblazan.organicbooster.R;
import com.app.mblazan.organicbooster.SubscribeActivity;
import com.app.mblazan.organicbooster.model.SubscribeTask;
import com.app.mblazan.organicbooster.util2.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

public class CampaignListFragmentTest extends AppTest {
    private static final String ACCOUNT = "account/" + UID;

    /**
     * The main screen gets idleFor(3) to load its lists before the caller inspects them.
     */
    private static ActivityMain openMain() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idleFor(3);
        return main;
    }

    /**
     * Returns the recycler of the first CampaignListFragment found and fails when none is shown.
     */
    private static RecyclerView subscribeList(ActivityMain main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CampaignListFragment) {
                return (RecyclerView) f.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no CampaignListFragment");
    }

    /** Only open campaigns of channels neither own nor subscribed are listed; a tap opens SubscribeActivity. */
    @Test
    public void listsOpenCampaignsOfOthersAndOpensSubscribe() {
        // Filtering: c2 is the account's own channel UCmine, c3's channel is in the subscribed
        // list and c4 finished at 5000, so only c1 remains.
        PrefsHelper.saveStringPref(PrefsHelper.CHANNEL_ID, "UCmine");
        PrefsHelper.saveLongPref(PrefsHelper.LAST_CHECK_SUB_LIST_TIME, System.currentTimeMillis());
        ref("campaigns/c1").setValue(subscribeCampaign("c1", "user-2", GREEN_CHANNEL, "Green Garden", 10, 0, -1));
        ref("campaigns/c2").setValue(subscribeCampaign("c2", "user-2", "UCmine", "Mine", 10, 0, -1));
        ref("campaigns/c3").setValue(subscribeCampaign("c3", "user-2", BAKE_CHANNEL, "Bake at Home", 10, 0, -1));
        ref("campaigns/c4").setValue(subscribeCampaign("c4", "user-2", "UCdone", "Done", 10, 0, 5000L));
        ref(ACCOUNT + "/subscribed/list").push().setValue(BAKE_CHANNEL);

        ActivityMain main = openMain();
        RecyclerView list = subscribeList(main);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Green Garden", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());

        list.getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SubscribeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("c1", next.getStringExtra("key"));
        // "item" carries the tapped position, 0 here.
        assertEquals(0, next.getIntExtra("item", -1));
    }

    /**
     * Implements only CampaignListFragment's listener; an empty body compiles, so it asks for no
     * methods.
     */
    public static class Host extends AppCompatActivity implements CampaignListFragment.FragmentInteractionListener {
    }

    /** A host with this fragment's own listener, and not the other fragments', takes it. */
    @Test
    public void attachesToHostWithItsOwnListener() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        CampaignListFragment fragment = new CampaignListFragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "list").commitNow();
        assertTrue(fragment.isAdded());
    }

    /** A subscribed-list channel the account left on YouTube costs 500 coins, counts an unsubscribe and warns. */
    @Test
    public void unsubscribedChannelIsPenalised() throws Exception {
        // GREEN_CHANNEL is listed as subscribed but not followed, so 1200 − 500 = 700 coins
        // remain.
        ref(ACCOUNT + "/info/userdata/subCoin").setValue(1200L);
        ref(ACCOUNT + "/subscribed/list").push().setValue(GREEN_CHANNEL);

        openMain();
        // An absent unSubCount becomes 1 after one left channel.
        waitFor(() -> Long.valueOf(1L).equals(read(ACCOUNT + "/unSubCount")));
        assertEquals(700L, read(ACCOUNT + "/info/userdata/subCoin"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains(GREEN_CHANNEL));
        // The check stores its time in LAST_CHECK_SUB_LIST_TIME.
        assertTrue(PrefsHelper.getLongPref(PrefsHelper.LAST_CHECK_SUB_LIST_TIME, 0) > 0);
    }

    /** A channel gone from YouTube is passed over, the penalty stops at 0, the count adds to its value. */
    @Test
    public void penaltyFloorsAtZeroAndCountGrows() throws Exception {
        // 320 is less than the 500 penalty, so the balance stops at 0. Only GREEN_CHANNEL counts,
        // which raises unSubCount from 2 to 3.
        ref(ACCOUNT + "/info/userdata/subCoin").setValue(320L);
        ref(ACCOUNT + "/unSubCount").setValue(2L);
        ref(ACCOUNT + "/subscribed/list").push().setValue("UCgoneChannel00000000003");
        ref(ACCOUNT + "/subscribed/list").push().setValue(GREEN_CHANNEL);

        openMain();
        waitFor(() -> Long.valueOf(3L).equals(read(ACCOUNT + "/unSubCount")));
        assertEquals(0L, read(ACCOUNT + "/info/userdata/subCoin"));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(GREEN_CHANNEL));
    }

    /** The four sort orders: last change, creation time, subscribers so far, subscribers still to gain. */
    @Test
    public void sortOrders() {
        // The sort results show the fifth argument is the order, the sixth subscribers so far, the
        // seventh creation time and the eighth last change.
        SubscribeTask a = new SubscribeTask("A", "A", "", GREEN_VIDEO, 10L, 1L, 300L, 200L, -1L, "a");
        SubscribeTask b = new SubscribeTask("B", "B", "", GREEN_VIDEO, 8L, 5L, 100L, 3000000000L, -1L, "b");
        SubscribeTask c = new SubscribeTask("C", "C", "", GREEN_VIDEO, 20L, 2L, 200L, 100L, -1L, "c");
        ArrayList<SubscribeTask> input = new ArrayList<>(Arrays.asList(a, b, c));
        CampaignListFragment fragment = new CampaignListFragment();

        // Each sort gets a fresh sortedCampaigns so every result is checked alone.
        fragment.sortedCampaigns = new ArrayList<>();
        fragment.sortByLastTime(input);
        // Ascending last change: c 100, a 200, b 3000000000. b's value is beyond the int range and
        // still sorts last.
        assertEquals(Arrays.asList(c, a, b), fragment.sortedCampaigns);
        fragment.sortedCampaigns = new ArrayList<>();
        fragment.sortByCreTime(input);
        // Ascending creation time: b 100, c 200, a 300.
        assertEquals(Arrays.asList(b, c, a), fragment.sortedCampaigns);
        fragment.sortedCampaigns = new ArrayList<>();
        fragment.sortByCurSub(input);
        // Ascending subscribers so far: a 1, c 2, b 5.
        assertEquals(Arrays.asList(a, c, b), fragment.sortedCampaigns);
        fragment.sortedCampaigns = new ArrayList<>();
        fragment.sortBySubDifference(input);
        // Ascending subscribers still to gain: b 8−5=3, a 10−1=9, c 20−2=18.
        assertEquals(Arrays.asList(b, a, c), fragment.sortedCampaigns);
        // None of the sorts reorders the input list.
        assertEquals(Arrays.asList(a, b, c), input);
    }
}
