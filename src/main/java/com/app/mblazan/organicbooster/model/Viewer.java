/*
 * Records one viewer, by id, name and photo, against a campaign id, with a time kept as an untyped
 * Object.
 */
package com.app.mblazan.organicbooster.model;

public class Viewer {
    private String viewerId;
    private String viewerName;
    private String viewerPhoto;

    private String campId;
    private Object time;

    /**
     * Leaves every field null until the setters fill them.
     */
    public Viewer() {

    }

    /**
     * Argument order is the three viewer fields, then campId, then time; since the first four are
     * Strings, a swapped argument compiles and lands in the wrong field.
     */
    public Viewer(String viewerId, String viewerName, String viewerPhoto, String campId, Object time) {
        this.viewerId = viewerId;
        this.viewerName = viewerName;
        this.viewerPhoto = viewerPhoto;
        this.campId = campId;
        this.time = time;
    }

    public String getCampId() {
        return campId;
    }

    public Object getTime() {
        return time;
    }

    public String getViewerId() {
        return viewerId;
    }

    public String getViewerName() {
        return viewerName;
    }

    public String getViewerPhoto() {
        return viewerPhoto;
    }

    public void setCampId(String campId) {
        this.campId = campId;
    }

    public void setTime(Object time) {
        this.time = time;
    }

    public void setViewerId(String viewerId) {
        this.viewerId = viewerId;
    }

    public void setViewerName(String viewerName) {
        this.viewerName = viewerName;
    }

    public void setViewerPhoto(String viewerPhoto) {
        this.viewerPhoto = viewerPhoto;
    }
}
