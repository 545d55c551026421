/*
 * Opens HTTP connections that are not yet connected, with 15-second connect and read timeouts;
 * callers configure and connect them.
 */
package com.obmelio.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class HttpUrlConnectionFactory
{
    private static final int TIMEOUT_MS = 15000;

    @Inject
    public HttpUrlConnectionFactory()
    {
    }

    public HttpURLConnection create(String url) throws IOException
    {
        // The url must use http or https, or the cast fails.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        return connection;
    }
}
