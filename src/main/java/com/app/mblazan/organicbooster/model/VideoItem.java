/*
 * Holds one video view task for display: id, title, target order, current view count, three
 * timestamps, a key and a swiped flag. Timestamps are passed in as Long but stored as Object, and
 * the getters either cast them back or parse their text.
 */
package com.app.mblazan.organicbooster.model;

import android.support.annotation.NonNull;

public class VideoItem implements Comparable<VideoItem>{

    private String videoId;
    private String title;
    private Long order; //num

    private Object creTime;
    /**
     * Public, unlike the other timestamps, so it can be read or replaced without the setter.
     */
    public Object lasTime;
    private Object finTime;

    private Long curview;

    private String key;

    /**
     * Not set by the constructor; starts false and is changed by direct field access.
     */
    public boolean swiped = false;

    public VideoItem(String videoId, String title, Long order, Long curview, Long creTime, Long lasTime, Long finTime, String key) {
        this.videoId = videoId;
        this.title = title;
        this.order = order;
        this.curview = curview;

        this.creTime = creTime;
        this.lasTime = lasTime;
        this.finTime = finTime;

        this.key = key;
    }

    @Override
    public int compareTo(@NonNull VideoItem o) {
        return 0;
    }

    public String getVideoId() {
        return videoId;
    }

    /**
     * Casts without unboxing, so null returns null, while a non-Long stored through setCreTime
     * throws ClassCastException.
     */
    public Long getCreTime() {
        return (Long) creTime;
    }

    public Object getFinTime() {
        return finTime;
    }

    public String getKey() {
        return key;
    }

    public Object getLasTime() {
        return lasTime;
    }
    /**
     * Parses the text form of lasTime, so Long 1500 gives 1500; null becomes "null" and throws
     * NumberFormatException.
     */
    public Long getLasTime_long() { return Long.parseLong(String.valueOf(lasTime));}

    public Long getOrder() {
        return order;
    }

    public String getTitle() {
        return title;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setCreTime(Object creTime) {
        this.creTime = creTime;
    }

    public void setFinTime(Object finTime) {
        this.finTime = finTime;
    }

    public void setLasTime(Object lasTime) {
        this.lasTime = lasTime;
    }

    public void setOrder(Long order) {
        this.order = order;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
