/*
 * Holds one subscribe task as read back for display: channel details, target order, current
 * subscriber count, three timestamps and a key, plus a swiped flag. The constructor takes Long
 * timestamps but stores them as Object, and the derived getters cast, parse or unbox stored
 * values, so those values must be set and of the right type.
 */
package com.app.mblazan.organicbooster.model;

/**
 * Subscribe campaign task model
 */
public class SubscribeTask {

    /**
     * Not set by the constructor; starts false and is changed by direct field access.
     */
    public boolean swiped = false;

    private String channelId;

    private String channelName;

    private String channelImg; //url
    private String videoId; //id
    private Long order; //num

    private Object creTime;
    private Object lasTime;
    private Object finTime;

    private Long curSub;

    private String key;

    public SubscribeTask(String channelId, String channelName, String channelImg, String videoId, Long order, Long curSub, Long creTime, Long lasTime, Long finTime, String key) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.channelImg = channelImg;
        this.videoId = videoId;
        this.order = order;
        this.curSub = curSub;

        this.creTime = creTime;
        this.lasTime = lasTime;
        this.finTime = finTime;

        this.key = key;
    }


    public String getChannelId() {
        return channelId;
    }

    public String getChannelImg() {
        return channelImg;
    }

    public String getChannelName() {
        return channelName;
    }

    /**
     * Casts the stored Object to Long and unboxes it: a non-Long set through setCreTime throws
     * ClassCastException, and null throws NullPointerException.
     */
    public long getCreTime() {
        return ((Long)creTime).longValue();
    }

    public Long getCurSub() {
        return curSub;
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
     * Parses the text form of lasTime, so a Long 1500 or a String "1500" both give 1500; null
     * becomes "null" and throws NumberFormatException.
     */
    public Long getLasTime_long() { return Long.parseLong(String.valueOf(lasTime));}

    public Long getOrder() {
        return order;
    }

    /**
     * Subscribers still to gain: order 100 with curSub 40 gives 60; either value null throws
     * NullPointerException on unboxing.
     */
    public long getSubDifference()
    {
        return order.longValue() - curSub.longValue();
    }

    public String getVideoId() {
        return videoId;
    }

    /**
     * Unboxes curSub, so null throws NullPointerException, whereas getCurSub returns the Long as
     * is.
     */
    public long getcurSub()
    {
        return curSub;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelImg(String channelImg) {
        this.channelImg = channelImg;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setCreTime(Object creTime) {
        this.creTime = creTime;
    }

    public void setCurSub(Long curSub) {
        this.curSub = curSub;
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

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
