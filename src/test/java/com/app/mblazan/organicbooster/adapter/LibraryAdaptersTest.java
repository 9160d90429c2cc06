/*
 * Tests three list adapters against sample data and seeded account info. FriendsAdapter is checked
 * for its name filter and for tap repeats within a short time. MessageAdapter is checked for
 * content, time and side by sender, and InviteAdapter for per-user name and photo lookups. The
 * names helper reads the current rows by creating and binding a fresh holder for each position, so
 * it always reflects the filtered list.
 */
package com.app.mblazan.organicbooster.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.mblazan.organicbooster.AppTest;
import com.app.mblazan.organicbooster.R;
import com.app.mblazan.organicbooster.model.Friend;
import com.app.mblazan.organicbooster.util.SampleData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LibraryAdaptersTest extends AppTest {
    /**
     * One application context is shared by every adapter and holder built here.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private List<String> names(FriendsAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            FriendsAdapter.FriendViewHolder row = adapter.onCreateViewHolder(new FrameLayout(context), 0);
            adapter.onBindViewHolder(row, i);
            names.add(row.nameView.getText().toString());
        }
        return names;
    }

    /** The name filter keeps friends whose name holds the text in any case, and widening it brings rows back. */
    @Test
    public void friendsFilterByNameIgnoringCase() throws Exception {
        FriendsAdapter adapter = new FriendsAdapter(context, SampleData.createFriends(context));
        // The sample data has six friends.
        assertEquals(6, adapter.getItemCount());
        // Filtering runs asynchronously, so each step waits for the expected count. "an" matches
        // Anna Berg case-insensitively, and Evans and Frank contain it.
        adapter.getFilter().filter("an");
        waitFor(() -> adapter.getItemCount() == 3);
        assertEquals(Arrays.asList("Anna Berg", "David Evans", "Frank Green"), names(adapter));
        // Upper-case "CHL" still matches Chloe Diaz.
        adapter.getFilter().filter("CHL");
        waitFor(() -> adapter.getItemCount() == 1);
        assertEquals(Arrays.asList("Chloe Diaz"), names(adapter));
        // "a" brings back all six, so each filter runs over the full list and not over the
        // previous result.
        adapter.getFilter().filter("a");
        waitFor(() -> adapter.getItemCount() == 6);
    }

    /** A row tap fires once however quickly it is repeated, and again after the double-tap timeout. */
    @Test
    public void friendTapFiresOnceForQuickRepeats() {
        FriendsAdapter adapter = new FriendsAdapter(context, SampleData.createFriends(context));
        List<String> tapped = new ArrayList<>();
        adapter.setListener((v, friend, position) -> tapped.add(friend.getName()));
        FriendsAdapter.FriendViewHolder row = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(row, 0);
        // The second immediate click is swallowed. The list holds two entries only because the
        // third click comes after idleFor(1).
        row.parentLayout.performClick();
        row.parentLayout.performClick();
        idleFor(1);
        row.parentLayout.performClick();
        assertEquals(Arrays.asList("Anna Berg", "Anna Berg"), tapped);
    }

    /** Message rows show text and time, the user's own on the right. */
    @Test
    public void messagesShowContentTimeAndSide() {
        // The sample conversation with friend Ann has three messages, the first from the friend
        // and the second from the user.
        MessageAdapter adapter = new MessageAdapter(context, SampleData.createMessages(context, new Friend(0, "Ann", 0)));
        assertEquals(3, adapter.getCount());
        View theirs = adapter.getView(0, null, new FrameLayout(context));
        View mine = adapter.getView(1, null, new FrameLayout(context));
        assertEquals("Hi, how are you?", ((TextView) theirs.findViewById(R.id.text_content)).getText().toString());
        assertEquals("Mon 09:15", ((TextView) theirs.findViewById(R.id.text_time)).getText().toString());
        // Only the horizontal gravity bits are compared, so any vertical gravity on the row does
        // not affect the check.
        assertEquals(Gravity.LEFT, ((LinearLayout) theirs.findViewById(R.id.lyt_parent)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals("Fine, thanks. And you?", ((TextView) mine.findViewById(R.id.text_content)).getText().toString());
        assertEquals(Gravity.RIGHT, ((LinearLayout) mine.findViewById(R.id.lyt_parent)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    /** Each invite row gets the name and photo stored in its user's account info. */
    @Test
    public void invitesReadNameAndPhotoPerUser() {
        ref("account/u1/info/name").setValue("Ann");
        ref("account/u1/info/photo").setValue("http://127.0.0.1/ann.png");
        ref("account/u2/info/name").setValue("Bob");
        final List<String> photos = new ArrayList<>();
        // The name listener writes into the holder and the photo listener records URLs in the
        // order they arrive.
        InviteAdapter adapter = new InviteAdapter(context, new InviteAdapter.NameListener() {
            @Override
            public void onNameLoaded(InviteAdapter.InviteViewHolder holder, String name) {
                holder.setName(name);
            }
        }, new InviteAdapter.PhotoListener() {
            @Override
            public void onPhotoLoaded(InviteAdapter.InviteViewHolder holder, String url) {
                photos.add(url);
            }
        });
        adapter.setUserIds(new ArrayList<>(Arrays.asList("u1", "u2")));
        assertEquals(2, adapter.getItemCount());
        List<InviteAdapter.InviteViewHolder> rows = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            rows.add(adapter.onCreateViewHolder(new FrameLayout(context), 0));
            adapter.onBindViewHolder(rows.get(i), i);
        }
        // Names and photos are read asynchronously from account info, so the rows are checked only
        // after idling.
        idle();
        assertEquals("Ann", ((TextView) rows.get(0).itemView.findViewById(R.id.txtUserName)).getText().toString());
        assertEquals("Bob", ((TextView) rows.get(1).itemView.findViewById(R.id.txtUserName)).getText().toString());
        // u2 has no photo stored, so its listener receives null.
        assertEquals(Arrays.asList("http://127.0.0.1/ann.png", null), photos);
    }
}
