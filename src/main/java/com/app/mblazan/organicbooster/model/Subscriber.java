/*
 * Links one subscriber, by id, name and photo, to a campaign id and a channel id, with a time
 * stored as an untyped Object. Instances come from the public constructor, or from the
 * package-private no-arg constructor, which leaves every field null, followed by the setters.
 */
package com.app.mblazan.organicbooster.model;

public class Subscriber {
    private String campId;
    private String channelId;
    private String subId;
    private String subName;
    private String subPhoto;
    private Object time;

    Subscriber()
    {

    }

    /**
     * Parameters put the subscriber fields first and campId before channelId, which is not the
     * field order; since all five are Strings, a swapped argument compiles and lands in the wrong
     * field.
     */
    public Subscriber(String subId, String subName, String subPhoto, String campId, String channelId, Object time) {
        this.subId = subId;
        this.subName = subName;
        this.subPhoto = subPhoto;
        this.campId = campId;
        this.channelId = channelId;
        this.time = time;
    }

    public String getCampId() {
        return campId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getSubId() {
        return subId;
    }

    public String getSubName() {
        return subName;
    }

    public String getSubPhoto() {
        return subPhoto;
    }

    public Object getTime() {
        return time;
    }

    public void setCampId(String campId) {
        this.campId = campId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public void setSubPhoto(String subPhoto) {
        this.subPhoto = subPhoto;
    }

    public void setTime(Object time) {
        this.time = time;
    }

}
