/*
 * Shows a ViewVideoFragment for the content key and item index passed in the intent extras, under
 * a toolbar with a back button and a live coin count. The coin count comes from a Firebase value
 * listener that onCreate attaches and onDestroy removes, both through
 * FirebaseRefs.getSubCoinCurrentAccountRef(). The fragment is added only on a fresh start; after
 * recreation the fragment manager restores it.
 */
package com.app.mblazan.organicbooster;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.mblazan.organicbooster.util2.FirebaseRefs;
import com.app.mblazan.organicbooster.fragment.ViewVideoFragment;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public class ViewActivity extends AppCompatActivity implements ViewVideoFragment.OnFragmentInteractionListener {
    public String contentKey;
    /**
     * Without extras, contentKey stays null and itemIndex stays 0, and these values are still
     * passed to the fragment.
     */
    public int itemIndex;
   FragmentManager fragmentManager;
    private ImageView toolbarBack;
    private TextView coinView;
    private ValueEventListener coinListener;

    @Override
    public void onBackPressed() {

       finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_activity);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            contentKey = extras.getString("key");
            itemIndex = extras.getInt("item");
        }
        toolbarBack = (ImageView) findViewById(R.id.toolbar_back);
        coinView = (TextView) findViewById(R.id.coin);
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // addValueEventListener returns the listener it was given; it is kept so onDestroy can
        // detach the same object.
        coinListener = FirebaseRefs.getSubCoinCurrentAccountRef().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    try {
                        // The stored value must be a Long. Any other type throws
                        // ClassCastException, which is caught, so the coin text keeps its previous
                        // value.
                        long coinCount = (Long) dataSnapshot.getValue();
                        coinView.setText(coinCount + "");
                    } catch (ClassCastException e) {

                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


        // Skipped on recreation so the restored fragment is not replaced by a second one.
        // commitNow runs the transaction synchronously, so the fragment is attached before
        // onCreate returns.
        if (savedInstanceState == null) {

            fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.container, ViewVideoFragment.newInstance(contentKey, itemIndex))
                    .commitNow();
        }


    }

    @Override
    protected void onDestroy() {
        // Without removal the listener would stay registered and keep writing into the views of a
        // destroyed activity.
        FirebaseRefs.getSubCoinCurrentAccountRef().removeEventListener(coinListener);
        super.onDestroy();
    }

}
