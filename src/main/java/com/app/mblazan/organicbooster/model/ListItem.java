/*
 * Plain list-row data: a name, an image as an int or a Drawable, an email and a section flag.
 */
package com.app.mblazan.organicbooster.model;

import android.graphics.drawable.Drawable;

public class ListItem {
    public String name;
    public int image;
    public boolean section = false;
    public String email;
    public Drawable imageDrw;

    public ListItem() {
    }

    /**
     * Sets only name and section; image stays 0 and email and imageDrw stay null.
     */
    public ListItem(String name, boolean section) {
        this.name = name;
        this.section = section;
    }
}
