// Stand-in for Firebase Realtime Database (not served here): a small working in-memory replacement.
package com.google.firebase.database;

import java.util.ArrayList;

/** Gives references into the one tree that the whole process shares. */
public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new ArrayList<>());
    }
}
