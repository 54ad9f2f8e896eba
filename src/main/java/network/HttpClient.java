package network;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;

import logging.Logger;

/**
 * Opens the app's requests to the lottery server. When the system property lottery.server is set
 * (e.g. http://127.0.0.1:8089), every request goes there instead, keeping its path and query.
 */
public class HttpClient {

    /** The response body, or null when the request fails. */
    public static InputStream openStream(Uri.Builder builder) {
        String url = mapUrl(builder.build().toString());
        try {
            return new URL(url).openStream();
        } catch (IOException e) {
            Logger.error("Could not load " + url + ": " + e);
            return null;
        }
    }

    /** The URL as given, or on the lottery.server host when that property is set. */
    public static String mapUrl(String url) {
        String server = System.getProperty("lottery.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        URI uri = URI.create(url);
        return server + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
    }
}
