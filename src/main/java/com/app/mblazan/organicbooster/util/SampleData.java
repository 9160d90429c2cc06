/*
 * Builds sample model lists from string and typed-array resources, and formats a timestamp by how
 * far it lies from now.
 */
package com.app.mblazan.organicbooster.util;

import android.content.Context;
import android.content.res.TypedArray;

import com.app.mblazan.organicbooster.R;
import com.app.mblazan.organicbooster.model.Album;
import com.app.mblazan.organicbooster.model.Friend;
import com.app.mblazan.organicbooster.model.Message2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SampleData {

    /**
     * Picks a pattern by comparing the timestamp with the current time. Earlier today gives hour,
     * minutes and AM or PM. Another day this year gives the abbreviated month and day. Any other
     * year gives the month and four-digit year. Locale.US keeps month names and AM/PM in English.
     */
    public static String formatTime(long timestamp) {
        Calendar postTime = Calendar.getInstance();
        postTime.setTimeInMillis(timestamp);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        SimpleDateFormat timeFormat;
        // The day-of-year test sits inside the year test, so the same day number in a different
        // year is never mistaken for today.
        if (postTime.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            if (postTime.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
                timeFormat = new SimpleDateFormat("h:mm a", Locale.US);
            } else {
                timeFormat = new SimpleDateFormat("MMM d", Locale.US);
            }
        } else {
            timeFormat = new SimpleDateFormat("MMM yyyy", Locale.US);
        }
        return timeFormat.format(timestamp);
    }

    public static List<Friend> createFriends(Context context) {
        List<Friend> items = new ArrayList<>();

        String[] names = context.getResources().getStringArray(R.array.people_names);
        TypedArray photos = context.getResources().obtainTypedArray(R.array.people_photos);
        int num = names.length;
        for (int i = 0; i < num; i++) {
            // getResourceId returns -1 when an entry holds no resource id. The loop follows the
            // names array, so the photo array needs at least as many entries.
            items.add(new Friend(i, names[i], photos.getResourceId(i, -1)));
        }
        // Returns the TypedArray to the system pool after its last read.
        photos.recycle();
        return items;
    }

    public static List<Message2> createMessages(Context context, Friend friend) {
        List<Message2> items = new ArrayList<>();

        String[] dates = context.getResources().getStringArray(R.array.message_details_date);
        String[] contents = context.getResources().getStringArray(R.array.message_details_content);
        long id = 0;
        // Ids count up 0, 1, 2 through the post-increment. Only the middle message is marked from
        // me. Each resource array needs at least three entries.
        items.add(new Message2(id++, dates[0], friend, contents[0], false));
        items.add(new Message2(id++, dates[1], friend, contents[1], true));
        items.add(new Message2(id++, dates[2], friend, contents[2], false));
        return items;
    }

    public static List<Album> createAlbums(Context context) {
        List<Album> items = new ArrayList<>();

        String[] names = context.getResources().getStringArray(R.array.friend_photo_album_name);
        TypedArray photos = context.getResources().obtainTypedArray(R.array.friend_photo_album_photo);
        int num = names.length;
        for (int i = 0; i < num; i++) {
            // The fourth value is i + 5, so the first album gets 5, the next 6, and so on.
            items.add(new Album(i, names[i], photos.getResourceId(i, -1), (i + 5)));
        }
        photos.recycle();
        return items;
    }
}
