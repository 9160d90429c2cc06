/*
 * Builds a shuffled list of sample users from parallel image and name resource arrays. Each user's
 * email address is derived from their name.
 */
package com.app.mblazan.organicbooster.util;

import android.content.Context;
import android.content.res.TypedArray;

import com.app.mblazan.organicbooster.R;
import com.app.mblazan.organicbooster.model.ListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class SampleUsers {


    private static Random r = new Random();

    public static String toEmail(String aString) {

        if (aString != null && !aString.equals("")) {
            aString = aString.replaceAll(" ", ".");
            aString = aString.toLowerCase();
            aString += "@mail.com";
        }
        return aString;
    }


    public static List<ListItem> createUsers(Context context) {


        List<ListItem> items = new ArrayList<>();

        TypedArray images = context.getResources().obtainTypedArray(R.array.people_images);

        String[] names = context.getResources().getStringArray(R.array.people_names);

        // Bounded by the image array, so the names array must be at least as long.
        for (int i = 0; i < images.length(); i++) {


            ListItem item = new ListItem();
            item.image = images.getResourceId(i, -1);
            item.name = names[i];
            item.email = toEmail(item.name);
            item.imageDrw = context.getResources().getDrawable(item.image);
            items.add(item);
        }
        images.recycle();

        // Shuffles so the order differs on each call, not following the resource order.
        Collections.shuffle(items);

        return items;
    }

}
