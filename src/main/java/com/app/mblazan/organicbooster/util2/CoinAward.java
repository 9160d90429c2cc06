/*
 * Adds a given amount to the current account's coin balance through a Firebase transaction, so
 * concurrent changes to the same node are not lost.
 */
package com.app.mblazan.organicbooster.util2;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

/**
 * Adds coins to the current account's balance in a transaction.
 */
public class CoinAward {

    public static void add(final long amount) {
        // Firebase may run doTransaction several times as the stored value changes, each run
        // starting from the latest value, so the amount is added once to the final balance.
        FirebaseRefs.getSubCoinCurrentAccountRef().runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                // A missing balance is not created; the node is committed as it is.
                if (mutableData.getValue() == null) return Transaction.success(mutableData);
                try {
                    long currentCoins = (long) mutableData.getValue();
                    mutableData.setValue(currentCoins + amount);
                } catch (ClassCastException e) {
                    Log.d("Jordan", "coins are not a number: " + mutableData.getValue());
                }
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {
                Log.d("Jordan", "doTransaction onComplete: " + databaseError);
            }
        });
    }
}
