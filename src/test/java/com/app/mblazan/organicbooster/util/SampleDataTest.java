/*
 * Tests for SampleData and SampleUsers. formatTime picks one of three formats depending on how far
 * a timestamp is from now, and the builders turn the app's resource arrays into Friend, Message2,
 * album and ListItem lists. context is the Robolectric application and is used to read those
 * arrays.
 */
package com.app.mblazan.organicbooster.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.app.mblazan.organicbooster.AppTest;
import com.app.mblazan.organicbooster.R;
import com.app.mblazan.organicbooster.model.Friend;
import com.app.mblazan.organicbooster.model.ListItem;
import com.app.mblazan.organicbooster.model.Message2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class SampleDataTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Today shows the time, another day of this year the month and day, another year the month and year. */
    @Test
    public void formatTimeHasThreeForms() {
        Calendar now = Calendar.getInstance();
        // A timestamp from today is shown as the time only, in the US pattern h:mm a.
        assertEquals(new SimpleDateFormat("h:mm a", Locale.US).format(now.getTime()), SampleData.formatTime(now.getTimeInMillis()));

        Calendar sameYear = Calendar.getInstance();
        // Noon on Jan 1 of this year, or Jan 2 when today is Jan 1, so the date is this year but
        // never today.
        sameYear.set(now.get(Calendar.YEAR), Calendar.JANUARY, now.get(Calendar.DAY_OF_YEAR) == 1 ? 2 : 1, 12, 0);
        assertEquals(now.get(Calendar.DAY_OF_YEAR) == 1 ? "Jan 2" : "Jan 1", SampleData.formatTime(sameYear.getTimeInMillis()));

        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        // The same moment one year earlier is shown as month and year, as "MMM yyyy".
        assertEquals(new SimpleDateFormat("MMM yyyy", Locale.US).format(lastYear.getTime()), SampleData.formatTime(lastYear.getTimeInMillis()));
        Calendar old = Calendar.getInstance();
        old.set(2001, Calendar.MARCH, 5, 12, 0);
        assertEquals("Mar 2001", SampleData.formatTime(old.getTimeInMillis()));
    }

    /** Friends, messages, albums and users are built from the sample arrays. */
    @Test
    public void samplesComeFromTheResourceArrays() {
        String[] names = context.getResources().getStringArray(R.array.people_names);
        List<Friend> friends = SampleData.createFriends(context);
        // One friend is built per entry in people_names.
        assertEquals(names.length, friends.size());
        assertEquals("Anna Berg", friends.get(0).getName());
        assertEquals(R.drawable.person_b, friends.get(1).getPhoto());

        List<Message2> messages = SampleData.createMessages(context, friends.get(0));
        // Three messages: the first comes from the friend, the second from me and refers to that
        // friend.
        assertEquals(3, messages.size());
        assertEquals("All good. See you later!", messages.get(2).getContent());
        assertEquals("Tue 18:02", messages.get(2).getDate());
        assertFalse(messages.get(0).isFromMe());
        assertTrue(messages.get(1).isFromMe());
        assertEquals(friends.get(0), messages.get(1).getFriend());

        assertEquals(3, SampleData.createAlbums(context).size());

        List<ListItem> users = SampleUsers.createUsers(context);
        assertEquals(names.length, users.size());
        List<String> emails = new ArrayList<>();
        for (ListItem user : users) {
            assertNotNull(user.imageDrw);
            emails.add(user.email);
        }
        assertTrue(emails.contains("anna.berg@mail.com"));
        // The set size equals the list size, so every user's email is unique.
        assertEquals(names.length, new HashSet<>(emails).size());
    }
}
