package com.app.mblazan.organicbooster;

/**
 * Callback that reports a video id being selected or deselected.
 */
public interface OnSelectionListener {
    public void onSelected(String videoId, boolean selected);
}
