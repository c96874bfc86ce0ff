/*
 * Reads the response's Content-Length as a long; the result is -1 when the length is unknown.
 */
package com.torverel.ivorysdk.core;

import java.net.HttpURLConnection;

public final class ContentLengthHelper {
    public static long getContentLength(HttpURLConnection connection) {
        return connection.getContentLengthLong();
    }
}
