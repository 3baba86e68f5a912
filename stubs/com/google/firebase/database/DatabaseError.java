// Stands in for Firebase Realtime Database's DatabaseError: why a read failed.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public static DatabaseError fromException(Throwable e) {
        return new DatabaseError(e.getClass().getSimpleName() + ": " + e.getMessage());
    }

    public String getMessage() {
        return message;
    }
}
