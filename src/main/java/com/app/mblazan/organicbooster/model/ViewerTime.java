package com.app.mblazan.organicbooster.model;

public class ViewerTime {

    private Object time;
    private String viewerId;
    public ViewerTime(String vId, Long time) {
        this.viewerId = vId;
        this.time = time;
    }
    /**
     * Parses the time's text form; a null time throws NumberFormatException.
     */
    public Long getLasTime_long() { return Long.parseLong(String.valueOf(time));}

    public String getviewerId()
    {
        return viewerId;
    }

}
