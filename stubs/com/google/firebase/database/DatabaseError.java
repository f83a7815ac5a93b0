/*
 * Stand-in for Firebase Realtime Database (not served here): why a read ended without data.
 */
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    /**
     * Only text is kept, with no error code as the real class carries.
     */
    DatabaseError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
