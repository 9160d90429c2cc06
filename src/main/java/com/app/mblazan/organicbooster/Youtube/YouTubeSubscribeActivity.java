/*
 * Gives its subclasses subscribeToChannel, which passes the app-wide credential and a channel id
 * to ChannelSubscriber and gets the result back through this activity's own SubscribeListener
 * methods.
 */
package com.app.mblazan.organicbooster.Youtube;

import android.support.v7.app.AppCompatActivity;

import com.app.mblazan.organicbooster.PagePromotionApplication;

/**
 * An activity that subscribes the signed-in account to a channel; its subclass hears the result
 * through {@link SubscribeListener}.
 */
public abstract class YouTubeSubscribeActivity extends AppCompatActivity implements SubscribeListener {

    protected void subscribeToChannel(String channelId) {
        new ChannelSubscriber(this, this).startSubscribe(PagePromotionApplication.credential, channelId);
    }
}
