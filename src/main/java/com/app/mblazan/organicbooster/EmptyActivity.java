/*
 * Activity that only runs the base creation step; it sets no layout and reads no intent extras.
 */
package com.app.mblazan.organicbooster;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class EmptyActivity extends AppCompatActivity {
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
