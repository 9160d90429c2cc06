/*
 * Checks that EmptyActivity, launched with no extras, leaves its content frame without any child
 * views.
 */
package com.app.mblazan.organicbooster;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EmptyActivityTest extends AppTest {

    /** The empty activity opens a window with nothing in it. */
    @Test
    public void showsAnEmptyWindow() {
        EmptyActivity empty = Robolectric.buildActivity(EmptyActivity.class).setup().get();
        // android.R.id.content is the frame that setContentView fills, so zero children means no
        // layout was set.
        assertEquals(0, ((ViewGroup) empty.findViewById(android.R.id.content)).getChildCount());
    }
}
