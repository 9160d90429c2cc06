/*
 * Estimates server time by storing a server Date with the device's elapsed-realtime at that
 * moment, then moving the Date forward by the elapsed time on each read. Before initServerDate,
 * getDate returns device time.
 */
package com.app.mblazan.organicbooster.util2;

import android.os.SystemClock;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ServerTime {

    private Date mServerDate;
    private long mElapsedRealtime;

    private static final ServerTime INSTANCE = new ServerTime();

    public static ServerTime getInstance(){
        return INSTANCE;
    }

    public Date getDate() {
        if (mServerDate == null) return Calendar.getInstance(Locale.ENGLISH).getTime();

        long time =  mServerDate.getTime() + (SystemClock.elapsedRealtime() - mElapsedRealtime);
        // Mutates the Date given to initServerDate, so any holder sees it move.
        mServerDate.setTime(time);
        mElapsedRealtime = SystemClock.elapsedRealtime();
        return mServerDate;
    }

    public void initServerDate(Date serverDate) {
        mElapsedRealtime = SystemClock.elapsedRealtime();
        mServerDate = serverDate;
    }

    public boolean isSyncDate() {
        return mServerDate != null;
    }
}
