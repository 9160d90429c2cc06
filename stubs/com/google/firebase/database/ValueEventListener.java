// Stand-in for the Firebase Realtime Database client (not served here; its server can't be had): value callbacks.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
