/*
 * Checks how CampaignDetailAdapter labels a viewer's age. One viewer row is rebound while the
 * viewer's time is moved further back. Below a day the text truncates to whole seconds, minutes or
 * hours; from a day on it switches to a formatted date.
 */
package com.app.mblazan.organicbooster.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.mblazan.organicbooster.AppTest;
import com.app.mblazan.organicbooster.R;
import com.app.mblazan.organicbooster.model.Viewer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CampaignDetailAdapterTest extends AppTest {

    /** A viewer's age shows in whole seconds, minutes or hours below a day, and as the date from a day on. */
    @Test
    public void viewerAgeTruncatesToItsUnitThenShowsTheDate() {
        Context context = RuntimeEnvironment.getApplication();
        CampaignDetailAdapter adapter = new CampaignDetailAdapter(context);
        ArrayList<Viewer> viewers = new ArrayList<>();
        viewers.add(new Viewer("u", "Ann", "http://127.0.0.1/a.png", "c1", 0L));
        adapter.setViewers(viewers);
        // The viewer row lives at position 1, so the holder is created with the view type the
        // adapter reports for that position.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(context), adapter.getItemViewType(1));
        adapter.onBindViewHolder(row, 1);
        TextView age = (TextView) row.itemView.findViewById(R.id.txtUserTimeStamp);

        // Ages in ms: 30900 is 30.9 s and shows 30 seconds. 90000 is 1.5 min and shows 1 minute.
        // 5400000 is 1.5 h and shows 1 hour. 86340000 is 23 h 59 min and shows 23 hours. 86460000
        // is 24 h 1 min and shows the date.
        long[] ages = {30900, 90000, 5400000, 86340000, 86460000};
        String[] shown = {"30 seconds ago", "1 minutes ago", "1 hours ago", "23 hours ago", null};
        for (int i = 0; i < ages.length; i++) {
            long time = System.currentTimeMillis() - ages[i];
            viewers.get(0).setTime(time);
            adapter.onBindViewHolder(row, 1);
            // A null expectation means the date itself, in the HH:mm MM/dd/yyyy pattern, of that
            // exact time.
            String expected = shown[i] != null ? shown[i] : new SimpleDateFormat("HH:mm MM/dd/yyyy").format(new Date(time));
            assertEquals(expected, age.getText().toString());
        }
    }
}
