// Stand-in for the Firebase Realtime Database client (not served here; its server can't be had): an error; nothing here ever fails.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
