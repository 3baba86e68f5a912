/*
 * Wraps one private shared-preferences file named preferences, opened from the context
 * Powerfullbattleship.getAppContext() returns, with a getter and setter per key. Strings, ints and
 * longs are stored directly. The data store and the four quiz lists go through Java serialization
 * and Base64 into string entries. Missing string keys read as empty and missing numbers as zero,
 * which LoginActivity uses to tell that no user is stored.
 */
package com.torrenor.dedicate.servers.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.torrenor.dedicate.servers.Powerfullbattleship;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's stored values, kept in the shared preferences of the application context. The data
 * store and the quiz lists are kept as serialized objects.
 */
public class Preferences {

    private static SharedPreferences prefs() {
        // Fetched on every call; this class caches nothing.
        return Powerfullbattleship.getAppContext().getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    private static String getString(String key) {
        return prefs().getString(key, "");
    }

    private static void setString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // later read in the same process sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    private static void setObject(String key, Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            // NO_WRAP keeps the Base64 text on one line, and getObject decodes with the same flag.
            // If serialization fails, the IOException is printed and the old entry stays.
            setString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static Object getObject(String key) throws IOException, ClassNotFoundException {
        String stored = getString(key);
        // An absent entry reads as the empty string and returns null here, before
        // ObjectInputStream would fail on an empty stream.
        if (stored.isEmpty())
            return null;
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(stored, Base64.NO_WRAP)));
        try {
            return in.readObject();
        } finally {
            // The stream is closed even when readObject throws.
            in.close();
        }
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<HashMap<String, String>> getList(String key) {
        try {
            Object list = getObject(key);
            if (list != null)
                return (ArrayList<HashMap<String, String>>) list;
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        // An absent or unreadable list comes back as a new empty list, so callers never get null.
        return new ArrayList<HashMap<String, String>>();
    }

    public static String getDataStore() throws ClassNotFoundException, IOException {
        Object data = getObject("data_store");
        // Unlike the list getters, this passes read errors on to the caller; an absent entry
        // returns the empty string.
        return data == null ? "" : (String) data;
    }

    public static void setDataStore(String data) {
        // The value is stored serialized, so it must be read with getDataStore and not as a plain
        // string entry.
        setObject("data_store", data);
    }

    public static String getUserId() {
        return getString("user_id");
    }

    public static void setUserId(String userId) {
        setString("user_id", userId);
    }

    public static String getGCMID() {
        return getString("gcm_id");
    }

    public static void setGCMID(String gcmId) {
        setString("gcm_id", gcmId);
    }

    public static String getDate() {
        return getString("date");
    }

    public static void setDate(String date) {
        setString("date", date);
    }

    public static int getCurrentClick() {
        // Int and long entries default to 0 when absent.
        return prefs().getInt("current_click", 0);
    }

    public static void setCurrentClick(int clicks) {
        prefs().edit().putInt("current_click", clicks).apply();
    }

    public static int getMaxAdClick() {
        return prefs().getInt("max_ad_click", 0);
    }

    public static void setMaxAdClick(int clicks) {
        // LoginActivity fills this from the login answer's max_click.
        prefs().edit().putInt("max_ad_click", clicks).apply();
    }

    public static long getTimer() {
        return prefs().getLong("timer", 0L);
    }

    public static void setTimer(long time) {
        prefs().edit().putLong("timer", time).apply();
    }

    /**
     * Each quiz getter and setter pair uses its own key, quiz1 to quiz4, with the same serialized
     * list format.
     */
    public static ArrayList<HashMap<String, String>> getArrayQuiz1() {
        return getList("quiz1");
    }

    public static void setArrayQuiz1(ArrayList<HashMap<String, String>> list) {
        setObject("quiz1", list);
    }

    public static ArrayList<HashMap<String, String>> getArrayQuiz2() {
        return getList("quiz2");
    }

    public static void setArrayQuiz2(ArrayList<HashMap<String, String>> list) {
        setObject("quiz2", list);
    }

    public static ArrayList<HashMap<String, String>> getArrayQuiz3() {
        return getList("quiz3");
    }

    public static void setArrayQuiz3(ArrayList<HashMap<String, String>> list) {
        setObject("quiz3", list);
    }

    public static ArrayList<HashMap<String, String>> getArrayQuiz4() {
        return getList("quiz4");
    }

    public static void setArrayQuiz4(ArrayList<HashMap<String, String>> list) {
        setObject("quiz4", list);
    }

    // Ad ids read from the "Value" node: app id, banners, full screens, Facebook ids
    public static String getAI() {
        return getString("ai");
    }

    public static void setAI(String id) {
        setString("ai", id);
    }

    public static String getBB() {
        return getString("bb");
    }

    public static void setBB(String id) {
        setString("bb", id);
    }

    public static String getBB1() {
        return getString("bb1");
    }

    public static void setBB1(String id) {
        setString("bb1", id);
    }

    public static String getFF() {
        return getString("ff");
    }

    public static void setFF(String id) {
        setString("ff", id);
    }

    public static String getFF1() {
        return getString("ff1");
    }

    public static void setFF1(String id) {
        setString("ff1", id);
    }

    public static String getFP() {
        return getString("fp");
    }

    public static void setFP(String id) {
        setString("fp", id);
    }

    public static String getFPFF() {
        return getString("fpff");
    }

    public static void setFPFF(String id) {
        setString("fpff", id);
    }

    public static String getNN() {
        return getString("nn");
    }

    public static void setNN(String id) {
        setString("nn", id);
    }
}
