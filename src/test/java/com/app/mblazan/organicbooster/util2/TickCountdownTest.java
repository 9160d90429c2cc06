/*
 * Tests pausing and resuming a TickCountdown whose anonymous subclass only counts onFinish calls,
 * with idleFor from AppTest letting time pass between steps.
 */
package com.app.mblazan.organicbooster.util2;

import static org.junit.Assert.assertEquals;

import com.app.mblazan.organicbooster.AppTest;

import org.junit.Test;

public class TickCountdownTest extends AppTest {

    /** A paused countdown keeps its remainder: 30 s paused with 12 s left runs 12 s more after start(). */
    @Test
    public void pauseKeepsTheRemainder() {
        // An array, so that the anonymous class, which can capture only final locals, can still
        // bump the count.
        final int[] finished = new int[1];
        TickCountdown timer = new TickCountdown(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                finished[0]++;
            }
        };
        timer.start();
        idleFor(18);
        timer.pause();
        assertEquals(12000, timer.getMillisLeft());
        idleFor(60);
        assertEquals(0, finished[0]);
        timer.start();
        // 11 stays short of the 12 s left and 2 more passes it, so the test fails on an early
        // finish and on a late one.
        idleFor(11);
        assertEquals(0, finished[0]);
        idleFor(2);
        assertEquals(1, finished[0]);
    }
}
