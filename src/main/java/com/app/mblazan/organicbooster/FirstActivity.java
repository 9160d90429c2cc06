package com.app.mblazan.organicbooster;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.app.mblazan.organicbooster.util2.FirebaseRefs;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

/**
 * Launcher: makes the signed-in account's record when it is missing, then opens the main screen.
 * With nobody signed in it only says so.
 */
public class FirstActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            TextView messageView = new TextView(this);
            messageView.setText(R.string.user_logged_out_error);
            setContentView(messageView);
            return;
        }

        FirebaseRefs.getCurrentUserRef().child(FirebaseRefs.USER_INFO_REF).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (!dataSnapshot.exists()) {
                    DatabaseReference infoRef = dataSnapshot.getRef();
                    infoRef.child(FirebaseRefs.NAME_REF).setValue(user.getDisplayName());
                    infoRef.child(FirebaseRefs.EMAIL_REF).setValue(user.getEmail());
                    if (user.getPhotoUrl() != null)
                        infoRef.child(FirebaseRefs.PHOTO_REF).setValue(user.getPhotoUrl().toString());
                    FirebaseRefs.getSubCoinCurrentAccountRef().setValue(0);
                }
                FirebaseRefs.getVipAccountRef().addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        PagePromotionApplication.flag = Boolean.TRUE.equals(dataSnapshot.getValue());
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
                startActivity(new Intent(FirstActivity.this, ActivityMain.class));
                finish();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(getApplicationContext(), databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
