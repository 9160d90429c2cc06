/*
 * Holds a count together with the day it belongs to.
 */
package com.app.mblazan.organicbooster.model;

import com.app.mblazan.organicbooster.util2.AppConstants;
import com.app.mblazan.organicbooster.util2.ServerTime;

import java.text.SimpleDateFormat;

public class DailyStats {
    public long count = 0;
    /**
     * Computed once per instance at creation from ServerTime's date in AppConstants.FORMAT_DATE;
     * it stays fixed until setToday replaces it.
     */
    public String today =
        new SimpleDateFormat(AppConstants.FORMAT_DATE).format(ServerTime.getInstance().getDate());

    public long getCount() {
        return count;
    }

    public String getToday() {
        return today;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setToday(String today) {
        this.today = today;
    }
}
