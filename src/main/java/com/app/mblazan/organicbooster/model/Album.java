/*
 * Holds an album's id, name, cover drawable id and photo count, all set once in the constructor
 * and with no getters to read them back.
 */
package com.app.mblazan.organicbooster.model;

/**
 * A photo album: a name, a drawable resource id as cover and a photo count.
 */
public class Album {
    private int id;
    private String name;
    private int photo;
    private int count;

    public Album(int id, String name, int photo, int count) {
        this.id = id;
        this.name = name;
        this.photo = photo;
        this.count = count;
    }
}
