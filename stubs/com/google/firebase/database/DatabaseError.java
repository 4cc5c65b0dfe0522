// Stand-in for Firebase Realtime Database (not served here): a small working in-memory replacement.
package com.google.firebase.database;

/** The in-memory tree has no permissions or network, so it never cancels a listener with one. */
public class DatabaseError {

    private final int code;
    private final String message;
    private final String details;

    public DatabaseError(int code, String message, String details) {
        this.code = code;
        this.message = message;
        this.details = details;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDetails() {
        return details;
    }

    public RuntimeException toException() {
        return new RuntimeException(message);
    }
}
