/*
 * Pairs a viewer id with a time that is read back as a long.
 */
package com.app.mblazan.organicbooster.model;

public class ViewerTime {

    private Object time;
    private String viewerId;
    public ViewerTime(String viewerId, Long time) {
        this.viewerId = viewerId;
        this.time = time;
    }
    /**
     * Parses the text of time, so Long 1500 gives 1500; a null time becomes "null" and throws
     * NumberFormatException.
     */
    public Long getLasTime_long() { return Long.parseLong(String.valueOf(time));}

    public String getviewerId()
    {
        return viewerId;
    }

}
