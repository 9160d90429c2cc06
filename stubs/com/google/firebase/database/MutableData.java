// Stand-in for the Firebase Realtime Database client (not served here; its server can't be had): the value a transaction works on.
package com.google.firebase.database;

public class MutableData {
    Object value;

    MutableData(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return FirebaseDatabase.copy(value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        return (T) DataSnapshot.convert(value, type);
    }

    /** Accepts anything setValue on a reference accepts (converted now; null deletes). */
    public void setValue(Object value) {
        this.value = FirebaseDatabase.toStore(value);
    }
}
