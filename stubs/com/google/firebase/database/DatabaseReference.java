// Stand-in for the Firebase Realtime Database client (not served here; its server can't be had): a location in the in-memory store.
package com.google.firebase.database;

/** A path in the shared store ("" is the root). Writes apply at once; callbacks are posted to the main thread. */
public class DatabaseReference extends Query {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(String path) {
        super(path, null, false, null, 0, 0);
    }

    /** A descendant; the path may hold several segments ("a/b"). */
    public DatabaseReference child(String childPath) {
        // Key characters such as . # $ [ ] are not checked, where the real client rejects them.
        return new DatabaseReference(FirebaseDatabase.join(path, childPath));
    }

    /** A new child whose key sorts after every key pushed before it. */
    public DatabaseReference push() {
        return child(FirebaseDatabase.pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    @Override
    public DatabaseReference getRef() {
        return this;
    }

    public void setValue(Object value) {
        FirebaseDatabase.write(path, value);
    }

    public void setValue(Object value, final CompletionListener listener) {
        FirebaseDatabase.write(path, value);
        if (listener != null) {
            FirebaseDatabase.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(null, DatabaseReference.this);
                }
            });
        }
    }

    public void removeValue() {
        FirebaseDatabase.write(path, null);
    }

    /** Runs the handler later on the main thread against a copy of the current value. */
    public void runTransaction(final Transaction.Handler handler) {
        FirebaseDatabase.post(new Runnable() {
            @Override
            public void run() {
                // The handler runs exactly once here, where the real client may call it again,
                // often first with null, until the write is accepted.
                MutableData data = new MutableData(FirebaseDatabase.evaluate(DatabaseReference.this));
                Transaction.Result result = handler.doTransaction(data);
                boolean committed = result != null && result.data != null;
                if (committed) {
                    FirebaseDatabase.write(path, result.data.value);
                }
                Object now = FirebaseDatabase.evaluate(DatabaseReference.this);
                handler.onComplete(null, committed, new DataSnapshot(DatabaseReference.this, now));
            }
        });
    }
}
