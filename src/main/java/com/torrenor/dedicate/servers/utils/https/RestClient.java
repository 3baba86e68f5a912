/*
 * Sends one JSON POST per call on a fresh HttpURLConnection and reads the whole answer body as
 * UTF-8 text. getInstance hands out one shared instance, made on first use.
 */
package com.torrenor.dedicate.servers.utils.https;

import org.json.JSONStringer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts JSON bodies to the app's server and returns the answer's body.
 */
public class RestClient {

    private static RestClient instance;

    public static synchronized RestClient getInstance() {
        if (instance == null)
            instance = new RestClient();
        return instance;
    }

    public String sendPostReq(String url, JSONStringer body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Connecting may take 15 seconds and each read 30 before a timeout exception reaches
            // the caller.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // For codes of 400 and up the error stream is read, so the server's error body is
            // returned instead of an exception. A null stream gives an empty string.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; )
                answer.write(buffer, 0, n);
            return answer.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
