/*
 * Decides where the app goes at launch. With no signed-in account it shows only a message and goes
 * no further. Otherwise it reads the account's info node once, writes a starting record and
 * balance when that node is absent, attaches a lasting VIP flag listener, and then runs
 * OwnChannelTask. That task saves the account's channel id off the main thread and opens the main
 * screen from onPostExecute, so the main screen opens only after the channel request has ended.
 */
package com.app.mblazan.organicbooster;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.app.mblazan.organicbooster.util2.AppConstants;
import com.app.mblazan.organicbooster.util2.FirebaseRefs;
import com.app.mblazan.organicbooster.util2.PrefsHelper;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Channel;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.io.IOException;
import java.util.List;

/**
 * Launcher: makes the signed-in account's record when it is missing, saves the account's own
 * YouTube channel id, then opens the main screen. With nobody signed in it only says so.
 */
public class FirstActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Everything after this check needs an account; without one, the screen stays on the
        // message.
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            TextView messageView = new TextView(this);
            messageView.setText(R.string.user_logged_out_error);
            setContentView(messageView);
            return;
        }

        // One-time read of the account's info node; its absence marks a first launch.
        FirebaseRefs.getCurrentUserRef().child(FirebaseRefs.USER_INFO_REF).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Runs only on a first launch, so an existing record and coin balance are never
                // overwritten.
                if (!dataSnapshot.exists()) {
                    DatabaseReference infoRef = dataSnapshot.getRef();
                    infoRef.child(FirebaseRefs.NAME_REF).setValue(user.getDisplayName());
                    infoRef.child(FirebaseRefs.EMAIL_REF).setValue(user.getEmail());
                    // The photo is optional; no photo child is written when the account has none.
                    if (user.getPhotoUrl() != null)
                        infoRef.child(FirebaseRefs.PHOTO_REF).setValue(user.getPhotoUrl().toString());
                    // The sub-coin balance starts at 0 here, and only here.
                    FirebaseRefs.getSubCoinCurrentAccountRef().setValue(0);
                }
                // This listener is never removed, so PagePromotionApplication.vipAccount keeps
                // following the database after this screen closes.
                FirebaseRefs.getVipAccountRef().addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Boolean.TRUE.equals gives false for a missing node or for any value that
                        // is not a boolean.
                        PagePromotionApplication.vipAccount = Boolean.TRUE.equals(dataSnapshot.getValue());
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
                // Runs on every launch after the info check; the main screen opens only from this
                // task's onPostExecute.
                new OwnChannelTask().execute();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On a cancelled read the task never starts, so the app stays on this screen.
                Toast.makeText(getApplicationContext(), databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks the YouTube Data API for the account's own channel and saves its id, so that the
     * subscribe list leaves out the account's own campaigns; then opens the main screen. An
     * account with no channel, or a failed request, saves nothing.
     */
    private class OwnChannelTask extends AsyncTask<Void, Void, Void> {

        /**
         * Built when the task object is created, on the calling thread, using the shared
         * credential from PagePromotionApplication.
         */
        private YouTube youTube = new YouTube.Builder(AndroidHttp.newCompatibleTransport(),
                JacksonFactory.getDefaultInstance(), PagePromotionApplication.credential)
                .setApplicationName(getString(R.string.app_name))
                .setRootUrl(AppConstants.getYouTubeApiRootUrl())
                .build();

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Asks only for the id part of the authenticated account's channels, and saves the
                // first one.
                List<Channel> items = youTube.channels().list("id").setMine(true).execute().getItems();
                if (items != null && !items.isEmpty())
                    PrefsHelper.saveStringPref(PrefsHelper.CHANNEL_ID, items.get(0).getId());
            } catch (IOException e) {
                // Only IOException is caught here; after it the task still returns and goes on to
                // open the main screen.
                Log.d("Morvan", "own channel: " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after doInBackground, whether or not an id was saved; finish
            // removes this launcher from the back stack.
            startActivity(new Intent(FirstActivity.this, ActivityMain.class));
            finish();
        }
    }
}
