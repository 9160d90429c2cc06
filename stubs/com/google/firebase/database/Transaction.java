// Stand-in for the Firebase Realtime Database client (not served here; its server can't be had): transaction types.
package com.google.firebase.database;

public class Transaction {
    private Transaction() {
    }

    public static Result success(MutableData data) {
        return new Result(data);
    }

    public static class Result {
        final MutableData data;

        Result(MutableData data) {
            this.data = data;
        }
    }

    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }
}
