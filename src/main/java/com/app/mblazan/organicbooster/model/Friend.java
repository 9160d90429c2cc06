/*
 * Holds a friend's id, name and photo drawable id; being Serializable, it can travel in an Intent
 * extra or a Bundle, and only the name and photo can be read back.
 */
package com.app.mblazan.organicbooster.model;

import java.io.Serializable;

/**
 * A friend with a drawable resource id as photo.
 */
public class Friend implements Serializable {
    private int id;
    private String name;
    private int photo;

    public Friend(int id, String name, int photo) {
        this.id = id;
        this.name = name;
        this.photo = photo;
    }

    public String getName() {
        return name;
    }

    public int getPhoto() {
        return photo;
    }
}
