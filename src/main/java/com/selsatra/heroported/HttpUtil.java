/*
 * Blocking HTTP helpers built on HttpURLConnection. get and post both go through request, which
 * sets the timeouts, any headers and an optional UTF-8 body. It returns the response text decoded
 * as UTF-8 only for status 200, and logs and returns null otherwise. buildQuery turns a map into a
 * key=value&key=value string and can URL-encode the values.
 */
package com.selsatra.heroported;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil {

    /**
     * In milliseconds, used for both the connect and the read timeout, so each of those waits
     * fails after 10 s.
     */
    private static final int TIMEOUT = 10000;

    public static String get(String url) {
        return request("GET", url, null, null);
    }

    public static String post(String url, String content, Map<String, String> headers) {
        return request("POST", url, content, headers);
    }

    /**
     * Only values are encoded, never keys, and pairs follow the map's iteration order. For example
     * {"a": "x y"} with encode gives "a=x+y", and an empty map gives "".
     */
    public static String buildQuery(Map<String, String> params, boolean encode) throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            // A null value becomes empty, so {"id": null} gives "id=" rather than "id=null".
            String value = entry.getValue() == null ? "" : entry.getValue();
            query.append(entry.getKey()).append('=').append(encode ? URLEncoder.encode(value, "UTF-8") : value);
        }
        return query.toString();
    }

    // Returns the response body, or null when the request fails
    private static String request(String method, String url, String content, Map<String, String> headers) {
        HttpURLConnection conn = null;
        try {
            // A malformed URL throws MalformedURLException, which is an IOException, so it also
            // ends in null below.
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Only a non-null body turns on output, and get passes null. The body is written and
            // its stream closed before the response code is asked for.
            if (content != null) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(content.getBytes("UTF-8"));
                }
            }
            // Any status other than 200, including other 2xx codes, gives null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e("HttpUtil", method + " " + url + " answered " + conn.getResponseCode());
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Copies 4 KB at a time until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } catch (IOException e) {
            Log.e("HttpUtil", method + " " + url + " failed: " + e);
            return null;
        } finally {
            // Runs on every path, including the early returns, so the connection is always
            // disconnected.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
