package com.app.mblazan.organicbooster.Youtube;

/**
 * An interface for notifying clients of subscribe events.
 */
public interface SubscribeListener {

    /**
     * Receives the snippet title from the insert response.
     */
    void onSubscribed(String title);

    /**
     * Called when the insert returned no subscription.
     */
    void onSubscribeFailed();

}
