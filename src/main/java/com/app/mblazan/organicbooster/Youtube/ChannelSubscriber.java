/*
 * Subscribes the signed-in Google account to a YouTube channel off the main thread and reports the
 * outcome to a SubscribeListener. startSubscribe starts a SubscribeTask, whose constructor builds
 * a YouTube client from the credential, the activity's app name and a root URL from AppConstants.
 * The background step sends a subscriptions.insert request for the stored channel ID. The result
 * step then calls onSubscribed with the returned title, or onSubscribeFailed when the request
 * threw an IOException and left the result null.
 */
package com.app.mblazan.organicbooster.Youtube;

import android.os.AsyncTask;

import com.app.mblazan.organicbooster.R;
import com.app.mblazan.organicbooster.util2.AppConstants;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.Subscription;
import com.google.api.services.youtube.model.SubscriptionSnippet;

import java.io.IOException;
import java.util.HashMap;

/**
 * This class handles subscribing to a channel asynchronously and implements the results
 * to an {@link SubscribeListener} instance.
 */
class ChannelSubscriber {

    // Listener for finished subscribe operations
    private final SubscribeListener listener;
    /**
     * Only used to read the app_name string for the client's application name.
     */
    private final YouTubeSubscribeActivity activity;

    ChannelSubscriber(SubscribeListener listener,
                      YouTubeSubscribeActivity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    // Subscribes to the specified channel by ID asynchronously
    void startSubscribe(GoogleAccountCredential credential,
                        String channelId) {

        new SubscribeTask(credential, channelId).execute();
    }

    /**
     * Raw AsyncTask, so parameters and results travel as Object and are cast back in
     * onPostExecute.
     */
    private class SubscribeTask extends AsyncTask {

        //Initialise an object for Youtube Service.
        private YouTube youTube = null;

        //Channel Id.
        private String channelId;

        //Constructor
        SubscribeTask(GoogleAccountCredential credential, String channelId) {
            // The Id of the channel to subscribe to
            this.channelId = channelId;
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            // The client is built once per task, so each subscribe call gets its own transport and
            // credential binding.
            this.youTube = new YouTube.Builder(transport, jsonFactory, credential)
                    .setApplicationName(activity.getResources().getString(R.string.app_name))
                    .setRootUrl(AppConstants.getYouTubeApiRootUrl()).build();
        }

        /**
         * The varargs are ignored; the channel comes from the channelId field set in the
         * constructor.
         */
        protected Subscription insertSubscription(Object...objects) {

            HashMap<String, String> parameters = new HashMap<String, String>();
            parameters.put("part", "snippet");

            Subscription subscription = new Subscription();

            SubscriptionSnippet snippet = new SubscriptionSnippet();

            ResourceId resourceId = new ResourceId();
            // The resource ID is filled through generic keys, giving a snippet that points at a
            // channel with this ID.
            resourceId.set("channelId", channelId);
            resourceId.set("kind", "youtube#channel");

            snippet.setResourceId(resourceId);

            subscription.setSnippet(snippet);


            Subscription subscriptionResponse = null;


            try {
                YouTube.Subscriptions.Insert subscriptionInsert = youTube.subscriptions()
                        .insert(parameters.get("part").toString(), subscription);
                // Blocking network call, which is why it runs inside doInBackground.
                subscriptionResponse = subscriptionInsert.execute();
            } catch (IOException e) {
                // IOException covers both network failures and API error responses; either leaves
                // subscriptionResponse null, which onSubscriptionResult reports as a failure.
                e.printStackTrace();
            }


            return subscriptionResponse;
        }

        protected void onSubscriptionResult(Subscription result) {
            super.onPostExecute(result);

            if(result != null) {
                // Runs on the main thread after doInBackground, so the listener can update UI
                // directly.
                listener.onSubscribed(result.getSnippet().getTitle());
            } else {
                listener.onSubscribeFailed();
            }
        }

        @Override
        protected Object doInBackground(Object[] typeObject) {
            return insertSubscription(typeObject);
        }

        @Override
        protected void onPostExecute(Object result) {
            onSubscriptionResult((Subscription)result);
        }
    }
}
