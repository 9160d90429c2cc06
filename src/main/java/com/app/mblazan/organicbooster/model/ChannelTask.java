/*
 * Holds one channel task record: owner id, channel id, name and image, a video id, an order count,
 * a current subscriber count, three timestamps kept as untyped Objects, an ip flag and a key. The
 * public constructor fills the task fields, while the package-private no-arg constructor plus the
 * setters let an instance be filled one field at a time. Getters return each stored value
 * unchanged.
 */
package com.app.mblazan.organicbooster.model;

public class ChannelTask {

    private String channelId;

    private String channelName;

    private String channelImg;
    private String videoId;
    private int order;
    private int curSub;
    private String ownId;
    /**
     * The three timestamps are typed Object, so any value passed in is stored and returned as is;
     * readers must know what type was put there.
     */
    private Object creTime;
    private Object lasTime;
    private Object finTime;
    private boolean ip;

    public String getChannelId() {
        return channelId;
    }

    public String getOwnId() {
        return ownId;
    }

    public String getChannelImg() {
        return channelImg;
    }

    public String getChannelName() {
        return channelName;
    }

    public Object getCreTime() {
        return creTime;
    }

    public int getCurSub() {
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

    public int getOrder() {
        return order;
    }

    public boolean isIp() {
        return ip;
    }

    public String getVideoId() {
        return videoId;
    }

    private String key;

    /**
     * Leaves every field at its Java default: null strings and times, 0 for order and curSub, and
     * ip false, not the true and "wrongkey" the public constructor sets.
     */
    ChannelTask()
    {

    }

    /**
     * A new task starts with curSub 0, ip true and key fixed to "wrongkey" until setKey replaces
     * it.
     */
    public ChannelTask(String ownId, String channelId, String channelName, String channelImg, String videoId, int order, Object creTime, Object lasTime, Object finTime) {
        this.ownId = ownId;
        this.channelId = channelId;
        this.videoId = videoId;
        this.creTime = creTime;
        this.lasTime = lasTime;
        this.finTime = finTime;
        this.order = order;
        this.channelName = channelName;
        this.channelImg = channelImg;
        this.curSub = 0;
        this.key = "wrongkey";
        ip = true;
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

    /**
     * No range check: any int is stored as given, including one above order.
     */
    public void setCurSub(int curSub) {
        this.curSub = curSub;
    }

    public void setFinTime(Object finTime) {
        this.finTime = finTime;
    }

    public void setIp(boolean ip) {
        this.ip = ip;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLasTime(Object lasTime) {
        this.lasTime = lasTime;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setOwnId(String ownId) {
        this.ownId = ownId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
