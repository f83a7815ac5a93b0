/*
 * Stand-in for Firebase Realtime Database (not served here): the database is one JSON document in
 * the file that the system property "valrivia.database" names.
 */
package com.google.firebase.database;

public class FirebaseDatabase {

    static final String FILE_PROPERTY = "valrivia.database";

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    /**
     * Any path is accepted, unlike Firebase, which rejects keys with . # $ [ or ].
     */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
