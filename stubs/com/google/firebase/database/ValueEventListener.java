// Stands in for Firebase Realtime Database's ValueEventListener (value callbacks, on the main thread).
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
