// Stands in for Firebase Realtime Database: a client of the stub server's /firebase/<path>.json tree
// (GET, PUT). The base address is the system property "firebase.database", default
// http://127.0.0.1:8080/firebase. Requests run in call order on one background thread.
package com.google.firebase.database;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseDatabase {
    public static final String PROPERTY = "firebase.database";
    private static FirebaseDatabase instance;

    static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "firebase-database");
        t.setDaemon(true);
        return t;
    });

    final String base;
    /** Value listeners of this database with their references, told again after related writes. */
    final List<Map.Entry<DatabaseReference, ValueEventListener>> watchers = new CopyOnWriteArrayList<>();

    private FirebaseDatabase(String base) {
        this.base = base;
    }

    /** The database at the address the property names (a new instance when the property changes). */
    public static synchronized FirebaseDatabase getInstance() {
        String base = System.getProperty(PROPERTY, "http://127.0.0.1:8080/firebase").replaceAll("/+$", "");
        if (instance == null || !instance.base.equals(base)) instance = new FirebaseDatabase(base);
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }
}
