package com.torrenor.dedicate.servers;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.torrenor.dedicate.servers.utils.Constants;
import com.torrenor.dedicate.servers.utils.Preferences;
import com.torrenor.dedicate.servers.utils.Utils;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stub server runs once for the whole run on a free port, and the
 * app's settings point at it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {

    public static final String ROOT_CODE = "START100"; // stubserver/seed.json
    private static final Random RANDOM = new Random();

    @Before
    public void startServer() {
        synchronized (System.class) {
            if (System.getProperty("app.server") == null) {
                int port = StubServer.start(0).port();
                System.setProperty("app.server", "http://127.0.0.1:" + port + "/");
                System.setProperty("firebase.database", "http://127.0.0.1:" + port + "/firebase");
            }
        }
    }

    /**
     * Runs the main looper until the condition holds, while AsyncTasks and the Firebase stand-in
     * work on their own threads.
     */
    public static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 750; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call())
                    return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not reached");
    }

    /**
     * Runs the step while the app's requests reach only a gateway that answers an error page, as
     * on a broken network.
     */
    public static void withBrokenNetwork(Runnable step) throws IOException {
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/", exchange -> {
            byte[] page = "<html>502 Bad Gateway</html>".getBytes();
            exchange.sendResponseHeaders(502, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        gateway.start();
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, gateway.getAddress()));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            step.run();
        } finally {
            ProxySelector.setDefault(direct);
            gateway.stop(0);
        }
    }

    public static String mobile() {
        return String.valueOf(6000000000L + (long) (RANDOM.nextDouble() * 3999999999L));
    }

    /** Posts to the server through the app's own request code. */
    public static JSONObject post(String endpoint, String... keysAndValues) throws Exception {
        HashMap<String, String> p = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            p.put(keysAndValues[i], keysAndValues[i + 1]);
        return new JSONObject(Utils.ResponsePostMethod(endpoint, p));
    }

    /** Registers a user (password "pw") with the given referral code; returns its data. */
    public static JSONObject register(String referral) throws Exception {
        String mobile = mobile();
        return post(Constants.register, Constants.user_name, "User " + mobile, Constants.user_password, "pw",
                Constants.referral, referral, Constants.mobile_no, mobile).getJSONObject(Constants.data);
    }

    /** Stores the user as the app does after logging in (a new one when null); returns its id. */
    public static String logIn(JSONObject user) throws Exception {
        user = user != null ? user : register(ROOT_CODE);
        Preferences.setDataStore(user.toString());
        Preferences.setUserId(user.getString(Constants.unique_id));
        return user.getString(Constants.unique_id);
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
