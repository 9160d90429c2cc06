/*
 * Holds one video view task record: owner id, video id and title, target order, a timeR value,
 * current view count, three timestamps as untyped Objects, an ip flag and a key. The public
 * constructor fills the task fields, while the package-private no-arg constructor plus the setters
 * let an instance be filled one field at a time.
 */
package com.app.mblazan.organicbooster.model;

public class VideoTask {
    /**
     * Typed Object, so any timestamp value is stored and returned unchanged; readers must know
     * what type was put there.
     */
    private Object creTime;
    private Object lasTime;
    private Object finTime;
    private int order;
    private int timeR;
    private String title;
    private int curView;
    private String videoId;
    private String ownId;

    private String key;

    private boolean ip;

    /**
     * Leaves every field at its Java default: null strings and times, 0 for the ints and ip false,
     * not the true and "wrongkey" the public constructor sets.
     */
    VideoTask()
    {

    }
    /**
     * A new task starts with curView 0, ip true and key fixed to "wrongkey" until setKey replaces
     * it.
     */
    public VideoTask(String ownId, String videoId, String title, int order, int timeR, Object creTime, Object lasTime, Object finTime) {
        this.ownId = ownId;
        this.videoId = videoId;
        this.creTime = creTime;
        this.lasTime = lasTime;
        this.finTime = finTime;
        this.order = order;
        this.timeR = timeR;
        this.title = title;
        this.curView = 0;
        this.key = "wrongkey";
        ip = true;
    }

    public Object getCreTime() {
        return creTime;
    }

    public int getCurView() {
        return curView;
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

    public String getOwnId() {
        return ownId;
    }

    public int getTimeR() {
        return timeR;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoId() {
        return videoId;
    }

    public boolean isIp() {
        return ip;
    }

    public void setCreTime(Object creTime) {
        this.creTime = creTime;
    }

    /**
     * No range check: any int is stored, including one above order.
     */
    public void setCurView(int curView) {
        this.curView = curView;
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

    public void setTimeR(int timeR) {
        this.timeR = timeR;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
