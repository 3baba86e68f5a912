// Stands in for Firebase Realtime Database's DatabaseReference: a location in the stub server's
// /firebase tree. Writes and reads run in call order on FirebaseDatabase.WORKER; callbacks are posted
// to the main thread; value listeners hear the current value, then again after each related setValue.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.AbstractMap;
import java.util.Map;
import java.util.Scanner;

public class DatabaseReference {
    private static long lastTime;
    private static int sequence;

    private final FirebaseDatabase db;
    private final String path; // no leading or trailing '/', "" is the root

    DatabaseReference(FirebaseDatabase db, String path) {
        this.db = db;
        this.path = path == null ? "" : path.replaceAll("^/+|/+$", "");
    }

    /** The last path segment, null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** A child at a new key: unique, and later keys sort after earlier ones. */
    public DatabaseReference push() {
        return new DatabaseReference(db, (path.isEmpty() ? "" : path + "/") + nextKey());
    }

    private static synchronized String nextKey() {
        long now = System.currentTimeMillis();
        if (now > lastTime) {
            lastTime = now;
            sequence = 0;
        } else if (++sequence > 0xffff) {
            lastTime++;
            sequence = 0;
        }
        return String.format("-%011x%04x", lastTime, sequence);
    }

    /** Writes a Map, String, Number, Boolean (or null to delete) here. */
    public void setValue(Object value) {
        final String body = toJson(value);
        FirebaseDatabase.WORKER.execute(() -> {
            try {
                request("PUT", body);
            } catch (IOException e) {
                Log.e("FirebaseDatabase", "setValue " + path + " failed: " + e);
                return;
            }
            for (Map.Entry<DatabaseReference, ValueEventListener> w : db.watchers) {
                String p = w.getKey().path;
                if (p.isEmpty() || path.isEmpty() || p.equals(path) || path.startsWith(p + "/") || p.startsWith(path + "/"))
                    w.getKey().deliver(w.getValue());
            }
        });
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        FirebaseDatabase.WORKER.execute(() -> deliver(listener));
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        db.watchers.add(new AbstractMap.SimpleImmutableEntry<>(this, listener));
        FirebaseDatabase.WORKER.execute(() -> deliver(listener));
        return listener;
    }

    /** Reads the value here (on the worker) and hands it to the listener on the main thread. */
    private void deliver(final ValueEventListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            String text = request("GET", null).trim();
            final DataSnapshot snapshot = new DataSnapshot(getKey(), text.isEmpty() ? null : new JSONTokener(text).nextValue());
            main.post(() -> listener.onDataChange(snapshot));
        } catch (IOException | JSONException e) {
            final DatabaseError error = DatabaseError.fromException(e);
            main.post(() -> listener.onCancelled(error));
        }
    }

    private String request(String method, String body) throws IOException {
        StringBuilder url = new StringBuilder(db.base);
        for (String segment : path.split("/")) if (!segment.isEmpty()) url.append('/').append(URLEncoder.encode(segment, "UTF-8").replace("+", "%20"));
        HttpURLConnection c = (HttpURLConnection) new URL(url.append(path.isEmpty() ? "/.json" : ".json").toString()).openConnection();
        try {
            c.setRequestMethod(method);
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) throw new IOException(method + " " + c.getURL() + ": HTTP " + c.getResponseCode());
            try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
                return in.useDelimiter("\\A").hasNext() ? in.next() : "";
            }
        } finally {
            c.disconnect();
        }
    }

    private static String toJson(Object value) {
        if (value == null) return "null";
        if (value instanceof Map) return new JSONObject((Map<?, ?>) value).toString();
        if (value instanceof String) return JSONObject.quote((String) value);
        if (value instanceof Number || value instanceof Boolean) return value.toString();
        throw new IllegalArgumentException("Unsupported value type " + value.getClass().getName());
    }
}
