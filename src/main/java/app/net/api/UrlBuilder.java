/*
 * Assembles a plain-http URL from a host/port pair and a path, returning an empty string when the
 * pair or its host is missing.
 */
package app.net.api;

import android.text.TextUtils;
import android.util.Pair;

import okhttp3.HttpUrl;

public class UrlBuilder {
    public static final int DEFAULT_PORT = 0;

    public static String buildUrl(final Pair<String, Integer> hostPair, final String path) {
        if (hostPair == null || TextUtils.isEmpty(hostPair.first)) {
            return "";
        }

        HttpUrl.Builder builder = new HttpUrl.Builder();
        builder.scheme("http");
        builder.host(hostPair.first);
        // Port 0 leaves the scheme default of 80 in place; any other value is written into the
        // URL.
        if (hostPair.second != DEFAULT_PORT) {
            builder.port(hostPair.second);
        }
        // addPathSegments splits the path on '/', so a nested path such as v1/list becomes two
        // segments.
        builder.addPathSegments(path);
        return builder.build().toString();
    }
}
